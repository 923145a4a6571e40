/*
 * ORMLite entity for one play-history row in the ProgramHistory table, stored through the DBBase
 * base class. The catClass column is added to older tables by DbUpdateListener under the name
 * catclass, which SQLite matches without regard to case.
 */
package basic.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nornezo.module.db.DBBase;

@DatabaseTable(tableName = "ProgramHistory")
public class DBProgramHistory extends DBBase<DBProgramHistory> {
	/**
	 * Values for showType; the column default of 1 equals SHOW_TYPE_MOVIE.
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
	 * Unique, so the table holds at most one row per programId; -1 is the database default.
	 */
	@DatabaseField(defaultValue = "-1", unique = true)
	public int programId;
	
	@DatabaseField
	public String programName;
	
	@DatabaseField
	public String detailUrl;
	
	@DatabaseField
	public String playUrl;
	
	@DatabaseField
	public String programPic;
	
	@DatabaseField
	public String lastTag;
	
	@DatabaseField(defaultValue = "1")
	public int showType;
	
	@DatabaseField(defaultValue = "0")
	public int lastSeries;
	
	@DatabaseField(defaultValue = "0")
	public int preUpdateSeries;
	
	@DatabaseField(defaultValue = "0")
	public int updateSeries;

	@DatabaseField(defaultValue = "0")
	public int totalSeries;	// 连载总集数
	
	@DatabaseField
	public long duration;
	
	@DatabaseField
	public long lastPlayTime;
	
	@DatabaseField(defaultValue = "0")
	public long savehistorytime;	// 保存历史记录的时间
	/**
	 * catClass:分类id
	 */
	@DatabaseField(defaultValue = "0")
	public int catClass;

	/**
	 * ORMLite creates rows read from the table through this no-argument constructor.
	 */
	public DBProgramHistory() {
	}

	@Override
	protected DBProgramHistory getMySelf() {
		return this;
	}
}
