/*
 * Exercises WasuPlayerView on a paid program from the stub CMS. playPaidProgram initialises
 * logging, HTTP, data fetch and auth against UpmStub, gives every media source a 10-minute length,
 * initialises the ad engine and builds a 320x180 window. It then calls play and polls until the
 * player finishes loading or reports an error. startPlaying creates the surface and waits for
 * playback, and Recorder stores play-limit and error callbacks in lists. The tests then move the
 * main-looper clock to reach the preview's end, the history save on stop, the buy-while-watching
 * dialog and the screen saver's idle check.
 */
package com.nornezo.cs.widget.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import basic.BuilderTypeManager.BuildType;
import basic.db.listeners.DbUpdateListener;
import basic.db.model.DBProgramChildFavorite;
import basic.db.model.DBProgramFavorite;
import basic.db.model.DBProgramHistory;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.OldAppTest;

import com.media.AdPlayerView;
import com.media.AdPlayerViewTest;
import com.media.IMediaListener;
import com.nornezo.ad.WasuAdEngineTest;
import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.BkbmTimeModel;
import com.nornezo.cs.module.FavAndHisModule;
import com.nornezo.cs.module.ScreenSaverModule;
import com.nornezo.cs.widget.mediacontrol.MediaController;
import com.nornezo.cs.widget.mediacontrol.SeekbarController;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.http.HttpRequestModule;
import com.nornezo.module.log.LogLevel;
import com.nornezo.module.log.WLog;

import java.lang.reflect.Field;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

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
        // ShadowMediaPlayer keeps its media-info provider in static state. Resetting it after each
        // test keeps one test's provider from reaching the next.
        ShadowMediaPlayer.resetStaticState();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** The paid program 1001 of the CMS stand-in, played in a 320x180 window of a screen, ads left out. */
    private WasuPlayerView playPaidProgram(Activity activity, FrameLayout playerWindow, List<String> limits,
                                           List<Integer> errors) throws Exception {
        // Every call initialises these singletons again before any player exists. The player's
        // requests use them as soon as play starts.
        WLog.getInstance().init(1, LogLevel.VERBOSE, null);
        HttpRequestModule.getInstance().init(activity);
        DataFetchModule.getInstance().init(activity);
        // The user, pay, end and config services all point at UpmStub, so the price check is
        // answered by the stub and comes back unpaid.
        AuthSDK.getInstance().init(activity, new AuthConfig("1000", "OLDP", UpmStub.host("user"), UpmStub.host("pay"),
                UpmStub.host("end"), UpmStub.host("config"), false));

        // a device whose programs the player gives the system engine; Robolectric's MediaPlayer decodes nothing and
        // plays the program as 10 minutes
        ShadowBuild.setDevice("mt5880");
        // ShadowMediaPlayer.MediaInfo takes a duration and a preparation delay. Here every data
        // source lasts 600000 ms (10 minutes) and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        WasuAdEngineTest.initEngine(AdServerStub.vastServer(), null);
        FrameLayout window = new FrameLayout(activity);
        activity.setContentView(window);
        // This 320x180 size is what leaving full screen must restore; the test checks for width
        // 320 afterwards.
        window.addView(playerWindow, new FrameLayout.LayoutParams(320, 180));
        WasuPlayerView player = new WasuPlayerView(activity, BuildType.payTypeUrl, 16);
        // setAnchorView gives the player the window it resizes. That is why the full-screen checks
        // read playerWindow's layout params rather than the player's own.
        player.setAnchorView(playerWindow, activity);
        player.addObserver(new Recorder(limits, errors));
        player.ignoreAllAd();

        // id=1001 is the paid program whose title and play URL the first test checks.
        player.play(BuildType.HTTP_DOMAIN + "/?s=1000&p=wDetail&id=1001");
        // Runs at most 100 rounds of 50 ms of looper time plus 20 ms of real sleep. The looper
        // runs posted callbacks, and the sleep lets background fetches complete. The loop stops
        // early once loading is done or any error has arrived, so a failure shows up in errors
        // rather than as a wait.
        for (int i = 0; i < 100 && player.currentStatus != WasuPlayerViewBase.STATUS_DONE && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return player;
    }

    @Test
    public void aPaidProgramPlaysItsPreviewAtTheHigherRateWithItsControls() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout playerWindow = new FrameLayout(activity);
        final List<String> limits = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();
        WasuPlayerView player = playPaidProgram(activity, playerWindow, limits, errors);

        assertEquals("山河", player.getAssetInfo().getTitle());
        // unpaid: the preview of 300 s applies; a paid program starts at the 2.5M rate
        assertEquals("1:300000", limits.get(0));
        assertTrue(player.mbNeedPay);
        assertEquals("http://127.0.0.1:18080/video/1001-hd.mp4", player.getCurPlayUrl());
        assertEquals(WasuPlayerViewBase.STATUS_DONE, player.currentStatus);

        // The media player starts only after the surface exists, so this step comes before any
        // isPlaying check.
        startPlaying(player);
        assertTrue(player.isPlaying());

        // full screen: right shows the seek bar, back hides it; the player gets its window's size again
        player.toggleFullScreen();
        assertTrue(player.isFullScreen());
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, playerWindow.getLayoutParams().width);
        MediaController controls = player.getMediaController();
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(controls.getCurrentView() instanceof SeekbarController);
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A null current view means the controller shows no panel.
        assertEquals(null, controls.getCurrentView());
        player.toggleFullScreen();
        assertEquals(320, playerWindow.getLayoutParams().width);

        // the preview ends after 300 s: playback stops and the pay prompt's error goes out
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(301));
        assertFalse(player.isPlaying());
        // Only the last entry is compared, since errors may already hold earlier entries.
        assertEquals(Integer.valueOf(-3), errors.get(errors.size() - 1));
    }

    @Test
    public void aProgramTheCmsDoesNotFindIsReportedAsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> errors = new ArrayList<>();
        WasuPlayerView player = playPaidProgram(activity, new FrameLayout(activity), new ArrayList<String>(), errors);
        // The same player is reused for a second play, this time for an id the stub CMS has no
        // program for.
        player.play(BuildType.HTTP_DOMAIN + "/?s=1000&p=wDetail&id=9999");
        for (int i = 0; i < 100 && errors.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Exactly one entry, -4, is expected, so the first play must have left no error behind.
        assertEquals("[-4]", errors.toString());
    }

    @Test
    public void stoppingKeepsWhereTheProgramStoppedInTheHistoryUnlessAPayFailureHoldsIt() throws Exception {
        newHistory();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WasuPlayerView player = playPaidProgram(activity, new FrameLayout(activity), new ArrayList<String>(),
                new ArrayList<Integer>());
        startPlaying(player);
        // Two minutes of looper time count as two minutes of playback. The assertion below
        // therefore allows 119000 to 121000 ms around 120000.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(120));

        player.stopPlayback();
        // newHistory emptied the table, so the first record belongs to this play.
        DBProgramHistory history = FavAndHisModule.getInstance().readFirstHistory();
        assertEquals(1001, history.programId);
        assertTrue(history.lastPlayTime >= 119000 && history.lastPlayTime <= 121000);

        // a replay after a pay failure: the history saved at 0 stays when the player stops for it
        player = playPaidProgram(activity, new FrameLayout(activity), new ArrayList<String>(), new ArrayList<Integer>());
        startPlaying(player);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        // setPayFail(true) has to be set before stopPlayback, so that the stop leaves the 0
        // written by saveHistory instead of saving the 30 s position. It is cleared afterwards so
        // later plays save again.
        player.setPayFail(true);
        player.saveHistory(0, player.getDuration());
        player.stopPlayback();
        player.setPayFail(false);
        assertEquals(0, FavAndHisModule.getInstance().readFirstHistory().lastPlayTime);
    }

    @Test
    public void aBuyWhileWatchingPointShowsItsAdOnceWhilePlaying() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WasuPlayerView player = playPaidProgram(activity, new FrameLayout(activity), new ArrayList<String>(),
                new ArrayList<Integer>());
        startPlaying(player);
        // as the ad engine's VMAP sets them: a point at 1 minute, ad position 184
        AppUtil.bkbmSwitch = true;
        AppUtil.bkbmTime.clear();
        AppUtil.bkbmTime.add(new BkbmTimeModel(60, 184));
        try {
            player.StartTimer();
            // After 30 s nothing is shown. The next 32 s bring the clock to 62 s, past the 60 s
            // point, so the dialog must be up.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
            assertEquals(null, ShadowDialog.getLatestDialog());
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(32));
            Dialog bkbm = ShadowDialog.getLatestDialog();
            assertTrue(bkbm.isShowing());

            // a pay page closes it; the point does not come again in this play
            player.closeBKBMDialog();
            assertFalse(bkbm.isShowing());
            // Three more seconds bring no new dialog: the latest one is still the closed one, so
            // the point fired only once.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            assertEquals(bkbm, ShadowDialog.getLatestDialog());
            player.StopTimer();
        } finally {
            AppUtil.bkbmSwitch = false;
            AppUtil.bkbmTime.clear();
        }
    }

    @Test
    public void noScreenSaverStartsWhileTheProgramPlaysAndOneStartsAfterItStops() throws Exception {
        newHistory();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WasuPlayerView player = playPaidProgram(activity, new FrameLayout(activity), new ArrayList<String>(),
                new ArrayList<Integer>());
        startPlaying(player);

        // the last key 6 minutes ago, over the 5 of the idle timer (TvAppLike's), whose next check comes within 2 minutes
        ScreenSaverModule saver = ScreenSaverModule.getInstance();
        // Setting the field by reflection moves the last key press back without waiting in real
        // time.
        ReflectionHelpers.setField(saver, "lastActionTime", System.currentTimeMillis() - 360000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        assertTrue(player.isPlaying());
        // The screen saver would be started through the application, so the application's shadow
        // is checked for a started activity.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        player.stopPlayback();
        // Set again after stopping, so the next idle check counts from 6 minutes back.
        ReflectionHelpers.setField(saver, "lastActionTime", System.currentTimeMillis() - 360000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        // The screen saver is recognised by the action of the started intent.
        assertEquals("com.nornezo.screensaver", shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
    }

    /** An empty history (no play goes on where another test's stopped). */
    private static void newHistory() throws Exception {
        // DBManage opens its database once a process; another test class of this JVM may have opened it already
        Field helper = DBManage.class.getDeclaredField("helper");
        // Clearing the static helper lets DBManage.init open the database afresh instead of
        // keeping one opened earlier.
        helper.setAccessible(true);
        helper.set(null, null);
        // The history, favorite and child-favorite model classes are registered; only the history
        // is read in these tests.
        DBManage.init(RuntimeEnvironment.getApplication(), 4, "wasusdk.db",
                new Class<?>[]{DBProgramHistory.class, DBProgramFavorite.class, DBProgramChildFavorite.class}, new DbUpdateListener());
    }

    /** The window shows the player (its surface is created); the engine prepares the program on its own thread. */
    private static void startPlaying(WasuPlayerView player) throws Exception {
        // The surface of the AdPlayerView inside the player is created first. The loop then polls
        // up to 100 times, each round 100 ms of looper time and 20 ms of real sleep, until the
        // player reports playing.
        AdPlayerViewTest.createSurface(AdPlayerViewTest.find(player, AdPlayerView.class));
        for (int i = 0; i < 100 && !player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Keeps only play limits and error types, in the lists the test passes in, and ignores every
     * other callback. The test reads those lists after its polling loops.
     */
    private static class Recorder implements IMediaListener {
        private final List<String> limits;
        private final List<Integer> errors;

        Recorder(List<String> limits, List<Integer> errors) {
            this.limits = limits;
            this.errors = errors;
        }

        public void onWasuPlayLimit(int ret, String msg) {
            // Stored as "ret:msg", so a single string assertion checks both values.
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
