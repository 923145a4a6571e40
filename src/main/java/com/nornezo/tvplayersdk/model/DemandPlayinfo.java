/*
 * Holds one on-demand play entry parsed from JSON: a rate, a tag, and DemandSeries built from the
 * source array. A current index into that list is moved by getSeries and setCurSeries and read by
 * getCurSeries.
 */
package com.nornezo.tvplayersdk.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DemandPlayinfo implements Serializable {
    public final static String ZICHANTYPE_LEKAN = "2";
    public final static String ZICHANTYPE_WASU = "1";
    private String tag;
    /**
     * Stays -1 until setPrice is called; createFrom never sets it.
     */
    private double price = -1;
    private long bitrate;
    private int curPlayIndex = 0;

    public ArrayList<DemandSeries> mSeriesList = new ArrayList<>();

    private String videoType;

    public DemandPlayinfo() {

    }

    public DemandPlayinfo(JSONObject playjson) {
        createFrom(playjson);
    }

    /**
     * Appends to mSeriesList, so calling it twice duplicates entries. A missing rate gives 0, and
     * a missing source array adds nothing.
     */
    public void createFrom(JSONObject contentjson) {
        bitrate = contentjson.optLong("rate");
        tag = contentjson.optString("tag");
        JSONArray playArray = contentjson.optJSONArray("source");
        if (playArray != null) {
            for (int i = 0; i < playArray.length(); i++) {
                JSONObject playObject = playArray.optJSONObject(i);
                DemandSeries series = new DemandSeries(playObject);
                mSeriesList.add(series);
            }
        }
    }

    public int getCurPlayIndex() {
        return curPlayIndex;
    }

    public DemandSeries getCurSeries() {
        if(mSeriesList.size() <= curPlayIndex) return null;
        return mSeriesList.get(curPlayIndex);
    }

    public long getBitrate() {
        return bitrate;
    }

    public double getPrice() {
        return price;
    }

    public DemandSeries getSeries(int indexOfSeries) {
        // An index of 0 or below keeps the current one, so with three series and curPlayIndex 2,
        // getSeries(0) returns the third. An out-of-range index returns null and leaves
        // curPlayIndex unchanged.
        if(indexOfSeries <= 0) indexOfSeries = curPlayIndex;
        if(mSeriesList.size() <= indexOfSeries) return null;
        curPlayIndex = indexOfSeries;
        return mSeriesList.get(curPlayIndex);
    }

    public ArrayList<DemandSeries> getSeriesList() {
        return mSeriesList;
    }

    public String getTag() {
        return tag;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setCurPlayIndex(int curPlayIndex) {
        this.curPlayIndex = curPlayIndex;
    }

    public void setCurSeries(int curIndex) {
        // Accepts an index equal to the list size, such as 3 for three series, after which
        // getCurSeries returns null.
        if(curIndex < 0 || mSeriesList.size() < curIndex) return;
        this.curPlayIndex = curIndex;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }


}
