/*
 * Makes onUpgrade abstract again, so each subclass must supply its own table upgrade, which
 * DBManage calls with the old and new version numbers.
 */
package basic.db.listeners;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.nornezo.module.db.DBManage;

/**
 * Upgrades the app's tables when the database's version grows (DBManage.init). false: the tables cannot be kept,
 * and are made anew.
 */
public abstract class AbsWasuDbListener implements DBManage.UpgradeListener {

    @Override
    public abstract boolean onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);
}
