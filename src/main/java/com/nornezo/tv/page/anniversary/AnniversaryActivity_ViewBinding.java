/*
 * Butter Knife binding that fills the activity's recyclerView field from a required view and
 * clears it on unbind.
 */
package com.nornezo.tv.page.anniversary;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.recyclerview.FocusStableRecyclerView;

public class AnniversaryActivity_ViewBinding implements Unbinder {
  private AnniversaryActivity target;

  @UiThread
  public AnniversaryActivity_ViewBinding(AnniversaryActivity target) {
    // The window's decor view is the search root for the activity's own views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnniversaryActivity_ViewBinding(AnniversaryActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field \'recyclerView\'", FocusStableRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnniversaryActivity target = this.target;
    // A second unbind throws, because target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
