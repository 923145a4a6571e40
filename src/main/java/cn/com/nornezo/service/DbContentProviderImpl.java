/*
 * Keeps the device's registration record (tvid, userKey, entryptKey) in the Register table of a
 * SQLite database reached through DatabaseHelper. The two writers first count rows with
 * checkRegister, then insert when the table is empty or update every row otherwise, so the table
 * holds at most one row. The readers run one query and keep the value from the last row read. Each
 * method opens its own database handle and hands it back to helper.close in finally, and errors
 * are logged and turned into false or null instead of being thrown.
 */
package cn.com.nornezo.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.com.nornezo.domain.DatabaseHelper;

/**
 * 接口实现，数据库接口模块
 * 
 * 
 */
public class DbContentProviderImpl implements DbContentProvider {
	private static final String LOG_TAG = "DbContentProvider";

	private DatabaseHelper helper;

	public DbContentProviderImpl(Context context) {
		helper = new DatabaseHelper(context);
	}

	public boolean saveRegisterInfo(String userKey, String entryptKey,
			String tvid) {
		boolean result = false;
		// 设备激活只执行一次，表内只允许保存1条数据
		int count = checkRegister();
		// A negative count means the count query failed; writing without knowing whether a row
		// exists could insert a second one, so the method returns false.
		if (count < 0) {
			return result;
		}
		SQLiteDatabase database = null;
		try {
			database = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("tvid", tvid);
			values.put("userKey", userKey);
			values.put("entryptKey", entryptKey);
			// 如果从来数据库中没有注册信息时需要执行插入操作，否则需要更新注册信息
			if (count == 0) {
				database.insert("Register", null, values);
			} else {
				// A null where clause updates every row in the table.
				database.update("Register", values, null, null);
			}
			result = true;
		} catch (Exception e) {
			Log.e(LOG_TAG, "saveRegisterInfo error:" + e);
		} finally {
			helper.close(database);
		}
		return result;
	}



	/**
	 * 查询已保存的注册信息条数
	 * 
	 * @return int 注册信息条数，出错时返回-1
	 */
	private int checkRegister() {
		// Stays -1 when the query throws or no cursor comes back, which the writers treat as
		// failure.
		int result = -1;
		SQLiteDatabase database = null;
		try {
			database = helper.getReadableDatabase();
			StringBuffer sql = new StringBuffer();
			sql.append("select count(1) from Register");
			Cursor cursor = database.rawQuery(sql.toString(), null);
			if (cursor != null) {
				// Each pass moves then reads, and the loop stops once the last row has been read,
				// so result ends up holding the last row's value.
				while (!cursor.isLast() && !cursor.isAfterLast()) {
					cursor.moveToNext();
					result = cursor.getInt(0);
				}

				cursor.close();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "checkRegister error:" + e);
		} finally {
			helper.close(database);
		}
		return result;
	}

	public String getTerminalTVID() {
		String result = null;
		SQLiteDatabase database = null;
		try {
			database = helper.getReadableDatabase();
			StringBuffer sql = new StringBuffer();
			// Builds one string in SQL; ifnull keeps a missing userKey from nulling the whole
			// value, so tvid "T1" with no userKey gives "T1,".
			sql.append("select tvid || ',' || ifnull(userKey, '') from Register");
			Cursor cursor = database.rawQuery(sql.toString(), null);
			if (cursor != null) {
				while (!cursor.isLast() && !cursor.isAfterLast()) {
					cursor.moveToNext();
					result = cursor.getString(0);
				}

				cursor.close();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "getTerminalTVID error:" + e);
		} finally {
			helper.close(database);
		}
		return result;
	}
	
	/**
	 * Same insert-or-update flow as saveRegisterInfo but writes only tvid; an insert leaves the
	 * other columns unset.
	 */
	public boolean serTVID(String tvid) {
		boolean result = false;
		// 设备激活只执行一次，表内只允许保存1条数据
		int count = checkRegister();
		if (count < 0) {
			return result;
		}
		SQLiteDatabase database = null;
		try {
			database = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("tvid", tvid);
			// 如果从来数据库中没有注册信息时需要执行插入操作，否则需要更新注册信息
			if (count == 0) {
				database.insert("Register", null, values);
			} else {
				database.update("Register", values, null, null);
			}
			result = true;
		} catch (Exception e) {
			Log.e(LOG_TAG, "serTVID error:" + e);
		} finally {
			helper.close(database);
		}
		return result;
	}

	/**
	 * Returns the last row's entryptKey, or null when the table is empty or the query fails.
	 */
	public String getEntryptKey(String tvid) {
		String result = null;
		SQLiteDatabase database = null;
		try {
			database = helper.getReadableDatabase();
			StringBuffer sql = new StringBuffer();
			sql.append("select entryptKey from Register");
			Cursor cursor = database.rawQuery(sql.toString(), null);
			if (cursor != null) {
				while (!cursor.isLast() && !cursor.isAfterLast()) {
					cursor.moveToNext();
					result = cursor.getString(0);
				}

				cursor.close();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "getEntryptKey error:" + e);
		} finally {
			helper.close(database);
		}
		return result;
	}

}
