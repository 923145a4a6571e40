/*
 * Checks that DBManage, opening an existing version 3 database at version 4 with DbUpdateListener
 * as its upgrade listener, leaves the favourites table able to store savefavoritetime and keeps
 * the table's earlier rows. It also checks that the search history keeps at most 100 entries,
 * newest first. A plain SQLiteOpenHelper first writes the version 3 file under the same name, so
 * DBManage finds an older version and has to upgrade it. The static helper is reset before each
 * test so that DBManage really opens the file again, and the favourite and search modules then
 * read through that same DBManage state.
 */
package basic.db.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import basic.db.model.DBProgramChildFavorite;
import basic.db.model.DBProgramFavorite;
import basic.db.model.DBProgramHistory;
import basic.db.model.DBProgramSearch;
import cn.com.nornezo.main.OldAppTest;

import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.module.SearchModule;
import com.nornezo.module.db.DBManage;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class DbUpdateListenerTest {

    @Before
    public void freshProcess() throws Exception {
        // DBManage opens its database once a process; another test class of this JVM may have opened it already
        Field helper = DBManage.class.getDeclaredField("helper");
        helper.setAccessible(true);
        // The field is static, so the target object passed to set is null.
        helper.set(null, null);
    }

    @Test
    public void aVersion3DatabaseGetsTheFavoriteTimeAndSearchHistoryKeeps100() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the favourites table as a version 3 database held it, without savefavoritetime
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, "wasusdk.db", null, 3) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE `ProgramFavorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `domain` VARCHAR,"
                        + " `programId` INTEGER DEFAULT -1 UNIQUE, `programName` VARCHAR, `playUrl` VARCHAR, `detailUrl` VARCHAR,"
                        + " `preUpdateSeries` INTEGER DEFAULT 0, `updateSeries` INTEGER DEFAULT 0, `totalSeries` INTEGER DEFAULT 0,"
                        + " `showType` INTEGER DEFAULT 1, `programPic` VARCHAR)");
                db.execSQL("INSERT INTO `ProgramFavorite` (`programId`, `programName`) VALUES (7, 'kept')");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening writable runs onCreate at version 3 and creates the file; closing it releases
        // the file before DBManage opens it at version 4.
        old.getWritableDatabase().close();

        // as TvAppLike opens it
        DBManage.init(context, 4, "wasusdk.db", new Class<?>[]{DBProgramHistory.class, DBProgramFavorite.class, DBProgramChildFavorite.class}, new DbUpdateListener());
        DBProgramFavorite favorite = new DBProgramFavorite();
        favorite.programId = 8;
        favorite.savefavoritetime = 1234L;
        favorite.insertOrUpdate();
        // The time only comes back if the upgraded table has a savefavoritetime column; programId
        // 7, written under the old schema, must keep its name through the change.
        assertEquals(1234L, DBManage.queryBy(DBProgramFavorite.class, "programId", 8).savefavoritetime);
        assertEquals("kept", DBManage.queryBy(DBProgramFavorite.class, "programId", 7).programName);
        // deleteBy takes the value as text here while queryBy took an int; once row 7 is gone,
        // only favourite 8 remains, so the count is 1.
        DBManage.deleteBy(DBProgramFavorite.class, "programId", "7");
        assertEquals(1, DBManage.countOf(DBProgramFavorite.class));
        // the detail pages ask by the program's id as text
        assertTrue(FavAndHisModule.getInstance().hasFavorite("8"));
        assertFalse(FavAndHisModule.getInstance().hasFavorite("7"));

        // Saves 101 distinct ids with increasing times, one more than the history keeps.
        for (int i = 1; i <= 101; i++) {
            DBProgramSearch search = new DBProgramSearch();
            search.programId = i;
            search.saveSearchTime = i;
            assertTrue(SearchModule.getInstance().saveHistory(search));
        }
        // Traced: ids 1 to 101 overflow the limit of 100, so the oldest, id 1, goes; saving id 50
        // again with time 1000 must not add a second row, so the list stays at 100, ordered by
        // time descending: 50, then 101, 100 and so on down to 2 at index 99.
        DBProgramSearch again = new DBProgramSearch();
        again.programId = 50;
        again.saveSearchTime = 1000;
        SearchModule.getInstance().saveHistory(again);
        List<DBProgramSearch> searches = SearchModule.getInstance().readSearch();
        assertEquals(100, searches.size());
        assertEquals(50, searches.get(0).programId);
        assertEquals(101, searches.get(1).programId);
        assertEquals(2, searches.get(99).programId);
    }
}
