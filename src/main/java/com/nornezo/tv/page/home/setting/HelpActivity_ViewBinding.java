/*
 * Binds HelpActivity's four view fields by id from a root view and clears them again on unbind.
 * The one-argument constructor uses the window's decor view as that root. unbind works only once:
 * it nulls its own target reference first, so a second call throws IllegalStateException.
 */
package com.nornezo.tv.page.home.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.widget.HelpContentTextView;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type.
    target.helpMember = Utils.findRequiredViewAsType(source, R.id.help_member, "field 'helpMember'", TextView.class);
    target.helpVideo = Utils.findRequiredViewAsType(source, R.id.help_video, "field 'helpVideo'", TextView.class);
    target.helpTip = Utils.findRequiredViewAsType(source, R.id.help_tip, "field 'helpTip'", TextView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", HelpContentTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpMember = null;
    target.helpVideo = null;
    target.helpTip = null;
    target.state = null;
  }
}
