/*
 * Shows the children's favourites: it supplies a KidsFavAdapter and observes the model's
 * children's favourites list, switching between the empty tip and the filled grid on each change.
 */
package com.nornezo.tv.page.userrecord.view.activity;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.w.router.annotation.Route;
import com.nornezo.tv.model.DBFavorite;
import com.nornezo.tv.page.userrecord.adapter.KidsFavAdapter;

import java.util.List;

@Route("Favorite_Child")
public class KidsFavActivity extends BaseKidsActivity {

    @Override
    protected void initAdapter() {
        // Called from the base initView before the adapter is attached; the adapter receives the
        // shared model.
        baseAdapter = new KidsFavAdapter(this, mModel);
    }

    @Override
    protected void setListObserve() {
        // Bound to this activity's lifecycle, so updates arrive only while it is started and stop
        // when it is destroyed.
        mModel.getmFavKidsList().observe(this, new Observer<List<DBFavorite>>() {
            @Override
            public void onChanged(@Nullable List<DBFavorite> favorites) {
                setTipsText("我的收藏");
                tvTopManage.setTvTips1("我的收藏");
                // A null or empty list shows a count of 0 and the empty state; setData is not
                // called then, and the grid is only hidden.
                if (favorites == null || favorites.size() == 0) {
                    setNum(0);
                    setNoContentgBg("我的收藏");
                } else {
                    setNum(favorites.size());
                    setDefaultBg();
                    Log.d("echo", "少儿收藏收到收藏记录更新消息=====");
                    baseAdapter.setData(favorites);
                }
            }
        });
    }
}
