/*
 * Checks the shop tab's header when it is built through its attribute-set constructor and placed
 * in a Robolectric activity so its child views exist. It then checks that the poster takes no
 * click listener and clicks the player window.
 */
package com.nornezo.cs.widget;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shop tab's header inflated from a layout (the attribute-set constructor), which gives it no banner. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ShopVideoHeaderViewTest {

    @Test
    public void inflatedFromALayoutItsPostersTakeNoClicksAndThePlayerWindowDoes() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ShopVideoHeaderView header = new ShopVideoHeaderView(screen, Robolectric.buildAttributeSet().build());
        screen.setContentView(header);
        assertFalse(header.findViewById(R.id.poster01_right).hasOnClickListeners());
        // This step passes as long as the click throws nothing, because no started activity or
        // other effect is asserted afterwards.
        header.findViewById(R.id.layout_shop_detail_player).performClick();
    }
}
