/*
 * Maps one program history entry to a row of the ProgramHistory table using the annotations of the
 * thirdparty db package; the public fields are read and written directly, and the class is
 * Serializable.
 */
package com.nornezo.cs.model;

import com.nornezo.thirdparty.db.DatabaseField;
import com.nornezo.thirdparty.db.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="ProgramHistory")
public class DBProgramHistory implements Serializable {
	
	/**
	 * Codes for showType; the column defaults to 1, the movie code, and no constant here has the
	 * value 2.
	 */
	public static final int SHOW_TYPE_NEWS = 0;
	
	public static final int SHOW_TYPE_MOVIE = 1;
	
	public static final int SHOW_TYPE_SERIES = 3;
	
	private static final long serialVersionUID = 3266503407064672166L;

	@DatabaseField(generatedId = true)
	public long id;
	
	@DatabaseField
	public String domain;
	
	/**
	 * Unique, so each programId keeps at most one history row; -1 is the column default.
	 */
	@DatabaseField(defaultValue="-1",unique=true)
	public int programId;
	
	@DatabaseField
	public String programName;
	
	@DatabaseField
	public String playUrl;
	
	@DatabaseField
	public String detailUrl;

	@DatabaseField
	public String lastTag;
	
	@DatabaseField
	public long duration;
	
	@DatabaseField
	public long lastPlayTime;

	@DatabaseField(defaultValue="0")
	public int lastSeries;
	
	@DatabaseField(defaultValue="0")
	public long savehistorytime;
	
	@DatabaseField(defaultValue="0")
	public int preUpdateSeries;
	
	@DatabaseField(defaultValue="0")
	public int updateSeries;
	
	@DatabaseField(defaultValue="0")
	public int totalSeries;
	
	@DatabaseField(defaultValue="1")
	public int showType;
	
	@DatabaseField
	public String programPic;
}
