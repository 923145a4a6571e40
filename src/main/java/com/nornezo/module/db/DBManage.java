/*
 * One static ORMLite helper, created by the first init call and kept for the life of the process,
 * backs every call; later init calls are ignored. Each operation builds a DAO for the requested
 * class on that helper's connection source and first creates the table if it is missing. Calling
 * an operation that goes through dao before init throws SQLException. On a fresh database the
 * helper creates all listed tables; on a version change it lets the listener migrate, or else
 * drops and recreates them, losing their rows.
 */
package com.nornezo.module.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * The player SDK's database (ORMLite over SQLite): the tables given to init, and the queries the apps
 * make on them by one column. A table that init did not name is made when first used.
 */
public final class DBManage {

    /** Moves the tables of an older version; false when it could not, and the tables are made anew. */
    public interface UpgradeListener {
        boolean onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);
    }

    private static Helper helper;

    private DBManage() {
    }

    /**
     * Synchronized with the null check so two threads cannot create two helpers; only the first
     * call's name, version, tables and listener count.
     */
    public static synchronized void init(Context context, int version, String name, Class<?>[] tables, UpgradeListener listener) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext(), name, version, tables, listener);
        }
    }

    /**
     * Checked here so a call before init reports an SQLException.
     */
    private static <T> Dao<T, ?> dao(Class<T> table) throws SQLException {
        if (helper == null) {
            throw new SQLException("DBManage not initialised");
        }
        // DaoManager caches DAOs by connection source and class, so repeated calls get the same
        // DAO back.
        Dao<T, ?> dao = DaoManager.createDao(helper.getConnectionSource(), table);
        // Checked on every call, which is what lets a class that init never named still work.
        if (!dao.isTableExists()) {
            TableUtils.createTableIfNotExists(helper.getConnectionSource(), table);
        }
        return dao;
    }

    /**
     * createOrUpdate inserts when the row's id is not in the table and updates otherwise; the
     * table comes from the row's runtime class.
     */
    @SuppressWarnings("unchecked")
    static <T> void insertOrUpdate(T row) throws SQLException {
        ((Dao<T, ?>) dao(row.getClass())).createOrUpdate(row);
    }

    @SuppressWarnings("unchecked")
    static <T> void delete(T row) throws SQLException {
        ((Dao<T, ?>) dao(row.getClass())).delete(row);
    }

    /** The first row whose column equals value, or null. */
    public static <T> T queryBy(Class<T> table, String column, Object value) throws SQLException {
        List<T> rows = dao(table).queryForEq(column, value);
        // Only the first matching row is returned; any others are ignored, in whatever order
        // SQLite returned them.
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static <T> List<T> queryAndOrder(Class<T> table, String orderColumn, boolean ascending) throws SQLException {
        // Returns every row, sorted by the named column; ascending false sorts in descending
        // order.
        return dao(table).queryBuilder().orderBy(orderColumn, ascending).query();
    }

    /** Callers give the value as text or as a number: SQLite compares it with the column either way. */
    public static <T> int deleteBy(Class<T> table, String column, Object value) throws SQLException {
        Dao<T, ?> dao = dao(table);
        // Uses the table name ORMLite derives for the class, quoted in backticks, because a raw
        // statement does not go through the DAO's mapping.
        String name = DatabaseTableConfig.extractTableName(dao.getConnectionSource().getDatabaseType(), table);
        // The value is bound as a text parameter (5 becomes "5"), and the result is the number of
        // rows deleted.
        return dao.executeRaw("DELETE FROM `" + name + "` WHERE `" + column + "` = ?", String.valueOf(value));
    }

    public static long countOf(Class<?> table) throws SQLException {
        return dao(table).countOf();
    }

    public static void clearTable(Class<?> table) throws SQLException {
        // Goes straight to the helper rather than through dao, so a missing table is not created
        // first.
        TableUtils.clearTable(helper.getConnectionSource(), table);
    }

    /** Runs a statement of the app's own (a schema change) on the table's connection. */
    public static void executeRaw(Class<?> table, String statement) throws SQLException {
        // The DAO serves only to reach the connection, and dao makes sure the table exists before
        // the statement runs.
        dao(table).executeRaw(statement);
    }

    private static final class Helper extends OrmLiteSqliteOpenHelper {
        private final Class<?>[] tables;
        private final UpgradeListener listener;

        Helper(Context context, String name, int version, Class<?>[] tables, UpgradeListener listener) {
            // The null cursor factory gives SQLite's default cursors.
            super(context, name, null, version);
            this.tables = tables;
            this.listener = listener;
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                for (Class<?> table : tables) {
                    TableUtils.createTableIfNotExists(connectionSource, table);
                }
            } catch (SQLException e) {
                // Wrapped because onCreate cannot throw a checked exception; throwing aborts
                // opening the database.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            // A true answer means the listener migrated the tables itself, and nothing is dropped.
            if (listener != null && listener.onUpgrade(database, connectionSource, oldVersion, newVersion)) {
                return;
            }
            try {
                for (Class<?> table : tables) {
                    // With ignoreErrors set to true, a table that does not exist does not stop the
                    // loop.
                    TableUtils.dropTable(connectionSource, table, true);
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            // Recreates the listed tables empty, so their old rows are gone.
            onCreate(database, connectionSource);
        }
    }
}
