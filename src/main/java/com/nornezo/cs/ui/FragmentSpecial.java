/*
 * Shows subscription records as rows of horizontal lists beside timeline markers, driven by D-pad
 * focus. Each resume calls db, which starts a thread running SpecialDataLoader. Its grouped result
 * reaches iniData through handler, which then shows either the empty layout or a new RowAdapter.
 * RowAdapter builds each row and appends its list, title and timeline view to lists shared with
 * the base class, so iniData clears those lists first. The field viewGroup tracks the row group
 * that last gained focus, and it is reset when focus moves elsewhere.
 */
package com.nornezo.cs.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.adapter.OnItemDeleteListener;
import com.nornezo.cs.adapter.OnItemFocusChangeListener;
import com.nornezo.cs.adapter.SpeRecyclerAdapter;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.viewinterface.OnItemFocusChangeUIListener;
import com.nornezo.cs.widget.DialogHisFav;
import com.nornezo.cs.widget.HisFavListScrollView;
import com.nornezo.cs.widget.RowRecyclerView;
import com.nornezo.cs.widget.TimeLineView;

import java.util.List;

public class FragmentSpecial extends FragmentFavAndHisBase implements View.OnClickListener, View.OnFocusChangeListener {

    private HisFavListScrollView listView;
    private TextView emptyText;
    private ImageView emptyImage;
    private FrameLayout emptyLayout;
    private ImageView delAllImage;
    private TextView delAllText;
    private LinearLayout contentLayout;
    /**
     * Set by the owner. It is asked to take focus when there is no data, after delete-all is
     * confirmed, and when focus leaves a row's first item.
     */
    OnItemFocusChangeUIListener focusListener;
    /**
     * Refers only to the row list built last; every row list is also appended to recyclerViewsSpe.
     */
    private RowRecyclerView rowRecyclerView;

    public FragmentSpecial() {
    }


    public void setOnItemFocusChangeUIListener(OnItemFocusChangeUIListener listener) {
        this.focusListener = listener;
    }

    /**
     * Uses the no-argument Handler, so it binds to the Looper of the thread that builds the
     * fragment. SpecialDataLoader.deliver posts here from its worker thread, so iniData and its
     * view changes run on this Handler's thread. A result that arrives when the fragment is no
     * longer added is dropped; the next resume loads again.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (isAdded()) {
                iniData((List<RowGroup>) msg.obj);
            }
        }
    };

    @Override
    protected View doCreate(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragemnt_history, null);
        listView = rootView.findViewById(R.id.content_view);
        emptyText = rootView.findViewById(R.id.tx_no_content);
        emptyImage = rootView.findViewById(R.id.iv_no_content);
        emptyLayout = rootView.findViewById(R.id.fl_no_content);
        delAllImage = rootView.findViewById(R.id.del_all_iv);
        delAllText = rootView.findViewById(R.id.del_all_tv);
        contentLayout = rootView.findViewById(R.id.ll_content);
        delAllText.setOnClickListener(this);
        delAllText.setOnFocusChangeListener(this);
        delAllText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On key down, right, left and down move focus into the first row. These keys are
                // consumed even when no row exists, so they then do nothing; up and key-up events
                // keep default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ) {
                        requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
        setLineByIndex(-1);
        setTitleByIndex(-1,-1);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes to the stored records made while the page was away
        // appear when it returns.
        db();
        // The group focused before the pause is reset and dropped, so later focus changes do not
        // compare against it.
        viewGroupReset(viewGroup);
        viewGroup = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Row data and row lists are emptied while paused, so requestFocus returns false until the
        // next load builds rows again.
        mRowData.clear();
        recyclerViewsSpe.clear();
    }

    /**
     * Focuses the first row built: its child at index 1 when the row has more than one child laid
     * out, otherwise the row list itself. For example, a row showing 4 items focuses its second
     * item, and a row with 1 item focuses the list. Returns false when no row exists.
     */
    public boolean requestFocus() {
        if (recyclerViewsSpe != null && recyclerViewsSpe.size() > 0) {
            if (recyclerViewsSpe.get(0).getChildCount() > 1) {
                recyclerViewsSpe.get(0).getChildAt(1).requestFocus();
            } else {
                recyclerViewsSpe.get(0).requestFocus();
            }
            return true;
        } else{
            return false;
        }
    }

    /**
     * Receives the loader's rows on the handler's thread. A null or empty list counts as no
     * records: focus goes to the owner and the empty layout replaces the content.
     */
    protected void iniData(List<RowGroup> data) {
        getResources().getDimension(R.dimen.d_303dp);

        mRowData = data;
        if (mRowData == null || mRowData.size() <= 0) {
            if(focusListener != null){
                focusListener.onItemRequestFocus();
            }
            recyclerViewsSpe.clear();
            emptyText.setText("您还没有订阅记录，快去添加吧！");
            emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_special));
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            RowAdapter adapter = new RowAdapter();
            // These shared lists must be emptied before setAdapter, because building rows appends
            // to them again; otherwise index 0 would still point at a row from the earlier load.
            recyclerViewsSpe.clear();
            titlesHis.clear();
            timeLineView.clear();
            listView.setAdapter(adapter);
        }
    }

    /**
     * Each position maps to one RowGroup in mRowData, and getCount reads its size at call time.
     */
    private class RowAdapter extends HisFavListScrollView.Adapter {

        @Override
        public View getContainerView(final int position) {
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_his_fav_row_layout, null);
            // Each row adapter gets the row's items, its own position and the total row count.
            SpeRecyclerAdapter adapter = new SpeRecyclerAdapter(getActivity(), mRowData.get(position).getItems(),
                    position, mRowData.size());
            adapter.setOnItemFocusChangeListener(new OnItemFocusChangeListener() {
                @Override
                public void onItemFocusChange(ViewGroup viewGroup, int index, boolean hasFocus, int row) {
                    // Only focus gain is handled. When focus enters a different row group, the old
                    // group is reset before viewGroup is replaced; then the line and title follow
                    // the focused row and item index.
                    if (hasFocus) {
                        if(FragmentSpecial.this.viewGroup != viewGroup){
                            //重置上一组的UI，重置上一个焦点
                            viewGroupReset(FragmentSpecial.this.viewGroup);
                        }
                        FragmentSpecial.this.viewGroup  = viewGroup;
                        setLineByIndex(row);
                        setTitleByIndex(row,index);
                    }

                }

                @Override
                public void onFirstItemFocusLeft() {
                    // Leaving the first item resets the focused group and hands focus to the
                    // owner.
                    viewGroupReset(FragmentSpecial.this.viewGroup);
                    focusListener.onItemRequestFocus();
                }

                @Override
                public void onItemFocusDown() {

                }
            });

            adapter.setOnItemClickListener(new OnItemDeleteListener() {
                @Override
                public void onItemDelete(int rowIndex, int childIndex) {
                    setRecyclerViewSpeItemFocus(childIndex,rowIndex);
                }

                @Override
                public void onAllItemDelete() {
                    // Reloads from storage rather than editing the rows already loaded.
                    refresh();
                }

            });

            rowRecyclerView = (RowRecyclerView) row.findViewById(R.id.recyclerview);
            rowRecyclerView.setDelta_dx((int) getResources().getDimension(R.dimen.d_204dp));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rowRecyclerView.setLayoutManager(layoutManager);
            rowRecyclerView.setAdapter(adapter);
            TextView title = row.findViewById(R.id.tv_title);
            title.setText(mRowData.get(position).getTitle());

            // Appended in build order together with the title, so recyclerViewsSpe and titlesHis
            // stay index-aligned, and index 0 is the first row built, which requestFocus uses.
            recyclerViewsSpe.add(rowRecyclerView);
            titlesHis.add(title);

            return row;
        }

        @Override
        public View getTimelineView(final int position) {
            TimeLineView timeLineView = new TimeLineView(getActivity());
            // Only the timeline for position 0 is marked first.
            if (position == 0)
                timeLineView.setIsFirst(true);
            FragmentSpecial.this.timeLineView.add(timeLineView);
            return timeLineView;
        }

        @Override
        public int getCount() {
            return mRowData.size();
        }
    }

    public void removeAllViews() {
        if (listView != null) {
            listView.removeAllViews();
        }
    }

    public void db() {
        // Each call starts a new thread. If two loads overlap, each result reaches iniData and the
        // one delivered last is shown.
        Thread thread = new Thread(new SpecialDataLoader(this));
        thread.start();
    }

    @Override
    public void onClick(View view) {
         if(view.getId() == R.id.del_all_tv){
             showDeleteAllDialog();
         }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(view.getId() == R.id.del_all_tv){
            // Gaining focus clears the row highlight and indexes, swaps the label text and selects
            // the icon. Losing focus restores the label and pulls focus into the first row, if
            // there is one.
            if(hasFocus){
                viewGroupReset(viewGroup);
                setLineByIndex(-1);
                setTitleByIndex(-1, -1);
                delAllText.setText("按OK键清空");
                delAllImage.setSelected(true);
            }else{
                delAllText.setText("全部删除");
                delAllImage.setSelected(false);
                requestFocus();
            }
        }
    }

    private void showDeleteAllDialog() {
        DialogHisFav.Builder builder = new DialogHisFav.Builder(getActivity());
        builder.setMessage("确定删除所有订阅记录？");
        // Confirming clears the loaded rows and all stored subscriptions, then shows the empty
        // layout directly instead of reloading. Cancelling returns focus to the delete-all text.
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        recyclerViewsSpe.clear();
                        mRowData.clear();
                        FavAndHisModule.getInstance().deleteAllSpecial();
                        focusListener.onItemRequestFocus();
                        emptyText.setText("您还没有订阅记录，快去添加吧！");
                        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_special));
                        emptyLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);

                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delAllText.requestFocus();
                    }
                });
        builder.create().show();
    }

    /**
     * Same as db: starts a fresh background load.
     */
    public void refresh() {
        db();
    }

}
