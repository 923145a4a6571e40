/*
 * Used by ButterKnife.bind in the DetailGuessLikeViewHolder constructor. It assigns the heading
 * text view and the card list from the item view by id, and clears both fields on unbind.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.widget.DeatilFocusRecycler;

public class DetailGuessLikeViewHolder_ViewBinding implements Unbinder {
  private DetailGuessLikeViewHolder target;

  @UiThread
  public DetailGuessLikeViewHolder_ViewBinding(DetailGuessLikeViewHolder target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes the lookup throw, naming the field.
    target.title = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", DeatilFocusRecycler.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailGuessLikeViewHolder target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recyclerView = null;
  }
}
