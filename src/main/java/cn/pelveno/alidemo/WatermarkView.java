/*
 * Draws a ring of 16 small watermark bitmaps at a random spot inside the view on every draw, each
 * bitmap paired with one character of watermarkText. The constructor fixes the ring's size through
 * cellSize, a tenth of the shorter side. onDraw loads the bitmap from assets on every pass and
 * places the cells evenly around a circle.
 */
package cn.pelveno.alidemo;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class WatermarkView extends View {

	private int viewWidth;
	private int viewHeight;
	private Paint paint;
	private Canvas canvas;
	private String watermarkText;
	private Bitmap watermarkBitmap;
    /**
     * For a 1080 x 1920 view, cellSize = 108, so the ring has a 108 px radius and a 216 px
     * diameter.
     */
    private double cellSize;
    private Context context;
    
	public WatermarkView(Context context,int viewWidth,int viewHeight,String watermarkText) {
		super(context);
		this.viewWidth=viewWidth;
		this.viewHeight=viewHeight;
		this.watermarkText=watermarkText;
		this.context=context;
		if(viewWidth<viewHeight){
	    	cellSize=(double)viewWidth*0.1;
	    }
	    else{
	    	cellSize=(double)viewHeight*0.1;
	    }		    
		paint=new Paint();
		paint.setColor(Color.WHITE);
		// Alpha 0x90 applies to both the bitmaps and the text drawn with this paint.
		paint.setAlpha(0x90);
		paint.setStrokeWidth(2);;
	}	
	
	/**
	 * Rounds to the nearest pixel: 8 dp at density 2.0 gives 16.5, which is truncated to 16.
	 */
	private int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas=canvas;
				
		// Despite its name, radius is the side length of each square that the bitmap is drawn
		// into.
		int radius = dpToPx(context,8);

		AssetManager manager = this.getResources().getAssets();
		try {
			// The asset is opened and decoded again on every onDraw.
			InputStream  abpath= manager.open("watermark_bg.png");
			watermarkBitmap= BitmapFactory.decodeStream(abpath);
			abpath.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		Random rand = new Random();
		// The ring must fit inside the view; with width 1080 and cellSize 108, startX falls in
		// 0..863.
		int startX = rand.nextInt((int)Math.max(viewWidth-cellSize*2, 0));
		rand = new Random();
		int startY = rand.nextInt((int)Math.max(viewHeight-cellSize*2, 0));
		if(watermarkText==null){
			watermarkText="";
		}
		char[] chars=watermarkText.toCharArray();
		// There are always 16 slots. Characters past the 16th are not drawn, and a text shorter
		// than 16 characters leaves spaces in the remaining slots.
		for(int i=0;i<16;i++){
			String word="";
			if(i<chars.length){
				word=chars[i]+"";
			}
			else{
				word=" ";
			}
	        // Slot i sits at angle 2πi/16 around the centre (startX+cellSize, startY+cellSize).
	        // For example, i=0 gives left = startX+216, top = startY+108 when cellSize is 108.
	        int left = (int)(startX+cellSize + (cellSize * Math.cos(Math.PI*2*i/16)));
	        int top=(int)(startY+cellSize + (cellSize * Math.sin(Math.PI*2*i/16)));
			
			RectF rect=new RectF(left, top,left+radius,top+radius);
			canvas.drawBitmap(watermarkBitmap, null, rect, paint);
			// Draws only the first character of word, offset up and left from the cell's
			// bottom-right corner by half of 10 dp and 6 dp in pixels, using integer division.
			canvas.drawText(word, 0, 1, rect.right-dpToPx(context,10)/2, rect.bottom-dpToPx(context,6)/2, paint);
		}
	}
}
