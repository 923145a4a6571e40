package com.nornezo.cs.model;

import com.nornezo.thirdparty.db.DatabaseField;
import com.nornezo.thirdparty.db.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="ProgramFavorite")
public class DBProgramFavorite implements Serializable {

	private static final long serialVersionUID = 2945779227595498115L;
	
	@DatabaseField(generatedId = true)
	public long id;
	
	@DatabaseField
	public String domain;
	
	/**
	 * Unique, so at most one favorite row exists per programId. When none is given, the column
	 * default is -1.
	 */
	@DatabaseField(unique = true,defaultValue="-1")
	public int programId;
	
	@DatabaseField
	public String programName;
	
	@DatabaseField
	public String playUrl;

	@DatabaseField
	public String detailUrl;

	@DatabaseField(defaultValue="0")
	public int preUpdateSeries;
	
	@DatabaseField(defaultValue="0")
	public int updateSeries;
	
	@DatabaseField(defaultValue="0")
	public int totalSeries;
	
	/**
	 * Defaults to 1, the same value DBProgramHistory defines as SHOW_TYPE_MOVIE.
	 */
	@DatabaseField(defaultValue="1")
	public int showType;
	
	@DatabaseField
	public String programPic;
}
