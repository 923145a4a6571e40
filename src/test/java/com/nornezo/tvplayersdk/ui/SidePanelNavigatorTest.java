/*
 * Drives SidePanelNavigator with three items whose actions record their titles. It checks
 * wrap-around in both directions, the highlight on the selected view, and that clickSelected runs
 * only the selected item's action.
 */
package com.nornezo.tvplayersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.widget.TextView;

import cn.com.nornezo.main.OldAppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class SidePanelNavigatorTest {

    /** Moving up from the first item wraps to the last, which is highlighted and activated by a click. */
    @Test
    public void selectionWrapsAndClickActivatesTheSelectedItem() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SidePanelNavigator navigator = new SidePanelNavigator(activity);
        activity.setContentView(navigator);
        final List<String> activated = new ArrayList<String>();
        ArrayList<NavigatorItem> items = new ArrayList<NavigatorItem>();
        for (final String title : new String[] {"清晰度", "比例", "音轨"}) {
            // Each action adds the title captured in its own loop iteration, so the list shows
            // which item ran.
            items.add(new NavigatorItem(title, () -> activated.add(title)));
        }
        navigator.setNavigatorChildrenModel(items);
        ShadowLooper.idleMainLooper(); // the layout selects the first item
        assertEquals(0, navigator.getSelectedViewIndex());

        navigator.selectPrevious();
        // Dispatching pre-draw by hand and then idling lets the navigator apply the new selection
        // as it would before a frame.
        navigator.getViewTreeObserver().dispatchOnPreDraw();
        ShadowLooper.idleMainLooper();

        assertEquals("音轨", ((TextView) navigator.getSelectedView()).getText().toString());
        // A nonzero shadow radius on the selected text is what the highlight shows as.
        assertNotEquals(0f, ((TextView) navigator.getSelectedView()).getShadowRadius(), 0f);
        navigator.clickSelected();
        // Exactly one action ran, and it was the selected one.
        assertEquals(List.of("音轨"), activated);

        navigator.selectNext(); // after the last comes the first again
        assertEquals("清晰度", ((TextView) navigator.getSelectedView()).getText().toString());
    }
}
