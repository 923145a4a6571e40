/*
 * Wraps DataFetcher in the SDK's module pattern. init prepares DataFetcher with the context and
 * then marks the module as inited, and the two fetch calls pass the URL and listener on unchanged.
 * Nothing here checks isInited; the flag is there for callers to read.
 */
package com.nornezo.module.datafetch;

import android.content.Context;

import com.nornezo.module.IModule;
import com.nornezo.module.datafetch.DataFetchListener.JsonListener;
import com.nornezo.module.datafetch.DataFetchListener.ObjectListener;

/**
 * The player SDK's data fetch module: GET fetches through the shared DataFetcher.
 */
public class DataFetchModule extends IModule {

    private static DataFetchModule instance;

    private DataFetchModule() {
    }

    public static synchronized DataFetchModule getInstance() {
        if (instance == null) {
            instance = new DataFetchModule();
        }
        return instance;
    }

    public void init(Context context) {
        DataFetcher.getInstance().init(context);
        // Set only after DataFetcher's init returns, so if that throws the module stays not
        // inited.
        setInited(true);
    }

    public void fetchObjectGet(String url, Class<? extends ObjectBase> type, ObjectListener listener) {
        DataFetcher.getInstance().getObject(url, type, listener);
    }

    public void fetchJsonGet(String url, JsonListener listener) {
        DataFetcher.getInstance().getJson(url, listener);
    }
}
