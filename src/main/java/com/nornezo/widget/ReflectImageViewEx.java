/*
 * Wraps an ImageView so that a bitmap passed to setImageBitmap can first be turned in 3D by a
 * Camera matrix and given a fading mirrored copy below it. setRotation and setReflection only
 * switch the effects on, so they must be called before the bitmap is set. createReflection stores
 * the result's width-to-height ratio as the view's tag. setImageBitmap uses that ratio and the
 * height saved in onMeasure to size the view once and save that size.
 */
package com.nornezo.widget;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;

import com.nornezo.tvplayersdk.common.DetailPictureSize;

public class ReflectImageViewEx extends ImageView{
	private Context context;
    private boolean rotateEnabled = false;
    private boolean reflectEnabled = false;
    private int rotateX = 0;
    private int rotateY = 0;
    private int rotateZ = 0;
    private int reflectHeight = 0;
    private int reflectGap = 0;
    private int measuredHeight = 0;//该控件在画面中的实际高度
	
	public ReflectImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public ReflectImageViewEx(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * The rotated copy is made only to read its size, then recycled. reflectHeight must not exceed
	 * the source height, or the crop below throws.
	 */
	private Bitmap createReflection(Bitmap originalBitmap,Matrix matrix)
	{
		Bitmap rotaBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, 
				originalBitmap.getWidth(), originalBitmap.getHeight(),
				matrix, true);
		final int reflectionWidth = rotaBitmap.getWidth();
		final int reflectionHeight = rotaBitmap.getHeight();
		
		Matrix matrix2 = new Matrix();
		matrix2.preScale(1, -1); // 修改matrix的矩陣參數，現在是上下翻轉圖
		// Takes the bottom reflectHeight rows and flips them, so the reflection starts with the
		// image's bottom edge.
		Bitmap reflectionImage = Bitmap.createBitmap(
				originalBitmap, 0, originalBitmap.getHeight() - reflectHeight, originalBitmap.getWidth(),
				reflectHeight, matrix2, true);
		
		// 建立一個可容納原圖、間隔與倒影的bitmap
		Bitmap bitmapWithReflection = Bitmap.createBitmap(reflectionWidth,
				reflectionHeight + reflectHeight + reflectGap, Bitmap.Config.ARGB_8888);
		
		// 將原本與已經垂直翻轉的Bitmap匯集到Canvas上
		Canvas canvasRotaBitmap = new Canvas(bitmapWithReflection);
		
		// This also changes the caller's matrix. The skew and rotation apply to every later draw
		// on this canvas, including the gap and the reflection.
		matrix.postSkew(0, 0.06f);
		canvasRotaBitmap.setMatrix(matrix);
		
		// 设置抗锯齿 和 过滤
		canvasRotaBitmap.setDrawFilter(new PaintFlagsDrawFilter(0,  
                Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		   

		canvasRotaBitmap.drawBitmap(originalBitmap, 0, 0, null);
		Paint defaultPaint = new Paint();
		defaultPaint.setAntiAlias(true);
		// A fresh Paint is opaque black by default, so the gap is filled black.
		canvasRotaBitmap.drawRect(0, reflectionHeight, reflectionWidth, 
				reflectionHeight + reflectGap, defaultPaint);
		
		canvasRotaBitmap.drawBitmap(reflectionImage, 0,
				reflectionHeight + reflectGap, null);
		// 新增一個shader漸層漸淺的效果
		Paint paint = new Paint();
		LinearGradient shader = new LinearGradient(0, originalBitmap.getHeight(),
				0, bitmapWithReflection.getHeight() + reflectGap, 0x70ffffff,
				0x00ffffff, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// DST_IN keeps what is already drawn, scaled by the gradient's alpha, so the reflection
		// fades from 0x70 alpha to fully transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvasRotaBitmap.drawRect(0, reflectionHeight, originalBitmap.getWidth() + 1,
				bitmapWithReflection.getHeight() + reflectGap + 1, paint);
		
		
		
		// Example: width 300, rotated height 400, reflectHeight 100 and gap 10 give a 510-high
		// bitmap and a tag of 300/521, about 0.576.
		setTag(Float.valueOf(reflectionWidth)/Float.valueOf(bitmapWithReflection.getHeight() + reflectGap + 1));//设置宽度/高度的比例
		
		if (rotaBitmap != null)
    	{
    		rotaBitmap.recycle();
    	}
		if (reflectionImage != null)
		{
			reflectionImage.recycle();
		}
		return bitmapWithReflection;
 	}

	
	/**
	 * An angle is applied only when it is above zero, so a zero or negative value leaves that axis
	 * unrotated.
	 */
	public Bitmap applyEffects(Bitmap inputImage) {		
		
		Matrix m = new Matrix();
		
		if (rotateEnabled){
			Camera camera = new Camera();
			camera.save();
			if (rotateX>0){
				camera.rotateX(rotateX);
			}
			if (rotateY>0){
				camera.rotateY(rotateY);
			}
			if (rotateZ>0){
				camera.rotateZ(rotateZ);
			}
			camera.getMatrix(m);
			camera.restore();
		}

		/*
		 * 处理 Reflection
		 */
		if (reflectEnabled){
			return createReflection(inputImage, m);			
		} 
		
		/*
		 * 处理 Rotation
		 */
		else if (rotateEnabled){
			return Bitmap.createBitmap(inputImage, 0, 0, 
					inputImage.getWidth(), inputImage.getHeight(), m, true);
		}

		return null;
	}
	
		
	/**
	 * Once reflection is on it stays on; a later call only replaces the gap and height.
	 */
	public void setReflection(int gap,int reflectionHeight) {
		reflectEnabled = true;
		this.reflectHeight = reflectionHeight;
		reflectGap = gap;
	}
	
	public void setRotation(int x, int y, int z) {
		rotateEnabled = true;
		rotateX = x;
		rotateY = y;
		rotateZ = z;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {		
		// With no effect on, the bitmap is passed through unchanged.
		if (reflectEnabled || rotateEnabled){
			bm = applyEffects(bm);
		}
		super.setImageBitmap(bm);
		
		//设置推荐位的图片缩放比例
		if(DetailPictureSize.width==-1 && getTag() instanceof Float && measuredHeight > 0){//第一次显示推荐位时设置其宽高
			float photoScale = (Float) getTag();
			// Example: ratio 0.576 and height 400 give width 230, while ratio 0.9 is capped to
			// 0.75 and gives width 300.
			if(photoScale>0.75)
				photoScale = (float) 0.75;
			int width = (int) (photoScale*measuredHeight);		
			setLayoutParams(new RelativeLayout.LayoutParams(width, measuredHeight));
			//将推荐位的宽高保存下来
			if((Float) getTag()<=0.75){
				//保存这次图片的宽高值
				DetailPictureSize.width = width;
				DetailPictureSize.height= measuredHeight;
	            SharedPreferences sp = context.getSharedPreferences("detail_params", 0);
	        	SharedPreferences.Editor editor = sp.edit();
	        	editor.putInt("detail_ivPicture_width",width);
	        	editor.putInt("detail_ivPicture_height",measuredHeight);
	        	// commit writes synchronously on the calling thread.
	        	editor.commit();
			}
		}

	}
    @Override  
    protected void onMeasure(int widthMeasureSpec,  
            int heightMeasureSpec)  
    {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
        // Stores the size of the parent's height constraint in any mode, not the final measured
        // height.
        measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    }  
}
