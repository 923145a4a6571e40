/*
 * Binds LVideoActivity's tab bar and pager to their views by id, and clears them again on unbind.
 * The one-argument constructor searches the window's decor view, so the layout must already be
 * set.
 */
package com.nornezo.tv.page.home.lvideo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.CustomArrowScrollViewPager;
import com.nornezo.tv.page.home.tv.FocusKeepRecyclerView;

public class LVideoActivity_ViewBinding implements Unbinder {
  private LVideoActivity target;

  @UiThread
  public LVideoActivity_ViewBinding(LVideoActivity target) {
    // The decor view only holds the tabs and pager after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LVideoActivity_ViewBinding(LVideoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType resolves by id and checks the view's type, naming the field in its
    // error.
    target.mTabBar = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabBar'", FocusKeepRecyclerView.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.mainViewPage, "field 'mViewPage'", CustomArrowScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LVideoActivity target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the activity is no longer held by this
    // binding.
    this.target = null;

    target.mTabBar = null;
    target.mViewPage = null;
  }
}
