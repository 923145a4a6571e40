/*
 * Holds a row of indicator labels and highlights one of them by index. Children added through the
 * one-argument addView are also recorded in order, and setIndicatorFocus works on that record.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.module.log.WLog;

import java.util.ArrayList;

/**
 * DetailIndicatorLinearlayout
 * 描述：详情页Indicator容器
 *
 */
public class DetailIndicatorLinearlayout extends LinearLayout {

	/**
	 * Filled only by addView(View); views added through other addView overloads are not tracked.
	 */
	private ArrayList<TextView> textViews = new ArrayList<TextView>();

	public DetailIndicatorLinearlayout(Context context) {
		super(context);
		initView(context);
	}

	public DetailIndicatorLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DetailIndicatorLinearlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {

	}

	/**
	 * 设置索引对应的指示器是否被选中
	 * @param index
	 */
	public void setIndicatorFocus(int index) {
		// An index outside 0 to size-1, or an empty list, only logs an error and changes nothing.
		// Otherwise all labels are reset to grey at normal scale, then the chosen one becomes
		// white at 1.3 times size.
		if(textViews.size() != 0 &&  index >= 0 && index <= textViews.size() -1){
			for(TextView textView : textViews){
				textView.setTextColor(getResources().getColor(R.color.grey));
				textView.setScaleX(1);
				textView.setScaleY(1);
			}

			TextView textView = textViews.get(index);
			textView.setTextColor(getResources().getColor(R.color.white));
			textView.setScaleX(1.3f);
			textView.setScaleY(1.3f);
		}else{
			WLog.e("DetailIndicatorLinearlayout", "textViews.size()=" + textViews.size() + ",index=" + index);
		}
	}

	/**
	 * 清理留存数据
	 */
	public void clear(){
		// Empties the tracked list only; the child views stay in the layout.
		textViews.clear();
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		// Every child passed here must be a TextView, or the cast throws.
		textViews.add((TextView) child);
	}
}
