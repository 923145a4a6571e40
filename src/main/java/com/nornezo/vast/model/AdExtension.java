/*
 * Holds an ad's extension data: category and asset ids, click settings, layout code, link, a date
 * window and a frequency. VastDatabaseHelp reads currentDay, endDate and frequentDay. currentDay
 * starts a period and is compared by day, endDate becomes the expiry, and frequentDay sets the
 * period length in days.
 */
package com.nornezo.vast.model;

import java.io.Serializable;

public final class AdExtension implements Serializable{
	private String catid;
	private String assetid;
	private boolean supportClick;
	private String layoutCode;
	private String clickModal;
	private String linkurl;
	public String startDate;
	public String endDate;
	public String currentDay; // 播放时的当前系统时间
	public int adClickType;
	public boolean showTime;
	public int frequentDay;	// 限制频次的控制
	
	public String getClickModal() {
		return clickModal;
	}
	public void setClickModal(String clickModal) {
		this.clickModal = clickModal;
	}
	public String getLayoutCode() {
		return layoutCode;
	}
	public void setLayoutCode(String layoutCode) {
		this.layoutCode = layoutCode;
	}
	public String getLinkurl() {
		return linkurl;
	}

	public boolean isSupportClick() {
		return supportClick;
	}
	public void setSupportClick(boolean supportClick) {
		this.supportClick = supportClick;
	}
	/**
	 * A null or empty link is ignored, keeping the previous value.
	 */
	public void setLinkurl(String linkurl) {
		if (linkurl!=null&&linkurl.length()>0) {
			this.linkurl = linkurl;
		}
	}
	public String getCatid() {
		return catid;
	}
	public void setCatid(String catid) {
		this.catid = catid;
	}
	public String getAssetid() {
		return assetid;
	}
	public void setAssetid(String assetid) {
		this.assetid = assetid;
	}

}
