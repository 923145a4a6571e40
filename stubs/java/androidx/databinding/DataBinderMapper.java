/*
 * Stand-in for DataBinderMapper of the data binding runtime: tells which binding class a layout has. The app's
 * (generated) androidx.databinding.DataBinderMapperImpl extends it.
 */
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    /** The binding of a layout's root, or null for a layout without one. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
