/*
 * Base activity for a playback session. Subclasses call startPlayback, which reads the launch
 * Intent, looks up the named app's player and either starts an app (normal or try mode) or
 * attaches to an existing session (resume). The inner listener hands the video layout to the
 * subclass, fits it to the video's aspect and finishes the activity on close, detach, disconnect
 * or crash. Any onStop not caused by its own forced rotation releases the SDK.
 */
package sta.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.garretix.sdk.angoo.CallbackEvent;
import com.garretix.sdk.angoo.QCIDefinition;
import com.garretix.sdk.angoo.QCIErr;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import sta.log.Logger;
import io.reactivex.schedulers.Schedulers;

public class QcPlayActivity extends DisposableActivity {
  /**
   * Passed directly for normal and try starts; the resume path wraps it so events are posted
   * through a Handler.
   */
  protected              CallbackEvent callback         = new PlayerEventListener();
  protected              QcPlayer      player;
  /**
   * Set when the listener forces landscape, so the next onStop skips closing playback and clears
   * the flag.
   */
  private                boolean       screenChanged    = false;
  protected              boolean       audioDisable     = false;
  protected              String        startMode        = "";
  protected              String        packName         = "";
  protected              String        appName          = "";
  protected              String        comment          = "";
  protected              String        deviceId         = "";
  protected              String        session          = "";
  protected              boolean       timing           = false;
  protected              int           qout_limit       = 0;
  protected              boolean       canExit          = true;
  protected              QCIDefinition quality          = QCIDefinition.QCIDefinition_High;
  protected              long          timer_start      = 0;
  protected              RelativeLayout mediaLayout = null;
  // Activity @{

  protected void onCreate(Bundle savedInstanceState) {
    isClosing = false;
    super.onCreate(savedInstanceState);
    // An empty name resolves to the registry's "default" app, so every play activity marks that
    // same record active.
    QcAppRegistry.getInstance().getApp("").setActive(true);
  }

  protected void onDestroy() {
    super.onDestroy();

    QcAppRegistry.getInstance().getApp("").setActive(false);
  }

  @Override
  protected void onStop() {
    super.onStop();

    // Any stop not caused by the forced rotation ends the session: the SDK is released and the
    // activity finishes.
    if (screenChanged == false) {
      Logger.info("play activty. on stop. close ");
      closePlayback();
    } else {
      Logger.debug("play activty. on stop. screen changed %s---%d", this.toString(), this.hashCode());
      screenChanged = false;
    }
  }


  // Activity @}


  protected final void closePlayback() { // close
    Logger.warn("qc-play  close");
    // player is assigned in startPlayback, so this needs startPlayback to have run first.
    player.sdk.release();
    finish();
  }

  protected void onVideoLayoutReady(RelativeLayout layout) {

  }

  protected void onVideoTouched() {

  }

  protected void onPlayError(QCIErr err) {

  }

  protected void startPlayTimer() {
    timer_start = System.currentTimeMillis();
    timing = true;

    // Emits a rising count every second after a one-second delay, on the computation scheduler.
    // The tagged observer registers its Disposable with this activity under "qc_play_timer". An
    // interval never completes, so the tag cleanup in onComplete never runs for it.
    Observable<Long> o = Observable.interval(1, 1, TimeUnit.SECONDS, Schedulers.computation());
    TaggedObserver observer = new TaggedObserver<Long>(this, "qc_play_timer") {
      @Override
      public void onNext(Long aLong) {

      }
    };
    o.subscribe(observer);
  }

  protected final void attachVideoLayout(RelativeLayout layout) {
    mediaLayout = layout;
    onVideoLayoutReady(layout);
  }

  protected final void startPlayback() {
    Intent intent = this.getIntent();
    // StartMode must be present, since startMode is dereferenced below; other missing string
    // extras are simply null.
    startMode = intent.getStringExtra("StartMode");
    deviceId = intent.getStringExtra("DeviceId");
    session = intent.getStringExtra("Session");
    packName = intent.getStringExtra("PackName");
    appName = intent.getStringExtra("AppName");
    canExit = intent.getBooleanExtra("CanHangup", true);
    qout_limit = intent.getIntExtra("MaxPlayTime", 0);
    // QcName selects the registry entry and shadows the appName field, which keeps the AppName
    // extra.
    String appName = intent.getStringExtra("QcName");
    player = QcAppRegistry.getInstance().getApp(appName).getPlayer();

    if (startMode.equals("normal")) {
      Logger.info("qc-play. play.  device:%s   pack:%s", deviceId, packName);
      player.startPlayback(packName, quality, deviceId, false, audioDisable, "", this, callback);
    } else if (startMode.equals("resume")) {
      Logger.info("qc-play.  attch.  device:%s   session:%s", deviceId, session);
      // attachApp is called on the SDK directly, bypassing QcPlayer.startPlayback and its
      // empty-key check, so the check is repeated here.
      if (com.blankj.utilcode.util.StringUtils.isEmpty(player.appKey)) {
        Logger.error("qc-player attach fail. app key is empty");
        return;
      }
      player.sdk.attachApp(deviceId, session, quality, "", audioDisable, this, new MainThreadCallbackEvent(callback));
    } else if (startMode.equals("try")) {
      Logger.info("qc-play. try play.  device:%s  pack:%s", deviceId, packName);
      player.startPlayback(packName, quality, deviceId, true, audioDisable, "", this, callback);
    } else {
      Logger.warn("play activity. unknown start mode:%s", startMode);
    }
  }

  protected final class PlayerEventListener extends DefaultCallbackEvent {

    @Override
    public void onStartAppResult(QCIErr qcErr, String info) {
      Logger.info("qc-play.  onStartComplete. device:%s  pack:%s result:%s, s:%s", deviceId, packName, qcErr.toString(), info);
      if (qcErr != QCIErr.QCIErr_START_APP_SUCCESS) {
        onPlayError(qcErr);
      }
    }

    @Override
    public void onAttachResult(QCIErr qcErr, String info) {
      Logger.info("qc-play.  onAttachComplete. device:%s  session:%s result:%s", deviceId, session, qcErr.toString());
      if (qcErr != QCIErr.QCIErr_RESUME_SUCCESS) {
        onPlayError(qcErr);
      }
    }

    @Override
    public void onCloseResult(QCIErr qcErr, String info) {
      Logger.info("on qc close result  %s  %s", qcErr.toString(), info);
      // finish is skipped once the activity is destroyed, and any exception from the check or from
      // finish is ignored.
      try {
        if (!QcPlayActivity.super.isDestroyed()) {
          finish();
        }
      } catch (Exception e) {

      }

    }

    @Override
    public void onDetachResult(QCIErr qcErr, String info) {
      Logger.info("on qc detach result  %s  %s", qcErr.toString(), info);
      try {
        if (!QcPlayActivity.super.isDestroyed()) {
          finish();
        }
      } catch (Exception e) {

      }
    }

    @Override
    public void onDisconnect(final QCIErr qcErr) {
      finish();
    }

    @Override
    public void loading(RelativeLayout relativeLayout) {
      super.loading(relativeLayout);
      // Stores the container in mediaLayout, which onVideoSizeChanged later resizes, and then
      // notifies the subclass hook.
      attachVideoLayout(relativeLayout);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
      int screenWidth = ScreenUtils.getScreenWidth();
      int screenHeight = ScreenUtils.getScreenHeight();

      Logger.info("check screen. video:(%d/%d)  screen:(%d/%d)", width, height, screenWidth, screenHeight);

      // mediaLayout must already be set by loading, and its layout params must be margin params
      // for this cast.
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mediaLayout.getLayoutParams();
      // Example: a 1280x720 video on a 1080x1920 portrait screen requests landscape and sets the
      // width to 1080, the width read before rotation. A 720x1280 video on that screen gets 1920 *
      // (720/1280) = 1080 and is centered horizontally.
      if (width > height) { // landscape
        if (screenWidth < screenHeight) {
          ScreenUtils.setLandscape(QcPlayActivity.this);
          screenChanged = true;
          Logger.warn("check screen. set landscape");
        }
        params.width = screenWidth;
      } else {
        params.width = (int) (screenHeight * ((float) width / (float) height));
        mediaLayout.setGravity(Gravity.CENTER_HORIZONTAL);
      }

      mediaLayout.setLayoutParams(params);
    }

    @Override
    public void getView(View view) {
      startPlayTimer();
    }

    @Override
    public void onCrash() {
      closePlayback();
    }

    @Override
    public void onVideoTouchEvent(MotionEvent motionEvent) {
      onVideoTouched();
    }

  }
}
