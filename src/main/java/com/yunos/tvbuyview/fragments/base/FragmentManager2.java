/*
 * Keeps a stack of ContentFragment views inside a FragmentContainer, which is placed in a given
 * root view or, when there is none, in a FragmentDialog created on demand. navigateTo first makes
 * sure the container is attached, then applies a launch mode by calling the anonymous
 * FragmentTransaction. That transaction drives each fragment's lifecycle callbacks, adds or
 * removes its view in the container's first frame, and keeps the fragments list and
 * currentFragment in step. Tips and messages go in the container's second frame, posted to a
 * main-thread handler. onViewDisappear tears the views and container down; release must come last,
 * because it nulls the handler and transaction the other methods use.
 */
package com.yunos.tvbuyview.fragments.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tvbuyview.fragments.BuyActionCallback;
import com.yunos.tvbuyview.widget.TipViewLayout;
import com.yunos.tvbuyview.widget.VTipViewLayout;
import com.yunos.tvbuyview.widget.tvbuy.TvBuyTipView;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager2 {
    /**
     * Static, so a value set through any instance applies to every FragmentManager2; it picks the
     * tip view style.
     */
    private static boolean legacyTip;
    private static final String TAG = "FragmentManager";

    private ViewGroup rootView;
    private List<ContentFragment> fragments = new ArrayList<>();

    private ContentFragment currentFragment;
    private FragmentContainer container;
    private FragmentDialog dialog;
    private Context context;
    private BuyActionCallback host;
    private Handler handler = new Handler(Looper.getMainLooper());
    private FragmentTransaction transaction = new FragmentTransaction() {

        // Holds view hierarchy state saved when a fragment is removed and restored when one is
        // added. Entries are keyed by view ids, so a later fragment of the same class gets its
        // predecessor's saved state back.
        private SparseArray<Parcelable> savedStates = new SparseArray<>();

        @Override
        public FragmentTransaction addFragment(boolean needHideWhenStop, ContentFragment fragment) {
            // The covered fragment is paused and stopped before the new one starts, and is told
            // whether to hide while stopped.
            if (null != currentFragment) {
                currentFragment.setNeedHideWhenStop(needHideWhenStop);
                currentFragment.onPause();
                currentFragment.onStop();
            }
            // The order is onCreate, onStart, onCreateView, then onViewCreated and onResume only
            // after the view is attached to the first frame.
            fragment.onCreate(null);
            fragment.onStart();
            View view = fragment.onCreateView(LayoutInflater.from(context), container.getFirstFrame(), null);
            if (view != null) {
                // The id is the hash of the class simple name, so two fragments of the same class
                // share an id and a saved-state entry.
                view.setId(fragment.getClass().getSimpleName().hashCode());
                // removeFragment finds this view by comparing the tag with the fragment by
                // identity.
                view.setTag(fragment);
                view.restoreHierarchyState(savedStates);
                container.getFirstFrame().addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                fragments.add(fragment);
                fragment.onViewCreated(view, null);
                /**
                 * 为Fragment默认根布局设置背景
                 */
                container.applyBackground();
                fragment.onResume();
                currentFragment = fragment;
                TvBuyLog.v(TAG, "  trans  focus view is  " + view.findFocus());
                TvBuyLog.v(TAG, "  trans  add View " + fragment.getClass().getSimpleName());
                return this;
            } else {
                // By this point the previous fragment has already been paused and stopped, while
                // the list and currentFragment are left unchanged.
                throw new RuntimeException(" fragment.onCreateView() return null");
            }
        }

        @Override
        public FragmentTransaction removeFragment(ContentFragment fragment, boolean clearBackground) {
            FrameLayout layout = container.getFirstFrame();
            for (int i = 0; i < layout.getChildCount(); i++) {
                View curView = layout.getChildAt(i);
                if (curView.getTag() == fragment) {
                    // A fragment that is covered was already stopped by addFragment, so only a
                    // resumed one is paused and stopped here.
                    if (fragment.isResume()) {
                        fragment.onPause();
                        fragment.onStop();
                    }
                    // State is saved before the view leaves the frame, so that addFragment can
                    // restore it later.
                    curView.saveHierarchyState(savedStates);
                    layout.removeView(curView);
                    fragments.remove(fragment);
                    fragment.onDetach();
                    fragment.onDestroyView();
                    if (clearBackground) {
                        container.clearBackground();
                    }
                    fragment.onDestroy();
                    dismissTip();
                    TvBuyLog.i(TAG, fragment + " is remove");
                }
            }
            // The new top of the list becomes current and is resumed. This step also runs when the
            // fragment had no view in the frame.
            if (fragments.size() > 0) {
                currentFragment = fragments.get(fragments.size() - 1);
                currentFragment.onResume();
            } else {
                // With an empty stack, the saved states are dropped so that the next fragments
                // start fresh.
                savedStates.clear();
                currentFragment = null;
            }
            return this;
        }

        @Override
        public void clearState() {
            savedStates.clear();
            // After this the transaction cannot be used again, because savedStates is null.
            savedStates = null;
        }
    };

    /**
     * @param context Context
     * @param host    BuyActionCallback
     */
    public FragmentManager2(Context context, BuyActionCallback host) {
        this.context = context;
        this.host = host;
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public void setLegacyTip(boolean legacyTip) {
        this.legacyTip = legacyTip;
    }

    public List<ContentFragment> getFragments() {
        return fragments;
    }

    public ContentFragment getCurrentFragment() {
        return currentFragment;
    }

    public FragmentTransaction getTransaction() {
        return transaction;
    }

    public void navigateTo(ContentFragment fragment, LaunchMode mode, boolean needHideFirstWhenStop) {
        ensureContainer();
        String simpleName = fragment.getClass().getSimpleName();
        int fragmentCount = fragments.size();
        switch (mode) {
            // STANDARD always pushes a new fragment, even when one of the same class is already on
            // the stack.
            case STANDARD:
                transaction.addFragment(needHideFirstWhenStop, fragment);
                currentFragment = fragment;
                break;
            // Fragments are compared by class simple name, not by instance. A fragment of the same
            // class as the top is ignored.
            case SINGLE_TOP:
                if (fragmentCount > 0) {
                    String lastName = fragments.get(fragmentCount - 1).getClass().getSimpleName();
                    if (!simpleName.equals(lastName)) {
                        transaction.addFragment(needHideFirstWhenStop, fragment);
                        currentFragment = fragment;
                    }
                } else {
                    transaction.addFragment(needHideFirstWhenStop, fragment);
                    currentFragment = fragment;
                }
                break;
            // The loop walks a copy because removeFragment changes fragments. For example, with
            // [A,B,C] and navigating to a new B, C is removed and the existing B becomes current,
            // while the passed instance is discarded. Entries below the match stay.
            case SINGLE_TASK:
                ContentFragment exist = null;
                List<ContentFragment> temp = new ArrayList<>();
                temp.addAll(fragments);
                for (ContentFragment item : temp) {
                    if (item.getClass().getSimpleName().equals(simpleName)) {
                        exist = item;
                    } else {
                        if (exist != null) {
                            transaction.removeFragment(item, false);
                        }
                    }
                }
                if (exist == null) {
                    transaction.addFragment(needHideFirstWhenStop, fragment);
                    currentFragment = fragment;
                } else {
                    currentFragment = exist;
                }
                break;
            case SINGLE_INSTANCE:
                // All fragments are removed from a copy of the list, then the new one is pushed as
                // the only entry.
                List<ContentFragment> tempInstance = new ArrayList<>();
                tempInstance.addAll(fragments);
                for (ContentFragment item : tempInstance) {
                    transaction.removeFragment(item, false);
                }
                transaction.addFragment(needHideFirstWhenStop, fragment);
                currentFragment = fragment;
                break;
        }
    }

    public void onViewDisappear() {
        TvBuyLog.i(TAG, "tvtao view is disappear");
        if (tipView != null && tipView.isShowing()) {
            if (container != null) {
                tipView.dismiss(container.getSecondFrame());
            }
        }
        tipView = null;
        //1.先移除视图
        if (currentFragment != null) {
            transaction.removeFragment(currentFragment, false);
            currentFragment = null;
        }
        //2.释放Fragment资源
        for (ContentFragment fragment : fragments) {
            fragment.destroyView();
        }
        fragments.clear();
        //3.清理引用
        FragmentContainer oldContainer = container;
        if (container != null) {
            container.setFocusable(false);
            container.setFocusableInTouchMode(false);
            container.clearFocus();
            container.clearAnimation();
            container.removeAllViews();
            container = null;
        }
        // The dialog reference is cleared only when the dialog was showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            TvBuyLog.i(TAG, "dialog dismiss");
        }
        if (rootView != null) {
            rootView.removeView(oldContainer);
            TvBuyLog.i(TAG, "rootView remove fragmentViewGroup");
        }
    }

    /**
     * A root view is used when one is set. A dialog is created only when there is neither a root
     * view nor an existing dialog. A recreated container becomes the content of a dialog that is
     * kept.
     */
    private void ensureContainer() {
        if (container == null) {
            container = FragmentContainer.create(context, host);
            if (rootView == null && dialog != null) {
                dialog.setContentView(container);
            }
        }
        if (rootView != null && container.getParent() == null) {
            TvBuyLog.i(TAG, "rootView is" + rootView.toString());
            rootView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (rootView == null && dialog == null) {
            dialog = new FragmentDialog(context, host);
            dialog.setContentView(container);
            TvBuyLog.i(TAG, "dialog is " + dialog.toString());
        }
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Anything in the second frame, such as a tip, is cleared first and consumes the press. After
     * that the top fragment is popped, but the last fragment is never popped. The method returns
     * true in every case.
     */
    public boolean dispatchBackPress() {
        Log.i(TAG, "dispatchBackPress");
        if (container != null) {
            FrameLayout frameLayout = container.getSecondFrame();
            if (frameLayout.getChildCount() > 0) {
                frameLayout.removeAllViews();
                return true;
            }
        }

        if (fragments.size() > 1) {
            ContentFragment topFragment = fragments.get(fragments.size() - 1);
            transaction.removeFragment(topFragment, false);
        }
        return true;
    }

    public void hideContainers() {
        if (container != null) {
            container.onHide();
        }
        if (dialog != null) {
            dialog.onHide();
        }
    }

    //============================================================================================
    // Tip
    //============================================================================================
    private TvBuyTipView tipView;

    /**
     * container is checked again inside the post, because it may be nulled by onViewDisappear
     * before the runnable runs.
     */
    public void showTip(final int tipType) {
        if (container == null) {
            return;
        }
        if (tipView != null && tipView.isShowing()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (container == null) {
                    return;
                }
                if (tipView == null) {
                    tipView = new TvBuyTipView(context, legacyTip);
                }
                tipView.show(container.getSecondFrame(), tipType);
            }
        });
    }

    /**
     * Returns true when a dismissal has been queued. The actual dismissal happens later on the
     * main thread.
     */
    public boolean dismissTip() {
        if (tipView != null && tipView.isShowing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (tipView != null) {
                        tipView.dismiss(container.getSecondFrame());
                        tipView = null;
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    public long showTipMessage(final int tipType, final String tipMessage) {
        // A one-element array lets the runnable write the time. The caller receives whatever is
        // stored when post returns, normally this initial value of now minus 5000 ms, because the
        // runnable usually has not run yet.
        final long[] lastDismissTime = {SystemClock.elapsedRealtime() - 5000L};
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    if (legacyTip) {
                        new TipViewLayout(context).show(container.getSecondFrame(), tipType, tipMessage);
                    } else {
                        new VTipViewLayout(context).show(container.getSecondFrame(), tipType, tipMessage, host);
                    }
                }
                lastDismissTime[0] = SystemClock.elapsedRealtime();
                // Any TvBuyTipView that is showing is dismissed once the message view is shown.
                dismissTip();
            }
        });
        return lastDismissTime[0];
    }

    public void release() {
        rootView = null;
        if (handler != null) {
            // Pending tip posts are dropped, so none of them runs after the references below are
            // nulled.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (transaction != null) {
            transaction.clearState();
            transaction = null;
        }
        container = null;
        currentFragment = null;
        context = null;
    }
}
