/*
 * Fills ChildrenLockDialog's annotated view fields from its layout and clears them on unbind.
 * ChildrenLockDialog.onCreate reaches this through ButterKnife.bind right after setContentView, so
 * the lookups see dialog_children_lock. The four option views bound here are the ones the dialog
 * then collects into its selection list in A to D order. Each lookup is required and fails if an
 * id is missing or has a different view type.
 */
package com.nornezo.tv.page.home.child.childrenlockandalarm;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class ChildrenLockDialog_ViewBinding implements Unbinder {
  private ChildrenLockDialog target;

  @UiThread
  public ChildrenLockDialog_ViewBinding(ChildrenLockDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChildrenLockDialog_ViewBinding(ChildrenLockDialog target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.tvOperation = Utils.findRequiredViewAsType(source, R.id.tv_operation, "field 'tvOperation'", TextView.class);
    // The answer field must be an EditText, matching the type the dialog declares.
    target.etOperationResult = Utils.findRequiredViewAsType(source, R.id.et_operation_result, "field 'etOperationResult'", EditText.class);
    target.llOperation = Utils.findRequiredViewAsType(source, R.id.ll_operation, "field 'llOperation'", LinearLayout.class);
    target.tvSelectionA = Utils.findRequiredViewAsType(source, R.id.tv_selection_A, "field 'tvSelectionA'", TextView.class);
    target.tvSelectionB = Utils.findRequiredViewAsType(source, R.id.tv_selection_B, "field 'tvSelectionB'", TextView.class);
    target.tvSelectionC = Utils.findRequiredViewAsType(source, R.id.tv_selection_C, "field 'tvSelectionC'", TextView.class);
    target.tvSelectionD = Utils.findRequiredViewAsType(source, R.id.tv_selection_D, "field 'tvSelectionD'", TextView.class);
    target.llSelections = Utils.findRequiredViewAsType(source, R.id.ll_selections, "field 'llSelections'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildrenLockDialog target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;
    target.tvOperation = null;
    target.etOperationResult = null;
    target.llOperation = null;
    target.tvSelectionA = null;
    target.tvSelectionB = null;
    target.tvSelectionC = null;
    target.tvSelectionD = null;
    target.llSelections = null;
  }
}
