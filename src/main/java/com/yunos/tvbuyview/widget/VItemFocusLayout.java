/*
 * An InnerFocusLayout row that claims only left and right, for moving between its buttons, and
 * reports every other key as not its own; setFirstFocusView names the view its inner focus starts
 * on.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/** A goods row of the vertical list: its buttons take the inner focus left and right. */
public class VItemFocusLayout extends InnerFocusLayout {
    private View firstFocusView;

    public VItemFocusLayout(Context context) {
        super(context);
    }

    public VItemFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VItemFocusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFirstFocusView(View view) {
        firstFocusView = view;
    }

    @Override
    protected View getFirstFocusView() {
        return firstFocusView;
    }

    @Override
    public boolean canHandleKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
    }
}
