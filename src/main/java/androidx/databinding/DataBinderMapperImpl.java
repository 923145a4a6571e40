/*
 * Maps a layout resource id to the binding class for a view inflated from that layout, and builds
 * a new binding on every call. It knows five detail-page layouts.
 */
package androidx.databinding;

import android.view.View;

import app.detail.AboutStarsBindingImpl;
import app.detail.DetailActorBindingImpl;
import app.detail.DetailHeadBinding;
import app.detail.DetailSpecialBinding;
import app.detail.DetailSpecialBindingImpl;

import com.nornezo.tv.R;

/**
 * The TV app's layouts that have a data binding, and their binding classes (the data binding compiler's
 * mapper, which the tree does not hold).
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.item_detail_head) {
            return new DetailHeadBinding(bindingComponent, view);
        } else if (layoutId == R.layout.activity_actor_detail) {
            return new DetailActorBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.item_detail_adout_stars) {
            return new AboutStarsBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.item_detail_special_single) {
            return new DetailSpecialBindingImpl(bindingComponent, view);
        } else if (layoutId == R.layout.item_detail_serise_single) {
            return new DetailSpecialBinding(bindingComponent, view);
        }
        // An id that is not listed returns null rather than throwing, so a layout with no branch
        // here gets no binding.
        return null;
    }
}
