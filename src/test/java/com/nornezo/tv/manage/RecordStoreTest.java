/*
 * Checks that RecordStore keeps one history record per programId and that a later save replaces
 * the earlier one. It also checks that getHistoryListByType orders records by savehistorytime,
 * newest first. The store is a shared singleton backed by BoxStoreManager, so the test initialises
 * it and clears it before saving.
 */
package com.nornezo.tv.manage;

import static org.junit.Assert.assertEquals;

import com.nornezo.tv.model.DBHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

    /** Watching a programme again updates its one record; a type's history lists the latest first. */
    @Test
    public void historyKeepsOneRecordPerProgramLatestFirst() {
        // RecordStore.getInstance depends on the box store having been set up with the application
        // first.
        BoxStoreManager.initialize(RuntimeEnvironment.getApplication());
        RecordStore store = RecordStore.getInstance();
        // Removes records left by other tests in the shared store, so the counts below start from
        // zero.
        store.clearHistory();
        store.saveHistory(history("p1", 1, 100L, 1));
        store.saveHistory(history("p2", 1, 200L, 1));
        store.saveHistory(history("p3", 2, 300L, 1));
        // p1 is saved again at time 400 with episode 5. A type-1 count of 2 and a curSeries of 5
        // show that it replaced the first p1 record rather than adding a new one.
        store.saveHistory(history("p1", 1, 400L, 5));

        List<DBHistory> typeOne = store.getHistoryListByType(1);
        assertEquals(2, typeOne.size());
        assertEquals("p1", typeOne.get(0).programId);
        assertEquals(5, typeOne.get(0).curSeries);
        assertEquals("p2", typeOne.get(1).programId);
        // Across all types the records are p1, p2 and p3: three, not four.
        assertEquals(3, store.getHistoryList().size());
    }

    /**
     * Sets only the fields that the store's de-duplication and ordering are checked on.
     */
    private static DBHistory history(String programId, int productType, long savehistorytime, int curSeries) {
        DBHistory history = new DBHistory();
        history.programId = programId;
        history.productType = productType;
        history.savehistorytime = savehistorytime;
        history.curSeries = curSeries;
        return history;
    }
}
