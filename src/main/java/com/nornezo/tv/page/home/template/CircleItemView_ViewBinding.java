/*
 * ButterKnife binder for CircleItemView. The constructor looks up the image and title views by id
 * in the source view and assigns them to the target's fields, and unbind sets them back to null.
 */
package com.nornezo.tv.page.home.template;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.FocusMarqueeTextView;

public class CircleItemView_ViewBinding implements Unbinder {
  private CircleItemView target;

  @UiThread
  public CircleItemView_ViewBinding(CircleItemView target) {
    this(target, target);
  }

  @UiThread
  public CircleItemView_ViewBinding(CircleItemView target, View source) {
    this.target = target;

    target.circleImageview = Utils.findRequiredViewAsType(source, R.id.circle_imageview, "field 'circleImageview'", CircleImageView.class);
    target.circleTitle = Utils.findRequiredViewAsType(source, R.id.circle_title, "field 'circleTitle'", FocusMarqueeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleItemView target = this.target;
    // The target reference is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleImageview = null;
    target.circleTitle = null;
  }
}
