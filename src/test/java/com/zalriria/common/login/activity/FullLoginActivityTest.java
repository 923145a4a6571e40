package com.zalriria.common.login.activity;

import android.app.Activity;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.zalriria.common.util.UserManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import examples.TvShopHost;
import examples.Wait;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullLoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void qrCodeLoginSignsInAndReturnsToTheHost() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        CredentialManager.INSTANCE.invalidateSession();
        FullLoginActivity login = Robolectric.buildActivity(FullLoginActivity.class).setup().get();

        assertTrue(Wait.until(login::isFinishing));
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/auth/qrstatus")));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserManager.isLogin());
        assertEquals("tv_viewer", UserManager.getNickName());
    }
}
