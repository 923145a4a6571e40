/*
 * A five-column vertical staggered grid that keeps the D-pad column steady as focus moves, draws
 * the focused child last, and asks a listener to load more near the end. dispatchKeyEvent records
 * the focused item's column on the first up or down press of each key hold. getFirstFocusableView
 * then uses that column to choose which item in the top or bottom visible row should take focus
 * for a direction. Load-more requests from scroll idle and from stopScroll are merged through one
 * delayed runnable.
 */
package com.nornezo.tv.page.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.nornezo.tv.lib.recyclerview.FocusStableRecyclerView;
import com.nornezo.tv.page.home.homeinterface.HomeConentInterFace;
import com.nornezo.tv.page.home.layoutmanger.MiddleStaggeredGridLayoutManager;

public class RecPersonalRecyclerView extends FocusStableRecyclerView implements HomeConentInterFace {

    /**
     * Column index remembered from the last up or down press; -1 until the first press.
     */
    private int mSpanPosition = -1;
    private static final int SPAN_SIZE = 5;
    /**
     * Positions below this count as the first row, whose item may be a LinearLayout holding
     * several focusable children.
     */
    private static final int SPAN_OFFSET = 3;
    MiddleStaggeredGridLayoutManager mLayoutManager;
    /**
     * Set on the first ACTION_DOWN of an up or down hold and cleared on any ACTION_UP, so key
     * repeats keep the column from the first press.
     */
    private boolean mKeyPressed = false;

    public RecPersonalRecyclerView(Context context) {
        this(context, null);
    }

    public RecPersonalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecPersonalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setChildrenDrawingOrderEnabled(true);
        mLayoutManager = new MiddleStaggeredGridLayoutManager(SPAN_SIZE, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setScrollThreshold(150);
        setLayoutManager(mLayoutManager);

    }

    @Override
    public int getFirstVisiblePosition() {
        // One slot per column; the manager fills each with that column's first visible position,
        // and the smallest of these is the overall first. An empty column reports -1, which then
        // becomes the minimum.
        int[] firstSpan = new int[mLayoutManager.getSpanCount()];
        mLayoutManager.findFirstVisibleItemPositions(firstSpan);
        return findMin(firstSpan);
    }
    @Override
    public int getLastVisiblePosition() {
        int[] lastSpan = new int[mLayoutManager.getSpanCount()];
        // Each column reports its last visible position, and the largest of these is the overall
        // last.
        mLayoutManager.findLastVisibleItemPositions(lastSpan);
        return findMax(lastSpan);
    }

    @Override
    public void scrollToTop() {
        scrollToPosition(0);
    }

    private int findMin(int[] array) {
        int min = array[0];
        for (int anArray : array) {
            if (anArray < min) {
                min = anArray;
            }
        }
        return min;
    }

    private int findMax(int[] array) {
        int max = array[0];
        for (int i = 1; i < array.length; i++) {
            if (array[i] > max) {
                max = array[i];
            }
        }
        return max;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // down key
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Repeats of a held key pass through without recording the column again.
                if (mKeyPressed) {
                    return super.dispatchKeyEvent(event);
                }
                mKeyPressed = true;
                View view = getFocusedChild();
                if (null == view) {
                    return super.dispatchKeyEvent(event);
                }
                int position = mLayoutManager.getPosition(view);
                // For example, with position 2 focused and an inner LinearLayout whose third child
                // holds focus, the column becomes 2. If no inner child is focused, the position
                // itself is kept.
                if (position < SPAN_OFFSET) {
                    // row 0
                    mSpanPosition = position;
                    if (view instanceof LinearLayout) {
                        LinearLayout ll = (LinearLayout) view;
                        for (int index = 0; index < ll.getChildCount(); index++) {
                            if (ll.getChildAt(index).isFocused()) {
                                mSpanPosition = index;
                                break;
                            }
                        }
                    }
                } else {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // This cast relies on the children being laid out by the staggered manager set
                    // in init.
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
                    mSpanPosition = lp.getSpanIndex();
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            //up key
            mKeyPressed = false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View getFirstFocusableView(int direction) {
        Adapter adapter = getAdapter();
        if (null == adapter || null == getLayoutManager()) {
            return null;
        }
        View view = null;
        int firstItemPostion = getFirstVisiblePosition();
        int lastItemPostion = getLastVisiblePosition();
        if (direction == View.FOCUS_UP) {
            // When item 0 is visible, the target comes from item 1, taken as a LinearLayout row.
            // The remembered column picks its child, falling back to the first child when the row
            // is shorter.
            if (firstItemPostion == 0) {
                View firstRow = getLayoutManager().findViewByPosition(1);
                if (firstRow instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) firstRow;
                    int count = linearLayout.getChildCount();
                    if (count > mSpanPosition) {
                        view = linearLayout.getChildAt(mSpanPosition);
                    } else if (count > 0) {
                        view = linearLayout.getChildAt(0);
                    }
                }
            } else {
                // Scans five positions from the first visible one for the item in the remembered
                // column; for example, first visible 10 checks 10 through 14. Views that are not
                // laid out are skipped, and the result stays null if none match.
                for (int i = firstItemPostion; i < firstItemPostion + SPAN_SIZE; i++) {
                    View tempView = getLayoutManager().findViewByPosition(i);
                    if (null == tempView) {
                        continue;
                    }
                    ViewGroup.LayoutParams params = tempView.getLayoutParams();
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
                    if (lp.getSpanIndex() == mSpanPosition) {
                        view = tempView;
                        break;
                    }
                }
            }
        } else if (direction == View.FOCUS_DOWN) {
            // Scans down from the last visible position, for example 40 through 36, for the item
            // in the remembered column.
            for (int i = lastItemPostion; i > lastItemPostion - SPAN_SIZE; i--) {
                View tempView = getLayoutManager().findViewByPosition(i);
                if (null == tempView) {
                    continue;
                }
                ViewGroup.LayoutParams params = tempView.getLayoutParams();
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
                if (lp.getSpanIndex() == mSpanPosition) {
                    view = tempView;
                    break;
                }
            }
        }
        return view;
    }

    /**
     * Swaps the focused child with the last drawing slot so it draws on top. With 5 children and
     * focus at index 1, slot 4 draws child 1, slot 1 draws child 4, and the other slots are
     * unchanged.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        //i为本次image需要绘制的位置，child为将要绘制的界面
        View child = getFocusedChild();
        int indexOfChild = indexOfChild(child);
        if (indexOfChild == -1) {
            //没有获取到焦点,什么都不做
            return i;
        } else {
            //第几个被绘制是一个循环变化的过程
            if (i == childCount - 1) {
                //当本次循环结束的时候，开始执行有焦点的的image替换没有焦点的Image
                //此处绘制获取焦点的image
                return indexOfChild;
            }
            if (i == indexOfChild) {
                //本次将要绘制获取焦点的child的位置的时候
                //返回最后一个child的位置,此处绘制没有获取焦点的image
                return childCount - 1;
            }
        }
        return i;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (null != mLayoutManager) {
            // Tells the layout manager the view is off-screen; onAttachedToWindow clears the flag
            // again.
            mLayoutManager.setViewDetached(true);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != mLayoutManager) {
            mLayoutManager.setViewDetached(false);
        }
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        super.onScrollStateChanged(scrollState);
        // 检查Adapter的数量
        if (scrollState == SCROLL_STATE_IDLE) {
            if (getAdapter() != null) {
                int count = getAdapter().getItemCount();
                // Asks for more when fewer than 12 items lie past the last visible one. For
                // example, last visible 30 of 40 items triggers, because 42 > 40.
                if (getLastVisiblePosition() + 12 > count) {
                    doLoadMore();
                }
            }
        }
    }

    @Override
    public void stopScroll(int position) {
        super.stopScroll(position);
        // Every stopScroll requests a load, with no distance check.
        doLoadMore();
    }

    private void doLoadMore() {
        // Removing first makes several requests within 100 ms collapse into one loadMore call,
        // made after the last of them.
        this.removeCallbacks(loadMoreRunnable);
        this.postDelayed(loadMoreRunnable, 100);
    }

    private Runnable loadMoreRunnable = () -> {
        // Without a listener the runnable does nothing.
        if (this.loadMoreListener != null) {
            this.loadMoreListener.loadMore();
        }
    };


    private OnLoadMoreListener loadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void loadMore();
    }
}
