/*
 * ButterKnife binding for MainPageSeriesView: it looks up four small cards, two large cards and
 * six buttons by id in the source view, stores them as three lists on the target, and clears them
 * on unbind. The one-argument constructor uses the target as its own source.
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

public class MainPageSeriesView_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, which sets it to null to mark the bindings cleared.
   */
  private MainPageSeriesView target;

  @UiThread
  public MainPageSeriesView_ViewBinding(MainPageSeriesView target) {
    this(target, target);
  }

  @UiThread
  public MainPageSeriesView_ViewBinding(MainPageSeriesView target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or has the wrong type, so a bound list follows id
    // order, smallItem_1 first. listFilteringNull drops null entries.
    target.smallCardView1List = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.smallItem_1, "field 'smallCardView1List'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.smallItem_2, "field 'smallCardView1List'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.smallItem_3, "field 'smallCardView1List'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.smallItem_4, "field 'smallCardView1List'", CardView1.class));
    target.bigCardViewList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.bigItem_1, "field 'bigCardViewList'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.bigItem_2, "field 'bigCardViewList'", CardView1.class));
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
    MainPageSeriesView target = this.target;
    // Calling unbind a second time throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these lists null, the view must be bound again before setData is used.
    target.smallCardView1List = null;
    target.bigCardViewList = null;
    target.buttonList = null;
  }
}
