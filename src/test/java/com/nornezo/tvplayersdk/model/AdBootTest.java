/*
 * Tests the boot-page ad model: fetching its XML through the shared data fetch module, saving its
 * image under the BOOTPAGE name in the app's files directory, keeping the old file when the image
 * download fails, and refusing a VerID that leads outside that directory. The image task's
 * doInBackground and onPostExecute are called directly in that order, so the save runs
 * synchronously on the test thread.
 */
package com.nornezo.tvplayersdk.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import basic.app.TvApp;
import cn.com.nornezo.main.OldAppTest;

import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class AdBootTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** The boot page ad from the ad stand-in: its XML is read, its image saved as BOOTPAGE. */
    @Test
    public void bootAdIsFetchedAndSavedAsTheBootPage() throws Exception {
        // The fetch module needs the application before any request is made.
        DataFetchModule.getInstance().init(TvApp.getInstance());
        final ObjectBase[] got = new ObjectBase[1];
        DataFetchModule.getInstance().fetchObjectGet("http://127.0.0.1:18080/ad/boot/bootpage.xml", AdBoot.class,
                (code, message, object) -> got[0] = object);
        // Polls up to 600 times at 50 ms, about 30 s, idling the main looper so a callback posted
        // there can store the parsed object.
        for (int i = 0; i < 600 && got[0] == null; i++) {   // 30 s: the JVM's one HTTP queue (OldScreens.waitFor)
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AdBoot boot = (AdBoot) got[0];
        assertNotNull(boot);
        assertEquals("bootad1.png", boot.getVerId());
        assertEquals(1280, boot.getWidth());

        // DownloadIMGTask is an inner class, so it is created on the parsed instance whose VerID
        // and VerSRC it reads.
        AdBoot.DownloadIMGTask task = boot.new DownloadIMGTask();
        task.onPostExecute(task.doInBackground());

        File bootPage = new File(TvApp.getInstance().getFilesDir(), AdBoot.BOOTPAGE);
        // The saved file must match the server's image byte for byte, and no file is left under
        // the VerID name itself.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/ad/media/ad.png")), Files.readAllBytes(bootPage.toPath()));
        assertFalse(new File(TvApp.getInstance().getFilesDir(), "bootad1.png").exists());
    }

    /** When the image cannot be fetched the boot page there was stays. */
    @Test
    public void aFailedDownloadKeepsTheOldBootPage() throws Exception {
        File bootPage = new File(TvApp.getInstance().getFilesDir(), AdBoot.BOOTPAGE);
        // A known three-byte file makes any overwrite visible.
        Files.write(bootPage.toPath(), new byte[] {1, 2, 3});
        AdBoot boot = new AdBoot();
        // Nothing is expected to listen on port 1 of the loopback address, so the image fetch
        // fails.
        boot.createFromResponse("<AdBoot><VerID>bootad2.png</VerID><VerSRC>http://127.0.0.1:1/ad.png</VerSRC></AdBoot>");
        AdBoot.DownloadIMGTask task = boot.new DownloadIMGTask();
        task.onPostExecute(task.doInBackground());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(bootPage.toPath()));
    }

    /** A VerID that leads out of the files directory is never written. */
    @Test
    public void aNameOutsideTheFilesDirectoryIsRefused() {
        AdBoot boot = new AdBoot();
        boot.createFromResponse("<AdBoot><VerID>../x.png</VerID><VerSRC>http://127.0.0.1:18080/ad/media/ad.png</VerSRC></AdBoot>");
        // doInBackground returns false for a VerID containing "..", and no x.png appears one level
        // above the files directory.
        assertFalse(boot.new DownloadIMGTask().doInBackground());
        assertFalse(new File(TvApp.getInstance().getFilesDir().getParentFile(), "x.png").exists());
    }
}
