/*
 * Checks the VIP tab's header when it is built through its attribute-set constructor inside a
 * Robolectric activity. The user card shows its default name and the banner's indicator is hidden.
 * Clicks on the two recommendation tiles and the pager start nothing, and only a click on the user
 * icon starts an activity.
 */
package com.nornezo.cs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The VIP tab's header inflated from a layout (the attribute-set constructor), which gives it no banner. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class VipHeaderViewTest {

    @Test
    public void inflatedFromALayoutItShowsTheUserCardAndItsEmptyTilesOpenNothingButItsIconOpensTheUserCentre() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        VipHeaderView header = new VipHeaderView(screen, Robolectric.buildAttributeSet().build());
        screen.setContentView(header);
        assertEquals("未登录", ((TextView) header.findViewById(R.id.user_name)).getText().toString());
        // With no banner data the circle indicator must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, header.findViewById(R.id.indicator_circle).getVisibility());
        header.findViewById(R.id.recommend_pos1).performClick();
        header.findViewById(R.id.recommend_pos2).performClick();
        header.findViewById(R.id.ad_ultrapager).performClick();
        // getNextStartedActivity removes the intent it returns, so null here means none of the
        // three clicks queued one, and the later non-null check sees only the icon's intent.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // the user's icon opens the build's user centre
        header.findViewById(R.id.user_icon_lay).performClick();
        assertNotNull(shadowOf(screen).getNextStartedActivity());
    }
}
