/*
 * Shows one replay recommendation card with a timeline icon and label, filled from an
 * AssetsDataModel by setData. A click on the card sends an optional statistics event with the
 * parent position. It then opens the program's page through IntentMap with the model's layout and
 * JSON URL. Focus on the card switches the label's marquee. Unlike the reservation card, this card
 * has no button and reads no stored state.
 */
package com.nornezo.tv.page.home.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.lib.BaseConstraintLayout;
import com.nornezo.tv.lib.FocusMarqueeTextView;
import com.nornezo.tv.page.home.WasuStatisticsCallBack;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.widget.CardView1;

public class ReplayRecItemView extends BaseConstraintLayout implements View.OnFocusChangeListener {
    /**
     * Picked by position modulo 5; the last two entries are the same icon.
     */
    private static final int[] imageRes = new int[]{R.drawable.icon_timeline_1, R.drawable.icon_timeline_2,
            R.drawable.icon_timeline_3, R.drawable.icon_timeline_4, R.drawable.icon_timeline_4};
    private Context mContext;

    public ReplayRecItemView(Context context) {
        super(context);
        init(context);
    }

    public ReplayRecItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ReplayRecItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @BindView(R.id.timeline_icon)
    ImageView timelineIcon;
    @BindView(R.id.timeline_tips)
    FocusMarqueeTextView timelineTips;
    @BindView(R.id.cardview_item)
    CardView1 cardviewItem;
    private AssetsDataModel mAssetsDataModel;

    /**
     * Every constructor runs this; the bound fields can be used only after ButterKnife.bind
     * returns.
     */
    private void init(Context context) {
        mContext = context;
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater.from(mContext).inflate(R.layout.template_timeline_content, this, true);
        ButterKnife.bind(this);
        cardviewItem.setOnFocusChangeListener(this);
    }

    @OnClick(R.id.cardview_item)
    public void onViewClicked(View view) {
        // Clicks are ignored until setData has supplied a model.
        if (mAssetsDataModel == null) return;
        switch (view.getId()) {
            case R.id.cardview_item:
                if (null != wasuStatisticsCallBack)
                    wasuStatisticsCallBack.onClick(mAssetsDataModel.getStatisticsPosition(), mAssetsDataModel.getTitle(), parentPosition);

                IntentMap.startIntent(mContext, null, mAssetsDataModel.getLayout(), mAssetsDataModel.getJsonUrl());
                break;
        }
    }

    /**
     * Reported with each click; it is 0 unless the two-argument setter sets it.
     */
    private int parentPosition = 0;

    /**
     * assetsDataModel must be non-null. Index -1 leaves the icon unchanged; otherwise
     * imageRes[index % 5] is used, so index 5 wraps to the first icon. Index 0 and index 4 keep
     * left and right focus on the card, so D-pad moves stop at the row ends.
     */
    public void setData(AssetsDataModel assetsDataModel, int index) {
        this.mAssetsDataModel = assetsDataModel;

        if (-1 != index) {
            timelineIcon.setImageResource(imageRes[index % 5]);
        }
        if (index == 0) {
            cardviewItem.setNextFocusLeftId(cardviewItem.getId());
        } else if (index == 4) {
            cardviewItem.setNextFocusRightId(cardviewItem.getId());
        }
        cardviewItem.setPoster(assetsDataModel.getPicUrl(), assetsDataModel);
        cardviewItem.setTitle(assetsDataModel.getTitle());
        cardviewItem.setScore(assetsDataModel.getPoints());
        cardviewItem.setCorner(assetsDataModel.getCmark(), 0);
        cardviewItem.setDesc(assetsDataModel.getSummary());
        timelineTips.setText(assetsDataModel.getLabel());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        timelineTips.changeFocused(hasFocus);
    }

    public CardView1 getCardviewItem() {
        return cardviewItem;
    }

    private WasuStatisticsCallBack wasuStatisticsCallBack;

    /**
     * Sets the callback and the parent position reported with clicks.
     */
    public void setWasuStatisticsCallBack(WasuStatisticsCallBack wasuStatisticsCallBack, int position) {
        this.wasuStatisticsCallBack = wasuStatisticsCallBack;
        this.parentPosition = position;
    }

    /**
     * Keeps the current parentPosition.
     */
    public void setWasuStatisticsCallBack(WasuStatisticsCallBack wasuStatisticsCallBack) {
        this.wasuStatisticsCallBack = wasuStatisticsCallBack;
    }
}
