/*
 * Shows the pause prompt: a hint text with a coloured part and a container that holds an ad view.
 * onShow makes the prompt visible and rebuilds the ad each time. The ad gets a parameter map built
 * from the MediaController's play info, and that map carries fewer entries when play info is
 * missing. onHide only hides the prompt and leaves the ad view in place until the next onShow
 * clears it.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;

import com.nornezo.ad.AdView;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.player.IMediaControlView;
import com.nornezo.tv.page.player.PlayInfoViewModel;
import com.nornezo.tv.page.player.model.BasePlayInfo;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConfig;
import sta.util.VersionUtils;

public class MediaControllerPromptPause extends ConstraintLayout {

    private final String   TAG = "DBG_ControllerPause";
    private FrameLayout mADContainerFrameLay;

    /**
     * The colour span covers the characters at indices 2 and 3, because the end index is
     * exclusive. If the hint string is shorter than 4 characters, setSpan throws an
     * IndexOutOfBoundsException.
     */
    private static final int COLOR_TEXT_START = 2;
    private static final int COLOR_TEXT_END   = 4;

    public MediaControllerPromptPause(Context context) {
        super(context);
        init(context);
    }

    public MediaControllerPromptPause(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaControllerPromptPause(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_media_controller_prompt_pause, this, true);
        mADContainerFrameLay = (FrameLayout) findViewById(R.id.controller_pause_ad_container_frameLayout);

        TextView hintTV = (TextView) findViewById(R.id.controller_pause_ad_hint_tv);
        setupHintText(hintTV);
    }

    /**
     * The returned params are FrameLayout params, sized to the content and centred, so they only
     * fit a FrameLayout parent.
     */
    public ViewGroup.LayoutParams prepareLayoutParams() {
        return new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
    }

    /**
     * Wraps the hint string in a SpannableString, colours one fixed slice of it (COLOR_TEXT_START
     * up to COLOR_TEXT_END), and sets the result on the given TextView.
     */
    private void setupHintText(TextView textView) {

        final String string     = getResources().getString(R.string.controller_pause_hint);
        final int    colorInt   = getResources().getColor(R.color.color_ffca28);
        final SpannableString spannableString = new SpannableString(string);
        final ForegroundColorSpan colorSpan =
                new ForegroundColorSpan(colorInt);

        spannableString.setSpan(colorSpan,
                COLOR_TEXT_START,
                COLOR_TEXT_END,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
    }

    private void setupAD(MediaController mediaController) {

        // Clearing first keeps repeated onShow calls from stacking ad views in the container.
        mADContainerFrameLay.removeAllViews();

        // The ad view is created for the pause ad position, with player_pause_bg as the drawable
        // argument and the params built from the current play info. It is then stretched to fill
        // the container.
        final AdView adView = WasuAdEngine.getInstance().createAdView(
                AppConfig.adPositionPause,
                R.drawable.player_pause_bg,
                false,
                getADParams(mediaController),
                null);

        mADContainerFrameLay.addView(adView,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT)
        );
    }

    /**
     * The returned map always holds prol and vd. Other keys are added step by step, and the method
     * stops early at the first missing piece of play info.
     */
    private Map<String, String> getADParams(MediaController mediaController) {

        final Map<String, String> paramsMap = new HashMap<>();

        // For example, a version name of 3.2.1 gives tv5.0_3.2.1.
        paramsMap.put("prol", "tv5.0_" + VersionUtils.getVersionName(getContext()));
        paramsMap.put("vd", "");

        // With no controller or no play info, only the two base entries are sent.
        if (mediaController == null || mediaController.getPlayInfo() == null) {
            return paramsMap;
        }

        final PlayInfoViewModel playInfo = mediaController.getPlayInfo();

        // strrate
        MutableLiveData<String> rateTag = playInfo.getRateTag();
        // strrate is added only when the rate LiveData exists and holds a value.
        if (rateTag != null && rateTag.getValue() != null) {
            paramsMap.put("strrate", rateTag.getValue());
        }

        BasePlayInfo basePlayInfo = playInfo.getBasePlayInfo();
        // Without detail the method returns, so none of the content or fee keys are added.
        if (basePlayInfo == null || basePlayInfo.detail == null) {
            return paramsMap;
        }

        paramsMap.put("cid",  basePlayInfo.detail.getId());
        paramsMap.put("cName",  basePlayInfo.detail.getTitle());
        paramsMap.put("ccid",  basePlayInfo.detail.getCatId());
        paramsMap.put("ccName",  basePlayInfo.detail.getCatName());

        // The two flags use different tests. isFee 0 gives pay "0" and featureid "false". isFee 1
        // gives "1" and "true". Any other value, such as 2, gives pay "1" but featureid "false".
        int isFee = basePlayInfo.detail.isFee;
        paramsMap.put("pay",  isFee == 0 ? "0" : "1");
        paramsMap.put("featureid",  isFee == 1 ? "true" : "false");

        return paramsMap;
    }

    public void onShow(IMediaControlView mediaControlView) {

        Log.d(TAG, "onShow()...");
        setVisibility(VISIBLE);

        // The cast means onShow accepts only a MediaController. Any other IMediaControlView throws
        // a ClassCastException here.
        setupAD((MediaController) mediaControlView);
    }

    public void onHide() {

        Log.d(TAG, "onHide()...");
        setVisibility(GONE);
    }
}
