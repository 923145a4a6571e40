/*
 * Reports the activity on top of the foremost task, and starts an activity from a JSON
 * description. startIntent builds the intent from the optional action, package, class and URI
 * fields, and copies every key of "param" as a string extra. It refuses an intent that has no
 * action, component or data. Any parse or start failure is logged and returned as false instead of
 * being thrown.
 */
package com.nornezo.cs.utils;

import com.nornezo.tv.page.voicesearch.model.MultiScreenReceivedModel;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The older app's intent helpers (missing from the tree), written from AirPlayService's calls: whether a class is
 * the top activity, and starting the screen a phone pushed (a JSON object: "action", "package", "class", "uri",
 * and "param" as string extras).
 */
public class IntentUtils {
    private static final String TAG = "IntentUtils";

    public static boolean getTopActivity(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || className == null) {
            return false;
        }
        // Only the most recent task is asked for; on newer Android versions getRunningTasks may
        // return only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        return className.equals(tasks.get(0).topActivity.getClassName());
    }

    /** The screen a phone pushed (command 31020): its parameter's content is the JSON above. */
    public static boolean startIntent(Context context, MultiScreenReceivedModel model) {
        // A missing parameter gives false without any parsing; the model itself must not be null.
        return model.getParam() != null && startIntent(context, model.getParam().getContent());
    }

    public static boolean startIntent(Context context, String data) {
        try {
            // A null or malformed string throws here, ends in the catch, and returns false.
            JSONObject json = new JSONObject(data);
            Intent intent = new Intent();
            String action = json.optString("action");
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }
            String pkg = json.optString("package");
            String cls = json.optString("class");
            // The class is used only together with a package; a package on its own limits
            // resolution to that app without choosing a component.
            if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(cls)) {
                intent.setComponent(new ComponentName(pkg, cls));
            } else if (!TextUtils.isEmpty(pkg)) {
                intent.setPackage(pkg);
            }
            String uri = json.optString("uri");
            if (!TextUtils.isEmpty(uri)) {
                intent.setData(Uri.parse(uri));
            }
            JSONObject param = json.optJSONObject("param");
            if (param != null) {
                Iterator<String> keys = param.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns numbers and booleans into text, so every extra arrives as a
                    // String.
                    intent.putExtra(key, param.optString(key));
                }
            }
            // A package alone is not enough to start anything, so such data returns false.
            if (intent.getAction() == null && intent.getComponent() == null && intent.getData() == null) {
                return false;
            }
            // NEW_TASK lets the start succeed from a context that is not an activity, such as a
            // service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "startIntent " + data, e);
            return false;
        }
    }
}
