/*
 * Binds and releases the single ItemView field of a Grid3155Adapter view holder: the constructor
 * finds the view by id in the row passed in and stores it on the holder, and unbind clears that
 * field again.
 */
package com.nornezo.tv.page.anniversary.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.anniversary.widget.ItemView;

public class Grid3155Adapter$ViewHolder_ViewBinding implements Unbinder {
  private Grid3155Adapter.ViewHolder target;

  @UiThread
  public Grid3155Adapter$ViewHolder_ViewBinding(Grid3155Adapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception when the row has no view with this id or it
    // is not an ItemView, so a wrong layout breaks at holder creation.
    target.itemView = Utils.findRequiredViewAsType(source, R.id.itemView, "field 'itemView'", ItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Grid3155Adapter.ViewHolder target = this.target;
    // The target is nulled on the first call, so a second unbind throws; each binding may be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemView = null;
  }
}
