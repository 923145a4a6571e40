/*
 * Connects ChildrenAlarmRemindingDialog to its layout. The constructors look up the message text,
 * the rest and continue options and two containers by resource id, then store them in the dialog's
 * fields; unbind later sets those fields back to null. Construction must happen after the dialog's
 * content view is set. Every lookup is required and fails if a view is absent or has another type.
 */
package com.nornezo.tv.page.home.child.childrenlockandalarm;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class ChildrenAlarmRemindingDialog_ViewBinding implements Unbinder {
  private ChildrenAlarmRemindingDialog target;

  @UiThread
  public ChildrenAlarmRemindingDialog_ViewBinding(ChildrenAlarmRemindingDialog target) {
    // Uses the dialog window's decor view as the search root, so the window and its content must
    // already exist.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChildrenAlarmRemindingDialog_ViewBinding(ChildrenAlarmRemindingDialog target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.tvRest = Utils.findRequiredViewAsType(source, R.id.tv_rest, "field 'tvRest'", TextView.class);
    target.tvContinue = Utils.findRequiredViewAsType(source, R.id.tv_continue, "field 'tvContinue'", TextView.class);
    target.llSelections = Utils.findRequiredViewAsType(source, R.id.ll_selections, "field 'llSelections'", LinearLayout.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildrenAlarmRemindingDialog target = this.target;
    // A second unbind throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.tvRest = null;
    target.tvContinue = null;
    target.llSelections = null;
    target.llRoot = null;
  }
}
