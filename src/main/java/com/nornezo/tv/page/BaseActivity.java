/*
 * Base for the app's screens: each activity is kept out of screenshots, held in a shared static
 * stack while alive, given a full-window loading overlay, and reports key presses to the screen
 * saver. The stack is filled in onCreate and emptied in onDestroy, so getSearchActivity sees an
 * activity only between those calls. The overlay is inflated in onCreate before subclasses call
 * setContentView(int), which layers it over their content.
 */
package com.nornezo.tv.page;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.LoadView;
import com.nornezo.tv.page.home.view.ExitDialog;
import com.nornezo.tv.page.screensave.ScreenSaverModule;
import com.nornezo.tv.page.search.SearchActivity;

import java.util.Stack;

/**
 * @desc 活动页基类
 */

public abstract class BaseActivity extends HomeKeyInjectActivity  {
    private static final boolean USE_BUNDLED_EMOJI = true;
    /**
     * Shared by every subclass; the order is creation order, not which activity is in front.
     */
    public static Stack<Activity> activityStack = new Stack<>();
    private ExitDialog exitDialog;
    private LoadView loadView;
    private ViewGroup mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Pairs with the remove in onDestroy; a subclass that skips super.onDestroy stays in the
        // stack.
        activityStack.add(this);
        // Must come before a subclass's setContentView, which needs mLoadingView to exist.
        initLoading();
        initEmojiCompat();
    }

    protected void initEmojiCompat() {
        if (USE_BUNDLED_EMOJI) {
            EmojiCompat.Config config = new BundledEmojiCompatConfig(getApplicationContext());
            // setReplaceAll(true) makes EmojiCompat render every emoji it finds, not only those
            // the system font lacks; the callbacks only log.
            config.setReplaceAll(true).registerInitCallback(new EmojiCompat.InitCallback() {
                @Override
                public void onInitialized() {
                    Log.i("BaseActivity", "EmojiCompat initialized");
                }

                @Override
                public void onFailed(@Nullable Throwable throwable) {
                    Log.e("BaseActivity", "EmojiCompat initialization failed", throwable);
                }
            });
            EmojiCompat.init(config);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityStack.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the screen saver's in-third flag each time one of these activities comes back to
        // the foreground.
        ScreenSaverModule.getInstance().setInThird(false);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event refreshes the screen saver's idle time before the home-key check and
        // normal dispatch.
        ScreenSaverModule.getInstance().updateUserActionTime();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The overlay is added to the decor view after the content, so it fills the window and
        // draws above it. A view can have only one parent, so this overload is meant to run once
        // per activity; other setContentView overloads add no overlay.
        super.setContentView(layoutResID);
        ((ViewGroup) getWindow().getDecorView()).addView(mLoadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initLoading() {
        // Inflated with no parent; its starting visibility comes from the layout.
        mLoadingView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.base_loading, null);
        loadView = mLoadingView.findViewById(R.id.loadv);
    }

    public void showLoading() {
        if (mLoadingView == null) return;
        // Returns early when already visible, so repeated calls cost nothing.
        if (mLoadingView.getVisibility() == View.VISIBLE) return;
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (mLoadingView == null) return;
        if (mLoadingView.getVisibility() == View.GONE) return;
        mLoadingView.setVisibility(View.GONE);
    }

    public void showExitDialog(ExitDialog.ExitListener listener) {
        // Created once with the first listener; later calls reuse that dialog and ignore the
        // listener they pass.
        if (exitDialog == null) {
            exitDialog = new ExitDialog(this, listener);
        }
        exitDialog.show();
    }

    public static Activity getSearchActivity() {
        // Returns null on an empty stack or when the newest live activity is not a SearchActivity.
        if (activityStack.isEmpty()) return null;
        Activity activity = activityStack.peek();
        if (activity instanceof SearchActivity) {
            return activity;
        }
        return null;
    }

}
