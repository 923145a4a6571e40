/*
 * Builds AddressEditActivity and checks its page name and that its no-address tip is shown. It
 * then calls finishAll on the shared ActivityManager and expects the activity to be finishing,
 * which shows that it registered itself there when created.
 */
package com.zalriria.tvvenue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalriria.common.util.ActivityManager;
import com.zalriria.tvvenue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A venue screen: it opens as the SDK's Page_address showing where addresses are edited, and the SDK's "finish all" closes it. */
@RunWith(RobolectricTestRunner.class)
public class AddressEditActivityTest {

    @Test
    public void opensAndIsClosedWithTheSdksScreens() {
        ActivityController<AddressEditActivity> controller = Robolectric.buildActivity(AddressEditActivity.class).setup();
        AddressEditActivity activity = controller.get();
        assertEquals("Page_address", activity.getPageName());
        assertFalse(activity.isFinishing());
        assertTrue(examples.Wait.shows(activity.getWindow().getDecorView(), activity.getString(R.string.tvtao_tip_no_address)));

        // Nothing calls finish on the activity directly, so it can only be closed through the
        // shared ActivityManager.
        ActivityManager.getActivityManager().finishAll();
        assertTrue(activity.isFinishing());
    }
}
