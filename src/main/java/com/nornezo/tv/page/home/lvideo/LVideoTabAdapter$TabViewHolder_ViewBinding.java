/*
 * Binds the tab holder's mTextView to R.id.tab_text and clears it on unbind.
 */
package com.nornezo.tv.page.home.lvideo;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class LVideoTabAdapter$TabViewHolder_ViewBinding implements Unbinder {
  private LVideoTabAdapter.TabViewHolder target;

  @UiThread
  public LVideoTabAdapter$TabViewHolder_ViewBinding(LVideoTabAdapter.TabViewHolder target, View source) {
    this.target = target;

    // The lookup throws if tab_text is missing from the item layout.
    target.mTextView =
        Utils.findRequiredViewAsType(source, R.id.tab_text, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LVideoTabAdapter.TabViewHolder target = this.target;
    // target is nulled after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
