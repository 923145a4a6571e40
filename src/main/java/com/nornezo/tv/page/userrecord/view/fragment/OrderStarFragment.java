/*
 * Shows ordered stars in a four-column focus grid with wider spacing than the other record grids.
 * When the global retry flag turns true, the list is reloaded from RecordStore and posted into the
 * view model's star LiveData. A null or empty reload also makes a UserRecordActivity host run
 * setDelAllUI. The LiveData observer either fills the adapter or shows the 我的订阅 empty state and
 * posts 0 to the delete state.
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
import com.nornezo.tv.model.DBOrderStar;
import com.nornezo.tv.page.channel.widget.FocusGridlayoutManager;
import com.nornezo.tv.page.userrecord.adapter.OrderStarAdapter;
import com.nornezo.tv.page.userrecord.view.activity.UserRecordActivity;

import java.util.List;

public class OrderStarFragment extends MyBaseFragment {
    /**
     * Holds the last list received, including a null or empty one.
     */
    List<DBOrderStar> dbOrderStarList;

    @Override
    protected void setViewStyle() {
        // Four spans per row instead of the five used by the other record grids.
        mgr = new FocusGridlayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(mgr);
        mgr.setViewGroup(recyclerView);
        baseAdapter = new OrderStarAdapter(this, mModel);
        recyclerView.setAdapter(baseAdapter);
        // Both left and right get d_33dp, so two neighbouring items are separated by twice that
        // width, with d_30dp below each.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //设置右边的间距
                outRect.right = OrderStarFragment.this.getResources().getDimensionPixelSize(R.dimen.d_33dp);
                outRect.left = OrderStarFragment.this.getResources().getDimensionPixelSize(R.dimen.d_33dp);
                outRect.bottom = OrderStarFragment.this.getResources().getDimensionPixelSize(R.dimen.d_30dp);
            }
        });
    }

    @Override
    protected void setListObserve() {

        BooleanStates.getRetryFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                // Only true reloads, and false is ignored.
                if (flag){
                    List<DBOrderStar> list = RecordStore.getInstance().getOrderStarList();
                    if (list == null || list.size() == 0) {
                        if (getActivity() instanceof UserRecordActivity) {
                            ((UserRecordActivity) getActivity()).setDelAllUI();
                        }
                    }
                    // postValue defers delivery to the main thread, so the observer below runs
                    // after this callback.
                    mModel.getmOrderStarList().postValue(list);
                }
            }
        });







        mModel.getmOrderStarList().observe(this, new Observer<List<DBOrderStar>>() {
            @Override
            public void onChanged(List<DBOrderStar> dbOrderStarList) {
                // A non-empty list shows the grid and replaces adapter data. Null or empty shows
                // the empty state, hides the top manage bar and posts 0 to the shared delete
                // state.
                if (dbOrderStarList != null && dbOrderStarList.size() != 0) {
                    Log.d("echo", "OrderProgramFragment，更新adapter");
                    OrderStarFragment.this.dbOrderStarList = dbOrderStarList;
                    setDefaultBg();
                    baseAdapter.setData(dbOrderStarList);
                } else {
                    setNoContentgBg("我的订阅", R.drawable.my_order_star_default_bg);
                    OrderStarFragment.this.dbOrderStarList = dbOrderStarList;
                    mModel.getIsDel().postValue(0);
                }
            }
        });
    }
}
