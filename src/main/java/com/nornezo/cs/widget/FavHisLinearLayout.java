/*
 * Linear layout that steers key focus among its children. addFocusables narrows leftward focus
 * searches to the single child chosen by setIndex. Unhandled moves and focus requests are reported
 * as handled. The last search direction is kept for getDirection.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class FavHisLinearLayout extends LinearLayout{

    AddFocusablesListner listener;

    public FavHisLinearLayout(Context context) {
        super(context);
    }

    public FavHisLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavHisLinearLayout(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Child position offered to leftward focus searches; getChildAt(index) must exist whenever
     * such a search runs.
     */
    int index = 1;
    public void setIndex(int index) {
        this.index = index;
    }

    int direction = 0;
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        Log.i("stone", "FavHisLinearLayout addFocusables direction=" + direction + ",focusableMode=" + focusableMode+",hasFocus="+hasFocus()+",index="+index);
        this.direction = direction;
        // hasFocus here reports focusability, so a leftward search collects only the focusables of
        // the child at index; other directions use the normal search over all children.
        if(hasFocus()&&direction==View.FOCUS_LEFT){
            getChildAt(index).addFocusables(views, direction, focusableMode);
        }else{
            super.addFocusables(views, direction, focusableMode);
        }
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Log.i("stone", "FavHisLinearLayout onFocusChanged gainFocus=" + gainFocus);
        super.onFocusChanged(gainFocus, direction,previouslyFocusedRect);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        Log.i("stone", "FavHisLinearLayout dispatchUnhandledMove ");
        // Returning true consumes any move that finds no target, so focus cannot leave this layout
        // through an edge.
        return true;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        Log.i("stone", "FavHisLinearLayout onRequestFocusInDescendants="+direction);
        // Reports success whatever the superclass found.
        return true;
    }

    @Override
    public boolean hasFocus() {
        Log.i("stone", "FavHisLinearLayout hasFocusable");
        // Returns hasFocusable: whether the layout or a descendant can take focus, not whether
        // focus is currently held.
        return super.hasFocusable();
    }

    public void setAddFocusablesListner(AddFocusablesListner listner) {
        listener = listner;
    }

    public interface AddFocusablesListner {
        void addFocus();
    }
}
