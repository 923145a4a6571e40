/*
 * Fills HomeChildrenActivity's view fields from views found by id and clears them on unbind(), in
 * the ButterKnife binding style. The fields match the home screen binding, except that a content
 * recycler view takes the place of the tab bar and view pager.
 */
package com.nornezo.tv.page.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.view.MainTopLayout;
import com.nornezo.tv.page.home.view.TopBar;

public class HomeChildrenActivity_ViewBinding implements Unbinder {
  private HomeChildrenActivity target;

  @UiThread
  public HomeChildrenActivity_ViewBinding(HomeChildrenActivity target) {
    // Looks views up in the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeChildrenActivity_ViewBinding(HomeChildrenActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes these lookups throw, naming the field in the
    // message.
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.topLayout, "field 'mTopLayout'", MainTopLayout.class);
    target.mContentLayout = Utils.findRequiredView(source, R.id.contentLayout, "field 'mContentLayout'");
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'mTopBar'", TopBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.contentRecyclerView, "field 'mRecyclerView'", HomeContentRecyclerView.class);
    target.supernatantImgBg = Utils.findRequiredView(source, R.id.supernatant_img_bg, "field 'supernatantImgBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeChildrenActivity target = this.target;
    // Calling unbind() twice throws. The target is cleared first, which makes the binding
    // single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopLayout = null;
    target.mContentLayout = null;
    target.mTopBar = null;
    target.mRecyclerView = null;
    target.supernatantImgBg = null;
  }
}
