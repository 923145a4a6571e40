/*
 * ButterKnife binder for a ChildModeBanner: it looks up the background image, the title and
 * summary texts, six round image slots and four ChildBannerItemViews, and assigns them to the
 * banner's fields. unbind() clears them. A missing id makes findRequiredViewAsType throw, naming
 * the field in its message. The banner's setDatas, setSettingData and isFocus read these fields,
 * so they only work between binding and unbind.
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

public class ChildModeBanner_ViewBinding implements Unbinder {
  private ChildModeBanner target;

  @UiThread
  public ChildModeBanner_ViewBinding(ChildModeBanner target) {
    // The banner is both the field owner and the root of the view search.
    this(target, target);
  }

  @UiThread
  public ChildModeBanner_ViewBinding(ChildModeBanner target, View source) {
    this.target = target;

    target.childImgBg = Utils.findRequiredViewAsType(source, R.id.child_img_bg, "field 'childImgBg'", ImageView.class);
    target.childTitle = Utils.findRequiredViewAsType(source, R.id.child_title, "field 'childTitle'", TextView.class);
    target.childDes = Utils.findRequiredViewAsType(source, R.id.child_summary, "field 'childDes'", TextView.class);
    // The order matches child_pos01 to child_pos06, so the first element is the slot that
    // itemRequestFocus targets.
    target.mItemViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.child_pos01, "field 'mItemViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.child_pos02, "field 'mItemViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.child_pos03, "field 'mItemViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.child_pos04, "field 'mItemViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.child_pos05, "field 'mItemViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.child_pos06, "field 'mItemViews'", ImageView.class));
    // The order matches child_item_1 to child_item_4, the order in which setSettingData assigns
    // the row entries.
    target.mChildBannerItemViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.child_item_1, "field 'mChildBannerItemViews'", ChildBannerItemView.class),
        Utils.findRequiredViewAsType(source, R.id.child_item_2, "field 'mChildBannerItemViews'", ChildBannerItemView.class),
        Utils.findRequiredViewAsType(source, R.id.child_item_3, "field 'mChildBannerItemViews'", ChildBannerItemView.class),
        Utils.findRequiredViewAsType(source, R.id.child_item_4, "field 'mChildBannerItemViews'", ChildBannerItemView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildModeBanner target = this.target;
    // Clearing target first means a repeated unbind() fails here rather than nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.childImgBg = null;
    target.childTitle = null;
    target.childDes = null;
    target.mItemViews = null;
    target.mChildBannerItemViews = null;
  }
}
