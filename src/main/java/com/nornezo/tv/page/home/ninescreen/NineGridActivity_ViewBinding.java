/*
 * Fills NineGridActivity's two bound view fields from a source view, the window's decor view by
 * default, and clears them again on unbind. The target reference is nulled during unbind, so a
 * second call throws.
 */
package com.nornezo.tv.page.home.ninescreen;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class NineGridActivity_ViewBinding implements Unbinder {
  private NineGridActivity target;

  @UiThread
  public NineGridActivity_ViewBinding(NineGridActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NineGridActivity_ViewBinding(NineGridActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the layout, naming the field in the message.
    target.playerView = Utils.findRequiredView(source, R.id.playerView, "field 'playerView'");
    target.ninegridview = Utils.findRequiredViewAsType(source, R.id.ninegridview, "field 'ninegridview'", NineGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NineGridActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.playerView = null;
    target.ninegridview = null;
  }
}
