/*
 * Draws an ImageView with rounded corners. The normal view is rendered into an offscreen bitmap, a
 * curved wedge is erased at each corner, and the result is copied to the real canvas. Every
 * constructor calls initPaints, so draw can rely on both paints and the scaled corner sizes.
 */
package com.garretix.sdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundAngleImageView extends ImageView{
    
    private int cornerWidth = 20; // 圆角的宽度
    private int cornerHeight = 20; // 圆角的工高度
    private Paint bitmapPaint; // 画bitmap的画笔      
    private Paint cornerPaint; // 画角的画笔      
    
    public RoundAngleImageView(Context context) {        super(context);        initPaints(context);    }    
    public RoundAngleImageView(Context context,AttributeSet attrs) {        super(context, attrs);        initPaints(context);    }    
    public RoundAngleImageView(Context context,AttributeSet attrs,int defStyle) {        super(context,attrs,defStyle);        initPaints(context);    }    
    
    private void initPaints(Context context){
        // Converts the 20 dp defaults to pixels; at a density of 2.0 each corner is 40 px, and the
        // cast drops any fraction.
        cornerWidth  = (int) (cornerWidth * context.getResources().getDisplayMetrics().density);
        cornerHeight = (int) (cornerHeight * context.getResources().getDisplayMetrics().density);
        
        cornerPaint = new Paint();        
        // DST_OUT uses only the source alpha, so this opaque white clears the covered pixels
        // fully, whatever its color channels.
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setAntiAlias(true);
        // 用角的形状擦除底层的像素
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));        
        
        bitmapPaint = new Paint();      
        bitmapPaint.setXfermode(null);
    }    
    
    @Override
    public void draw(Canvas canvas) {
    	//先使用一个Bitmap做画布，然后使用super。draw（）画上需要显示的图形,然后按将bitmap画与canvas上得到最终结果 
    	
        Bitmap bitmap = Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.ARGB_8888);        
        // A new ARGB bitmap the size of the view is allocated on every draw and recycled at the
        // end; a zero width or height makes Bitmap.createBitmap throw.
        Canvas bitmapCanvas = new Canvas(bitmap);        
        
        super.draw(bitmapCanvas);
        // 左上角
        Path leftTopPath = new Path();
        leftTopPath.moveTo(0, cornerHeight);
        leftTopPath.lineTo(0, 0);
        leftTopPath.lineTo(cornerWidth,0);
        // Each corner path runs from the view's corner along both edges to the ends of the arc. A
        // quarter arc of an oval twice the corner size closes it, leaving only the area outside
        // the rounded edge. Here the arc starts at the top (-90°) and sweeps 90° counterclockwise
        // to the left side.
        leftTopPath.arcTo(new RectF(0,0,cornerWidth*2,cornerHeight*2), -90, -90);
        leftTopPath.close();
        
        // 右上角
        Path rightTopPath = new Path();
        rightTopPath.moveTo(getWidth(),cornerHeight);
        rightTopPath.lineTo(getWidth(),0);
        rightTopPath.lineTo(getWidth() - cornerWidth,0);
        rightTopPath.arcTo(new RectF(getWidth()-cornerWidth*2,0,getWidth(),cornerHeight*2+0), -90, 90);
        rightTopPath.close();
        
        // 左下角
        Path leftBottomPath = new Path();
        leftBottomPath.moveTo(0, getHeight() - cornerHeight);
        leftBottomPath.lineTo(0, getHeight());
        leftBottomPath.lineTo(cornerWidth,getHeight());
        leftBottomPath.arcTo(new RectF(0,getHeight()- cornerHeight*2,0+cornerWidth*2,getHeight()), 90, 90);
        leftBottomPath.close();
        
        // 右下角
        Path rightBottomPath = new Path();
        rightBottomPath.moveTo(getWidth()-cornerWidth,getHeight());
        rightBottomPath.lineTo(getWidth(),getHeight());
        rightBottomPath.lineTo(getWidth(),getHeight()-cornerHeight);
        rightBottomPath.arcTo(new RectF(getWidth()-cornerWidth*2,getHeight()-cornerHeight*2,getWidth(),getHeight()), 0, 90);
        rightBottomPath.close();
        
        bitmapCanvas.drawPath(leftTopPath,cornerPaint);        
        bitmapCanvas.drawPath(rightTopPath,cornerPaint);        bitmapCanvas.drawPath(leftBottomPath,cornerPaint);        
        bitmapCanvas.drawPath(rightBottomPath,cornerPaint);    
        
        // bitmapPaint has no xfermode, so the finished bitmap is drawn with normal source-over
        // blending.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        
        bitmap.recycle();
    }
    
}
