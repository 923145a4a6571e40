/*
 * Butter Knife binding that fills the icon, title and nested recycler fields of the generic block
 * holder from its item view, and nulls them on unbind.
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
import com.nornezo.tv.lib.recyclerview.FocusStableRecyclerView;

public class AnniversaryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AnniversaryAdapter.ViewHolder target;

  @UiThread
  public AnniversaryAdapter$ViewHolder_ViewBinding(AnniversaryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so an item view lacking any of these ids fails here. This is why
    // banner and coverflow holders never reach this binding.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field \'icon\'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field \'title\'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field \'mRecyclerView\'", FocusStableRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnniversaryAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.mRecyclerView = null;
  }
}
