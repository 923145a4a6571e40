/*
 * Drives NetworkCheckActivity against a local StubServer and reads its result text, its back and
 * retry buttons and its server error icon. Both tests load the settings first, because the page
 * takes its addresses from AppConfig. The second test then points serverUrl at a path the server
 * lacks, so the last step fails. waitForResult polls because the page's checks post their results
 * to the main looper later.
 */
package com.nornezo.tv.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nornezo.tv.R;
import com.nornezo.tv.etc.property.ConfigBootstrap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Each step runs against the loopback stand-in, and the page ends on "网络正常". */
    @Test
    public void reportsEachStepAgainstLoopback() throws Exception {
        // Sets AppConfig to the shipped settings, whose addresses are on the loopback host that
        // the server listens on.
        ConfigBootstrap.loadConfig(RuntimeEnvironment.getApplication());
        NetworkCheckActivity page = Robolectric.buildActivity(NetworkCheckActivity.class).setup().get();

        assertEquals("网络正常", waitForResult(page, "网络正常"));
        // After success, only the back button is offered.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_back).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btn_retry).getVisibility());
    }

    /** A server page that is not there fails the last step with its code, and offers a retry. */
    @Test
    public void failedServerShowsItsCodeAndRetry() throws Exception {
        ConfigBootstrap.loadConfig(RuntimeEnvironment.getApplication());
        // Set after loadConfig, which would otherwise overwrite it. The path /network/none is not
        // served, so the server answers 404.
        AppConfig.serverUrl = StubServer.url() + "/network/none";
        NetworkCheckActivity page = Robolectric.buildActivity(NetworkCheckActivity.class).setup().get();

        // The result names the failed step and the failure, with the HTTP code in brackets.
        assertEquals("互联网到服务器：服务器访问失败[404]", waitForResult(page, "互联网到服务器：服务器访问失败[404]"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_retry).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ic_network_server_error).getVisibility());
    }

    private static String waitForResult(NetworkCheckActivity page, String expected) throws InterruptedException {
        TextView result = page.findViewById(R.id.result);
        // Runs up to 400 rounds of 50 ms, about 20 s, and stops as soon as the text matches.
        // contentEquals compares the CharSequence directly, without converting it.
        for (int i = 0; i < 400 && !expected.contentEquals(result.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns the last text even when it never matched, so the assert shows what the page
        // ended on.
        return result.getText().toString();
    }
}
