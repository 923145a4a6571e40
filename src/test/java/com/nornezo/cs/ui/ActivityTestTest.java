/*
 * Builds ActivityTest directly, with no stub servers or intents. It checks that the content view's
 * first child is the life page, and that clicking row11 starts the live video activity, read back
 * as the class name of the next recorded intent.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import com.nornezo.cs.widget.ActivityLiveVideoView;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The test screen builds the on-demand page and shows the life page. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivityTestTest {

    @Test
    public void itShowsTheLifePage() {
        ActivityTest screen = Robolectric.buildActivity(ActivityTest.class).setup().get();
        assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0) instanceof MainLifePageView);
    }

    @Test
    public void theLifePageWithoutAPagerOpensTheLiveTile() {
        ActivityTest screen = Robolectric.buildActivity(ActivityTest.class).setup().get();
        screen.findViewById(R.id.row11).performClick();
        // The click is only recorded by Robolectric, so the next started intent is read from the
        // screen's shadow.
        assertEquals(ActivityLiveVideoView.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
