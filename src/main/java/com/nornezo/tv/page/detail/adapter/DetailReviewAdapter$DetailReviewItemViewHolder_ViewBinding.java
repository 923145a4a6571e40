/*
 * Binds the cardView1 field of a DetailReviewItemViewHolder by looking up the required view
 * cardview_item in the item view and casting it to CardView1, and clears that field again on
 * unbind.
 */
package com.nornezo.tv.page.detail.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.widget.CardView1;

public class DetailReviewAdapter$DetailReviewItemViewHolder_ViewBinding implements Unbinder {
  private DetailReviewAdapter.DetailReviewItemViewHolder target;

  @UiThread
  public DetailReviewAdapter$DetailReviewItemViewHolder_ViewBinding(
      DetailReviewAdapter.DetailReviewItemViewHolder target, View source) {
    this.target = target;

    target.cardView1 = Utils.findRequiredViewAsType(source, R.id.cardview_item, "field 'cardView1'", CardView1.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailReviewAdapter.DetailReviewItemViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView1 = null;
  }
}
