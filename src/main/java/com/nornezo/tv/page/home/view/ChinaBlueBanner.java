/*
 * Home block with one large banner, two large cards and six text buttons, filled from the first
 * three lists of a HomeBlockModel. setData decides each list's role by its index and binds each
 * view, and each click reports a statistics event, stores the position key in TVApp.baseUrl and
 * opens the item's page through IntentMap. The position key joins the prePosition field,
 * "_Banner#", and a row-column label such as "2-1". The click handlers read the prePosition field
 * when the click happens, so setPrePosition should be called before the user can click. The
 * buttons grow when focused, and getScrollVisibleView tells the home list which view to use for a
 * focused child.
 */
package com.nornezo.tv.page.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.BaseConstraintLayout;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;
import com.nornezo.tv.page.widget.CardView1;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.DetailTipUtils;

import java.util.ArrayList;
import java.util.List;

public class ChinaBlueBanner extends BaseConstraintLayout implements View.OnFocusChangeListener, IHomeRecyclerContainer {
    @BindView(R.id.chinablue_img_bg)
    ImageView bannerImgBg;
    @BindView(R.id.blue_china_banner)
    public CardView1 bannerImg;
    @BindViews({R.id.chinablue_banner_bigItem_1, R.id.chinablue_banner_bigItem_2})
    List<CardView1> bigCardViewList;
    @BindViews({R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6})
    List<Button> buttonList;
    /**
     * Each of these three lists is the model's own list for its row, kept so the click handlers
     * can reach their items.
     */
    private ArrayList<AssetsDataModel> bannerList;
    private ArrayList<AssetsDataModel> bigHomeItemList;
    private ArrayList<AssetsDataModel> gridHomeItemList;
    private Context mContext;
    /**
     * Caller-supplied prefix for every statistics position key and for TVApp.baseUrl; it stays
     * null until setPrePosition is called.
     */
    private String prePosition;

    public void setPrePosition(String prePosition) {
        this.prePosition = prePosition;
    }

    public ChinaBlueBanner(Context context) {
        super(context);
        init(context);
    }


    public ChinaBlueBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChinaBlueBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout must be inflated into this view before ButterKnife.bind, because binding looks up
     * the ids in the inflated tree. Clipping is turned off so scaled or shadowed children can draw
     * past the bounds.
     */
    private void init(Context context) {
        mContext = context;
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater.from(mContext).inflate(R.layout.home_chinablue_banner, this, true);
        ButterKnife.bind(this);
        // The banner shares the focus listener, but onFocusChange has no case for its id, so it is
        // never scaled.
        bannerImg.setOnFocusChangeListener(this);
    }

    /**
     * The index of a body entry selects its role: 0 is the banner, 1 the big cards, 2 the buttons,
     * and any later entries are skipped. A null block or null body does nothing, and a null entry
     * or null data list skips only that row.
     */
    public void setData(HomeBlockModel homeBlockModel) {
        if (homeBlockModel == null || homeBlockModel.getBodyData() == null) {
            return;
        }
        List<HomeItemList> bodyData = homeBlockModel.getBodyData();
        int bodycount = bodyData.size();
        for (int i = 0; i < bodycount; i++) {
            HomeItemList homeItemList = bodyData.get(i);
            if (homeItemList != null && homeItemList.getDataList() != null) {
                int maxCount = 0;
                List<AssetsDataModel> dataModels = homeItemList.getDataList();
                maxCount = dataModels.size();
                switch (i) {
                    // The banner uses only the first asset, and the same asset also supplies the
                    // blurred-style background image loaded with Glide.
                    case 0://banner
                        bannerList = homeItemList.getDataList();
                        if (bannerList != null && bannerList.size() > 0) {
                            final AssetsDataModel bannerModel = bannerList.get(0);
                            bannerImg.setOnClickListener(view -> {
                                // The key is fixed at "1-1" because only one banner exists; with
                                // prePosition "P" the stored value is "P_Banner#1-1".
                                TVApp.baseUrl = prePosition + "_Banner#1-1";
                                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, prePosition, prePosition + "_Banner#1-1", bannerModel.getTitle(), "");
                                IntentMap.startIntent(mContext, null, bannerModel.getLayout(), bannerModel.getJsonUrl());
                            });
                            bannerImg.setPoster(bannerModel.getPicUrl(), bannerModel);
                            bannerImg.setCorner(bannerModel.getCmark(), R.color.color_19ffffff);
                            GlideImageLoader.with(bannerImgBg.getContext()).load(bannerModel.getBgImg()).into(bannerImgBg);
                        }
                        break;
                    case 1:
                        bigHomeItemList = homeItemList.getDataList();
                        // The loop stops at the smaller of the data size and the view count, so
                        // with 5 assets only 2 cards are filled and with 1 asset the second card
                        // keeps whatever it showed before.
                        for (int j = 0; j < maxCount && j < bigCardViewList.size(); j++) {
                            AssetsDataModel homeItemModel = bigHomeItemList.get(j);
                            CardView1 itemView = bigCardViewList.get(j);
                            // Labels start at 1: j = 0 gives "2-1", so its click key is
                            // prePosition + "_Banner#2-1".
                            setItemData(homeItemModel, itemView, "2-" + (j + 1));
                        }
                        break;
                    case 2:
                        gridHomeItemList = homeItemList.getDataList();
                        // The buttons are capped at six; the asset at j goes to button_(j+1) with
                        // label "3-(j+1)".
                        for (int j = 0; j < maxCount && j < buttonList.size(); j++) {
                            AssetsDataModel homeItemModel = gridHomeItemList.get(j);
                            Button itemView = buttonList.get(j);
                            setItemData(homeItemModel, itemView, "3-" + (j + 1));
                        }
                        break;
                }
            }
        }
    }

    private void setItemData(final AssetsDataModel homeItemModel, CardView1 itemView, String prePosition) {
        if (homeItemModel == null || itemView == null) {
            return;
        }
        itemView.setPoster(homeItemModel.getPicUrl(), homeItemModel);
        itemView.setTitle(homeItemModel.getTitle());
        itemView.setScore(homeItemModel.getPoints());
        itemView.setUpdateInfo(DetailTipUtils.getDetailTip(homeItemModel.getLayout(), homeItemModel.getItemNum(), homeItemModel.getNowItem(), homeItemModel.getPeriod()));
        // setCorner is skipped for an empty mark, so a blank mark does not overwrite the corner
        // with an empty value.
        if (!TextUtils.isEmpty(homeItemModel.getCmark())) {
            itemView.setCorner(homeItemModel.getCmark(), 0);
        }
        itemView.setDesc(homeItemModel.getSummary());
        setOnClickListener(itemView, homeItemModel, prePosition);
    }

    private void setItemData(final AssetsDataModel homeItemModel, Button button, String prePosition) {
        if (homeItemModel == null || button == null) {
            return;
        }
        // An empty title leaves the button's current text in place.
        if (!TextUtils.isEmpty(homeItemModel.getTitle())) {
            button.setText(homeItemModel.getTitle());
        }
        // Only the buttons get the focus listener here, and that is how they pick up the scale
        // animation.
        button.setOnFocusChangeListener(this);
        setOnClickListener(button, homeItemModel, prePosition);

    }

    /**
     * The prePosition parameter is the row-column label, and it hides the field of the same name,
     * so the field is reached through ChinaBlueBanner.this. Reading it at click time means the
     * latest setPrePosition value is used.
     */
    private void setOnClickListener(View itemView, final AssetsDataModel homeItemModel, final String prePosition) {
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, ChinaBlueBanner.this.prePosition, ChinaBlueBanner.this.prePosition + "_Banner#" + prePosition, homeItemModel.getTitle(), "");
                TVApp.baseUrl = ChinaBlueBanner.this.prePosition + "_Banner#" + prePosition;
                IntentMap.startIntent(mContext, null, homeItemModel.getLayout(), homeItemModel.getJsonUrl());
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 按钮获焦时缩放
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the six button ids scale to 1.15 on focus and back when focus leaves; every other
        // view, including the banner, falls to default.
        switch (v.getId()) {
            case R.id.button_1:
            case R.id.button_2:
            case R.id.button_3:
            case R.id.button_4:
            case R.id.button_5:
            case R.id.button_6:
                AnimationUtils2.animateScale(v, hasFocus, 1.15F, true);
                break;
            default:
                break;

        }
    }

    @Override
    public View getScrollVisibleView(View focus) {

        // For a focused button this returns null; for any other focused child it returns the whole
        // banner.
        if (focus instanceof Button) {
            return null;
        }
        return this;
    }
}
