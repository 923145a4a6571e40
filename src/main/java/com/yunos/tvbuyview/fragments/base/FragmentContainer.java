/*
 * Builds the overlay's root view from the host's layout settings and routes the back key. The two
 * child frames share one width and gravity, and the second is added later, so it draws above the
 * first. Screens use getFirstFrame and getSecondFrame to place their views, and a top screen can
 * claim back presses through setOnBackPressListener before the host sees them.
 */
package com.yunos.tvbuyview.fragments.base;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvgame.listener.OnBackPressListener;
import com.yunos.tvbuyview.fragments.BuyActionCallback;

/**
 * The overlay's frame: the screens' views in the first frame, tips over them in the second. Horizontal, it spans
 * the host's view above the bottom margin; vertical, it is a panel as wide as getDisplayPixel on the right (or
 * left), inside the vertical paddings. Back goes to the top screen's listener first, then to the host.
 */
public class FragmentContainer extends FrameLayout {

    private final BuyActionCallback host;
    private final FrameLayout firstFrame;
    private final FrameLayout secondFrame;
    /**
     * When this is null, every back release goes straight to the host.
     */
    private OnBackPressListener backPressListener;

    public static FragmentContainer create(Context context, BuyActionCallback host) {
        return new FragmentContainer(context, host);
    }

    public FragmentContainer(Context context, BuyActionCallback host) {
        super(context);
        this.host = host;
        // Gives the frame a view id taken from its hash code, so it can be referred to by id.
        setId(hashCode());

        // Horizontal: full width at the bottom. Vertical: getDisplayPixel wide, pinned right or
        // left. Both frames are full height.
        int width = host.isHorizontalLayout() ? LayoutParams.MATCH_PARENT : host.getDisplayPixel();
        int gravity = host.isHorizontalLayout() ? Gravity.BOTTOM
                : (host.isVerticalGravityRight() ? Gravity.RIGHT : Gravity.LEFT);
        firstFrame = new FrameLayout(context);
        addView(firstFrame, new LayoutParams(width, LayoutParams.MATCH_PARENT, gravity));
        secondFrame = new FrameLayout(context);
        addView(secondFrame, new LayoutParams(width, LayoutParams.MATCH_PARENT, gravity));

        // The padding is set on this frame, so it shrinks the area that both child frames fill.
        if (host.isHorizontalLayout()) {
            setPadding(0, 0, 0, host.getHoriBottomMargin());
        } else {
            setPadding(host.getVerticalLeftPadding(), host.getVerticalTopPadding(),
                    host.getVerticalRightPadding(), host.getVerticalBottomPadding());
        }
    }

    public FrameLayout getFirstFrame() {
        return firstFrame;
    }

    public FrameLayout getSecondFrame() {
        return secondFrame;
    }

    /** The default backdrop under the screens: the horizontal colour, or the vertical background. */
    public void applyBackground() {
        // A zero colour or resource leaves the current background untouched rather than clearing
        // it; clearBackground does the clearing.
        if (host.isHorizontalLayout()) {
            if (host.getHorizontalBackgroundColor() != 0) {
                firstFrame.setBackgroundColor(host.getHorizontalBackgroundColor());
            }
        } else if (host.getVerticalBackground() != 0) {
            firstFrame.setBackgroundResource(host.getVerticalBackground());
        }
    }

    public void clearBackground() {
        firstFrame.setBackground(null);
    }

    /**
     * Only hides the frame; its children and listener stay, so making it visible again shows the
     * same screens.
     */
    public void onHide() {
        setVisibility(View.GONE);
    }

    public void setOnBackPressListener(OnBackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both down and up are consumed, so the key never reaches other views, but only the
            // release acts, so one press goes back once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                TvBuyLog.d("FragmentContainer", "back");
                if (backPressListener == null || !backPressListener.onBackPress()) {
                    host.dispatchBackPress();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
