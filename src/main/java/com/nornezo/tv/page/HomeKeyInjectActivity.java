/*
 * Watches key events for the home key and, on its release, opens the home page that matches the
 * saved user mode, then lets normal dispatch continue. goBackHome maps user_mode 1 to HomeKids, 2
 * to HomeElder and any other value to Home, and starts that route through IntentMap with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.nornezo.tv.page;

import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.w.router.compat.IntentMap;

import sta.util.PreferenceHelper;

/*
 * @desc Activity 基类, 在Activity的dispatchKeyEvent中插入HomeKey监听
 * */
public class HomeKeyInjectActivity extends FragmentActivity {

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int code = event.getKeyCode();
        // ACTION_UP with repeat count 0 fires once per press; the down event and a held key's
        // repeats are skipped.
        if (KeyEvent.KEYCODE_HOME == code && KeyEvent.ACTION_UP == event.getAction() && event.getRepeatCount() == 0) {
            goBackHome();
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean canProcessHome() {
        String deviceName = Build.MODEL;
        return "IPBS9505".equals(deviceName);
    }

    private void goBackHome() {
        int userMode = PreferenceHelper.getInt(this, null, "user_mode");
        String pageName = "Home";
        if (userMode == 1) {
            pageName = "HomeKids";
        } else if (userMode == 2) {
            pageName = "HomeElder";
        }
        Intent intent = new Intent();
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        IntentMap.startIntent(this, intent, pageName, "");
    }

}
