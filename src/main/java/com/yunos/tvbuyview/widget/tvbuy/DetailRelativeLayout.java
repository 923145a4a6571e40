/*
 * Relative layout that redirects one focus move: moving up onto the logout button goes to the
 * close button instead, whenever the close button is visible.
 */
package com.yunos.tvbuyview.widget.tvbuy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.yunos.tvbuyview.R;

public class DetailRelativeLayout extends RelativeLayout {

    public DetailRelativeLayout(Context context) {
        this(context, null);
    }

    public DetailRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public View focusSearch(View focused, int direction) {
        // Only upward searches that land on btn_LoginOut are changed. If the close view is missing
        // or not VISIBLE, the normal result stands, as it does for every other direction and
        // target.
        View nextFocused = super.focusSearch(focused, direction);
        if (nextFocused != null && direction == FOCUS_UP && nextFocused.getId() == R.id.btn_LoginOut) {
            View layoutClose = findViewById(R.id.btn_close);
            if (layoutClose != null && layoutClose.getVisibility() == VISIBLE) {
                return layoutClose;
            }
            return nextFocused;
        }
        return nextFocused;
    }
}
