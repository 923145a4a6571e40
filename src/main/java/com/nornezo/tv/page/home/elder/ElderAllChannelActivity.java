/*
 * Shows every entry of one content block in a six-column grid. onCreate sets up the grid, its
 * spacing and padding, then asks HomeContentProtocol to load the page named by the "dataUri"
 * intent extra. On success the callback passes the banner block to setData. setData takes the
 * first body list, sets each item's type and span through changeDataFormat, and either creates the
 * adapter or hands it the new list. Focus is requested only after data is bound, so a failed or
 * empty load leaves the grid unfocused.
 */
package com.nornezo.tv.page.home.elder;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.annotation.Route;
import com.nornezo.tv.R;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.home.adapter.AllChannelAdapter;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;
import com.nornezo.tv.page.home.potocol.HomeContentProtocol;

import java.util.ArrayList;

/**
 * 老年大字版全部频道界面Activity
 */
@Route("Home_Demand")
public class ElderAllChannelActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private HomeItemList homeItemList;
    private ArrayList<AssetsDataModel> dataList;
    private AllChannelAdapter allChannelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elder_layout_allchannel);


        ButterKnife.bind(this);
        // Six spans per row; changeDataFormat gives every item a span size of 1 or 2 against these
        // six spans.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,6);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Each cell gets 12dp on both sides and 10dp above and below, so neighbouring cells end up
        // 24dp apart across and 20dp apart down.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = getResources().getDimensionPixelSize(R.dimen.d_12dp);
                outRect.right = getResources().getDimensionPixelSize(R.dimen.d_12dp);
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.top = getResources().getDimensionPixelSize(R.dimen.d_10dp);
            }
        });
        // Outer padding of 40dp left and right and 17dp top and bottom, applied on top of the
        // per-cell offsets above.
        int paddingLR = (int) getResources().getDimension(R.dimen.d_40dp);
        int paddingTB = (int) getResources().getDimension(R.dimen.d_17dp);
        recyclerView.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        /*
         * 获取数据并进行绑定操作
         */
        HomeContentProtocol.fetchData(this, getIntent().getStringExtra("dataUri"), (success, characterInt, selectInt, objects) -> {
            if (success) {
                setData(objects.getBannerData());
            }
        });
    }

    /**
     * 设置并绑定数据
     */
    public void setData(HomeBlockModel homeBlockModel){
        if(homeBlockModel == null || homeBlockModel.getBodyData() == null ||
                homeBlockModel.getBodyData().size() <= 0){
            return;
        }
        // Only the first list of the block is shown; any further lists in the body are ignored.
        homeItemList = homeBlockModel.getBodyData().get(0);
        if(homeItemList == null){
            return;
        }
        dataList = homeItemList.getDataList();
        if(null != dataList && dataList.size() > 0){
            changeDataFormat(dataList);
            // The adapter is created on the first successful load only; later loads reuse it
            // through setNewData, so the RecyclerView keeps one adapter.
            if (allChannelAdapter == null){
                allChannelAdapter = new AllChannelAdapter(dataList);
                recyclerView.setAdapter(allChannelAdapter);
            }else{
                allChannelAdapter.setNewData(dataList);
            }
            recyclerView.requestFocus();
        }
    }

    /**
     * 更改Adapter所需数据的格式
     */
    private void changeDataFormat(ArrayList<AssetsDataModel> dataList) {
        int len = dataList.size();
        for (int i = 0; i < len; i++) {
            AssetsDataModel assetsDataModel = dataList.get(i);
            // Style 1 or 2 is copied into both item type and span size. Any other style, e.g. 0 or
            // 3, falls back to type 1 and a one-span cell.
            if (assetsDataModel.getStyle() == 1 || assetsDataModel.getStyle() == 2) {
                assetsDataModel.setItemType(assetsDataModel.getStyle());
                assetsDataModel.setSpanSize(assetsDataModel.getStyle());
            } else {
                assetsDataModel.setItemType(1);
                assetsDataModel.setSpanSize(1);
            }
        }
    }
}
