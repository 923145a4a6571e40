/*
 * Shows the version introduction screen, with a heading built from the app's installed version
 * name read through PackageManager.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.nornezo.main.R;

public class VersionIntroductionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_introduction);
		TextView tvvName = (TextView) findViewById(R.id.update_title);
		// If the package lookup fails, the exception is only logged and the layout's own title
		// text stays.
		try {
			tvvName.setText("华数TV" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName + "版本主要更新");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
