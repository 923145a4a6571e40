/*
 * Butter Knife binding that fills the coverflow holder's poster and name fields from required
 * views and nulls them on unbind.
 */
package com.nornezo.tv.page.anniversary.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class CoverflowAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CoverflowAdapter.ViewHolder target;

  @UiThread
  public CoverflowAdapter$ViewHolder_ViewBinding(CoverflowAdapter.ViewHolder target, View source) {
    this.target = target;

    target.poster = Utils.findRequiredViewAsType(source, R.id.poster, "field \'poster\'", ImageView.class);
    target.assets_Name = Utils.findRequiredViewAsType(source, R.id.assets_Name, "field \'assets_Name\'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoverflowAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poster = null;
    target.assets_Name = null;
  }
}
