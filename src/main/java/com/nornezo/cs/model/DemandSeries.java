/*
 * Parses one episode entry of a play info and exposes its fields, with getEncryUrl picking the
 * address the player uses from playUrls. The setters and the no-arg constructor let code build an
 * episode without JSON.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One episode of a program at one rate: its item id, episode number, title, date, play addresses (the first is the
 * encrypted play url) and the free preview in seconds.
 */
public class DemandSeries implements Serializable {

    private static final long serialVersionUID = 1L;

    private String itemId;
    private int episode;
    private String title;
    private String datetime;
    private int previewTime;
    private String duration;
    private boolean fee;
    private ArrayList<String> playUrls = new ArrayList<String>();

    public DemandSeries() {
    }

    public DemandSeries(JSONObject json) {
        itemId = json.optString("itemId");
        episode = json.optInt("episode");
        title = json.optString("title");
        datetime = json.optString("datetime");
        // A missing previewTime defaults to 5 * 60, that is 300 seconds of preview.
        previewTime = json.optInt("previewTime", 5 * 60);
        // A missing duration reads as the text "0" rather than an empty string.
        duration = json.optString("duration", "0");
        // Only isFee 1 marks a paid episode; 0, 2 or a missing key all read as not paid.
        fee = json.optInt("isFee") == 1;
        JSONArray urls = json.optJSONArray("playUrls");
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                // Keeps one text per array entry in array order, so index 0 stays the first
                // address.
                playUrls.add(urls.optString(i));
            }
        }
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getPreviewTime() {
        return previewTime;
    }

    /** The episode's length in ms, as text. */
    public String getDuration() {
        return duration;
    }

    public boolean isFee() {
        return fee;
    }

    public ArrayList<String> getPlayUrls() {
        return playUrls;
    }

    public void setPlayUrls(ArrayList<String> playUrls) {
        // May store null; getEncryUrl handles that by returning null.
        this.playUrls = playUrls;
    }

    /** The play address the player hands to the auth step (the first of playUrls). */
    public String getEncryUrl() {
        // Null for a null or empty list, else index 0: ["a","b"] gives "a".
        return playUrls == null || playUrls.isEmpty() ? null : playUrls.get(0);
    }
}
