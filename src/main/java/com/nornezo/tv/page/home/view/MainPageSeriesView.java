/*
 * Fills a series block of the home page from a HomeBlockModel. Body list 0 feeds two large cards,
 * list 1 feeds four small cards and list 2 feeds six buttons, each row capped at the number of
 * bound views. Every filled view gets a click listener that records a statistics click tagged with
 * prePosition and a "_Banner#" row-column code, then routes by the item's layout and JSON URL. It
 * follows MainPageMovieView except for its own layout, four small cards instead of six, and no
 * EventBus subscription.
 */
package com.nornezo.tv.page.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.lib.BaseConstraintLayout;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;
import com.nornezo.tv.page.widget.CardView1;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.DetailTipUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * 电视剧
 */

public class MainPageSeriesView extends BaseConstraintLayout implements View.OnFocusChangeListener, IHomeRecyclerContainer {

    /**
     * Four small cards in id order; card i receives item i of body list 1.
     */
    @Nullable
    @BindViews({R.id.smallItem_1, R.id.smallItem_2, R.id.smallItem_3, R.id.smallItem_4})
    List<CardView1> smallCardView1List;
    /**
     * Two large cards, filled from body list 0.
     */
    @Nullable
    @BindViews({R.id.bigItem_1, R.id.bigItem_2})
    List<CardView1> bigCardViewList;
    /**
     * Six buttons filled from body list 2; these ids are looked up inside this view's own inflated
     * layout.
     */
    @Nullable
    @BindViews({R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6})
    List<Button> buttonList;

    /**
     * Each keeps the list from the last setData that had that row; a later body without the row
     * leaves the old reference.
     */
    private ArrayList<AssetsDataModel> smallHomeItemList;//小海报数据源
    private ArrayList<AssetsDataModel> bigHomeItemList;//大海报数据源
    private ArrayList<AssetsDataModel> gridHomeItemList;//按钮数据源
    private Context mContext;

    /**
     * Read at click time, so it can be set before or after setData.
     */
    private String prePosition;

    public void setPrePosition(String prePosition) {
        this.prePosition = prePosition;
    }

    public MainPageSeriesView(Context context) {
        super(context);
        init(context);
    }

    public MainPageSeriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainPageSeriesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Clipping is off so focused children scaled up can draw past the bounds. The inflate attaches
     * the views before ButterKnife.bind looks them up.
     */
    private void init(Context context) {
        mContext = context;
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater.from(mContext).inflate(R.layout.mainpage_seriessview, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Routes body list j by index: 0 to the large cards, 1 to the small cards, 2 to the buttons;
     * later lists are ignored. A row of 6 items fills only the four small cards as "2-1" to "2-4".
     * A body with two lists leaves the buttons as they were.
     */
    public void setData(HomeBlockModel dataModel) {
        if (dataModel == null || dataModel.getBodyData() == null) return;
        List<HomeItemList> dataList = dataModel.getBodyData();
        int dataListSize = dataList.size();

        // Declared once and reassigned for each row before it is used.
        int itemCount;
        for (int j = 0; j < dataListSize; j++) {
            if (dataList.get(j) == null || dataList.get(j).getDataList() == null) continue;
            itemCount = dataList.get(j).getDataList().size();
            switch (j) {
                case 0:
                    bigHomeItemList = dataList.get(j).getDataList();
                    int bigCardViewSize = bigCardViewList.size();
                    for (int i = 0; i < itemCount && i < bigCardViewSize; i++) {
                        AssetsDataModel dataModel1 = bigHomeItemList.get(i);
                        CardView1 cardView1 = bigCardViewList.get(i);
                        setItemData(dataModel1, cardView1, "1-" + (i + 1));
                    }
                    break;
                case 1:
                    smallHomeItemList = dataList.get(j).getDataList();
                    int smallCardViewSize = smallCardView1List.size();
                    for (int i = 0; i < itemCount && i < smallCardViewSize; i++) {
                        AssetsDataModel dataModel2 = smallHomeItemList.get(i);
                        setItemData(dataModel2, smallCardView1List.get(i), "2-" + (i + 1));
                    }
                    break;
                case 2:
                    gridHomeItemList = dataList.get(j).getDataList();
                    int rankCardViewSize = buttonList.size();
                    for (int i = 0; i < itemCount && i < rankCardViewSize; i++) {
                        AssetsDataModel dataModel3 = gridHomeItemList.get(i);
                        setItemData(dataModel3, buttonList.get(i), "3-" + (i + 1));
                    }
                    break;
            }
        }
    }

    /**
     * Copies poster, title, score, corner mark, summary and a DetailTipUtils update tip onto the
     * card. A null model or card returns early and leaves the old content and listener.
     */
    private void setItemData(AssetsDataModel assetsDataModel, CardView1 cardView1, String position) {
        if (assetsDataModel == null || cardView1 == null) return;
        cardView1.setPoster(assetsDataModel.getPicUrl(), assetsDataModel);
        cardView1.setTitle(assetsDataModel.getTitle());
        cardView1.setScore(assetsDataModel.getPoints());
        cardView1.setUpdateInfo(DetailTipUtils.getDetailTip(assetsDataModel.getLayout(), assetsDataModel.getItemNum(), assetsDataModel.getNowItem(), assetsDataModel.getPeriod()));
        cardView1.setCorner(assetsDataModel.getCmark(), 0);
        cardView1.setDesc(assetsDataModel.getSummary());
        setOnClickListener(cardView1, assetsDataModel, position);
    }

    /**
     * An empty title keeps the button's old text; the focus and click listeners are still set.
     */
    private void setItemData(AssetsDataModel assetsDataModel, Button button, String position) {
        if (assetsDataModel == null || button == null) return;
        if (!TextUtils.isEmpty(assetsDataModel.getTitle())) {
            button.setText(assetsDataModel.getTitle());
        }
        button.setOnFocusChangeListener(this);
        setOnClickListener(button, assetsDataModel, position);
    }

    /**
     * Each call replaces the view's previous listener. With prePosition "tab" and position "1-2",
     * the click is tagged "tab_Banner#1-2".
     */
    private void setOnClickListener(final View itemView, final AssetsDataModel assetsDataModel, final String position) {
        //进行统计
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePosition, prePosition + "_Banner#" + position, assetsDataModel.getTitle(), "");
                // Set before startIntent, so it already holds this tag when the route starts.
                TVApp.baseUrl = prePosition + "_Banner#" + position;
                //按布局类型跳转
                IntentMap.startIntent(mContext, null, assetsDataModel.getLayout(), assetsDataModel.getJsonUrl());
            }
        });
    }


    /**
     * Only buttons get this listener; it hands the focus state and a 1.15 scale to
     * AnimationUtils2.animateScale.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        AnimationUtils2.animateScale(view, hasFocus, 1.15f, true);
    }

    /**
     * Null while a button is focused, otherwise this whole view.
     */
    @Override
    public View getScrollVisibleView(View focused) {
        if (focused instanceof Button) {
            return null;
        } else
            return this;
    }
}
