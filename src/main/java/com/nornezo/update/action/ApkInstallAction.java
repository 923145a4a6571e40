/*
 * Launches the system package installer for a downloaded APK on the main thread and reports
 * through the callback whether an installer activity could be started. Success means only that the
 * activity was launched, not that installation finished.
 */
package com.nornezo.update.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.core.content.FileProvider;

import app.update.model.UpdateInfo;
import com.nornezo.util.ShellUtils;
import com.nornezo.update.UpdateLog;
import com.nornezo.update.callback.Callback;

import java.io.File;

public class ApkInstallAction implements InstallAction {

	private Context context;
	private Handler mainHandler;

	public ApkInstallAction(Context context) {
		this.context = context.getApplicationContext();
		mainHandler = new Handler(this.context.getMainLooper());
	}

	@Override
	public void doInstall(final UpdateInfo appInfo, final String path,
			final Callback<String> callback) {

		// doInstall may be called from the update worker thread; posting moves startActivity onto
		// the main looper.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					startInstall(context, new File(path),
							context.getPackageName(), callback);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception thrown while starting the install is reported as code -6.
					callback.onFailed(-6, "长时间没有更新");
				}
			}
		});

	}

	private static void startInstall(Context context, File file,
                                     String packageName, Callback<String> callback) {
		if (file == null || !file.exists()) {
			UpdateLog.logDebug("installNormal: file not exist");
			callback.onFailed(-6, "安装文件不存在");
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
				uri = FileProvider.getUriForFile(context, context
						.getApplicationContext().getPackageName()
						+ ".fileProvider", file);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Before N the installer reads the file directly, so it is made readable by other apps
			// with chmod 644.
			ShellUtils.execCommand("chmod 644 " + file.getAbsolutePath(), false, true);
		}

		if (uri == null)
			uri = Uri.fromFile(file);

		intent.setDataAndType(uri, "application/vnd.android.package-archive");

		// ACTION_VIEW is tried first; if nothing resolves it, ACTION_INSTALL_PACKAGE is tried with
		// the same uri, and if neither resolves the callback gets -6.
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			UpdateLog.logDebug("systemInstall  action.VIEW " + packageName + " file " + file.getAbsolutePath());
			context.startActivity(intent);
			callback.onSuccess(file.getPath());
		} else {

			intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");

			if (intent.resolveActivity(context.getPackageManager()) != null) {
				UpdateLog.logDebug("systemInstall action.INSTALL_PACKAGE"
						+ packageName + " file " + file.getAbsolutePath());

				context.startActivity(intent);
				callback.onSuccess(file.getPath());
			} else {
				callback.onFailed(-6, "没有找到对应的安装应用！");
				UpdateLog.logError("systemInstall no resolve");
			}
		}
	}
}
