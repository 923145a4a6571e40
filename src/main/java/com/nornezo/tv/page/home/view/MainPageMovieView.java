/*
 * Fills a movie block of the home page from a HomeBlockModel. Body list 0 feeds two large poster
 * cards, list 1 feeds six small cards and list 2 feeds six text buttons, and each row is capped at
 * the number of bound views. Every filled view gets a click listener that records a statistics
 * click tagged with prePosition plus a "_Banner#" row-column code, then routes by the item's
 * layout and JSON URL. Buttons scale on focus, and while a card holds focus a LayoutManagerHolder
 * event is answered by posting IntValueHolder(-1). The view registers with EventBus when created,
 * registers again on attach if it is not registered, and unregisters on detach.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.IntValueHolder;
import app.events.LayoutManagerHolder;

/**
 * 电影
 */

public class MainPageMovieView extends BaseConstraintLayout implements View.OnFocusChangeListener, IHomeRecyclerContainer {

    /**
     * Six small cards bound in id order, so card i receives item i of body list 1.
     */
    @Nullable
    @BindViews({R.id.movie_smallItem_1, R.id.movie_smallItem_2, R.id.movie_smallItem_3, R.id.movie_smallItem_4, R.id.movie_smallItem_5, R.id.movie_smallItem_6})
    List<CardView1> smallCardView1List;
    /**
     * Two large cards, filled from body list 0.
     */
    @Nullable
    @BindViews({R.id.movie_bigItem_1, R.id.movie_bigItem_2})
    List<CardView1> bigCardViewList;
    /**
     * Six buttons, filled from body list 2; only these views get the focus-scale listener.
     */
    @Nullable
    @BindViews({R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6})
    List<Button> buttonList;

    /**
     * Each of these three keeps the list from the last setData that had that row; a later call
     * whose body lacks the row leaves the old reference in place.
     */
    private ArrayList<AssetsDataModel> smallHomeItemList;//小海报数据源
    private ArrayList<AssetsDataModel> bigHomeItemList;//大海报数据源
    private ArrayList<AssetsDataModel> gridHomeItemList;//按钮数据源
    private Context mContext;
    /**
     * Read when a click happens, not when the listener is attached, so setting it after setData
     * still changes the tag of later clicks.
     */
    private String prePosition;

    public void setPrePosition(String prePosition) {
        this.prePosition = prePosition;
    }

    public MainPageMovieView(Context context) {
        super(context);
        init(context);
    }

    public MainPageMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainPageMovieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Clipping is turned off so children scaled on focus can draw past this layout's bounds. The
     * inflate attaches the layout's views to this view before ButterKnife.bind, which must find
     * the ids among them. Registering here means events arrive even before the view is attached.
     */
    private void init(Context context) {
        mContext = context;
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater.from(mContext).inflate(R.layout.mainpage_movieview, this, true);
        ButterKnife.bind(this);
        //注册EventBus事件
        EventBus.getDefault().register(this);
    }

    /**
     * onDetachedFromWindow unregisters, so a view attached again must register again; the
     * isRegistered check keeps the first attach from registering twice, which EventBus rejects
     * with an exception.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters so the bus stops holding and calling this view while it is off the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Body list j is routed by its index: 0 goes to the large cards as positions "1-1" and "1-2",
     * 1 to the small cards as "2-1" to "2-6", and 2 to the buttons as "3-1" to "3-6". Lists after
     * index 2 are ignored, and a null entry skips only its own row. If row 1 holds 4 items, only
     * the first four small cards are filled and the other two keep what they showed before.
     */
    public void setData(HomeBlockModel dataModel) {
        if (dataModel == null || dataModel.getBodyData() == null) return;
        List<HomeItemList> dataList = dataModel.getBodyData();
        int dataListSize = dataList.size();
        for (int j = 0; j < dataListSize; j++) {
            if (dataList.get(j) == null || dataList.get(j).getDataList() == null) continue;
            int itemCount = dataList.get(j).getDataList().size();
            switch (j) {
                case 0:
                    bigHomeItemList = dataList.get(j).getDataList();
                    int bigCardViewSize = bigCardViewList.size();
                    // Stops at the smaller of the two counts: 3 items and 2 cards fill cards 1 and
                    // 2, and the third item is dropped.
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
     * Copies poster, title, score, corner mark and summary onto the card; the update text is built
     * by DetailTipUtils from layout, item count, current item and period. A null model or card
     * returns early, so that card keeps its old content and old click listener.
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
     * An empty title leaves the button's previous text in place, but the button still gets the
     * focus listener and a click listener for this item.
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
     * Each call replaces the view's previous click listener, so a refill rebinds the view to the
     * new item and position. With prePosition "tab" and position "2-3", both the statistics tag
     * and TVApp.baseUrl become "tab_Banner#2-3"; a null prePosition gives "null_Banner#2-3".
     */
    private void setOnClickListener(View itemView, final AssetsDataModel assetsDataModel, final String position) {
        //进行统计
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePosition, prePosition + "_Banner#" + position, assetsDataModel.getTitle(), "");
                // Written before startIntent, so it already holds this click's tag when the route
                // starts.
                TVApp.baseUrl = prePosition + "_Banner#" + position;
                //按布局类型跳转
                IntentMap.startIntent(mContext, null, assetsDataModel.getLayout(), assetsDataModel.getJsonUrl());
            }
        });
    }

    /**
     * Only buttons carry this listener. It passes the focus state and a 1.15 scale to
     * AnimationUtils2.animateScale on both gaining and losing focus.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        AnimationUtils2.animateScale(view, hasFocus, 1.15f, true);
    }

    /**
     * Runs on the main thread. It posts -1 only when the focused descendant is a CardView1. With a
     * button focused, or with nothing focused (findFocus returns null), nothing is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LayoutManagerHolder event) {
        if (findFocus() instanceof CardView1) {
            EventBus.getDefault().post(new IntValueHolder(-1));
        }
    }

    /**
     * Returns null while a button is focused and this whole view for any other focused view.
     */
    @Override
    public View getScrollVisibleView(View focused) {
        if (focused instanceof Button) {
            return null;
        } else {
            return this;
        }
    }
}
