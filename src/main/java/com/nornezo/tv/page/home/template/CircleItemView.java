/*
 * Home-page tile that shows a circular poster above a title, bound to one AssetsDataModel. init
 * inflates circle_itemview and binds its views, and setData stores the model and sets the title.
 * Attaching to a window queues the poster load and a title refresh; detaching cancels both and
 * clears the image request. Focus scales the tile by 1.15 and, outside child mode, draws the
 * CircleImageView focus rings. A click reports to the statistics callback and opens the model's
 * target through IntentMap.
 */
package com.nornezo.tv.page.home.template;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.FocusMarqueeTextView;
import com.nornezo.tv.page.home.HomeChildrenActivity;
import com.nornezo.tv.page.home.WasuStatisticsCallBack;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;

import sta.config.FeatureFlags;

public class CircleItemView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {

    @BindView(R.id.circle_imageview)
    CircleImageView circleImageview;
    @BindView(R.id.circle_title)
    FocusMarqueeTextView circleTitle;
    private AssetsDataModel mAssetsDataModel;
    /**
     * Passed to the statistics callback on click; it stays 0 unless the two-argument setData sets
     * it.
     */
    private int parentPosition = 0;
    private Context mContext;
    /**
     * True only when the child-mode flag is on and the tile sits in a HomeChildrenActivity. In
     * that case the image gets a child background selector and no drawn focus rings.
     */
    private boolean childMode = false;
    private WasuStatisticsCallBack wasuStatisticsCallBack;

    public CircleItemView(Context context) {
        super(context);
        init(context);
    }

    public CircleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CircleItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        this.setOrientation(VERTICAL);
        this.setFocusable(true);
        this.setClickable(true);

        this.setClipToPadding(false);
        this.setClipChildren(false);

        LayoutInflater factory = LayoutInflater.from(mContext);
        factory.inflate(R.layout.circle_itemview, this, true);
        ButterKnife.bind(this);

        setOnFocusChangeListener(this);
        setOnClickListener(this);

        childMode = FeatureFlags.isEnabled("UI.Mode.Child") && mContext instanceof HomeChildrenActivity;

        if (childMode) circleImageview.setBackgroundResource(R.drawable.sel_template_circle_bg_child);

    }

    public void setData(AssetsDataModel mAssetsDataModel, int parentPosition) {
        this.mAssetsDataModel = mAssetsDataModel;
        this.parentPosition = parentPosition;
        circleTitle.setText(mAssetsDataModel.getTitle());
    }

    /**
     * Leaves parentPosition at its last value, which is 0 if it was never set.
     */
    public void setData(AssetsDataModel mAssetsDataModel) {
        this.mAssetsDataModel = mAssetsDataModel;
        circleTitle.setText(mAssetsDataModel.getTitle());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AnimationUtils2.animateScale(CircleItemView.this, hasFocus, 1.15f, true);
        if (!childMode) circleImageview.drawRound(hasFocus);
        circleTitle.changeFocused(hasFocus);
    }

    @Override
    public void onClick(View v) {
        // Without data a click does nothing, not even the statistics report.
        if (mAssetsDataModel == null) return;
        if (wasuStatisticsCallBack != null)
            wasuStatisticsCallBack.onClick(mAssetsDataModel.getStatisticsPosition(), mAssetsDataModel.getTitle(), parentPosition);

        IntentMap.startIntent(mContext, null, mAssetsDataModel.getLayout(), mAssetsDataModel.getJsonUrl());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The poster is requested only here, so setData must run before the view is attached for
        // an image to appear. Data set later shows only its title until the next attach.
        if (mAssetsDataModel == null) return;
        getHandler().postDelayed(setPosterRunable, 1);
        post(setTittleRunable);
    }

    @Override
    protected void onDetachedFromWindow() {
        getHandler().removeCallbacks(setPosterRunable);
        removeCallbacks(setTittleRunable);

        // Casts the context to Activity, so the tile must be built with an Activity context. The
        // Glide clear is skipped once that activity is finishing or destroyed.
        if (getContext() != null && !((Activity) getContext()).isFinishing() && !((Activity) getContext()).isDestroyed())
            GlideImageLoader.with(circleImageview).clear(circleImageview);

        super.onDetachedFromWindow();
    }

    private Runnable setPosterRunable = new Runnable() {
        @Override
        public void run() {
            GlideImageHelper.loadUrlCircleImage(mAssetsDataModel.getPicUrl(), circleImageview);
        }
    };

    private Runnable setTittleRunable = new Runnable() {
        @Override
        public void run() {
            circleTitle.setText(mAssetsDataModel.getTitle());
        }
    };


    public void setWasuStatisticsCallBack(WasuStatisticsCallBack wasuStatisticsCallBack) {
        this.wasuStatisticsCallBack = wasuStatisticsCallBack;
    }

}
