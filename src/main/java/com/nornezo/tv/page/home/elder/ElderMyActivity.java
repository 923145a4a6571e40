/*
 * Shows the elder-mode personal page as a vertical list of three sections with item types 1, 2 and
 * 3, driven by MyContentAdapter. onCreate builds the list and its spacing, then installs one
 * child-click handler. Each tapped button either opens system settings, routes to a named page
 * through IntentMap, or opens the target of one of the first three adapter items. The cache button
 * clears the cache and reports the size it held. Item 0 is redrawn whenever BooleanStates reports
 * true, and header data arrives later from HomeContentProtocol using the "dataUri" extra.
 */
package com.nornezo.tv.page.home.elder;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.annotation.Route;
import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.lib.MiddleLayoutManager;
import com.nornezo.tv.manage.BooleanStates;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.detail.tools.ToastUtil;
import com.nornezo.tv.page.home.adapter.MyContentAdapter;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.potocol.HomeContentProtocol;
import com.nornezo.tv.util.CacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 老年大字版我的界面
 */
@Route("Home_User")
public class ElderMyActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private List<AssetsDataModel> data = new ArrayList<>();
    private MyContentAdapter mMyContentAdapter;
    private MiddleLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the all-channel layout, which supplies the recyclerView id bound below.
        setContentView(R.layout.elder_layout_allchannel);

        ButterKnife.bind(this);
        linearLayoutManager = new MiddleLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Child views go back to the shared pool when the RecyclerView is detached from its
        // window.
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        int paddingTB = (int) getResources().getDimension(R.dimen.d_17dp);
        // Bottom padding is twice the top: 17dp above and 34dp below.
        mRecyclerView.setPadding(0,paddingTB,0,paddingTB*2);
        // i runs 1 to 3, so adapter positions 0, 1 and 2 hold empty items of type 1, 2 and 3.
        for (int i = 1; i < 4; i++) {
            AssetsDataModel assetsDataModel = new AssetsDataModel();
            assetsDataModel.setItemType(i);
            data.add(assetsDataModel);
        }
        mMyContentAdapter = new MyContentAdapter(data, this, "");
        mRecyclerView.setAdapter(mMyContentAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if(parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount()){
                    outRect.right += getResources().getDimension(R.dimen.d_12dp);
                }
                /*设置 RecyclerView每一行的底部样式*/
                switch (parent.getChildAdapterPosition(view)) {
                    // Positions 0, 1 and 2 get 47dp, 5dp and 34dp of bottom space, and position 3
                    // gets 21dp; any other position keeps its current bottom offset.
                    case 0:
                        outRect.bottom = (int) getResources().getDimension(R.dimen.d_47dp);
                        break;
                    case 1:
                        outRect.bottom = (int) getResources().getDimension(R.dimen.d_5dp);
                        break;
                    case 2:
                        outRect.bottom = (int) getResources().getDimension(R.dimen.d_34dp);
                        break;
                    case 3:
                        outRect.bottom = (int) getResources().getDimension(R.dimen.d_21dp);
                        break;
                }
            }
        });
        mMyContentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()){
                case R.id.img_buy:
                    // The three image buttons open the targets of adapter items 0, 1 and 2 in
                    // turn, and do nothing when getData returns null.
                    AssetsDataModel historyTheme = this.mMyContentAdapter.getData(0);
                    if (historyTheme != null) {
                        IntentMap.startIntent(ElderMyActivity.this,null,historyTheme.getLayout(),historyTheme.getJsonUrl());
                    }
                    break;
                case R.id.img_more:
                    AssetsDataModel historyProgram = this.mMyContentAdapter.getData(1);
                    if (historyProgram != null) {
                        IntentMap.startIntent(ElderMyActivity.this,null,historyProgram.getLayout(),historyProgram.getJsonUrl());
                    }
                    break;
                case R.id.img_shop:
                    AssetsDataModel historyFilm = this.mMyContentAdapter.getData(2);
                    if (historyFilm != null) {
                        IntentMap.startIntent(ElderMyActivity.this,null,historyFilm.getLayout(),historyFilm.getJsonUrl());
                    }
                    break;
                case R.id.function_01://系统设置
                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                    break;
                case R.id.function_02://模式切换
                    IntentMap.startIntent(ElderMyActivity.this,null,"Switch_Mode",null);
                    break;
                case R.id.function_03://帮助反馈
                    IntentMap.startIntent(ElderMyActivity.this,null,"Help",null);
                    break;
                case R.id.function_04://清空缓存
                    // The size is read before clearing, so the toast reports how much was freed.
                    String s= CacheUtil.getInstance().getCacheSize(ElderMyActivity.this);//获取缓存大小
                    CacheUtil.getInstance().clearCache(ElderMyActivity.this);//清空缓存
                    ToastUtil.send(ElderMyActivity.this, getResources().getString(R.string.function_clear_cache,s));
                    break;
                case R.id.function_05://版本更新
                    IntentMap.startIntent(ElderMyActivity.this,null,"Version",null);
                    break;
                case R.id.function_06://关于我们
                    IntentMap.startIntent(ElderMyActivity.this,null,"About",null);
                    break;
                case R.id.empty_layout:
                    break;
                case R.id.ic_subscribe:
                    IntentMap.startIntent(ElderMyActivity.this,null,"User_Order",null);
                    break;
                case R.id.ic_order:
                    IntentMap.startIntent(ElderMyActivity.this,null,"User_Subscri",null);
                    break;
                case R.id.ic_favorite:
                    IntentMap.startIntent(ElderMyActivity.this,null,"Favorite_norm",null);
                    break;
            }
        });
        BooleanStates.getInstance().observe(this, pay -> {
            // Only position 0 is refreshed, and only when the observed value is true.
            if (pay) mMyContentAdapter.notifyItemChanged(0);
        });
        /*
         * 获取数据并进行绑定操作
         */
        HomeContentProtocol.fetchData(this, getIntent().getStringExtra("dataUri"), (success, characterInt, selectInt, objects) -> {
            if (success) {
                // Header data is pushed into the existing adapter; a failed load leaves the three
                // empty sections as built above.
                mMyContentAdapter.setHeadData(objects.getBannerData());
            }
        });
    }
}
