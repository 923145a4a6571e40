/*
 * Tests DetailFeatureViewPagerAdapter both off screen and on screen. One test builds every page of
 * a 36-item feature row by hand and checks that setPlayingTag and clearPlayingTag flip isPlaying
 * on the matching bean. The other attaches a one-page pager to an activity and inspects the cells
 * it lays out. Assertions read the flags from the same bean objects given to setData.
 */
package com.nornezo.tv.page.detail.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailFeatureViewPagerAdapterTest {

    /** A feature row of 36 items: six pages of 6, all built (off screen, so no page is laid out). */
    private DetailFeatureViewPagerAdapter adapter;
    /**
     * JUnit makes a new instance for each test, so this list starts empty in both tests.
     */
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
        // instantiateItem is called for every page on a detached FrameLayout, so the views of all
        // six pages exist without being measured.
        for (int page = 0; page < adapter.getCount(); page++) {
            adapter.instantiateItem(container, page);
        }
    }

    /**
     * Play index 7 is the second item of the second page, and 30 (a multiple of 15, and of 6) the
     * first item of the sixth page; each is marked and then cleared.
     */
    @Test
    public void marksAndClearsItemsPastTheFirstPage() {
        showSixPages();
        // With six items per page, 7 / 6 = 1 picks the second page and 7 % 6 = 1 picks that page's
        // second item.
        adapter.setPlayingTag(-1, 7);
        assertTrue("item 7 marked as playing", beans.get(7).isPlaying);
        adapter.clearPlayingTag(7);
        assertFalse("item 7 cleared", beans.get(7).isPlaying);
        // 30 / 6 = 5 picks the sixth page and 30 % 6 = 0 its first item, a page boundary that is
        // also a multiple of 15.
        adapter.setPlayingTag(-1, 30);
        assertTrue("item 30 marked as playing", beans.get(30).isPlaying);
        adapter.clearPlayingTag(30);
        assertFalse("item 30 cleared", beans.get(30).isPlaying);
    }

    /** A shown page lays out its 6 cells, each with its title and its hidden playing tip. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void laysOutTheCellsOfAPage() {
        // A real activity and the 960x540 landscape qualifier give the pager a size, so its first
        // page is measured and laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        adapter = new DetailFeatureViewPagerAdapter(activity, pager);
        for (int i = 0; i < 6; i++) {
            DetailSpecialBean bean = new DetailSpecialBean();
            bean.title = "特色" + i;
            beans.add(bean);
        }
        adapter.setData(beans);
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        // Draining the main looper lets the pager add its page and lets the RecyclerView lay out
        // its cells.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView page = pager.findViewById(R.id.viewpager_recycler);
        // All six items fit on the one page, so the RecyclerView holds six child cells.
        assertEquals(6, page.getChildCount());
        View cell = page.getChildAt(4);
        assertEquals("特色4", ((TextView) cell.findViewById(R.id.title)).getText().toString());
        // The playing tip is INVISIBLE rather than GONE, so it keeps its space while no item
        // plays.
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.is_playing).getVisibility());
    }
}
