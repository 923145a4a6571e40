package com.nornezo.cs.ui;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import cn.com.nornezo.main.OldAppTest;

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
}
