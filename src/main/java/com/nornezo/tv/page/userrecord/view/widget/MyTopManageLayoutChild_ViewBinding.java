/*
 * Assigns MyTopManageLayoutChild's three bound view fields by looking up their ids under a source
 * view. unbind clears those fields and the held target, and the next unbind throws.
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

public class MyTopManageLayoutChild_ViewBinding implements Unbinder {
  private MyTopManageLayoutChild target;

  @UiThread
  public MyTopManageLayoutChild_ViewBinding(MyTopManageLayoutChild target) {
    // Uses the widget itself as the source, so the ids are looked up among its own inflated
    // children.
    this(target, target);
  }

  @UiThread
  public MyTopManageLayoutChild_ViewBinding(MyTopManageLayoutChild target, View source) {
    this.target = target;

    target.tvTips1 = Utils.findRequiredViewAsType(source, R.id.tvTips1, "field 'tvTips1'", TextView.class);
    target.tvTips2 = Utils.findRequiredViewAsType(source, R.id.tvTips2, "field 'tvTips2'", TextView.class);
    target.llDel = Utils.findRequiredViewAsType(source, R.id.llDel, "field 'llDel'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTopManageLayoutChild target = this.target;
    // A second unbind fails at this point, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTips1 = null;
    target.tvTips2 = null;
    target.llDel = null;
  }
}
