/*
 * ButterKnife binder for PopRec1View. The constructor finds the poster, title, score-and-episode,
 * label, summary and colour-root views by id under source and stores them in the target's
 * package-visible fields. unbind clears those fields.
 */
package com.nornezo.tv.page.home.template;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.FocusMarqueeTextView;

public class PopRec1View_ViewBinding implements Unbinder {
  private PopRec1View target;

  @UiThread
  public PopRec1View_ViewBinding(PopRec1View target) {
    // Uses the card itself as the view tree to search, matching ButterKnife.bind(this) in init.
    this(target, target);
  }

  @UiThread
  public PopRec1View_ViewBinding(PopRec1View target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when an id is missing or has
    // another type, so the inflated layout must contain all six views.
    target.imageviewItem = Utils.findRequiredViewAsType(source, R.id.imageview_item, "field 'imageviewItem'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FocusMarqueeTextView.class);
    target.scoreEpside = Utils.findRequiredViewAsType(source, R.id.score_epside, "field 'scoreEpside'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.colorRoot = Utils.findRequiredViewAsType(source, R.id.color_root, "field 'colorRoot'", CircleBaseConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopRec1View target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageviewItem = null;
    target.title = null;
    target.scoreEpside = null;
    target.type = null;
    target.desc = null;
    target.colorRoot = null;
  }
}
