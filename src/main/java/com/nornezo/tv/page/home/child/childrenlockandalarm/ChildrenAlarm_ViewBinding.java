/*
 * Binds the views of ChildrenAlarm to its fields by resource id and releases them again. Besides a
 * title, the views come in four groups of text, icon and container: one group for the close choice
 * and one each for the thirty, forty-five and sixty choices. Every lookup is required, so the
 * layout in use must contain all thirteen ids with matching view types, or construction fails.
 */
package com.nornezo.tv.page.home.child.childrenlockandalarm;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class ChildrenAlarm_ViewBinding implements Unbinder {
  private ChildrenAlarm target;

  @UiThread
  public ChildrenAlarm_ViewBinding(ChildrenAlarm target) {
    // Searches from the window's decor view, which holds whatever content view ChildrenAlarm has
    // set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Assigns each field from source; source may be any view that contains the whole layout.
   */
  @UiThread
  public ChildrenAlarm_ViewBinding(ChildrenAlarm target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", TextView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.rlClose = Utils.findRequiredViewAsType(source, R.id.rl_close, "field 'rlClose'", RelativeLayout.class);
    target.tvThirty = Utils.findRequiredViewAsType(source, R.id.tv_thirty, "field 'tvThirty'", TextView.class);
    target.ivThirty = Utils.findRequiredViewAsType(source, R.id.iv_thirty, "field 'ivThirty'", ImageView.class);
    target.rlThirty = Utils.findRequiredViewAsType(source, R.id.rl_thirty, "field 'rlThirty'", RelativeLayout.class);
    target.tvFortyFive = Utils.findRequiredViewAsType(source, R.id.tv_forty_five, "field 'tvFortyFive'", TextView.class);
    target.ivFortyFive = Utils.findRequiredViewAsType(source, R.id.iv_forty_five, "field 'ivFortyFive'", ImageView.class);
    target.rlFortyFive = Utils.findRequiredViewAsType(source, R.id.rl_forty_five, "field 'rlFortyFive'", RelativeLayout.class);
    target.tvSixty = Utils.findRequiredViewAsType(source, R.id.tv_sixty, "field 'tvSixty'", TextView.class);
    target.ivSixty = Utils.findRequiredViewAsType(source, R.id.iv_sixty, "field 'ivSixty'", ImageView.class);
    target.rlSixty = Utils.findRequiredViewAsType(source, R.id.rl_sixty, "field 'rlSixty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildrenAlarm target = this.target;
    // A second unbind throws instead of silently succeeding, since target is cleared before the
    // fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvClose = null;
    target.ivClose = null;
    target.rlClose = null;
    target.tvThirty = null;
    target.ivThirty = null;
    target.rlThirty = null;
    target.tvFortyFive = null;
    target.ivFortyFive = null;
    target.rlFortyFive = null;
    target.tvSixty = null;
    target.ivSixty = null;
    target.rlSixty = null;
  }
}
