/*
 * Builds the full-screen container for game pages. It holds a background image and a content
 * layout on top of it, both sized and placed by the controller's display width and gravity, with
 * padding chosen by horizontal or vertical layout. Key events go first to the controller, and the
 * back key is then offered to a single page listener before falling back to the controller's back
 * handling.
 */
package com.zalriria.tvgame.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvgame.ZalriRiaGameController;
import com.zalriria.tvgame.listener.OnBackPressListener;
import com.zalriria.tvgame.utils.TvGameLog;

public class GameViewGroup extends FrameLayout {

    private ImageView backgroundView;
    private FrameLayout contentLayout;

    private ZalriRiaGameController gameConfig;
    private LayoutParams layoutParams;
    private OnBackPressListener backPressListener;


    public static GameViewGroup create(Context context, ZalriRiaGameController gameConfig) {
        return new GameViewGroup(context, gameConfig);
    }

    public GameViewGroup(Context context, ZalriRiaGameController gameConfig) {
        super(context, null);
        this.gameConfig = gameConfig;

        // Uses the object's hash code as the view id.
        setId(hashCode());

        // Added before the content layout, so FrameLayout draws the background beneath it.
        backgroundView = new ImageView(context);
        layoutParams = new LayoutParams(gameConfig.getDisplayPixel(), LayoutParams.MATCH_PARENT);
        if (gameConfig.isVerticalGravityRight()) {
            layoutParams.gravity = Gravity.RIGHT;
        } else {
            layoutParams.gravity = Gravity.LEFT;
        }
        addView(backgroundView, layoutParams);

        contentLayout = new FrameLayout(context);
        // Reassigns the field; the first params object stays attached to the background view.
        layoutParams = new LayoutParams(gameConfig.getDisplayPixel(), LayoutParams.MATCH_PARENT);
        if (gameConfig.isVerticalGravityRight()) {
            layoutParams.gravity = Gravity.RIGHT;
        } else {
            layoutParams.gravity = Gravity.LEFT;
        }
        addView(contentLayout, layoutParams);


        if (gameConfig.isHorizontalLayout()) {
            // Horizontal layout only pads the bottom; vertical layout takes all four paddings from
            // the controller.
            setPadding(0, 0, 0, gameConfig.getHoriBottomMargin());
        } else {
            setPadding(gameConfig.getVerticalLeftPadding(), gameConfig.getVerticalTopPadding(), gameConfig.getVerticalRightPadding(), gameConfig.getVerticalBottomPadding());
        }
    }


    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    public void clearBackground() {
        backgroundView.setImageBitmap(null);
    }

    public void setBackGround(Bitmap background) {
        // In vertical layout the bitmap argument is ignored and the configured background resource
        // is shown instead.
        if (gameConfig.isHorizontalLayout()) {
            backgroundView.setImageBitmap(background);
        } else {
            backgroundView.setImageResource(gameConfig.getVerticalBackground());
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        TvBuyLog.d("GameViewGroup", "dispatchKeyEvent ,  action  : " + event.getAction() + " ,keyCode : " + event.getKeyCode());
        // The controller gets first pick of every key; if it consumes the event, nothing below
        // runs.
        if (null != gameConfig
                && gameConfig.dispatchKeyEvent(event)) {
            TvGameLog.d("GameViewGroup", " action dispatchKeyEvent");
            return true;
        }

        //实现返回的 点击事件
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && gameConfig != null) {
            // Only the key-up of back is handled here; a back key-down falls through to the
            // default dispatch. The page listener gets the first chance, and when it returns false
            // or none is set the controller handles the back press.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (null != backPressListener) {
                    if (!backPressListener.onBackPress()) {
                        gameConfig.dispatchBackPress();
                    }
                } else {
                    gameConfig.dispatchBackPress();
                }
                return true;
            }

        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * Holds one listener; each page that calls this replaces the previous one.
     */
    public void setOnBackPressListener(OnBackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }


}
