/*
 * Reply wrapper with a code, a message and the programme list of a carousel channel. Each entry
 * carries the channel id, its own id, a title, start and end times as strings, and picture, play
 * and JSON URLs. Unlike most models here it has setters, so it can be built or changed in code as
 * well as read in.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * A carousel channel's programme list (the carousel pages, read with Gson): each programme's name, times and play address.
 */
public class CarouselAssetModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    /**
     * Left null when the reply has no data key; no code here puts an empty list in its place.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Each entry is one programme, and the list keeps the order of the reply.
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private int channelId;
        private String id;
        private String title;
        /**
         * The times are kept as the strings received; any parsing or comparison is up to the code
         * that reads them.
         */
        private String startTime;
        private String endTime;
        /**
         * playUrl, jsonUrl and picUrl are independent strings, and each stays null if the reply
         * omits it.
         */
        private String playUrl;
        private String jsonUrl;
        private String picUrl;

        public int getChannelId() {
            return channelId;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public String getJsonUrl() {
            return jsonUrl;
        }

        public void setJsonUrl(String jsonUrl) {
            this.jsonUrl = jsonUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
