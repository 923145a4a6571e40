/*
 * Implemented by each overlay that MediaController shows one at a time. Player events arrive
 * through the inherited IMediaListener methods.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.view.KeyEvent;

import com.media.IMediaListener;

import java.util.List;

/**
 * A view of a media controller (seek bar, header, buffering...): it hears the player's events, is shown and hidden
 * by the controller, and may shield keys from it while shown.
 */
public interface IMediaControllerChildView<T extends IMediaController> extends IMediaListener {

    /**
     * Called by MediaController.showView after the view is made visible, including when the same
     * view is shown again.
     */
    void onShow(T controller);

    /**
     * Called after the view is set to GONE and is no longer the current one.
     */
    void onHide(T controller);

    /** Hides itself a while after the last key. */
    boolean isAutoHide();

    /**
     * Called by the controller's clear on every view it registered.
     */
    void clear();

    /** true: the key is not for this view (the controller handles it). */
    boolean onShield(KeyEvent event);

    /**
     * Fills the list that getRelativeViews returns.
     */
    void setRelativeViews(IMediaControllerChildView<T>... relativeViews);

    /** The views shown and hidden with this one. */
    List<IMediaControllerChildView<T>> getRelativeViews();
}
