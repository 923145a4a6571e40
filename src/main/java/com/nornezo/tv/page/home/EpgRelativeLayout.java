/*
 * Replaces vertical focus search with a walk through the children in index order rather than by
 * screen position. On UP or DOWN it starts from the focused child and returns the nearest earlier
 * or later child that has anything focusable; otherwise it falls back to the default search.
 */
package com.nornezo.tv.page.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class EpgRelativeLayout extends RelativeLayout {
    public EpgRelativeLayout(Context context) {
        super(context);
    }

    public EpgRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpgRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public View focusSearch(View focused, int direction) {
        if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) {
            View view;
            View v = getFocusedChild();
            if (v != null) {
                int findex;
                if (direction == View.FOCUS_UP) {
                    // The step is -1 for UP and +1 for DOWN. For example, with the focused child
                    // at index 3, DOWN checks index 4, then 5, and so on.
                    findex = -1;
                } else {
                    findex = 1;
                }
                int oindex = indexOfChild(v);
                int index = oindex+findex;
                // getChildAt returns null past either end, which stops the walk and falls through
                // to the default search.
                while((view= getChildAt(index))!=null){
                    // hasFocusable is true if the child or any of its descendants can take focus,
                    // so a container child is returned as a whole and gives focus to one of its
                    // own descendants.
                    if(view.hasFocusable()){
                        return view;
                    }
                    index+=findex;
                }

            }
        }
        return super.focusSearch(focused, direction);
    }
}
