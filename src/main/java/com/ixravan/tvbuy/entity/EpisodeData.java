/*
 * Gson bean whose four string fields and schedule list map to JSON keys by @SerializedName;
 * @Expose only matters to a Gson built to skip unexposed fields. Accessors hand references
 * straight through, with no copying or checks.
 */
package com.ixravan.tvbuy.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Episode schedule payload; AdvertiseRequest fills it from the "data" object with a plain Gson.
 */
public class EpisodeData {

    /**
     * Gson matches the key named here, so the Java field can be renamed but the key must stay as
     * the server sends it.
     */
    @SerializedName("program_name")
    @Expose
    private String programName;
    @SerializedName("genre")
    @Expose
    private String genre;
    @SerializedName("episode_name")
    @Expose
    private String episodeName;
    /**
     * A String, so a value like "01" keeps its leading zero and a numeric JSON value is read as
     * its text.
     */
    @SerializedName("episode_no")
    @Expose
    private String episodeNo;
    /**
     * Starts empty, so a missing key leaves an empty list. An explicit JSON null, or
     * setEpisodeSchedules(null), leaves null, so callers cannot assume non-null.
     */
    @SerializedName("episode_schedules")
    @Expose
    private List<EpisodeSchedule> episodeSchedules = new ArrayList<>();

    /**
     *
     * @return
     * The programName
     */
    public String getProgramName() {
        return programName;
    }

    /**
     *
     * @param programName
     * The program_name
     */
    public void setProgramName(String programName) {
        this.programName = programName;
    }

    /**
     *
     * @return
     * The genre
     */
    public String getGenre() {
        return genre;
    }

    /**
     *
     * @param genre
     * The genre
     */
    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     *
     * @return
     * The episodeName
     */
    public String getEpisodeName() {
        return episodeName;
    }

    /**
     *
     * @param episodeName
     * The episode_name
     */
    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    /**
     *
     * @return
     * The episodeNo
     */
    public String getEpisodeNo() {
        return episodeNo;
    }

    /**
     *
     * @param episodeNo
     * The episode_no
     */
    public void setEpisodeNo(String episodeNo) {
        this.episodeNo = episodeNo;
    }

    /**
     *
     * @return
     * The episodeSchedules
     */
    public List<EpisodeSchedule> getEpisodeSchedules() {
        // Returns the live list, so changes to it change this object.
        return episodeSchedules;
    }

    /**
     *
     * @param episodeSchedules
     * The episode_schedules
     */
    public void setEpisodeSchedules(List<EpisodeSchedule> episodeSchedules) {
        // Keeps the caller's list itself, so later changes by the caller show here.
        this.episodeSchedules = episodeSchedules;
    }


}
