/*
 * One ORMLite row for each program opened from search, holding what a list needs to show it and
 * open it again.
 */
package basic.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nornezo.module.db.DBBase;

/**
 * A program the user opened from the search results (SearchModule keeps the last 100).
 */
@DatabaseTable(tableName = "ProgramSearch")
public class DBProgramSearch extends DBBase<DBProgramSearch> {

	private static final long serialVersionUID = 1L;

	/**
	 * ORMLite assigns this on insert; programId is not unique, so the same program can be stored
	 * more than once.
	 */
	@DatabaseField(generatedId = true)
	public long id;

	@DatabaseField
	public int programId;

	@DatabaseField
	public String programName;

	@DatabaseField
	public String programPic;

	@DatabaseField
	public String jsonUrl;

	@DatabaseField
	public String layout;

	@DatabaseField
	public long saveSearchTime;
}
