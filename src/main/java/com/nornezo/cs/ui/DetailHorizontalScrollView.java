package com.nornezo.cs.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import cn.com.nornezo.main.R;

/** 
 * DetailHorizontalScrollView
 * 描述：详情页横向滚动视图，滚动时两侧保留固定边距
 *
 */
public class DetailHorizontalScrollView extends HorizontalScrollView { 

	public DetailHorizontalScrollView(Context context) { 
		super(context);
	}

	public DetailHorizontalScrollView(Context context, AttributeSet attrs) { 
		super(context, attrs);
	}

	public DetailHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle);
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// With no child there is nothing to bring on screen.
		if (getChildCount() == 0)
			return 0;

		int width = getWidth();
		int screenLeft = getScrollX();
		int screenRight = screenLeft + width;

		// This margin is kept on each side while scrolling, unless the rect already touches that
		// edge of the content.
		int fadingEdge = getResources().getDimensionPixelSize(R.dimen.d_180dp);

		// leave room on the left as long as rect isn't at very left
		// 向左移动
		if (rect.left > 0) {
			screenLeft += fadingEdge;
		}
		// leave room on the right as long as rect isn't at very right
		// 向右移动
		if (rect.right < getChildAt(0).getWidth()) {
			screenRight -= fadingEdge;
		} 

		int scrollXDelta = 0;

		// Scrolls right when the rect sticks out past the right margin. A rect wider than the view
		// aligns its left edge, and a narrower one aligns its right edge.
		if (rect.right > screenRight && rect.left > screenLeft) {
			if (rect.width() > width) {
				// 子布局宽
				scrollXDelta += (rect.left - screenLeft);
			} else { 
				// 子布局窄
				scrollXDelta += (rect.right - screenRight);
			} 
			// make sure we aren't scrolling beyond the end of our content
			int right = getChildAt(0).getRight(); 
			int distanceToRight = right - screenRight;
			// Example: width 1000, scrollX 0, margin 180, rect 900..1100, content 3000. The window
			// is 180..820, the delta is 1100 - 820 = 280, and the limit of 3000 - 820 leaves it at
			// 280.
			scrollXDelta = Math.min(scrollXDelta, distanceToRight);
		} else if (rect.left < screenLeft && rect.right < screenRight) {
			if (rect.width() > width) { 
				// 子布局宽
				scrollXDelta -= (screenRight - rect.right);
			} else { 
				// 子布局窄
				scrollXDelta -= (screenLeft - rect.left);
			} 
			// make sure we aren't scrolling any further than the left our content
			scrollXDelta = Math.max(scrollXDelta, -getScrollX());
		}
		return scrollXDelta;
	} 
}
