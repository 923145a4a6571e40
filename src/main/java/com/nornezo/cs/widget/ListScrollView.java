/*
 * Vertical scroll view that fills a child container with fixed-height item views built by an
 * abstract Adapter and reports taps on them to an OnItemClickListener. setAdapter stores the
 * adapter and rebuilds the container; each item view is tagged with its adapter position so
 * onClick can hand that position back. addChildToFirst moves the last item to the front and shifts
 * the scroll by one item height. The overridden focus-scroll calculation keeps an extra margin
 * around the rectangle being brought on screen, and rebuilds stop once the view has left the
 * window.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;

import cn.com.nornezo.main.R;

import com.nornezo.module.log.WLog;

public class ListScrollView extends ScrollView implements View.OnClickListener {

	public ListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Screen height minus the status bar height; when the status bar lookup fails it returns
		// -1, so the result is one pixel more than the screen height.
		viewportHeight = metrics.heightPixels;
		viewportHeight -= getStatusHeight(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private ViewGroup itemContainer;
	/**
	 * Field initializers run right after the superclass constructor, so resources are already
	 * available here; setmItemHeight only affects item views built after it is called.
	 */
	private int itemHeight =
			getResources().getDimensionPixelOffset(R.dimen.d_260dp);
	private int itemCount;
	private Adapter adapter;
	private boolean detached = false;
	private final String tag = "ListScrollView";

	private OnItemClickListener itemClickListener;

	private int viewportHeight;

	public View getItemByIndex(int index) {
		return itemContainer.getChildAt(index);
	}

	public void addChildView(View childView) {
		itemContainer.addView(childView);
	}

	/**
	 * Every item is full width (-1 is MATCH_PARENT) and itemHeight tall, and is tagged with its
	 * adapter position i, which onClick reads back.
	 */
	private void addItemView(int i) {
		View item = adapter.getView(ListScrollView.this, i);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, itemHeight);
		item.setLayoutParams(params);
		item.setTag(i);
		item.setOnClickListener(this);
		itemContainer.addView(item);

	}

	/**
	 * Same as addItemView, but places the new view at child index index instead of appending it.
	 */
	private void insertItemView(int i, int index) {
		View item = adapter.getView(ListScrollView.this, i);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, itemHeight);
		item.setLayoutParams(params);
		item.setTag(i);
		item.setOnClickListener(this);
		itemContainer.addView(item, index);
	}

	/**
	 * Rotates the item at position itemCount - 1 to the front: with tags 0,1,2,3,4 it inserts a
	 * new view for position 4 at index 0 (giving 4,0,1,2,3,4) and removes the last child (giving
	 * 4,0,1,2,3). Scrolling down by one item height keeps the former first item where it was on
	 * screen.
	 */
	protected void addChildToFirst() {
		Log.e("TAG", "addChildToFirst");
		insertItemView((Integer) itemContainer.getChildAt(itemCount - 1)
				.getTag(), 0);
		itemContainer.removeViewAt(itemContainer.getChildCount() - 1);
		this.scrollTo(0, itemHeight);
	}

	abstract static public class Adapter {

		abstract public int getCount();

		abstract public View getView(ListScrollView list, int position);

	}

	/**
	 * 获取手机的状态栏高度
	 */
	public int getStatusHeight(Context context) {
		int statusHeight = -1;
		try {
			// Looks up the status_bar_height id in the platform's internal dimen class by
			// reflection and resolves it to pixels; any exception leaves the -1 default.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	public void setAdapter(ListScrollView.Adapter adapter) {
		WLog.d("danxx", "setAdapter");

		this.adapter = adapter;
		rebuildItems();
	}

	public void setmItemHeight(int mItemHeight) {
		this.itemHeight = mItemHeight;
	}

	/**
	 * Needs a descendant with id layoutBody to act as the item container; it does nothing while no
	 * adapter is set or once the view is detached, and it replaces all existing children.
	 */
	private void rebuildItems() {
		WLog.d("danxx", "notifyDataSetChanged");
		if (detached) {
			return;
		}
		if (adapter == null) {
			return;
		}
		itemContainer = (ViewGroup) this.findViewById(R.id.layoutBody);
		itemCount = adapter.getCount();
		WLog.d(tag, "ItemHeight=" + itemHeight);
		itemContainer.removeAllViews();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			addItemView(i);
		}
	}

	// 定义一个OnItemClickListener接口
	public interface OnItemClickListener {
		void onItemClick(int index, View clickedView);
	}

	public void setOnItemClickListener(
			ListScrollView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public void onClick(View clickedView) {
		// The tag is the adapter position set in addItemView or insertItemView.
		int position = (Integer) clickedView.getTag();
		if (null != itemClickListener) {
			itemClickListener.onItemClick(position, clickedView);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
	}

	/**
	 * ScrollView calls this to find how far to scroll so a focused rectangle becomes visible; this
	 * version shrinks the visible band by a margin at each end so the rectangle stops short of the
	 * edges.
	 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		if (getChildCount() == 0) {
			return 0;
		}
		int height = getHeight();
		int screenTop = getScrollY();
		int screenBottom = screenTop + height;
		// The margin is applied at the top unless the rectangle starts at the very top of the
		// content, and at the bottom unless it reaches the content's end.
		int extraHeight = getVerticalFadingEdgeLength() + getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_200dp);
		if (rect.top > 0) {
			screenTop += extraHeight;
		}
		if (rect.bottom < getChildAt(0).getHeight()) {
			screenBottom -= extraHeight;
		}
		int scrollYDelta = 0;
		// Example: height 1000, scrollY 0 and margin 300 give a band of 300 to 700; a rectangle
		// from 800 to 1000 lies below it, so the delta is 1000 - 700 = 300, capped at the distance
		// left to the content's bottom.
		if (rect.bottom > screenBottom && rect.top > screenTop) {
			if (rect.height() > height) {
				scrollYDelta += (rect.top - screenTop);
			} else {
				scrollYDelta += (rect.bottom - screenBottom);
			}
			// check our bottom until we hit the bottom of the list of items
			int bottom = getChildAt(0).getBottom();
			int distanceToBottom = bottom - screenBottom;
			scrollYDelta = Math.min(scrollYDelta, distanceToBottom);
		} else if (rect.top < screenTop && rect.bottom < screenBottom) {
			if (rect.height() > height) {
				scrollYDelta -= (screenBottom - rect.bottom);
			} else {
				scrollYDelta -= (screenTop - rect.top);
			}
			scrollYDelta = Math.max(scrollYDelta, -getScrollY());
		}
		return scrollYDelta;
	}

}
