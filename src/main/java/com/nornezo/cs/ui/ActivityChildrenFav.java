/*
 * Shows the saved children's favourites as rows grouped by when they were saved, with a timeline
 * column beside them and a delete-all control. Each onResume starts LoadFavoritesTask, which reads
 * every favourite from ChildFavModule on a background thread. It sorts them into today, the
 * previous seven days and earlier, then installs a FavoriteRowAdapter on the ListScrollView on the
 * UI thread. getView builds one horizontal RecyclerView per group and records it and its title
 * view in lists indexed by row. Item focus callbacks drive setLineByIndex and setTitleByIndex,
 * which share focusedIndex to light the current row's timeline circle and title and dim the
 * previous one.
 */
package com.nornezo.cs.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.db.model.DBProgramChildFavorite;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.R;

import com.nornezo.cs.adapter.ChildFavRecyclerAdapter;
import com.nornezo.cs.adapter.OnItemDeleteListener;
import com.nornezo.cs.adapter.OnItemFocusChangeListener;
import com.nornezo.cs.module.ChildFavModule;
import com.nornezo.cs.widget.BlockLinearLayout;
import com.nornezo.cs.widget.DialogChildrenFav;
import com.nornezo.cs.widget.ListScrollView;
import com.nornezo.cs.widget.TimeLineView;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class ActivityChildrenFav extends ActivityBase implements View.OnClickListener, View.OnFocusChangeListener, OnItemDeleteListener, OnItemFocusChangeListener {
    /**
     * LIGHT is parsed as the highlighted title colour and is also passed to the timeline views for
     * the lit circle; DARK is passed for the dimmed circle.
     */
    public static final String LIGHT = "#ffffff";
    public static final String DARK = "@color/gray_text";
    private String logTag = "ActivityChildrenFav";
    /**
     * pageId opens the statistics page view in onResume, and onPause closes it with the title and
     * section.
     */
    private final String pageId = "ChildrenFavorite";
    private final String pageTitle = "少儿收藏页";
    private final String pageSection = "少儿收藏页";
    private ListScrollView contentView;
    private List<FavoriteGroup> groups;
    private ListScrollView.Adapter adapter;
    private TextView emptyText;
    private TextView deleteAllText;
    private ImageView deleteAllIcon;
    private LinearLayout timeLineLayout;
    private BlockLinearLayout bodyLayout;
    /**
     * Row height in pixels from d_303dp. The ListScrollView rows, the timeline entries and the
     * single-group placeholder all share it, so the two columns line up.
     */
    private int itemHeight;
    /**
     * Both lists are recreated in onPostExecute and filled by FavoriteRowAdapter.getView. Index i
     * is treated as row i, which holds as long as each row is built once and in ascending order.
     */
    private List<RecyclerView> recyclerViews;
    private List<TextView> titleViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WLog.i(logTag, "onCreate()");
    }


    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_child_favorite);
        initViews();
    }

    @Override
    protected void setDefaultBg(Drawable bg) {
        // Ignores the passed drawable and always uses children_common_bg.
        setBg(R.drawable.children_common_bg);
    }


    @Override
    public void reTry(int requestCode) {

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        itemHeight = (int) getResources().getDimension(R.dimen.d_303dp);
        emptyText = (TextView) findViewById(R.id.tx_no_content);
        deleteAllIcon = (ImageView) findViewById(R.id.del_all_iv);
        deleteAllText = (TextView) findViewById(R.id.del_all_tv);
        contentView = (ListScrollView) findViewById(R.id.fav_content_view);
        contentView.setmItemHeight(itemHeight);
        deleteAllText.setOnClickListener(this);
        deleteAllText.setOnFocusChangeListener(this);
        timeLineLayout = (LinearLayout) findViewById(R.id.timeline_layout);
        bodyLayout = (BlockLinearLayout) findViewById(R.id.layoutBody);
        bodyLayout.setOnFocusSearchListener(focusSearchListener);
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.playEnter = "少儿收藏";
        // Resetting focusedIndex means no title or timeline entry counts as highlighted while the
        // reload rebuilds them.
        focusedIndex = -1;
        // contentView is assigned in initViews, so the load and the page view start are skipped
        // until the layout has been built.
        if (contentView != null) {
            loadFavorites();
            WasuStatistics.getInstance().pageViewStart(pageId);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        WasuStatistics.getInstance().pageViewEnd(pageId, pageTitle, pageSection);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Runs when the last item is deleted. It forgets the highlighted row, the current groups and
     * the title views, then reloads from ChildFavModule, which rebuilds the rows or shows the
     * empty state.
     */
    public void refresh() {
        focusedIndex = -1;
        groups.clear();
        titleViews.clear();
        loadFavorites();
    }

    private void showDeleteAllDialog() {

        DialogChildrenFav.Builder builder = new DialogChildrenFav.Builder(this);
        builder.setMessage("确定删除所有收藏记录？");
        // Confirm clears the in-memory groups and row views, deletes every stored favourite
        // through ChildFavModule, then switches to the empty state; cancel only puts focus back on
        // the delete-all text.
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                groups.clear();
                contentView.removeAllViews();
                ChildFavModule.getInstance().deleteAllFavorite();
                showEmptyState();
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteAllText.requestFocus();
            }
        });
        builder.create().show();
    }


    /**
     * Hides the list and both delete-all controls and shows the no-content text; LoadFavoritesTask
     * reverses each of these when groups exist.
     */
    private void showEmptyState() {
        emptyText.setVisibility(View.VISIBLE);
        deleteAllIcon.setVisibility(View.GONE);
        deleteAllText.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.del_all_tv:
                if (hasFocus) {
                    // Passing -1 dims the previously lit circle and title and sets focusedIndex to
                    // -1, since getChildAt(-1) returns null and setTitleByIndex skips negative
                    // indexes for the highlight. setLineByIndex must run first, because it still
                    // needs the old focusedIndex that setTitleByIndex then overwrites.
                    setLineByIndex(-1);
                    setTitleByIndex(-1, -1);
                    deleteAllText.setText("按OK键清空");
                    deleteAllIcon.setSelected(true);
                    // Resets the last focused item so no card stays enlarged while the delete
                    // control has focus.
                    resetItemScale(focusedRow);
                } else {
                    deleteAllText.setText("全部删除");
                    deleteAllIcon.setSelected(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One row per FavoriteGroup. getView inflates a row holding a horizontal RecyclerView of that
     * group's favourites and its title. The row position is passed to ChildFavRecyclerAdapter, and
     * onItemFocusChange and onItemDelete receive a row number.
     */
    class FavoriteRowAdapter extends ListScrollView.Adapter {

        @Override
        public View getView(ListScrollView parent, int position) {
            View view = LayoutInflater.from(ActivityChildrenFav.this).
                    inflate(R.layout.item_children_fav_row_layout, null);

            ChildFavRecyclerAdapter channelRowAdapter = new ChildFavRecyclerAdapter(ActivityChildrenFav.this, groups.get(position).getFavorites(), position);
            channelRowAdapter.setOnItemFocusChangeListener(ActivityChildrenFav.this);
            channelRowAdapter.setOnItemClickListener(ActivityChildrenFav.this);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(ActivityChildrenFav.this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(channelRowAdapter);

            TextView titleTextView = (TextView) view.findViewById(R.id.tv_title);
            titleTextView.setText(groups.get(position).getTitle());
            recyclerViews.add(recyclerView);
            titleViews.add(titleTextView);
            return view;
        }

        @Override
        public int getCount() {
            return groups.size();
        }
    }

    /**
     * Rows at or beyond the number built so far are ignored. The request is posted to run 200 ms
     * later. findViewByPosition returns null for a position that is not laid out, and in that case
     * focus does not move.
     */
    public void setRecyclerViewItemFocus(int row, final int column) {
        if (row < recyclerViews.size()) {
            final RecyclerView recyclerView = recyclerViews.get(row);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View childView = recyclerView.getLayoutManager().findViewByPosition(column);
                    if (childView != null)
                        childView.requestFocus();
                }
            }, 200);
        }
    }

    @Override
    public void onItemDelete(int position, int row) {
        // Asks for focus at the same column of the same row after the delay. If that column no
        // longer exists, the null view leaves focus unchanged.
        setRecyclerViewItemFocus(row, position);
    }

    @Override
    public void onFirstItemFocusLeft() {

    }

    @Override
    public void onItemFocusDown() {

    }

    @Override
    public void onAllItemDelete() {
        // Deleting the last item reloads everything; the reload ends in the empty state when the
        // store holds no favourites.
        refresh();
    }

    class LoadFavoritesTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected String doInBackground(Integer... params) {
            List<DBProgramChildFavorite> favorites = ChildFavModule.getInstance().readFavorite();
            // groups is replaced on the background thread and read again in onPostExecute. A null
            // or empty read leaves it empty, and onPostExecute turns that into the empty state.
            groups = new ArrayList<FavoriteGroup>();
            if (favorites != null && favorites.size() > 0) {
                List<DBProgramChildFavorite> todayfavorites = new ArrayList<>();
                List<DBProgramChildFavorite> sevendayfavorites = new ArrayList<>();
                List<DBProgramChildFavorite> earlierfavorites = new ArrayList<>();
                for (DBProgramChildFavorite favorite : favorites) {
                    // Each favourite is checked against the clock read at that moment. Example
                    // with todayBegin T: a save at T+1 h is today, and one at T-3 days is in the
                    // seven-day group. One at exactly T-7 days or earlier, or at T+24 h or later,
                    // lands in earlier.
                    long current = System.currentTimeMillis();
                    long save = favorite.savefavoritetime;
                    if (isWithinToday(current, save)) {
                        todayfavorites.add(favorite);
                    } else if (isWithinLastWeek(current, save)) {
                        sevendayfavorites.add(favorite);
                    } else {
                        earlierfavorites.add(favorite);
                    }
                }

                // Only non-empty buckets become groups, always in the order today, seven days,
                // earlier. With saves only from last month, groups holds one group at index 0.
                if (todayfavorites != null && todayfavorites.size() > 0) {
                    groups.add(new FavoriteGroup(todayfavorites, "今天"));
                }

                if (sevendayfavorites != null && sevendayfavorites.size() > 0) {
                    groups.add(new FavoriteGroup(sevendayfavorites, "7天内"));
                }
                if (earlierfavorites != null && earlierfavorites.size() > 0) {
                    groups.add(new FavoriteGroup(earlierfavorites, "更早"));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            hideLoading();
            if (groups != null && groups.size() > 0) {
                emptyText.setVisibility(View.GONE);
                deleteAllIcon.setVisibility(View.VISIBLE);
                deleteAllText.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                // New lists are created before the adapter is set, so the views recorded by
                // getView start from index 0 for this load.
                titleViews = new ArrayList<>();
                recyclerViews = new ArrayList<>();
                adapter = new FavoriteRowAdapter();
                contentView.setAdapter(adapter);
                // Asks for focus on the first favourite of the first row, after the delay inside
                // setRecyclerViewItemFocus.
                setRecyclerViewItemFocus(0, 0);
                timeLineLayout.removeAllViews();
                // One timeline entry per group, each itemHeight tall; only the first is marked as
                // first.
                for (int i = 0; i < groups.size(); i++) {
                    TimeLineView view = new TimeLineView(ActivityChildrenFav.this);
                    if (i == 0) view.setIsFirst(true);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemHeight);
                    view.setLayoutParams(params);
                    timeLineLayout.addView(view);
                }

                // With a single group, a second timeline entry with radius 0 is added, plus a
                // blank view of the same height in the list, so both columns hold two rows.
                if (groups.size() == 1) {
                    TimeLineView view = new TimeLineView(ActivityChildrenFav.this);
                    view.setRadius(0);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemHeight);
                    view.setLayoutParams(params);
                    timeLineLayout.addView(view);
                    View view0 = new View(ActivityChildrenFav.this);
                    view0.setLayoutParams(params);
                    contentView.addChildView(view0);
                }
            } else {
                showEmptyState();
            }

        }
    }

    private void loadFavorites() {
        new LoadFavoritesTask().execute();
    }

    class FavoriteGroup {
        List<DBProgramChildFavorite> favorites;
        String title;

        public FavoriteGroup(List<DBProgramChildFavorite> favorites, String title) {
            this.favorites = favorites;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public List<DBProgramChildFavorite> getFavorites() {
            return favorites;
        }
    }

    private boolean isWithinToday(long currentTime, long time) {
        boolean result = false;
        long offset = TimeZone.getDefault().getRawOffset();
        // todayBegin is the start of the current local day, computed with the zone's raw offset,
        // which excludes daylight saving. With an offset of 28,800,000 ms and the time now 10:00
        // UTC, it is 16:00 UTC the previous day. The window is half-open: [todayBegin, todayBegin
        // + 86,400,000).
        long todayBegin = (currentTime + offset) / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24) - offset;
        long todayEnd = todayBegin + (1000 * 60 * 60 * 24);
        if (time >= todayBegin && time < todayEnd) {
            result = true;
        }
        return result;
    }

    /**
     * Both bounds are exclusive: true only for times strictly between the start of today minus
     * seven days and the start of today. With todayBegin T, T-1 ms is in range and T-604,800,000
     * ms is not.
     */
    private boolean isWithinLastWeek(long currentTime, long time) {
        boolean result = false;
        long offset = TimeZone.getDefault().getRawOffset();
        long todayBegin = (currentTime + offset) / (1000 * 60 * 60 * 24) * (1000 * 60 * 60 * 24) - offset;
        long sevendayBegin = todayBegin - (1000 * 60 * 60 * 24) * 7;

        if (time < todayBegin && time > sevendayBegin) {
            result = true;
        }
        return result;
    }

    /**
     * Answers left and right focus searches with the root view and returns null for other
     * directions; initViews installs it on bodyLayout.
     */
    BlockLinearLayout.OnFocusSearchListener focusSearchListener = new BlockLinearLayout.OnFocusSearchListener() {
        @Override
        public View onFocusSearch(View rootView, int direction) {
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                return rootView;
            } else {
                return null;
            }
        }
    };
    /**
     * focusedRow is the view last given focus through onItemFocusChange, kept so its scale can be
     * reset. focusedIndex is the highlighted row, -1 for none. Only setTitleByIndex and the resets
     * in onResume and refresh change it.
     */
    int focusedPosition = -1;
    ViewGroup focusedRow = null;
    int focusedIndex = -1;

    /**
     * Lights the circle at selectedIndex and dims the one at focusedIndex, doing nothing when they
     * are equal. It does not update focusedIndex, so callers run it before setTitleByIndex.
     * Out-of-range indexes, including -1, give a null child and are skipped.
     */
    public void setLineByIndex(int selectedIndex) {
        if (selectedIndex != focusedIndex) {
            TimeLineView selectedView = (TimeLineView) timeLineLayout.getChildAt(selectedIndex);
            if (selectedView != null) {
                selectedView.setPaintCircleColor(LIGHT);
            }
            TimeLineView unselectedView = (TimeLineView) timeLineLayout.getChildAt(focusedIndex);
            if (unselectedView != null) {
                unselectedView.setPaintCircleColor(DARK);
            }
        }
    }

    public void setTitleByIndex(int selectedIndex, int position) {
        if (selectedIndex >= 0) {
            if (selectedIndex < titleViews.size()) {
                TextView selectedView = titleViews.get(selectedIndex);
                selectedView.setTextColor(Color.parseColor(LIGHT));
                // Shows the group title with a one-based position and the group size: row 0 at
                // position 2 with five favourites reads as the title followed by 3|5.
                selectedView.setText(groups.get(selectedIndex).getTitle() + " " + (position + 1) + "|" + groups.get(selectedIndex).getFavorites().size());
            }
        }
        // The old row's title goes back to gray without its counter, then selectedIndex becomes
        // focusedIndex. When the index is unchanged, only the counter text above is refreshed.
        if (selectedIndex != focusedIndex) {
            if (focusedIndex >= 0) {
                if (focusedIndex < titleViews.size()) {
                    TextView unselectedView = titleViews.get(focusedIndex);
                    unselectedView.setTextColor(getResources().getColor(R.color.gray_text));
                    unselectedView.setText(groups.get(focusedIndex).getTitle());
                }
            }
            focusedIndex = selectedIndex;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del_all_tv:
                showDeleteAllDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Only focus gain is handled. Moving to a view other than focusedRow first resets the old
     * one's scale. Then the line and title for the row are updated, line first because
     * setTitleByIndex overwrites focusedIndex.
     */
    @Override
    public void onItemFocusChange(ViewGroup rowView, int position, boolean hasFocus, int row) {
        if (hasFocus) {
            if (rowView != focusedRow) {
                resetItemScale(focusedRow);
            }
            focusedPosition = position;
            focusedRow = rowView;
            setLineByIndex(row);
            setTitleByIndex(row, position);
        }
    }

    /**
     * Hides the view's second child, if it has one, and returns the view to normal size. A null
     * view is ignored, as on the first focus when focusedRow is not yet set.
     */
    void resetItemScale(ViewGroup rowView) {
        if (rowView != null) {
            if (rowView.getChildAt(1) != null)
                rowView.getChildAt(1).setVisibility(View.GONE);
            rowView.setScaleX(1.0f);
            rowView.setScaleY(1.0f);
        }
    }
}
