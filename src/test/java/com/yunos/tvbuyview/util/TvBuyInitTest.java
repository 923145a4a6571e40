/*
 * Runs TvBuyInit.init against StubServer and checks that it reports success, stores the appkey and
 * registers a receiver for the login broadcast. It then checks two values taken from the gateway:
 * the 23loginSwitch preference and the buy title. The server starts once before the class and
 * stops after it, since init reaches it.
 */
package com.yunos.tvbuyview.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.zalriria.common.util.CommonConstans;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/** The host's init: trade SDK, then the login receiver, the 2/3 login switch and the SDK's UI config. */
@RunWith(RobolectricTestRunner.class)
public class TvBuyInitTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void initReportsSuccessAndSetsUpLoginAndConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final boolean[] success = new boolean[1];
        TvBuyInit.init(app, "23456789", false, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                success[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        // Robolectric's main looper runs posted work only when idled, so the success callback is
        // seen only after this call.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(success[0]);
        assertEquals("23456789", CommonConstans.appkey);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.zalriria.common.login")));

        // the gateway answers on a worker thread, then on the main looper
        for (int i = 0; i < 100 && !"false".equals(app.getSharedPreferences("tvtaosdk", 0)
                .getString("23loginSwitch", null)); i++) {
            // Each pass waits 50 ms for the worker thread, then idles the main looper so the
            // posted result is applied. After at most 100 passes, about five seconds, the
            // assertion below reports the value as it stands.
            java.util.concurrent.TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("false", app.getSharedPreferences("tvtaosdk", 0).getString("23loginSwitch", null));
        // The buy title arrives the same way, so it is polled within the same bound.
        for (int i = 0; i < 100 && !"边看边买".equals(CommonConstans.buyTitle); i++) {
            java.util.concurrent.TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("边看边买", CommonConstans.buyTitle);
    }
}
