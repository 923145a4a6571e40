/*
 * Binds SwitchModelActivity's single mTopLayout field by id, rooted at the window's decor view
 * unless a source view is given, and nulls it on unbind. The target reference is cleared first, so
 * unbinding twice throws IllegalStateException.
 */
package com.nornezo.tv.page.home.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.view.MainTopLayout;

public class SwitchModelActivity_ViewBinding implements Unbinder {
  private SwitchModelActivity target;

  @UiThread
  public SwitchModelActivity_ViewBinding(SwitchModelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwitchModelActivity_ViewBinding(SwitchModelActivity target, View source) {
    this.target = target;

    // Fails with an error naming mTopLayout if the id is absent or the view is not a
    // MainTopLayout.
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'mTopLayout'", MainTopLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchModelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopLayout = null;
  }
}
