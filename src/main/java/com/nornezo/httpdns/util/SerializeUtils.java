/*
 * Writes one Serializable to a named file under the app's files directory using Java object
 * serialization, and reads it back the same way. Both streams are closed by try-with-resources
 * even when writing or reading throws, and every failure reaches the caller as an exception.
 */
package com.nornezo.httpdns.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Saves objects to files in the app's files folder, and reads them back.
 */
public class SerializeUtils {

    public static void serialization(Context context, String fileName, Serializable object) throws Exception {
        // FileOutputStream truncates an existing file, so each call replaces the object saved
        // before.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName)))) {
            out.writeObject(object);
        }
    }

    /**
     * Returns null when the file does not exist.
     */
    public static Object deserialization(Context context, String fileName) throws Exception {
        File file = new File(context.getFilesDir(), fileName);
        // A directory with that name also gives null.
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        }
    }
}
