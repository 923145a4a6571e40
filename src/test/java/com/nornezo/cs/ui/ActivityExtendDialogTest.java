/*
 * Drives the voice assistant guide's lifecycle by hand. The HTTP module and AuthSDK are set up
 * against UpmStub's hosts, and the activity is only created until its voice page is built. It is
 * then started and shown, and direct key presses switch between the animation and the Wi-Fi panel.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.module.http.HttpRequestModule;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;
import stubs.UpmStub;

/**
 * The home's voice assistant guide (as ActivityMain's startup entry opens it): its animation page, then RIGHT shows
 * the box's Wi-Fi page (no Wi-Fi here) and LEFT goes back.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivityExtendDialogTest {

    /**
     * Both servers stay up for the whole class, since the guide's page waits on the sign-in made
     * through them.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        UpmStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theVoiceGuideTurnsToItsWifiPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpRequestModule.getInstance().init(app);
        // Both singletons get the application before the activity is built, so the sign-in the
        // guide waits on can reach UpmStub's user, pay, end and config hosts; the other arguments
        // are passed as they stand.
        AuthSDK.getInstance().init(app, new AuthConfig("1000", "OLDP", UpmStub.host("user"), UpmStub.host("pay"),
                UpmStub.host("end"), UpmStub.host("config"), false));
        Intent intent = new Intent(app, ActivityExtendDialog.class).putExtra(IntentConstant.DIALOG_TYPE.value(), "语音助手");
        // Only create() runs here, and start, resume and visible follow once the voice page
        // exists, so the visibility checks see the finished layout.
        ActivityController<ActivityExtendDialog> controller = Robolectric.buildActivity(ActivityExtendDialog.class, intent).create();
        ActivityExtendDialog guide = controller.get();
        // the page is made once the device is signed in (at the UPM stand-in)
        OldScreens.waitFor(() -> guide.findViewById(R.id.ll_extend_dialog_voice) != null);
        controller.start().resume().visible();
        View wifi = guide.findViewById(R.id.ll_extend_dialog_wifi);
        // Before any key the animation shows and the Wi-Fi panel is gone.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.voice_helper_gif).getVisibility());
        assertEquals(View.GONE, wifi.getVisibility());

        // onKeyDown is called directly, without focus or dispatch, so the activity's own key
        // handling is what turns the page.
        guide.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(View.VISIBLE, wifi.getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.voice_helper_gif).getVisibility());
        // With no Wi-Fi connected, the panel shows its not-connected text and the address 0.0.0.0.
        assertEquals("未连接wifi", ((TextView) guide.findViewById(R.id.tv_extend_dialog_wifi)).getText().toString());
        assertEquals("0.0.0.0", ((TextView) guide.findViewById(R.id.tv_extend_dialog_ip)).getText().toString());

        // LEFT hides the Wi-Fi panel again, returning to the first page.
        guide.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(View.GONE, wifi.getVisibility());
    }
}
