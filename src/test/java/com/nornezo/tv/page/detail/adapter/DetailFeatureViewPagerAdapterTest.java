package com.nornezo.tv.page.detail.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.nornezo.tv.page.detail.model.DetailSpecialBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailFeatureViewPagerAdapterTest {

    /**
     * A feature row of 36 items: six pages of 6, all built (off screen: the stand-in item layout
     * holds none of the cells' views, so no page is laid out).
     */
    private DetailFeatureViewPagerAdapter adapter;
    private final List<DetailSpecialBean> beans = new ArrayList<>();

    private void showSixPages() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        adapter = new DetailFeatureViewPagerAdapter(context, pager);
        for (int i = 0; i < 36; i++) {
            beans.add(new DetailSpecialBean());
        }
        adapter.setData(beans);
        pager.setAdapter(adapter);
        FrameLayout container = new FrameLayout(context);
        for (int page = 0; page < adapter.getCount(); page++) {
            adapter.instantiateItem(container, page);
        }
    }

    /** Play index 7 is the second item of the second page; it is marked and then cleared. */
    @Test
    public void marksAndClearsAnItemPastTheFirstPage() {
        showSixPages();
        adapter.setPlayingTag(-1, 7);
        assertTrue("item 7 marked as playing", beans.get(7).isPlaying);
        adapter.clearPlayingTag(7);
        assertFalse("item 7 cleared", beans.get(7).isPlaying);
    }

    /** Play index 30 (a multiple of 15, and of 6) is the first item of the sixth page. */
    @Test
    public void marksAndClearsTheFirstItemOfAPage() {
        showSixPages();
        adapter.setPlayingTag(-1, 30);
        assertTrue("item 30 marked as playing", beans.get(30).isPlaying);
        adapter.clearPlayingTag(30);
        assertFalse("item 30 cleared", beans.get(30).isPlaying);
    }
}
