/*
 * Reads a JSON link from the intent and builds an intent for another installed app from it. It
 * starts that app in a new task and then always finishes itself, so this activity never stays on
 * screen.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.nornezo.main.IntentConstant;

import com.nornezo.module.log.WLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉起其他应用（布局编码OpenToApp）：按链接JSON中的actionName和packageName打开已安装的应用，然后关闭
 */
public class ActivityOpenApp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        try {
            JSONObject obj = new JSONObject(json);
            String actionName = obj.optString("actionName");
            String packageName = obj.optString("packageName");
            // An empty actionName falls back to the package's launcher intent. That intent is null
            // when the package has no launchable activity, and then nothing is started.
            Intent intent = TextUtils.isEmpty(actionName)
                    ? getPackageManager().getLaunchIntentForPackage(packageName)
                    : new Intent(actionName).setPackage(packageName);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (JSONException | NullPointerException | ActivityNotFoundException e) {
            WLog.e("ActivityOpenApp", "open app failed: " + json);
        }
        finish();
    }
}
