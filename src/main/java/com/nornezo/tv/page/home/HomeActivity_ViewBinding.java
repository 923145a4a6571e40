/*
 * Fills HomeActivity's view fields by looking up views by id in a root view, and nulls them again
 * on unbind(), in the ButterKnife binding style. The binding holds the activity only until
 * unbind() is called. unbind() may be called only once.
 */
package com.nornezo.tv.page.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.CustomArrowScrollViewPager;
import com.nornezo.tv.lib.tabbar.TVTabLayout;
import com.nornezo.tv.page.home.view.MainTopLayout;
import com.nornezo.tv.page.home.view.TopBar;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // When no root is given, views are looked up in the activity window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the id is missing from the
    // layout or the view has the wrong type, so the layout must contain all six ids.
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'mTopLayout'", MainTopLayout.class);
    target.mContentLayout = Utils.findRequiredView(source, R.id.contentLayout, "field 'mContentLayout'");
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", TopBar.class);
    target.mTabBar = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabBar'", TVTabLayout.class);
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.mainViewPage, "field 'mViewPage'", CustomArrowScrollViewPager.class);
    target.supernatantImgBg = Utils.findRequiredView(source, R.id.supernatant_img_bg, "field 'supernatantImgBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind() throws. The target reference is cleared before the fields are nulled, so
    // this binding cannot clear the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopLayout = null;
    target.mContentLayout = null;
    target.mTopBar = null;
    target.mTabBar = null;
    target.mViewPage = null;
    target.supernatantImgBg = null;
  }
}
