/*
 * Maps one row of the ProgramFavorite table; the database layer generates id, and programId
 * defaults to -1 when no value is stored.
 */
package com.nornezo.tvplayersdk.model;

import com.nornezo.thirdparty.db.DatabaseField;
import com.nornezo.thirdparty.db.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ProgramFavorite")
public class DBProgramFavorite implements Serializable {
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
}
