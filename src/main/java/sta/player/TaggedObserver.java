/*
 * Base RxJava observer that, when given a host activity, records each Disposable in that
 * activity's subscriptions under a tag. On completion it disposes and removes every entry with the
 * same tag. The host is held weakly so a pending stream does not keep the activity alive, and
 * errors are only logged.
 */
package sta.player;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import app.network.DebugUtils;
import sta.log.Logger;

public abstract class TaggedObserver<T> implements Observer<T> {
  private WeakReference<DisposableActivity> host;
  private String tag;

  public TaggedObserver() {
    host = null;
    tag = getClass().getName() + String.valueOf(hashCode());
  }

  public TaggedObserver(DisposableActivity host, String tag) {
    if (host != null) {
      this.host = new WeakReference<DisposableActivity>(host);
    }
    this.tag = tag;
  }

  @Override
  public void onSubscribe(Disposable d) {
    if (host != null) {
      DisposableActivity activity = host.get();
      if (activity != null) {
        activity.subscriptions.add(activity.new Subscription(tag, d));
      }
    }
  }

  @Override
  public void onError(Throwable e) {
    Logger.error(tag + DebugUtils.getStackTraceString(e));
  }

  @Override
  public void onComplete() {
    if (host == null) {
      return;
    }

    DisposableActivity activity = host.get();
    if (activity == null) {
      return;
    }
    if (TextUtils.isEmpty(tag)) {
      return;
    }

    // Walking backward keeps the indexes valid while removing; with two matching entries at 0 and
    // 1, index 1 is removed first, then 0.
    for (int i = activity.subscriptions.size() - 1; i >= 0; i--) {
      DisposableActivity.Subscription sub = activity.subscriptions.get(i);
      if (sub.tag.equals(tag)) {
        DisposableActivity.dispose(sub.disposable);
        activity.subscriptions.remove(i);
      }
    }
  }
}
