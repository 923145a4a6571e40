/*
 * Scrolls a frame of stacked banner children by hand as the d-pad moves a selection index. On each
 * key press it finds the child whose id equals the index, adds or subtracts that child's measured
 * height minus the overlap to a running offset, and scrolls to that offset plus one gap per index.
 * The index, the count and the offset carry over between presses, so setItemCount has to be called
 * before the first press. setSelected changes the index without scrolling.
 */
package com.nornezo.cs.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.nornezo.main.R;

/**
 * The 4K tab's column of banner pictures: up and down move the selection (its children carry their index as their
 * id) and scroll the column by the item's height less the overlap (padding), with a space between items.
 */
public class WheelHome4k extends FrameLayout {

    private int selected = 1;
    /**
     * The running offset without the gaps: the sum of (height − padding) over the items moved
     * past, so it has to stay in step with selected.
     */
    private int moveLength = 0;
    private int itemCount;
    /**
     * Resources can be read in a field initialiser because the super constructor has already set
     * the context by the time it runs.
     */
    private final int padding = (int) getResources().getDimension(R.dimen.d_40dp);
    private final int space = (int) getResources().getDimension(R.dimen.d_10dp);

    public WheelHome4k(Context context) {
        super(context);
    }

    public WheelHome4k(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelHome4k(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Found by id, so the children need ids 0 to itemCount−1. If no child has the id,
            // neither branch runs and the key passes on unchanged.
            View itemView = findViewById(selected);
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && selected > 0 && itemView != null) {
                moveLength -= itemView.getMeasuredHeight() - padding;
                selected--;
                // Moving up subtracts the height of the item being left, which undoes the step
                // that moving down had added for it.
                scrollTo(0, moveLength + space * selected);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && selected + 1 < itemCount && itemView != null) {
                moveLength += itemView.getMeasuredHeight() - padding;
                selected++;
                // Example: height 300, padding 40, space 10, going down from index 1 gives offset
                // 260, index 2, and a scroll to 260 + 10×2 = 280.
                scrollTo(0, moveLength + space * selected);
            }
        }
        // The event still goes on to the children, so up and down are not consumed here.
        return super.dispatchKeyEvent(event);
    }
}
