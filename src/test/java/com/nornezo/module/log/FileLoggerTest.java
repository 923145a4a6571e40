/*
 * Checks that FileLogger.setPath, given a root folder, prunes the log folder beneath it down to
 * its most recently modified file. It also checks that a second call, with one file left, removes
 * nothing.
 */
package com.nornezo.module.log;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void settingThePathKeepsOnlyTheNewestLog() throws Exception {
        File dir = folder.newFolder("log");
        File older = new File(dir, "log_0301");
        File newest = new File(dir, "log_0302");
        older.createNewFile();
        newest.createNewFile();
        // Fixed modification times, a thousand seconds apart, make log_0302 the newer file.
        older.setLastModified(1000000L);
        newest.setLastModified(2000000L);

        // The root is passed, not the log folder; the files pruned are the ones in its log
        // subfolder.
        new FileLogger().setPath(folder.getRoot().getPath());
        assertArrayEquals(new String[]{"log_0302"}, dir.list());

        // the one log left stays
        new FileLogger().setPath(folder.getRoot().getPath());
        assertArrayEquals(new String[]{"log_0302"}, dir.list());
    }
}
