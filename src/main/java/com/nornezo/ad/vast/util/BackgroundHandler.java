/*
 * Starts one HandlerThread on the first call and returns the same Handler on its looper each time,
 * so posted work runs in order on that thread.
 */
package com.nornezo.ad.vast.util;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler {
	
	private static Handler handler;
	
	public static Handler getHandler() {
		if(handler == null) {
			HandlerThread handlerThread = new HandlerThread("HandlerService");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		return handler;
	}
	
}
