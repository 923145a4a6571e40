/*
 * A process-wide singleton registry of MsgHandler lists keyed by message id. Adding and removing
 * are synchronized on the instance. init only marks the module as initialised.
 */
package com.nornezo.module.msgqueue;

import android.content.Context;

import com.nornezo.module.IModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the handlers added under each message id.
 */
public class MsgQueueModule extends IModule {

    private static MsgQueueModule instance;
    /**
     * A list is created on the first add for an id and stays in the map after it becomes empty.
     */
    private final Map<Integer, List<MsgHandler>> handlers = new HashMap<>();

    private MsgQueueModule() {
    }

    public static synchronized MsgQueueModule getInstance() {
        if (instance == null) {
            instance = new MsgQueueModule();
        }
        return instance;
    }

    public void init(Context context) {
        setInited(true);
    }

    public synchronized void addMsgHandler(int msgId, MsgHandler handler) {
        List<MsgHandler> list = handlers.get(msgId);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(msgId, list);
        }
        // A handler already in the list (by equals) is not added again, so it is registered at
        // most once per id, though it may appear under several ids.
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public synchronized void removeMsgHandler(int msgId, MsgHandler handler) {
        List<MsgHandler> list = handlers.get(msgId);
        if (list != null) {
            // An unknown id or an absent handler leaves everything unchanged.
            list.remove(handler);
        }
    }
}
