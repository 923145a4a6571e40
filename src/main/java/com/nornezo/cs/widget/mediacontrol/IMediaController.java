/*
 * The side of MediaController that its child views see: they get it in onShow and onHide, and call
 * back through it.
 */
package com.nornezo.cs.widget.mediacontrol;

import com.media.IMediaControl;
import com.nornezo.cs.model.DemandProgram;

/**
 * What the views of a player's controls ask of their controller.
 */
public interface IMediaController {

    DemandProgram getAssetInfo();

    IMediaControl getPlayer();

    /** The view of this id is done: it is hidden and the player gets the focus back. */
    void currentViewBack(int viewId);

    /**
     * Hides whichever view is shown now; it does nothing when none is.
     */
    void hideCurrentView();

    void clear();
}
