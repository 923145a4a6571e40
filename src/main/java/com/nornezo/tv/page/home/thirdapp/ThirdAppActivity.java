/*
 * Routed activity that takes a JSON description of a target app from the "dataUri" extra, decides
 * how to open it, and then finishes without showing its own UI. Once the write-storage permission
 * is confirmed, initData parses the JSON into fields that updataDownloadView and startApk read. If
 * the package is not installed and a cached APK no older than an hour exists, that APK is
 * installed. Otherwise a ThirdAppEvent carrying the download details is posted, or the app is
 * opened by uri. Installed packages are launched through an Intent built by startApk, with the
 * burrowContent entries passed as extras.
 */
package com.nornezo.tv.page.home.thirdapp;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.apk.ApkInstaller;
import app.config.AppConfig;
import app.update.util.StorageUtils;
import com.w.router.annotation.Route;
import com.nornezo.module.log.LogManager;
import com.nornezo.tv.page.home.permission.IPermissionListenerWrap;
import com.nornezo.tv.page.home.permission.Permission;
import com.nornezo.tv.page.home.permission.PermissionsHelper;
import com.nornezo.tv.page.screensave.ScreenSaverModule;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@Route(value = "OpenApp")
public class ThirdAppActivity extends FragmentActivity {

    private  String path;
    private  String packageName;
    private  String actionName;
    private  String activityName;
    private  String download;
    private  String uri;
    private String burrowContent;
    private String title;
    private String mJsonUrl;
    private final static Map<String, String> installMap = new HashMap<>();
    /**
     * Marker action that startApk skips when it picks an Intent built from the action alone.
     */
    private static final String UNDEFINEDACTION = "com.nornezo.action.undefined";
    private static final int RESULT = 1;
    private Context mContext;
    private static int text = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mJsonUrl = getIntent().getStringExtra("dataUri");
        // initData runs only when the permission is held, and the activity finishes either way,
        // here or in the permission callbacks.
        boolean isPermission = PermissionsHelper.init(this).checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (isPermission){
            initData(mJsonUrl);
            finish();
        } else {
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * Finishes on every outcome, and calls initData first only when the permission was granted.
     */
    private void requestPermission(String[] permissions){
        PermissionsHelper.init(this)
                .requestEachPermissions(permissions, new IPermissionListenerWrap.IEachPermissionListener() {
                    @Override
                    public void onAccepted(Permission permission) {
                        if (permission.granted){
                            initData(mJsonUrl);
                        }
                        finish();
                    }

                    @Override
                    public void onException(Throwable e) {
                        finish();
                    }
                });
    }


    /**
     * Empty input returns without touching the fields. optString turns missing keys into empty
     * strings, which the later TextUtils.isEmpty checks rely on. Malformed JSON is logged and
     * nothing is launched.
     */
    public  void initData(String dataUri) {
        if (TextUtils.isEmpty(dataUri))
            return;
        path = getDir();
        try {
            JSONObject jsonObject = new JSONObject(dataUri);
            actionName = jsonObject.optString("actionName", "");
            activityName = jsonObject.optString("activityName", "");
            packageName = jsonObject.optString("packageName", "");
            download = jsonObject.optString("download", "");
            uri = jsonObject.optString("uri", "");
            burrowContent = jsonObject.optString("burrowContent", "");
            title = jsonObject.optString("title", "");
            updataDownloadView();
        } catch (JSONException e) {
            LogManager.warning(ThirdAppActivity.class.getSimpleName(), "解析数据异常");
            e.printStackTrace();
        }
    }

    private String getDir() {
        return StorageUtils.getUpdateDir(this);
    }

    /**
     * Checks run in this order: an installed package is launched; otherwise a fresh cached APK at
     * path/packageName.apk is installed; otherwise a non-empty download posts a ThirdAppEvent, a
     * non-empty uri is opened, and with neither a toast is shown.
     */
    private void updataDownloadView() {
        if (!checkApkIsExist(mContext, packageName)) {
            if (fileIsExistsAndValid(path + "/" + packageName + ".apk")) {
                installApk();
            } else {
                if (!TextUtils.isEmpty(download)) {
                    EventBus.getDefault().post(new ThirdAppEvent(path,download, packageName, actionName, burrowContent, title,mJsonUrl));
                } else if (!TextUtils.isEmpty(uri)) {
                    startApk();
                } else {
                    Toast.makeText(this,"必要参数为空",Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            startApk();
        }
    }

    /**
     * A file counts only if it exists and was modified within the last hour. For example, a file
     * written 90 minutes ago is 5,400,000 ms old, which is above 3,600,000, so it is treated as
     * absent. Any exception also returns false.
     */
    public boolean fileIsExistsAndValid(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
            long updataTime = new Date(file.lastModified()).getTime();
            long currentTime = System.currentTimeMillis();
            if (currentTime - updataTime > 60 * 60 * 1000){
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * If the install fails, a ThirdAppEvent with code 0 and the original JSON is posted.
     */
    private void installApk() {
        File file = new File(path, packageName + ".apk");
        boolean installResult = ApkInstaller.install(this, file.getAbsolutePath());
        if (!installResult){
            EventBus.getDefault().post(new ThirdAppEvent(0,mJsonUrl));
        }
    }


    public void deleteFileIsExists(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkApkIsExist(Context context, String packageName) {
        // On the one listed AppConfig.model, the settings package name is swapped before the
        // installed check.
        if ("com.android.settings".equals(packageName) && "81018APO1".equals(AppConfig.model)) {//特殊处理
            packageName = "com.skyworthdigital.settings";
        }
        return com.nornezo.util.ApkUtils.checkApkExist(context, packageName);
    }

    /**
     * Picks the Intent in this order: uri with action, uri alone, an action other than
     * UNDEFINEDACTION, an explicit MAIN component from package and activity, the package's
     * settings or launch intent, and finally a bare ACTION_VIEW.
     */
    private void startApk() {
        Intent intent = null;
        if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(actionName)) {
            intent = new Intent(actionName);
            intent.setData(Uri.parse(uri));
        } else if(!TextUtils.isEmpty(uri)){
            intent = new Intent();
            intent.setData(Uri.parse(uri));
        }
        else if (!TextUtils.isEmpty(actionName) && !UNDEFINEDACTION.equals(actionName)) {
            intent = new Intent(actionName);
        } else if (!TextUtils.isEmpty(activityName) && !TextUtils.isEmpty(packageName)) {
            intent = new Intent("android.intent.action.MAIN");
            intent.setComponent(new ComponentName(packageName, activityName));
        } else if (!TextUtils.isEmpty(packageName)) {
            intent = new Intent();
            // For the settings package the target depends on the device. The listed Build.MODEL or
            // AppConfig.model values get fixed activity classes, and any other device uses the
            // android.settings.SETTINGS action.
            if ("com.android.settings".equalsIgnoreCase(packageName)) {
                if ("IP808H-B".equalsIgnoreCase(Build.MODEL) || "S65".equalsIgnoreCase(Build.MODEL)) {
                    intent.setClassName("com.android.settingsEx", "com.android.settingsEx.NetworkSettingsActivity");
                } else if ("7901C68F5".equals(AppConfig.model)
                        || "7901C6HF5".equals(AppConfig.model)
                        || "790132HJ7".equals(AppConfig.model)) {
                    intent.setClassName("com.android.settings", "com.android.settings.fh.EthernetActivity");
                } else if ("1901D4HF5".equals(AppConfig.model)) {
                    intent.setClassName("com.android.settings", "com.android.settings.fh.NetWorkActivity");
                } else {
                    intent.setAction("android.settings.SETTINGS");
                }
            } else {
                // getLaunchIntentForPackage can return null. The exception that follows in the try
                // below is then caught and shown as the failure toast.
                intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
        }
        //将burrowContent中的键值作为附加参数传给目标应用
        if (!TextUtils.isEmpty(burrowContent) && intent != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(burrowContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If burrowContent is malformed, jsonObject stays null and no extras are added. Only
            // Integer and String values are copied: for example, {"id":5,"name":"a","on":true}
            // gives an int extra id and a String extra name, and on is dropped.
            if (jsonObject!=null){
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = "" + iterator.next();
                    Object value = null;
                    try {
                        value = jsonObject.get(key);
                        if (value instanceof Integer) {
                            intent.putExtra(key, (Integer) value);
                        } else if (value instanceof String) {
                            intent.putExtra(key, (String) value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            // The target is started in its own task through FLAG_ACTIVITY_NEW_TASK, and
            // setInThird(true) runs only after startActivity returns without throwing.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            ScreenSaverModule.getInstance().setInThird(true);
        } catch (Exception e) {
            Toast.makeText(mContext,"应用启动失败，请联系客服",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
