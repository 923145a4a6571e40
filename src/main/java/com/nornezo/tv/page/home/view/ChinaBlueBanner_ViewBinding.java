/*
 * Connects ChinaBlueBanner's annotated fields to the views with the matching ids under a given
 * root, and clears them again. The single-argument constructor uses the banner itself as the root,
 * which works only after its layout has been inflated into it. Each lookup needs its id to exist
 * with the expected type. The lists are built in id order, so bigCardViewList index 0 is bigItem_1
 * and buttonList index j is button_(j+1), which setData's position labels rely on.
 */
package com.nornezo.tv.page.home.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.widget.CardView1;

public class ChinaBlueBanner_ViewBinding implements Unbinder {
    private ChinaBlueBanner target;

    @UiThread
    public ChinaBlueBanner_ViewBinding(ChinaBlueBanner target) {
        this(target, target);
    }

    @UiThread
    public ChinaBlueBanner_ViewBinding(ChinaBlueBanner target, View source) {
        this.target = target;

        target.bannerImgBg = Utils.findRequiredViewAsType(source, R.id.chinablue_img_bg, "field 'bannerImgBg'", ImageView.class);
        target.bannerImg = Utils.findRequiredViewAsType(source, R.id.blue_china_banner, "field 'bannerImg'", CardView1.class);
        // listFilteringNull drops null entries, so the list holds only the views actually found.
        target.bigCardViewList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.chinablue_banner_bigItem_1, "field 'bigCardViewList'", CardView1.class), Utils.findRequiredViewAsType(source, R.id.chinablue_banner_bigItem_2
                , "field 'bigCardViewList'", CardView1.class));
        target.buttonList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.button_1, "field 'buttonList'", Button.class), Utils.findRequiredViewAsType(source, R.id.button_2, "field 'buttonList'", Button.class), Utils
                .findRequiredViewAsType(source, R.id.button_3, "field 'buttonList'", Button.class), Utils.findRequiredViewAsType(source, R.id.button_4, "field 'buttonList'", Button.class), Utils.findRequiredViewAsType(source, R.id.button_5, "field 'buttonList'", Button.class)
                , Utils.findRequiredViewAsType(source, R.id.button_6, "field 'buttonList'", Button.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is nulled before the fields are cleared, so a second unbind hits the check
        // above and throws instead of touching a released view.
        ChinaBlueBanner target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bannerImgBg = null;
        target.bannerImg = null;
        target.bigCardViewList = null;
        target.buttonList = null;
    }
}
