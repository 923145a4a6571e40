/*
 * Binds RecBanner's fields to views looked up by id under a source view, and clears them again on
 * unbind. The one-argument constructor uses the RecBanner itself as the source. Each required
 * lookup throws when its id is missing or its view has the wrong type, and names the field in the
 * message.
 */
package com.nornezo.tv.page.home.recommend;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.widget.CardView1;

public class RecBanner_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private RecBanner target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View recommendNewsView;

  @UiThread
  public RecBanner_ViewBinding(RecBanner target) {
    this(target, target);
  }

  @UiThread
  public RecBanner_ViewBinding(final RecBanner target, View source) {
    this.target = target;

    View view;
    target.ultra_viewpager = Utils.findRequiredViewAsType(source, R.id.ultra_viewpager, "field 'ultra_viewpager'", AutoScrollBanner.class);
    target.vettical_tab = Utils.findRequiredViewAsType(source, R.id.vettical_tab, "field 'vettical_tab'", VerticalTabRecyclerView.class);
    target.recommend_news = Utils.findRequiredViewAsType(source, R.id.news_banner, "field 'recommend_news'", AutoScrollBanner.class);
    // Field names and ids cross over here. recommend_news is bound to R.id.news_banner, while the
    // view with id R.id.recommend_news is the news detail panel, which also gets the newsClick
    // handler.
    view = Utils.findRequiredView(source, R.id.recommend_news, "field 'mHomeRecNewsView' and method 'newsClick'");
    target.mHomeRecNewsView = Utils.castView(view, R.id.recommend_news, "field 'mHomeRecNewsView'", HomeRecNewsView.class);
    recommendNewsView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession before
    // newsClick is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newsClick();
      }
    });
    target.mHomeRecHisView = Utils.findRequiredViewAsType(source, R.id.recommend_his, "field 'mHomeRecHisView'", HomeRecHisView.class);
    // listFilteringNull drops null entries, but every entry comes from a required lookup, so the
    // lists hold 2 and 5 cards in id order.
    target.rightItems = Utils.listFilteringNull(new CardView1[]{
        Utils.findRequiredViewAsType(source, R.id.recommend_pos01, "field 'rightItems'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.recommend_pos02, "field 'rightItems'", CardView1.class)});
    target.mItemViews = Utils.listFilteringNull(new CardView1[]{
        Utils.findRequiredViewAsType(source, R.id.recommend_pos03, "field 'mItemViews'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.recommend_pos04, "field 'mItemViews'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.recommend_pos05, "field 'mItemViews'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.recommend_pos06, "field 'mItemViews'", CardView1.class),
        Utils.findRequiredViewAsType(source, R.id.recommend_pos07, "field 'mItemViews'", CardView1.class)});
  }

  @Override
  @CallSuper
  public void unbind() {
    RecBanner target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ultra_viewpager = null;
    target.vettical_tab = null;
    target.recommend_news = null;
    target.mHomeRecNewsView = null;
    target.mHomeRecHisView = null;
    target.rightItems = null;
    target.mItemViews = null;

    // The listener is detached so this view no longer calls into the released target.
    recommendNewsView.setOnClickListener(null);
    recommendNewsView = null;
  }
}
