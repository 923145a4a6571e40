/*
 * Checks GzipFile.compressFile, which reports through a callback taking the compressed file's path
 * and two extra values. The test writes a two-line log into a fresh temp folder and waits for the
 * callback. It then checks that the source file is unchanged and that the reported file
 * decompresses to the same text.
 */
package com.nornezo.statistics.oss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GzipFileTest {

    /** A log in a folder is compressed next to itself; the log stays whole when it is to be kept. */
    @Test
    public void aLogInAFolderIsCompressedBesideItAndKept() throws Exception {
        File log = new File(Files.createTempDirectory("gzip").toFile(), "play.log");
        Files.write(log.toPath(), "play 42 begin\nplay 42 end\n".getBytes(StandardCharsets.UTF_8));
        final String[] got = new String[1];
        // The one-element array and the latch carry the path out of the callback, and await waits
        // at most 10 s without assuming the callback runs during compressFile.
        final CountDownLatch done = new CountDownLatch(1);
        new GzipFile((compressFilePath, firstExtra, secondExtra) -> {
            got[0] = compressFilePath;
            done.countDown();
        }).compressFile(log.getPath(), true, "a", "b");
        assertTrue("no callback", done.await(10, TimeUnit.SECONDS));

        assertEquals("play 42 begin\nplay 42 end\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        // GZIPInputStream fails on a file that is not gzip, so this read also checks the output
        // format.
        try (GZIPInputStream in = new GZIPInputStream(Files.newInputStream(new File(got[0]).toPath()))) {
            assertEquals("play 42 begin\nplay 42 end\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
