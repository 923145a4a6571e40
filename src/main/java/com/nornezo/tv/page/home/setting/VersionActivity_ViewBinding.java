/*
 * Binds VersionActivity's three text views by id, rooted at the window's decor view unless a
 * source view is passed, and nulls them on unbind. unbind clears its own target reference before
 * the fields, so it works only once and a second call throws IllegalStateException.
 */
package com.nornezo.tv.page.home.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class VersionActivity_ViewBinding implements Unbinder {
  private VersionActivity target;

  @UiThread
  public VersionActivity_ViewBinding(VersionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VersionActivity_ViewBinding(VersionActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field if the id is missing from the
    // layout or the view is not a TextView.
    target.versionTitle = Utils.findRequiredViewAsType(source, R.id.version_title, "field 'versionTitle'", TextView.class);
    target.versionContent = Utils.findRequiredViewAsType(source, R.id.version_content, "field 'versionContent'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionTitle = null;
    target.versionContent = null;
    target.tvId = null;
  }
}
