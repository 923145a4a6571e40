/*
 * Lazily created singleton that stores each entry as one file, named after the key's MD5 hash, in
 * a WasuCache folder that init creates. Each file holds an expiry time in milliseconds followed by
 * the value, both written with Java serialization. read drops entries whose time has passed. Until
 * init runs, writes are skipped and reads return null.
 */
package com.nornezo.cs.module;

import android.content.Context;

import com.nornezo.module.log.WLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The older app's disk cache of server answers (JSON text or serialized beans), kept by key (usually the request
 * URL) in the app's cache folder, each entry with an optional lifetime in seconds after which it is gone.
 */
public class WasuCacheModule {

    private static final String TAG = "WasuCacheModule";
    private static WasuCacheModule instance;

    /**
     * Null before init; file() then returns null and every operation does nothing.
     */
    private File cacheDir;

    private WasuCacheModule() {
    }

    public static synchronized WasuCacheModule getInstance() {
        if (instance == null) {
            instance = new WasuCacheModule();
        }
        return instance;
    }

    public void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "WasuCache");
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            WLog.e(TAG, "cannot create " + cacheDir);
        }
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    /** saveTime: seconds the entry lives; -1 for ever. */
    public void put(String key, String value, int saveTime) {
        // A null value is ignored, which leaves any older entry for the key in place.
        if (value == null) {
            return;
        }
        write(key, value, saveTime);
    }

    public void put(String key, Serializable value) {
        if (value == null) {
            return;
        }
        // Serializable values always get -1, so they never expire.
        write(key, value, -1);
    }

    public String getAsString(String key) {
        Object value = read(key);
        // An entry stored from a non-String Serializable reads as null here; getAsObject returns
        // those.
        return value instanceof String ? (String) value : null;
    }

    public Object getAsObject(String key) {
        return read(key);
    }

    public void remove(String key) {
        File file = file(key);
        if (file != null && file.exists() && !file.delete()) {
            WLog.e(TAG, "cannot remove " + key);
        }
    }

    public void clear() {
        // Deletes the files but keeps the folder; before init there is nothing to list.
        File[] files = cacheDir == null ? null : cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void write(String key, Object value, int saveTime) {
        File file = file(key);
        if (file == null) {
            return;
        }
        // Multiplying by 1000L keeps the product in long; e.g., saveTime 60 at now = 1,000,000
        // gives 1,060,000, and any negative saveTime gives Long.MAX_VALUE, so the entry never
        // expires.
        long expires = saveTime < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + saveTime * 1000L;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeLong(expires);
            out.writeObject(value);
        } catch (IOException e) {
            WLog.e(TAG, "cannot cache " + key + ": " + e);
            // A failed write can leave a partial file, so the file is removed rather than read
            // back later.
            file.delete();
        }
    }

    private Object read(String key) {
        File file = file(key);
        if (file == null || !file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The read that finds an expired entry deletes it, but an expiry equal to the current
            // time still counts as fresh. With saveTime 0, the entry lasts only until the clock
            // passes the millisecond of the write.
            if (in.readLong() < System.currentTimeMillis()) {
                in.close();
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            WLog.e(TAG, "cannot read " + key + ": " + e);
            return null;
        }
    }

    /** The entry's file: the key's MD5, so that URLs make file names. */
    private File file(String key) {
        if (cacheDir == null || key == null) {
            return null;
        }
        try {
            // The 16-byte digest becomes 32 lowercase hex characters, a file name that works
            // whatever characters the key holds.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheDir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
