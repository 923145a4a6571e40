/*
 * Focusable image tile that scales up on focus, loads its picture when attached and opens a target
 * page on click. The data model and list position come from setmAssetsDataModel;
 * onAttachedToWindow reads the model to load the picture through Glide (rounded in child mode),
 * and onClick reports a statistics event, if a callback is set, before starting the intent. The
 * Glide request is cleared on detach.
 */
package com.nornezo.tv.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.page.home.WasuStatisticsCallBack;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;

import sta.config.FeatureFlags;

/**
 * Log : 自定义焦点放大切换状态的view
 */
public class FocusScaleImageView extends ImageView implements View.OnClickListener, View.OnFocusChangeListener {

    private float mFocus_scale = 1.0f;
    private AssetsDataModel mAssetsDataModel;
    private WasuStatisticsCallBack wasuStatisticsCallBack;
    private int parentPosition = 0;
    private Context mContext;
    /**
     * Read once from the feature flag in init; picks both the background and whether images are
     * rounded.
     */
    private boolean childMode = false;

    public FocusScaleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public FocusScaleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FocusScaleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FocusScaleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context mContext, AttributeSet attrs) {
        this.mContext = mContext;
        setFocusable(true);
        setClickable(true);
        setOnClickListener(this);
        // The view is its own click and focus listener; setting another listener from outside
        // replaces the scaling or the click behaviour.
        setOnFocusChangeListener(this);
        childMode = FeatureFlags.getBoolean("UI.Mode.Child");
        if(childMode){
            setBackgroundResource(R.drawable.sel_template_kisd_pic_view_bg);
        }else{
            setBackgroundResource(R.drawable.sel_template_pic_view_bg);
        }
        if (null == attrs) return;

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FocusScaleImageView);
        // Index 0 is the first attribute of the FocusScaleImageView styleable; a missing attribute
        // or null attrs leaves the scale at 1.0, meaning no zoom.
        mFocus_scale = ta.getFloat(0, 1.0f);
        ta.recycle();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AnimationUtils2.animateScale(v, hasFocus, mFocus_scale, true);
    }

    @Override
    public void onClick(View v) {
        if(mAssetsDataModel != null){
            if(wasuStatisticsCallBack != null){
                wasuStatisticsCallBack.onClick(mAssetsDataModel.getStatisticsPosition(),
                        mAssetsDataModel.getTitle(),parentPosition);
            }
            IntentMap.startIntent(mContext, null,
                    mAssetsDataModel.getLayout(), mAssetsDataModel.getJsonUrl());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The model is only read here, so it must be set before the view is attached; setting it
        // later does not reload the image.
        if(mAssetsDataModel != null){
            if(childMode){
                GlideImageHelper.loadUrlRoundedImage(mAssetsDataModel.getPicUrl(),this);
            }else{
                GlideImageHelper.loadUrlImage(mAssetsDataModel.getPicUrl(),this);
            }

        }else{
			if(childMode){
				GlideImageHelper.loadUrlRoundedImage("",this);
			}else{
				GlideImageHelper.loadUrlImage("",this);
			}
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Casts the context to Activity, so the view must live in an Activity context; clearing is
        // skipped once the Activity is finishing or destroyed.
        if (getContext()!= null && !((Activity) getContext()).isFinishing() && !(((Activity) getContext()).isDestroyed())) {
            GlideImageLoader.with(this).clear(this);
        }

        super.onDetachedFromWindow();
    }

    public void setmAssetsDataModel(AssetsDataModel mAssetsDataModel,int position) {
        this.mAssetsDataModel = mAssetsDataModel;
        // position is passed back as parentPosition in the statistics click event.
        parentPosition = position;
    }

    public void setWasuStatisticsCallBack(WasuStatisticsCallBack wasuStatisticsCallBack) {
        this.wasuStatisticsCallBack = wasuStatisticsCallBack;
    }
}
