/*
 * Opens a single ObjectBox store for the app's generated model and exposes it statically. Repeated
 * initialize calls are ignored, and initialize must run before getBoxStore, which reads the
 * instance without a null check.
 */
package com.nornezo.tv.manage;

import android.content.Context;

import com.nornezo.tv.model.MyObjectBox;

import io.objectbox.BoxStore;

public class BoxStoreManager extends ContextHolder {
    static BoxStoreManager instance;
    BoxStore boxStore;

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new BoxStoreManager();
            instance.init(context);
        }
    }

    public static BoxStore getBoxStore() {
        return instance.boxStore;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        boxStore = MyObjectBox.builder().androidContext(context).build();
    }
}
