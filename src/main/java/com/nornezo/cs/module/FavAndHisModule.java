/*
 * Lazily created singleton over three DBManage tables: DBProgramHistory and DBProgramFavorite
 * keyed by programId, and DBSpecial keyed by specialId. Each save deletes any row with the same
 * key before inserting, and each read sorts by that table's time column. Every SQLException is
 * logged and turned into false, null or an empty list rather than thrown. Favourites are only
 * read, checked and cleared here; nothing in this class inserts one.
 */
package com.nornezo.cs.module;

import basic.db.model.DBProgramFavorite;
import basic.db.model.DBProgramHistory;
import basic.db.model.DBSpecial;

import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The older app's watch history, favourites and subscribed specials (in the app's database), newest first.
 */
public class FavAndHisModule {

    private static final String TAG = "FavAndHisModule";
    private static FavAndHisModule instance;

    private FavAndHisModule() {
    }

    public static synchronized FavAndHisModule getInstance() {
        if (instance == null) {
            instance = new FavAndHisModule();
        }
        return instance;
    }

    /** Keeps one history row per program: the new one replaces the old. */
    public boolean saveHistory(DBProgramHistory history) {
        try {
            // Deleting first leaves one row per program; if the insert then fails, the earlier row
            // is lost and false is returned.
            DBManage.deleteBy(DBProgramHistory.class, "programId", history.programId);
            // readFirstHistory sorts on this stamp, so the program saved last is the one it
            // returns.
            history.savehistorytime = System.currentTimeMillis();
            history.insertOrUpdate();
            return true;
        } catch (SQLException e) {
            WLog.e(TAG, "save history error: " + e);
            return false;
        }
    }

    /** The program watched last, or null. */
    public DBProgramHistory readFirstHistory() {
        try {
            List<DBProgramHistory> histories = DBManage.queryAndOrder(DBProgramHistory.class, "savehistorytime", false);
            // An empty table gives null, the same answer as a failed query, so callers cannot tell
            // the two apart.
            return histories.isEmpty() ? null : histories.get(0);
        } catch (SQLException e) {
            WLog.e(TAG, "read history error: " + e);
            return null;
        }
    }

    public boolean hasFavorite(String programId) {
        try {
            // A null from queryBy means the program is not a favourite; a database error also
            // reads as not a favourite.
            return DBManage.queryBy(DBProgramFavorite.class, "programId", programId) != null;
        } catch (SQLException e) {
            WLog.e(TAG, "read favorite error: " + e);
            return false;
        }
    }

    public List<DBProgramFavorite> readFavorite() {
        try {
            return DBManage.queryAndOrder(DBProgramFavorite.class, "savefavoritetime", false);
        } catch (SQLException e) {
            WLog.e(TAG, "read favorite error: " + e);
            return new ArrayList<DBProgramFavorite>();
        }
    }

    public boolean deleteAllFavorite() {
        try {
            DBManage.clearTable(DBProgramFavorite.class);
            return true;
        } catch (SQLException e) {
            WLog.e(TAG, "delete favorite error: " + e);
            return false;
        }
    }

    /** Keeps one row per special: the new one replaces the old. */
    public boolean saveSpecial(DBSpecial special) {
        try {
            // Unlike the other saves, no time is stamped here; the row's saveSpecialtime, which
            // readSpecial sorts on, is whatever the caller set.
            DBManage.deleteBy(DBSpecial.class, "specialId", special.specialId);
            special.insertOrUpdate();
            return true;
        } catch (SQLException e) {
            WLog.e(TAG, "save special error: " + e);
            return false;
        }
    }

    public boolean hasSpecial(String specialId) {
        try {
            return DBManage.queryBy(DBSpecial.class, "specialId", specialId) != null;
        } catch (SQLException e) {
            WLog.e(TAG, "read special error: " + e);
            return false;
        }
    }

    public List<DBSpecial> readSpecial() {
        try {
            return DBManage.queryAndOrder(DBSpecial.class, "saveSpecialtime", false);
        } catch (SQLException e) {
            WLog.e(TAG, "read special error: " + e);
            return new ArrayList<DBSpecial>();
        }
    }

    public boolean deleteAllSpecial() {
        try {
            // Removes every subscribed special at once; there is no delete for a single special
            // here.
            DBManage.clearTable(DBSpecial.class);
            return true;
        } catch (SQLException e) {
            WLog.e(TAG, "delete special error: " + e);
            return false;
        }
    }
}
