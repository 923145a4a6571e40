/*
 * A clickable card built on CardView1 that fills its poster, title, score, update tip, corner mark
 * and description from an AssetsDataModel. On click it reports a statistics event and then opens
 * the model's target through IntentMap, using the model's layout and jsonUrl. Clicks do nothing
 * until a model is bound with setmAssetsDataModel, and the statistics callback is optional.
 */
package com.nornezo.tv.page.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.page.home.WasuStatisticsCallBack;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.util.DetailTipUtils;

public class TemplateCardView1 extends CardView1 implements View.OnClickListener {
    private Context mContext;
    private AssetsDataModel mAssetsDataModel;
    /**
     * Index of the containing row, passed through unchanged to the statistics callback.
     */
    private int parentPosition = 0;
    private WasuStatisticsCallBack mWasuStatisticsCallBack;

    public TemplateCardView1(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public TemplateCardView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TemplateCardView1(Context context, ViewGroup.LayoutParams layoutParam, int imageWidthPx, int imageHeightPx, float textHeightRatio, boolean isEmbedded) {
        super(context, layoutParam, imageWidthPx, imageHeightPx, textHeightRatio, isEmbedded);

        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The card is its own click listener, so a later setOnClickListener call replaces this
        // behaviour.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until a model is bound. Binding null later disables them again.
        if (mAssetsDataModel != null && mContext != null) {
            if (mWasuStatisticsCallBack != null) {
                mWasuStatisticsCallBack.onClick(mAssetsDataModel.getStatisticsPosition(), mAssetsDataModel.getTitle(), parentPosition);
            }
            // Statistics are reported before navigation starts.
            IntentMap.startIntent(mContext, null, mAssetsDataModel.getLayout(), mAssetsDataModel.getJsonUrl());
        }
    }

    public void setmAssetsDataModel(AssetsDataModel model, int parentPosition) {
        this.mAssetsDataModel = model;
        this.parentPosition = parentPosition;
        // A null model clears the click target but leaves the previously shown poster and texts in
        // place.
        if (mAssetsDataModel == null) {
            return;
        }

        setPoster(model.getPicUrl(), model);
        setTitle(model.getTitle());
        setScore(model.getPoints());
        // The update tip is built from the layout, total item count, current item and period.
        setUpdateInfo(DetailTipUtils.getDetailTip(model.getLayout(), model.getItemNum(), model.getNowItem(), model.getPeriod()));
        setCorner(model.getCmark(), 0);
        setDesc(model.getSummary());
    }

    public void setmWasuStatisticsCallBack(WasuStatisticsCallBack mWasuStatisticsCallBack) {
        this.mWasuStatisticsCallBack = mWasuStatisticsCallBack;
    }
}
