/*
 * Writes one Serializable object to a file with Java serialization and reads it back. A relative
 * name is a file in the app's private storage, and an absolute path is opened directly.
 */
package com.nornezo.ad.vast.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps a Serializable object in a private file of the app, or in the file of a full path (the older boot logo's).
 */
public class SerializeUtil {

	public static void saveObject(Context context, String name, Serializable object) {
		try (ObjectOutputStream out = new ObjectOutputStream(new File(name).isAbsolute()
				? new FileOutputStream(name) : context.openFileOutput(name, Context.MODE_PRIVATE))) {
			out.writeObject(object);
		} catch (Exception e) {
			// A failure while saving is only printed, so the caller cannot tell that the file was
			// not written.
			e.printStackTrace();
		}
	}

	public static Object readObject(Context context, String name) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new File(name).isAbsolute()
				? new FileInputStream(name) : context.openFileInput(name))) {
			// The caller casts the result. A missing file, a class mismatch or a stream error
			// reaches the caller as the thrown exception.
			return in.readObject();
		}
	}
}
