/*
 * Binds a TvBanner.ChannelViewHolder's channel_text field to the ImageView with id channel_text in
 * the given item view, and clears the field again on unbind. ButterKnife's Utils lookup fails at
 * construction if that view is absent or is not an ImageView.
 */
package com.nornezo.tv.page.home.tv;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class TvBanner$ChannelViewHolder_ViewBinding implements Unbinder {
  private TvBanner.ChannelViewHolder target;

  @UiThread
  public TvBanner$ChannelViewHolder_ViewBinding(TvBanner.ChannelViewHolder target, View source) {
    this.target = target;

    target.channel_text = Utils.findRequiredViewAsType(source, R.id.channel_text, "field 'channel_text'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TvBanner.ChannelViewHolder target = this.target;
    // The target is nulled by the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.channel_text = null;
  }
}
