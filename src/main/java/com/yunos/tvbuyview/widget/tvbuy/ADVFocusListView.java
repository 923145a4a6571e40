/*
 * A list view that, when focus moves up or down, skips any row whose view is a FocusJudge with no
 * focus target, and lays out its own children. findNextSelectablePosition works out the target row
 * and records in skippedNonSelectable whether it passed over any row; moveSelectionDown and
 * moveSelectionUp read that flag right after to decide, in deep mode, whether to consume the key.
 * On a move they set the selected and next positions and hand deep focus from the old row to the
 * new one, passing the old focus rect converted into the new row's coordinates. setAdapter then
 * layoutChildren put the first row after the headers into the selection.
 */
package com.yunos.tvbuyview.widget.tvbuy;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListAdapter;

import com.yunos.tv.app.widget.AbsBaseListView;
import com.yunos.tv.app.widget.focus.listener.DeepListener;
import com.yunos.tvbuyview.widget.FocusListView;

/**
 * 上下移动焦点时跳过不可选中条目的listview控件
 */
public class ADVFocusListView extends FocusListView {

	/**
	 * Reset at the start of each findNextSelectablePosition call and read by the move methods
	 * straight after it; true once at least one row without a focus target was skipped.
	 */
	private boolean skippedNonSelectable = false;// 是否经过了非selectable的item

	public ADVFocusListView(final Context context) {
		super(context);
	}

	public ADVFocusListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public ADVFocusListView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * override方法，如果系统找到的position表示item不可选，继续移动后面的position
	 */
	@Override
	public int findNextSelectablePosition(final int direction) {
		// Any direction other than FOCUS_DOWN is handled as a move up.
		final boolean isNextDown = direction == View.FOCUS_DOWN ? true : false;
		skippedNonSelectable = false;
		// The search starts one step past the current selection; a negative result means
		// lookForSelectablePosition found nothing in that direction.
		int seletedPos = lookForSelectablePosition(getSelectedItemPosition()
				+ (isNextDown ? 1 : -1), isNextDown);

		// The index is relative to the first position; a null view, or one that is not a
		// FocusJudge, ends the loop, so such rows are accepted without further checks.
		View view = getChildAt(seletedPos - mFirstPosition);
		if (seletedPos >= 0) {

			// Example: selection 3 moving down, rows 4 and 5 are FocusJudge views with null
			// targets, row 6 is a plain view; the loop skips 4 and 5, sets the flag and returns 6.
			while (view instanceof FocusJudge) {
				if (((FocusJudge) view).getFocusTarget() != null) {
					break;
				}
				skippedNonSelectable = true;
				seletedPos = lookForSelectablePosition(seletedPos
						+ (isNextDown ? 1 : -1), isNextDown);
				view = getChildAt(seletedPos - mFirstPosition);
			}
			// Running off the end while skipping still returns -1, even though the flag is already
			// true.
			if (seletedPos < 0) {
				return -1;
			}
		} else {
			return -1;
		}
		return seletedPos;
	}

	/**
	 * 设置adapter后将mNextSelectedPosition和mSelectedPosition更新为getHeaderViewsCount()
	 */
	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(adapter);
		// Both positions go to the header count so the first row after the headers is selected;
		// requestLayout makes layoutChildren apply it.
		setSelectedPositionInt(getHeaderViewsCount());
		setNextSelectedPositionInt(getHeaderViewsCount());
		requestLayout();
	}

	@Override
	protected void layoutChildren() {
		// Guards against re-entrant layout; only the outermost call clears the block again in the
		// finally clause.
		final boolean blockLayoutRequests = mBlockLayoutRequests;
		if (!blockLayoutRequests) {
			mBlockLayoutRequests = true;
			try {
				invalidate();

				if (getAdapter() == null) {
					resetList();
					return;
				}

				final int childrenTop = mListPadding.top;
				final int childrenBottom = getBottom() - getTop() - mListPadding.bottom;

				final int visibleChildCount = getVisibleChildCount();
				final int childCount = getChildCount();
				final int lastPosition = getLastPosition();

				int delta;

				View sel;
				View oldSel;
				View oldFirst;

				View focusLayoutRestoreView;// 保持焦点的view，在Layout前，保存需要保持焦点的view，在layout完成后重新设置该view的焦点

				boolean dataChanged = mDataChanged;
				// After a data change the layout mode is picked here: 9 centers the rows with
				// fillFromMiddle when no top was recorded, 4 places the selection at
				// lastSelectedTop.
				if (dataChanged) {
					// 没有记录的top时居中布局，否则按记录的top布局
					if (lastSelectedTop == -1) {
						mLayoutMode = 9;
					} else {
						mLayoutMode = 4;
					}
				}

				// Remember stuff we will need down below
				switch (mLayoutMode) {
					case 2: {
						int index = mNextSelectedPosition - mFirstPosition;
						if (index >= 0 && index < visibleChildCount) {
							getChildAt(index + getUpPreLoadedCount());
						}
					}
					// fall through
					case 1:
					case 3:
					case 4:
					case 5:
						oldSel = null;
						delta = 0;
						oldFirst = null;
						break;
					default: {
						// Remember the previous state
						int index = mSelectedPosition - mFirstPosition;
						if (index >= 0 && index < visibleChildCount) {
							oldSel = getChildAt(index + getUpPreLoadedCount());
						} else {
							oldSel = null;
						}
						oldFirst = getFirstVisibleChild();
						if (mNextSelectedPosition >= 0) {
							delta = mNextSelectedPosition - mSelectedPosition;
						} else {
							delta = 0;
						}
						getChildAt(index + delta + getUpPreLoadedCount());
						break;
					}
				}

				if (dataChanged) {
					handleDataChanged();
				}

				// Handle the empty set by removing all views that are visible
				// and calling it a day
				if (mItemCount == 0) {
					resetList();
					return;
				} else if (mItemCount != getAdapter().getCount()) {
					throw new IllegalStateException("The content of the adapter has changed but "
							+ "ListView did not receive a notification. Make sure the content of "
							+ "your adapter is not modified from a background thread, but only "
							+ "from the UI thread. [in ListView(" + getId() + ", " + String.valueOf(getClass())
							+ ") with Adapter(" + String.valueOf(getAdapter().getClass()) + ")]");
				}
				setSelectedPositionInt(mNextSelectedPosition);

				// Pull all children into the RecycleBin.
				// These views will be reused if possible

				final int firstPosition = mFirstPosition;
				AbsBaseListView.RecycleBin recycleBin = mRecycler;

				// On a data change every child, including those preloaded above the first visible
				// one, goes to scrap with its position corrected by the preload count; otherwise
				// children stay as active views for reuse by position.
				if (dataChanged) {
					int firsVisibletChildIndex = this.getFirsVisibletChildIndex();
					for (int i = firsVisibletChildIndex - 1; i >= 0; i--) {
						View child = getChildAt(i);
						recycleBin.addScrapView(child, firstPosition
								+ (i - getUpPreLoadedCount()));
					}
					for (int index_ = firsVisibletChildIndex; index_ < childCount; index_++) {
						View child = getChildAt(index_);
						recycleBin.addScrapView(child, (firstPosition + (index_ - getUpPreLoadedCount())));
					}

				} else {
					recycleBin.fillActiveViews(childCount, firstPosition);
				}

				// Clear out old views
				View focusedChild = getFocusedChild();
				if (focusedChild != null) {
					// we are loosing focus, so any views that had focus women
					// return to the pool, so no longer have focus either

					if (dataChanged) {
						// With changed data, focus inside an ordinary row is dropped because that
						// row may now show another item; header and footer focus is kept and
						// restored after layout.
						if (!isDirectChildHeaderOrFooter(focusedChild)) {
							focusedChild = null;
							focusLayoutRestoreView = null;
						} else {
							focusLayoutRestoreView = findFocus();
							if (focusLayoutRestoreView != null) {
								focusLayoutRestoreView.onStartTemporaryDetach();
							}
						}
					} else {
						focusLayoutRestoreView = findFocus();
						if (focusLayoutRestoreView != null) {
							focusLayoutRestoreView.onStartTemporaryDetach();
						}
					}
					// Give the view a chance to grab focus
					requestFocus();
				} else {
					focusLayoutRestoreView = null;
				}

				detachAllViewsFromParent();

				recycleBin.removeSkippedScrap();
				// The fill calls below rebuild all children, so both preload counts start again
				// from zero.
				mUpPreLoadedCount = 0;
				mDownPreLoadedCount = 0;

				switch (mLayoutMode) {
					case 9:// 使其显示在正中心
						sel = fillFromMiddle(childrenTop, childrenBottom);
						break;
					case 3:
						sel = fillUp(mItemCount - 1, childrenBottom);
						adjustViewsUpOrDown();
						break;
					case 1:
						mFirstPosition = 0;
						sel = fillFromTop(childrenTop);
						adjustViewsUpOrDown();
						break;
					case 4:
						if (dataChanged) {
							mSpecificTop = lastSelectedTop;
						}
						sel = fillSpecific(reconcileSelectedPosition(), mSpecificTop);
						break;
					default:
						// With no children yet, the selection moves to the first selectable row
						// from the current one downward, or from the last row upward when stacking
						// from the bottom.
						if (childCount == 0) {
							if (!mStackFromBottom) {
								// 不从下面开始布局,从上向下
								final int position = lookForSelectablePosition(mSelectedPosition,
										true);
								setSelectedPositionInt(position);
								sel = fillFromTop(childrenTop);
							}
							// 从下面开始 布局，从下向上
							else {
								final int position = lookForSelectablePosition(mItemCount - 1,
										false);
								setSelectedPositionInt(position);
								sel = fillUp(mItemCount - 1, childrenBottom);
							}
							break;
						}
						// 选中的position在可视范围内时沿用，否则改用第一个可见的position
						final int specificPosition;
						// Example: firstPosition 10, lastPosition 15, delta 1; a selection of 12
						// lies in 11 to 16 and is kept, while 20 falls back to position 11 placed
						// at the old first child's top.
						if (mSelectedPosition >= firstPosition + delta
								&& mSelectedPosition <= lastPosition + delta) {
							specificPosition = mSelectedPosition;
						} else {
							specificPosition = mFirstPosition + delta;
							oldSel = oldFirst;
						}
						// 当前选中的position 在有效范围内
						if (mSelectedPosition >= 0 && mSelectedPosition < mItemCount) {

							sel = fillSpecific(specificPosition,
									oldSel != null ? oldSel.getTop() : childrenTop);
						}
						// 第一个position在范围内
						else if (mFirstPosition < mItemCount) {
							sel = fillSpecific(mFirstPosition,
									oldFirst != null ? oldFirst.getTop() : childrenTop);
						}
						// 从第0个position开始布局
						else {
							sel = fillSpecific(0, childrenTop);
						}
						break;
				}

				// Flush any cached views that did not get reused above
				recycleBin.scrapActiveViews();

				if (sel != null) {
					// When items take focus, focus goes back to the saved view if it sits in the
					// selected row, else to the row itself; on failure any child focus is cleared
					// and the selector drawn over sel instead.
					if (mItemsCanFocus && hasFocus() && !sel.hasFocus()) {
						final boolean focusWasTaken = (sel == focusedChild && focusLayoutRestoreView != null && focusLayoutRestoreView
								.requestFocus()) || sel.requestFocus();
						if (!focusWasTaken) {
							// Selected item didn't take focus, but we still
							// want to make sure something else outside of
							// the selected view has focus
							final View focused = getFocusedChild();
							if (focused != null) {
								focused.clearFocus();
							}
							positionSelector(-1, sel);
						} else {
							sel.setSelected(false);
							mSelectorRect.setEmpty();
						}

					} else {
						positionSelector(-1, sel);
					}
				} else {
					// With no selected view and mTouchMode 1 or 2, the selector is drawn over the
					// row at mMotionPosition if it is attached.
					if (mTouchMode > 0 && mTouchMode < 3) {
						final View child = getChildAt(mMotionPosition - mFirstPosition);
						if (child != null) {
							positionSelector(mMotionPosition, child);
						}
					} else {
						mSelectorRect.setEmpty();
					}
					if (hasFocus() && focusLayoutRestoreView != null) {
						focusLayoutRestoreView.requestFocus();
					}
				}
				// The temporary detach started above is ended only if the view is still attached
				// to a window.
				if (focusLayoutRestoreView != null
						&& focusLayoutRestoreView.getWindowToken() != null) {
					focusLayoutRestoreView.onFinishTemporaryDetach();
				}
				// Resetting the mode and flags makes the next layout take the default path unless
				// someone sets them again.
				mLayoutMode = 0;
				mDataChanged = false;
				mNeedSync = false;
				setNextSelectedPositionInt(mSelectedPosition);
				if (mItemCount > 0) {
					checkSelectionChanged();
				}
			} finally {
				if (!blockLayoutRequests) {
					mBlockLayoutRequests = false;
				}
			}
		}
	}

	/**
	 * 下移焦点
	 */
	@Override
	protected boolean moveSelectionDown() {
		int nextSelectPos = findNextSelectablePosition(View.FOCUS_DOWN);
		// deep模式下未跳过不可选的项时，找不到可见的下一项则直接消费该事件
		if (deepMode && (!skippedNonSelectable)) {
			if (nextSelectPos == -1 || getChildAt(nextSelectPos - getFirstPosition()) == null) {
				return true;
			}
		}

		// The old selection is unselected first; needPerformSelect stays false unless drawing is
		// not yet possible below.
		performSelect(false);

		needPerformSelect = false;
		if (nextSelectPos != -1) {
			setSelectedPositionInt(nextSelectPos);
			setNextSelectedPositionInt(nextSelectPos);
			if (deepMode) {
				// The old deep listener's rect is copied before it is told it lost deep focus, so
				// it describes the old row.
				View preview = (View) currentDeepListener;
				Rect preRect = null;
				if (currentDeepListener != null) {
					preRect = new Rect(currentDeepListener.getFocusParams().focusRect());
					currentDeepListener.onFocusDeeped(false, FOCUS_DOWN, null);
				}
				currentDeepListener = null;

				if (getSelectedView() instanceof DeepListener) {
					DeepListener next = (DeepListener) getSelectedView();
					if (next != null && next.canDeep()) {
						currentDeepListener = next;
						if (preRect != null && preview != null) {

							// offsetDescendantRectToMyCoords throws for a view that is not a
							// descendant, so the rect is converted only while the old row is still
							// under this list and otherwise passed unchanged.
							if (isUnderThisList(preview)) {// 当预览的视图是listview的孩子时，才能计算该坐标
								offsetDescendantRectToMyCoords(preview, preRect);
								offsetRectIntoDescendantCoords(getSelectedView(), preRect);
							}
						}
						currentDeepListener.onFocusDeeped(true, FOCUS_DOWN, preRect);
					}
				}
			}
			// When drawing is not yet possible, the select callback is deferred by setting
			// needPerformSelect.
			if (canDraw()) {
				needPerformSelect = false;
				performSelect(true);
			} else {
				needPerformSelect = true;
			}
			onSelectionMoved(FOCUS_DOWN, nextSelectPos);
			return true;
		}
		return false;
	}

	/**
	 * 上移焦点
	 */
	@Override
	protected boolean moveSelectionUp() {
		// Same steps as moveSelectionDown with FOCUS_UP.
		int nextSelectPos = findNextSelectablePosition(View.FOCUS_UP);
		// deep模式下未跳过不可选的项时，找不到可见的上一项则直接消费该事件
		if (deepMode && (!skippedNonSelectable)) {
			if (nextSelectPos == -1 || getChildAt(nextSelectPos - getFirstPosition()) == null) {
				return true;
			}
		}
		performSelect(false);
		needPerformSelect = false;
		if (nextSelectPos != -1) {
			setSelectedPositionInt(nextSelectPos);
			setNextSelectedPositionInt(nextSelectPos);
			if (deepMode) {
				View preview = (View) currentDeepListener;
				Rect preRect = null;
				if (currentDeepListener != null) {
					preRect = new Rect(currentDeepListener.getFocusParams().focusRect());
					currentDeepListener.onFocusDeeped(false, View.FOCUS_UP, null);
				}
				currentDeepListener = null;

				if (getSelectedView() instanceof DeepListener) {
					DeepListener next = (DeepListener) getSelectedView();
					if (next != null && next.canDeep()) {
						currentDeepListener = next;
						if (preRect != null && preview != null) {

							if (isUnderThisList(preview)) {
								offsetDescendantRectToMyCoords(preview, preRect);
								offsetRectIntoDescendantCoords(getSelectedView(), preRect);
							}
						}
						currentDeepListener.onFocusDeeped(true, View.FOCUS_UP, preRect);
					}
				}
			}
			if (canDraw()) {
				needPerformSelect = false;
				performSelect(true);
			} else {
				needPerformSelect = true;
			}
			onSelectionMoved(View.FOCUS_UP, nextSelectPos);
			return true;
		}
		return false;

	}

	/** Whether the view still sits under this list: one of its ancestors is this list. */
	private boolean isUnderThisList(View view) {
		// Walks up the parent chain; it stops at null or at a parent that is not a View, and in
		// those cases returns false.
		ViewParent ancestor = view.getParent();
		while (ancestor != null && ancestor instanceof View && ancestor != this) {
			ancestor = ((View) ancestor).getParent();
		}
		return ancestor == this;
	}

}
