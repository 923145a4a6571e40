/*
 * RecyclerView tuned for D-pad navigation of a grid. On each focus change it records the focused
 * child and its adapter position, then smoothly scrolls so that the item sits at the vertical
 * centre. Key handling keeps DOWN focus inside the list when nothing is below, and keeps UP inside
 * past the first rows. focusSearch lets an optional FocusSearchIntercept override the target, and
 * the first focusable child can take focus as soon as it attaches.
 */
package com.zalriria.tvsearch.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TvSearchResultRecyclerView extends RecyclerView {

    private static final String logTag = "TvSearchResultRecyclerView";
    private FocusSearchIntercept focusSearchInterceptor;
    private View focusedView, childView;
    /**
     * Adapter position of the focused child, updated on each requestChildFocus and read by
     * SearchResultView's interceptor.
     */
    private int focusedPosition;
    /**
     * True by default, so the first focusable child to attach takes focus unless this is turned
     * off beforehand.
     */
    private boolean firstChildFocus = true;

    public TvSearchResultRecyclerView(Context context) {
        super(context);
        init();
    }

    public TvSearchResultRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TvSearchResultRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {

    }

    public void setOnFocusSearchIntercept(FocusSearchIntercept interceptor) {
        focusSearchInterceptor = interceptor;
    }

    public int getFocusedPosition() {
        return focusedPosition;
    }

    public void setIsFirstChildFocus(boolean isFirstChildFocus) {
        firstChildFocus = isFirstChildFocus;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View ret = super.focusSearch(focused, direction);
        // When the default search returns the same view, the search is rerun from the root view,
        // starting at the focused child, so focus can leave the list.
        if (focused == ret) {
            ret = FocusFinder.getInstance().findNextFocus((ViewGroup) getRootView(),
                    getFocusedChild(),
                    direction);
        }
        // The interceptor runs last and wins whenever it returns non-null.
        if (focusSearchInterceptor != null) {
            View interceFocused = focusSearchInterceptor.interceptFocusSearch(focused, direction);
            if (interceFocused != null) {
                ret = interceFocused;
            }
        }
        return ret;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key presses are handled here; releases and other actions go straight to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            View focusView = getFocusedChild();
            int direction = View.FOCUS_DOWN;
            View nextFocusView = null;
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                direction = View.FOCUS_DOWN;
                try {
                    // Searches only within this list; an exception is swallowed and treated as no
                    // target.
                    nextFocusView = FocusFinder.getInstance().findNextFocus(this, focusView, direction);
                } catch (Exception e) {
                }
                // With nothing below inside the list, the key is consumed and focus is
                // re-requested on the current child, so focus does not move out.
                if (nextFocusView == null && focusView != null) {
                    focusView.requestFocus();//吃掉回掉事件，阻止焦点上抛
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                direction = View.FOCUS_UP;
                try {
                    nextFocusView = FocusFinder.getInstance().findNextFocus(this, focusView, direction);
                } catch (Exception e) {
                }
                if (nextFocusView == null) {
                    // Requires a GridLayoutManager; the cast fails with any other layout manager.
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
                    int spanCount =  gridLayoutManager.getSpanCount();
                    // The key is consumed only when the position exceeds the span count; with 5
                    // columns, position 7 keeps focus, while positions 0 to 5 let the event pass
                    // on.
                    if (getChildAdapterPosition(focusView) > spanCount) {
                        focusView.requestFocus();//吃掉回掉事件，阻止焦点上抛
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        // Only the first focusable child takes focus, because the flag is cleared right after and
        // later attaches leave focus alone.
        if (firstChildFocus && child.isFocusable()) {
            child.requestFocus();
            firstChildFocus = false;
        }
        super.onChildAttachedToWindow(child);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        focusedView = focused;
        childView = child;
        // Recorded after super, so the parent's focus bookkeeping is already updated.
        focusedPosition = getChildViewHolder(child).getAdapterPosition();
        try {
            // 将获得焦点的项滚动到列表中央
            Rect localRect = new Rect();
            // Scroll distance is the focused view's centre minus this list's centre; for example,
            // an item centre at 700 and a list centre at 500 give a smooth scroll of 200 toward
            // later items.
            getDrawingRect(localRect);
            Rect rect = new Rect();
            View itemView = findFocus();
            itemView.getDrawingRect(rect);//相对于自己的坐标
            // Converts the item's rect into this list's coordinates, including its offset inside
            // any parent views.
            offsetDescendantRectToMyCoords(itemView, rect);
            int scrollY = rect.centerY() - localRect.centerY();
            if (scrollY != 0) {//如果有变化 进行滚动动画
                smoothScrollBy(0, scrollY);//如果centerY < 0，向上滚动
                postInvalidate();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Lets the owner choose a focus target; returning null keeps the default.
     */
    public interface FocusSearchIntercept {
        View interceptFocusSearch(View focused, int direction);
    }
}
