/*
 * Pairs a QcApp name with the play activity class to launch for it.
 */
package sta.player;

public final class PlayerTarget {
  public String                          qcName;
  public Class<? extends QcPlayActivity> activityClass;

  PlayerTarget(String qcName) {
    this.qcName = qcName;
  }
}
