/*
 * Binds and unbinds the ItemView field of a Page16Adapter holder. The constructor looks up the
 * view and sets the field, and unbind clears both the field and this binding's reference to the
 * holder.
 */
package com.nornezo.tv.page.anniversary.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.anniversary.widget.ItemView;

/**
 * Fills the holder's mItemView field from the inflated item layout.
 */
public class Page16Adapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. It becomes null after unbind, and that is what marks this binding as
   * spent.
   */
  private Page16Adapter.ViewHolder target;

  @UiThread
  public Page16Adapter$ViewHolder_ViewBinding(Page16Adapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the layout has no R.id.itemView or that view is not an ItemView.
    target.mItemView = Utils.findRequiredViewAsType(source, R.id.itemView, "field 'mItemView'", ItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Page16Adapter.ViewHolder target = this.target;
    // Clearing target first makes a second unbind fail instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the holder's reference to the view, so the unbound holder no longer keeps it.
    target.mItemView = null;
  }
}
