/*
 * Applies schema changes when the local database opens at a newer version, switching on the old
 * version and returning whether the upgrade succeeded.
 */
package basic.db.listeners;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import basic.db.model.DBProgramFavorite;
import basic.db.model.DBProgramHistory;

import com.j256.ormlite.support.ConnectionSource;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;

import java.sql.SQLException;

public class DbUpdateListener extends AbsWasuDbListener{

	@Override
	public boolean onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Version 1 reports false with no change. Versions 2 and 3 add the favorite save-time
		// column and return, so they never reach the history step. Versions 4 and 5 add catclass
		// to ProgramHistory and fall through to default. Any other old version returns true
		// unchanged.
		switch (oldVersion) {
		case 1:
			return false;
		case 2:
		case 3:
			try {
				DBManage.executeRaw(DBProgramFavorite.class, "ALTER TABLE `ProgramFavorite` "
						+ "ADD COLUMN savefavoritetime LONG DEFAULT 0;");
				return true;
			} catch (SQLException e) {
				Log.e("DBUpgrade", "upgrade fail cause by:" +e.toString());
				e.printStackTrace();
				return false;
			}
		case 4:
		case 5:
			try {
				DBManage.executeRaw(DBProgramHistory.class, "ALTER TABLE `ProgramHistory` "
						+ "ADD COLUMN catclass UNSIGNED TINYINT DEFAULT 0;");
			} catch (SQLException e) {
				WLog.e("DBUpgrade", "oldversion = " + oldVersion 
						+".upgrade failed cause by:" + e.toString());
				e.printStackTrace();
				return false;
			}
		default:
			break;
		}
		return true;
	}

}
