/*
 * Shows one VAST ad, passed in the arguments, in a full-screen dialog with a remaining-time
 * countdown and an optional skip countdown. The dialog closes itself when the ad stops, fails or
 * the timer completes. onActivityCreated reads the arguments, and initEvent builds the ad view
 * through the ad engine and adds it to the content layout. The listener callbacks then drive the
 * overlay and the timer. The isBack flag is shared by the key listener, those callbacks and the
 * timer to decide whether Back is swallowed. The engine's fetch flag follows isPitAd while the
 * dialog lives and is turned back on when the ad stops or the view is destroyed.
 */
package com.nornezo.tv.page.home.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.w.router.compat.IntentMap;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class AdvertFragment extends DialogFragment {
    @BindView(R.id.adcontent)
    RelativeLayout content;
    @BindView(R.id.tvRestTime)
    TextView tvRestTime;
    @BindView(R.id.restTimeLay)
    LinearLayout restTimeLay;
    @BindView(R.id.ll_Hint)
    LinearLayout llHint;
    @BindView(R.id.fragment_advert_content)
    RelativeLayout fragmentAdvertContent;
    protected Unbinder unbinder;
    /**
     * Set to true only when onActivityCreated receives a saved state; nothing in this class reads
     * it.
     */
    public boolean isSavedInstanceState = false;
    protected Activity mActivity;
    private Disposable disposable = null;
    /**
     * Starts at 3 but is replaced by the model's duration in initEvent and AdLoaded. AdStarted
     * raises values below 1000 to 3000, and from then on it is divided by 1000 for display and for
     * the timer.
     */
    private long AD_DURATION = 3;
    private VASTModel vastModelData = null;
    /**
     * 1 means Back is swallowed while an isPitAd 0 ad plays; it is set to 0 once skipping is
     * allowed, or when the ad stops or errors.
     */
    private int isBack = 1;

    @BindView(R.id.tvBackTime)
    TextView tvBackTime;

    /**
     * Skip delay in milliseconds, taken from the extension's mustview; it stays 0 when there is no
     * usable delay, which keeps the skip branch of the timer from ever matching.
     */
    private long backTime = 0;
    /**
     * -1 until arguments are read; only the value 0 turns on the countdown overlay and Back
     * blocking.
     */
    private int isPitAd = -1;

    private DismissListener mDismissListener;
    private PlayAdvertListener mPlayAdvertListener;

    private AdView mAdView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen, no-title theme lets the dialog cover the screen; onStart also forces
        // MATCH_PARENT window params.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advert, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Focus moves to the root view so key events reach the dialog right away.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the key so the dialog is not cancelled; false keeps
                    // the default handling.
                    if (isPitAd == 0 && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (isBack == 1) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        if (savedInstanceState != null) {
            isSavedInstanceState = true;
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for an absent key, so a bundle without isPitAd behaves as 0.
            isPitAd = bundle.getInt("isPitAd");
            vastModelData = (VASTModel)bundle.getSerializable("vastModelData");
        }

        initEvent();
    }

    private void initEvent() {
        if (vastModelData != null) {
            this.AD_DURATION = vastModelData.duration;
            // Engine fetching is enabled only when isPitAd is 1; AdStopped and onDestroyView set
            // it back to true.
            WasuAdEngine.getInstance().setFetchEnabled(isPitAd==1);
            createAd(vastModelData);
        } else {
            // Without a model there is nothing to play, so the dialog closes at once.
            dismiss();
        }
    }

    private void createAd(VASTModel vastModelData) {
        // AdStarted sets up the counters and overlays, AdStopped and AdError close the dialog, and
        // the remaining callbacks only log.
        mAdView = WasuAdEngine.getInstance().createModelAdView(vastModelData,new AdViewListener() {
            @Override
            public void AdLoaded(AdView.AdProperty adProperty) {
                LogManager.error("tag","onAdPlayAdLoaded");
                isBack = 1;
                AD_DURATION = vastModelData.duration;
            }

            @Override
            public void AdStarted(AdExtension adExtension) {
                if (adExtension==null)return;

                // Example: a duration of 15000 stays as it is and displays 15 seconds, while a
                // duration of 15 becomes 3000 and displays 3.
                if (AD_DURATION < 1000) {
                    AD_DURATION = 3 * 1000;
                }
                isBack = 1;

                LogManager.error("tag","onAdPlayAdStarted:" + adExtension.getMustview());
                if (isPitAd==0) {
                    restTimeLay.setVisibility(View.VISIBLE);
                    tvRestTime.setVisibility(View.VISIBLE);

                    // A skip delay is used only when it is positive and shorter than the whole ad.
                    // For example, mustview 5 with a 15000 ms ad gives backTime 5000 and a
                    // starting countdown of 5.
                    if (adExtension.getMustview() * 1000 > 0 && adExtension.getMustview() * 1000 < AD_DURATION) {
                        tvBackTime.setVisibility(View.VISIBLE);
                        backTime = adExtension.getMustview() * 1000;
                        mustTime = backTime / 1000;

                        tvBackTime.setText(Html.fromHtml(" | <font color=\"#FF0000\">" + backTime / 1000 + "</font> 秒后可跳过"));
                    }

                    if (adExtension.isSupportClick()) {
                        showOkButton(adExtension);
                    }

                    tvRestTime.setText(Html.fromHtml("广告 <font color=\"#FF0000\">" + AD_DURATION / 1000 + "</font> 秒 "));

                    // The timer gets the ad length in whole seconds, one tick per second.
                    initAdvert(AD_DURATION / 1000);
                }

                // After 800 ms the owner is told playback began, whether or not the overlay was
                // shown.
                content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayAdvertListener != null)
                            mPlayAdvertListener.onPlayAdvert();
                    }
                }, 800);
            }

            @Override
            public void AdStopped() {
                LogManager.error("tag","onAdPlayAdStopped");
                WasuAdEngine.getInstance().setFetchEnabled(true);
                // Clearing isBack before dismissing lets a Back press fall through to default
                // handling.
                isBack=0;
                dismissAllowingStateLoss();
            }

            @Override
            public void AdSkipped() {
                LogManager.error("tag","onAdPlayAdSkipped");
            }

            @Override
            public void AdError() {
                LogManager.error("tag","onAdPlayAdError");
                isBack=0;
                dismissAllowingStateLoss();
            }

            @Override
            public void AdClickThru(AdExtension adExtension) {
                LogManager.error("tag","onAdPlayAdClickThru");
            }

            @Override
            public void AdUserClose() {
                LogManager.error("tag","onAdPlayAdUserClose");
            }

            @Override
            public void AdPause() {
                LogManager.error("tag","onAdPlayAdPause");
            }

            @Override
            public void AdResume() {
                LogManager.error("tag","onAdPlayAdResume");
            }

            @Override
            public void AdBufferStart() {
                LogManager.error("tag","onAdPlayAdBufferStart");
            }

            @Override
            public void AdBufferEnd() {
                LogManager.error("tag","onAdPlayAdBufferEnd");
            }
        });


        //add AdView to your layout
        if (mAdView != null) {
            content.addView(mAdView);
        }
    }

    /**
     * The hint takes focus so OK on the remote clicks it. A click reports the click to the ad
     * view, opens the target for the layout code and link, and closes the dialog.
     */
    private void showOkButton(final AdExtension adextension) {
        if (llHint!=null) {
            llHint.setVisibility(View.VISIBLE);
            llHint.requestFocus();
            llHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogManager.error("tag","onClick: " + adextension.getLayoutCode());
                    // Without a layout code the click does nothing: no event is sent and the
                    // dialog stays open.
                    if (adextension.getLayoutCode() == null) return;
                    mAdView.sendClickEvent();
                    IntentMap.startIntent(mActivity, null, adextension.getLayoutCode(), adextension.getLinkurl());

                    // The countdown is stopped before closing, so no tick or completion runs after
                    // this click.
                    stopTimer();
                    dismiss();
                }
            });
        }
    }

    /**
     * Seconds left before skipping; counted down by one per tick until the skip point is reached.
     */
    long mustTime = 0;
    private void initAdvert(final long duration) {
        // intervalRange emits 1 to duration, the first after 2 seconds and then one each second,
        // on the main thread. With time = duration - tick, a 15-second ad shows 14 down to 0, and
        // completion then dismisses the dialog.
        disposable = io.reactivex.Flowable.intervalRange(1, duration, 2, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        Long time = duration - aLong;

                        if (isPitAd == 0) {
                            // Example with duration 15 and backTime 5000: ticks 1 to 4 (time 14 to
                            // 11) count mustTime from 4 down to 1. Tick 5 (time 10) reaches 15 - 5
                            // and allows skipping for the rest of the ad.
                            if ((backTime > 0) && (time <= duration - (backTime / 1000))) {
                                isBack = 0;
                                tvBackTime.setText(" | 按返回键跳过");
                            } else {
                                mustTime--;
                                isBack = 1;
                                tvBackTime.setText(Html.fromHtml(" | <font color=\"#FF0000\">" + mustTime + "</font> 秒后可跳过"));

                            }
                        }

                        tvRestTime.setText(Html.fromHtml("广告 <font color=\"#FF0000\">" + time + "</font> 秒 "));
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissAllowingStateLoss();
                    }
                }).subscribe();
    }

    protected void stopTimer() {
        // Once disposed, the field is cleared, so repeat calls do nothing.
        if (disposable != null && (!disposable.isDisposed())) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown re-enables engine fetching, stops the countdown and then notifies the
        // DismissListener, so the listener runs whenever the view is destroyed, however the dialog
        // was closed.
        unbinder.unbind();
        WasuAdEngine.getInstance().setFetchEnabled(true);
        stopTimer();
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            setWindowStyle(getDialog().getWindow());
        }
    }

    protected void setWindowStyle(Window window) {
        // Without a window, or when detached from a context, the window style is left unchanged.
        if (window == null || getContext() == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = getLayoutParams(window.getAttributes());
        window.setAttributes(lp);
    }

    protected android.view.WindowManager.LayoutParams getLayoutParams(android.view.WindowManager.LayoutParams lp) {
        if (lp == null) {
            // A fresh params object is returned as it is, without the full-screen size and top
            // gravity set below.
            return new android.view.WindowManager.LayoutParams();
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;
        return lp;
    }

    public void setDismissListener(DismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss();
    }

    public void setPlayAdvertListener(PlayAdvertListener listener) {
        this.mPlayAdvertListener = listener;
    }

    public interface PlayAdvertListener {
        void onPlayAdvert();
    }
}
