/*
 * Fills the CustomAlertDialog's view fields by id from a source view and clears them again on
 * unbind. The single-argument constructor uses the dialog's window decor view as the source, so
 * the window content must already be set.
 */
package com.nornezo.tv.page.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class CustomAlertDialog_ViewBinding implements Unbinder {
  private CustomAlertDialog target;

  @UiThread
  public CustomAlertDialog_ViewBinding(CustomAlertDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomAlertDialog_ViewBinding(CustomAlertDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the requested
    // type; the quoted name only appears in that error message.
    target.mMsg = Utils.findRequiredViewAsType(source, R.id.update_msg, "field 'mMsg'", TextView.class);
    target.update_no = Utils.findRequiredViewAsType(source, R.id.update_no, "field 'update_no'", TextView.class);
    target.update_yes = Utils.findRequiredViewAsType(source, R.id.update_yes, "field 'update_yes'", TextView.class);
    target.dummy = Utils.findRequiredView(source, R.id.dummy, "field 'dummy'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomAlertDialog target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMsg = null;
    target.update_no = null;
    target.update_yes = null;
    target.dummy = null;
  }
}
