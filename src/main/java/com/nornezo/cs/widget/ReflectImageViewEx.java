/*
 * An ImageView that, once turning or reflection is enabled, replaces any bitmap given to
 * setImageBitmap with a processed copy: rotated in 3D through a Camera matrix, and optionally
 * extended downward by a flipped, faded reflection. The two setters only store settings;
 * createImage builds the matrix and drawReflection paints the final bitmap.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ReflectImageViewEx extends ImageView {

	// 因为要用代码控制头像旋转,所以添加两个变量控制是否旋转,旋转的方向
	private boolean turnEnabled = false;
	private boolean reflectEnabled = false;

	/**
	 * Angles in degrees; createImage applies only values above zero, so zero or negative leaves
	 * that axis unrotated.
	 */
	private int turnX = 0;
	private int turnY = 0;
	private int turnZ = 0;

	// 设置倒影高度
	private int reflectHeight = 0;

	/**
	 * Pixels between the image and its reflection; the band is filled with a default Paint, which
	 * is opaque black, then faded along with the reflection.
	 */
	private int reflectGap = 0;

	private int measuredHeight = 0;

	public ReflectImageViewEx(Context context) {
		super(context);
	}

	public ReflectImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * 开启倒影效果, gap 为图片与倒影的间隔, reflectHeight 为倒影高度
	 */
	public void setEnableReflect(int gap, int reflectHeight) {
		// Must be called before setImageBitmap to take effect. reflectHeight must be from 1 up to
		// the rotated image's height, or Bitmap.createBitmap in drawReflection throws
		// IllegalArgumentException.
		this.reflectEnabled = true;
		this.reflectHeight = reflectHeight;
		this.reflectGap = gap;
	}

	/* 调用该方法设置头像绕 X、Y、Z 轴旋转的角度 */
	public void setEnableTurn(int x, int y, int z) {
		this.turnEnabled = true;
		turnX = x;
		turnY = y;
		turnZ = z;
	}

	/* 该方法在用代码设置图片时才有效 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		// With neither flag set the bitmap passes through untouched, avoiding createImage's null
		// result for that case.
		if (reflectEnabled || turnEnabled) {
			bm = createImage(bm);
		}
		super.setImageBitmap(bm);
	}

	private Bitmap drawReflection(Bitmap bm, Matrix matrix) {

		Bitmap avatar = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		int width = avatar.getWidth();
		int height = avatar.getHeight();
		Matrix flipMatrix = new Matrix();
		flipMatrix.preScale(1, -1);
		// The bottom reflectHeight rows, flipped vertically. Example: a 200x300 image with
		// reflectHeight 60 copies rows 240 to 299 upside down.
		Bitmap rbm = Bitmap.createBitmap(avatar, 0, height - reflectHeight, width, reflectHeight, flipMatrix, true);
		// Same width, height plus reflection plus gap: with the example and gap 10, 200x370.
		Bitmap finalBitmap = Bitmap.createBitmap(width, height + reflectHeight + reflectGap, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(finalBitmap);
		Matrix skewMatrix = new Matrix();
		// Everything drawn afterwards is sheared by 0.06 in y per x pixel, so at x = 200 the
		// content sits 12 px lower than at the left edge.
		skewMatrix.postSkew(0f, 0.06f);
		canvas.setMatrix(skewMatrix);
		PaintFlagsDrawFilter mDraw = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		canvas.setDrawFilter(mDraw);

		canvas.drawBitmap(avatar, 0, 0, null);
		Paint paint1 = new Paint();
		paint1.setAntiAlias(true);
		canvas.drawRect(0, height, width, height + reflectGap, paint1);
		canvas.drawBitmap(rbm, 0, height + reflectGap, null);
		Paint paint = new Paint();
		// Alpha runs from 0x70 at the source height to zero near the bottom; DST_IN scales
		// existing pixels by it, fading gap and reflection while the image above height is
		// untouched.
		LinearGradient shader = new LinearGradient(0, bm.getHeight(), 0, finalBitmap.getHeight() + reflectGap, 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP);

		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, bm.getWidth() + 1, finalBitmap.getHeight() + reflectGap + 1, paint);
		// The tag becomes a width-to-height Float, replacing any earlier tag; with the example,
		// 200 / (370 + 10 + 1) is about 0.525.
		setTag(Float.valueOf((width / Float.valueOf(finalBitmap.getHeight() + reflectGap + 1).floatValue())));
		if (avatar != null) {
			avatar.recycle();
		}

		if (rbm != null) {
			rbm.recycle();
		}
		return finalBitmap;

	}

	/**
	 * Camera rotations are applied in X, Y, Z order before the matrix is read. Public, but returns
	 * null when neither effect is enabled.
	 */
	public Bitmap createImage(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// 头像翻转效果
		if (turnEnabled) {
			Camera mCamera = new Camera();
			mCamera.save();// 保存状态
			if (turnX > 0) {
				mCamera.rotateX(turnX);// 旋转X
			}
			if (turnY > 0) {
				mCamera.rotateY(turnY);// 旋转Y
			}
			if (turnZ > 0) {
				mCamera.rotateZ(turnZ);// 旋转Z
			}
			mCamera.getMatrix(matrix);// 把旋转后的效果设置到matrix上
			mCamera.restore();// 恢复保存状态
		}
		// 如果可以画倒影
		if (reflectEnabled) {
			bitmap = drawReflection(bitmap, matrix);
		} else if (turnEnabled) {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
	}
}
