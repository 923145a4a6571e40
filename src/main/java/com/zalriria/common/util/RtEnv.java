/*
 * Provides a process-wide key/value store plus two main-thread helpers built on it. The static map
 * is guarded by synchronizing on itself. It also holds a cached main-looper Handler and the list
 * of registered message listeners, under keys made unique by mkKey. doInBackground runs a Runnable
 * on an AsyncTask and reports any Throwable back on the main thread. listen, unlisten and fire
 * post their work to that Handler, so listener registration and message delivery happen on the
 * main thread. Listeners are held only through weak references, and entries whose listener has
 * been collected are pruned during fire.
 */
package com.zalriria.common.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class RtEnv {

    /**
     * A raw map. Every accessor locks on the map itself, so single get/set/rmv calls from
     * different threads do not interleave.
     */
    private static Map store = new HashMap();
    /**
     * Built with mkKey, so both internal keys contain the class hash and the class-load time. This
     * keeps them apart from ordinary caller keys.
     */
    private static final String msgManagerKey = "KEY_MSG_MANAGER" + mkKey(RtEnv.class);
    private static final String earsEntryKey = "KEY_EARS_ENTRY" + mkKey(RtEnv.class);

    public static String mkKey(Object obj) {
        // Example: an object with hashCode 42 at millisecond 1700 gives "42#1700", and null gives
        // "null#1700". The same object in the same millisecond yields the same key twice.
        return (obj == null ? "null" : obj.hashCode() + "") + "#" + System.currentTimeMillis();
    }

    /**
     * Also drops the cached Handler and the listener list, so every registered MsgEar stops
     * receiving messages. A new Handler is created on the next use.
     */
    public static void clear() {
        synchronized (store) {
            store.clear();
        }
    }

    public static void set(String key, Object value) {
        synchronized (store) {
            store.put(key, value);
        }
    }

    public static Object get(String key) {
        return get(key, null);
    }

    public static Object get(String key, Object def) {
        synchronized (store) {
            Object value = store.get(key);
            // A missing key and a key mapped to null both return def.
            return value == null ? def : value;
        }
    }
    public static Object rmv(String key) {
        synchronized (store) {
           return store.remove(key);
        }
    }

    /**
     * put returns this so entries can be chained, e.g. Params.mk("a", 1).put("b", 2).
     */
    public static class Params extends HashMap {
        public static Params mk(Object key, Object value) {
            return new Params().put(key, value);
        }

        @Override
        public Params put(Object key, Object value) {
            super.put(key, value);
            return this;
        }
    }

    public interface TaskCallBack {
        public void done(Throwable error);
    }

    public static void doInBackground(final Runnable task, final TaskCallBack onTaskDone) {
        // A null task returns at once and onTaskDone is never called.
        if (task == null) return;
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                try {
                    if (task != null) {
                        task.run();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // The Throwable becomes the task result handed to onPostExecute. On success
                    // that result is null.
                    return throwable;
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Object o) {
                super.onPostExecute(o);
                if (onTaskDone != null) {
                    // onPostExecute already runs on the main thread, so this post only defers done
                    // to a later pass of the main loop. done receives null when the task
                    // succeeded.
                    new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onTaskDone.done((Throwable) o);
                        }
                    });
                }
            }
        }.execute();
    }


    public static class Msg {
        public String name;
        public Object data;

        public Msg(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        public static Msg mk(String name, Object data) {
            return new Msg(name, data);
        }
    }

    /**
     * Subclasses implement onMsg. data is a free slot the caller may fill through the constructor
     * or setData.
     */
    public abstract static class MsgEar {
        public Object data;

        public MsgEar() {
        }

        public MsgEar(Object data) {
            this.data = data;
        }

        public MsgEar setData(Object data) {
            this.data = data;
            return this;
        }

        public abstract void onMsg(Msg msg);
    }

    /**
     * Holds the listener weakly so registration alone does not keep it alive. Entries whose
     * referent was collected are removed by fire.
     */
    private static class MsgEarClient {
        WeakReference<MsgEar> msgEarWR;

        public MsgEarClient(MsgEar msgEar) {
            this.msgEarWR = new WeakReference(msgEar);
        }
    }

    private static Handler getMainHandler() {
        // Created lazily and cached in store under msgManagerKey. After clear() a fresh Handler is
        // made and cached.
        Object handler = get(msgManagerKey);
        if (handler instanceof Handler) {
            return (Handler) handler;
        }
        handler = new Handler(Looper.getMainLooper());
        set(msgManagerKey, handler);
        return (Handler) handler;
    }

    /**
     * Removes entries that are not MsgEarClient, that have a null reference, or that point at ear.
     * Passing null removes every entry. An entry whose listener was collected is kept here,
     * because its null referent differs from a non-null ear.
     */
    private static void removeEar(MsgEar ear) {
        synchronized (RtEnv.class) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Object ears = get(earsEntryKey);
                if (ears instanceof LinkedList) {
                    for (int i = 0; i < ((LinkedList) ears).size(); i++) {
                        Object earClient = ((LinkedList) ears).get(i);
                        boolean delit = true;
                        if (!(earClient instanceof MsgEarClient)) {
                        } else if (((MsgEarClient) earClient).msgEarWR == null) {
                        } else {
                            MsgEar listenedEar = ((MsgEarClient) earClient).msgEarWR.get();
                            if (listenedEar != ear && ear != null) {
                                delit = false;
                            }
                        }
                        if (delit) {
                            ((LinkedList) ears).remove(i);
                            // Steps back after a removal so the element that shifted into slot i
                            // is not skipped.
                            i--;
                        }
                    }
                }
                return;
            }
            // Reached only off the main thread. The posted runnables from listen and unlisten
            // always call this on the main thread.
            throw new RuntimeException("mast call in Main Thread !!! ");
        }
    }

    /**
     * static synchronized takes the same RtEnv.class lock as removeEar. The list is created and
     * stored on first registration.
     */
    private static synchronized void addEar(MsgEar ear) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Object ears = get(earsEntryKey);
            if (ears instanceof LinkedList) {
                ((LinkedList) ears).add(new MsgEarClient(ear));
                return;
            } else {
                ears = new LinkedList();
                ((LinkedList) ears).add(new MsgEarClient(ear));
                set(earsEntryKey, ears);
            }
            return;
        }
        throw new RuntimeException("mast call in Main Thread !!! ");
    }

    public static void listen(final MsgEar ear) {
        // Remove-then-add runs as one main-thread runnable, so listening to the same ear twice
        // leaves a single entry at the end of the list. Registration happens later, not before
        // listen returns.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                removeEar(ear);
                addEar(ear);
            }
        });
    }

    public static void unlisten(final MsgEar ear) {
        // Takes effect on a later main-loop pass, so a message already posted by fire before this
        // call can still reach the ear.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                removeEar(ear);
            }
        });
    }

    public static void fire(final Msg msg) {
        // A null message is dropped. Otherwise delivery is asynchronous, and each live ear gets
        // onMsg on the main thread in registration order.
        if (msg == null) return;
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Object ears = get(earsEntryKey);
                if (ears instanceof LinkedList) {
                    for (int i = 0; i < ((LinkedList) ears).size(); i++) {
                        Object earClient = ((LinkedList) ears).get(i);
                        boolean delit = true;
                        if (earClient instanceof MsgEarClient) {
                            if (((MsgEarClient) earClient).msgEarWR != null) {
                                MsgEar ear = ((MsgEarClient) earClient).msgEarWR.get();
                                if (ear != null) {
                                    // If onMsg calls listen, unlisten or fire, that work is posted
                                    // and runs after this loop ends, so the list is not changed
                                    // during iteration.
                                    ear.onMsg(msg);
                                    delit = false;
                                }
                            }
                        }
                        if (delit) {
                            ((LinkedList) ears).remove(i);
                            // Steps back after a removal so the next entry, now at index i, is
                            // still visited.
                            i--;
                        }
                    }
                }
            }
        });
    }

}
