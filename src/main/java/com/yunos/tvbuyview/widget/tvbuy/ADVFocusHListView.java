/*
 * Horizontal focus list whose arrow-key navigation skips children that are FocusJudge views with
 * no focus target. In deep mode it also hands the deep-focus state from the old selected item to
 * the new one. findNextSelectablePosition does the skipping and records in skippedDeeplessItem
 * whether it skipped; arrowScrollLeft and arrowScrollRight read that flag to relax their deep-mode
 * guards. layoutChildren rebuilds the visible children according to the layout mode and keeps
 * focus across the detach; after a data change it lays out from dataChangedSpecificLeft when that
 * is not -1, otherwise from the middle.
 */
package com.yunos.tvbuyview.widget.tvbuy;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.yunos.tv.app.widget.AbsBaseListView;
import com.yunos.tv.app.widget.focus.listener.DeepListener;
import com.yunos.tvbuyview.widget.FocusHListView;

public class ADVFocusHListView extends FocusHListView {
	public ADVFocusHListView(Context context) {
		super(context);
	}

	public ADVFocusHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ADVFocusHListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	//包含无深入效果的item 的调位移设计。
	private boolean skippedDeeplessItem = false;
	
	/**
	 * Steps one position from the selection in the key's direction and keeps stepping while the
	 * found child is a FocusJudge without a focus target. Example: selected 3, moving right, child
	 * 4 has no target and child 5 is a normal item, so 5 is returned and skippedDeeplessItem is
	 * true. A position outside the laid-out children gives a null child, which ends the loop, and
	 * any negative result becomes -1.
	 */
	@Override
	public int findNextSelectablePosition(int direction) {
		skippedDeeplessItem = false;
        boolean isNext = direction == FOCUS_RIGHT;
		int speedPos = lookForSelectablePosition(getSelectedItemPosition() + (isNext ? 1 : -1),isNext);
		View speedItem = getChildAt(speedPos - mFirstPosition);
		if (speedPos >=0) {
        	while(speedItem instanceof FocusJudge && ((FocusJudge) speedItem).getFocusTarget() == null) {
        		skippedDeeplessItem = true;
        		speedPos = lookForSelectablePosition(speedPos + (isNext ? 1 : -1),isNext);
    			speedItem = getChildAt(speedPos - mFirstPosition);
        	}
		}
		
		return speedPos < 0 ? -1 : speedPos;
	}
	
	 @Override
    protected void layoutChildren() {
        // Guards against re-entry: a pass started while one is running returns at once, and the
        // flag is cleared in finally, also on the early returns below.
        final boolean blockLayoutRequests = mBlockLayoutRequests;
        if (blockLayoutRequests) {
            return;
        }
        
        mBlockLayoutRequests = true;
        
        try {
            invalidate();
            
            if (getAdapter() == null) {
                resetList();
                return;
            }

            //根据padding 计算 显示区域。
            final int childrenLeft = mListPadding.left;
            final int childrenRight = getRight() - getLeft() - mListPadding.right;
            
            final int childCount = getChildCount();
            final int lastVisiblePosition = getLastVisiblePosition();
            final boolean dataChanged = mDataChanged;
            View oldSel = null;
            View oldFirst = null;
            View newSel = null;
            int deltaPosition = 0;

            // after a data change, lay out from the saved left offset if there is one, else from the middle
            if (dataChanged) {
                if (dataChangedSpecificLeft == -1) {
                    mLayoutMode = 9;
                } else {
                    mLayoutMode = 4;
                }
            }

            // This switch only records views from the current layout. Mode 2 looks up the child at
            // the pending selection, then falls through to the break; modes 4, 5, 7 and 8 need
            // nothing; every other mode records the old selected and first children and the
            // selection delta. Example: first 10, selected 12, next 13 gives oldIndex 2, delta 1
            // and newSel as child 3.
            switch (mLayoutMode) {
            case 2:
                final int index = mNextSelectedPosition - mFirstPosition;
                if (index >= 0 && index < childCount) {
                    newSel = getChildAt(index);
                }
            case 4:
            case 5:
            case 7:
            case 8:
                break;
            default:
                    // Remember the old selection.
                final int oldIndex = mSelectedPosition - mFirstPosition;
                if (oldIndex >= 0 && oldIndex < childCount) {
                    oldSel = getChildAt(oldIndex);
                }
                oldFirst = getChildAt(0);

                if (mNextSelectedPosition >= 0) {
                    deltaPosition = mNextSelectedPosition - mSelectedPosition;
                }
                
                newSel = getChildAt(oldIndex + deltaPosition);
                break;
            }

            if (dataChanged) {
                handleDataChanged();
            }
            
            // An empty adapter clears the list; a count that differs from mItemCount means the
            // adapter changed without notifying the list, which is thrown as an error.
            if (mItemCount == 0) {
                resetList();
                return;
            } else if (mItemCount != getAdapter().getCount()) {
                throw new IllegalStateException("The content of the adapter has changed but "
                        + "ListView did not receive a notification. Make sure the content of "
                        + "your adapter is not modified from a background thread, but only "
                        + "from the UI thread. [in ListView(" + getId() + ", " + getClass()
                        + ") with Adapter(" + getAdapter().getClass() + ")]");
            }
            
            setSelectedPositionInt(mNextSelectedPosition);

            final int firstPosition = mFirstPosition;
            // After a data change every child goes to scrap, since its position may no longer
            // match; otherwise the children stay as active views for reuse at the same positions.
            if (dataChanged) {
                final AbsBaseListView.RecycleBin recycleBin = mRecycler;
                for (int i = 0; i < childCount; i++) {
                    recycleBin.addScrapView(getChildAt(i), firstPosition+i);
                }
            } else {
            	mRecycler.fillActiveViews(childCount, firstPosition);
            }

            View focusedChild = getFocusedChild();
            View focusLayoutRestoreView = null;

            //获取focus状态，
            if (focusedChild != null) {
            	// The deepest focused view is kept and temporarily detached so it survives
            	// detachAllViewsFromParent. After a data change this happens only for a header or
            	// footer child; otherwise focus is not restored. The list requests focus itself
            	// meanwhile.
            	if(!dataChanged || isDirectChildHeaderOrFooter(focusedChild)){
                focusLayoutRestoreView = findFocus();
                if (focusLayoutRestoreView != null) {
                    focusLayoutRestoreView.onStartTemporaryDetach();
                }
                } else {
                    focusedChild = null;
                }
                requestFocus();
            }
            
            detachAllViewsFromParent();
            mRecycler.removeSkippedScrap();
            View sel;
            // This switch fills the children: mode 2 around the new selection's old left edge,
            // mode 4 the reconciled selection at mSpecificLeft (taken from dataChangedSpecificLeft
            // after a data change), mode 5 at mSyncPosition, mode 6 by moving from oldSel to
            // newSel, mode 9 from the middle.
            switch (mLayoutMode) {
            case 2:
                if (newSel != null) {
                    sel = fillFromSelection(newSel.getLeft(), childrenLeft, childrenRight);
                } else {
                    sel = fillFromMiddle(childrenLeft, childrenRight);
                }
                break;
            case 4:
                if (dataChanged) {
                    mSpecificLeft = dataChangedSpecificLeft;
                }
                sel = fillSpecific(reconcileSelectedPosition(), mSpecificLeft);
                break;
            case 5:
                sel = fillSpecific(mSyncPosition, mSpecificLeft);
                break;
            case 6:
                 sel = moveSelection(oldSel, newSel, deltaPosition, childrenLeft, childrenRight);
                 break;
            case 7: //left and FillForward
                this.mFirstPosition = 0;
                sel = fillFromLeft(childrenLeft);
                adjustViewsLeftOrRight();
                break;
            case 8: // Right and FillBackward
                sel = fillLeft(mItemCount - 1, childrenRight);
                adjustViewsLeftOrRight();
                break;
            case 9:
                sel = fillFromMiddle(childrenLeft, childrenRight);
                break;
            default:
                // With no children yet, selection starts at the first selectable item from the
                // left edge, or at the last one from the right edge when stacking from the bottom.
                if (childCount == 0) {
                    if (!mStackFromBottom) {
                        final int position = lookForSelectablePosition(mSelectedPosition, true);
                        setSelectedPositionInt(position);
                        sel = fillFromLeft(childrenLeft);
                    } else {
                        final int position = lookForSelectablePosition(mItemCount - 1, false);
                        setSelectedPositionInt(position);
                        sel = fillLeft(mItemCount - 1, childrenRight);
                    }
                } else {
                    // keep the selection if it stays within the visible range, else lay out from the first item
                    int selectedPosition;
                    // Example: first 10, last visible 15 and delta 1 keep a selection in 11..16;
                    // otherwise layout anchors position 11 at the old first child's left.
                    if (mSelectedPosition >= firstPosition + deltaPosition
                            && mSelectedPosition <= lastVisiblePosition + deltaPosition) {
                        selectedPosition = mSelectedPosition;
                    } else {
                        selectedPosition = mFirstPosition + deltaPosition;
                        oldSel = oldFirst;
                    }
                    if (mSelectedPosition >= 0 && mSelectedPosition < mItemCount) {
                        sel = fillSpecific(selectedPosition,
                                oldSel == null ? childrenLeft : oldSel.getLeft());
                    } else if (mFirstPosition < mItemCount) {
                        sel = fillSpecific(mFirstPosition,
                                oldFirst == null ? childrenLeft : oldFirst.getLeft());
                    } else {
                        sel = fillSpecific(0, childrenLeft);
                    }
                }
                break;
            }
            
            mRecycler.scrapActiveViews();
            if (sel != null) {
                // If the list has focus but sel does not, focus goes first to the earlier focused
                // view when sel is that same child, then to sel. On success the selector rect is
                // emptied and sel is not marked selected; on failure focus is cleared and the
                // selector is drawn at sel.
                if (mItemsCanFocus && hasFocus() && !sel.hasFocus()) {
                    final boolean focusWasTaken = (sel == focusedChild && focusLayoutRestoreView != null && focusLayoutRestoreView.requestFocus()) ||
                        sel.requestFocus();
                    if (!focusWasTaken) {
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
                // With no selected view, touch modes 1 and 2 draw the selector on the touched
                // child; other modes empty the selector rect.
                if (mTouchMode > 0 && mTouchMode < 3) {
                    final View child = getChildAt(mMotionPosition - mFirstPosition);
                    if (child != null) positionSelector(mMotionPosition, child);
                } else {
                    mSelectorRect.setEmpty();
                }
                if (hasFocus() && focusLayoutRestoreView != null) {
                    focusLayoutRestoreView.requestFocus();
                }
            }

            // The temporarily detached view is finished only if it still has a window token after
            // the fill.
            if (focusLayoutRestoreView != null && focusLayoutRestoreView.getWindowToken() != null) {
                focusLayoutRestoreView.onFinishTemporaryDetach();
            }

            // Resetting the mode and flags and aligning the next selection with the current one
            // makes the next pass start in the default branch with a zero delta.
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
	
	/**
	 * Handles the left key. In deep mode without a skipped item, the key is consumed without
	 * moving when there is no next position or its child is not laid out. It is also consumed
	 * while the magnitude of getLeftScrollDistance() exceeds three first-child widths: with width
	 * 200, a distance of -700 blocks. Otherwise the old item is deselected; if a position was
	 * found, the selection moves, deep focus is handed over, and the new item is selected now or
	 * marked pending when canDraw() is false. With no position, false is returned.
	 */
	@Override
	protected boolean arrowScrollLeft() { 
	    int nextY = findNextSelectablePosition(FOCUS_LEFT);
		
		if (deepMode && !skippedDeeplessItem) {
			if (nextY == -1) {
				return true;
			}
			//如果要移动到的项目还没有被画到view上就不做处理
			if(getChildAt(nextY-getFirstPosition())==null){
			    return true;
			}
		}
		
		if(Math.abs(getLeftScrollDistance()) > getChildAt(0).getWidth() * 3){
		    return true;
		}
		
	    performSelect(false);
	    pendingSelect = false;
        if (nextY != -1 ) {

        	setSelectedPositionInt(nextY);
        	setNextSelectedPositionInt(nextY);
        	
        	// Deep focus follows the selection. The old listener is told it lost depth and is
        	// cleared. A newly selected DeepListener that canDeep gets the old focus rect, mapped
        	// from the old view's coordinates through this list into its own while the old view is
        	// still in the list. The old listener must be a View for the cast.
        	if (deepMode && this.deepListener != null) {
        		View focus = (View) this.deepListener ;
				Rect rectFrom = new Rect( this.deepListener.getFocusParams().focusRect() );
				this.deepListener.onFocusDeeped(false, FOCUS_LEFT , null);
				this.deepListener  = null;
				if (getSelectedView() instanceof DeepListener) {
					DeepListener dListener = (DeepListener) getSelectedView();
					if (dListener.canDeep()) {
						this.deepListener = dListener;
						if (focus.getParent() == this) {
							offsetDescendantRectToMyCoords(focus, rectFrom);
							offsetRectIntoDescendantCoords(getSelectedView(), rectFrom);
						}
						this.deepListener.onFocusDeeped(true,FOCUS_LEFT, rectFrom);
					}
				}
			}

        	if (canDraw()) {
        		pendingSelect = false;
        		performSelect(true);
        	} else {
        		pendingSelect = true;
        	}
        	onSelectionMoved(FOCUS_LEFT, nextY);
            return true;
        }
        return false;
	}
	
	/**
	 * Mirrors arrowScrollLeft with FOCUS_RIGHT, except the scroll-distance check is signed: only a
	 * positive distance above three first-child widths blocks, so -700 with width 200 lets the
	 * move through.
	 */
	@Override
	protected boolean arrowScrollRight() {
		int nextY = findNextSelectablePosition(FOCUS_RIGHT);
		
		if (deepMode && !skippedDeeplessItem) {
			if (nextY == -1) {
				return true;
			}
			//如果要移动到的项目还没有被画到view上就不做处理
			if(getChildAt(nextY-getFirstPosition())==null){
			    return true;
			}
		}
		
		if(getLeftScrollDistance() > getChildAt(0).getWidth() * 3){
		    return true;
		}
		
	    performSelect(false);
	    pendingSelect = false;
        if (nextY != -1) {

        	setSelectedPositionInt(nextY);
        	setNextSelectedPositionInt(nextY);
        	
        	if (deepMode && this.deepListener != null) {
				View focus = (View) this.deepListener ;
				Rect rectFrom = new Rect( this.deepListener.getFocusParams().focusRect() );
				this.deepListener.onFocusDeeped(false, FOCUS_RIGHT , null);
				this.deepListener  = null;
				if (getSelectedView() instanceof DeepListener) {
					DeepListener dListener = (DeepListener) getSelectedView();
					if (dListener.canDeep()) {
						this.deepListener = dListener;
						if (focus.getParent() == this) {
							offsetDescendantRectToMyCoords(focus, rectFrom);
							offsetRectIntoDescendantCoords(getSelectedView(), rectFrom);
						}
						this.deepListener.onFocusDeeped(true,FOCUS_RIGHT, rectFrom);
					}
				}
			}

        	if (canDraw()) {
        		pendingSelect = false;
        		performSelect(true);
        	} else {
        		pendingSelect = true;
        	}
        	onSelectionMoved(FOCUS_RIGHT, nextY);
            
        	return true;
        }
		return false;
	}

}
