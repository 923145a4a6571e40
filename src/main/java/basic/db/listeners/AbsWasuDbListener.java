package basic.db.listeners;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

/**
 * Upgrades the app's tables when the database's version grows (DBManage.init). false: the tables cannot be kept,
 * and are made anew.
 */
public abstract class AbsWasuDbListener {

    public abstract boolean onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);
}
