package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.com.nornezo.main.R;

/**
 * ScrollView that keeps a wide margin between the focused rect and the viewport edges, so focus
 * moves start scrolling early.
 */
public class ChildAllLikeScrollView extends ScrollView {

	public ChildAllLikeScrollView(Context context) {
		super(context);
	}

	public ChildAllLikeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChildAllLikeScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		if (getChildCount() == 0)
			return 0;
		int height = getHeight();
		int screenTop = getScrollY();
		int screenBottom = screenTop + height;

		// Example: a 10 px fading edge plus d_200dp at 200 px means a rect must stay 210 px inside
		// each edge.
		int fadingEdge = getVerticalFadingEdgeLength()
				+ getResources().getDimensionPixelSize(R.dimen.d_200dp);

		// leave room for top fading edge as long as rect isn't at very top
		if (rect.top > 0) {
			screenTop += fadingEdge;
		}

		// leave room for bottom fading edge as long as rect isn't at very
		// bottom
		if (rect.bottom < getChildAt(0).getHeight()) {
			screenBottom -= fadingEdge;
		}

		int scrollYDelta = 0;
		// 焦点向下滑动
		if (rect.bottom > screenBottom && rect.top > screenTop) {
			// The moving-down case: the rect sticks out below but is not above the top margin.
			if (rect.height() > height) { // just enough room
				// 焦点向下移动时执行
				scrollYDelta += (rect.top - screenTop);
			} else { // need to scroll such that rect.top moves to top fading
						// edge
				scrollYDelta += (rect.bottom - screenBottom);
			}

			// Capped at the distance left to the child's bottom, so scrolling never runs past the
			// end of the content.
			int bottom = getChildAt(0).getBottom();
			int distanceToBottom = bottom - screenBottom;
			scrollYDelta = Math.min(scrollYDelta, distanceToBottom);
			// 焦点向上滑动
		} else if (rect.top < screenTop && rect.bottom < screenBottom) {
			if (rect.height() > height) { // just enough room
				scrollYDelta -= (screenBottom - rect.bottom);
			} else { // need to scroll such that rect.bottom moves to bottom
						// fading edge
				scrollYDelta -= (screenTop - rect.top);
			}
			// Capped so that scrollY never drops below 0.
			scrollYDelta = Math.max(scrollYDelta, -getScrollY());
		}

		return scrollYDelta;
	}
}
