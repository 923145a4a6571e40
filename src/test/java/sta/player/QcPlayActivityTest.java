/*
 * Runs the app's Game_QTV route end to end against the stubs: it builds the intent, opens
 * QtvActivity, waits for the game's start request on the stub, and then leaves the screen. The
 * device is given a fixed Android id and a connected Wi-Fi network before the activity is built.
 * The registry's app must be active while the screen is open and inactive once the screen is
 * destroyed.
 */
package sta.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.nornezo.tv.QtvActivity;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.TvAppTest;
import com.nornezo.tv.page.home.RouteScreens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = TVApp.class)
@Category(TvAppTest.class)
public class QcPlayActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /**
     * Route Game_QTV opens the app's play screen QtvActivity on the game of its data (stubs/data/cms/game/qtv1): it
     * registers the TV with cloud play, starts the game's session, and closes it when left.
     */
    @Test
    public void gameRouteStartsTheGamesSessionAndClosesItWhenLeft() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // A connected Wi-Fi NetworkInfo becomes the active network. newInstance does not set the
        // type name, so it is written by reflection so that getTypeName returns WIFI.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // The route's data is the stub server's game page.
        Intent intent = RouteScreens.routeIntent("Game_QTV", StubServer.url() + "/cms/game/qtv1");
        assertEquals(QtvActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<QtvActivity> controller = Robolectric.buildActivity(QtvActivity.class, intent).setup();
        QtvActivity screen = controller.get();
        QcApp app = QcAppRegistry.getInstance().getApp("");
        assertTrue(app.active);
        assertEquals(QtvActivity.class, app.getTarget().activityClass);
        assertNotNull(screen.mediaLayout);
        // Polls up to 60 rounds, each sleeping 50 ms and moving the looper clock 50 ms, until the
        // stub has recorded a request to the start path.
        for (int i = 0; i < 60 && StubServer.requests().stream().noneMatch(r -> r.path.equals("/cloud/0/app/start")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The start request must name the game's target.
        assertTrue(StubServer.requests().stream().anyMatch(
                r -> r.path.equals("/cloud/0/app/start") && r.body.contains("\"target\":\"com.example.game\"")));
        // A further 200 ms with the looper idled shows that the screen does not close itself after
        // the start.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());

        // leaving the screen closes the session
        controller.pause().stop();
        assertTrue(screen.isFinishing());
        controller.destroy();
        assertFalse(app.active);
    }
}
