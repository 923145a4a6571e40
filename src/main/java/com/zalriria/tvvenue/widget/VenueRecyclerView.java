/*
 * Provides a RecyclerView whose focus movement can be overridden by two optional listeners.
 * focusSearch first takes RecyclerView's default answer and passes it to the interceptor, if one
 * is set. interceptFocusSearch is called from outside, by VenueRelativeLayout, to let the change
 * listener replace a candidate that is a direct child. The same listener is also told whenever a
 * child attaches to the window.
 */
package com.zalriria.tvvenue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.common.util.TvBuyLog;

public class VenueRecyclerView extends RecyclerView {
    public static final String TAG = VenueRecyclerView.class.getSimpleName();

    public VenueRecyclerView(Context context) {
        super(context);
    }

    public VenueRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VenueRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns null when no replacement applies: the candidate is not a direct child of this list,
     * or no listener is set. Callers keep their own candidate on null.
     */
    public View interceptFocusSearch(View nextView, int direction){
        if(nextView.getParent() == this && changeFocusSearchViewListener != null){
            return changeFocusSearchViewListener.onInterceptFocusSearch(nextView, direction);
        }
        return null ;

    }

    @Override
    public View focusSearch(View focused, int direction) {
        TvBuyLog.i(TAG, "focusSearch    direction : " + direction + "    focused : " + focused);
        // The interceptor receives this default result as well as the focused view and direction,
        // and its return value, even null, becomes the answer.
        View nextView = super.focusSearch(focused, direction);
        if(focusSearchInterceptor != null){
            return focusSearchInterceptor.focusSearch(nextView, focused, direction);
        }
        return nextView;
    }

    private ChangeFocusSearchViewListener changeFocusSearchViewListener;

    @Override
    public void onChildAttachedToWindow(View child) {
        // The listener sees the child before RecyclerView's own attach handling runs.
        if(changeFocusSearchViewListener != null){
            changeFocusSearchViewListener.onChildAttachedToWindow(child);
        }

        super.onChildAttachedToWindow(child);
    }

    public void setChangeFocusSearchViewListener(ChangeFocusSearchViewListener changeFocusSearchViewListener) {
        this.changeFocusSearchViewListener = changeFocusSearchViewListener;
    }

    private InterceptRecyclerViewFocusSearch focusSearchInterceptor;

    public void setInterceptRecyclerViewFocusSearch(InterceptRecyclerViewFocusSearch focusSearchInterceptor) {
        this.focusSearchInterceptor = focusSearchInterceptor;
    }

    public interface ChangeFocusSearchViewListener{
        View onInterceptFocusSearch(View nextView,  final int direction);
        void onChildAttachedToWindow(View child);
    }

    public interface InterceptRecyclerViewFocusSearch{
        public View focusSearch(View result, View focused, int direction);
    }
}
