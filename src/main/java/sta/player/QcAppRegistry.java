/*
 * Process-wide singleton that maps app names to QcApp records, creating each record on first
 * request and returning the same object afterwards.
 */
package sta.player;

import java.util.HashMap;

public final class QcAppRegistry {
  private static QcAppRegistry          instance = new QcAppRegistry();
  private        HashMap<String, QcApp> apps     = new HashMap<>();

  private QcAppRegistry() {
  }

  public static QcAppRegistry getInstance() {
    return instance;
  }

  public final QcApp getApp(String name) {
    if (com.blankj.utilcode.util.StringUtils.isEmpty(name)) {
      // Null or empty names share the "default" entry.
      name = "default";
    }

    QcApp app = apps.get(name);
    if (app == null) {
      app = new QcApp(name);
      apps.put(name, app);
    }

    return app;
  }
}
