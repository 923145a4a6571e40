/*
 * Shows the watch history as rows of today, this week and older, loaded off the main thread.
 * onResume calls db, which runs HistoryDataLoader on a new thread. Its loadData reads the
 * DBProgramHistory table ordered by savehistorytime, partition sorts each record into one of the
 * three lists, and deliver posts the resulting RowGroup list to handler. handler calls iniData,
 * which shows the rows or the empty state. RowAdapter builds each row's horizontal RecyclerView,
 * title and timeline and records them in the base class's lists; HistoryItemAdapter builds the
 * cards and tracks the focused one in viewGroup. The delete-all button clears the whole table
 * after a confirmation dialog.
 */
package com.nornezo.cs.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.db.model.DBProgramHistory;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.viewinterface.OnItemFocusChangeUIListener;
import com.nornezo.cs.widget.DialogHisFav;
import com.nornezo.cs.widget.HisFavListScrollView;
import com.nornezo.cs.widget.RowRecyclerView;
import com.nornezo.cs.widget.TimeLineView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 观看历史（个人中心的历史页）：按今天、7天内、更早分行，点击按节目类型打开详情或播放，可全部删除
 */
public class FragmentHistory extends FragmentFavAndHisBase implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "FragmentHistory";
    private TextView emptyText;
    private ImageView emptyImage;
    private FrameLayout emptyLayout;
    private LinearLayout contentLayout;
    private HisFavListScrollView scrollView;
    /**
     * Told through onItemRequestFocus when the history turns out empty or is cleared, so the
     * fragment has no item to focus.
     */
    OnItemFocusChangeUIListener focusChangeListener;
    private ImageView delAllImage;
    private TextView delAllText;

    public void setOnItemFocusChangeUIListener(OnItemFocusChangeUIListener onItemFocusChangeUIListener) {
        focusChangeListener = onItemFocusChangeUIListener;
    }

    /**
     * Receives the RowGroup list from the loader thread. The isAdded check drops a result that
     * arrives after the fragment was detached.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isAdded()) {
                iniData((List<RowGroup>) msg.obj);
            }
        }
    };

    @Override
    protected View doCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragemnt_history, null);
        scrollView = view.findViewById(R.id.content_view);
        emptyText = view.findViewById(R.id.tx_no_content);
        emptyImage = view.findViewById(R.id.iv_no_content);
        emptyLayout = view.findViewById(R.id.fl_no_content);
        delAllImage = view.findViewById(R.id.del_all_iv);
        delAllText = view.findViewById(R.id.del_all_tv);
        contentLayout = view.findViewById(R.id.ll_content);
        delAllText.setOnClickListener(this);
        delAllText.setOnFocusChangeListener(this);
        // D-pad right, left or down on the delete-all button moves focus to the first history
        // card. The key is consumed even when there is no row to focus.
        delAllText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    requestFocus();
                    return true;
                }
                return false;
            }
        });
        // -1 means no row line and no title are highlighted before any card gets focus.
        setLineByIndex(-1);
        setTitleByIndex(-1, -1);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so records saved while away appear; the enlarged card is reset
        // and forgotten because the rows are rebuilt.
        db();
        viewGroupReset(viewGroup);
        viewGroup = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the row data and row views while paused; the next onResume rebuilds them.
        mRowData.clear();
        recyclerViewsHis.clear();
    }

    /**
     * Replaces the row data. When there are rows, recyclerViewsHis is emptied before the new
     * adapter is set, because getContainerView appends to it. A null or empty list notifies the
     * listener and shows the empty state.
     */
    protected void iniData(List<RowGroup> rowGroup) {
        mRowData = rowGroup;
        if (mRowData != null && mRowData.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            recyclerViewsHis.clear();
            scrollView.setAdapter(new RowAdapter());
        } else {
            if (focusChangeListener != null) {
                focusChangeListener.onItemRequestFocus();
            }
            showEmpty();
        }
    }

    private void showEmpty() {
        recyclerViewsHis.clear();
        emptyText.setText("您还没有观看记录，快去看看吧！");
        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_history));
        emptyLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    /** 在后台线程读取历史记录（新的在前），结果经 handler 回到主线程 */
    public void db() {
        new Thread(new HistoryDataLoader()).start();
    }

    public void refresh() {
        db();
    }

    /** 第一行可聚焦时把焦点给它，没有行时返回false */
    public boolean requestFocus() {
        // Focuses the first card of the first row. If that row has no child views yet, the row
        // itself is focused. Returns true whenever any row exists.
        if (recyclerViewsHis != null && recyclerViewsHis.size() > 0) {
            if (recyclerViewsHis.get(0).getChildCount() > 0) {
                recyclerViewsHis.get(0).getChildAt(0).requestFocus();
            } else {
                recyclerViewsHis.get(0).requestFocus();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.del_all_tv) {
            showDeleteAllDialog();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.del_all_tv) {
            if (hasFocus) {
                // While the delete-all button has focus, the last focused card is reset and no row
                // or title stays highlighted.
                viewGroupReset(viewGroup);
                setLineByIndex(-1);
                setTitleByIndex(-1, -1);
                delAllText.setText("按OK键清空");
                delAllImage.setSelected(true);
            } else {
                delAllText.setText("全部删除");
                delAllImage.setSelected(false);
            }
        }
    }

    private void showDeleteAllDialog() {
        DialogHisFav.Builder builder = new DialogHisFav.Builder(getActivity());
        builder.setMessage("确定删除所有观看记录？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The in-memory rows are cleared and the empty state is shown even if clearing the
                // table throws; the exception is only logged.
                mRowData.clear();
                try {
                    DBManage.clearTable(DBProgramHistory.class);
                } catch (SQLException e) {
                    WLog.e(TAG, "delete history error: " + e);
                }
                if (focusChangeListener != null) {
                    focusChangeListener.onItemRequestFocus();
                }
                showEmpty();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // On cancel, focus goes back to the delete-all button, which opened the dialog.
                delAllText.requestFocus();
            }
        });
        builder.create().show();
    }

    /** 与首页“观看历史”相同：类型1、3打开详情，4打开付费片详情，0打开播放页 */
    void openHistory(DBProgramHistory history) {
        AppUtil.playEnter = "观看历史";
        if (1 == history.showType || 3 == history.showType) {
            IntentMap.startIntent(getActivity(), null, null, history.detailUrl, ActivityNewDetail.class);
        } else if (4 == history.showType) {
            IntentMap.startIntent(getActivity(), null, null, history.detailUrl, AcitivityQqbDetail.class);
        } else if (0 == history.showType) {
            IntentMap.startIntent(getActivity(), null, null, history.detailUrl, ActivityPlayer.class);
        }
    }

    private class HistoryDataLoader extends DataLoader<DBProgramHistory> {
        @Override
        List<DBProgramHistory> loadData() {
            try {
                // Passes false as the order flag on savehistorytime. A SQLException gives an empty
                // list, so the empty state is shown.
                return DBManage.queryAndOrder(DBProgramHistory.class, "savehistorytime", false);
            } catch (SQLException e) {
                WLog.e(TAG, "read history error: " + e);
                return new ArrayList<DBProgramHistory>();
            }
        }

        @Override
        void partition(List<DBProgramHistory> src, List<DBProgramHistory> today, List<DBProgramHistory> thisWeek, List<DBProgramHistory> history) {
            for (DBProgramHistory item : src) {
                if (isToday(item.savehistorytime)) {
                    today.add(item);
                } else if (isThisWeek(item.savehistorytime)) {
                    thisWeek.add(item);
                } else {
                    history.add(item);
                }
            }
        }

        @Override
        void deliver(List<RowGroup> delivered) {
            // Message.obtain(handler) sets handler as the target, so sendToTarget queues the list
            // on handler's thread.
            Message msg = Message.obtain(handler);
            msg.obj = delivered;
            msg.sendToTarget();
        }
    }

    private class RowAdapter extends HisFavListScrollView.Adapter {
        @Override
        public View getContainerView(int i) {
            // Each call appends to recyclerViewsHis and titlesHis, so their indexes match row
            // indexes only when each row is built once, in order, after the clear in iniData.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_his_fav_row_layout, null);
            RowRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(new HistoryItemAdapter(mRowData.get(i).getItems(), i));
            TextView title = view.findViewById(R.id.tv_title);
            title.setText(mRowData.get(i).getTitle());
            recyclerViewsHis.add(recyclerView);
            titlesHis.add(title);
            return view;
        }

        @Override
        public View getTimelineView(int i) {
            TimeLineView lineView = new TimeLineView(getActivity());
            // Only the first row's timeline is marked as first.
            if (i == 0)
                lineView.setIsFirst(true);
            timeLineView.add(lineView);
            return lineView;
        }

        @Override
        public int getCount() {
            return mRowData.size();
        }
    }

    /** 一行的历史：海报与片名，聚焦时放大并显示边框（子视图1） */
    private class HistoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<DBProgramHistory> items;
        private final int rowIndex;

        HistoryItemAdapter(List<DBProgramHistory> items, int rowIndex) {
            this.items = items;
            this.rowIndex = rowIndex;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The card is built in code: a 180×250 dp poster and a one-line name cut off with an
            // ellipsis form child 0, and a translucent amber overlay covering the whole card is
            // child 1, hidden until focus.
            float density = getResources().getDisplayMetrics().density;
            FrameLayout item = new FrameLayout(parent.getContext());
            item.setFocusable(true);
            LinearLayout content = new LinearLayout(parent.getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            SimpleDraweeView picture = new SimpleDraweeView(parent.getContext());
            picture.getHierarchy().setPlaceholderImage(R.color.poster_placeholder);
            content.addView(picture, new LinearLayout.LayoutParams((int) (180 * density), (int) (250 * density)));
            TextView name = new TextView(parent.getContext());
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            content.addView(name, new LinearLayout.LayoutParams((int) (180 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
            item.addView(content);
            View border = new View(parent.getContext());
            border.setBackgroundColor(Color.argb(80, 255, 202, 40));
            border.setVisibility(View.GONE);
            item.addView(border, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            int margin = (int) (12 * density);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            item.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final DBProgramHistory history = items.get(position);
            // Relies on the tree built in onCreateViewHolder: child 0 is the content column, whose
            // children 0 and 1 are the poster and the name.
            ViewGroup content = (ViewGroup) ((ViewGroup) holder.itemView).getChildAt(0);
            FrescoImageFetcherModule.getInstance().attachImage(history.programPic, (SimpleDraweeView) content.getChildAt(0));
            ((TextView) content.getChildAt(1)).setText(history.programName);
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    ViewGroup group = (ViewGroup) v;
                    if (hasFocus) {
                        // When focus moves to another card, the previously focused card is reset
                        // before this one is recorded, shown with its overlay and scaled to 1.1.
                        if (viewGroup != group) {
                            viewGroupReset(viewGroup);
                        }
                        viewGroup = group;
                        group.getChildAt(1).setVisibility(View.VISIBLE);
                        group.setScaleX(1.1f);
                        group.setScaleY(1.1f);
                        setLineByIndex(rowIndex);
                        // getAdapterPosition gives the holder's current position rather than the
                        // position captured when it was bound.
                        setTitleByIndex(rowIndex, holder.getAdapterPosition());
                    } else {
                        viewGroupReset(group);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHistory(history);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
