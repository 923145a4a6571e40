/*
 * Holds request and view counters for one ad, each kept both for the current period and as a
 * running total, together with a period start date and an expiry date stored as strings that
 * getPamams parses as long values. The incrementers update the counters, resetPeriod starts a new
 * period, and two methods flatten the record into colon-separated strings. It implements
 * Serializable with a fixed version id.
 */
package com.nornezo.ad.vast.db;

import com.nornezo.ad.vast.util.DateUtil;

import java.io.Serializable;

public class OAdInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String adId;
    private int periodReqCount;
    private int periodViewCount;
    private String periodStartDate;
    private int totalReqCount;
    private int totalViewCount;
    private String expireDate;
    /**
     * Written out by getAllContent but not by getPamams.
     */
    private int peridCount;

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
     * Bumps both the period counter and the total counter; incTotalReqCount below bumps only the
     * total.
     */
    public void incReqCount() {
        this.periodReqCount++;
        this.totalReqCount++;
    }

    public void incViewCount() {
        this.periodViewCount++;
        this.totalViewCount++;
    }

    /**
     * adId, the expiry date and both totals are left unchanged.
     */
    public void resetPeriod(String startDate) {
        this.periodStartDate = startDate;
        this.periodReqCount = 0;
        this.periodViewCount = 0;
    }

    /**
     * Zeroes the four counters but leaves adId, both dates and peridCount as they are.
     */
    public void initAllValue() {
        this.periodReqCount = 0;
        this.periodViewCount = 0;
        this.totalReqCount = 0;
        this.totalViewCount = 0;

    }

    public void incTotalViewCount() {
        this.totalViewCount++;
    }

    public void incTotalReqCount() {
        this.totalReqCount++;
    }

    /**
     * Produces seven fields: adId, period requests, period views, formatted start date, total
     * requests, total views and formatted expiry date. Dashes are stripped from each formatted
     * date, and a null result is written as a single space. Both date strings must hold numbers,
     * or Long.parseLong throws NumberFormatException. Example: adId "a1" with counts 3, 1, 10 and
     * 4 gives "a1:3:1:S:10:4:E", where S and E are the formatted dates without dashes.
     */
    public String getPamams() {
        // A null adId makes this StringBuilder constructor throw NullPointerException; the same
        // holds in getAllContent.
        StringBuilder b = new StringBuilder(adId);
        b.append(":").append(periodReqCount).append(":").append(periodViewCount).append(":")
                .append(DateUtil.formatDate(Long.parseLong(periodStartDate)) == null ? " " : DateUtil.formatDate(Long.parseLong(periodStartDate)).replaceAll("-", "")).append(":")
                .append(totalReqCount).append(":").append(totalViewCount).append(":").append(DateUtil.formatDate(Long.parseLong(expireDate)) == null ? " " :
                DateUtil.formatDate(Long.parseLong(expireDate)).replaceAll("-", ""));
        return b.toString();
    }


    /**
     * Writes eight raw fields with the dates unformatted and peridCount last; a null date string
     * is written as "null".
     */
    public String getAllContent() {
        StringBuilder b = new StringBuilder(adId);
        b.append(":").append(periodReqCount).append(":").append(periodViewCount).append(":")
                .append(periodStartDate).append(":")
                .append(totalReqCount).append(":").append(totalViewCount).append(":").append(expireDate)
                .append(":").append(peridCount);
        return b.toString();
    }


}
