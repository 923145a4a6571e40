/*
 * Empty handlers for a subclass to override: cells call onFocusChange on each focus change, and
 * the engine calls destroy when it is destroyed.
 */
package com.zalriria.tvcomponent.tangram.support;

import android.view.View;

import com.zalriria.tvcomponent.tangram.structure.BaseCell;

import java.util.Map;

/**
 * What an engine does when a cell's view gains or loses focus.
 */
public class SimpleFocusSupport {

    public void onFocusChange(View v, boolean hasFocus, BaseCell cell, int position, Map<String, Object> params) {
    }

    public void destroy() {
    }
}
