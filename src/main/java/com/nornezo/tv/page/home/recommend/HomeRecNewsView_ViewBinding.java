/*
 * Binds HomeRecNewsView's banner, title image and title text by ID, and releases them. The
 * one-argument constructor searches the view itself. Each lookup is required and typed, so a
 * missing ID or mismatched class fails while binding. unbind sets the three fields to null and
 * throws if it is called a second time.
 */
package com.nornezo.tv.page.home.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class HomeRecNewsView_ViewBinding implements Unbinder {
  private HomeRecNewsView target;

  @UiThread
  public HomeRecNewsView_ViewBinding(HomeRecNewsView target) {
    this(target, target);
  }

  @UiThread
  public HomeRecNewsView_ViewBinding(HomeRecNewsView target, View source) {
    this.target = target;

    target.newsBanner = Utils.findRequiredViewAsType(source, R.id.news_banner, "field 'newsBanner'", AutoScrollBanner.class);
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.newsTitle = Utils.findRequiredViewAsType(source, R.id.news_title, "field 'newsTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeRecNewsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newsBanner = null;
    target.titleImg = null;
    target.newsTitle = null;
  }
}
