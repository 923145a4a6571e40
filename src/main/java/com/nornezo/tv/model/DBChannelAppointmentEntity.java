/*
 * Persists one channel program appointment as an ObjectBox entity, holding channel identity,
 * request address, the program's start and end times, and its mode.
 */
package com.nornezo.tv.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class DBChannelAppointmentEntity {

    /**
     * ObjectBox assigns a fresh id on put when this is 0.
     */
    @Id
    public long id;
    public String channelId;
    public String channelType;
    public String channelSourceType;
    public String channelName;
    public String channelShortName;
    public String pos;
    public String channelRequestUrl;
    public String endDateTime;
    public String startDateTime;
    public long saveTime;  //保存该记录时的当前系统时间，毫秒数
    public int mode; //提醒或定时录制的区分，1为提醒  2为定时录制

    public String programName;
}
