/*
 * Builds an ErrorDialog through its mBuilder with a single button and shows it. It then sends a
 * D-pad right press and a center press straight to onKeyDown. The button's listener records the
 * which value it receives, and one press reporting 1 must come out.
 */
package com.nornezo.cs.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;

import cn.com.nornezo.main.OldAppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A one-button error dialog: moving right keeps its only button, so OK runs it. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ErrorDialogTest {

    @Test
    public void okAfterARightMoveRunsTheOnlyButton() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> pressed = new ArrayList<>();
        // pressed collects each which argument. A result of [1] means the single button ran
        // exactly once, even after the right move.
        ErrorDialog dialog = new ErrorDialog.mBuilder(screen).setMessage("出错了")
                .addBtn1("退出", (d, which) -> pressed.add(which)).create();
        dialog.show();
        // onKeyDown is called directly instead of dispatching the event, so only the dialog's own
        // key handling is exercised.
        dialog.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        dialog.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals("[1]", pressed.toString());
    }
}
