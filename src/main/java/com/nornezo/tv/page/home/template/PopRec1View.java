/*
 * Home-page recommendation card built from template_widget_poprec1_item. It shows a poster, title,
 * score-and-episode line, label and summary for one AssetsDataModel. setData fills every part and
 * picks the poster style and card background from the "UI.Mode.Child" flag. Focus scales the card
 * by 1.1 and drives the title marquee. A click reports to the statistics callback with parent
 * position 0, then opens the model's layout and jsonUrl through IntentMap.
 */
package com.nornezo.tv.page.home.template;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.lib.BaseConstraintLayout;
import com.nornezo.tv.lib.FocusMarqueeTextView;
import com.nornezo.tv.page.home.WasuStatisticsCallBack;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.DetailTipUtils;
import com.nornezo.tv.util.GlideImageHelper;

import sta.config.FeatureFlags;

public class PopRec1View extends BaseConstraintLayout implements View.OnClickListener, View.OnFocusChangeListener {

    @BindView(R.id.imageview_item)
    ImageView imageviewItem;
    @BindView(R.id.title)
    FocusMarqueeTextView title;
    @BindView(R.id.score_epside)
    TextView scoreEpside;
    @BindView(R.id.type)
    TextView type;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.color_root)
    CircleBaseConstraintLayout colorRoot;
    private AssetsDataModel mAssetsDataModel;
    private Context mContext;
    private WasuStatisticsCallBack wasuStatisticsCallBack;

    public PopRec1View(Context context) {
        super(context);
        init(context);
    }

    public PopRec1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PopRec1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        this.setClickable(true);
        this.setFocusable(true);
        this.setClipChildren(true);
        this.setClipToPadding(true);

        setOnClickListener(this);
        setOnFocusChangeListener(this);

        LayoutInflater factory = LayoutInflater.from(mContext);
        factory.inflate(R.layout.template_widget_poprec1_item, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Expects a non-null model, since every field is read through its getters with no check on the
     * model itself.
     */
    public void setData(AssetsDataModel assetsDataModel) {
        this.mAssetsDataModel = assetsDataModel;

        if (!TextUtils.isEmpty(assetsDataModel.getTitle())) {
            title.setText(assetsDataModel.getTitle());
        } else {
            // An empty field hides its view with INVISIBLE, which keeps the view's space in the
            // layout.
            title.setVisibility(INVISIBLE);
        }
        // A score that is empty, "0.0" or "0" counts as missing. The line then shows only the
        // episode tip, or a fixed placeholder text when the tip is empty too.
        if (TextUtils.isEmpty(assetsDataModel.getPoints()) || assetsDataModel.getPoints().equals("0.0") || assetsDataModel.getPoints().equals("0")) {
            //评分无数据则显示集数信息
            String detailTip = DetailTipUtils.getDetailTip(assetsDataModel.getLayout(), assetsDataModel.getItemNum(), assetsDataModel.getNowItem(), assetsDataModel.getPeriod());
            if (TextUtils.isEmpty(detailTip)) {
                scoreEpside.setText("暂未获得集数信息");
            } else {
                scoreEpside.setText(detailTip);
            }
        } else {

            StringBuilder sb = new StringBuilder();
            // Measured before anything is appended, so it marks exactly the score part to colour.
            int pointLength = assetsDataModel.getPoints().length();
            sb.append(assetsDataModel.getPoints());

            String detailTip = DetailTipUtils.getDetailTip(assetsDataModel.getLayout(), assetsDataModel.getItemNum(), assetsDataModel.getNowItem(), assetsDataModel.getPeriod());
            if (!TextUtils.isEmpty(detailTip)) {

                sb.append(" | " + detailTip);
            }

            // For example, points "8.5" with a tip give "8.5 | " followed by the tip, and the span
            // covers characters 0 to 3, so only "8.5" takes color_ffca28. EXCLUSIVE_INCLUSIVE
            // means text inserted right after the score would take the colour too.
            SpannableStringBuilder style = new SpannableStringBuilder(sb);
            //设置文字颜色
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffca28)), 0, pointLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            scoreEpside.setText(style);
        }
        if (!TextUtils.isEmpty(assetsDataModel.getLabel())) {
            type.setText(assetsDataModel.getLabel());
        } else {
            type.setVisibility(INVISIBLE);
        }
        if (!TextUtils.isEmpty(assetsDataModel.getSummary())) {
            desc.setText(assetsDataModel.getSummary());
        } else {
            desc.setVisibility(INVISIBLE);
        }

        // Color.parseColor throws IllegalArgumentException for an unrecognised colour string. The
        // empty catch swallows it after the poster and card background are already set, and
        // colorRoot keeps its previous colour.
        try {
            if (FeatureFlags.isEnabled("UI.Mode.Child")) {
                GlideImageHelper.loadUrlRoundedImage(assetsDataModel.getPicUrl(), imageviewItem);
                setBackgroundResource(R.drawable.sel_template_kisd_pic_view_bg);
            } else {
                GlideImageHelper.loadUrlImage(assetsDataModel.getPicUrl(), imageviewItem);
                setBackgroundResource(R.drawable.sel_template_view_bg);

            }
            //设置背景色
            if (!TextUtils.isEmpty(assetsDataModel.getAssetColor())) {
                colorRoot.setBackgroundColor(Color.parseColor(assetsDataModel.getAssetColor()));
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {
        // With no data the click is ignored, including the report.
        if (mAssetsDataModel == null) return;
        if (wasuStatisticsCallBack != null)
            wasuStatisticsCallBack.onClick(mAssetsDataModel.getStatisticsPosition(), mAssetsDataModel.getTitle(), 0);
        IntentMap.startIntent(getContext(), null, mAssetsDataModel.getLayout(), mAssetsDataModel.getJsonUrl());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Scales v, the view whose focus changed; only this card registers the listener, so that
        // view is the card.
        AnimationUtils2.animateScale(v, hasFocus, 1.1f, true);
        title.changeFocused(hasFocus);
    }

    public void setWasuStatisticsCallBack(WasuStatisticsCallBack wasuStatisticsCallBack) {
        this.wasuStatisticsCallBack = wasuStatisticsCallBack;
    }

}
