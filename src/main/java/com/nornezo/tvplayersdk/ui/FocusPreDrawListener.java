/*
 * A one-shot pre-draw hook: on the first pre-draw after it is added, it unregisters itself and
 * reapplies the navigator's current selectedIndex, so the highlight follows the laid-out position.
 */
package com.nornezo.tvplayersdk.ui;

import android.view.ViewTreeObserver;

/**
 * Once, after a move of the selection (next or previous) has been laid out: highlights the newly selected item.
 */
class FocusPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private final SidePanelNavigator navigator;
    private final ViewTreeObserver observer;
    private final boolean wasNext;

    FocusPreDrawListener(SidePanelNavigator navigator, ViewTreeObserver observer, boolean wasNext) {
        this.navigator = navigator;
        this.observer = observer;
        this.wasNext = wasNext;
    }

    @Override
    public boolean onPreDraw() {
        (observer.isAlive() ? observer : navigator.getViewTreeObserver()).removeOnPreDrawListener(this);
        navigator.setSelectedViewIndex(navigator.selectedIndex);
        // true lets this frame draw.
        return true;
    }
}
