/*
 * Holds one channel programme entry as public string fields. Only the four getters for name, id,
 * start and end map null or empty to ""; every other field is read directly and may be null.
 */
package com.nornezo.tv.page.detail.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ChannelProgarmeBean implements Serializable {
    public String date;
    public String programName;
    public String programId;
    public String startDateTime;
    public String endDateTime;
    public String contentName;
    public String layout;
    public String jsonUrl;
    public String playUrl;
    public String channelContentId;
    public String pic;
    public String status;
    public String getProgramName() {
        return  TextUtils.isEmpty(programName)?"":programName;
    }


    public String getProgramId() {
        return  TextUtils.isEmpty(programId)?"":programId;
    }


    public String getStartDateTime() {
        return  TextUtils.isEmpty(startDateTime)?"":startDateTime;
    }



    public String getEndDateTime() {
        return  TextUtils.isEmpty(endDateTime)?"":endDateTime;
    }
}
