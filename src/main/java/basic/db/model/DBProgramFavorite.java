/*
 * Maps one favorite program to a row of the ORMLite table ProgramFavorite; callers read and write
 * the public fields directly, and the class extends DBBase parameterised with its own type.
 */
package basic.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nornezo.module.db.DBBase;

@DatabaseTable(tableName="ProgramFavorite")
public class DBProgramFavorite extends DBBase<DBProgramFavorite> {

	private static final long serialVersionUID = 2945779227595498115L;
	
	@DatabaseField(generatedId = true)
	public long id;
	
	@DatabaseField
	public String domain;
	
	/**
	 * Unique, so the table holds at most one row per programId; inserting a duplicate breaks the
	 * constraint, and -1 is the column default.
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
	
	@DatabaseField(defaultValue="1")
	public int showType;
	
	@DatabaseField
	public String programPic;

	/**
	 * When it was saved (ms); DbUpdateListener adds the column to databases of version 2 and 3.
	 */
	@DatabaseField(defaultValue="0")
	public long savefavoritetime;
}
