/*
 * Lays out children as a RelativeLayout, logging each focus callback. Its focus search can
 * redirect focus when the next view found is a direct child of a VenueRecyclerView. In that case
 * the list's interceptFocusSearch may supply a replacement, which wins when non-null. The other
 * overrides only log and delegate to RelativeLayout.
 */
package com.zalriria.tvvenue.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalriria.common.util.TvBuyLog;

public class VenueRelativeLayout extends RelativeLayout {
    public static final String TAG = VenueRelativeLayout.class.getSimpleName();

    public VenueRelativeLayout(Context context) {
        super(context);
    }


    public VenueRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VenueRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    public View focusSearch(int direction) {
        TvBuyLog.i(TAG, "focusSearch    direction  = " + direction );
        return super.focusSearch(direction);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        TvBuyLog.i(TAG, "requestFocus    direction  = " + direction +"    rect  = " + previouslyFocusedRect);
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public View findFocus() {
        View viewToFocus = super.findFocus();
        TvBuyLog.i(TAG, "findFocus    view  = " + viewToFocus );
        return viewToFocus;
    }

    /**
     * Runs the normal focus search first, then offers the result to the owning VenueRecyclerView;
     * for example, if the search moving down finds a list item, the list's listener may return a
     * different item, which is then returned instead.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        TvBuyLog.i(TAG, "focusSearch    direction  = " + direction +"   focused = " + focused );
        View next = super.focusSearch(focused, direction);
        TvBuyLog.i(TAG, "focusSearch    View  = " + next);
        // A null search result skips the interception step and is returned as is.
        if(next != null){
            ViewGroup parent = (ViewGroup) next.getParent();
            if(parent != null && parent instanceof VenueRecyclerView){
                View interceptNext = ((VenueRecyclerView)parent).interceptFocusSearch(next, direction);
                // A null answer from the list means no override, so the default candidate is kept.
                if(interceptNext != null){
                    next = interceptNext;
                }
            }
        }
        TvBuyLog.i(TAG, "focusSearch    result  = " + next );
        return next;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        TvBuyLog.i(TAG, "requestChildFocus    child  = " + child +"   focused = " + focused );

        super.requestChildFocus(child, focused);

    }






}
