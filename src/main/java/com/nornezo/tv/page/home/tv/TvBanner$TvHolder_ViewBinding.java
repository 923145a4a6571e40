/*
 * Binds a TvBanner.TvHolder's column_text field to the TextView with id column_text in the item
 * view, and nulls it on unbind. The lookup fails at construction if the view is missing or has
 * another type, and a second unbind throws.
 */
package com.nornezo.tv.page.home.tv;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class TvBanner$TvHolder_ViewBinding implements Unbinder {
  private TvBanner.TvHolder target;

  @UiThread
  public TvBanner$TvHolder_ViewBinding(TvBanner.TvHolder target, View source) {
    this.target = target;

    target.column_text = Utils.findRequiredViewAsType(source, R.id.column_text, "field 'column_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TvBanner.TvHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.column_text = null;
  }
}
