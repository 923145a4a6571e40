/*
 * Tests the OS update client against a stub HTTP server that is started once for the class and
 * stopped after it. Each test registers a binding with Robolectric's shadow application, so that
 * binding to the UpdateService intent in package com.yunos.osupdate returns the binder of a
 * Robolectric-built UpdateService. One test destroys the client straight after creating it and
 * checks that no connection stays bound. The other drives check, download, verify and install in
 * turn and compares each return code and the full list of statuses the listener received.
 */
package com.yunos.baseservice.osupdate;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.yunos.osupdate.service.UpdateService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import examples.TvShopHost;
import examples.Wait;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OSUpdateTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The update check needs a server to answer, so it runs before any test; the AfterClass
        // hook stops it.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void destroyingBeforeTheServiceConnectsUnbindsIt() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.yunos.osupdate.service.UpdateService").setPackage("com.yunos.osupdate"),
                new ComponentName("com.yunos.osupdate", UpdateService.class.getName()),
                Robolectric.setupService(UpdateService.class).onBind(null));
        // destory is called on the returned client with no looper idle in between, and the shadow
        // must then record zero bound connections.
        TvShopHost.osUpdate(app, (status, progress) -> { }).destory();
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void aNewerSystemIsCheckedDownloadedAndVerifiedInTurn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpdateService service = Robolectric.setupService(UpdateService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.yunos.osupdate.service.UpdateService").setPackage("com.yunos.osupdate"),
                new ComponentName("com.yunos.osupdate", UpdateService.class.getName()), service.onBind(null));
        final List<Integer> statuses = new ArrayList<>();
        OSUpdate update = TvShopHost.osUpdate(app, (status, progress) -> statuses.add(status));
        // The condition never holds, so the test goes on only once Wait.until stops waiting by
        // itself.
        Wait.until(() -> false);

        // the server offers 2.1.0 (stubs/data/osupdate/check): no update for a device that has it
        ShadowBuild.setVersionIncremental("2.1.0");
        // With the device already at the offered version the check returns NO_UPDATE, and a
        // download tried after that returns ERROR.
        assertEquals(OSUpdate.NO_UPDATE, update.checkUpdate());
        assertEquals(OSUpdate.ERROR, update.download());
        // 2.0.9 is below the offered 2.1.0, so the next check finds an update and the rest of the
        // chain can succeed.
        ShadowBuild.setVersionIncremental("2.0.9");
        assertEquals(OSUpdate.OK, update.checkUpdate());
        assertEquals(OSUpdate.OK, update.download());
        assertEquals(OSUpdate.OK, update.verify());
        assertEquals(OSUpdate.ERROR, update.install());
        // Traced in order: the first check gives CHECKING then IDLE, and the refused download adds
        // nothing; the second check gives CHECKING then CHECK_OK; the download gives DOWNLOADING
        // twice then DOWNLOAD_OK; verify gives VERIFYING then VERIFY_OK; install gives
        // INSTALL_ERROR. That makes ten entries.
        assertEquals(Arrays.asList(OSUpdate.STATUS_CHECKING, OSUpdate.STATUS_IDLE, OSUpdate.STATUS_CHECKING,
                OSUpdate.STATUS_CHECK_OK, OSUpdate.STATUS_DOWNLOADING, OSUpdate.STATUS_DOWNLOADING,
                OSUpdate.STATUS_DOWNLOAD_OK, OSUpdate.STATUS_VERIFYING, OSUpdate.STATUS_VERIFY_OK,
                OSUpdate.STATUS_INSTALL_ERROR), statuses);
    }
}
