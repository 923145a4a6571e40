/*
 * Base Activity that wraps whatever content a subclass sets in a full-screen FrameLayout and
 * stacks two tip overlays above it, a new-user one and a black-user one. Broadcasts whose actions
 * are built from the package name switch which overlay shows. The lifecycle tells MirrorModel the
 * current view type: 1 while resumed and -1 once paused. dispatchBaseKeyEvent gives a visible
 * overlay the first claim on a key.
 */
package com.hpplay.media.lebosample;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hpplay.common.utils.LeLog;
import com.hpplay.mirrormodel.MirrorModel;
import com.hpplay.view.BlackUserController;
import com.hpplay.view.NewUserController;

public class BaseLeboVideoPlayerActivity extends Activity {

    private final String TAG = "BaseLeboVideoPlayerActivity";

    /**
     * The new user layout.
     */
    private NewUserController mNewUserController;

    /**
     * The black user layout.
     */
    private BlackUserController mBlackUserController;

    /**
     * The root layout which is FrameLayout.
     */
    private FrameLayout rootLayout;

    @Override
    public void setContentView(int layoutResID) {
        // All three overloads keep the same order: new root, add the content, then add the
        // overlays and install the root. The overlays are added after the content, so they draw on
        // top of it.
        initRootLayout();
        rootLayout.addView(View.inflate(this, layoutResID, null));
        setRootLayout();
    }

    @Override
    public void setContentView(View view) {
        initRootLayout();
        rootLayout.addView(view);
        setRootLayout();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        initRootLayout();
        rootLayout.addView(view, params);
        setRootLayout();
    }

    /**
     * Initial the root layout.
     */
    private void initRootLayout() {
        rootLayout = new FrameLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
    }

    /**
     * Add some other views to the root layout.
     */
    private void setRootLayout() {
        // Both overlays start with setDisable(true) and are made visible only through the show
        // calls in the receiver below.
        mNewUserController = new NewUserController(this);
        mNewUserController.setDisable(true);

        mBlackUserController = new BlackUserController(this);
        mBlackUserController.setDisable(true);

        rootLayout.addView(mNewUserController, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(mBlackUserController, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Only the wrapper is passed to the framework's setContentView, so the subclass's view
        // never becomes the direct content.
        super.setContentView(rootLayout);

        IntentFilter filter = new IntentFilter();
        // Action names are the package name with the suffix appended directly, with no separator;
        // a package a.b gives "a.bshownewuser".
        filter.addAction(getPackageName() + "shownewuser");
        filter.addAction(
                getPackageName() + "showblackuser");
        // The receiver is registered here rather than in onCreate, so the unregister in onDestroy
        // relies on setContentView having been called.
        registerReceiver(broadcastReceiver, filter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(getPackageName()
                    + "shownewuser")) {
                // Each action hides the other overlay before showing its own, so the receiver
                // never leaves both shown.
                mBlackUserController.dismiss();
                mNewUserController.show();
            } else if (action.equals(
                    getPackageName() + "showblackuser")) {
                mNewUserController.dismiss();
                mBlackUserController.show();
            }
        }
    };

    /**
     * Update the mirror view type when the activity is resumed or paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LeLog.i(TAG, "mirrormode " + this.getClass().getSimpleName() + " video");
        MirrorModel.getInstance((Activity) this).setViewType(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LeLog.i(TAG, "mirrormode " + this.getClass().getSimpleName() + " none");
        MirrorModel.getInstance((Activity) this).setViewType(-1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * When the new user tip is showing, dispatch the event to it. When the black user tip is showing,
     * the event is consumed.
     *
     * @param event the event
     * @return true, if handled
     */
    public boolean dispatchBaseKeyEvent(KeyEvent event) {
        // The new-user tip decides on the key itself, and the black-user tip consumes every key.
        // With neither showing, false lets the subclass handle the key.
        if (mNewUserController != null && mNewUserController.isShowing()) {
            return mNewUserController.handleKeyEvent(event);
        } else if (mBlackUserController != null && mBlackUserController.isShowing()) {
            if (mBlackUserController.isShowing()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
