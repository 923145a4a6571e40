package basic.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nornezo.module.db.DBBase;

/**
 * A favourite of the children's pages: the same row as {@link DBProgramFavorite}, in a table of its own.
 */
@DatabaseTable(tableName = "ProgramChildFavorite")
public class DBProgramChildFavorite extends DBBase<DBProgramChildFavorite> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	public long id;

	@DatabaseField
	public String domain;

	@DatabaseField(unique = true, defaultValue = "-1")
	public int programId;

	@DatabaseField
	public String programName;

	@DatabaseField
	public String playUrl;

	@DatabaseField
	public String detailUrl;

	@DatabaseField(defaultValue = "0")
	public int preUpdateSeries;

	@DatabaseField(defaultValue = "0")
	public int updateSeries;

	@DatabaseField(defaultValue = "0")
	public int totalSeries;

	@DatabaseField(defaultValue = "1")
	public int showType;

	@DatabaseField
	public String programPic;

	@DatabaseField(defaultValue = "0")
	public long savefavoritetime;
}
