/*
 * Binds LVideoPlayer's six view fields to their layout children by id and clears them on unbind.
 * The one-argument constructor searches the target itself, and the two-argument one searches a
 * given source view.
 */
package com.nornezo.tv.page.home.lvideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.widget.MobileView;

public class LVideoPlayer_ViewBinding implements Unbinder {
  private LVideoPlayer target;

  @UiThread
  public LVideoPlayer_ViewBinding(LVideoPlayer target) {
    this(target, target);
  }

  @UiThread
  public LVideoPlayer_ViewBinding(LVideoPlayer target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent. The description string names the field in
    // that error.
    target.playView = Utils.findRequiredView(source, R.id.play_view, "field 'playView'");
    target.name = Utils.findRequiredViewAsType(source, R.id.title, "field 'name'", TextView.class);
    target.mImageView =
        Utils.findRequiredViewAsType(source, R.id.play_bg, "field 'mImageView'", ImageView.class);
    target.mMobileView =
        Utils.findRequiredViewAsType(source, R.id.tag_playing, "field 'mMobileView'", MobileView.class);
    target.playing = Utils.findRequiredViewAsType(source, R.id.playing, "field 'playing'", TextView.class);
    target.bttomBg = Utils.findRequiredView(source, R.id.bottom_bg, "field 'bttomBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LVideoPlayer target = this.target;
    // unbind works only once. target is nulled, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playView = null;
    target.name = null;
    target.mImageView = null;
    target.mMobileView = null;
    target.playing = null;
    target.bttomBg = null;
  }
}
