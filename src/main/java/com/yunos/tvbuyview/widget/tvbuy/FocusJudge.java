/*
 * Contract for layouts that can hand out their logout view; the shown implementation may return
 * null.
 */
package com.yunos.tvbuyview.widget.tvbuy;

import android.view.View;

public interface FocusJudge {
    View getLogoutView();
}
