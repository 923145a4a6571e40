/*
 * Fills and clears BaseKidsActivity's annotated view fields by id. The one-argument constructor
 * searches the window's decor view. The two-argument one looks up each id in source, checks its
 * type and assigns it to the target, using the quoted field name in the error if a view is missing
 * or of the wrong type. unbind nulls the target reference and every field.
 */
package com.nornezo.tv.page.userrecord.view.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;
import com.nornezo.tv.page.userrecord.view.widget.MyTopManageLayout;

public class BaseKidsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a second unbind throws.
   */
  private BaseKidsActivity target;

  @UiThread
  public BaseKidsActivity_ViewBinding(BaseKidsActivity target) {
    // Searches the whole window, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseKidsActivity_ViewBinding(BaseKidsActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    target.tvNoTips = Utils.findRequiredViewAsType(source, R.id.tvNoTips, "field 'tvNoTips'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recy_his, "field 'recyclerView'", MainRecyclerView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tvTopTitle, "field 'tvTopTitle'", TextView.class);
    target.tvTopNum = Utils.findRequiredViewAsType(source, R.id.tvTopNum, "field 'tvTopNum'", TextView.class);
    target.tvTopManage = Utils.findRequiredViewAsType(source, R.id.tvTopManage, "field 'tvTopManage'", MyTopManageLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseKidsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so a repeated call fails on the check
    // above rather than clearing again.
    this.target = null;

    target.rootView = null;
    target.tvNoTips = null;
    target.recyclerView = null;
    target.tvTopTitle = null;
    target.tvTopNum = null;
    target.tvTopManage = null;
  }
}
