/*
 * Shows a grid of assets for a star-wall subject page reached through the router key
 * Subject_StarWall. onCreate reads the dataUri extra and attaches a FocusGridlayoutManager to the
 * MainRecyclerView. It then calls initData, which fetches the category list. The first block
 * supplies the background image, the title handed to the adapter and the URL for a second fetch.
 * That second fetch is getAssetData, whose asset list fills the grid. Both fetches answer through
 * callbacks, and the adapter is set only once the second one succeeds.
 */
package com.nornezo.tv.page.special.view.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.idcode.IdCodec;
import com.w.router.annotation.Route;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.manage.ErrorDialogHelper;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.channel.widget.FocusGridlayoutManager;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.special.adapter.CartoonStarAdapter;
import com.nornezo.tv.page.special.fetch.GetSpecialData;
import com.nornezo.tv.page.special.model.SpecialCatBean;
import com.nornezo.tv.page.special.model.SpecialCatListModel;

import java.util.List;

@Route("Subject_StarWall")
public class SpecialCartoonStarActivity extends BaseActivity {


    ImageView ivbg;

    MainRecyclerView recyclerView;

    FocusGridlayoutManager layoutManager;

    CartoonStarAdapter mAdapter;

    /**
     * Category-list URL taken from the dataUri intent extra; initData sends no request when it is
     * null or empty.
     */
    String jsonUrl;

    /**
     * Blocks from the category response. Only element 0 is ever read. It is stored before
     * getAssetData starts, so the asset callback can read its title.
     */
    List<SpecialCatBean> specialCatBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_cartoon_star);
        ivbg = (ImageView) findViewById(R.id.ivbg);
        jsonUrl = getIntent().getStringExtra("dataUri");

        recyclerView = (MainRecyclerView) this.findViewById(R.id.recycleview);
        layoutManager = new FocusGridlayoutManager(this, 5);
        // The layout manager is handed the recycler view as well as being installed on it, and
        // both links are made before any adapter exists.
        layoutManager.setViewGroup(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        initData();
    }

    private void initData() {


        // A missing extra gives null, which TextUtils.isEmpty treats the same as an empty string.
        // Both cases show the same error dialog and no request is made.
        if (TextUtils.isEmpty(jsonUrl)) {
            ErrorDialogHelper.showNetworkError(SpecialCartoonStarActivity.this, 5, "数据为空，请稍后再试");
            return;
        }

        GetSpecialData.getCatList(SpecialCartoonStarActivity.this, jsonUrl, new GetSpecialData.SpecialCatListCallBack() {
            @Override
            public void onCatListCallBack(boolean success, int code, String errorResult, SpecialCatListModel mSpecialCatListModel) {
                if (success) {
                    // A successful response can still carry no blocks. Both null and size 0 end
                    // here with an error dialog whose id is built by IdCodec.combineIds from 102
                    // and 3. The failure branch below uses the same call with the server code.
                    if (mSpecialCatListModel.data.block == null || mSpecialCatListModel.data.block.size() <= 0) {
                        ErrorDialogHelper.showNetworkError(SpecialCartoonStarActivity.this, IdCodec.combineIds(102, 3), errorResult);
                        return;
                    }
                    specialCatBeanList = mSpecialCatListModel.data.block;
                    // The full-screen background is loaded with skipMemoryCache(true), so it is
                    // not held in the memory cache.
                    GlideImageLoader.with(SpecialCartoonStarActivity.this)
                            .load(specialCatBeanList.get(0).picUrl)
                            .skipMemoryCache(true)
                            .into(ivbg);
                    // Second request: the first block's jsonUrl names the asset list that fills
                    // the grid.
                    getAssetData(specialCatBeanList.get(0).jsonUrl);
                } else {
                    ErrorDialogHelper.showNetworkError(SpecialCartoonStarActivity.this, IdCodec.combineIds(102, code), errorResult);
                }
            }
        });
    }

    private void getAssetData(String AssetJsonUrl) {
        GetSpecialData.getAssetList(SpecialCartoonStarActivity.this, AssetJsonUrl, new GetSpecialData.AssetListCallBack() {


            @Override
            public void onAssetListCallBack(boolean success, int code, String errorResult, List<DetailSpecialBean> detailSpecialBeanList) {
                if (success) {
                    Log.d("echo", "卡通大明星 assets" + detailSpecialBeanList.size());
                    // The adapter is built from the asset list exactly as the callback delivered
                    // it, together with the first block's title.
                    mAdapter = new CartoonStarAdapter(SpecialCartoonStarActivity.this, detailSpecialBeanList,
                            specialCatBeanList.get(0).title);
                    recyclerView.setAdapter(mAdapter);
                    // Every cell gets a right gap of d_22dp and a bottom gap of d_46dp, read from
                    // resources each time offsets are measured. Left and top stay at the zero that
                    // super sets.
                    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            outRect.right = SpecialCartoonStarActivity.this.getResources()
                                    .getDimensionPixelSize(R.dimen.d_22dp);
                            outRect.bottom = SpecialCartoonStarActivity.this.getResources()
                                    .getDimensionPixelSize(R.dimen.d_46dp);

                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the VM for a garbage collection after the activity's own teardown has run; the call
        // is only a request.
        System.gc();
    }
}
