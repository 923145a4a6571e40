/*
 * Builds the guide, sends one OK key, and checks that it starts the home screen and finishes
 * itself.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import cn.com.nornezo.main.OldAppTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guide before the home: OK on its last page (the build type's channel has one) opens the home and closes it. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivityGuideTest {

    @Test
    public void okOnTheLastPageOpensTheHome() {
        ActivityGuide guide = Robolectric.buildActivity(ActivityGuide.class).setup().get();
        // DPAD_CENTER goes through dispatchKeyEvent on the page shown first, which here is also
        // the last.
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(ActivityMain.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // isFinishing shows the guide called finish after starting the home.
        assertTrue(guide.isFinishing());
    }
}
