/*
 * Base binding that exposes six TextViews of the detail description layout as final public fields
 * and has no bindable variables of its own. The constructor assigns the views by position, so
 * callers must pass them as desAcotr, desDirector, description, showType, title, updateRules. Two
 * swapped TextViews would still compile but would fill the wrong views.
 */
package app.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding base of the detail description's scroll layout (written for the build: the generated
 * original was missing). It exposes the six TextViews {@link DetailScrollBindingImpl} maps by id,
 * in the order of its constructor call (the fields' alphabetical order).
 */
public abstract class DetailTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView desAcotr;

  @NonNull
  public final TextView desDirector;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView showType;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView updateRules;

  protected DetailTextBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView desAcotr, TextView desDirector, TextView description,
      TextView showType, TextView title, TextView updateRules) {
    super(_bindingComponent, _root, _localFieldCount);
    this.desAcotr = desAcotr;
    this.desDirector = desDirector;
    this.description = description;
    this.showType = showType;
    this.title = title;
    this.updateRules = updateRules;
  }
}
