/*
 * Binds the four MorphingButton fields of ActivityWatchTV1 to views in its window and clears them
 * again on unbind. The one-argument constructor looks the views up in the window's decor view, so
 * the activity's content view must already be set. Each lookup throws if the id is missing or the
 * view has another type, and unbind works only once, throwing on a second call.
 */
package com.nornezo.tv.page.detail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.widget.MorphingButton;

public class ActivityWatchTV1_ViewBinding implements Unbinder {
  private ActivityWatchTV1 target;

  @UiThread
  public ActivityWatchTV1_ViewBinding(ActivityWatchTV1 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityWatchTV1_ViewBinding(ActivityWatchTV1 target, View source) {
    this.target = target;

    target.home = Utils.findRequiredViewAsType(source, R.id.detail_home, "field 'home'", MorphingButton.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.detail_search, "field 'search'", MorphingButton.class);
    target.histroy = Utils.findRequiredViewAsType(source, R.id.detail_history, "field 'histroy'", MorphingButton.class);
    target.buyVip = Utils.findRequiredViewAsType(source, R.id.detail_vip, "field 'buyVip'", MorphingButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityWatchTV1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.home = null;
    target.search = null;
    target.histroy = null;
    target.buyVip = null;
  }
}
