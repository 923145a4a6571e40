/*
 * Tests the DetaiShortlDescriptionView widget and BaseViewPager.targetPage directly, with no app
 * Application and no server. The view takes a TvBackDetailModel.Data, shows the detail's catName
 * as its title, and reports clicks on its full-screen button to an OnItemListener. For that button
 * it passes the view id as the position. targetPage computes the page that a left or right edge
 * key moves to, bounded by the adapter's count.
 */
package com.nornezo.tv.page.detail.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.model.TvBackDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DetaiShortlDescriptionViewTest {

    @Test
    public void showsTheColumnAndReportsTheFullScreenClickById() {
        DetaiShortlDescriptionView view = new DetaiShortlDescriptionView(RuntimeEnvironment.getApplication());
        TvBackDetailModel.Detail detail = new TvBackDetailModel.Detail();
        detail.catName = "新闻联播";
        detail.episodes = 12;
        // An empty body list is enough here, because the title comes from the detail's catName.
        view.setWatchTVData(new TvBackDetailModel.Data(new ArrayList<>(), detail));
        assertEquals("新闻联播", view.getTitle());

        // A one-element array lets the anonymous listener store the result, since it cannot assign
        // a captured local int.
        final int[] clicked = {0};
        view.addOnItemListener(new DetaiShortlDescriptionView.OnItemListener() {
            @Override
            public void onClick(int position, View v) {
                clicked[0] = position;
            }

            @Override
            public void onFocusChange(int position, View v, boolean focus) {
            }
        });
        View fullScreen = view.findViewById(R.id.detail_fullscreen);
        assertNotNull(fullScreen);
        fullScreen.performClick();
        // For the full-screen button the position holds the clicked view's id, not a list index.
        assertEquals(R.id.detail_fullscreen, clicked[0]);
    }

    @Test
    public void aNullPageKeepsTheTitle() {
        DetaiShortlDescriptionView view = new DetaiShortlDescriptionView(RuntimeEnvironment.getApplication());
        // Null data is accepted without throwing, and getTitle then returns an empty string.
        view.setWatchTVData(null);
        assertEquals("", view.getTitle());
    }

    @Test
    public void edgeKeysTurnOnePageWithinTheAdapter() {
        androidx.viewpager.widget.PagerAdapter three = new androidx.viewpager.widget.PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        // With a count of 3: forward from 0 gives 1, backward from 0 stays 0, forward from the
        // last page 2 stays 2, and a null adapter leaves page 0 unchanged.
        assertEquals(1, BaseViewPager.targetPage(0, true, three));
        assertEquals(0, BaseViewPager.targetPage(0, false, three));
        assertEquals(2, BaseViewPager.targetPage(2, true, three));
        assertEquals(0, BaseViewPager.targetPage(0, true, null));
    }
}
