/*
 * ScrollView that re-centres the focused child after D-pad up or down. dispatchKeyEvent first
 * undoes ScrollView's own scroll when smooth scrolling is on. On the key-up action it finds the
 * top-level child holding focus and scrolls so that child's centre meets the viewport's centre.
 * initScroller switches to immediate scrolling and fetches the internal scroller so running
 * animations can be stopped.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import java.lang.reflect.Field;

/**
 * 当子view获取焦点时，父viewScrollView滚动，保证子View在合适位置
 */
public class AutoScrollView extends ScrollView {
	private boolean smoothScroll = true;
	private Rect tempRect = new Rect();
    private OverScroller scroller;

	public AutoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int oldScrollY = getScrollY();
		// Focus moves inside super. In smooth mode the scroll that super performs is reverted, so
		// the only scroll comes from the centring code below.
		boolean result = super.dispatchKeyEvent(event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (smoothScroll) {
				scrollTo(0, oldScrollY);
			}
			break;

		default:
			break;
		}
		// Centring runs only on the release action, not on ACTION_DOWN or its repeats.
		if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && event.getAction() != KeyEvent.ACTION_DOWN) {
			View focused = findFocus();
			if (null != focused) {
				View tmpFocused = focused;
				ViewParent viewParent = tmpFocused.getParent();
				// Walks up from the focused view to the direct child of the content container, so
				// centring uses that row rather than a nested view.
				while (viewParent != getChildAt(0) && viewParent instanceof View) {
					tmpFocused = (View) viewParent;
					viewParent = viewParent.getParent();
				}
				focused = tmpFocused;
				if (null != viewParent) {
					tempRect.setEmpty();
					try {
						offsetDescendantRectToMyCoords(focused, tempRect);
					} catch (Exception e) {
						e.printStackTrace();
						return result;
					}
					int height = getHeight();
					if (getChildAt(0).getHeight() > height) {
						// The offset brings the row's centre to the viewport's centre. For
						// example, top 800, row height 200, scrollY 300 and viewport height 600
						// give 800 + 100 - 300 - 300 = 300.
						int scrollDelta = tempRect.top + focused.getHeight() / 2 - getScrollY() - height / 2;
						try {
							ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) focused.getLayoutParams();
							// Scrolling is skipped when the row plus its bottom margin would reach
							// past the content's end. Non-margin layout params throw here and are
							// ignored.
							if (getScrollY() + focused.getHeight() + lp.bottomMargin >= getChildAt(0).getHeight()) {
								return result;
							}
						} catch (Exception e) {
						}
						if (smoothScroll) {
							smoothScrollBy(0, scrollDelta);
						} else {
							if (null != scroller) {
								scroller.abortAnimation();
							}
							scrollBy(0, scrollDelta);
						}
					}
				}

			}
		}
		return result;
	}
	
	/**
	 * This must run before keys arrive for immediate scrolling to take effect. If reflection
	 * fails, scroller stays null and scrollBy runs without stopping an animation.
	 */
	public void initScroller() {
		smoothScroll = false;
		Class cls = ScrollView.class;
		Field field;
		try {
			field = cls.getDeclaredField("mScroller");
			field.setAccessible(true);
			scroller = (OverScroller) field.get(AutoScrollView.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
