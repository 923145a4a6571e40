/*
 * Keeps a process-wide registry of QR login listeners and fans each QR event out to them.
 * Listeners are held by weak reference under a key built from their hash code, so registering does
 * not keep a listener alive. An entry whose listener has been collected is skipped. Every method
 * locks the class object, because the static synchronized methods and the synchronized blocks
 * share that monitor, so callbacks run while the lock is held.
 */
package com.zalriria.common.request;

import com.ali.auth.third.core.model.Session;
import com.zalriria.common.util.TvBuyLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class QRTaskListener {
    /**
     * Keyed by hashCode as a string, so a second listener with the same hash code replaces the
     * first; cleared references stay in the map until they are unregistered.
     */
    private static HashMap<String, WeakReference<QRResultListener>> listeners = new HashMap<>();


    public static void notifyQRLoginSuccess(Session session) {
        synchronized (QRTaskListener.class) {
            Set<Entry<String, WeakReference<QRResultListener>>> set = listeners.entrySet();
            Iterator<Entry<String, WeakReference<QRResultListener>>> iterator = set.iterator();
            while (iterator.hasNext()) {
                WeakReference<QRResultListener> week = iterator.next().getValue();
                // Logged once per entry, even when that entry's listener has already been
                // collected.
                TvBuyLog.e("QRTaskListener", "notifyQRLoginSuccess");
                QRResultListener listener = week.get();
                // Collected listeners are skipped but not removed from the map.
                if (listener != null) {
                    listener.onQRLoginSuccess(session);
                }
            }
        }
    }

    public static void notifyQRScanCodeSuccess(int t, String msg) {
        synchronized (QRTaskListener.class) {
            Set<Entry<String, WeakReference<QRResultListener>>> set = listeners.entrySet();
            Iterator<Entry<String, WeakReference<QRResultListener>>> iterator = set.iterator();
            while (iterator.hasNext()) {
                WeakReference<QRResultListener> week = iterator.next().getValue();
                if (week.get() != null) {
                    week.get().onQRScanCodeSuccess(t, msg);
                }
            }
        }
    }

    public static void notifyQRLoginFail(int t, String msg) {
        synchronized (QRTaskListener.class) {
            Set<Entry<String, WeakReference<QRResultListener>>> set = listeners.entrySet();
            Iterator<Entry<String, WeakReference<QRResultListener>>> iterator = set.iterator();
            while (iterator.hasNext()) {
                WeakReference<QRResultListener> week = iterator.next().getValue();
                if (week.get() != null) {
                    week.get().onQRLoginFailure(t, msg);
                }
            }
        }
    }

    public static void notifyRefreshQRCode(int t, String msg) {
        synchronized (QRTaskListener.class) {
            Set<Entry<String, WeakReference<QRResultListener>>> set = listeners.entrySet();
            Iterator<Entry<String, WeakReference<QRResultListener>>> iterator = set.iterator();
            while (iterator.hasNext()) {
                WeakReference<QRResultListener> week = iterator.next().getValue();
                if (week.get() != null) {
                    week.get().onRefreshQRCode(t, msg);
                }
            }
        }
    }

    public static synchronized void registerQRListener(QRResultListener changeListener) {
        // Registering the same object twice keeps a single entry, because the key is the same.
        listeners.put(changeListener.hashCode() + "", new WeakReference<>(changeListener));
    }

    public static synchronized void unregisterQRListener(QRResultListener changeListener) {
        // Removal matches by the hash-code key, so any object with the same hashCode removes the
        // entry.
        listeners.remove(changeListener.hashCode() + "");
    }

    /**
     * Each callback runs on the thread that calls the matching notify method, while the class lock
     * is held.
     */
    public interface QRResultListener {
        void onQRLoginSuccess(Session session);

        void onQRScanCodeSuccess(int t, String msg);

        void onQRLoginFailure(int t, String msg);

        void onRefreshQRCode(int t, String msg);
    }
}
