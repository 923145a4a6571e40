/*
 * Binds six child views of a HomePlayer layout to its fields by resource id, and nulls them again
 * on unbind. The constructor looks each view up under the source view and fails if one is missing
 * or has the wrong type. unbind may run only once: a second call finds the target already cleared
 * and throws.
 */
package com.nornezo.tv.page.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.widget.MobileView;

public class HomePlayer_ViewBinding implements Unbinder {
  private HomePlayer target;

  @UiThread
  public HomePlayer_ViewBinding(HomePlayer target) {
    // Uses the target itself as the root to search, so the target must be a View that contains
    // these ids.
    this(target, target);
  }

  @UiThread
  public HomePlayer_ViewBinding(HomePlayer target, View source) {
    this.target = target;

    target.playView = Utils.findRequiredView(source, R.id.play_view, "field 'playView'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.full = Utils.findRequiredViewAsType(source, R.id.full, "field 'full'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.play_bg, "field 'mImageView'", ImageView.class);
    target.mMobileView = Utils.findRequiredViewAsType(source, R.id.tag_playing, "field 'mMobileView'", MobileView.class);
    target.bottomBg = Utils.findRequiredView(source, R.id.bottom_bg, "field 'bottomBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePlayer target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before the fields, so any later unbind call throws instead of silently
    // passing.
    this.target = null;

    target.playView = null;
    target.name = null;
    target.full = null;
    target.mImageView = null;
    target.mMobileView = null;
    target.bottomBg = null;
  }
}
