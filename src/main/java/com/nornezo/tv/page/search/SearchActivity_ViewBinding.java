/*
 * Binds SearchActivity's two view fields to views found by id, and clears them again. The
 * one-argument constructor searches the activity's decor view, and findRequiredViewAsType fails if
 * a view is missing or of another type. unbind nulls both fields and throws if called a second
 * time.
 */
package com.nornezo.tv.page.search;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.search.view.CollapseLinearLayout;
import com.nornezo.tv.page.search.view.SearchLeftLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootLayout'", CollapseLinearLayout.class);
    target.mSearchLeftLayout = Utils.findRequiredViewAsType(source, R.id.searchLeftLayout, "field 'mSearchLeftLayout'", SearchLeftLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind hits the check above.
    this.target = null;

    target.mRootLayout = null;
    target.mSearchLeftLayout = null;
  }
}
