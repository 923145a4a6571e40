/*
 * Binds the ErrorDialog's title and exit views by id and wires the exit click to onViewClicked;
 * unbind clears those fields and removes the click listener. The single-argument constructor reads
 * from the dialog window's decor view, so content must already be set.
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

public class ErrorDialog_ViewBinding implements Unbinder {
  private ErrorDialog target;

  private View exitView;

  @UiThread
  public ErrorDialog_ViewBinding(ErrorDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ErrorDialog_ViewBinding(final ErrorDialog target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.exit, "field 'exit' and method 'onViewClicked'");
    target.exit = Utils.castView(view, R.id.exit, "field 'exit'", TextView.class);
    exitView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a burst of presses leads to one onViewClicked.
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
    ErrorDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.exit = null;

    exitView.setOnClickListener(null);
    exitView = null;
  }
}
