package com.nornezo.tv.page.player.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The layout manager of the play footer's rows (types and their items).
 */
public class FooterLayoutManager extends LinearLayoutManager {

    public FooterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
