package com.ixravan.tvbuy.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One schedule entry of EpisodeData.episode_schedules. The offsets and duration are Integer, so absent
 * keys give null.
 */
public class EpisodeSchedule {

    @SerializedName("offset_start")
    @Expose
    private Integer offsetStart;
    @SerializedName("offset_end")
    @Expose
    private Integer offsetEnd;
    @SerializedName("duration")
    @Expose
    private Integer duration;
    @SerializedName("episode_schedule_id")
    @Expose
    private String episodeScheduleId;
    @SerializedName("icon_path")
    @Expose
    private String iconPath;

    private int status = 0;
    private boolean showed;

    /**
     * @return The offsetStart
     */
    public Integer getOffsetStart() {
        return offsetStart;
    }

    /**
     * @param offsetStart The offset_start
     */
    public void setOffsetStart(Integer offsetStart) {
        this.offsetStart = offsetStart;
    }

    /**
     * @return The offsetEnd
     */
    public Integer getOffsetEnd() {
        return offsetEnd;
    }

    /**
     * @param offsetEnd The offset_end
     */
    public void setOffsetEnd(Integer offsetEnd) {
        this.offsetEnd = offsetEnd;
    }

    /**
     * @return The duration
     */
    public Integer getDuration() {
        return duration;
    }

    /**
     * @param duration The duration
     */
    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    /**
     * @return The episodeScheduleId
     */
    public String getEpisodeScheduleId() {
        return episodeScheduleId;
    }

    /**
     * @param episodeScheduleId The episode_schedule_id
     */
    public void setEpisodeScheduleId(String episodeScheduleId) {
        this.episodeScheduleId = episodeScheduleId;
    }

    /**
     * @return The iconPath
     */
    public String getIconPath() {
        return iconPath;
    }

    /**
     * @param iconPath The icon_path
     */
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }


    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }
}
