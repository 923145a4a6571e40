/*
 * ButterKnife binding for MainPageMovieView: it looks up the fourteen views by id in the source
 * view and stores them as three lists in the target's fields, and unbind clears those fields. The
 * one-argument constructor uses the target as its own source, which fits a view that inflated its
 * layout into itself.
 */
package com.nornezo.tv.page.home.view;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.widget.CardView1;

public class MainPageMovieView_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; set to null there, which marks the bindings as cleared.
   */
  private MainPageMovieView target;

  @UiThread
  public MainPageMovieView_ViewBinding(MainPageMovieView target) {
    this(target, target);
  }

  @UiThread
  public MainPageMovieView_ViewBinding(MainPageMovieView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has the wrong type, so a successful
    // bind yields lists in id order, with movie_smallItem_1 at index 0. listFilteringNull drops
    // null entries.
    target.smallCardView1List = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.movie_smallItem_1, "field 'smallCardView1List'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.movie_smallItem_2, "field 'smallCardView1List'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.movie_smallItem_3, "field 'smallCardView1List'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.movie_smallItem_4, "field 'smallCardView1List'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.movie_smallItem_5, "field 'smallCardView1List'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.movie_smallItem_6, "field 'smallCardView1List'", CardView1.class));
    target.bigCardViewList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.movie_bigItem_1, "field 'bigCardViewList'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.movie_bigItem_2, "field 'bigCardViewList'", CardView1.class));
    target.buttonList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.button_1, "field 'buttonList'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.button_2, "field 'buttonList'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.button_3, "field 'buttonList'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.button_4, "field 'buttonList'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.button_5, "field 'buttonList'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.button_6, "field 'buttonList'", Button.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPageMovieView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these lists are null, the view must be bound again before setData can fill anything.
    target.smallCardView1List = null;
    target.bigCardViewList = null;
    target.buttonList = null;
  }
}
