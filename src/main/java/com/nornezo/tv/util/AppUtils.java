/*
 * Helpers for processes, activities, files, intents and player choice. getProcessName finds a
 * process by pid among the running processes, and isMainProcess compares that name to the package
 * name. The other methods are independent checks that answer false or null rather than throwing on
 * missing input.
 */
package com.nornezo.tv.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.config.AppConfig;
import com.media.IMediaControl.PreferPlayer;
import com.nornezo.tv.page.home.HomeActivity;
import com.nornezo.tv.page.home.HomeChildrenActivity;
import com.nornezo.tv.page.home.elder.ElderActivity;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;

public class AppUtils {


    /**
     * 获取当前进程的名字
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This list can be null, and both a null list and a pid with no entry give a null name.
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if(runningApps == null) {
            return null;
        }
        for(ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if(procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * 是否是主进程
     * @return true-主进程，false--子进程
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context, android.os.Process.myPid());
        // Only the process whose name equals the package name counts as main. Processes named with
        // a ":suffix", or whose name can't be found, give false.
        return processName != null && processName.equalsIgnoreCase(context.getPackageName());
    }

	/**
     * 检查Activity是否消失了
     */
    public static boolean isActivityGone(SoftReference<FragmentActivity> activitySoftReference) {
        // The checks stop at the first true one, so isFinishing and isDestroyed are only called
        // after get() has returned a non-null activity.
        return activitySoftReference == null
                || activitySoftReference.get() == null
                || activitySoftReference.get().isFinishing()
                || activitySoftReference.get().isDestroyed();
    }

	public static boolean fileExists(String path) {
		boolean b = true;
		try {
			File file = new File(path);
			if (!file.exists()) {
				b = false;
			}
		} catch (Exception e) {
			// A null path makes the File constructor throw, which ends here and reports false.
			b = false;
		}
		return b;
	}

	/**
	 * 删除指定文件
	 * @param filePath 文件路径
	 * @return true-删除成功
	 */
	public static boolean deleteFile(String filePath) {
		try {
			File file = new File(filePath);
			// Only regular files are deleted. A directory or a missing path returns false without
			// any attempt.
			if (file.isFile() && file.exists()) {
				return file.delete();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断Intent是否有效
	 */
	public static boolean isIntentResolvable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(action);
		List<ResolveInfo> list =
			packageManager.queryIntentActivities(intent,
			PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * 判断是否主界面
	 */
	public static boolean isHomeActivity(Activity activity) {
		// When the config flag is off, no activity counts as home, not even the three home
		// screens.
		if (!AppConfig.homeActivitiesEnabled) {
			return false;
		}
		return activity instanceof HomeActivity
				|| activity instanceof ElderActivity
				|| activity instanceof HomeChildrenActivity;
	}

	public static PreferPlayer getPreferPlayer(int deviceType) {
		// SYSTEM is chosen only when the config forces it or when the build's device or model
		// equals one of the two listed values. Every other path, including an empty model, ends in
		// DEFAULT.
		if(AppConfig.forceSystemPlayer){
			//强制使用系统默认解码器
			return PreferPlayer.SYSTEM;
		}if (TextUtils.equals(android.os.Build.DEVICE, "mt5880")
				|| TextUtils.equals(android.os.Build.MODEL, "MiBOX4SE")) {
			//强制使用系统默认解码器
			return PreferPlayer.SYSTEM;
		} else if (TextUtils.isEmpty(android.os.Build.MODEL)) {
			return PreferPlayer.DEFAULT;
		} else if (android.os.Build.MODEL.contains("ID_53")) {
			return PreferPlayer.DEFAULT;
		}
		return PreferPlayer.DEFAULT;
	}
}
