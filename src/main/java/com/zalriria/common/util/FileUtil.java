/*
 * Deletes a directory tree depth first. Each child is removed before its parent, because
 * File.delete does not remove a folder that still has contents.
 */
package com.zalriria.common.util;

import java.io.File;

public class FileUtil {
    /** Deletes a folder and all in it. */
    public static void deleteDir(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or an unreadable path, and that null ends the
        // recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
