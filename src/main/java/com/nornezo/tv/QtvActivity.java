/*
 * Builds the video layout first and then branches. An intent that already carries StartMode starts
 * playback at once. A route launch instead fetches the game JSON off the main thread, copies its
 * keys into the cloud play app and initializes the app; only on success does it write the
 * normal-start extras and start playback. Any failure shows a toast and closes the screen.
 */
package com.nornezo.tv;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.garretix.sdk.common.StatTracker;

import org.json.JSONObject;

import app.network.ApiResult;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import sta.player.AppInitOnSubscribe;
import sta.player.QcApp;
import sta.player.QcAppRegistry;
import sta.player.QcPlayActivity;
import sta.player.TaggedObserver;

/**
 * The cloud game screen (route Game_QTV): the cloud play SDK's play screen, its video in a layout
 * that fills the window. It is the cloud play app's target screen, so QTvDetailsActivity resumes a
 * session started from a phone here (extras StartMode "resume", DeviceId, Session). Opened by its
 * route (layoutCode, dataUri), it reads the game from the route's data (data.body: packName, and
 * the cloud play app's appKey and secretKey), registers this TV with cloud play and starts the
 * game's play on it (StartMode "normal").
 */
public class QtvActivity extends QcPlayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The video surface is attached before either path starts playback.
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);
        attachVideoLayout(layout);
        QcApp app = QcAppRegistry.getInstance().getApp("");
        // Points the cloud play app's target at this class before any session starts.
        app.getTarget().activityClass = QtvActivity.class;
        // A resumed session already has its extras, so no fetch is needed.
        if (getIntent().hasExtra("StartMode")) {
            startPlayback();
            return;
        }
        String dataUri = getIntent().getStringExtra("dataUri");
        // readGame blocks on the network, hence the io scheduler; the main thread takes over
        // before the app's fields are written.
        Observable.fromCallable(() -> readGame(dataUri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(game -> {
                    // getString throws when a key is absent, which ends the chain in onError.
                    app.appKey = game.getString("appKey");
                    app.secretKey = game.getString("secretKey");
                    app.getPlayer().appKey = app.appKey;
                    getIntent().putExtra("PackName", game.getString("packName"));
                    return Observable.create(new AppInitOnSubscribe(app, getApplicationContext()));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaggedObserver<ApiResult>(this, "qtv_start") {
                    @Override
                    public void onNext(ApiResult result) {
                        // A failed init shows the result's text and closes the screen instead of
                        // playing.
                        if (!result.isSuccess()) {
                            ToastUtils.showShort(result.toString());
                            finish();
                            return;
                        }
                        // The extras are in the intent before startPlayback runs.
                        getIntent().putExtra("StartMode", "normal")
                                .putExtra("QcName", "")
                                .putExtra("DeviceId", StatTracker.getInstance().deviceId);
                        startPlayback();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Covers network, JSON and init errors alike: the base observer handles
                        // the error first, then a fixed toast is shown and the screen finishes.
                        super.onError(e);
                        ToastUtils.showShort("游戏信息错误!");
                        finish();
                    }
                });
    }

    /**
     * Fetches dataUri synchronously and returns its data.body object; try-with-resources closes
     * the response even when parsing throws.
     */
    private static JSONObject readGame(String dataUri) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(dataUri).build()).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data").getJSONObject("body");
        }
    }
}
