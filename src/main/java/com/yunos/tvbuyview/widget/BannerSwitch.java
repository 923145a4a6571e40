/*
 * A ViewFlipper that ties its turns to a DetailExtendsView. The automatic flips pass through
 * showNext, which, after turning, tells the extends view to show its next line. Flipping starts
 * only when there is more than one picture.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/** The vertical detail's pictures, turned one after another; each turn moves the extra facts on. */
public class BannerSwitch extends ViewFlipper {
    private DetailExtendsView detailExtendsView;

    public BannerSwitch(Context context) {
        super(context);
    }

    public BannerSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDetailExtendsView(DetailExtendsView detailExtendsView) {
        this.detailExtendsView = detailExtendsView;
        // A single picture never flips, so the extra facts then never advance.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    @Override
    public void showNext() {
        super.showNext();
        // Without an extends view, the pictures still turn but nothing else moves.
        if (detailExtendsView != null) {
            detailExtendsView.onBannerFlipped();
        }
    }

    public void startBanner() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void cancelBanner() {
        stopFlipping();
    }
}
