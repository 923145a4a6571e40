/*
 * Discards every send-message response code; the stored player is not used by onResponse.
 */
package sta.player;

import com.garretix.sdk.angoo.SendMsgCallback;

public final class NoopSendMsgCallback implements SendMsgCallback {
  final QcPlayer player;

  public NoopSendMsgCallback(QcPlayer player) {
    this.player = player;
  }

  @Override
  public void onResponse(int i) {

  }
}
