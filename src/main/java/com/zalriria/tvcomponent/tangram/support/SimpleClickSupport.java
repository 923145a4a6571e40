package com.zalriria.tvcomponent.tangram.support;

import android.view.View;

import com.zalriria.tvcomponent.tangram.structure.BaseCell;

/**
 * What an engine does when a cell is clicked: defaultClick, which subclasses give.
 */
public class SimpleClickSupport {
    private boolean optimizedMode;

    public void setOptimizedMode(boolean optimizedMode) {
        this.optimizedMode = optimizedMode;
    }

    /**
     * Passes every click straight to defaultClick with the same arguments; it does nothing here,
     * so a subclass overrides defaultClick to act. destroy is an empty hook the engine calls.
     */
    public void onClick(View targetView, BaseCell cell, int eventType) {
        defaultClick(targetView, cell, eventType);
    }

    public void defaultClick(View targetView, BaseCell cell, int eventType) {
    }

    public void destroy() {
    }
}
