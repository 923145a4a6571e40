/*
 * Checks DialogDel on its own, hosted by a plain FragmentActivity. The test seeds one history and
 * one favourite record and sets the shared RecordDataModel's tab position to 1. Confirming the
 * dialog must then clear the favourites only and close it.
 */
package com.nornezo.tv.page.userrecord.view.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.nornezo.tv.R;
import com.nornezo.tv.manage.BoxStoreManager;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBFavorite;
import com.nornezo.tv.model.DBHistory;
import com.nornezo.tv.page.userrecord.model.RecordDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogDelTest {

    /** The delete dialog clears the records of the tab the page shows (favourites here) and keeps the others. */
    @Test
    public void deleteClearsTheShownTabOnly() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // BoxStoreManager is initialised with the page's application context before RecordStore is
        // first used.
        BoxStoreManager.initialize(page.getApplicationContext());
        RecordStore store = RecordStore.getInstance();
        DBHistory history = new DBHistory();
        history.programId = "h1";
        store.saveHistory(history);
        DBFavorite favorite = new DBFavorite();
        favorite.programId = "f1";
        store.saveFavorite(favorite);
        assertNotNull(store.getFavoriteByProgramId("f1"));

        // The dialog and the test reach the same view model through the same activity, so tab
        // position 1 selects the favourites for the delete.
        ViewModelProviders.of(page).get(RecordDataModel.class).getTab_pos().setValue(1);
        DialogDel dialog = new DialogDel(page);
        dialog.show();
        dialog.findViewById(R.id.delBtn).performClick();
        // Drains posted work so the delete and the dismiss have run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(store.getFavoriteList().isEmpty());
        assertNotNull(store.getHistoryByProgramId("h1"));
        assertFalse(dialog.isShowing());
    }
}
