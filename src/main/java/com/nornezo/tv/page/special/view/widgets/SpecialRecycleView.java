/*
 * Keeps rightward D-pad focus inside this list from moving to a view that does not lie wholly to
 * the right of the current one. focusSearch first asks the base class for the next view. When both
 * the current and next views are inside this list, it uses isViewBeyond to compare their on-screen
 * rectangles. If the next view is not wholly to the right, the current view is returned, so focus
 * stays put.
 */
package com.nornezo.tv.page.special.view.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.nornezo.tv.lib.BaseRecyclerView;
import com.nornezo.tv.util.ViewHelper;

public class SpecialRecycleView extends BaseRecyclerView {

	public SpecialRecycleView(Context context) {
		super(context);
	}

	public SpecialRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpecialRecycleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public View focusSearch(View focused, int direction) {
		View nextView = super.focusSearch(focused, direction);
		// The check only runs for FOCUS_RIGHT, when the search actually found a different view,
		// and when the focused view is inside this list. Other directions keep the base result.
		if(direction == View.FOCUS_RIGHT && focused != nextView && ViewHelper.isDescendantOf(this, focused)) {
			if(ViewHelper.isDescendantOf(this, nextView)) {
				//在recycleview内
				if(isViewBeyond(focused, nextView, direction, false)) {
					//超过了内容边际
					return nextView;
				} else {
					//没超过内容边际
					return focused;
				}
			} 
		}
		return nextView;
	}

	/**
	 * 上、左、下、右一个View越过另一个View边际的关键在于上、左是View的顶部和左边
	 * 下右是View底部和右边
	 * 
	 * @param focused
	 *            焦点View
	 * @param next
	 *            计算是否越边界的View
	 * @param direct
	 *            方向
	 * @param recomputeParams
	 *            未使用
	 * 
	 * @return 是否越边界
	 */
	public static boolean isViewBeyond(View focused, View next, int direct, boolean recomputeParams) {
		// A null on either side counts as not beyond, which in focusSearch keeps focus on the
		// current view.
		if (focused == null || next == null) {
			return false;
		}
		Rect focus = new Rect();
		Rect nextFocus = new Rect();

		// Compares visible rectangles in screen coordinates, so clipped parts of either view are
		// ignored.
		focused.getGlobalVisibleRect(focus);
		next.getGlobalVisibleRect(nextFocus);

		// Each direction asks whether the next view starts at or past the far edge of the focused
		// one. For example, with FOCUS_RIGHT, a focused right edge of 300 and a next left edge of
		// 320 gives true, while a next left edge of 250 gives false. An unknown direction gives
		// false.
		switch (direct) {
		case FOCUS_UP:
			return focus.top >= nextFocus.bottom;
		case FOCUS_DOWN:
			return focus.bottom <= nextFocus.top;
		case FOCUS_LEFT:
			return focus.left >= nextFocus.right;
		case FOCUS_RIGHT:
			return focus.right <= nextFocus.left;
		default:
			break;
		}
		return false;
	}
}
