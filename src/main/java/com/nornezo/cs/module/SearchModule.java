/*
 * Keeps the program search history in the DBProgramSearch table through DBManage: saveHistory
 * stores one row per program and trims the table near 100 rows, readSearch returns rows ordered by
 * saveSearchTime, and deleteAllSearch empties the table. The singleton holds no state of its own.
 */
package com.nornezo.cs.module;

import android.util.Log;

import basic.db.model.DBProgramSearch;

import com.nornezo.module.db.DBManage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchModule {
    private static SearchModule instance;

    public static SearchModule getInstance() {
        if (instance == null) {
            synchronized (SearchModule.class) {
                if (instance == null) {
                    instance = new SearchModule();
                }
            }
        }

        return instance;
    }

    public boolean saveHistory(DBProgramSearch program) {
        try {
            // Removing any row with the same programId first means a program searched again keeps
            // a single row rather than a duplicate.
            DBManage.deleteBy(DBProgramSearch.class, "programId", program.programId);
            program.insertOrUpdate();

            // Only one row, the first of the id-ordered list, is dropped per save, so 101 rows
            // after an insert become 100.
            if (DBManage.countOf(DBProgramSearch.class) > 100) {
                List<DBProgramSearch> historyList = DBManage.queryAndOrder(DBProgramSearch.class, "id", true);
                DBProgramSearch oldHistory = historyList.get(0);
                DBManage.deleteBy(DBProgramSearch.class, "id", oldHistory.id);
            }
        } catch (SQLException e) {
            Log.e("SearchModule", "save history erro");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null, not an empty list, when the query fails, so callers must check for it.
     */
    public List<DBProgramSearch> readSearch() {
        List<DBProgramSearch> searchList = new ArrayList<DBProgramSearch>();
        try {
            searchList = DBManage.queryAndOrder(DBProgramSearch.class, "saveSearchTime", false);
        } catch (Exception e) {
            Log.e("SearchModule", "read history erro");
            e.printStackTrace();
            return null;
        }
        return searchList;
    }

    public boolean deleteAllSearch() {
        try {
            DBManage.clearTable(DBProgramSearch.class);
            return true;
        } catch (Exception e) {
            Log.e("SearchModule", "delete favorite erro");
            e.printStackTrace();
            return false;
        }
    }
}
