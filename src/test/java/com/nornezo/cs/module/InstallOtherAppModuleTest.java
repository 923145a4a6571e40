/*
 * Checks that InstallOtherAppModule downloads an APK from the stub server and hands it to the
 * installer. The installer intent must be an ACTION_VIEW with the package-archive type and a
 * content URI that the receiver may read. The download runs in the background, so the test polls
 * the application's started activities for up to 10 seconds. It then queries the content provider
 * behind the URI to confirm the file's name and size.
 */
package com.nornezo.cs.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;

import cn.com.nornezo.main.OldAppTest;

import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class InstallOtherAppModuleTest {

    private static final byte[] APK = "PK other app".getBytes(StandardCharsets.UTF_8);

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        // Every request under /apk/ gets these bytes with status 200 and the package-archive
        // content type.
        StubServer.route("/apk/", exchange -> StubServer.reply(exchange, 200, "application/vnd.android.package-archive", APK));
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void theDownloadedApkGoesToTheInstallerAsAContentUriItMayRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The module needs the application before a download can be started.
        InstallOtherAppModule.getInstance().init(app);
        InstallOtherAppModule.getInstance().dowanloadApk(StubServer.url() + "/apk/other.apk");

        Intent intent = null;
        // Polls every 50 ms for up to 10 s; the intent is started on the application, not on an
        // activity.
        for (long end = System.currentTimeMillis() + 10000; intent == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        // Without this flag the installer could not open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the provider finds the downloaded file behind the URI
        try (Cursor file = app.getContentResolver().query(intent.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            // The provider reports its own name for the file, other_app.apk, not the other.apk in
            // the download URL.
            assertEquals("other_app.apk", file.getString(file.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(APK.length, file.getLong(file.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
    }
}
