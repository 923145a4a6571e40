/*
 * Focusable text tag that scales on focus and, when clicked, reports a statistics event and opens
 * the page described by its data model. setmAssetsDataModel stores the model and shows its title;
 * on attach the title is set again through a posted runnable, which is removed on detach so it
 * cannot run on a detached view.
 */
package com.nornezo.tv.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.page.home.WasuStatisticsCallBack;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.util.AnimationUtils2;

import sta.config.FeatureFlags;

/**
 * Log : 自定义焦点放大切换状态的view
 */
public class FocusScaleTextView extends TextView implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Target scale applied on focus by AnimationUtils2; 1.0 means no change in size.
     */
    private float mFocus_scale = 1.0f;
    private AssetsDataModel mAssetsDataModel;
    private WasuStatisticsCallBack wasuStatisticsCallBack;
    private int parentPosition = 0;
    private Context mContext;

    public FocusScaleTextView(Context context) {
        super(context);
        init(context, null);
    }

    public FocusScaleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FocusScaleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FocusScaleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context mContext, AttributeSet attrs) {
        this.mContext = mContext;
        setFocusable(true);
        setClickable(true);
        setOnClickListener(this);
        setOnFocusChangeListener(this);
        // Child mode chooses a separate tag background; unlike the image variant, the flag is not
        // kept.
        if(FeatureFlags.getBoolean("UI.Mode.Child")){
            setBackgroundResource(R.drawable.sel_template_kids_hf_sixcolums_tags_bg);
        }else{
            setBackgroundResource(R.drawable.sel_template_hf_sixcolums_tags_bg);
        }
        if (null == attrs) return;

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FocusScaleTextView);
        // First attribute of the FocusScaleTextView styleable, defaulting to 1.0 (no zoom) when
        // absent or when attrs is null.
        mFocus_scale = ta.getFloat(0, 1.0f);
        ta.recycle();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AnimationUtils2.animateScale(v, hasFocus, mFocus_scale, true);
    }

    @Override
    public void onClick(View v) {
        // With no model set, a click does nothing, not even the statistics report.
        if(mAssetsDataModel != null){
            if(wasuStatisticsCallBack != null){
                wasuStatisticsCallBack.onClick(mAssetsDataModel.getStatisticsPosition(),
                        mAssetsDataModel.getTitle(),parentPosition);
            }
            IntentMap.startIntent(mContext, null,
                    mAssetsDataModel.getLayout(), mAssetsDataModel.getJsonUrl());
        }
    }

    public void setmAssetsDataModel(AssetsDataModel mAssetsDataModel,int position) {
        this.mAssetsDataModel = mAssetsDataModel;
        parentPosition = position;
        if(mAssetsDataModel!=null){
            // An empty or null title leaves the previous text in place.
            if(!TextUtils.isEmpty(mAssetsDataModel.getTitle())){
                setText(mAssetsDataModel.getTitle());
            }

        }

    }

    public void setWasuStatisticsCallBack(WasuStatisticsCallBack wasuStatisticsCallBack) {
        this.wasuStatisticsCallBack = wasuStatisticsCallBack;
    }

    /**
     * Unlike setmAssetsDataModel, this sets the title even when empty or null, so after attach
     * such a title clears the text.
     */
    private Runnable setTittleRunable = new Runnable() {
        @Override
        public void run() {
            if (mAssetsDataModel != null) {
                setText(mAssetsDataModel.getTitle());
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mAssetsDataModel != null){
            // Posting defers the update until after the current attach pass, on the UI thread.
            post(setTittleRunable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(setTittleRunable);
        super.onDetachedFromWindow();
    }

}
