/*
 * Shows stored favorites in a five-column focus grid and switches between the grid and an
 * empty-state background as the shared favorite list changes. When the global error flag turns
 * true, the list is reloaded from RecordStore and posted into the view model's favorite LiveData.
 * A second observer on that LiveData then fills the adapter, or shows the empty state and posts 0
 * to the delete state. The adapter is created in setViewStyle, which the base class calls before
 * setListObserve, so it exists when a list arrives.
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
import com.nornezo.tv.model.DBFavorite;
import com.nornezo.tv.page.channel.widget.FocusGridlayoutManager;
import com.nornezo.tv.page.userrecord.adapter.FavAdapter;
import com.nornezo.tv.page.userrecord.view.activity.UserRecordActivity;

import java.util.List;

public class FavFragment extends MyBaseFragment {
    /**
     * Holds the last list the observer received, including a null or empty one.
     */
    List<DBFavorite> dbFavCommonList;
    @Override
    protected void setViewStyle() {

        // Span count 5 gives five items per row, and the manager is handed the RecyclerView it
        // lays out.
        mgr = new FocusGridlayoutManager(getActivity(), 5);
        mgr.setViewGroup(recyclerView);
        recyclerView.setLayoutManager(mgr);
        baseAdapter = new FavAdapter(this, mModel);
        recyclerView.setAdapter(baseAdapter);
        // Each item gets d_24dp on its right and d_18dp below; the left and top offsets stay as
        // the default leaves them.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //设置右边的间距
                outRect.right = FavFragment.this.getResources().getDimensionPixelSize(R.dimen.d_24dp);
                outRect.bottom = FavFragment.this.getResources().getDimensionPixelSize(R.dimen.d_18dp);
            }
        });
    }

    @Override
    protected void setListObserve() {
        BooleanStates.getErrorFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                // Only a true value reloads, and false is ignored. A null or empty list also makes
                // a UserRecordActivity host call setDelAllUI before the list is posted.
                if (flag){
                    List<DBFavorite> list = RecordStore.getInstance().getFavoriteList();
                    if (list == null || list.size() == 0) {
                        if (getActivity() instanceof UserRecordActivity) {
                            ((UserRecordActivity) getActivity()).setDelAllUI();
                        }
                    }
                    // postValue delivers on the main thread later, so the observer below runs
                    // after this callback returns.
                    mModel.getmFavList().postValue(list);
                }
            }
        });
        mModel.getmFavList().observe(this, new Observer<List<DBFavorite>>() {
            @Override
            public void onChanged(List<DBFavorite> dbFavCommonList) {
                // A non-empty list shows the grid and replaces the adapter data. Null or empty
                // shows the 我的收藏 empty state and posts 0, which makes the base delete observer
                // call frershUI(false) unless the state was already 0.
                if (dbFavCommonList != null && dbFavCommonList.size() != 0) {
                    Log.d("echo", "favFragment，更新adapter");
                    FavFragment.this.dbFavCommonList = dbFavCommonList;
                    setDefaultBg();
                    baseAdapter.setData(dbFavCommonList);
                } else {
                    setNoContentgBg("我的收藏", R.drawable.my_fav_default_bg);
                    FavFragment.this.dbFavCommonList = dbFavCommonList;
                    mModel.getIsDel().postValue(0);
                }
            }
        });
    }
}
