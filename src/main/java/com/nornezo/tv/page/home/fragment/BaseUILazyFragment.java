/*
 * Defers building a home page's real layout until the page becomes visible, and slides the
 * content's top padding so a scrolling list can move under or out from the home header.
 * onCreateView either builds the layout at once or installs a placeholder FrameLayout. A later
 * setUserVisibleHint(true) then posts lazyCreatViewRunnable, which calls onCreateViewLazy and
 * onFragmentStartLazy after 200 ms. The isInit and isStart flags gate the *Lazy hooks, so
 * subclasses get start, stop, resume, pause and destroy calls only while the real view exists.
 * Scroll listeners call setBelowTabBar, which debounces through tabRunnable and then either
 * animates the padding or tells the host FragmentListener to show or hide the top bar.
 */
package com.nornezo.tv.page.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.recyclerview.FocusStableRecyclerView;
import com.nornezo.tv.page.widget.PaddingAnimHelper;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

public class BaseUILazyFragment extends BaseFragment {
    /**
     * True once onCreateViewLazy has built the real view; onDestroyView clears it so a new view
     * goes through the lazy path again.
     */
    private boolean isInit = false;
    /**
     * The true default holds only when there are no arguments at all; with arguments, a missing
     * "intent_boolean_lazyLoad" key gives false.
     */
    private boolean isLazyLoad = true;
    /**
     * Chooses how the header reacts to scrolling: animate the content padding (true) or only
     * notify the host's top bar (false).
     */
    private boolean belowTab = true;
    protected boolean isFirstInit = false;
    /**
     * Tracks whether onFragmentStartLazy was delivered without a matching stop, so onStart and
     * setUserVisibleHint do not both start the page.
     */
    private boolean isStart = false;
    private static final int LAZY_CREAT_VIEW_DELAY = 200;
    private static final int TOP_ANIM_DURATION = 200;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment.
     */
    public Handler handler = new Handler();
    protected FragmentListener mListener;
    /**
     * Placeholder root, set only on the deferred path; setContentView later inflates the real
     * layout into it.
     */
    private FrameLayout layout;
    /**
     * Kept so the delayed runnable, which runs after onCreateView has returned, can pass the same
     * bundle on.
     */
    private Bundle savedInstanceState;

    /**
     * Notified on each visibility change once a content view exists; onDetach clears it.
     */
    private LinkedList<UserVisibleHintChangeListener> userVisibleHintChangeListenerLinkedList = new LinkedList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs only after the page became visible, so it fires the start hook right after building the
     * view.
     */
    private Runnable lazyCreatViewRunnable = new Runnable() {
        @Override
        public void run() {
            onCreateViewLazy(savedInstanceState);
            isInit = true;
            isStart = true;
            onFragmentStartLazy();
        }
    };

    @Override
    protected final void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        // EventBus throws if an already registered subscriber registers again, and onCreateView
        // runs once per new view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle args = getArguments();
        if (args != null) {
            isLazyLoad = args.getBoolean("intent_boolean_lazyLoad", false);
            belowTab = args.getBoolean("belowTab", true);
            isFirstInit = args.getBoolean("isFirstInit", false);
        }
        if (isLazyLoad) {
            // Visible at creation: build now. isStart stays false here, so onStart delivers the
            // first onFragmentStartLazy.
            if (getUserVisibleHint() && !isInit) {
                onCreateViewLazy(savedInstanceState);
                isInit = true;
            } else {
                // The placeholder gives the page a content view, which setUserVisibleHint needs
                // before it will schedule the lazy build.
                layout = new FrameLayout(getApplicationContext());
                layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fragment_home_empty, null);
                layout.addView(emptyView);
                super.setContentView(layout);
            }
        } else {
            onCreateViewLazy(savedInstanceState);
            isInit = true;
        }
    }

    public boolean isLazyLoad() {
        return isLazyLoad;
    }

    public void addUserVisibleHintChangeListener(UserVisibleHintChangeListener userVisibleHintChangeListener) {
        userVisibleHintChangeListenerLinkedList.add(userVisibleHintChangeListener);
    }

    public void removeUserVisibleHintChangeListener(UserVisibleHintChangeListener userVisibleHintChangeListener) {
        userVisibleHintChangeListenerLinkedList.remove(userVisibleHintChangeListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes before then are dropped; onCreateView reads getUserVisibleHint
        // itself.
        if (getContentView() == null) {//onCreateView还没调用
            return;
        }
        if (!isVisibleToUser) {
            // A hidden page must not apply a pending header change queued by setBelowTabBar.
            getContentView().removeCallbacks(tabRunnable);
        }
        for (UserVisibleHintChangeListener listener : userVisibleHintChangeListenerLinkedList) {
            listener.onUserVisibleHintChange(isVisibleToUser);
        }
        if (isInit) {//如果已经创建过了，直接调用onStart
            if (isVisibleToUser) {
                isStart = true;
                onFragmentStartLazy();
            } else {
                isStart = false;
                onFragmentStopLazy();
            }
        } else {
            // Removing first leaves at most one pending build. For example, shown at 0 ms and
            // hidden at 150 ms means no build at all.
            handler.removeCallbacks(lazyCreatViewRunnable);
            if (isVisibleToUser) {
                handler.postDelayed(lazyCreatViewRunnable, LAZY_CREAT_VIEW_DELAY);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // A parent means the placeholder is already in the hierarchy, so the real layout goes
        // inside it instead of replacing the root.
        if (isLazyLoad && getContentView() != null && getContentView().getParent() != null) {
            layout.removeAllViews();
            // attachToRoot is false, so the layout's own params are read against the FrameLayout,
            // then added by hand.
            View view = inflater.inflate(layoutResID, layout, false);
            layout.addView(view);
            super.setContentView(layout);
        } else {
            super.setContentView(layoutResID);
        }
        // set padding
        if (getContentView() != null) {
            // Duration 0 applies the padding at once: header height below the tab, otherwise 0.
            int contentPadding = 0;
            if (belowTab) {
                contentPadding = getResources().getDimensionPixelOffset(R.dimen.home_header_layout_height);
            }
            setParentTopPadding(contentPadding, 0);
        }
    }

    @Override
    protected int getLayoutId() {
        // Default is the empty placeholder layout; subclasses return their own.
        return R.layout.fragment_home_empty;
    }

    /**
     * Sets up two routes to setBelowTabBar: fling tracking through the scroll listener, and single
     * steps through the recycler's extend listener.
     */
    protected void addRecyclerViewListener() {
        final FocusStableRecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) {
            return;
        }

        // scroll event listener for fast scroll
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // settling marks an ongoing fling; sentEvent limits each fling to one header update.
            boolean settling = false;
            boolean sentEvent = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    settling = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (settling) { // current scroll is over, sent event immediately
                        sentEvent();
                    }
                    // reset
                    settling = false;
                    sentEvent = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The first scroll step of a fling updates the header at its start, not only when
                // it stops.
                if (settling && !sentEvent) {
                    sentEvent();
                }
                super.onScrolled(recyclerView, dx, dy);
            }

            private void sentEvent() {
                // When neither case holds the header is left as it is, but the fling still counts
                // as handled.
                if (recyclerView.isReachTop()) {
                    setBelowTabBar(true);
                } else if (recyclerView.awayFromTop()) {
                    setBelowTabBar(false);
                    recyclerView.checkFakeScroll();
                }

                sentEvent = true;
            }
        });


        // scroll event listener for single scroll
        recyclerView.setOnScrollExtendListener(new FocusStableRecyclerView.OnScrollExtendListener() {
            @Override
            public void onFastScrollStart() {
                setBelowTabBar(false);
            }

            @Override
            public void onScrollToTop() {
                setBelowTabBar(true);
            }
        });
    }

    /**
     * Subclass hooks. With the default null, addRecyclerViewListener does nothing.
     */
    protected FocusStableRecyclerView getRecyclerView() {
        return null;
    }

    protected int getScrollDistance() {
        return 0;
    }

    private Runnable tabRunnable = () -> blewTabOrNot();
    private boolean blewTabFlag = false;

    /**
     * Debounce: each call cancels the pending one and reschedules after 100 ms, so only the last
     * value wins. For example, true then false 50 ms later applies only false.
     */
    public void setBelowTabBar(boolean belowTab) {
        if (getContentView() == null) {
            return;
        }
        getContentView().removeCallbacks(tabRunnable);
        blewTabFlag = belowTab;
        getContentView().postDelayed(tabRunnable, 100);
    }

    private void blewTabOrNot() {
        if (getContext() == null || getContentView() == null) {
            return;
        }

        // Below the tab, the padding animates over 200 ms to the header height (show) or to 0
        // (hide). Otherwise the padding stays and only the host's top bar is toggled.
        if (belowTab) {
            int contentPadding = 0;
            contentPadding = getResources().getDimensionPixelOffset(R.dimen.home_header_layout_height);
            if (blewTabFlag) {
                setParentTopPadding(contentPadding, TOP_ANIM_DURATION);
            } else {
                setParentTopPadding(0, TOP_ANIM_DURATION);
            }
        } else {
            notifyTabBarVisible(blewTabFlag);
        }
    }

    private void notifyTabBarVisible(boolean visible) {
        // Sends "showTopBar" with "1" or "0"; it sends nothing when the host activity is not a
        // FragmentListener.
        if (mListener != null) {
            mListener.onFragmentEvent("showTopBar", visible ? "1" : "0");
        }
    }

    /**
     * set content view top padding for header layout
     */
    private void setParentTopPadding(int paddingTop, int animationDuration) {
        View contentView = getContentView();
        if (contentView == null) {
            return;
        }
        ViewGroup vg = (ViewGroup) contentView;
        // With clipping off, children can draw into the padding area while it animates.
        vg.setClipToPadding(false);
        // An unchanged padding skips both the notification and the animation, so repeated calls
        // are cheap.
        if (contentView.getPaddingTop() == paddingTop) {
            return;
        }
        // Top bar visibility follows the padding: any nonzero top padding shows it.
        notifyTabBarVisible(paddingTop != 0);
        new PaddingAnimHelper()
                .withDuration(animationDuration)
                .autoPadding(true)
                .addPaddingAnimItem(contentView, PaddingAnimHelper.Direction.TOP, paddingTop)
                .startAnim();
    }

    @Override
    @Deprecated
    public final void onStart() {
        super.onStart();
        // Covers returning from the background. The isStart check avoids a second start after
        // setUserVisibleHint already started the page.
        if (isInit && !isStart && getUserVisibleHint()) {
            isStart = true;
            onFragmentStartLazy();
        }
    }

    @Override
    @Deprecated
    public final void onStop() {
        super.onStop();
        // A lazy build must not fire while the page is stopped.
        handler.removeCallbacks(lazyCreatViewRunnable);
        // Hidden pages were already stopped by setUserVisibleHint(false), so only the visible page
        // is stopped here.
        if (isInit && isStart && getUserVisibleHint()) {
            isStart = false;
            onFragmentStopLazy();
        }
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // Goes through the overridden setContentView, so the placeholder handling and header
        // padding apply.
        setContentView(getLayoutId());
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    /**
     * Clears drawable callbacks on the view tree and the image cache. An IllegalStateException
     * from the loader is printed and otherwise ignored.
     */
    protected void onDestroyViewLazy() {
        unbindDrawables(getContentView());
        try {
            GlideImageLoader.get(getContext()).clearMemory();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth first: children are unbound before removeAllViews detaches them.
     */
    public void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    @Override
    @Deprecated
    public final void onResume() {
        super.onResume();
        // The resume and pause hooks fire only while the real view exists.
        if (isInit) {
            onResumeLazy();
        }
    }

    @Override
    @Deprecated
    public final void onPause() {
        super.onPause();
        if (isInit) {
            onPauseLazy();
        }
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    @Override
    @Deprecated
    public final void onDestroyView() {
        super.onDestroyView();
        // A build still pending for this view would run against a destroyed view.
        handler.removeCallbacks(lazyCreatViewRunnable);
        if (isInit) {
            onDestroyViewLazy();
        }
        isInit = false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The host becomes the listener only if it implements FragmentListener; otherwise
        // mListener stays null.
        if (context instanceof FragmentListener) {
            mListener = (FragmentListener) context;
        }
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
        // Drops the listeners and the EventBus registration made in onCreateView.
        userVisibleHintChangeListenerLinkedList.clear();
        EventBus.getDefault().unregister(this);
    }


    public interface UserVisibleHintChangeListener {
        void onUserVisibleHintChange(boolean isVisibleToUser);
    }

}
