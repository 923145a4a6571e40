/*
 * Draws an endlessly scrolling band of slanted stripes, clipped to a pill shape. Color and sizes
 * come from styled attributes with dp defaults. Each onDraw advances a shared offset by ten pixels
 * and draws stripes forward and backward from it, and while the view is attached it posts its own
 * next frame 80 ms later.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.Util;
import com.yunos.tvbuyview.R;

public class LoopProgressBar extends View {

	private int lineColor;
	private float space;
	private float offsetX;
	private float offsetY;
	private float radius;
	private float lineWidth;
	private Context context;
	private Paint paint;
	private Path clipPath;
	private boolean attached;

	public LoopProgressBar(Context context) {
		this(context, null);
	}

	public LoopProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoopProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.LoopProgressBar);
		// A missing attribute falls back to its dp default converted by Util.dip2px, and the color
		// falls back to green.
		if (array != null) {
			lineColor = array.getColor(R.styleable.LoopProgressBar_lineColor,
					Color.GREEN);
			space = array.getDimension(R.styleable.LoopProgressBar_space,
					Util.dip2px(context, 20));
			offsetX = array.getDimension(R.styleable.LoopProgressBar_offsetX,
					Util.dip2px(context, 36));
			offsetY = array.getDimension(R.styleable.LoopProgressBar_offsetY,
					Util.dip2px(context, 10));
			radius = array.getDimension(R.styleable.LoopProgressBar_radius,
					Util.dip2px(context, 8));
			lineWidth = array.getDimension(
					R.styleable.LoopProgressBar_lineWidth,
					Util.dip2px(context, 5));
		}
		if (array != null) {
			array.recycle();
		}

		this.context = context;

		paint = new Paint();
		paint.setColor(lineColor);
		paint.setAntiAlias(true);
	}

	private int offset;

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		// The clip path is built once, on the first draw, from the size at that moment. Corner
		// radii of half the height give fully rounded ends.
		if (clipPath == null) {
			clipPath = new Path();
			clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
					getHeight() / 2, getHeight() / 2, Path.Direction.CW);
		}

		canvas.clipPath(clipPath);
		// The stroke is 10dp on every frame; lineWidth only adds to the stripe pitch (lineWidth +
		// space) used below.
		paint.setStrokeWidth(Util.dip2px(context, 10));
		// Advance the stripe offset each frame and wrap once it has moved past a full stripe period
		if (offset >= w + space + lineWidth - w % (space + lineWidth)) {
			offset = 0;
		} else {
			offset += 10;

		}

		float length = offset;
		TvBuyLog.d("loopProgressBar", "lineWidth: "+ (lineWidth)+ " space: "+space+"w:"+w);
		// Stripes start at offset and repeat every pitch up to the right edge. Each runs from
		// below the bottom (h + offsetY) to above the top (-offsetY), shifted right by offsetX, so
		// the clip trims it to a slant.
		while (length < w) {
			TvBuyLog.d("loopProgressBar", "start: "+length);
			canvas.drawLine(length, h + offsetY, length + offsetX, -1 * offsetY,
					paint);
			length += (lineWidth + space);
		}
		TvBuyLog.d("loopProgressBar", "start--end: "+length);
		// This fills the area left of offset, stepping back one pitch while the start stays at or
		// above -offset. With offset 0 the first start is -25 and nothing is drawn; with offset
		// 60, stripes start at 35, 10, -15 and -40.
		length = offset - space - lineWidth;
		while (length >= -offset) {
			canvas.drawLine(length, h + offsetY, length + offsetX, -1 * offsetY,
					paint);
			length -= (lineWidth + space);
		}

		TvBuyLog.d("LoopProgressBar", "clipPath");
		canvas.clipPath(clipPath);
		// The redraw loop lives only in onDraw, so once detached no further frame is posted until
		// something draws the view again.
		if(attached) {
			postInvalidateDelayed(80);
		}
		
		

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached=false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached=true;
	}
}
