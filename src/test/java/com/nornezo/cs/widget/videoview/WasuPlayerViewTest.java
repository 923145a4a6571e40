package com.nornezo.cs.widget.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.OldAppTest;

import com.media.AdPlayerView;
import com.media.AdPlayerViewTest;
import com.media.IMediaListener;
import com.nornezo.ad.WasuAdEngineTest;
import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.widget.mediacontrol.MediaController;
import com.nornezo.cs.widget.mediacontrol.SeekbarController;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.log.LogLevel;
import com.nornezo.module.log.WLog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.AdServerStub;
import stubs.StubServer;
import stubs.UpmStub;

/**
 * The older detail screens' player: a program from the CMS, its price from the billing stand-in (unpaid).
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class WasuPlayerViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UpmStub.start();
        AdServerStub.start();
    }

    @After
    public void resetMediaInfo() {
        ShadowMediaPlayer.resetStaticState();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aPaidProgramPlaysItsPreviewAtTheHigherRateWithItsControls() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WLog.getInstance().init(1, LogLevel.VERBOSE, null);
        HttpRequestModule.getInstance().init(activity);
        DataFetchModule.getInstance().init(activity);
        AuthSDK.getInstance().init(activity, new AuthConfig("1000", "OLDP", UpmStub.host("user"), UpmStub.host("pay"),
                UpmStub.host("end"), UpmStub.host("config"), false));

        // a device whose programs the player gives the system engine; Robolectric's MediaPlayer decodes nothing and
        // plays the program as 10 minutes
        ShadowBuild.setDevice("mt5880");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        WasuAdEngineTest.initEngine(AdServerStub.vastServer(), null);
        FrameLayout window = new FrameLayout(activity);
        activity.setContentView(window);
        FrameLayout playerWindow = new FrameLayout(activity);
        window.addView(playerWindow, new FrameLayout.LayoutParams(320, 180));
        WasuPlayerView player = new WasuPlayerView(activity, BuildType.payTypeUrl, 16);
        player.setAnchorView(playerWindow, activity);
        final List<String> limits = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();
        player.addObserver(new Recorder(limits, errors));
        player.ignoreAllAd();

        player.play(BuildType.HTTP_DOMAIN + "/?s=1000&p=wDetail&id=1001");
        for (int i = 0; i < 100 && player.currentStatus != WasuPlayerViewBase.STATUS_DONE && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }

        assertEquals("山河", player.getAssetInfo().getTitle());
        // unpaid: the preview of 300 s applies; a paid program starts at the 2.5M rate
        assertEquals("1:300000", limits.get(0));
        assertTrue(player.mbNeedPay);
        assertEquals("http://127.0.0.1:18080/video/1001-hd.mp4", player.getCurPlayUrl());
        assertEquals(WasuPlayerViewBase.STATUS_DONE, player.currentStatus);

        AdPlayerViewTest.createSurface(AdPlayerViewTest.find(player, AdPlayerView.class));
        assertTrue(player.isPlaying());

        // full screen: right shows the seek bar, back hides it; the player gets its window's size again
        player.toggleFullScreen();
        assertTrue(player.isFullScreen());
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, playerWindow.getLayoutParams().width);
        MediaController controls = player.getMediaController();
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(controls.getCurrentView() instanceof SeekbarController);
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(null, controls.getCurrentView());
        player.toggleFullScreen();
        assertEquals(320, playerWindow.getLayoutParams().width);

        // the preview ends after 300 s: playback stops and the pay prompt's error goes out
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(301));
        assertFalse(player.isPlaying());
        assertEquals(Integer.valueOf(-3), errors.get(errors.size() - 1));
    }

    private static class Recorder implements IMediaListener {
        private final List<String> limits;
        private final List<Integer> errors;

        Recorder(List<String> limits, List<Integer> errors) {
            this.limits = limits;
            this.errors = errors;
        }

        public void onWasuPlayLimit(int ret, String msg) {
            limits.add(ret + ":" + msg);
        }

        public void onWasuError(int errorType, String msg) {
            errors.add(errorType);
        }

        public void onStart(MediaPlayer mp) {}
        public void onPreparing(MediaPlayer mp) {}
        public void onPrepareComplete(MediaPlayer mp) {}
        public void onSeeking(MediaPlayer mp) {}
        public void onSeekComplete(MediaPlayer mp) {}
        public void onProgress(int curr, int secondProgress, int total) {}
        public void onPause(MediaPlayer mp) {}
        public void onResume(MediaPlayer mp) {}
        public void onStop(MediaPlayer mp) {}
        public void onCompletion(MediaPlayer mp) {}
        public void onError(MediaPlayer mp, int what, int extra) {}
        public void onInfo(MediaPlayer mp, int what, int extra) {}
        public void onStatusChanged(MediaPlayer mp, int status) {}
        public void onAdStatusChanged(int code, int position) {}
    }
}
