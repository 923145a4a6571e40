/*
 * Scales a size by the display density, using a factor picked by screen width in pixels, and stops
 * any nonzero size from truncating to zero.
 */
package com.calmelia.tv.player.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimenUtil {

	/**
	 * 根据屏幕分辨率调整尺寸
	 * @param context
	 * @param size
	 * @return
	 */
	public static int getPixel(Context context , int size){
		Context application = context.getApplicationContext();
		
		int pixel = size;
		
		DisplayMetrics metrics = application.getResources().getDisplayMetrics();
		
		float density = metrics.density;
		
		int weight = metrics.widthPixels;
		
		if(weight > 1600){

			pixel = (int) (size / density);
			
			if(size != 0 && pixel == 0){
				pixel = 1;
			}
			
		}else if(weight > 1200){
			
			// At widths 1201 to 1600 the size is multiplied by density/1.5, so a size of 30 at
			// density 1.5 stays 30, while other widths divide by density.
			pixel = (int) (size / (1.5/density) );
			if(size != 0 && pixel == 0){
				pixel = 1;
			}
			
		}else{
			pixel = (int) (size / density);
			if(size != 0 && pixel == 0){
				pixel = 1;
			}
		}
		
		return pixel;
	}
}
