/*
 * Finds the banner's four child views by id in a source view and stores them in its bound fields,
 * and clears them on unbind. The one-argument constructor uses the banner itself as the source.
 * Binding has to happen before the banner reads those fields.
 */
package com.nornezo.tv.page.anniversary.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.HomePlayer;
import com.nornezo.tv.page.home.recommend.VerticalTabRecyclerView;

public class AnniversaryBanner_ViewBinding implements Unbinder {
    private AnniversaryBanner target;

    @UiThread
    public AnniversaryBanner_ViewBinding(AnniversaryBanner target) {
        this(target, target);
    }

    @UiThread
    public AnniversaryBanner_ViewBinding(AnniversaryBanner target, View source) {
        this.target = target;

        // The lookup fails, naming the field, when the id is missing or the view has another type.
        target.left01 = Utils.findRequiredViewAsType(source, R.id.left_01, "field 'left01'", ItemView.class);
        target.left02 = Utils.findRequiredViewAsType(source, R.id.left_02, "field 'left02'", ItemView.class);
        target.mHomePlayer = Utils.findRequiredViewAsType(source, R.id.home_player, "field 'mHomePlayer'", HomePlayer.class);
        target.mVerticalTabRecyclerView = Utils.findRequiredViewAsType(source, R.id.vettical_tab, "field 'mVerticalTabRecyclerView'", VerticalTabRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnniversaryBanner target = this.target;
        // The target is nulled after the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.left01 = null;
        target.left02 = null;
        target.mHomePlayer = null;
        target.mVerticalTabRecyclerView = null;
    }
}
