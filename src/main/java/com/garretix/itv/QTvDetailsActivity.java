/*
 * Shows one app's details and a QR code for playing it on this TV, then polls every two seconds
 * for a running session of that app to resume here. onCreate reads the package name and app id
 * from the intent, finds the matching ChannelItem in the session's groups, fills the views through
 * refreshUI and starts the poll. Each tick asks ApiClient for the running session under
 * QTvManager's session key; a session for this package that is recent enough, while the local
 * player is idle, starts the player's activity in resume mode and closes this screen. onDestroy
 * disposes the poll.
 */
package com.garretix.itv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.garretix.itv.core.api.ApiClient;
import com.garretix.itv.core.api.AppService.RunningAppsResponse;
import com.garretix.itv.core.api.AppService.SessionInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.network.AppSession;
import app.network.ChannelGroup;
import app.network.ChannelItem;
import app.network.DebugUtils;
import sta.common.FragmentAction;
import app.network.GroupList;
import app.network.QrCodeUtils;
import sta.log.Logger;
import sta.player.PlayerTarget;
import sta.player.QcApp;
import sta.player.QcAppRegistry;
import sta.player.TaggedObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class QTvDetailsActivity extends Activity {
    /**
     * Handle of the two-second poll, set in onSubscribe and disposed and cleared in onDestroy.
     */
    Disposable subscription;
    /**
     * Compared with the package name of each running session the server reports.
     */
    String packName;
    private String appId;
    private ImageView qrImageView;
    private ImageView appIconView;
    private TextView appNameView;
    private TextView appVersionView;
    private TextView appVendorView;
    private TextView descView;
    private ImageView descImageView;
    private ChannelItem selectedApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qtv_details);

        // finish only schedules the close, so the return is what stops the rest of onCreate from
        // running.
        if (getIntent() == null) {
            finish();
            ToastUtils.showShort("应用信息错误!");
            return;
        }
        packName = getIntent().getStringExtra("BUNDLE_KEY_PACK_NAME");
        appId = getIntent().getStringExtra("BUNDLE_KEY_APP_ID");
        GroupList list = AppSession.getInstance().groups;
        ChannelItem found = null;
        // Takes the first item, across all groups in order, whose appId equals the requested one.
        // When the extra is missing, equals(null) is false, so nothing matches and the screen
        // closes below.
        for (ChannelGroup group : list.channelGroups) {
            for (ChannelItem item : group.items) {
                if (item.item.appId.equals(appId)) {
                    found = item;
                    break;
                }
            }
            // The inner break leaves only the item loop, so this check is what ends the group loop
            // once a match is found.
            if (found != null) {
                break;
            }
        }
        selectedApp = found;
        // Closes with the same error toast when the package name is null or empty, or when no app
        // matched the id.
        if (TextUtils.isEmpty(packName) || selectedApp == null) {
            finish();
            ToastUtils.showShort("应用信息错误!");
            return;
        }
        qrImageView = findViewById(R.id.iv_qr);
        appIconView = findViewById(R.id.iv_app_icon);
        appNameView = findViewById(R.id.tv_app_name);
        appVersionView = findViewById(R.id.tv_app_ver);
        appVendorView = findViewById(R.id.tv_app_product);
        descView = findViewById(R.id.tv_desc);
        descImageView = findViewById(R.id.iv_app_desc_1);

        // refreshUI reads selectedApp and the looked-up views, so it must run after both are set.
        refreshUI();

        if (subscription == null) {
            // Every two seconds, look for a recent session of this app and resume it on this device.
            Observable.interval(2000L, 2000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            subscription = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            // While the registry entry reports active, the tick is skipped without
                            // a server request.
                            QcApp app = QcAppRegistry.getInstance().getApp("");
                            if (app.active) {
                                Logger.info("get session list. playing skip.");
                                return;
                            }
                            ApiClient.getInstance().apiService.getRunningApps(
                                    QTvManager.getInstance().getSessionKey()).compose(FragmentAction.create()).subscribe(
                                    new TaggedObserver() {
                                        @Override
                                        public final void onNext(Object o) {
                                            // The response is cast directly; a different type
                                            // throws inside the try and ends up in the stack-trace
                                            // toast below.
                                            RunningAppsResponse response = (RunningAppsResponse) o;
                                            try {
                                                if (response.isSuccess()) {
                                                    SessionInfo sessionInfo = response.session;
                                                    // A session for a different package is ignored; a
                                                    // session with an empty package name is not rejected
                                                    // here and goes on to the checks below.
                                                    if (!com.blankj.utilcode.util.StringUtils.isEmpty(sessionInfo.packName)
                                                            && !sessionInfo.packName
                                                            .equals(packName)) {
                                                        Logger.debug("get running app succeed. pack not not equal.  deviceId:%s  sessionId:%s  startTime:%d  packName:%s   localPackName:%s",
                                                                sessionInfo.deviceId,
                                                                sessionInfo.sessionId,
                                                                sessionInfo.startTime,
                                                                sessionInfo.packName,
                                                                packName);
                                                        return;
                                                    }
                                                    // Checked again because the local player may have
                                                    // started while the request was in flight.
                                                    QcApp app = QcAppRegistry.getInstance()
                                                            .getApp("");
                                                    if (app.active) {
                                                        Logger.debug("get running app succeed. local tv is playing.  deviceId:%s  sessionId:%s  startTime:%d  packName:%s",
                                                                sessionInfo.deviceId,
                                                                sessionInfo.sessionId,
                                                                sessionInfo.startTime,
                                                                sessionInfo.packName);
                                                        return;
                                                    }
                                                    // Current time in whole seconds, matching startTime.
                                                    // Example: with ut = 1000000 the cutoff is 999700,
                                                    // so a session starting at 999650 is more than five
                                                    // minutes old and is skipped. A session that started
                                                    // before the entry's activeSince is skipped as well.
                                                    long ut = System.currentTimeMillis() / 1000;
                                                    if ((sessionInfo.startTime < app.activeSince)
                                                            || (sessionInfo.startTime
                                                            < (ut - 5 * 60))) {
                                                        Logger.debug("get running app succeed. old session.  deviceId:%s  sessionId:%s  startTime:%d  packName:%s",
                                                                sessionInfo.deviceId,
                                                                sessionInfo.sessionId,
                                                                sessionInfo.startTime,
                                                                sessionInfo.packName);
                                                        return;
                                                    }
                                                    Logger.debug("get session list succeed, attach. device:%s  session:%s  packName:%s",
                                                            sessionInfo.deviceId,
                                                            sessionInfo.sessionId,
                                                            sessionInfo.packName);

                                                    PlayerTarget target = app.getTarget();
                                                    Activity activity = QTvDetailsActivity.this;
                                                    String deviceId = sessionInfo.deviceId;
                                                    String sessionId = sessionInfo.sessionId;
                                                    // The player is launched only when the device id is
                                                    // not made of digits alone and the target names an
                                                    // activity class to start.
                                                    if (activity != null && !TextUtils.isDigitsOnly(deviceId)
                                                            && target.activityClass != null) {
                                                        Intent intent = new Intent(activity, target.activityClass);
                                                        intent.putExtra("QcName", target.qcName);
                                                        intent.putExtra("StartMode", "resume");
                                                        intent.putExtra("DeviceId", deviceId);
                                                        intent.putExtra("Session", sessionId);
                                                        intent.putExtra("MaxPlayTime", 0);
                                                        intent.putExtra("CanHangup", true);
                                                        activity.startActivity(intent);
                                                    }
                                                    // Posted to the current thread's looper, so this
                                                    // screen closes after the callback returns, whether
                                                    // or not a player was started.
                                                    new Handler().post(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            QTvDetailsActivity.this.finish();
                                                        }
                                                    });
                                                }
                                                else {
                                                    // A failed query is only logged; the next tick tries
                                                    // again.
                                                    Logger.error("query session list fail. "
                                                            + response.toString());
                                                }
                                            } catch (Exception e) {
                                                // Any exception while handling the response shows
                                                // its full stack trace as a long toast, and polling
                                                // continues.
                                                ToastUtils.showLong(DebugUtils.getStackTraceString(e));
                                            }
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * The QR code encodes a URL carrying the TV session key, the app id and the current Unix time
     * in seconds. Example: at 1700000000123 ms, ts is 1700000000. The remaining fields are filled
     * straight from the selected item.
     */
    private void refreshUI() {
        ImageView qrView = qrImageView;
        ChannelItem app = selectedApp;
        long ts = new Date().getTime() / 1000;
        String url = String.format("http://play-server.example/0/app/play?tv=%s&app=%s&ts=%d",
                QTvManager.getInstance().getSessionKey(), app.item.appId, ts);
        Logger.debug("create qr code.  url:%s  ts:%d  ", url, ts);
        qrView.setImageBitmap(QrCodeUtils.createQrCode(url));
        // Glide loads the icon and the description image asynchronously, bound to this activity's
        // lifecycle.
        Glide.with(this)
                .load(selectedApp.item.iconUrl)
                .into(appIconView);
        appNameView.setText(selectedApp.item.name);
        appVersionView.setText("版本: " + selectedApp.item.version);
        appVendorView.setText("厂商: " + selectedApp.item.vendor);
        descView.setText(selectedApp.item.description);
        Glide.with(this)
                .load(selectedApp.item.descImageUrl)
                .into(descImageView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops further ticks, and clearing the field leaves no stale handle behind.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }
}
