/*
 * Vertical list for home page content. It pauses image loading while the list drags or settles and
 * resumes it 100 ms after the list goes idle, and each resume also posts the layout manager on the
 * event bus. It also reports the first and last visible positions. When needToast is set, pressing
 * UP while the list is scrolled deep shows a colored tip toast, and a stored preference limits
 * that tip to one showing.
 */
package com.nornezo.tv.page.home;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.events.LayoutManagerHolder;

import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.MiddleLayoutManager;
import com.nornezo.tv.lib.recyclerview.FocusStableRecyclerView;
import com.nornezo.tv.page.home.adapter.HomeContentAdapter;
import com.nornezo.tv.page.home.homeinterface.HomeConentInterFace;
import com.nornezo.tv.util.ToastManager;

import org.greenrobot.eventbus.EventBus;

import sta.util.PreferenceHelper;

/**
 * 内容部分的recyclerView
 */
public class HomeContentRecyclerView extends FocusStableRecyclerView implements HomeConentInterFace {

    /**
     * Off by default, so the up-key tip never shows until setNeedToast(true) is called.
     */
    private boolean needToast = false;
    private View headerView;
    private Context mContext;

    /**
     * Created on the constructing thread, which is the UI thread for views, so resumeReq runs
     * there.
     */
    private Handler handler = new Handler();
    private MiddleLayoutManager linearLayoutManager;
    private HomeContentAdapter homeContentAdapter;
    private SpannableStringBuilder spannableStringBuilder;

    /**
     * Resumes image requests for this view and broadcasts the layout manager. Any exception is
     * printed and swallowed, so a failed resume does not crash scrolling.
     */
    private Runnable resumeReq = new Runnable() {
        @Override
        public void run() {
            try {
                GlideImageLoader.with(HomeContentRecyclerView.this).resumeRequests();
                EventBus.getDefault().post(new LayoutManagerHolder(linearLayoutManager));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public HomeContentRecyclerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HomeContentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HomeContentRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        setItemAnimator(null);
        linearLayoutManager = new MiddleLayoutManager(mContext);
        // Uses the header layout height as the layout manager's top threshold.
        linearLayoutManager.setTopThreshold(getResources().getDimensionPixelOffset(R.dimen.home_header_layout_height));
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        setItemViewCacheSize(10);
        setHasFixedSize(true);
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        setLayoutManager(linearLayoutManager);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // Any pending resume is removed before reposting, so several idle
                        // transitions in a row lead to one resume 100 ms after the last one. No
                        // resume is scheduled while a fast scroll is in progress.
                        if (!isFastScroll()){
                            handler.removeCallbacks(resumeReq);
                            handler.postDelayed(resumeReq, 100);
                        }
                        break;
                    case SCROLL_STATE_DRAGGING:
                    case SCROLL_STATE_SETTLING:
                        // Cancelling the pending resume here stops a resume scheduled at an
                        // earlier idle from restarting loads while the list is still moving.
                        // Requests are paused both for this view and for the whole context.
                        handler.removeCallbacks(resumeReq);
                        try {
                            GlideImageLoader.with(HomeContentRecyclerView.this).pauseAllRequests();
                            GlideImageLoader.with(mContext).pauseRequests();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    public void setNeedToast(boolean needToast) {
        this.needToast = needToast;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // Only a HomeContentAdapter is stored, because the up-key tip needs its
        // getRealFirstVisiablity method. Setting any other adapter leaves the stored reference as
        // it was.
        if (adapter instanceof HomeContentAdapter) {
            homeContentAdapter = (HomeContentAdapter) adapter;
        }
    }

    @Override
    public void scrollToTop() {
        scrollToPosition(0);
    }

    @Override
    public int getFirstVisiblePosition() {
        // An empty list returns 0, not -1, so callers cannot tell an empty list from one whose
        // first item is visible.
        if (getChildCount() == 0) {
            return 0;
        }
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        }
        return getChildAdapterPosition(getChildAt(0));
    }

    public int getFirstVisibleAndFocusablePosition() {
        int position = getFirstVisiblePosition();
        // Scans forward across as many positions as there are attached children. For example, with
        // position 5 first and 4 children, it checks 5 to 8 and returns the first focusable one,
        // or -1 if none is focusable.
        for (int i = position; i < position + getChildCount(); i++) {
            View view1 = getLayoutManager().findViewByPosition(i);
            if (view1 != null && view1.isFocusable()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getLastVisiblePosition() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return 0;
        }
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        }
        return getChildAdapterPosition(getChildAt(childCount - 1));
    }

    public int getLastVisibleAndFocusablePosition() {
        int mini = getFirstVisiblePosition();
        int maxi = getLastVisiblePosition();
        // Scans backward from the last visible position to the first and returns the last
        // focusable one, or -1 if none is.
        for (int i = maxi; i >= mini; i--) {
            View view1 = getLayoutManager().findViewByPosition(i);
            if (view1 != null && view1.isFocusable()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This removes the scroll listener added in init() as well. init() runs only in the
        // constructors, so after a reattach the list no longer pauses or resumes image loading.
        clearOnScrollListeners();
        removeAllViews();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //正常情况下第一次按下向上都需要提示
        if (needToast && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && homeContentAdapter != null) {
            int ii = linearLayoutManager.findFirstVisibleItemPosition();
            if (homeContentAdapter.getRealFirstVisiablity(ii) >= 4) {
                popupTips();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    private void popupTips() {
        int tipsOpenCount = PreferenceHelper.getInt(getContext(),null,"Up.Tips");
        // A stored count of 0 means the tip is not shown. Writing 0 right after the check shows
        // the tip once, until something else stores a nonzero value.
        if (tipsOpenCount == 0) {
            return;
        }

        PreferenceHelper.put(getContext(),null, "Up.Tips", 0);

        if (spannableStringBuilder == null) {
            spannableStringBuilder = new SpannableStringBuilder(getResources().getString(R.string.press_UpTips));
        }
        // Colors the characters at indices 2 to 4 of the tip string. The span is set again on
        // every call to the cached builder.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffca28)), 2, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        Toast toast = Toast.makeText(getContext(), spannableStringBuilder.toString(), Toast.LENGTH_LONG);
        // makeText is given plain text, then setText swaps in the spannable so the colored span is
        // shown. ToastManager keeps the toast up for 5000 ms.
        toast.setText(spannableStringBuilder);
        ToastManager.getInstance().showFor(toast, 5000);

    }

}
