/*
 * Shows the watch history in a five-column focus grid. The list is reloaded from RecordStore when
 * the global loading flag turns true and posted to the view model's history LiveData. Whatever
 * that LiveData delivers is then rendered. Unlike its sibling fragments, a non-empty update also
 * moves focus back to the first item when the grid already has focus and the delete state is not
 * 1. The fragment keeps no copy of the list.
 */
package com.nornezo.tv.page.userrecord.view.fragment;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.manage.BooleanStates;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBHistory;
import com.nornezo.tv.page.channel.widget.FocusGridlayoutManager;
import com.nornezo.tv.page.userrecord.adapter.HisAdapter;
import com.nornezo.tv.page.userrecord.view.activity.UserRecordActivity;

import java.util.List;

public class HisFragment extends MyBaseFragment {
    @Override
    protected void setViewStyle() {
        //设置Adapter,layoutManager
        mgr = new FocusGridlayoutManager(getActivity(), 5);
        // The adapter receives both the fragment and the shared model, so its items can read the
        // delete state.
        mgr.setViewGroup(recyclerView);
        recyclerView.setLayoutManager(mgr);
        baseAdapter = new HisAdapter(this, mModel);
        recyclerView.setAdapter(baseAdapter);
        // Each item gets d_24dp on its right and d_18dp below.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //设置右边的间距
                outRect.right = HisFragment.this.getResources().getDimensionPixelSize(R.dimen.d_24dp);
                outRect.bottom = HisFragment.this.getResources().getDimensionPixelSize(R.dimen.d_18dp);
            }
        });
    }

    @Override
    protected void setListObserve() {
        BooleanStates.getLoadingFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                // Only true triggers a reload. A UserRecordActivity host is told through
                // setDelAllUI when history is null or empty, and the list is then posted so the
                // observer below runs on the main thread afterwards.
                if (flag){
                    List<DBHistory> list = RecordStore.getInstance().getHistoryList();
                    Log.d("echo", "全局观察历史记录数据库状态改变=========="+ flag);
                    if (getActivity() instanceof UserRecordActivity) {
                        if (list == null || list.size() == 0) {
                                ((UserRecordActivity) getActivity()).setDelAllUI();
                        }
                    }
                    mModel.getmHisList().postValue(list);
                }
            }
        });
        mModel.getmHisList().observe(this, new Observer<List<DBHistory>>() {
            @Override
            public void onChanged(@Nullable List<DBHistory> list) {
                Log.d("echo", "单页面观察历史记录列表有更新=====");
                // Non-empty lists show the grid and replace the adapter's data.
                if (list!=null&&list.size()!=0){
                    setDefaultBg();
                    Log.d("echo", "收取消息更新历史记录UI");
                    baseAdapter.setData(list);
                    // The focus jump is skipped while delStatus is 1 or when focus is elsewhere on
                    // the page, so a delete pass or other navigation is not interrupted.
                    if (delStatus != 1 && recyclerView.hasFocus()) {
                        recyclerView.scrollToPosition(0);
                        // The 100 ms delay lets the layout create the view for position 0 after
                        // the scroll. If that view or the layout manager is still null, nothing is
                        // focused.
                        recyclerView.postDelayed(()->{
                            if (recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager().findViewByPosition(0) != null) {
                                recyclerView.getLayoutManager().findViewByPosition(0).requestFocus();
                            }
                        }, 100);
                    }
                }else {
                    // Null or empty shows the 我的历史 empty state and posts 0 to the shared delete
                    // state.
                    setNoContentgBg("我的历史", R.drawable.my_history_default_bg);
                    mModel.getIsDel().postValue(0);
                }
            }
        });
    }
}
