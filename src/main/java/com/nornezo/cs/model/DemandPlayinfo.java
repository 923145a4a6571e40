/*
 * Parses one playinfo entry of a program's detail into its rate, tag and episode list;
 * DemandProgram keys these objects by rate and looks episodes up through findSeries.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The episodes of a program at one rate (bits per second) and its definition tag.
 */
public class DemandPlayinfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tag;
    private long rate;
    private ArrayList<DemandSeries> mSeriesList = new ArrayList<DemandSeries>();

    public DemandPlayinfo() {
    }

    public DemandPlayinfo(JSONObject json) {
        // optLong gives 0 when rate is missing and optString gives an empty tag, so a sparse entry
        // still builds.
        rate = json.optLong("rate");
        tag = json.optString("tag");
        JSONArray series = json.optJSONArray("series");
        // A missing series array leaves the list empty rather than null.
        if (series != null) {
            for (int i = 0; i < series.length(); i++) {
                mSeriesList.add(new DemandSeries(series.optJSONObject(i)));
            }
        }
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getRate() {
        return rate;
    }

    public void setRate(long rate) {
        this.rate = rate;
    }

    public ArrayList<DemandSeries> getSeriesList() {
        return mSeriesList;
    }

    /**
     * Returns the same list as getSeriesList, so adding through either changes this object.
     */
    public ArrayList<DemandSeries> getmSeriesList() {
        return mSeriesList;
    }

    public void setmSeriesList(ArrayList<DemandSeries> seriesList) {
        mSeriesList = seriesList;
    }

    /** The episode's entry at this rate, or null when it is not loaded. */
    public DemandSeries findSeries(int episode) {
        // Linear scan in list order; if two entries share an episode number, the earlier one wins.
        for (DemandSeries series : mSeriesList) {
            if (series.getEpisode() == episode) {
                return series;
            }
        }
        return null;
    }
}
