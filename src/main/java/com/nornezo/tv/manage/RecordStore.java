/*
 * Keeps four kinds of local records in the ObjectBox store: watch history and favorites keyed by
 * programId, followed stars keyed by starId, and booked programs keyed by programId. Each call
 * fetches its box from BoxStoreManager, so BoxStoreManager.initialize must have run first. Each
 * successful write posts true to a change flag in BooleanStates so observers can reload. History
 * and favorites also raise a separate flag when the touched productType is 1. Failures are logged
 * and turned into null results or false instead of being thrown, with one exception in
 * deleteFavoriteByType.
 */
package com.nornezo.tv.manage;

import android.util.Log;

import com.nornezo.tv.model.DBFavorite;
import com.nornezo.tv.model.DBFavorite_;
import com.nornezo.tv.model.DBHistory;
import com.nornezo.tv.model.DBHistory_;
import com.nornezo.tv.model.DBOrderProgram;
import com.nornezo.tv.model.DBOrderProgram_;
import com.nornezo.tv.model.DBOrderStar;
import com.nornezo.tv.model.DBOrderStar_;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

public class RecordStore {
    private static RecordStore instance;
    private final String logTag = "echo";

    private RecordStore() {

    }

    /**
     * Lazily creates the one shared instance. The second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static RecordStore getInstance() {
        if (instance == null) {
            synchronized (RecordStore.class) {
                if (instance == null) {
                    instance = new RecordStore();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first history row whose programId matches, or null when none matches or the read
     * throws.
     */
    public DBHistory getHistoryByProgramId(String programId) {
        DBHistory result;
        try {
            result = BoxStoreManager.getBoxStore().boxFor(DBHistory.class).query().equal(DBHistory_.programId, programId).build().findFirst();
        } catch (Exception e) {
            Log.e(logTag, "read history erro");
            result = null;
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Returns history newest first by savehistorytime. The empty list assigned up front is
     * replaced by the query result, so callers get null rather than an empty list when the read
     * fails.
     */
    public List<DBHistory> getHistoryList() {
        List<DBHistory> result = new ArrayList<>();
        try {
            result = BoxStoreManager.getBoxStore().boxFor(DBHistory.class).query().orderDesc(DBHistory_.savehistorytime).build().find();
            Log.d(logTag, "read history success" + result);
        } catch (Exception e) {
            Log.e(logTag, "read history erro");
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the same ordering as getHistoryList, limited to rows whose productType equals type. The
     * int is widened to long to match the numeric equal overload of the query.
     */
    public List<DBHistory> getHistoryListByType(int type) {
        List<DBHistory> result = new ArrayList<>();
        try {
            result = BoxStoreManager.getBoxStore().boxFor(DBHistory.class).query().equal(DBHistory_.productType, (long) type).orderDesc(DBHistory_.savehistorytime).build().find();
            Log.d(logTag, "read history success" + result);
        } catch (Exception e) {
            Log.e(logTag, "read history erro");
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Upsert keyed on programId. If a row with the same programId exists, its id is copied into
     * newRecord so put overwrites that row instead of inserting a second one. Saving program "A"
     * twice leaves one row holding the second call's fields. newRecord itself is modified.
     */
    public boolean saveHistory(DBHistory newRecord) {
        try {
            //保存记录
            Box<DBHistory> dbHistoryDataBox = BoxStoreManager.getBoxStore().boxFor(DBHistory.class);
            DBHistory oldRecord = dbHistoryDataBox.query().equal(DBHistory_.programId, newRecord.programId).build().findFirst();
            if (oldRecord != null) {
                newRecord.id = oldRecord.id;
            }
            dbHistoryDataBox.put(newRecord);
            // Only productType 1 raises the extra type-one flag; the general history flag is
            // raised for every save.
            if (newRecord.productType == 1) {
                BooleanStates.typeOneHistoryChanged().postValue(true);
            }
            BooleanStates.historyChanged().postValue(true);
            return true;
        } catch (Exception e) {
            Log.e(logTag, "save history erro");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据节目id删除观看记录
     */
    public boolean deleteHistory(String programId) {
        // Removes only the first row matching programId. The general flag is posted even when
        // nothing matched, while the type-one flag needs a removed row with productType 1.
        try {
            Box<DBHistory> dbHistoryDataBox = BoxStoreManager.getBoxStore().boxFor(DBHistory.class);
            DBHistory DBDeleteHistory = dbHistoryDataBox.query().equal(DBHistory_.programId, programId).build().findFirst();
            if (DBDeleteHistory != null) {
                dbHistoryDataBox.remove(DBDeleteHistory);
                if (DBDeleteHistory.productType == 1) {
                    BooleanStates.typeOneHistoryChanged().postValue(true);
                }
            }
            BooleanStates.historyChanged().postValue(true);
            return true;
        } catch (Exception e) {
            Log.e(logTag, "delete history erro");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes every history row of the given productType in one call. With no matches nothing is
     * removed, but the general flag is still raised. The type-one flag is raised whenever type is
     * 1, whether or not rows matched.
     */
    public boolean deleteHistoryByType(int type) {
        List<DBHistory> list = null;
        try {
            Box<DBHistory> dbHistoryDataBox = BoxStoreManager.getBoxStore().boxFor(DBHistory.class);
            list = dbHistoryDataBox.query().equal(DBHistory_.productType, (long) type).build().find();
            BoxStoreManager.getBoxStore().boxFor(DBHistory.class).remove(list);
            if (type == 1) {
                BooleanStates.typeOneHistoryChanged().postValue(true);
            }
            BooleanStates.historyChanged().postValue(true);
            return true;
        } catch (Exception e) {
            Log.e(logTag, "delete history erro");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除全部观看记录
     */
    public boolean clearHistory() {
        try {
            // Both flags are raised unconditionally because removeAll drops rows of every
            // productType, including type 1.
            BoxStoreManager.getBoxStore().boxFor(DBHistory.class).removeAll();
            BooleanStates.typeOneHistoryChanged().postValue(true);
            BooleanStates.historyChanged().postValue(true);
            return true;
        } catch (Exception e) {
            Log.e(logTag, "delete history erro");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据节目id查询DB中的收藏数据
     */
    public DBFavorite getFavoriteByProgramId(String programId) {
        DBFavorite result;
        try {
            // Uses the same lookup as getHistoryByProgramId, on the favorites box, returning null
            // on no match or failure.
            result = BoxStoreManager.getBoxStore().boxFor(DBFavorite.class).query().equal(DBFavorite_.programId, programId).build().findFirst();
        } catch (Exception e) {
            Log.e(logTag, "read Favorite erro");
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取DB收藏列表
     */
    public List<DBFavorite> getFavoriteList() {
        // No list is preallocated here; as with history, the result is null on failure.
        List<DBFavorite> result;
        try {
            result = BoxStoreManager.getBoxStore().boxFor(DBFavorite.class).query().orderDesc(DBFavorite_.savefavoritetime).build().find();
            Log.d(logTag, "read Favorite success" + result);
        } catch (Exception e) {
            Log.e(logTag, "read Favorite erro");
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据productType获取收藏列表
     */
    public List<DBFavorite> getFavoriteListByType(int type) {
        List<DBFavorite> result;
        try {
            // Filters on productType widened to long and orders newest first by savefavoritetime.
            result = BoxStoreManager.getBoxStore().boxFor(DBFavorite.class).query().equal(DBFavorite_.productType, (long) type).orderDesc(DBFavorite_.savefavoritetime).build().find();
            Log.d(logTag, "read Favorite success" + result);
        } catch (Exception e) {
            Log.e(logTag, "read Favorite erro");
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存收藏数据
     */
    public boolean saveFavorite(DBFavorite newRecord) {
        // Uses the same programId upsert as saveHistory, with the favorite flags. The DBFavorite
        // passed in takes over the id of the stored row.
        try {
            Box<DBFavorite> DBFavoriteDataBox = BoxStoreManager.getBoxStore().boxFor(DBFavorite.class);
            DBFavorite oldRecord = DBFavoriteDataBox.query().equal(DBFavorite_.programId, newRecord.programId).build().findFirst();
            if (oldRecord != null) {
                newRecord.id = oldRecord.id;
            }
            DBFavoriteDataBox.put(newRecord);
            if (newRecord.productType == 1) {
                BooleanStates.typeOneFavoriteChanged().postValue(true);
            }
            BooleanStates.favoriteChanged().postValue(true);
            return true;
        } catch (Exception e) {
            Log.e(logTag, "save Favorite erro");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据节目id删除收藏记录
     */
    public boolean deleteFavorite(String programId) {
        try {
            Box<DBFavorite> DBFavoriteDataBox = BoxStoreManager.getBoxStore().boxFor(DBFavorite.class);
            DBFavorite DBDeleteFavorite = DBFavoriteDataBox.query().equal(DBFavorite_.programId, programId).build().findFirst();
            if (DBDeleteFavorite != null) {
                DBFavoriteDataBox.remove(DBDeleteFavorite);
                if (DBDeleteFavorite.productType == 1) {
                    BooleanStates.typeOneFavoriteChanged().postValue(true);
                }
            }
            BooleanStates.favoriteChanged().postValue(true);
            return true;
        } catch (Exception e) {
            Log.e(logTag, "delete Favorite erro");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除全部收藏记录
     */
    public boolean clearFavorite() {
        try {
            BoxStoreManager.getBoxStore().boxFor(DBFavorite.class).removeAll();
            BooleanStates.typeOneFavoriteChanged().postValue(true);
            BooleanStates.favoriteChanged().postValue(true);
            return true;
        } catch (Exception e) {
            Log.e(logTag, "delete Favorite erro");
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 按productType删除收藏
     */
    public boolean deleteFavoriteByType(int type) {
        // The box lookup and the query run before the try, so an exception there reaches the
        // caller instead of returning false. Only the removal and the flag posting are covered.
        Box<DBFavorite> DBFavoriteDataBox = BoxStoreManager.getBoxStore().boxFor(DBFavorite.class);
        List<DBFavorite> DBDeleteprogramslist = DBFavoriteDataBox.query().equal(DBFavorite_.productType, (long) type).build().find();
        try {
            DBFavoriteDataBox.remove(DBDeleteprogramslist);
            if (type == 1) {
                BooleanStates.typeOneFavoriteChanged().postValue(true);
            }
            BooleanStates.favoriteChanged().postValue(true);
            return true;
        } catch (Exception e) {
            Log.e(logTag, "delete Favorite erro");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stars are looked up by starId, not programId, and the first match or null is returned.
     */
    public DBOrderStar getOrderStarByStarId(String starId) {
        DBOrderStar result;
        try {
            result = BoxStoreManager.getBoxStore().boxFor(DBOrderStar.class).query().equal(DBOrderStar_.starId, starId).build().findFirst();
        } catch (Exception e) {
            Log.e(logTag, "read Order erro");
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public List<DBOrderStar> getOrderStarList() {
        List<DBOrderStar> result;
        try {
            result = BoxStoreManager.getBoxStore().boxFor(DBOrderStar.class).query().orderDesc(DBOrderStar_.savehistorytime).build().find();
        } catch (Exception e) {
            Log.e(logTag, "read Order erro");
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Upsert keyed on starId, copying the stored id into orderStar so put replaces the existing
     * row. Star changes have a single flag with no productType split.
     */
    public boolean saveOrderStar(DBOrderStar orderStar) {
        try {
            Box<DBOrderStar> databox = BoxStoreManager.getBoxStore().boxFor(DBOrderStar.class);
            DBOrderStar oldOrder = databox.query().equal(DBOrderStar_.starId, orderStar.starId).build().findFirst();
            if (oldOrder != null) {
                orderStar.id = oldOrder.id;
            }
            databox.put(orderStar);
            BooleanStates.orderStarChanged().postValue(true);
            return true;
        } catch (Exception e) {
            Log.e(logTag, "save Order erro");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts the star flag whether or not a row with that starId existed.
     */
    public boolean deleteOrderStar(String starId) {
        try {
            Box<DBOrderStar> databox = BoxStoreManager.getBoxStore().boxFor(DBOrderStar.class);
            DBOrderStar deleteFile = databox.query().equal(DBOrderStar_.starId, starId).build().findFirst();
            if (deleteFile != null) {
                databox.remove(deleteFile);
            }
            BooleanStates.orderStarChanged().postValue(true);
            return true;
        } catch (Exception e) {
            Log.e(logTag, "delete Orderorite erro");
            e.printStackTrace();
            return false;
        }
    }



    /**
     * Drops every star row and posts the star flag.
     */
    public boolean clearOrderStar() {
        try {
            BoxStoreManager.getBoxStore().boxFor(DBOrderStar.class).removeAll();
            BooleanStates.orderStarChanged().postValue(true);
            return true;
        } catch (Exception e) {
            Log.e(logTag, "delete favorite erro");
            e.printStackTrace();
            return false;
        }
    }

    public DBOrderProgram getOrderProgramByProgramId(String programId) {
        DBOrderProgram result;
        try {
            result = BoxStoreManager.getBoxStore().boxFor(DBOrderProgram.class).query().equal(DBOrderProgram_.programId, programId).build().findFirst();
        } catch (Exception e) {
            Log.e(logTag, "read Order erro");
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    public List<DBOrderProgram> getOrderProgramList() {
        List<DBOrderProgram> result = new ArrayList<>();
        try {
            // Returns booked programs newest first by savehistorytime, or null if the read fails.
            result = BoxStoreManager.getBoxStore().boxFor(DBOrderProgram.class).query().orderDesc(DBOrderProgram_.savehistorytime).build().find();
        } catch (Exception e) {
            Log.e(logTag, "read Order erro");
            result = null;
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns booked programs whose status field equals the string "0", newest first, or null if
     * the query fails.
     */
    public List<DBOrderProgram> getNotOnlineOrderPrograms() {
        List<DBOrderProgram> result = null;
        try {
            result = BoxStoreManager.getBoxStore().boxFor(DBOrderProgram.class).query()
                    .equal(DBOrderProgram_.status, "0").orderDesc(DBOrderProgram_.savehistorytime)
                    .build().find();
        } catch (Exception e) {
            Log.e(logTag, "readALLNotOnLineOrder_program error");
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Both conditions must hold: status "1" and needReminder true. A booked program with status
     * "1" but needReminder false is left out.
     */
    public List<DBOrderProgram> getOnlineOrderPrograms() {
        List<DBOrderProgram> result = null;
        try {
            result = BoxStoreManager.getBoxStore().boxFor(DBOrderProgram.class).query()
                    .equal(DBOrderProgram_.status, "1")
                    .equal(DBOrderProgram_.needReminder, true).orderDesc(DBOrderProgram_.savehistorytime)
                    .build().find();
        } catch (Exception e) {
            Log.e(logTag, "readALLNotOnLineOrder_program error");
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Upsert keyed on programId, like saveHistory, posting only the booked-program flag.
     */
    public boolean saveOrderProgram(DBOrderProgram orderProgram) {
        try {
            Box<DBOrderProgram> databox = BoxStoreManager.getBoxStore().boxFor(DBOrderProgram.class);
            DBOrderProgram oldOrder = databox.query().equal(DBOrderProgram_.programId, orderProgram.programId).build().findFirst();
            if (oldOrder != null) {
                orderProgram.id = oldOrder.id;
            }
            databox.put(orderProgram);
            BooleanStates.orderProgramChanged().postValue(true);
            return true;
        } catch (Exception e) {
            Log.e(logTag, "save Order erro");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Removes the first booked program with this programId, if any, and posts the flag in either
     * case.
     */
    public boolean deleteOrderProgram(String programId) {
        try {
            Box<DBOrderProgram> databox = BoxStoreManager.getBoxStore().boxFor(DBOrderProgram.class);
            DBOrderProgram deleteFile = databox.query().equal(DBOrderProgram_.programId, programId).build().findFirst();
            if (deleteFile != null) {
                databox.remove(deleteFile);
            }
            BooleanStates.orderProgramChanged().postValue(true);
            return true;
        } catch (Exception e) {
            Log.e(logTag, "delete Orderorite erro");
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Clears every booked program, whatever its status or reminder setting, and posts its flag.
     */
    public boolean clearOrderProgram() {
        try {
            BoxStoreManager.getBoxStore().boxFor(DBOrderProgram.class).removeAll();
            BooleanStates.orderProgramChanged().postValue(true);
            return true;
        } catch (Exception e) {
            Log.e(logTag, "delete favorite erro");
            e.printStackTrace();
            return false;
        }
    }



}
