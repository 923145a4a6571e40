/*
 * Sets the holder's focusView from the root by id, throwing if it is missing or not a
 * RelativeLayout. unbind clears that field and the holder, and throws if called again.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class DetailAboutStarViewHolder_ViewBinding implements Unbinder {
  private DetailAboutStarViewHolder target;

  @UiThread
  public DetailAboutStarViewHolder_ViewBinding(DetailAboutStarViewHolder target, View source) {
    this.target = target;

    target.focusView = Utils.findRequiredViewAsType(source, R.id.focus_view, "field 'focusView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailAboutStarViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.focusView = null;
  }
}
