/*
 * Runs the splash screen. It starts a home-data request, shows a boot ad with its own countdown,
 * and registers and logs in the device, all side by side. Leaving for the main screen needs both
 * the ad to be over (adTimedOut, set by jumpRunnable, AdStopped or AdError) and a successful
 * device login, and whichever comes second calls gotoMain. Home data that has arrived by then goes
 * to the main screen as a preload extra. The countdown is built in AdStarted from the duration
 * given by AdLoaded, and once the ad's must-view time has passed, the back key can skip.
 */
package com.nornezo.cs.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.idcode.IdCodec;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.ad.ADComp;
import com.nornezo.ad.AdView;
import com.nornezo.ad.AdViewListener;
import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.player.UEView;
import com.nornezo.ad.vast.model.AdExtension;
import com.nornezo.authsdk.AuthListener;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.image.MyImageLoader;
import com.nornezo.cs.model.HomeModel;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.WasuTvHomeInterface;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ActivityWelcome extends ActivityBase {

    private Context context;
    private TextView versionText;
    /**
     * The message codes that the handler tells apart: one after the ad image loads, one after it
     * has been saved.
     */
    private final int MSG_AD_IMAGE_LOADED = 111;
    private final int MSG_AD_IMAGE_SAVED = 222;
    private final String TAG = "ActivityWelcome";
    private RelativeLayout adContainer;
    private CountDownTimer countDownTimer;
    private LinearLayout restTimeLayout;
    private TextView restTimeText;
    private TextView skipTimeText;
    private LinearLayout hintLayout;
    
    private HomeModel homeData;
    private AdExtension adExtension;

    /**
     * Set once the ad is over, by AdStopped, AdError or jumpRunnable; the login callback reads it
     * to decide whether to leave at once.
     */
    private boolean adTimedOut = false;
    private Bitmap adBitmap;
    private Handler handler;
    /**
     * Countdown length used when AdLoaded reports no positive duration.
     */
    private int adDurationMs = 3000;
    /**
     * Set by onPause; a later onResume then leaves for the main screen.
     */
    private boolean paused = false;
    private AuthListener registerListener;
    private AuthListener loginListener;
    private AdView adView;
    private ADComp.onAdFetchListener adFetchListener;
    private DataFetchListener.ObjectListener dataListener;
    private int skipDelayMs;
    /**
     * The countdown time left at which skipping opens, that is, ad duration minus must-view time.
     * It stays 0 when the ad has no usable must-view time.
     */
    private int skipRemainingMs = 0;
    /**
     * Turned on by onTick; dispatchKeyEvent lets the back key end the ad only while this is true.
     */
    private boolean skippable;


    @Override
    public void reTry(int reTryType) {
        // The codes match the second argument that deviceRegister2 (1) and deviceLogin2 (2) pass
        // to showErrorExitDlg.
        switch (reTryType) {
            case 1:
                deviceRegister2();
                break;
            case 2:
                deviceLogin2();
                break;
        }
    }

    @Override
    protected int checkAuthState() {
        return 3;
    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
    	WLog.i(TAG, "doCreate()");
    	setContentView(R.layout.activity_welcome);
    	// context must be set before initAd, since the ad click handler starts intents with it.
    	this.context = ActivityWelcome.this;
    	initViews();
    	initAd();
    }

    private void initViews() {
        adContainer = (RelativeLayout) findViewById(R.id.adcontent);
        restTimeLayout = (LinearLayout) findViewById(R.id.restTimeLay);
        restTimeText = ((TextView) findViewById(R.id.tvRestTime));
        skipTimeText = ((TextView) findViewById(R.id.tvBackTime));
        hintLayout = (LinearLayout) findViewById(R.id.ll_Hint);
        versionText = ((TextView) findViewById(R.id.tvVersion));
    }

    private void initAd() {
    	// Home data is requested first so it can arrive while the ad plays and go out with
    	// gotoMain.
    	requestHomeData();
    	// Start time for the log in AdStarted of how long the ad took to begin.
    	final long startRequestTime = System.currentTimeMillis();
	    adView = WasuAdEngine.getInstance().createAdView(69, 0, false, null, new AdViewListener() {
		    @Override
		    public void AdStopped() {
			    // When isUeAd is true, stopping does not leave; the countdown's jumpRunnable does
			    // instead. Otherwise the ad is over, as in jumpRunnable: main opens once login has
			    // succeeded.
			    if (!(adView instanceof UEView)) {
				    adTimedOut = true;
				    if (AuthSDK.getInstance().isDeviceLogin()) {
					    gotoMain();
				    }
			    }
		    }

		    @Override
		    public void AdLoaded(AdView.AdProperty property) {
			    // Only a positive duration replaces the 3000 ms default; AdStarted builds the
			    // countdown from whatever value is set by then.
			    if (property != null && property.duration() > 0){
				    adDurationMs = property.duration();
			    }
		    }

		    @Override
		    public void AdStarted(AdExtension adExtension) {
			    ActivityWelcome.this.adExtension = adExtension;
			    createCountDown(adDurationMs);
			    startCountDown();
			    WLog.d(TAG,"ad loaded time spend:" + (System.currentTimeMillis() - startRequestTime));
			    // Must-view time arrives in seconds and counts only when it lies strictly between
			    // zero and the ad duration. For example, a 15000 ms ad with must-view 5 gives
			    // skipDelayMs 5000 and skipRemainingMs 10000, so skipping opens with 10 s left.
			    if (adExtension != null && adExtension.getMustview()*1000 > 0 && adExtension.getMustview()*1000 < adDurationMs ){
				    skipDelayMs = adExtension.getMustview()*1000;
				    skipRemainingMs = adDurationMs - skipDelayMs;
				    skipTimeText.setVisibility(View.VISIBLE);
				    skipTimeText.setText(Html
						    .fromHtml(" | <font color=\"#FF0000\">"
								    + String.valueOf(skipRemainingMs/1000)
								    + "</font> 秒后可跳过"));
			    }
			    // Click handling is set up only when the extension says the ad supports clicks.
			    if (ActivityWelcome.this.adExtension != null && ActivityWelcome.this.adExtension.isSupportClick()) {
				    setupAdClick();
			    }
		    }

		    @Override
		    public void AdUserClose() {}

		    @Override
		    public void AdClickThru(AdExtension adExtension) {}

		    @SuppressLint("NewApi")
		    @Override
		    public void AdError() {
			    // The ad is over, as in jumpRunnable: main opens once login has succeeded.
			    adTimedOut = true;
			    if (AuthSDK.getInstance().isDeviceLogin()) {
				    gotoMain();
			    }
		    }

		    @Override
		    public void AdBufferStart() {}

		    @Override
		    public void AdBufferEnd() {}

		    @Override
		    public void AdPause() {}

		    @Override
		    public void AdResume() {}

		    @Override
		    public void AdSkipped() {

		    }
	    });

	    if(adView != null){
            adContainer.addView(adView);
        }
        showVersion();
        // Registers only an unregistered device and logs in only one that is not logged in; the
        // register callback goes on to login. An already logged-in device skips both, so the ad's
        // end alone leads to gotoMain.
        if(!AuthSDK.getInstance().isDeviceRegister()){
             deviceRegister2();
        }else{
            if(!AuthSDK.getInstance().isDeviceLogin()){
                deviceLogin2();
            }
        }
    }

    private void createCountDown(int playDurationMs) {
        // The extra 100 ms makes the first tick read full seconds, so 15100 / 1000 shows 15 rather
        // than 14; ticks then come about once a second.
        countDownTimer = new CountDownTimer(playDurationMs + 100, 1000) {

            public void onTick(long millisUntilFinished) {

                // Once the time left falls to skipRemainingMs, the back key may skip. Before that,
                // the text counts down to that point: with 15100 left and skipRemainingMs 10000 it
                // shows 5. With skipRemainingMs 0 the second branch never runs.
                if(millisUntilFinished <= skipRemainingMs) {
                    skippable = true;
                    skipTimeText.setText(" | 按返回键跳过");
                } else if (skipRemainingMs > 0) {
                    skipTimeText.setText(Html.fromHtml("" + " | <font color=\"#FF0000\">"
                            + String.valueOf((millisUntilFinished-skipRemainingMs)/1000)
                            + "</font> 秒后可跳过"));
                }
                restTimeText.setText(Html.fromHtml("广告"
                        + " <font color=\"#FF0000\">"
                        + String.valueOf(millisUntilFinished / 1000) + "</font>"
                        + " 秒"));
            }

            // Posting jumpRunnable on the container lets onDestroy remove it if the activity goes
            // away first.
            public void onFinish() {
                countDownTimer.cancel();
                restTimeLayout.setVisibility(View.GONE);
                adContainer.post(jumpRunnable);
            }
        };
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back skips only after the must-view time. The timer is cancelled so onFinish will not
        // post jumpRunnable a second time, and the event still goes on to the base dispatch.
        if (skippable && event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            countDownTimer.cancel();
            restTimeLayout.setVisibility(View.GONE);
            adContainer.post(jumpRunnable);
        }
        return super.dispatchKeyEvent(event);
    }

    private void requestHomeData() {
    	WLog.d(TAG, "requestHomeData() called with: " + BuilderTypeManager.getInstance().getiBuilderTypeInterface().getHTTP_DOMAIN());
        // The request runs on an IO thread and its result is delivered on the main thread, where
        // homeData is written.
        RetrofitManager.getInstance().getRetrofit().create(WasuTvHomeInterface.class)
                .getRemoteHomeData(BuilderTypeManager.getInstance().getiBuilderTypeInterface().getHTTP_DOMAIN() + "/", BuilderTypeManager.getInstance().getiBuilderTypeInterface().getSiteId(), "wHome", 1, 8)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeModel>() {
                    @Override
				    public void onSubscribe(Disposable d) {

                    }

                    @Override
				    public void onNext(HomeModel homeModel) {
                        handleHomeModel(homeModel);
                    }

                    @Override
				    public void onError(Throwable e) {
                        showDataFetchError("首页数据加载失败", 1);
                    }

                    @Override
				    public void onComplete() {

                    }

                    private void handleHomeModel(HomeModel homeModel) {
                        hideLoading();
                        // A null model leaves homeData unset, so gotoMain sends no preload extra.
                        if(homeModel == null)
                            return;
                        homeData = homeModel;

                    }
                });
    }

    /**
     * 设备注册,自带重试,有forbidden!!!
     */
    private void deviceRegister2() {
        if (registerListener != null) {
        	registerListener = null;
        }
        // Each call builds a new listener that replaces any earlier one, so a retry gets a fresh
        // callback.
        registerListener = new AuthListener() {
            @Override
            public void result(int status, String message, Object obj) {
                boolean success = false;
                // Status 0 means registered, and login follows at once. One coded status opens the
                // service-stop screen and closes this one; any other failure shows an exit dialog
                // with code 1, which is reTry's registration case.
                if (status == 0) {
                    success = true;
                    deviceLogin2();
                } else {
                    if(status == IdCodec.encodeId(605)) {
                        IntentMap.startIntent(ActivityWelcome.this, null, null, null, ActivityServiceStop.class);
                        finish();
                    } else {
                        showErrorExitDlg("设备注册失败", 1);
                    }
                }
                // Registration statistics close with "1" on success and "0" otherwise, pairing
                // with registBegin below.
                WasuStatistics.getInstance().registEnd(success ? "1" : "0");
            }
        };

        WasuStatistics.getInstance().registBegin();
        AuthSDK.getInstance().deviceRegister(registerListener);
    }

    private void setupAdClick() {
        // The hint is shown and focused so that a confirm press reaches its click listener.
        if (hintLayout != null) {
            hintLayout.setVisibility(View.VISIBLE);
	        hintLayout.requestFocus();
            hintLayout.setOnClickListener(new View.OnClickListener() {

                @Override
				public void onClick(View view) {
                    // Cancelling the timer keeps the countdown from posting jumpRunnable. The
                    // opened screen pauses this activity, and onResume then leaves for main on
                    // return.
                    countDownTimer.cancel();
                    if (adExtension != null) {
                    	if (adExtension.getLayoutCode() != null){
                    		Log.i(TAG, "onClick: " + adExtension.getLayoutCode());
                    		String detailUrl;
                    		// A layout code that contains "detail" in any case opens an asset
                    		// detail URL built from the domain, site id, category id and asset id;
                    		// any other code opens the extension's link URL. A null layout code
                    		// opens nothing.
                    		if (adExtension.getLayoutCode().toLowerCase().contains("detail")){
		                        detailUrl = BuilderTypeManager.getInstance().getiBuilderTypeInterface().getHTTP_DOMAIN() + "/?s="
				                        + BuilderTypeManager.getInstance().getiBuilderTypeInterface().getSiteId() + "&p=sntAssetDetail&k=1&v=3&catId="
				                        + adExtension.getCatid() + "&assetId="
				                        + adExtension.getAssetid();
                                IntentMap.startIntent(context, null, adExtension.getLayoutCode(), detailUrl, null);
                            } else {
		                        IntentMap.startIntent(context, null, adExtension.getLayoutCode(), adExtension.getLinkurl(), null);
		                    }
                    	}
                    }
                }
            });
        }
    }

    /**
     * Marks the ad as over and leaves only if login has already succeeded.
     */
    Runnable jumpRunnable = new Runnable() {
        @Override
		    public void run() {
		        adTimedOut = true;
        	if (AuthSDK.getInstance().isDeviceLogin()) {
        		gotoMain();
        	}
        }
    };
    private void startCountDown() {
        // Without the time layout, the countdown never starts, so only the ad's own stop or error
        // marks it over.
        if(restTimeLayout == null) {
            return;
        }
        // The ad view's own time display is turned off while this countdown shows; onDestroy turns
        // it back on.
        if (adView != null) adView.showTime = false;
        restTimeLayout.setVisibility(View.VISIBLE);
        countDownTimer.start();
    }


    /**
     * 设备登录,自带重试,有forbidden!!!
     */
    private void deviceLogin2() {
    	if (loginListener != null) {
    		loginListener = null;
    	}
        // As in deviceRegister2, a new listener replaces the old one, and failures use code 2,
        // which is reTry's login case.
        loginListener = new AuthListener() {

		    @Override
		    public void result(int status, String message, Object obj) {
			    String value = "0";
			    if (status == 0) {
				    value = "1";
				    // Login that finishes before the ad ends waits; the ad's end leaves instead.
				    if (adTimedOut) {
					    gotoMain();
				    }

			    } else {
				    if (status == IdCodec.encodeId(605)) {
					    IntentMap.startIntent(ActivityWelcome.this, null, null, null, ActivityServiceStop.class);
					    finish();
				    } else {
					    showErrorExitDlg(getString(R.string.device_auth_failed), 2);
				    }
			    }
			    WasuStatistics.getInstance().loadEnd(value);
		    }
	    };
	    // Login statistics close in the callback with "1" on success and "0" otherwise.
	    WasuStatistics.getInstance().loadBegin();
    	AuthSDK.getInstance().deviceLogin(loginListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after any pause, such as from the ad's click target, leaves for the main
        // screen at once, whatever the login or ad state.
        if(paused){
            gotoMain();
            finish();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showVersion() {
        try {
            // A missing package entry only prints the stack trace and leaves the version text
            // unset.
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            this.versionText.setText("version:"+ packageInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void gotoMain() {
        // Leaves once: the ad's stop, the countdown's end and the login answer may each come after.
        if (isFinishing()) return;
        Intent intent = new Intent();
        // Home data goes along only when it has a data body, under the key named by the
        // key_preload string.
        if (homeData != null && homeData.getData() != null)
    		intent.putExtra(this.getResources().getString(R.string.key_preload), homeData);
    	IntentMap.startIntent(this, intent, null, null, ActivityMain.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes the showTime change made by startCountDown.
        if (adView != null) adView.showTime = true;
        if (adBitmap != null) {
        	adBitmap.recycle();
        }
        if(registerListener !=null){
            registerListener = null;
        }
        if(loginListener != null){
            loginListener = null;
        }
        if(adContainer != null){
            // Removes any jumpRunnable still queued by the countdown or the back key so it cannot
            // run after destroy.
            adContainer.removeCallbacks(jumpRunnable);
            adContainer.removeAllViews();
        }
        if(jumpRunnable != null){
            jumpRunnable = null;
        }
        if(loadAdRunnable != null){
            loadAdRunnable = null;
        }
        if(saveAdRunnable != null){
            saveAdRunnable = null;
        }
        if(handler != null){
            // Drops queued image messages before the handler reference is cleared.
            handler.removeMessages(MSG_AD_IMAGE_LOADED);
            handler.removeMessages(MSG_AD_IMAGE_SAVED);
            handler = null;
        }
        if(dataListener != null)
        	dataListener = null;
        if(adFetchListener != null)
        	adFetchListener = null;

        if(countDownTimer != null){
            // Cancelling stops further onTick and onFinish calls, which touch views.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private Runnable saveAdRunnable = new Runnable() {

        @Override
		    public void run() {
        	// Writes adBitmap to a file, then sends MSG_AD_IMAGE_SAVED if the handler still
        	// exists.
        	MyImageLoader.saveFile(context, adBitmap, "boot_ad.png");
        	if (handler != null) {
        		handler.sendEmptyMessage(MSG_AD_IMAGE_SAVED);
        	}
        }
    };

    private Runnable loadAdRunnable = new Runnable() {

        @Override
		    public void run() {
        	try {
        		// On success the bitmap lands in adBitmap and MSG_AD_IMAGE_LOADED is sent; any
        		// exception is printed and no message goes out.
        		adBitmap = MyImageLoader.loadImageFromUrl("");
        		if (handler != null) {
        			handler.sendEmptyMessage(MSG_AD_IMAGE_LOADED);
        		}

			    } catch (Exception e) {
				    e.printStackTrace();
			    }
        }
    };


    {
            // Created with the activity and bound to the looper of the thread that constructs it.
            // A loaded message starts saveAdRunnable on a new thread. Returning false passes each
            // message on to the handler's default handling.
            handler = new Handler(new Handler.Callback() {

                public boolean handleMessage(Message msg) {
                    if (msg.what == MSG_AD_IMAGE_LOADED) {
                        if (saveAdRunnable != null) {
                        	new Thread(saveAdRunnable).start();
                        }
                    }
                    return false;
                }
            });
    }
}
