/*
 * Runs the cloud-play flow of QTvDetailsActivity against StubServer, whose URLs go into
 * StatReporter's static fields for the whole class. The first test fakes an Android id and a Wi-Fi
 * connection, then registers the app through AppInitOnSubscribe. It adds a game to AppSession's
 * channel groups, opens the details screen for that app id, decodes its QR image with ZXing, and
 * waits for the screen's polling request. The second test opens an app id that no group lists and
 * expects the screen to finish at once.
 */
package com.garretix.itv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.garretix.sdk.common.StatReporter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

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

import app.network.ApiResult;
import app.network.AppSession;
import app.network.ChannelGroup;
import app.network.ChannelItem;
import io.reactivex.Observable;
import sta.player.AppInitOnSubscribe;
import sta.player.QcApp;
import sta.player.QcAppRegistry;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QTvDetailsActivityTest {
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

    /** The TV registers its cloud play app, then the details screen of a game shows the QR code that starts it. */
    @Test
    public void detailsScreenShowsThePlayQrCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID keeps the device identity the same on every run.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is written by reflection so that getTypeName on this network reports WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

        QcApp app = QcAppRegistry.getInstance().getApp("");
        app.appKey = "access-key";
        app.secretKey = "access-secret";
        // blockingFirst subscribes and waits for the first ApiResult, so registration is over
        // before the screen opens.
        ApiResult init = Observable.create(new AppInitOnSubscribe(app, context)).blockingFirst();
        assertTrue(init.isSuccess());

        ChannelItem game = new ChannelItem();
        game.item.appId = "app-0001";
        game.item.name = "Example Game";
        game.item.version = "1.0";
        game.item.vendor = "Example";
        game.item.description = "A game played in the cloud.";
        ChannelGroup group = new ChannelGroup();
        group.items.add(game);
        // The game is put in the shared channel groups where the screen finds it by
        // BUNDLE_KEY_APP_ID; the second test shows that an id missing from them closes the screen.
        AppSession.getInstance().groups.channelGroups.add(group);

        Intent intent = new Intent(context, QTvDetailsActivity.class)
                .putExtra("BUNDLE_KEY_PACK_NAME", "com.example.game")
                .putExtra("BUNDLE_KEY_APP_ID", "app-0001");
        ActivityController<QTvDetailsActivity> controller = Robolectric.buildActivity(QTvDetailsActivity.class, intent).setup();
        QTvDetailsActivity activity = controller.get();
        assertEquals("Example Game", ((TextView) activity.findViewById(R.id.tv_app_name)).getText().toString());

        // The QR image's pixels go to ZXing as ARGB ints; decode throws if it finds no code, which
        // fails the test.
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // ts changes from run to run, so the URL is matched only up to it.
        assertTrue(url, url.contains("/0/app/play?tv=tv-device-0001&app=app-0001&ts="));

        // every two seconds the screen asks for a session started from the phone; an old one is not resumed
        for (int i = 0; i < 60 && StubServer.requests().stream().noneMatch(r -> r.path.equals("/0/app/running")); i++) {
            // Up to 60 rounds of 100 ms of looper time and 20 ms of real sleep; the poll's request
            // leaves from another thread, so both are needed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(StubServer.requests().stream().anyMatch(
                r -> r.path.equals("/0/app/running") && "tv=tv-device-0001".equals(r.query)));
        // The extra 300 ms and idle let the polling answer be handled; the screen must still be
        // open afterwards, so an earlier session is not taken up.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // destroy ends the screen so its polling does not go on after the test.
        controller.destroy();
    }

    /** A game that is not in the loaded list closes the details screen. */
    @Test
    public void detailsOfAnUnlistedGameCloseTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QTvDetailsActivity.class)
                .putExtra("BUNDLE_KEY_PACK_NAME", "com.example.other")
                .putExtra("BUNDLE_KEY_APP_ID", "app-0002");
        // setup runs onCreate, and for an unlisted id the screen finishes itself, which
        // isFinishing then reports.
        assertTrue(Robolectric.buildActivity(QTvDetailsActivity.class, intent).setup().get().isFinishing());
    }
}
