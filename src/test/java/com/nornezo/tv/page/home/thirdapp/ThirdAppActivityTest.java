/*
 * These tests follow the path from ThirdAppReceiver into ThirdAppActivity. The receiver turns a
 * broadcast's JSON extra into a start of the "OpenApp" route. The activity reads a JSON with
 * packageName, activityName, an optional burrowContent string and a download address. It then does
 * one of three things: launches the installed app's activity, asks for storage permission first,
 * or posts a ThirdAppEvent on the default EventBus. Installed packages come from Robolectric's
 * shadow package manager, and each outcome is read back from the started intents or the events
 * list.
 */
package com.nornezo.tv.page.home.thirdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.w.router.Router;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThirdAppActivityTest {
    private Application app;
    /**
     * Filled by onEvent only while this instance is registered on the bus, which only the download
     * test does.
     */
    private final List<ThirdAppEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the line of AppRouteTable for this screen
        Router.handleRouteTable(table -> table.put("OpenApp", ThirdAppActivity.class));
        // Granted by default so the app launches at once; asksForStorageFirst denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * No threadMode is given, so EventBus delivers on the posting thread and events is filled
     * before create() returns.
     */
    @Subscribe
    public void onEvent(ThirdAppEvent event) {
        events.add(event);
    }

    /** The broadcast opens OpenApp, which starts the installed app's activity with the extras. */
    @Test
    public void broadcastOpensTheInstalledApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.tvgame";
        shadowOf(app.getPackageManager()).installPackage(info);
        // burrowContent is a JSON string inside the JSON. Its keys become extras of the launched
        // intent, with level read back as an int and from as a string.
        String json = "{\"packageName\":\"com.example.tvgame\",\"activityName\":\"com.example.tvgame.Main\","
                + "\"burrowContent\":\"{\\\"level\\\":3,\\\"from\\\":\\\"tv\\\"}\"}";

        // Calling onReceive directly needs no registered receiver. The route's start is read from
        // the application's shadow because the receiver is given the application as its context.
        new ThirdAppReceiver().onReceive(app, new Intent("com.nornezo.tv.action.thirdapp").putExtra("thirdapp_jsonurl", json));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ThirdAppActivity.class.getName(), open.getComponent().getClassName());

        // The intent the receiver started is passed unchanged, so the activity reads exactly the
        // extras the receiver put in it.
        ThirdAppActivity activity = Robolectric.buildActivity(ThirdAppActivity.class, open).create().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.tvgame", "com.example.tvgame.Main"), started.getComponent());
        assertEquals(3, started.getIntExtra("level", 0));
        assertEquals("tv", started.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }

    /** Without the storage permission the screen asks for it, and opens the app once it is given. */
    @Test
    public void asksForStorageFirst() {
        // Overrides the grant made in setUp.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.tvgame";
        shadowOf(app.getPackageManager()).installPackage(info);
        String json = "{\"packageName\":\"com.example.tvgame\",\"activityName\":\"com.example.tvgame.Main\"}";

        // The JSON goes straight into the "dataUri" extra, skipping the receiver.
        ThirdAppActivity activity = Robolectric.buildActivity(ThirdAppActivity.class,
                new Intent(app, ThirdAppActivity.class).putExtra("dataUri", json)).create().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Requesting permissions starts an activity with ACTION_REQUEST_PERMISSIONS, which is how
        // the request shows up on the shadow.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());

        // The grant is made on the shadow as well as reported in the result array, so the activity
        // sees it whichever one it checks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals("com.example.tvgame.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** An app that is not installed, with a download address, is handed on to be downloaded. */
    @Test
    public void missingAppWithDownloadIsHandedOn() {
        // The try/finally unregisters from the default bus, so this test instance is not left
        // receiving events in other tests.
        EventBus.getDefault().register(this);
        try {
            String json = "{\"packageName\":\"com.example.absent\",\"download\":\"http://127.0.0.1:18080/apk/absent.apk\"}";
            ThirdAppActivity activity = Robolectric.buildActivity(ThirdAppActivity.class,
                    new Intent(app, ThirdAppActivity.class).putExtra("dataUri", json)).create().get();

            assertEquals(1, events.size());
            // An install value of -1 is what the activity reports for this package, which was
            // never installed.
            assertEquals(-1, events.get(0).getInstall());
            assertEquals("http://127.0.0.1:18080/apk/absent.apk", events.get(0).getDownload());
            assertEquals("com.example.absent", events.get(0).getPackageName());
            // Handing on to download starts no activity.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
