/*
 * Intercepts D-pad keys for a block of focusable tiles. When a direction key is pressed and the
 * focus is inside one of its focusable descendants, the search listener gets that item, the focus
 * direction and the item's index, and it can keep the key by returning true. shockAnim starts the
 * horizontal shake from AnimTools on a view.
 */
package com.nornezo.widgets.focuswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornezo.widgets.tools.AnimTools;

import java.util.ArrayList;

/**
 * A block of home page tiles for the remote control: its items are its focusable descendants in layout
 * order. A D-pad key on an item goes to the ItemViewFocusSearchListener first (true keeps the key);
 * shockAnim shakes a tile that the focus cannot leave.
 */
public class FocusRelativeLayout extends RelativeLayout {

    public interface ItemViewFocusSearchListener {
        boolean onItemViewFocusSearch(FocusRelativeLayout root, View focusedView, int direction, int position, KeyEvent event);
    }

    private ItemViewFocusSearchListener itemViewFocusSearchListener;

    public FocusRelativeLayout(Context context) {
        super(context);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemViewFocusSearchListener(ItemViewFocusSearchListener listener) {
        itemViewFocusSearchListener = listener;
    }

    public void shockAnim(View view) {
        AnimTools.shockX(view).start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys that are not D-pad directions give 0 and go straight to the default handling.
        int direction = FocusItems.direction(event);
        if (itemViewFocusSearchListener != null && direction != 0) {
            ArrayList<View> items = FocusItems.of(this);
            View item = FocusItems.itemOf(this, items, findFocus());
            if (item != null && itemViewFocusSearchListener.onItemViewFocusSearch(this, item, direction,
                    items.indexOf(item), event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
