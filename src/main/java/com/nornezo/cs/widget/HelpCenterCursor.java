/*
 * Draws a vertical scroll indicator for a ScrollView: a rounded track that fills this view, and a
 * thumb whose height and travel are scaled by the ratio of the ScrollView's visible height to its
 * content height. setScrollView must run after both views are laid out, because it reads their
 * measured heights and this view's size. It must also run before any key press, because onKey
 * scrolls the stored ScrollView. While this view has focus, D-pad up and down move the thumb and
 * scroll the content together, and focus changes switch the thumb colour.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import cn.com.nornezo.main.R;

public  class HelpCenterCursor extends View implements View.OnFocusChangeListener, View.OnKeyListener{
	private Paint backgroundPaint;
	private Paint cursorPaint;
	
	private ScrollView scrollView;
	/**
	 * Visible height divided by content height; it converts content scroll pixels into thumb
	 * pixels.
	 */
	private float scrollRatio;
	private float cursorHeight;
	/**
	 * Number of pixels the ScrollView is asked to scroll for each D-pad press.
	 */
	private int scrollStep;
	
	private RectF backgroundRect;
	private RectF cursorRect;
	
	//光标的顶部坐标值
	private float cursorTop;

	
	public HelpCenterCursor(Context context) {
		this(context,null);
	}

	public HelpCenterCursor(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public HelpCenterCursor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	
	
	public void setScrollView(ScrollView scrollView){
		this.scrollView = scrollView;
	
		float svHeight = scrollView.getMeasuredHeight();
		float content = scrollView.getChildAt(0).getMeasuredHeight();
		
		float cursorWidth = getWidth();
		float cursorHeight = getHeight();
		// For example, a 500 px ScrollView over 2000 px of content gives 0.25, so in a 400 px tall
		// track the thumb is 100 px tall.
		scrollRatio = svHeight / content;
		this.cursorHeight = scrollRatio * cursorHeight;
		
		backgroundRect = new RectF(0, 0, cursorWidth, cursorHeight);
		cursorRect = new RectF(0, 0, cursorWidth, this.cursorHeight);
		invalidate();
	}
	
	
	private void initView(){
		scrollStep = 50;
		backgroundPaint = new Paint();
		backgroundPaint.setColor(getResources().getColor(R.color.black_alpha_04));
		backgroundPaint.setStyle(Paint.Style.FILL);  //实心
		backgroundPaint.setAntiAlias(true);  //抗锯齿（平滑）
		
		cursorPaint = new Paint();
		cursorPaint.setColor(getResources().getColor(R.color.cursor_default));
		cursorPaint.setStyle(Paint.Style.FILL);  //实心
		cursorPaint.setAntiAlias(true);  //抗锯齿（平滑）
		
		this.setOnKeyListener(this);
		this.setOnFocusChangeListener(this);
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(backgroundRect != null){
			// A corner radius of half the width rounds both ends into a pill.
			canvas.drawRoundRect(backgroundRect, getWidth()/2, getWidth()/2, backgroundPaint);
		}
		
		if(cursorRect != null){
			// Clamps the thumb inside the track, so repeated presses at either end leave it pinned
			// at the top or bottom.
			if(cursorTop + cursorHeight > getHeight()){
				cursorTop = getHeight() - cursorHeight;
			}else if(cursorTop < 0){
				cursorTop = 0;
			}
			cursorRect.top = cursorTop;
			cursorRect.bottom = cursorHeight + cursorTop;
			canvas.drawRoundRect(cursorRect, getWidth()/2, getWidth()/2, cursorPaint);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, final KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN){
			// With a ratio of 0.25, each press moves the thumb 12.5 px while the content scrolls
			// 50 px; the thumb is advanced directly rather than read back from the ScrollView's
			// position.
			cursorTop += (scrollStep * scrollRatio);
			scrollView.smoothScrollBy(0, scrollStep);
			invalidate();
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN){
			cursorTop -= (scrollStep * scrollRatio);
			scrollView.smoothScrollBy(0, -scrollStep);
			invalidate();
			return true;
		}else{
			// Other keys and key-up events are not consumed and go on to normal handling.
			return false;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			cursorPaint.setColor(getResources().getColor(R.color.cursor_focused));
		}else{
			cursorPaint.setColor(getResources().getColor(R.color.cursor_default));
		}
		invalidate();
	}

}
