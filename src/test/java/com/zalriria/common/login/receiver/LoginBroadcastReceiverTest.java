/*
 * Sends logout broadcasts with the com.zalriria.common.login action and checks that only a
 * broadcast naming another package signs the user out here.
 */
package com.zalriria.common.login.receiver;

import android.app.Activity;
import android.content.Intent;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.zalriria.common.util.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import examples.TvShopHost;
import examples.Wait;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginBroadcastReceiverTest {

    /**
     * The logout intent carries action 0 and a packageName. The test expects the receiver to
     * ignore the broadcast when that name is the host's own package.
     */
    private static Intent logout(String packageName) {
        return new Intent("com.zalriria.common.login").putExtra("action", 0).putExtra("packageName", packageName);
    }

    @Test
    public void anotherAppsLogoutSignsOutHereButOursIsIgnored() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        CredentialManager.INSTANCE.signIn(new JSONObject("{\"userid\":\"2001\",\"nick\":\"tv_viewer\"}"));

        host.sendBroadcast(logout(host.getPackageName()));
        // The condition never holds, so this call only lets time pass for the broadcast to be
        // handled before the test checks that the session survived.
        Wait.until(() -> false);
        assertTrue(UserManager.isLogin());

        host.sendBroadcast(logout("com.other.tvshop"));
        assertTrue(Wait.until(() -> !UserManager.isLogin()));
    }
}
