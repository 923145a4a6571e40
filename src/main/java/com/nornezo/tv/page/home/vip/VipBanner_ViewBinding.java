/*
 * Looks up the views that VipBanner declares with @BindView and @BindViews inside a root view,
 * assigns them to its fields, and clears those fields on unbind. The two-argument constructor does
 * the work. The one-argument form uses the banner itself as the root, which suits a view that
 * inflates its own layout.
 */
package com.nornezo.tv.page.home.vip;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.recommend.AutoScrollBanner;
import com.nornezo.tv.page.home.recommend.VerticalTabRecyclerView;

public class VipBanner_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as released.
     */
    private VipBanner target;

    @UiThread
    public VipBanner_ViewBinding(VipBanner target) {
        this(target, target);
    }

    @UiThread
    public VipBanner_ViewBinding(VipBanner target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type fails here rather than
        // leaving a null field.
        target.vetticalTab = Utils.findRequiredViewAsType(source, R.id.vettical_tab, "field 'vetticalTab'", VerticalTabRecyclerView.class);
        target.vipBanner = Utils.findRequiredViewAsType(source, R.id.ultra_viewpager, "field 'vipBanner'", AutoScrollBanner.class);
        // List order follows argument order, so index 0 is vip_pos01, which VipBanner's DPAD_RIGHT
        // handling and tracking ids depend on.
        target.rightItems = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.vip_pos01, "field 'rightItems'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.vip_pos02, "field 'rightItems'", ImageView.class));
        target.mItemViews = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.vip_pos03, "field 'mItemViews'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.vip_pos04, "field 'mItemViews'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.vip_pos05, "field 'mItemViews'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.vip_pos06, "field 'mItemViews'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.vip_pos07, "field 'mItemViews'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.vip_pos08, "field 'mItemViews'", ImageView.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        VipBanner target = this.target;
        // A second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the view references; VipBanner code that touches these fields afterwards sees
        // null.
        target.vetticalTab = null;
        target.vipBanner = null;
        target.rightItems = null;
        target.mItemViews = null;
    }
}
