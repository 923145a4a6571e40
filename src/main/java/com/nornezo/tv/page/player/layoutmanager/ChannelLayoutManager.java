/*
 * Fixes a LinearLayoutManager to vertical, top-to-bottom order, so callers only pass a context.
 */
package com.nornezo.tv.page.player.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical lists of the live player's channel panel (classifications, channels, programmes).
 */
public class ChannelLayoutManager extends LinearLayoutManager {

    public ChannelLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
