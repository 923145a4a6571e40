/*
 * Holds a channel's programme guide: the programme entries, a detail block with channel id, site
 * id and count, and the index of the current programme. Each entry keeps converted start and end
 * times, a name, period, JSON URL, layout, a status code and a playing flag.
 */
package com.nornezo.tv.page.player.model;

import com.nornezo.tv.util.TimeUtils;

import java.io.Serializable;
import java.util.List;

public class ProgramModel implements Serializable {

    private List<Body> programList;
    private Detail detail;

    public List<Body> getBody() {
        return programList;
    }

    public void setBody(List<Body> body) {
        this.programList = body;
    }

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }


    //当前节目所处的列表中的位置
    private int mCurrentProgramIndex;
    /**
     * The index is stored as given and is never checked against the size of the list.
     */
    public int getCurrentProgramIndex() {
        return mCurrentProgramIndex;
    }

    public void setCurrentProgramIndex(int mCurrentProgramIndex) {
        this.mCurrentProgramIndex = mCurrentProgramIndex;
    }

    /**
     * The status constants run from 1 to 5, and appointment starts at TAG_APPOINTMENT (2) until it
     * is set otherwise.
     */
    public static class Body implements Serializable {
        //可以预约
        public static final int TAG_APPOINTMENT = 2;
        //已经预约
        public static final int TAG_ALREADY_APPOINTMENT = 4;
        public static final int TAG_PLAYBACK = 1;
        public static final int TAG_PLAYING  = 3;
        public static final int TAG_CAROUSEL = 5;

        private String startDateTime;
        private String endDateTime;
        private String programName;
        private String period;
        private String jsonUrl;
        private String layout;
        //预约状态
        private int appointment = TAG_APPOINTMENT;
        private boolean isPlaying;

        public String getStartDateTime() {
            return startDateTime;
        }

        /**
         * The setter stores TimeUtils.fromIsoDateTime of the input, not the raw text.
         * AppointmentManager sorts the copied value with Long.parseLong, so the converted form has
         * to parse as a long.
         */
        public void setStartDateTime(String startDateTime) {
            this.startDateTime = TimeUtils.fromIsoDateTime(startDateTime);
        }

        public String getEndDateTime() {
            return endDateTime;
        }

        /**
         * The end is converted the same way, and AppointmentManager tests the copied end against
         * now to find ended bookings.
         */
        public void setEndDateTime(String endDateTime) {
            this.endDateTime = TimeUtils.fromIsoDateTime(endDateTime);
        }

        public String getProgramName() {
            return programName;
        }

        public void setProgramName(String programName) {
            this.programName = programName;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getJsonUrl() {
            return jsonUrl;
        }

        public void setJsonUrl(String jsonUrl) {
            this.jsonUrl = jsonUrl;
        }

        public String getLayout() {
            return layout;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        public int getAppointment() {
            return appointment;
        }

        public void setAppointment(int appointment) {
            this.appointment = appointment;
        }

        public boolean isPlaying() {
            return isPlaying;
        }

        public void setPlaying(boolean playing) {
            isPlaying = playing;
        }

        /**
         * Both stored times are parsed and shown as HH:mm, so 19:00 to 19:30 reads "19:00-19:30"
         * and the date is dropped.
         */
        public String getProgramTime() {
            String startTime = TimeUtils.formatDate(TimeUtils.parseDate(startDateTime), "HH:mm");
            String endTime = TimeUtils.formatDate(TimeUtils.parseDate(endDateTime), "HH:mm");
            return startTime + "-" + endTime;
        }
    }

    /**
     * As a non-static inner class, each instance needs an enclosing ProgramModel, which is
     * serialised along with it.
     */
    public class Detail implements Serializable {

        private String channelId;
        private String siteId;
        private int count;

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getSiteId() {
            return siteId;
        }

        public void setSiteId(String siteId) {
            this.siteId = siteId;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
