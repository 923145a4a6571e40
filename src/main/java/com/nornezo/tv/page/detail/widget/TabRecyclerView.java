/*
 * Keeps a RecyclerView of tabs in step with a ViewPager and steers D-pad focus for a TV screen. A
 * page change from the attached ViewPager, or a call to setSelectedPosition, goes through
 * reFreshSelected, which scrolls to the position, clears the selected state on the old tab view
 * and marks the new one, telling the OnTabSelectedListener both times. mViewSelected is the state
 * those paths share: getCurrentSelected derives the index from it, vertical focus entry lands on
 * it, and horizontal focus that would leave the list goes to its neighbour or stays put.
 */
package com.nornezo.tv.page.detail.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nornezo.tv.page.detail.dertailinterface.FocusSearchListener;
import com.nornezo.tv.util.ViewHelper;

public class TabRecyclerView extends RecyclerView {
    private final String TAG = "TabRecyclerView";
    private ViewPager mViewPager;
    /**
     * Child view of the tab now marked selected, or null before any selection or when the last
     * lookup found no attached view; getCurrentSelected maps it back to an adapter position.
     */
    private View mViewSelected;
    private OnTabSelectedListener mSelectedListener;
    private TVPageChangeListener mPageChangeListener;
    public TabRecyclerView(@NonNull Context context) {
        super(context);
    }

    public TabRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedListener(OnTabSelectedListener selectedListener) {
        this.mSelectedListener = selectedListener;
    }

    /**
     * Marks the view selected and then notifies the listener; a null view is ignored, so a failed
     * view lookup produces no callback.
     */
    private void dispatchTabSelected(@NonNull View view) {
        if (view == null) return;
        view.setSelected(true);
        if (mSelectedListener != null) {
            mSelectedListener.onTabSelected(view);
        }
    }

    private void dispatchTabUnselected(@NonNull View view) {
        if (view == null) return;
        view.setSelected(false);
        if (mSelectedListener != null) {
            mSelectedListener.onTabUnselected(view);
        }
    }


    /**
     * Order matters: the old view is unselected before mViewSelected is overwritten, otherwise the
     * old tab would keep its selected state. findViewByPosition returns null for a position with
     * no attached child, in which case the old tab is still cleared but nothing new is marked.
     */
    private void reFreshSelected(int selected) {

        scrollToPosition(selected);
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        View v = layoutManager.findViewByPosition(selected);
        dispatchTabUnselected(mViewSelected);

        mViewSelected = v;
        dispatchTabSelected(mViewSelected);
    }

    /**
     * Detaches the shared listener from the previous pager before attaching to the new one, so
     * calling this again with a different pager does not leave two pagers driving the tabs;
     * passing null only detaches. One listener instance is reused across pagers.
     */
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        if (mViewPager != null) {
            if (mPageChangeListener != null) {
                mViewPager.removeOnPageChangeListener(mPageChangeListener);
            }
        }
        if (viewPager != null) {
            mViewPager = viewPager;
            if (mPageChangeListener == null) {
                mPageChangeListener = new TVPageChangeListener();
            }
            viewPager.addOnPageChangeListener(mPageChangeListener);
        } else {
            mViewPager = null;
        }
    }

    /**
     * Returns -1 when nothing is selected; otherwise the adapter position of the selected view,
     * which is RecyclerView.NO_POSITION (also -1) if that view is no longer bound.
     */
    public int getCurrentSelected(){
        if (mViewSelected == null) {
            return -1;
        }
        return getChildAdapterPosition(mViewSelected);
    }

    /**
     * Maps an item index to a tab index by integer division, e.g. selected 7 with lineNum 3 gives
     * tab 2; a lineNum of zero throws ArithmeticException, and out-of-range tabs are ignored.
     */
    public void setSelectedPosition(int selected, int lineNum) {
        // 每个tab对应lineNum个条目
        int gotoPosition = selected / lineNum;
        if (gotoPosition < this.getLayoutManager().getItemCount() && gotoPosition >= 0) {
            reFreshSelected(gotoPosition);
        }
    }

    class TVPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Skips the refresh when the page's tab is already the selected one, avoiding an
            // unselect/select callback pair for the same tab.
            if (getCurrentSelected()==i) {
                return;
            }
            reFreshSelected(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Up or down entry into the list goes to the selected tab rather than whichever child is
        // nearest; other directions, or no selection, fall back to the default search.
        if ((direction==View.FOCUS_DOWN || direction == View.FOCUS_UP) && mViewSelected!=null) {
            mViewSelected.requestFocus();
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(View v);

        void onTabUnselected(View v);
    }

    FocusSearchListener focusSearchListener;
    public void setFocusSearchListener(FocusSearchListener focusSearchListener){
        this.focusSearchListener = focusSearchListener;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The listener is told about each search, with the adapter position of the focused child,
        // before the default search runs; its result is not used here.
        if (focusSearchListener != null && focused!=null) {
            focusSearchListener.onFocusSearch(focused,getChildAdapterPosition(focused),direction);
        }

        // 左右移动时若焦点将离开列表，则移到当前选中tab的相邻tab
        View nextFocus = super.focusSearch(focused, direction);
        if (direction==View.FOCUS_LEFT || direction==View.FOCUS_RIGHT) {
            LayoutManager layoutManager = this.getLayoutManager();
            RecyclerView.Adapter adapter = getAdapter();
            // Redirect only when the default search would move focus outside this list. Example:
            // with tab 0 selected, LEFT keeps focus where it is; with tab 3 of 5 selected, RIGHT
            // moves to the view at position 4, which is null if that position has no attached
            // child.
            if (layoutManager!=null && adapter!=null && !ViewHelper.isDescendantOf(this, nextFocus)) {
              int currentSelected =  getCurrentSelected();
              if (direction == View.FOCUS_LEFT) {
                  if (currentSelected==0) {
                      nextFocus=focused;
                  } else {
                      nextFocus=layoutManager.findViewByPosition(currentSelected-1);
                  }
              } else {
                  if (currentSelected == adapter.getItemCount()-1) {
                      nextFocus = focused;
                  } else {
                      nextFocus=layoutManager.findViewByPosition(currentSelected+1);
                  }
              }
            }
        }
        return nextFocus;
    }
}
