/*
 * Assigns MyTopManageLayout's four bound view fields, including tvDel, which the child variant
 * lacks, by looking up each id under a source view. unbind clears them along with the held target,
 * and any later unbind throws.
 */
package com.nornezo.tv.page.userrecord.view.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class MyTopManageLayout_ViewBinding implements Unbinder {
  private MyTopManageLayout target;

  @UiThread
  public MyTopManageLayout_ViewBinding(MyTopManageLayout target) {
    // Uses the widget as its own source, so lookups search its inflated children.
    this(target, target);
  }

  @UiThread
  public MyTopManageLayout_ViewBinding(MyTopManageLayout target, View source) {
    this.target = target;

    target.tvTips1 = Utils.findRequiredViewAsType(source, R.id.tvTips1, "field 'tvTips1'", TextView.class);
    target.tvTips2 = Utils.findRequiredViewAsType(source, R.id.tvTips2, "field 'tvTips2'", TextView.class);
    target.tvDel = Utils.findRequiredViewAsType(source, R.id.tvDel, "field 'tvDel'", TextView.class);
    target.llDel = Utils.findRequiredViewAsType(source, R.id.llDel, "field 'llDel'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTopManageLayout target = this.target;
    // target is null after the first unbind, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTips1 = null;
    target.tvTips2 = null;
    target.tvDel = null;
    target.llDel = null;
  }
}
