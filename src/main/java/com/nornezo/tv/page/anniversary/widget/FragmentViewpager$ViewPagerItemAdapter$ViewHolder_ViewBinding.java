/*
 * Keeps the adapter's view holder linked to its item view: the constructor looks up R.id.itemView
 * in the source view as an ItemView and stores it in the holder, and unbind clears that field and
 * the held target.
 */
package com.nornezo.tv.page.anniversary.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class FragmentViewpager$ViewPagerItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FragmentViewpager.ViewPagerItemAdapter.ViewHolder target;

  @UiThread
  public FragmentViewpager$ViewPagerItemAdapter$ViewHolder_ViewBinding(
      FragmentViewpager.ViewPagerItemAdapter.ViewHolder target, View source) {
    this.target = target;

    // The lookup fails if the source view has no child with this id or it is not an ItemView.
    target.mItemView = Utils.findRequiredViewAsType(source,
        R.id.itemView, "field 'mItemView'", ItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentViewpager.ViewPagerItemAdapter.ViewHolder target = this.target;
    // Clearing the target first makes a second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemView = null;
  }
}
