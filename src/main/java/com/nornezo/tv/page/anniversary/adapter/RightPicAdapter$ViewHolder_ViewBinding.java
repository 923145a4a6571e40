/*
 * Binds and releases the posterbg and qrcode image fields of a RightPicAdapter view holder: the
 * constructor finds both ImageViews by id in the row passed in, and unbind clears both fields.
 */
package com.nornezo.tv.page.anniversary.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class RightPicAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RightPicAdapter.ViewHolder target;

  @UiThread
  public RightPicAdapter$ViewHolder_ViewBinding(RightPicAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception when the row lacks either id or the view is
    // not an ImageView, so both views must exist in the layout.
    target.posterbg = Utils.findRequiredViewAsType(source, R.id.posterbg, "field 'posterbg'", ImageView.class);
    target.qrcode = Utils.findRequiredViewAsType(source, R.id.qrcode, "field 'qrcode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RightPicAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled on the first call, so a second unbind throws; each binding may be
    // released once only.
    this.target = null;

    target.posterbg = null;
    target.qrcode = null;
  }
}
