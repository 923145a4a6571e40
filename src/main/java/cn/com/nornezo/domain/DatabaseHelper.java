/*
 * An SQLiteOpenHelper over portal.db with a single table; callers open it through the helper and
 * close it with close(database).
 */
package cn.com.nornezo.domain;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The portal's database: the one Register row (tvid, userKey, entryptKey) that DbContentProviderImpl keeps.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "portal.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists Register (tvid text, userKey text, entryptKey text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// "create table if not exists" leaves an existing Register table and its rows unchanged,
		// so raising the version adds nothing unless the table is missing.
		onCreate(db);
	}

	public void close(SQLiteDatabase database) {
		// Skips a database that is null or already closed.
		if (database != null && database.isOpen()) {
			database.close();
		}
	}
}
