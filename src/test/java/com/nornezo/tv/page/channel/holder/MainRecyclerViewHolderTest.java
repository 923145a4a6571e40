/*
 * Builds a MainRecyclerView whose MainRecyclerViewAdapter holds three strings and a header view,
 * lays it out by hand, and checks that a click, focus and long click on adapter position 2 reach
 * the OnItemListener as data position 1. The anonymous adapter makes holders in createItem and
 * fills them in bindData through getItemData. Each holder is built with getItemListener(), which
 * is how its events reach the listener set by setOnItemListener.
 */
package com.nornezo.tv.page.channel.holder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.nornezo.tv.page.channel.adapter.MainRecyclerViewAdapter;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A channel list's item hands its clicks and focus to the adapter's listener with the position in
 * the adapter's data, which a header view shifts by one.
 */
@RunWith(RobolectricTestRunner.class)
public class MainRecyclerViewHolderTest {

    @Test
    public void clickAndFocusReportTheDataPositionPastTheHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainRecyclerView list = new MainRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        final List<String> events = new ArrayList<>();
        // createItem and bindData are the adapter's hooks, and bindData already receives
        // realPosition, the position shifted past the header.
        MainRecyclerViewAdapter<String> adapter = new MainRecyclerViewAdapter<String>(list) {
            @Override
            protected MainRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                // Without this, requestFocus below would do nothing and no focus event would be
                // logged.
                view.setFocusable(true);
                return new MainRecyclerViewHolder(view, list, getItemListener()) {
                    @Override
                    protected View getView() {
                        return itemView;
                    }
                };
            }

            @Override
            protected void bindData(MainRecyclerViewHolder holder, int realPosition) {
                ((TextView) holder.itemView).setText(getItemData(realPosition));
            }
        };
        adapter.setOnItemListener(new MainRecyclerViewAdapter.OnItemListener() {
            @Override
            public void onItemFocusChange(View v, int position, boolean isFocus) {
                // Only gaining focus is logged, so a later loss of focus adds nothing; the text
                // shows which data item the cell was bound to.
                if (isFocus) events.add("focus " + position + " " + ((TextView) v).getText());
            }

            @Override
            public void onItemClick(int position) {
                events.add("click " + position);
            }

            @Override
            public void onItemLongClick(int position) {
                events.add("long " + position);
            }
        });
        adapter.setData(Arrays.asList("a", "b", "c"));
        // The header takes adapter position 0, which moves a, b and c to positions 1 to 3.
        adapter.setHeaderView(new View(activity));
        // Data and header are set before setAdapter, so the first layout already includes the
        // header.
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(400, 800));
        activity.setContentView(root);
        // Measuring and laying out by hand at 400 by 800 creates the item views without running
        // the looper; findViewByPosition returns null for views that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        // Adapter position 2 minus one header gives data position 1, which is bound to b.
        View second = list.getLayoutManager().findViewByPosition(2);
        second.performClick();
        second.requestFocus();
        second.performLongClick();

        // The events follow the order of the calls: click, then focus, then long click.
        assertEquals(Arrays.asList("click 1", "focus 1 b", "long 1"), events);
    }
}
