/*
 * Base for a game page drawn as a view inside a GameViewGroup. Subclasses supply the view from
 * onCreateView. onViewCreated stores it, and when the view's grandparent is a GameViewGroup it
 * routes that group's back key to onBackPress2. The page can render itself to a half-size bitmap,
 * carries a Bundle of arguments and a finished flag, and release tears down the group's content.
 */
package com.zalriria.tvgame.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.zalriria.common.login.SsotokenManager;
import com.zalriria.tvgame.listener.OnBackPressListener;

public abstract class BaseGamePage {

    public String pageName;

    public String pageTitle;

    private View rootView;
    private Bundle arguments;

    private boolean finished = false;


    /**
     * Set only when onViewCreated finds a GameViewGroup two levels above the page view; release
     * reads it.
     */
    private GameViewGroup viewGroup;


    /**
     * Default returns no view; subclasses override to inflate their layout.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Resets finished, so a page shown again after markFinished or release counts as active.
        this.finished = false;
        rootView = view;
        ViewParent parent = rootView.getParent();
        if (null != parent && parent.getParent() instanceof GameViewGroup) {
            viewGroup = (GameViewGroup) parent.getParent();
            viewGroup.setOnBackPressListener(new OnBackPressListener() {
                @Override
                public boolean onBackPress() {
                    return onBackPress2();
                }
            });

        }
    }

    /**
     * Returning false lets GameViewGroup pass the back key on to the controller; a subclass
     * returns true to consume it.
     */
    public boolean onBackPress2() {
        return false;
    }


    // Draws the page into a half-size bitmap
    public Bitmap captureBitmap() {
        // Returns null when there is no view or it has not been laid out yet. For a 1920x1080 view
        // the bitmap is 960x540, and the 0.5 scale matrix fits the full view into it; ARGB_4444
        // stores two bytes per pixel.
        if (null != rootView && rootView.getWidth() > 0 && rootView.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth() / 2, rootView.getHeight() / 2, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            matrix.postScale(0.5F, 0.5F);
            canvas.setMatrix(matrix);
            rootView.draw(canvas);
            return bitmap;
        }


        return null;
    }

    public void setArguments(Bundle bundle) {
        this.arguments = bundle;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void markFinished() {
        this.finished = true;
    }


    /**
     * Needs viewGroup from onViewCreated. It clears the SsotokenManager singleton and then removes
     * every child of the group's content layout, not only this page's view.
     */
    public void release() {
        this.finished = true;
        SsotokenManager.getInstance().clear();
        FrameLayout contentLayout = viewGroup.getContentLayout();
        if (null != contentLayout && contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }
    }

}
