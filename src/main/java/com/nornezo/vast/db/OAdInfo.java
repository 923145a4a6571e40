/*
 * Counter record for one ad: requests and views for the current frequency period and in total,
 * plus the period start, the period length in days and the expiry. Dates are numeric strings
 * parsed with Long.parseLong. getAllContent writes all eight fields joined by ":" for storage.
 * getPamams writes seven fields, with the two dates formatted by TimeUtil and dashes removed, and
 * omits the period length.
 */
package com.nornezo.vast.db;

import com.nornezo.vast.util.TimeUtil;

import java.io.Serializable;

public class OAdInfo implements Serializable{

	private int periodReqCount;
	private int periodViewCount;
	private int totalReqCount;
	private int totalViewCount;
	private String periodStartDate;
	private String adId;
	/**
	 * Period length in days; VastDatabaseHelp multiplies it by a day's milliseconds.
	 */
	private int peridCount;
	private String expireDate;
	public int getPeridCount() {
		return peridCount;
	}
	public void setPeridCount(int peridCount) {
		this.peridCount = peridCount;
	}
	public String getAdId() {
		return adId;
	}
	public void setAdId(String adId) {
		this.adId = adId;
	}
	public int getPeriodReqCount() {
		return periodReqCount;
	}
	public void setPeriodReqCount(int periodReqCount) {
		this.periodReqCount = periodReqCount;
	}
	public int getPeriodViewCount() {
		return periodViewCount;
	}
	public void setPeriodViewCount(int periodViewCount) {
		this.periodViewCount = periodViewCount;
	}
	public String getPeriodStartDate() {
		return periodStartDate;
	}
	public void setPeriodStartDate(String periodStartDate) {
		this.periodStartDate = periodStartDate;
	}
	public int getTotalReqCount() {
		return totalReqCount;
	}
	public void setTotalReqCount(int totalReqCount) {
		this.totalReqCount = totalReqCount;
	}
	public int getTotalViewCount() {
		return totalViewCount;
	}
	public void setTotalViewCount(int totalViewCount) {
		this.totalViewCount = totalViewCount;
	}
	public String getExpireDate() {
		return expireDate;
	}
	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
	/**
	 * Raises both the period and total request counts.
	 */
	public void incReqCount(){
		periodReqCount++;
		totalReqCount++;
	}
	public void incViewCount(){
		periodViewCount++;
		totalViewCount++;
	}
	/**
	 * Clears only the period counters and restarts the period; totals are kept.
	 */
	public void resetPeriod(String currentday){
		this.periodStartDate=currentday;
		periodReqCount=0;
		periodViewCount=0;
	}
	/**
	 * Zeroes all four counts; the id, dates and period length are left as they are.
	 */
	public void initAllValue(){
		periodReqCount=0;
		periodViewCount=0;
		totalReqCount=0;
		totalViewCount=0;
	}
	/**
	 * Raises totals only; used when a new period begins.
	 */
	public void incTotalViewCount(){
		totalViewCount++;
	}
	public void incTotalReqCount(){
		totalReqCount++;
	}
	
	/**
	 * When TimeUtil returns null for a date, a single space stands in that field. adId must be
	 * non-null for the builder; VastDatabaseHelp skips records with a null id.
	 */
	public String getPamams(){
		StringBuilder build = new StringBuilder(adId);
		build.append(":").append(periodReqCount);
		build.append(":").append(periodViewCount);
		build.append(":").append(TimeUtil.getStringDate(Long.parseLong(periodStartDate))==null?" ":TimeUtil.getStringDate(Long.parseLong(periodStartDate)).replaceAll("-", ""));
		build.append(":").append(totalReqCount);
		build.append(":").append(totalViewCount);
		build.append(":").append(TimeUtil.getStringDate(Long.parseLong(expireDate))==null?" ":TimeUtil.getStringDate(Long.parseLong(expireDate)).replaceAll("-", ""));
		return build.toString();
	}
	
	/**
	 * Field order must match the index mapping in VastDatabaseHelp.loadAdInfoFromFile. A value
	 * containing ":" changes the field count, and that record is dropped on load.
	 */
	public String getAllContent(){
		StringBuilder build = new StringBuilder(adId);
		build.append(":").append(periodReqCount);
		build.append(":").append(periodViewCount);
		build.append(":").append(periodStartDate);
		build.append(":").append(totalReqCount);
		build.append(":").append(totalViewCount);
		build.append(":").append(expireDate);
		build.append(":").append(peridCount);
		return build.toString();
	}
}
