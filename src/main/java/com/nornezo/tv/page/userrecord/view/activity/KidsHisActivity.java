/*
 * Shows the children's viewing history: it supplies a KidsHisAdapter and observes the model's
 * children's history list. On each change it switches between the empty tip and the filled grid.
 * Outside manage mode, every non-empty update also returns focus to the first item.
 */
package com.nornezo.tv.page.userrecord.view.activity;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.w.router.annotation.Route;
import com.nornezo.tv.model.DBHistory;
import com.nornezo.tv.page.userrecord.adapter.KidsHisAdapter;

import java.util.List;

@Route("History_Child")
public class KidsHisActivity extends BaseKidsActivity {

    @Override
    protected void initAdapter() {
        // Called from the base initView before the adapter is attached.
        baseAdapter = new KidsHisAdapter(this, mModel);
    }

    @Override
    protected void setListObserve() {
        // Each value delivered while the activity is started rewrites the title, the count and the
        // view state.
        mModel.getmHisKidsList().observe(this, new Observer<List<DBHistory>>() {
            @Override
            public void onChanged(@Nullable List<DBHistory> histories) {
                setTipsText("我的历史");
                tvTopManage.setTvTips1("我的历史");

                // An empty or null history hides the grid and leaves manage mode through
                // setNoContentgBg.
                if (histories == null || histories.size() == 0) {
                    setNum(0);
                    setNoContentgBg("我的历史");
                } else {
                    setNum(histories.size());
                    setDefaultBg();
                    Log.d("echo", "少儿历史收到历史记录更新消息=====");
                    baseAdapter.setData(histories);
                    // In manage mode the scroll position and focus are left where they are;
                    // otherwise each update jumps back to the first item.
                    if (!isDel) {
                        recyclerView.scrollToPosition(0);
                        // The 100 ms delay lets the grid lay out position 0 after the scroll; if
                        // its view is still absent, focus is not moved.
                        recyclerView.postDelayed(() -> {
                            if(recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager().findViewByPosition(0) != null){
                                recyclerView.getLayoutManager().findViewByPosition(0).requestFocus();
                            }
                        }, 100);
                    }
                }
            }
        });
    }
}
