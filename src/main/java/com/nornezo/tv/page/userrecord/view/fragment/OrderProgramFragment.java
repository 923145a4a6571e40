/*
 * Shows ordered programs in a five-column focus grid, following the same reload-and-render pattern
 * as the other record fragments. The global visible flag turning true triggers a read of
 * RecordStore's ordered-program list, which is posted into the view model's LiveData. An observer
 * on that LiveData then either fills the adapter or shows the empty state and resets the delete
 * state to 0. A null or empty reload also asks a UserRecordActivity host to run setDelAllUI.
 */
package com.nornezo.tv.page.userrecord.view.fragment;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.manage.BooleanStates;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBOrderProgram;
import com.nornezo.tv.page.channel.widget.FocusGridlayoutManager;
import com.nornezo.tv.page.userrecord.adapter.OrderProgramAdapter;
import com.nornezo.tv.page.userrecord.view.activity.UserRecordActivity;

import java.util.List;

public class OrderProgramFragment extends MyBaseFragment {
    /**
     * Holds the last list received, including a null or empty one.
     */
    List<DBOrderProgram> dbOrderProgramList;

    @Override
    protected void setViewStyle() {
        // Here the manager is set on the RecyclerView before setViewGroup, which is the reverse of
        // the favorite and history fragments.
        mgr = new FocusGridlayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(mgr);
        mgr.setViewGroup(recyclerView);
        baseAdapter = new OrderProgramAdapter(this, mModel);
        recyclerView.setAdapter(baseAdapter);
        // Each item gets d_24dp on its right and d_18dp below.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //设置右边的间距
                outRect.right = OrderProgramFragment.this.getResources().getDimensionPixelSize(R.dimen.d_24dp);
                outRect.bottom = OrderProgramFragment.this.getResources().getDimensionPixelSize(R.dimen.d_18dp);
            }
        });
    }

    @Override
    protected void setListObserve() {
        BooleanStates.getVisibleFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                // Only true reloads, and false leaves the grid as it is.
                if (flag){
                    List<DBOrderProgram> list = RecordStore.getInstance().getOrderProgramList();
                    if (list == null || list.size() == 0) {
                        if (getActivity() instanceof UserRecordActivity) {
                            ((UserRecordActivity) getActivity()).setDelAllUI();
                        }
                    }

                    // Posting rather than setting defers the render to the main thread's next
                    // pass.
                    mModel.getmOrderProgramList().postValue(list);
                }
            }
        });



        mModel.getmOrderProgramList().observe(this, new Observer<List<DBOrderProgram>>() {
            @Override
            public void onChanged(List<DBOrderProgram> dbOrderProgramList) {
                // A non-empty list replaces adapter data. Null or empty shows the 我的预约 empty
                // state, hides the top manage bar and posts 0 so the base observer refreshes the
                // adapter with false unless the state was already 0.
                if (dbOrderProgramList != null && dbOrderProgramList.size() != 0) {
                    Log.d("echo", "OrderProgramFragment，更新adapter");
                    OrderProgramFragment.this.dbOrderProgramList = dbOrderProgramList;
                    setDefaultBg();
                    baseAdapter.setData(dbOrderProgramList);

                } else {
                    setNoContentgBg("我的预约", R.drawable.my_order_program_default_bg);
                    OrderProgramFragment.this.dbOrderProgramList = dbOrderProgramList;
                    mModel.getIsDel().postValue(0);
                }
            }
        });
    }
}
