/*
 * Checks that VipDetailActivity, once built and set up by Robolectric, shows its layout, whose
 * vip_detail_title view holds the expected title.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class VipDetailActivityTest {

    @Test
    public void vipDetailShowsItsLayout() {
        // setup() carries the activity through create, start and resume before the title view is
        // looked up.
        Activity activity = Robolectric.buildActivity(VipDetailActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.vip_detail_title);
        assertEquals("会员详情", title.getText().toString());
    }
}
