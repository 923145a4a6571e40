/*
 * Default focus search rule: applyRule always returns the framework's suggested view unchanged,
 * whatever the focused view and direction.
 */
package com.zalriria.android.focus3;

import android.view.View;

/** A focus search rule that keeps the framework's pick; screens override applyRule to change it. */
public class FocusSearchRuleA implements FocusAssist.FocusSearchRule {
    @Override
    public View applyRule(View focused, int direction, View suggest) {
        return suggest;
    }
}
