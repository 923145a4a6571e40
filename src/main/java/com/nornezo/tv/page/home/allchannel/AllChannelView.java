/*
 * Shows one home-page block of channel assets in a six-column grid. The constructors inflate the
 * layout, bind the views and set the grid manager plus a fixed spacing decoration.
 * setData(HomeBlockModel) takes the data list of the first body entry and hides the view if any
 * link in that chain is null or empty. It then normalizes each item's type and span and either
 * creates the adapter or replaces its data. setPrePosition must come before the first setData for
 * its value to reach the adapter, because the value is passed only when the adapter is created.
 */
package com.nornezo.tv.page.home.allchannel;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.adapter.AllChannelAdapter;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;
import com.nornezo.tv.page.home.view.BaseTemplateView;

import java.util.ArrayList;

public class AllChannelView extends BaseTemplateView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private Context mContext;
    private HomeItemList homeItemList;
    private ArrayList<AssetsDataModel> dataList;
    private AllChannelAdapter allChannelAdapter;

    public AllChannelView(Context context) {
        super(context);
        init(context);
    }

    public AllChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AllChannelView(Context context, AttributeSet attrs, int delStyle) {
        super(context, attrs, delStyle);
        init(context);
    }

    @Override
    public void setData(Object o) {

    }

    /**
     * Handed to the adapter only at its creation. Changing it afterwards does not reach an adapter
     * that already exists.
     */
    private String prePosition = "";
    public void setPrePosition(String prePosition){
        this.prePosition = prePosition;
    }
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_allchannel, this, true);
        ButterKnife.bind(this);

        // Six spans per row. changeDataFormat sets each item's span size to 1 or 2.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 6);
        recyclerView.setLayoutManager(layoutManager);
        //Item间距
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Each item gets 12dp left and right and 10dp top and bottom, so neighbouring
                // items end up 24dp apart horizontally and 20dp vertically.
                outRect.left = mContext.getResources().getDimensionPixelSize(R.dimen.d_12dp);
                outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.d_12dp);
                outRect.bottom = mContext.getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.top = mContext.getResources().getDimensionPixelSize(R.dimen.d_10dp);
            }
        });
    }

    public void setData(HomeBlockModel homeBlockModel) {
        // A null block, missing or empty body data, a null first entry or an empty data list all
        // hide the whole view with GONE instead of showing an empty grid.
        if (homeBlockModel == null || homeBlockModel.getBodyData() == null || homeBlockModel.getBodyData().size() <= 0) {
            setVisibility(GONE);
            return;
        }

        // Only the first body entry is read. Any further entries are ignored.
        homeItemList = homeBlockModel.getBodyData().get(0);
        if (homeItemList == null) {
            setVisibility(GONE);
            return;
        }

        dataList = homeItemList.getDataList();
        if (dataList == null || dataList.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        // Visibility is set back to VISIBLE because an earlier call may have hidden the view.
        setVisibility(VISIBLE);
        changeDataFormat(dataList);

        // The adapter is built once from the list. Later calls reuse it through setNewData with
        // the new list.
        if(allChannelAdapter == null){
            allChannelAdapter = new AllChannelAdapter(dataList);
            allChannelAdapter.setPrePosition(prePosition);
            recyclerView.setAdapter(allChannelAdapter);
        }else{
            allChannelAdapter.setNewData(dataList);
        }
    }


    /**
     * 分样式展示
     */
    private void changeDataFormat(ArrayList<AssetsDataModel> ll) {
        // Rewrites the items in place before they reach the adapter. Style 1 or 2 is copied into
        // both the item type and the span size, so a style-2 item spans two of the six columns.
        // Any other style, such as 0 or 3, falls back to type 1 with span 1.
        for (int i = 0, size = ll.size(); i < size; i++) {
            AssetsDataModel assetsDataModel = ll.get(i);
            if (assetsDataModel.getStyle() == 1 || assetsDataModel.getStyle() == 2) {
                assetsDataModel.setItemType(assetsDataModel.getStyle());
                assetsDataModel.setSpanSize(assetsDataModel.getStyle());
                continue;
            }
            assetsDataModel.setItemType(1);
            assetsDataModel.setSpanSize(1);
        }
    }
}
