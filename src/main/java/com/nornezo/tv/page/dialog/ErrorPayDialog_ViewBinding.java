/*
 * Binds ErrorPayDialog's title, message and exit views by id and routes exit clicks to
 * onViewClicked through a debouncing listener. The exit view is kept in its own field so unbind
 * can detach the click listener after clearing the dialog's fields.
 */
package com.nornezo.tv.page.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class ErrorPayDialog_ViewBinding implements Unbinder {
  private ErrorPayDialog target;

  private View mExitView;

  @UiThread
  public ErrorPayDialog_ViewBinding(ErrorPayDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ErrorPayDialog_ViewBinding(final ErrorPayDialog target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mMsg = Utils.findRequiredViewAsType(source, R.id.msg, "field 'mMsg'", TextView.class);
    // The exit view is looked up once and used both for the field, via a checked cast to TextView,
    // and for the click listener.
    view = Utils.findRequiredView(source, R.id.exit, "field 'mExit' and method 'onViewClicked'");
    target.mExit = Utils.castView(view, R.id.exit, "field 'mExit'", TextView.class);
    mExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorPayDialog target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mMsg = null;
    target.mExit = null;

    mExitView.setOnClickListener(null);
    mExitView = null;
  }
}
