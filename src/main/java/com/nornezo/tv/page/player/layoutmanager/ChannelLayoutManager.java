package com.nornezo.tv.page.player.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical layout manager of the live channel lists (classifications, channels, programmes).
 */
public class ChannelLayoutManager extends LinearLayoutManager {

    public ChannelLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
