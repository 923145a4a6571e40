/*
 * ButterKnife binder for a ChildBannerItemView: the two-argument constructor looks up the history
 * image, the marquee text and the corner label under the source view and stores them on the
 * target's fields. unbind() clears them again.
 */
package com.nornezo.tv.page.home.child;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.FocusMarqueeTextView;

public class ChildBannerItemView_ViewBinding implements Unbinder {
  private ChildBannerItemView target;

  @UiThread
  public ChildBannerItemView_ViewBinding(ChildBannerItemView target) {
    // The item view is both the field owner and the root searched for its children.
    this(target, target);
  }

  @UiThread
  public ChildBannerItemView_ViewBinding(ChildBannerItemView target, View source) {
    this.target = target;

    target.childModeBannerHistoryImageview = Utils.findRequiredViewAsType(source, R.id.child_mode_banner_history_imageview, "field 'childModeBannerHistoryImageview'", ImageView.class);
    target.shapeChildModeHistoryText = Utils.findRequiredViewAsType(source, R.id.shape_child_mode_history_text, "field 'shapeChildModeHistoryText'", FocusMarqueeTextView.class);
    target.corner = Utils.findRequiredViewAsType(source, R.id.corner, "field 'corner'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildBannerItemView target = this.target;
    // unbind() nulls the target before clearing the fields, so a second call fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.childModeBannerHistoryImageview = null;
    target.shapeChildModeHistoryText = null;
    target.corner = null;
  }
}
