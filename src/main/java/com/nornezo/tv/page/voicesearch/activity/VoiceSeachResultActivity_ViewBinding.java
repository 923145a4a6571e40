/*
 * Binds the activity's four views for ButterKnife. The constructor looks up each required view in
 * a source view, which defaults to the window's decor view, and stores it in the matching field.
 * unbind clears those fields and the target reference.
 */
package com.nornezo.tv.page.voicesearch.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.HomeContentRecyclerView;

public class VoiceSeachResultActivity_ViewBinding implements Unbinder {
  private VoiceSeachResultActivity target;

  @UiThread
  public VoiceSeachResultActivity_ViewBinding(VoiceSeachResultActivity target) {
    // Uses the decor view as the source, so the layout must already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceSeachResultActivity_ViewBinding(VoiceSeachResultActivity target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing or has another type, and the error message names the
    // field.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.textSumary = Utils.findRequiredViewAsType(source, R.id.text_sumary, "field 'textSumary'", TextView.class);
    target.searchResult = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'searchResult'", HomeContentRecyclerView.class);
    target.preText = Utils.findRequiredViewAsType(source, R.id.pre_text, "field 'preText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceSeachResultActivity target = this.target;
    // A second call to unbind throws, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.textSumary = null;
    target.searchResult = null;
    target.preText = null;
  }
}
