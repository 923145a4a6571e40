/*
 * ButterKnife binder for a ChildBanner: it fills the title and summary text views, an ordered list
 * of six image slots and an ordered list of four CardView1 cards from the source view tree, and
 * unbind() releases them. The lookups run once, in the constructor, and each id must be present in
 * the layout. Otherwise findRequiredViewAsType throws with the field name given in its message.
 */
package com.nornezo.tv.page.home.child;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.widget.CardView1;

public class ChildBanner_ViewBinding implements Unbinder {
  private ChildBanner target;

  @UiThread
  public ChildBanner_ViewBinding(ChildBanner target) {
    this(target, target);
  }

  @UiThread
  public ChildBanner_ViewBinding(ChildBanner target, View source) {
    this.target = target;

    target.childTitle = Utils.findRequiredViewAsType(source, R.id.child_title, "field 'childTitle'", TextView.class);
    target.childDes = Utils.findRequiredViewAsType(source, R.id.child_summary, "field 'childDes'", TextView.class);
    // List order follows the ids child_pos01 to child_pos06, so index 0 is the first slot;
    // listFilteringNull drops nulls, though required lookups never return one.
    target.mItemViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.child_pos01, "field 'mItemViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.child_pos02, "field 'mItemViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.child_pos03, "field 'mItemViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.child_pos04, "field 'mItemViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.child_pos05, "field 'mItemViews'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.child_pos06, "field 'mItemViews'", ImageView.class));
    // The four cards keep the cardview_item_1 to cardview_item_4 order, giving indexes 0 to 3.
    target.mCardViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.cardview_item_1, "field 'mCardViews'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.cardview_item_2, "field 'mCardViews'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.cardview_item_3, "field 'mCardViews'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.cardview_item_4, "field 'mCardViews'", CardView1.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildBanner target = this.target;
    // A second unbind() throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.childTitle = null;
    target.childDes = null;
    target.mItemViews = null;
    target.mCardViews = null;
  }
}
