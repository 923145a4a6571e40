/*
 * Fills Home4KBanner's five view fields by id from the given root, throwing if any view is missing
 * or of the wrong type, and unbind sets them back to null. No listeners are attached here; the
 * banner adds its own focus listeners in init after binding.
 */
package com.nornezo.tv.page.home.four;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.nornezo.tv.R;
import com.nornezo.tv.page.home.view.WheelHome4k;

public class Home4KBanner_ViewBinding implements Unbinder {
  private Home4KBanner target;

  @UiThread
  public Home4KBanner_ViewBinding(Home4KBanner target) {
    this(target, target);
  }

  @UiThread
  public Home4KBanner_ViewBinding(Home4KBanner target, View source) {
    this.target = target;

    target.sdv4kbg = Utils.findRequiredViewAsType(source, R.id.sdv_4k_bg, "field 'sdv4kbg'", ImageView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fl_home_4k_header, "field 'frameLayout'", FrameLayout.class);
    target.sdv4k = Utils.findRequiredViewAsType(source, R.id.sdv_4k_header, "field 'sdv4k'", ImageView.class);
    target.wheelHome4k = Utils.findRequiredViewAsType(source, R.id.wheel_4k, "field 'wheelHome4k'", WheelHome4k.class);
    target.svgaImageView = Utils.findRequiredViewAsType(source, R.id.svg_4k, "field 'svgaImageView'", SVGAImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Home4KBanner target = this.target;
    // A second unbind finds target null and throws IllegalStateException, so unbind must run at
    // most once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdv4kbg = null;
    target.frameLayout = null;
    target.sdv4k = null;
    target.wheelHome4k = null;
    target.svgaImageView = null;
  }
}
