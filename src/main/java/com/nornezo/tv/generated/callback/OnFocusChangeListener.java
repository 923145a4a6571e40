/*
 * Adapts Android's focus-change callback to a shared listener: each instance carries a fixed view
 * id and forwards every focus change, with that id, the view and the new state, to one listener
 * method.
 */
package com.nornezo.tv.generated.callback;

public final class OnFocusChangeListener implements android.view.View.OnFocusChangeListener {
    final Listener listener;
    final int viewId;

    public OnFocusChangeListener(Listener listener, int viewId) {
        this.listener = listener;
        this.viewId = viewId;
    }

    @Override
    public void onFocusChange(android.view.View view, boolean hasFocus) {
        this.listener._internalCallbackOnFocusChange(viewId, view, hasFocus);
    }
    public interface Listener {
        void _internalCallbackOnFocusChange(int viewId, android.view.View view, boolean hasFocus);
    }
}
