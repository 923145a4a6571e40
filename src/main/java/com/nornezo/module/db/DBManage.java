package com.nornezo.module.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import basic.db.listeners.AbsWasuDbListener;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.nornezo.module.log.WLog;

import java.sql.SQLException;
import java.util.List;

/**
 * The app's database (ORMLite over SQLite): its tables are ORMLite beans. init opens it at a version; a newer
 * version asks the listener to upgrade the tables in place, and where it cannot, they are made anew. A table that
 * init did not name is made when first used.
 */
public class DBManage {

    private static final String TAG = "DBManage";
    private static Helper helper;

    private static class Helper extends OrmLiteSqliteOpenHelper {
        private final Class<?>[] classes;
        private final AbsWasuDbListener listener;

        Helper(Context context, String name, int version, Class<?>[] classes, AbsWasuDbListener listener) {
            super(context, name, null, version);
            this.classes = classes;
            this.listener = listener;
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                for (Class<?> type : classes) {
                    TableUtils.createTableIfNotExists(connectionSource, type);
                }
            } catch (SQLException e) {
                WLog.e(TAG, "cannot create the tables: " + e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            if (listener != null && listener.onUpgrade(database, connectionSource, oldVersion, newVersion)) {
                return;
            }
            try {
                for (Class<?> type : classes) {
                    TableUtils.dropTable(connectionSource, type, true);
                }
            } catch (SQLException e) {
                WLog.e(TAG, "cannot drop the tables: " + e);
            }
            onCreate(database, connectionSource);
        }
    }

    public static synchronized void init(Context context, int version, String name, Class<?>[] classes, AbsWasuDbListener listener) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext(), name, version, classes, listener);
        }
    }

    @SuppressWarnings("unchecked")
    static synchronized <T> Dao<T, Object> dao(Class<T> type) throws SQLException {
        if (helper == null) {
            throw new SQLException("DBManage.init has not run");
        }
        ConnectionSource source = helper.getConnectionSource();
        Dao<T, Object> dao = DaoManager.createDao(source, type);
        if (!dao.isTableExists()) {
            TableUtils.createTableIfNotExists(source, type);
        }
        return dao;
    }

    public static <T> int executeRaw(Class<T> type, String sql) throws SQLException {
        return dao(type).executeRaw(sql);
    }

    /** Removes the rows whose column equals value (compared as SQLite compares a column with text). */
    public static <T> int deleteBy(Class<T> type, String column, Object value) throws SQLException {
        Dao<T, Object> dao = dao(type);
        String table = DatabaseTableConfig.extractTableName(dao.getConnectionSource().getDatabaseType(), type);
        return dao.executeRaw("DELETE FROM `" + table + "` WHERE `" + column + "` = ?", String.valueOf(value));
    }

    /** The first row whose column equals value, or null. */
    public static <T> T queryBy(Class<T> type, String column, Object value) throws SQLException {
        List<T> rows = dao(type).queryBuilder().where().eq(column, value).query();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static <T> List<T> queryAndOrder(Class<T> type, String orderColumn, boolean ascending) throws SQLException {
        return dao(type).queryBuilder().orderBy(orderColumn, ascending).query();
    }

    public static <T> long countOf(Class<T> type) throws SQLException {
        return dao(type).countOf();
    }

    public static <T> void clearTable(Class<T> type) throws SQLException {
        TableUtils.clearTable(helper.getConnectionSource(), type);
    }
}
