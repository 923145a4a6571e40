package sta.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.garretix.sdk.angoo.QCIErr;
import com.garretix.sdk.common.StatReporter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QcPlayActivityTest {
    /** A host's play screen: it starts playback when created. */
    public static class PlayScreen extends QcPlayActivity {
        final List<QCIErr> errors = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            startPlayback();
        }

        @Override
        protected void onPlayError(QCIErr err) {
            errors.add(err);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        StatReporter.registerUrl = StubServer.url() + "/portal/0/register?checksum=";
        StatReporter.statServer = StubServer.url();
    }

    @AfterClass
    public static void stopServer() {
        StatReporter.registerUrl = null;
        StubServer.stop();
    }

    @Test
    public void playScreenStartsTheSessionAndClosesItWhenLeft() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        QcApp app = QcAppRegistry.getInstance().getApp("");
        app.appKey = "access-key";
        app.secretKey = "access-secret";
        assertTrue(Observable.create(new AppInitOnSubscribe(app, context)).blockingFirst().isSuccess());

        Intent intent = new Intent(context, PlayScreen.class)
                .putExtra("StartMode", "normal")
                .putExtra("DeviceId", "tv-client-0001")
                .putExtra("PackName", "com.example.game")
                .putExtra("QcName", "");
        ActivityController<PlayScreen> controller = Robolectric.buildActivity(PlayScreen.class, intent).setup();
        PlayScreen screen = controller.get();
        assertTrue(app.active);
        assertNotNull(screen.mediaLayout);
        for (int i = 0; i < 60 && StubServer.requests().stream().noneMatch(r -> r.path.equals("/cloud/0/app/start")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(StubServer.requests().stream().anyMatch(
                r -> r.path.equals("/cloud/0/app/start") && r.body.contains("\"target\":\"com.example.game\"")));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.errors.toString(), screen.errors.isEmpty());

        // leaving the screen closes the session
        controller.pause().stop();
        assertTrue(screen.isFinishing());
        controller.destroy();
        assertFalse(app.active);
    }
}
