/*
 * Inherits every column from DBProgramFavorite and changes only the table name, so children's and
 * ordinary favourites are kept apart.
 */
package basic.db.model;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A favourite of the children's pages: the same row as {@link DBProgramFavorite}, in a table of its own.
 */
@DatabaseTable(tableName = "ProgramChildFavorite")
public class DBProgramChildFavorite extends DBProgramFavorite {

	private static final long serialVersionUID = 1L;
}
