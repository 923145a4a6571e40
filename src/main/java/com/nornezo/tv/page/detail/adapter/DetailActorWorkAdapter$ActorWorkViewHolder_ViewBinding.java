/*
 * ButterKnife view binding for ActorWorkViewHolder. The constructor looks up the required view
 * actor_worker as a CardView1 and stores it in the holder's cardView, while unbind clears that
 * field and the target; a second unbind throws IllegalStateException.
 */
package com.nornezo.tv.page.detail.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.widget.CardView1;

public class DetailActorWorkAdapter$ActorWorkViewHolder_ViewBinding implements Unbinder {
  private DetailActorWorkAdapter.ActorWorkViewHolder target;

  @UiThread
  public DetailActorWorkAdapter$ActorWorkViewHolder_ViewBinding(
      DetailActorWorkAdapter.ActorWorkViewHolder target, View source) {
    this.target = target;

    target.cardView = Utils.findRequiredViewAsType(source, R.id.actor_worker, "field 'cardView'", CardView1.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailActorWorkAdapter.ActorWorkViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
  }
}
