/*
 * Binds the view fields of a UserRecordActivity to views found by resource id under a source view,
 * and clears them again in unbind. The one-argument constructor searches the window's decor view,
 * so it has to run after the activity has set its content view. Each binding object can be unbound
 * only once.
 */
package com.nornezo.tv.page.userrecord.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.userrecord.view.widget.MyTopManageLayout;

public class UserRecordActivity_ViewBinding implements Unbinder {
  private UserRecordActivity target;

  @UiThread
  public UserRecordActivity_ViewBinding(UserRecordActivity target) {
    // Delegates with the decor view as the search root, so every id below is looked up across the
    // activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserRecordActivity_ViewBinding(UserRecordActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found or the view is not of the given class, and the
    // quoted field name appears in that error.
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.leftTab = Utils.findRequiredViewAsType(source, R.id.leftTab, "field 'leftTab'", RelativeLayout.class);
    // The field name flRight and the layout id my_frag_wrapper_fraLay differ, so renaming one does
    // not track the other.
    target.flRight = Utils.findRequiredViewAsType(source, R.id.my_frag_wrapper_fraLay, "field 'flRight'", FrameLayout.class);
    target.mHisTextView = Utils.findRequiredViewAsType(source, R.id.tvHistory, "field 'mHisTextView'", TextView.class);
    target.mFavTextView = Utils.findRequiredViewAsType(source, R.id.tvFavorite, "field 'mFavTextView'", TextView.class);
    target.mOrderProgram = Utils.findRequiredViewAsType(source, R.id.tvOrderProgram, "field 'mOrderProgram'", TextView.class);
    target.mOrderStar = Utils.findRequiredViewAsType(source, R.id.tvOrderStar, "field 'mOrderStar'", TextView.class);
    target.tvTopManage = Utils.findRequiredViewAsType(source, R.id.tvTopManage, "field 'tvTopManage'", MyTopManageLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared, so a
    // second unbind sees null and throws instead of clearing twice.
    UserRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, every bound field on the activity is null, so any later code that touches them
    // must check for null.
    target.llSearch = null;
    target.ll_bottom = null;
    target.leftTab = null;
    target.flRight = null;
    target.mHisTextView = null;
    target.mFavTextView = null;
    target.mOrderProgram = null;
    target.mOrderStar = null;
    target.tvTopManage = null;
  }
}
