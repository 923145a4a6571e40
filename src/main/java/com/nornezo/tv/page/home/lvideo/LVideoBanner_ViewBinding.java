/*
 * Binds LVideoBanner's player, title and two card views from its inflated layout by resource id,
 * throwing if any view is missing or has the wrong type, and clears those fields on unbind.
 */
package com.nornezo.tv.page.home.lvideo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.FocusMarqueeTextView;
import com.nornezo.tv.page.anniversary.widget.ItemView;

public class LVideoBanner_ViewBinding implements Unbinder {
  private LVideoBanner target;

  @UiThread
  public LVideoBanner_ViewBinding(LVideoBanner target) {
    this(target, target);
  }

  @UiThread
  public LVideoBanner_ViewBinding(LVideoBanner target, View source) {
    this.target = target;

    target.mLVideoPlayer = Utils.findRequiredViewAsType(source, R.id.play_view, "field 'mLVideoPlayer'", LVideoPlayer.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FocusMarqueeTextView.class);
    // The list keeps layout order, so index 0 is right_pos01 and index 1 is right_pos02, and
    // LVideoBanner depends on that order for card positions and key handling.
    target.mCardView1s = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.right_pos01, "field 'mCardView1s'", ItemView.class),
        Utils.findRequiredViewAsType(source, R.id.right_pos02, "field 'mCardView1s'", ItemView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    LVideoBanner target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLVideoPlayer = null;
    target.title = null;
    target.mCardView1s = null;
  }
}
