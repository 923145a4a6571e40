/*
 * Thin launcher over the SDK's AppManager singleton that refuses to start an app while appKey is
 * null or empty.
 */
package sta.player;

import android.app.Activity;

import com.garretix.sdk.angoo.CallbackEvent;
import com.garretix.sdk.angoo.QCIDefinition;

import sta.log.Logger;

public final class QcPlayer {
  public com.garretix.sdk.angoo.AppManager sdk = com.garretix.sdk.angoo.AppManager.getInstance();
  public String     appKey;

  public QcPlayer() {
  }

  public final boolean startPlayback(String packName, QCIDefinition quality, String deviceId, boolean isPreview, boolean audioDisable, String pairToken, Activity activity, CallbackEvent cb) {
    if (com.blankj.utilcode.util.StringUtils.isEmpty(appKey)) {
      Logger.error("qc-player error. app key is empty");
      return false;
    }

    // A true return only means startApp was called; it says nothing about whether the app actually
    // started.
    sdk.startApp(false, packName, null, quality, deviceId, false, isPreview, audioDisable, pairToken, activity, cb);
    return true;
  }
}
