/*
 * Binds and releases the one card view of an LVideoFragment.ViewHolder: the constructor finds
 * R.id.standrand_item in the item view and stores it in mCardView1, and unbind clears that field
 * again.
 */
package com.nornezo.tv.page.home.lvideo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.anniversary.widget.ItemView;

public class LVideoFragment$ViewHolder_ViewBinding implements Unbinder {
  private LVideoFragment.ViewHolder target;

  @UiThread
  public LVideoFragment$ViewHolder_ViewBinding(LVideoFragment.ViewHolder target, View source) {
    this.target = target;

    target.mCardView1 = Utils.findRequiredViewAsType(source, R.id.standrand_item, "field 'mCardView1'", ItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LVideoFragment.ViewHolder target = this.target;
    // The first unbind sets target to null, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardView1 = null;
  }
}
