/*
 * Passes orientation and reverse order straight to LinearLayoutManager and adds no behaviour of
 * its own.
 */
package com.nornezo.tv.page.player.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The rows of the player's footer (episodes, definitions, speeds...).
 */
public class FooterLayoutManager extends LinearLayoutManager {

    public FooterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
