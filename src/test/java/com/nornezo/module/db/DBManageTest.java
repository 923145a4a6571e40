package com.nornezo.module.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBManageTest {

    /** A history row as the older app keeps them: one per program. */
    @DatabaseTable(tableName = "History")
    public static class History extends DBBase<History> {
        @DatabaseField(generatedId = true)
        public long id;
        @DatabaseField(unique = true)
        public int programId;
        @DatabaseField
        public long savedTime;

        public History() {
        }

        History(int programId, long savedTime) {
            this.programId = programId;
            this.savedTime = savedTime;
        }
    }

    @Test
    public void rowsAreWrittenFoundOrderedAndDeletedByColumn() throws Exception {
        DBManage.init(RuntimeEnvironment.getApplication(), 1, "test.db", new Class<?>[]{History.class}, null);
        DBManage.clearTable(History.class);
        new History(7, 300).insertOrUpdate();
        new History(8, 100).insertOrUpdate();
        new History(9, 200).insertOrUpdate();

        assertEquals(3, DBManage.countOf(History.class));
        assertEquals(300, DBManage.queryBy(History.class, "programId", 7).savedTime);
        List<History> newestFirst = DBManage.queryAndOrder(History.class, "savedTime", false);
        assertEquals(7, newestFirst.get(0).programId);
        assertEquals(8, newestFirst.get(2).programId);

        // seen again: the old row goes, a new one comes
        DBManage.deleteBy(History.class, "programId", 8);
        assertNull(DBManage.queryBy(History.class, "programId", 8));
        History again = new History(8, 400);
        again.insertOrUpdate();
        again.savedTime = 500;
        again.insertOrUpdate();
        assertEquals(3, DBManage.countOf(History.class));
        assertEquals(500, DBManage.queryBy(History.class, "programId", 8).savedTime);
    }
}
