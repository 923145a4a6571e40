/*
 * Shows a dialog whose only content is one TextView listing the app version, the build constants,
 * the sign-in ids from AuthSDK, the IP address and the device model. The text is built once in the
 * constructor, so values that change later are not refreshed while the dialog is open.
 */
package cn.com.nornezo.main.systeminfo;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

import basic.BuilderTypeManager.BuildType;
import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.R;

import com.nornezo.authsdk.AuthSDK;

/**
 * The hidden system information page (eight presses of Menu on the terms screen): the app's version and build,
 * the device's sign-in ids, its address and model, for support.
 */
public class DialogSystemInfo extends Dialog {

    public DialogSystemInfo(Context context) {
        super(context, R.style.error_dialog);
        TextView text = new TextView(context);
        // Gives 32 dp of padding on every side, converted to pixels for this screen's density.
        int padding = AppUtil.dip2px(context, 32);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(0xFF23303F);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(20);
        text.setText(info(context));
        setContentView(text);
    }

    private static String info(Context context) {
        String version = "";
        try {
            // If the package lookup fails, the version line stays empty and the dialog is still
            // built.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "version: " + version
                + "\nchannel: " + BuildType.TVID + " (" + BuildType.UPDATE_INFO + ")"
                + "\nsite: " + BuildType.SITE_ID
                + "\ntvid: " + AuthSDK.getInstance().getValue("tvid")
                + "\ndeviceId: " + AuthSDK.getInstance().getValue("deviceId")
                + "\nip: " + AppUtil.getIpAddress(context)
                + "\nmodel: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
