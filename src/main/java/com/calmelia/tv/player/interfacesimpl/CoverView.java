/*
 * An ImageView subclass that keeps a source rectangle and a destination copy shifted by an offset.
 * The five-argument constructor sets both and starts a thread whose run() only logs and calls
 * postInvalidate, which asks for a redraw from off the UI thread. onDraw draws through the
 * superclass, then saves the canvas and sets the paint flags.
 */
package com.calmelia.tv.player.interfacesimpl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class CoverView extends ImageView implements Runnable {
	private static final String TAG = CoverView.class.getSimpleName();
	private Context mContext;
	private Paint mPaint = new Paint();
	private Rect mSrc;
	private Rect mDst;
	//注意，此处的数值与图片资源的宽和高无关，仅代表覆盖层View的显示部分的宽和高
	private int mLeft;
	private int mTop;
	private int mRight;
	private int mBottom;
	private int mOffset = 0;
	
	public CoverView(Context context) {
		super(context);
	}
	
	public CoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CoverView(Context context, int left, int top,
			int right, int bottom) {
		super(context);
		this.mContext = context;
		this.mPaint = new Paint();
		
		this.mLeft = left;
		this.mTop = top;
		this.mRight = right;
		this.mBottom = bottom;
		
		this.mSrc = new Rect(mLeft, mTop, mRight, mBottom);
		// mOffset is still 0 here, because setOffset cannot be called before construction ends, so
		// mDst starts equal to mSrc.
		this.mDst = new Rect(mLeft + mOffset, mTop + mOffset, mRight + mOffset, mBottom + mOffset);
		
		new Thread(this).start();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		mPaint.setAntiAlias(true);  //是否使用抗锯齿功能
		mPaint.setFilterBitmap(true);  //是否使用双线性过滤来绘制 Bitmap。启用此标志会使位图在放大显示时显得柔和
		mPaint.setDither(true);
	}

	@Override
	public void run() {
		Log.d(TAG, "run()");
		postInvalidate();
	}
	
	public void setOffset(int OffSet) {
		this.mOffset = OffSet;
	}
	
	public void setRect(int left, int top, int right, int bottom) {
		Log.d(TAG, "setRect(int, int, int, int)");
		this.mSrc = new Rect(left, top, right, bottom);
		// For example, with offset 5, setRect(0, 0, 100, 50) gives mDst (5, 5, 105, 55); setOffset
		// must come first to count.
		this.mDst = new Rect(left + mOffset, top + mOffset, right + mOffset, bottom + mOffset);
	}
	
	public void setRect(Rect rect) {
		Log.d(TAG, "setRect(Rect)");
		// Only mSrc changes and now refers to the caller's Rect; mDst keeps its previous bounds.
		this.mSrc = rect;
	}
}
