/*
 * A row of page buttons for an episode list, each covering 30 entries and labelled with the first
 * and last episode values of its page. index is the selected page, and each button is styled as
 * normal, selected (white plus divider) or focused (yellow plus divider). addFocusables records
 * the search direction, which the per-button focus listener reads to decide how a button looks
 * after focus leaves. setDemandProgram must be called before setItemNum, which reads the program's
 * series list.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.DemandProgram;

import java.util.ArrayList;

/**
 * 剧集详情页面选集列表 自定义LinearLayout
 * 
 * 该类主要用来控制焦点在选集页中的移动与其他页面的切换焦点
 * 
 */
public class DetailSeriesSetView extends LinearLayout {
	/**
	 * Selected page, used as both the itemViews index and the child index. It matches because
	 * setItemNum adds children in page order.
	 */
	int index = 0;

	/**
	 * The direction passed to the last addFocusables call.
	 */
	int direction = 0;
	/**
	 * Flips on each left or right focus loss, so only every other such loss resets a button to
	 * normal.
	 */
	boolean ignoreNextFocus=true;
	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Needs both the old index and position to lie within itemViews.
	 */
	public void changePage(int position) {
		setItemNormal(index);
		setItemSelected(position);
		setIndex(position);
	}

	public void setItemSelected(int position) {
		((Button) itemViews[position].findViewById(R.id.item_detail_series_set_text))
				.setTextColor(context.getResources().getColor(R.color.white));
		itemViews[position].findViewById(R.id.item_detail_series_set_divide).setVisibility(VISIBLE);
	}

	public void setItemFocused(int position) {
		((Button) itemViews[position].findViewById(R.id.item_detail_series_set_text))
				.setTextColor(context.getResources().getColor(R.color.yellow));
		itemViews[position].findViewById(R.id.item_detail_series_set_divide).setVisibility(VISIBLE);
	}

	public void setItemNormal(int position) {
		((Button) itemViews[position].findViewById(R.id.item_detail_series_set_text))
				.setTextColor(context.getResources().getColor(R.color.textcolor_detail));
		itemViews[position].findViewById(R.id.item_detail_series_set_divide).setVisibility(INVISIBLE);
	}

	public interface ItemChangedListner {
		void ItemChanged(int index);
	}

	private class SeriesFocusListener implements View.OnFocusChangeListener {
		int position = 0;

		public SeriesFocusListener(int position) {
			this.position = position;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// With no listener set, a gain also falls into the else branch, so the button is not
			// styled as focused.
			if (hasFocus && listener != null) {
				// 200 ms later the runnable restyles the selected page, whether it is focused or
				// not.
				postDelayed(refreshRunnable, 200);
				listener.ItemChanged(position);
				setItemFocused(position);
			} else {
				if (getDirection() == View.FOCUS_UP) {
					setIndex(position);
					setItemSelected(position);
				} else if (getDirection() == View.FOCUS_RIGHT || getDirection() == View.FOCUS_LEFT) {
					if (ignoreNextFocus) {
						setItemNormal(position);
						ignoreNextFocus=false;
					}else{
						ignoreNextFocus=true;
					}
				}
			}
		}
	}

	Context context;
	View[] itemViews;
	DemandProgram program;
	ItemChangedListner listener;
	public DetailSeriesSetView(Context context) {
		super(context);
		this.context = context;
	}

	public DetailSeriesSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public DetailSeriesSetView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	Runnable refreshRunnable = new Runnable() {
		public void run() {
			// Removing pending copies first means repeated focus changes leave at most this one
			// run scheduled.
			removeCallbacks(refreshRunnable);
			if (getChildAt(index).hasFocus()) {
                setItemFocused(index);
            } else {
                setItemSelected(index);
            }
		}
	};

	public void setItemNum(int num, int pagesize) {
		this.itemViews = new View[num];
		for (int i = 0; i < num; i++) {
			itemViews[i] = LayoutInflater.from(context).inflate(
					R.layout.item_detail_series_set, null);
			// num must not exceed the number of 30-entry pages, because get(i * 30) needs that
			// index. For example, with 75 entries, page 2 runs from list[60] to list[74], since 90
			// >= 75.
			int from = program.getDetailSeriesSet().getSerieslist()
					.get(i * 30);
			int to;
			if (((i + 1) * 30) >= program.getDetailSeriesSet().getSize()) {
				to = program.getDetailSeriesSet().getSerieslist()
						.get(program.getDetailSeriesSet().getSize() - 1);
			} else {
				to = program.getDetailSeriesSet().getSerieslist()
						.get((i + 1) * 30 - 1);
			}
			Button textView = ((Button) itemViews[i].findViewById(R.id.item_detail_series_set_text));
			textView.setText(from + "-" + to);

			textView.setOnFocusChangeListener(new SeriesFocusListener(i));
			addView(itemViews[i]);

		}

	}

	@Override
	public void addFocusables(ArrayList<View> views, int direction,
			int focusableMode) {
		this.direction = direction;

		// hasFocus is overridden to return hasFocusable, so this branch applies whenever the view
		// has anything focusable, not only while it holds focus. Moving down then offers only the
		// selected page's button.
		if (hasFocus() && direction == View.FOCUS_DOWN) {
			getChildAt(index).addFocusables(views, direction, focusableMode);
		} else {
			super.addFocusables(views, direction, focusableMode);
		}
	}

	public int getDirection() {
		return direction;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		// Reporting every unhandled move as handled keeps focus on its current button when no
		// target is found.
		return true;
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
		// Reports success whatever the superclass found.
		return true;
	}

	@Override
	public boolean hasFocus() {
		return super.hasFocusable();
	}

	public void setItemChangedListner(ItemChangedListner listener) {
		this.listener = listener;
	}

	public void setDemandProgram(DemandProgram program) {
		this.program = program;
	}
}
