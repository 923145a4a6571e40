/*
 * Shared helpers for the focus layouts. They list a layout's focusable descendants, find which of
 * them holds a given focused view, and map D-pad keys to focus directions. The list is rebuilt on
 * every call, so an item's index always reflects the current layout and focusability.
 */
package com.nornezo.widgets.focuswidget;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The items of a focus layout (FocusLinearLayout, FocusRelativeLayout): its focusable descendants in
 * layout order; an item's index is its place among them.
 */
final class FocusItems {

    private FocusItems() {
    }

    static ArrayList<View> of(ViewGroup layout) {
        ArrayList<View> items = new ArrayList<View>();
        layout.addFocusables(items, View.FOCUS_FORWARD);
        return items;
    }

    /** The item that is or holds view (null: none of the layout's items). */
    static View itemOf(ViewGroup layout, ArrayList<View> items, View view) {
        // Walks up from the view through its parents and stops at the layout; a view outside the
        // layout reaches the top of the tree and yields null.
        while (view != null && view != layout) {
            if (items.contains(view)) {
                return view;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return null;
    }

    /** The focus direction of a D-pad key (0: another key). */
    static int direction(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT: return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return View.FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_UP: return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN: return View.FOCUS_DOWN;
            default: return 0;
        }
    }
}
