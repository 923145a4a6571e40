package com.nornezo.ad.vast.util;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps a Serializable object in a private file of the app.
 */
public class SerializeUtil {

	public static void saveObject(Context context, String name, Serializable object) {
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Object readObject(Context context, String name) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
			return in.readObject();
		}
	}
}
