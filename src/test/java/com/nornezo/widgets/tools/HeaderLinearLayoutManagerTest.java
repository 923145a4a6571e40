/*
 * Builds a RecyclerView of eight items in a real activity, lays it out at 1000x600, and checks how
 * HeaderLinearLayoutManager scrolls as focus moves between items. Item 0 is 300 px tall and every
 * other item is 200 px, so the first layout puts item 1 at 300–500 and item 2 at 500–700. The
 * layout helper measures, lays out and then runs the main looper forward a second. It is called
 * after every focus change or scroll so that positions are read only after a smooth scroll has
 * finished.
 */
package com.nornezo.widgets.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.nornezo.main.OldAppTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A home tab's list (a 300 px header, then 200 px rows in a 600 px window): a focused later row scrolls to the
 * top, and the first row's focus brings the whole header back.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class HeaderLinearLayoutManagerTest {

    @Test
    public void aLaterRowScrollsToTheTopAndTheFirstRowShowsTheHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView list = new RecyclerView(activity);
        HeaderLinearLayoutManager layoutManager = new HeaderLinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Rows must be focusable, or requestFocus would do nothing and no focus-driven
                // scroll would start.
                row.setFocusable(true);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        viewType == 0 ? 300 : 200));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemViewType(int position) {
                // Only position 0 gets type 0, which onCreateViewHolder turns into the 300 px
                // height.
                return position == 0 ? 0 : 1;
            }

            @Override
            public int getItemCount() {
                // 300 + 7 × 200 = 1700 px of content against a 600 px window leaves room to scroll
                // both ways.
                return 8;
            }
        });
        // These params match the measure specs in layout, so the window the test reasons about is
        // always 600 px tall.
        activity.setContentView(list, new FrameLayout.LayoutParams(1000, 600));
        layout(list);

        // row 2 (top at 500, half shown) takes focus: it comes to the top
        layoutManager.findViewByPosition(2).requestFocus();
        layout(list);
        // Item 2 started with its top at 500, so a top of 0 means the list scrolled by exactly 500
        // px.
        assertEquals(0, layoutManager.findViewByPosition(2).getTop());

        // the first row (scrolled half into sight) takes focus: the header shows whole again
        list.scrollBy(0, -100);
        layout(list);
        layoutManager.findViewByPosition(1).requestFocus();
        layout(list);
        // Merely bringing item 1 into view would leave the header at -300; a header top of 0 shows
        // that focusing the first row scrolls the whole header back.
        assertEquals(0, layoutManager.findViewByPosition(0).getTop());
    }

    private static void layout(RecyclerView list) {
        // EXACTLY specs fix the list at 1000x600 whatever its parent allows, so row positions are
        // deterministic.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 600);
        // a focus change scrolls smoothly: let the scroll end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
