/*
 * Assigns LoginOutDialog's avatar, username and both button fields from a source view by id, and
 * nulls them on unbind. No click listeners are bound here, so nothing needs detaching. The
 * one-argument constructor uses the dialog window's decor view as source.
 */
package com.nornezo.tv.page.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class LoginOutDialog_ViewBinding implements Unbinder {
  private LoginOutDialog target;

  @UiThread
  public LoginOutDialog_ViewBinding(LoginOutDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginOutDialog_ViewBinding(LoginOutDialog target, View source) {
    this.target = target;

    target.ic_head = Utils.findRequiredViewAsType(source, R.id.ic_head, "field 'ic_head'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    // The button fields are public in the dialog but are filled here the same way as the
    // package-private ones; a missing id or wrong type throws.
    target.btnLoginRemain = Utils.findRequiredViewAsType(source, R.id.btnLoginRemain, "field 'btnLoginRemain'", TextView.class);
    target.btnLoginOut = Utils.findRequiredViewAsType(source, R.id.btnLoginOut, "field 'btnLoginOut'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginOutDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ic_head = null;
    target.username = null;
    target.btnLoginRemain = null;
    target.btnLoginOut = null;
  }
}
