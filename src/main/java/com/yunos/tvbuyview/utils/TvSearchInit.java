/*
 * Sets up the uploader library's global state. init only forwards to initUploader, which stores
 * the context and topApiName in UploaderGlobal and then registers one dependency bundle: an
 * environment, a logger with TLog turned off, and a statistics object. getUploaderManager just
 * returns UploaderCreator.get(); nothing here links that call to init.
 */
package com.yunos.tvbuyview.utils;

import android.content.Context;

import com.uploader.export.IUploaderManager;
import com.uploader.export.UploaderCreator;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;
import com.uploader.portal.UploaderLogImpl;
import com.uploader.portal.UploaderStatisticsImpl;

public class TvSearchInit {
	private static String TAG = "TvSearchInit";

	public static void init(Context context, String topApiName) {
		initUploader(context, topApiName);
	}

	public static void initUploader(Context context, String topApiName) {
		UploaderGlobal.setContext(context);
		// topApiName is stored under element key 0, next to the context set just above.
		UploaderGlobal.putElement(0,
				topApiName);
        UploaderEnvironmentImpl2 environment = new UploaderEnvironmentImpl2(context);
        UploaderLogImpl log = new UploaderLogImpl();
        log.setEnableTLog(false);
		UploaderGlobal.putDependency(new UploaderDependencyImpl(context,
				environment,
				log, new UploaderStatisticsImpl()));
	}
	
	public static IUploaderManager getUploaderManager() {
		return UploaderCreator.get();
	}
	
	
}
