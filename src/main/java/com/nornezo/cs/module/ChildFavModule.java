/*
 * Wraps DBManage calls on the DBProgramChildFavorite table, keyed by programId, behind a lazily
 * created singleton. Every method catches SQLException, logs it and returns a neutral result
 * (false or an empty list) instead of throwing. Because of that, callers cannot tell a missing row
 * from a failed read.
 */
package com.nornezo.cs.module;

import basic.db.model.DBProgramChildFavorite;

import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The children's pages' favourites (in the app's database), newest first.
 */
public class ChildFavModule {

    private static final String TAG = "ChildFavModule";
    private static ChildFavModule instance;

    private ChildFavModule() {
    }

    /**
     * Synchronized so that two threads asking at the same moment still share one instance.
     */
    public static synchronized ChildFavModule getInstance() {
        if (instance == null) {
            instance = new ChildFavModule();
        }
        return instance;
    }

    public boolean hasFavorite(String programId) {
        try {
            // A null from queryBy means no row matches programId.
            return DBManage.queryBy(DBProgramChildFavorite.class, "programId", programId) != null;
        } catch (SQLException e) {
            WLog.e(TAG, "read favorite error: " + e);
            return false;
        }
    }

    /** Keeps one row per program: the new one replaces the old. */
    public boolean saveFavorite(DBProgramChildFavorite favorite) {
        try {
            // Deleting first drops any earlier row for the program; if insertOrUpdate then fails,
            // the old row is already gone and false comes back.
            DBManage.deleteBy(DBProgramChildFavorite.class, "programId", favorite.programId);
            // readFavorite sorts on this stamp, so a program saved again moves to the front.
            favorite.savefavoritetime = System.currentTimeMillis();
            favorite.insertOrUpdate();
            return true;
        } catch (SQLException e) {
            WLog.e(TAG, "save favorite error: " + e);
            return false;
        }
    }

    public boolean deleteFavorite(String programId) {
        try {
            // Returns true even when no row matched.
            DBManage.deleteBy(DBProgramChildFavorite.class, "programId", programId);
            return true;
        } catch (SQLException e) {
            WLog.e(TAG, "delete favorite error: " + e);
            return false;
        }
    }

    public List<DBProgramChildFavorite> readFavorite() {
        try {
            return DBManage.queryAndOrder(DBProgramChildFavorite.class, "savefavoritetime", false);
        } catch (SQLException e) {
            WLog.e(TAG, "read favorite error: " + e);
            return new ArrayList<DBProgramChildFavorite>();
        }
    }

    public boolean deleteAllFavorite() {
        try {
            DBManage.clearTable(DBProgramChildFavorite.class);
            return true;
        } catch (SQLException e) {
            WLog.e(TAG, "delete favorite error: " + e);
            return false;
        }
    }
}
