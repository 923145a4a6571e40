/*
 * Holds a Context that subclasses set once through init; a second init throws
 * IllegalStateException, and getContext returns null before init.
 */
package com.nornezo.tv.manage;

import android.content.Context;

/**
 * 持有Context
 */

public class ContextHolder{
    boolean initialized = false;
    Context context;
    protected void init(Context context) {

        if (initialized)
            throw new IllegalStateException("重复初始化！");
        initialized = true;
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

}
