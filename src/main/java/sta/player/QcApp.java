/*
 * Per-name app record holding SDK keys and activity state, with a lazily created player and
 * target.
 */
package sta.player;

public final class QcApp {
  public boolean active;
  public long activeSince;
  public String name;
  public String secretKey;
  public String appKey;
  public String resolvedName;
  private PlayerTarget target;
  private QcPlayer player;

  public QcApp(String name) {
    this.active = false;
    this.activeSince = 0;
    this.name = "";
    this.secretKey = "";
    this.appKey = "";
    this.resolvedName = "";
    this.name = name;
  }

  public final QcPlayer getPlayer() {
    if (player == null) {
      player = new QcPlayer();
      // appKey is copied only when the player is first created; changing appKey afterwards leaves
      // an existing player's key as it was.
      player.appKey = appKey;
    }
    return player;
  }

  public final void setActive(boolean active) {
    this.active = active;
    if (active) {
      // The timestamp is in Unix seconds; deactivating keeps the last value.
      activeSince = System.currentTimeMillis() / 1000;
    }
  }

  public final PlayerTarget getTarget() {
    if (target == null) {
      target = new PlayerTarget(name);
    }
    return target;
  }
}
