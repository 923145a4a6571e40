/*
 * A LinearLayout whose handling of focus entering its children can be replaced from outside. When
 * an OnChildFocusListener is set, that listener alone decides where focus lands. When none is set,
 * the layout's normal behaviour applies.
 */
package com.nornezo.tv.page.channel.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BlockLinearLayout extends LinearLayout{
    private OnChildFocusListener mOnChildFocusListener;
    public void setOnChildFocusListener(OnChildFocusListener listener){
        mOnChildFocusListener = listener;
    }
    public OnChildFocusListener getOnChildFocusListener(){
        return mOnChildFocusListener;
    }
    public BlockLinearLayout(Context context) {
        super(context);
    }

    public BlockLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // When a listener is present, its return value is final and the default search never runs,
        // so the listener must place focus itself and report whether it did.
        if(mOnChildFocusListener != null){
            return mOnChildFocusListener.onRequestFocusInDescendants(direction,previouslyFocusedRect);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }


    /**
     * The callback gets the same direction and previous rectangle the framework passed in. It
     * returns true if it placed focus inside the layout.
     */
    public interface OnChildFocusListener {
        boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect);
    }
    public interface OnFocusSearchListener{
        View onFocusSearch(View focused, int direction);
    }
}
