/*
 * Tests the personal centre screen, opened from a plain caller through IntentMap as the detail's
 * top bar opens it. open() signs the device in, creates the screen through a static controller and
 * waits for its tabs before starting and resuming it. The tests click entries and read the next
 * started intent through started(), switch to settings with showSettings(), clear the cache, and
 * check that a VIP answer arriving after destroy is handled. That last test listens on the default
 * EventBus through this class's own subscriber method.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.module.http.HttpRequestModule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import sta.util.PreferenceHelper;

import stubs.StubServer;
import stubs.UpmStub;

/**
 * The personal centre (ActivityFavAndHistory's first page, FragmentUserCenter, and its settings page, FragmentSetting):
 * each entry starts its screen; the user centre's web pages (Wasu_UserCenter) open with the caller's device type.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivityUserCenterTest {

    /**
     * Set on each open(). The late-answer test destroys the screen through this field.
     */
    private static ActivityController<ActivityFavAndHistory> controller;
    /**
     * Set by onVipAnswer and polled by the late-answer test.
     */
    private boolean vipAnswered;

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
    public void theEntriesStartTheirScreens() throws Exception {
        ActivityFavAndHistory center = open();
        assertEquals(VipDetailActivity.class.getName(), started(center, R.id.iv_vip_rules).getComponent().getClassName());
        Intent mall = started(center, R.id.iv_gold_store);
        // The gold store entry opens the same web-page activity that feedback uses.
        assertEquals(ActivityUserCenter.class.getName(), mall.getComponent().getClassName());

        showSettings(center);
        assertEquals(ActivityHelpCenter.class.getName(), started(center, R.id.layout_help_center).getComponent().getClassName());
        assertEquals(VersionIntroductionActivity.class.getName(), started(center, R.id.layout_version).getComponent().getClassName());
        Intent feedback = started(center, R.id.layout_feedback);
        assertEquals(ActivityUserCenter.class.getName(), feedback.getComponent().getClassName());

        // the feedback page opens its address with the device type the settings page gives
        ActivityUserCenter page = Robolectric.buildActivity(ActivityUserCenter.class, feedback).setup().get();
        // The web view is the first child of the activity's content root.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The expected address is built from the BuildType constants, ending with deviceType=cs.
        assertEquals(BuildType.HTTP_USER + "/business/" + BuildType.SITE_ID + "/jsp/business/clientServer.jsp?deviceType=cs",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void clearingTheCacheEmptiesItAndSaysSo() throws Exception {
        ActivityFavAndHistory center = open();
        showSettings(center);
        java.io.File cached = new java.io.File(center.getCacheDir(), "page.json");
        // A 2048-byte file in the cache directory gives the clear something to delete.
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);

        center.findViewById(R.id.layout_clear_cache).performClick();
        // 1.5 seconds of looper time lets the clearing's delayed steps and toast run.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(cached.exists());
        assertEquals("0M", ((TextView) center.findViewById(R.id.tv_cache)).getText().toString());
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
    }

    @Subscribe
    public void onVipAnswer(LoadingSucceedEvent event) {
        vipAnswered = true;
    }

    @Test
    public void aVipAnswerThatComesAfterTheCentreClosedIsTakenWithoutACrash() throws Exception {
        ActivityFavAndHistory center = open();
        // The login entry opens a sign-in dialog, which is dismissed below.
        center.findViewById(R.id.layout_login).performClick();
        // the sign-in page signs the user in, then the user closes it and leaves before the VIP state's answer
        AuthSDK.getInstance().saveValue("userKey", "user-1");
        PreferenceHelper.putString(center, "usercenter", "headUrl", "http://127.0.0.1:18080/head.png");
        // The subscriber is registered before the dismiss, so an event posted right after it is
        // caught.
        EventBus.getDefault().register(this);
        try {
            ShadowDialog.getLatestDialog().dismiss();
            // The screen is destroyed before the VIP answer arrives. The test passes if the event
            // comes with no crash.
            controller.pause().stop().destroy();
            OldScreens.waitFor(() -> vipAnswered);
            assertTrue(vipAnswered);
        } finally {
            EventBus.getDefault().unregister(this);
            AuthSDK.getInstance().saveValue("userKey", "");
            PreferenceHelper.putString(center, "usercenter", "headUrl", "");
        }
    }

    /** The personal centre as the detail page's top bar opens it, once the device is signed in. */
    private static ActivityFavAndHistory open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpRequestModule.getInstance().init(app);
        // This is the same auth configuration the children's home test uses, pointed at UpmStub's
        // hosts.
        AuthSDK.getInstance().init(app, new AuthConfig("1000", "OLDP", UpmStub.host("user"), UpmStub.host("pay"),
                UpmStub.host("end"), UpmStub.host("config"), false));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentMap.startIntent(caller, null, null, null, ActivityFavAndHistory.class);
        controller = Robolectric.buildActivity(ActivityFavAndHistory.class,
                shadowOf(caller).getNextStartedActivity()).create();
        ActivityFavAndHistory center = controller.get();
        // the page is made once the device is signed in (at the UPM stand-in)
        OldScreens.waitFor(() -> center.findViewById(R.id.favhisgroup) != null);
        // Now that the tabs exist, the screen is taken through start, resume and visible.
        controller.start().resume().visible();

        return center;
    }

    /** The settings tab takes the focus (Robolectric's window is in touch mode: its listener is told so). */
    private static void showSettings(ActivityFavAndHistory center) {
        android.view.View settingTab = center.findViewById(R.id.layout_setting);
        settingTab.getOnFocusChangeListener().onFocusChange(settingTab, true);
        // Idling runs whatever the focus listener posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity activity, int entry) {
        // The click is followed by an idle because some entries start their screen from a posted
        // task. The caller gets null if nothing was started.
        activity.findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
