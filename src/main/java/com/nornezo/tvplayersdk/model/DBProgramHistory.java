/*
 * Maps one row of the ProgramHistory table for a program, with its show type, lastTag,
 * lastPlayTime and lastSeries; id is generated by the database layer.
 */
package com.nornezo.tvplayersdk.model;

import com.nornezo.thirdparty.db.DatabaseField;
import com.nornezo.thirdparty.db.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ProgramHistory")
public class DBProgramHistory implements Serializable {
    /**
     * Codes stored in showType, which defaults to 1, the value of SHOW_TYPE_MOVIE; no constant
     * exists for 2.
     */
    public static final int SHOW_TYPE_NEWS = 0;
    public static final int SHOW_TYPE_MOVIE = 1;
    public static final int SHOW_TYPE_SERIES = 3;

    @DatabaseField(generatedId = true)
    public long id;
    @DatabaseField
    public String domain;
    @DatabaseField(defaultValue = "-1")
    public int programId;
    @DatabaseField
    public String programName;
    @DatabaseField
    public String programPic;
    @DatabaseField(defaultValue = "1")
    public int showType;// 0:节目，1:电影 3:电视剧
    @DatabaseField
    public long lastTag;
    @DatabaseField
    public long lastPlayTime;
    @DatabaseField(defaultValue = "0")
    public int lastSeries;
}
