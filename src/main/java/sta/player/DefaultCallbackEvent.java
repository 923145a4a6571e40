/*
 * Implements every SDK playback callback as a no-op except onRunningStatus, which logs the status
 * text as a warning, so subclasses such as the play activity's listener override only the events
 * they handle.
 */
package sta.player;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.garretix.sdk.angoo.CallbackEvent;
import com.garretix.sdk.angoo.QCIErr;

import sta.log.Logger;

public class DefaultCallbackEvent implements CallbackEvent {
  @Override
  public void onStartAppResult(QCIErr qcErr, String info) {

  }

  @Override
  public void onAttachResult(QCIErr qcErr, String info) {

  }

  @Override
  public void onDetachResult(QCIErr qcErr, String info) {

  }

  @Override
  public void onCloseResult(QCIErr qcErr, String info) {

  }

  @Override
  public void onRunningStatus(String info) {
    // Status reports arrive as free-form text and are only logged; nothing reacts to them here.
    Logger.warn("QcStatus:" + info);
  }

  @Override
  public void sendClientMsg(Object msgObject) {

  }

  @Override
  public void getView(View view) {

  }

  @Override
  public void loading(RelativeLayout relativeLayout) {

  }

  @Override
  public void onDisconnect(final QCIErr qcErr) {

  }

  @Override
  public void onCrash() {

  }

  @Override
  public void getVideoDelay(long l) {

  }

  @Override
  public void getAudioDelay(long l) {

  }

  @Override
  public void onVideoTouchEvent(MotionEvent motionEvent) {

  }

  @Override
  public void onVideoSizeChanged(int i, int i1) {

  }

  @Override
  public void onQIKeyClick(View view) {

  }
}
