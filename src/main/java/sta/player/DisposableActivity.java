/*
 * An Activity base that holds a list of tagged Disposable subscriptions. Subclasses or helpers add
 * to the public list while requests run, and onDestroy disposes of every entry still open, then
 * empties the list.
 */
package sta.player;

import android.app.Activity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that keeps the subscriptions of its requests, each under a tag (TaggedObserver), and disposes of
 * those still open when it is destroyed.
 */
public class DisposableActivity extends Activity {
  /**
   * Public and unsynchronized: anything can add entries, and no shown code removes one before
   * onDestroy.
   */
  public final List<Subscription> subscriptions = new ArrayList<>();
  protected boolean isClosing;

  public final class Subscription {
    public final String tag;
    public final Disposable disposable;

    public Subscription(String tag, Disposable disposable) {
      this.tag = tag;
      this.disposable = disposable;
    }
  }

  /**
   * Tolerates null and skips ones already disposed, so entries that finished early are harmless to
   * keep.
   */
  public static void dispose(Disposable disposable) {
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }

  @Override
  protected void onDestroy() {
    // Disposal happens before super.onDestroy, so no stream delivers into the activity after its
    // teardown begins.
    for (Subscription subscription : subscriptions) {
      dispose(subscription.disposable);
    }
    subscriptions.clear();
    super.onDestroy();
  }
}
