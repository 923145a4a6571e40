/*
 * One ORMLite row for each subscribed special, holding what the list shows and the addresses that
 * open its detail and episodes.
 */
package basic.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nornezo.module.db.DBBase;

/**
 * A special (a column of short videos) the user subscribed to.
 */
@DatabaseTable(tableName = "Special")
public class DBSpecial extends DBBase<DBSpecial> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	public long id;

	/**
	 * Unique, so inserting a special that is already subscribed fails in the database instead of
	 * adding a second row.
	 */
	@DatabaseField(unique = true)
	public int specialId;

	@DatabaseField
	public String specialName;

	@DatabaseField
	public String specialPic;

	@DatabaseField
	public String specialLayout;

	@DatabaseField
	public String detailUrl;

	@DatabaseField
	public String periodJsonUrl;

	/** The date (yyyyMMdd) of the special's latest video when it was subscribed. */
	@DatabaseField
	public int updateSeries;

	@DatabaseField
	public long saveSpecialtime;
}
