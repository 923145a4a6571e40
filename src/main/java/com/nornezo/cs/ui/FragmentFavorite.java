/*
 * Favorites screen built on FragmentFavAndHisBase: each resume starts a FavoriteDataLoader on a
 * new thread, whose grouped rows come back through handler to iniData, which either builds one
 * horizontal RecyclerView row and a timeline marker per group through RowAdapter or shows an empty
 * message. Focus callbacks from each row's adapter drive the shared row highlight, and a
 * delete-all button with a confirm dialog clears the stored favorites. Pausing drops the row data
 * and row views, so the next resume rebuilds them.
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

import com.nornezo.cs.adapter.FavRecyclerAdapter;
import com.nornezo.cs.adapter.OnItemDeleteListener;
import com.nornezo.cs.adapter.OnItemFocusChangeListener;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.viewinterface.OnItemFocusChangeUIListener;
import com.nornezo.cs.widget.DialogHisFav;
import com.nornezo.cs.widget.HisFavListScrollView;
import com.nornezo.cs.widget.RowRecyclerView;
import com.nornezo.cs.widget.TimeLineView;

import java.util.List;

public class FragmentFavorite extends FragmentFavAndHisBase implements View.OnClickListener, View.OnFocusChangeListener {
    private TextView emptyText;
    private ImageView emptyImage;
    private FrameLayout emptyLayout;
    private LinearLayout contentLayout;
    private HisFavListScrollView scrollView;
    /**
     * Asked to take focus away from the list when it is empty, cleared, or left from its first
     * item.
     */
    OnItemFocusChangeUIListener focusChangeListener;
    private ImageView delAllImage;
    private TextView delAllText;

    public void setOnItemFocusChangeUIListener(OnItemFocusChangeUIListener onItemFocusChangeUIListener) {
        focusChangeListener = onItemFocusChangeUIListener;
    }

    /**
     * Created on the main thread, so loader results posted here reach iniData on that thread; one that
     * arrives when the fragment is no longer added is dropped, and the next resume loads again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isAdded()) {
                iniData((List<RowGroup>)msg.obj);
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
        delAllText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // Right, left or down from delete-all move focus into the first row; other
                    // keys keep default handling.
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                            || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
        // Passing -1 to both clears any highlight; setTitleByIndex does nothing yet because
        // mRowData is still the empty list made in onCreateView.
        setLineByIndex(-1);
        setTitleByIndex(-1, -1);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads favorites on every resume, then unscales the last focused item and forgets it.
        db();
        viewGroupReset(viewGroup);
        viewGroup = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Row data and favorite row views are dropped while paused and rebuilt from the reload
        // started in onResume.
        mRowData.clear();
        recyclerViewsFav.clear();
    }

    protected void iniData(List<RowGroup> rowGroup) {
        int height = (int) getResources().getDimension(R.dimen.d_303dp);
        // The delivered list itself becomes the row data read by the adapter and the title code.
        mRowData = rowGroup;
        if (mRowData != null && mRowData.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            RowAdapter rowAdapter = new RowAdapter();
            // Old row views are cleared so that only rows built by the new adapter are kept.
            recyclerViewsFav.clear();
            scrollView.setAdapter(rowAdapter);
        } else {
            if (focusChangeListener != null) {
                // With no rows, focus is handed off before the empty state is shown.
                focusChangeListener.onItemRequestFocus();
            }
            recyclerViewsFav.clear();
            emptyText.setText("您还没有收藏记录，快去添加吧！");
            emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite));
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }
    public void removeAllViews() {
        if (scrollView != null) {
            scrollView.removeAllViews();
        }
    }

    /**
     * 在后台线程读取收藏记录，结果经 handler 回到主线程
     */
    public void db() {
        // Each call starts a separate thread, and results are applied in the order their messages
        // arrive.
        new Thread(new FavoriteDataLoader(this)).start();
    }

    private class RowAdapter extends HisFavListScrollView.Adapter {
        @Override
        public View getContainerView(int i) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_his_fav_row_layout, null);
            // Each row gets its group's items plus its row index and the total row count.
            FavRecyclerAdapter recyclerAdapter = new FavRecyclerAdapter(getActivity(), mRowData.get(i).getItems(),i,mRowData.size());
            recyclerAdapter.setOnItemFocusChangeListener(new OnItemFocusChangeListener() {
                @Override
                public void onItemFocusChange(ViewGroup viewGroup, int index,boolean isFocus,int selectedIndex) {
                    // On focus, a different previously focused item is unscaled first and this one
                    // remembered; the line is set before the title because setTitleByIndex stores
                    // the index that setLineByIndex compares against.
                    if(isFocus){
                        if (FragmentFavorite.this. viewGroup != viewGroup) {
                            viewGroupReset(FragmentFavorite.this. viewGroup);
                        }
                        FragmentFavorite.this. viewGroup = viewGroup;
                        setLineByIndex(selectedIndex);
                        setTitleByIndex(selectedIndex,index);
                    }
                }

                @Override
                public void onFirstItemFocusLeft() {
                    // Leaving the first item unscales the remembered item and hands focus out of
                    // the list.
                    viewGroupReset(viewGroup);
                    focusChangeListener.onItemRequestFocus();
                }

                @Override
                public void onItemFocusDown() {

                }
            });
            recyclerAdapter.setOnItemClickListener(new OnItemDeleteListener() {
                @Override
                public void onItemDelete(int position,int selectedIndex) {
                    // After a delete, focus returns to the same position in the same row once the
                    // 200 ms delay has passed.
                    setRecyclerViewFavItemFocus(selectedIndex,position);
                }

                @Override
                public void onAllItemDelete() {
                    // When a row loses its last item, the whole list is reloaded so the groups are
                    // rebuilt.
                    refresh();
                }
            });

            RowRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
            recyclerView.setDelta_dx((int) getResources().getDimension(R.dimen.d_205dp));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
            recyclerView.setAdapter(recyclerAdapter);

            TextView title = view.findViewById(R.id.tv_title);
            title.setText(mRowData.get(i).getTitle());

            // Registered so requestFocus and the delayed item focus can find this row, and so the
            // title can be recolored by index.
            recyclerViewsFav.add(recyclerView);
            titlesHis.add(title);
            return view;
        }

        @Override
        public View getTimelineView(int i) {
            TimeLineView lineView = new TimeLineView(getActivity());
            // Only the first marker is flagged as first.
            if(i == 0)
                lineView.setIsFirst(true);
            timeLineView.add(lineView);
            return lineView;
        }

        @Override
        public int getCount() {
            return mRowData.size();
        }
    }

    public boolean requestFocus() {
        if (recyclerViewsFav != null && recyclerViewsFav.size() > 0) {
            // With more than one laid-out child, focuses the child at index 1, otherwise the
            // RecyclerView itself; returns false when no row exists.
            if (recyclerViewsFav.get(0).getChildCount() > 1) {
                recyclerViewsFav.get(0).getChildAt(1).requestFocus();
            } else {
                recyclerViewsFav.get(0).requestFocus();
            }
            return true;
        }
        return  false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.del_all_tv) {
            showDeleteAllDialog();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.del_all_tv) {
            if (hasFocus) {
                // Moving onto delete-all unscales the focused item and clears the row highlight by
                // selecting -1.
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
        builder.setMessage("确定删除所有收藏记录？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming deletes all stored favorites, clears the local rows and shows the
                // empty state directly instead of reloading.
                dialog.dismiss();
                recyclerViewsFav.clear();
                mRowData.clear();
                FavAndHisModule.getInstance().deleteAllFavorite();
                focusChangeListener.onItemRequestFocus();
                emptyText.setText("您还没有收藏记录，快去添加吧！");
                emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_favorite));
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling returns focus to the delete-all button.
                delAllText.requestFocus();
            }
        });
        builder.create().show();
    }
    public void refresh(){
        // Same reload as onResume: a new background load whose result replaces the rows.
        db();
    }
}
