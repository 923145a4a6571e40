/*
 * Binds HomeRecHisView's four view fields by ID and releases them. The one-argument constructor
 * uses the view itself as the lookup root. Each lookup is required and typed, so a missing ID or
 * wrong view class fails while binding. unbind sets the fields to null and may run only once.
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

public class HomeRecHisView_ViewBinding implements Unbinder {
  private HomeRecHisView target;

  @UiThread
  public HomeRecHisView_ViewBinding(HomeRecHisView target) {
    this(target, target);
  }

  @UiThread
  public HomeRecHisView_ViewBinding(HomeRecHisView target, View source) {
    this.target = target;

    target.hisRightImg = Utils.findRequiredViewAsType(source, R.id.his_right_img, "field 'hisRightImg'", ImageView.class);
    target.hisImg = Utils.findRequiredViewAsType(source, R.id.his_img, "field 'hisImg'", ImageView.class);
    target.leftHistitle = Utils.findRequiredViewAsType(source, R.id.left_his_title, "field 'leftHistitle'", TextView.class);
    target.leftHisPro = Utils.findRequiredViewAsType(source, R.id.left_his_pro, "field 'leftHisPro'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeRecHisView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call throws instead of running
    // again.
    this.target = null;

    target.hisRightImg = null;
    target.hisImg = null;
    target.leftHistitle = null;
    target.leftHisPro = null;
  }
}
