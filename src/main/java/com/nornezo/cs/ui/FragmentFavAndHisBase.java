/*
 * Shared base for the favorites and history screens: it holds per-row view lists that subclasses
 * fill while building rows, tracks the selected row to recolor its timeline dot and title, and
 * defines the DataLoader that turns a flat record list into titled groups for today, the past
 * seven days and earlier. Day boundaries come from local midnight of the current day. The lists
 * are recreated on each view creation before doCreate runs, so subclass setup code can use them.
 */
package com.nornezo.cs.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornezo.cs.widget.TimeLineView;
import com.nornezo.module.db.DBBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class FragmentFavAndHisBase extends Fragment {
    public static final String LIGHT = "#ffffff";
    public static final String DARK = "#ffca28";
    public List<TextView> titlesHis;
    public List<TimeLineView> timeLineView;
    public List<RecyclerView> recyclerViewsHis;
    public List<RecyclerView> recyclerViewsFav;
    public List<RecyclerView> recyclerViewsSpe;
    public List<RowGroup> mRowData;
    /**
     * Index of the highlighted row; -1 means none, and only setTitleByIndex changes it.
     */
    int selectedIndex = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        titlesHis = new ArrayList<>();
        timeLineView = new ArrayList<>();
        recyclerViewsHis = new ArrayList<>();
        recyclerViewsFav = new ArrayList<>();
        recyclerViewsSpe = new ArrayList<>();
        mRowData = new ArrayList<>();
        return doCreate(inflater, container, savedInstanceState);
    }

    protected abstract View doCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public ViewGroup viewGroup = null;
    public void viewGroupReset(ViewGroup viewGroup) {
        if (viewGroup != null) {
            // Hides the second child, if present, and restores normal scale, undoing a focused
            // item's look; a null group is ignored.
            if (null != viewGroup.getChildAt(1)){
                viewGroup.getChildAt(1).setVisibility(View.GONE);
            }
            viewGroup.setScaleX(1.0f);
            viewGroup.setScaleY(1.0f);
        }
    }

    /**
     * Midnight at the start of today in the default time zone, as epoch milliseconds.
     */
    public long getZeroTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public boolean isToday(long time) {
        long zero = getZeroTime();
        // Accepts the half-open range from today's midnight up to, not including, the next
        // midnight, so a time from tomorrow is not today.
        return time >= zero && time < zero + 24 * 3600 * 1000L;
    }

    public boolean isThisWeek(long time) {
        long zero = getZeroTime();
        // Covers the seven days before today's midnight with both ends excluded: a time exactly
        // seven days before midnight, or one at or after midnight, is not this week.
        return time < zero && time > zero - 7 * 24 * 3600 * 1000L;
    }

    public void setLineByIndex(int selectedIndex) {
        // Brightens the new row's dot and dims the old one but leaves selectedIndex unchanged, so
        // it has to run before setTitleByIndex, which stores the new index; out-of-range indexes
        // are skipped.
        if (selectedIndex != this.selectedIndex) {

            if (selectedIndex >= 0 && selectedIndex < timeLineView.size()) {
                timeLineView.get(selectedIndex).setPaintCircleColor(LIGHT);
            }
            if (this.selectedIndex >= 0 && this.selectedIndex < timeLineView.size()) {
                timeLineView.get(this.selectedIndex).setPaintCircleColor(DARK);
            }
        }
    }

    public void setTitleByIndex(int selectedIndex, int pos) {
        if (mRowData != null && mRowData.size() > 0) {
            if (selectedIndex >= 0 && selectedIndex < titlesHis.size()) {
                TextView titleTxt = titlesHis.get(selectedIndex);
                titleTxt.setTextColor(Color.parseColor(LIGHT));
                // Shows the title with a 1-based position and the row's item count, e.g. pos 2 in
                // a row of 5 gives "今天 3|5".
                titleTxt.setText(mRowData.get(selectedIndex).getTitle() + " " + (pos + 1) + "|" + mRowData.get(selectedIndex).getItems().size());
            }

            if (selectedIndex != this.selectedIndex) {

                if (this.selectedIndex >= 0 && this.selectedIndex < titlesHis.size()) {
                    TextView titleTxt = titlesHis.get(this.selectedIndex);
                    titleTxt.setTextColor(Color.parseColor(DARK));
                    if (this.selectedIndex < mRowData.size()) {
                        // The previously selected row goes back to its plain title.
                        titleTxt.setText(mRowData.get(this.selectedIndex).getTitle());
                    }
                }
                this.selectedIndex = selectedIndex;
            }
        }
    }
    /**
     * Focuses item posItem of the given history row after 200 ms; if the layout manager has no
     * view at that position by then, nothing happens. The favorite and special variants below work
     * the same on their own lists.
     */
    public void setRecyclerViewHisItemFocus(final int position,final int posItem){
        if (position < recyclerViewsHis.size()) {
            final RecyclerView recyclerView = recyclerViewsHis.get(position);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = recyclerView.getLayoutManager().findViewByPosition(posItem);
                    if(view != null)
                        view.requestFocus();
                }
            },200);
        }
    }

    public void setRecyclerViewFavItemFocus(final int position,final int posItem){
        if (position < recyclerViewsFav.size()) {
            final RecyclerView recyclerView = recyclerViewsFav.get(position);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = recyclerView.getLayoutManager().findViewByPosition(posItem);
                    if(view != null)
                        view.requestFocus();
                }
            },200);
        }
    }

    public void setRecyclerViewSpeItemFocus(final int position,final int posItem){
        if (position < recyclerViewsSpe.size()) {
            final RecyclerView recyclerView = recyclerViewsSpe.get(position);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = recyclerView.getLayoutManager().findViewByPosition(posItem);
                    if(view != null)
                        view.requestFocus();
                }
            },200);
        }
    }
    /**
     * Runnable that loads records, lets the subclass split them, then adds the non-empty parts in
     * the fixed order today, 7 days, earlier; deliver is always called, with an empty list when
     * nothing was loaded, so the screen can show its empty state.
     */
    abstract class DataLoader<E extends DBBase> implements Runnable {
        @Override
        public void run() {
            List<E> data = loadData();
            List<RowGroup> rowGroup = new ArrayList<>();
            if (data != null && data.size() > 0) {
                List<E> todayData = new ArrayList<>();
                List<E> weekData = new ArrayList<>();
                List<E> historyData = new ArrayList<>();
                partition(data, todayData, weekData, historyData);

                if (todayData.size() > 0) {
                    rowGroup.add(new RowGroup(todayData, "今天"));
                }
                if (weekData.size() > 0) {
                    rowGroup.add(new RowGroup(weekData, "7天内"));
                }
                if (historyData.size() > 0) {
                    rowGroup.add(new RowGroup(historyData, "更早"));
                }
            }
            deliver(rowGroup);
        }

        /**
         * May return null or an empty list; both lead to an empty delivery.
         */
        abstract List<E> loadData();

        abstract void partition(List<E> src, List<E> today, List<E> thisWeek, List<E> history);

        abstract void deliver(List<RowGroup> delivered);
    }


    /**
     * A titled group of records shown as one row; items is the list passed in, stored without
     * copying.
     */
    class RowGroup<T extends DBBase> {
        String title;
        List<T> items;

        RowGroup(List<T> data, String title) {
            this.items = data;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public List<T> getItems() {
            return items;
        }
    }
}
