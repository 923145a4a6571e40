/*
 * A LinearLayoutManager with its defaults, vertical and not reversed, which the engine installs on
 * its RecyclerView.
 */
package com.zalriria.tvcomponent.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays the cells of a page's cards out one after another.
 */
public class VirtualLayoutManager extends LinearLayoutManager {
    public VirtualLayoutManager(Context context) {
        super(context);
    }
}
