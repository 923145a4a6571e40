/*
 * Default request-focus rule: requestFocus always returns false for every direction and preview
 * rectangle, so it never claims focus.
 */
package com.zalriria.android.focus3;

import android.graphics.Rect;

/** A request-focus rule that takes no request; screens override requestFocus to take one. */
public class RequestFocusRuleA implements FocusAssist.RequestFocusRule {
    @Override
    public boolean requestFocus(int direction, Rect previewRect) {
        return false;
    }
}
