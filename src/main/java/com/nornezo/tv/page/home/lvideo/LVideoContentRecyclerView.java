/*
 * A vertical four-column grid list for the video page that pauses image loading while scrolling
 * and resumes it 100 ms after the list settles, then posts its layout manager on the EventBus. It
 * reports the first and last visible positions and finds focusable items between them. On key
 * presses it can show a tip toast once the list has moved far enough down. The tip appears only
 * when setNeedToast(true) and setShowTopTips(true) have both been called, and it fires once per
 * setShowTopTips(true).
 */
package com.nornezo.tv.page.home.lvideo;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.recyclerview.FocusStableRecyclerView;
import com.nornezo.tv.page.home.homeinterface.HomeConentInterFace;
import com.nornezo.tv.util.ToastManager;

import app.events.LayoutManagerHolder;

import org.greenrobot.eventbus.EventBus;

public class LVideoContentRecyclerView extends FocusStableRecyclerView implements HomeConentInterFace {
    private boolean needToast = false;
    private boolean showTopTips;
    private SpannableStringBuilder spannableStringBuilder;

    private Context mContext;
    private LVideoFragment.ContentAdapter homeContentAdapter;
    private MiddleGridLayoutManager linearLayoutManager;

    public LVideoContentRecyclerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public LVideoContentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public LVideoContentRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        setItemAnimator(null);
        // Four spans per row, with the header layout height passed as the top threshold.
        linearLayoutManager = new MiddleGridLayoutManager(mContext, 4);
        linearLayoutManager.setTopThreshold(getResources().getDimensionPixelOffset(R.dimen.home_header_layout_height));
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        setItemViewCacheSize(10);
        setHasFixedSize(true);
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
        setLayoutManager(linearLayoutManager);
        addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging or settling pauses image requests and trims the image cache, while idle
                // replaces any pending resumeReq with one 100 ms later.
                switch (newState) {
                    case SCROLL_STATE_IDLE:

                        // When isFastScroll() is true, requests stay paused until a later idle
                        // state.
                        if (!isFastScroll()) {
                            handler.removeCallbacks(resumeReq);
                            handler.postDelayed(resumeReq, 100);
                        }
                        break;
                    case SCROLL_STATE_DRAGGING:
                    case SCROLL_STATE_SETTLING:
                        // Image-loader failures are printed and ignored, so scrolling continues.
                        try {
                            GlideImageLoader.with(LVideoContentRecyclerView.this).pauseRequests();
                            GlideImageLoader.get(mContext).trimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }

            }
        });
    }

    public void setNeedToast(boolean needToast) {
        this.needToast = needToast;
    }

    public void setShowTopTips(boolean showTopTips) {
        this.showTopTips = showTopTips;
    }


    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // Only a ContentAdapter enables the tip check in dispatchKeyEvent, and any other adapter
        // leaves the previous reference in place.
        if (adapter instanceof LVideoFragment.ContentAdapter) {
            homeContentAdapter = (LVideoFragment.ContentAdapter) adapter;
        }
    }

    @Override
    public void scrollToTop() {
        scrollToPosition(0);
    }

    @Override
    public int getFirstVisiblePosition() {
        // With no children this returns 0, the same value as when the first item is visible.
        if (getChildCount() == 0)
            return 0;
        else if (getLayoutManager() instanceof LinearLayoutManager) {
            // Layout managers of the LinearLayoutManager family answer directly, and otherwise the
            // adapter position of the first attached child is used.
            return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        }
        return getChildAdapterPosition(getChildAt(0));
    }

    public int getFirstVisibleAndFocusablePosition() {
        int firstVisiblePosition = getFirstVisiblePosition();
        // Scans forward through the visible range. Example: with positions 4 to 9 visible and 4
        // and 5 not focusable, it returns 6, and it returns -1 if none is focusable.
        for (int i = firstVisiblePosition; i <= getLastVisiblePosition(); i++) {
            View view = getLayoutManager().findViewByPosition(i);
            if (view != null && view.isFocusable()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getLastVisiblePosition() {
        int childCount = getChildCount();
        if (childCount == 0)
            return 0;
        else if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        }
        return getChildAdapterPosition(getChildAt(childCount - 1));
    }

    public int getLastVisibleAndFocusablePosition() {
        int firstVisiblePosition = getFirstVisiblePosition();
        int lastVisiblePosition = getLastVisiblePosition();
        // Scans backward, returning the focusable position nearest the bottom of the visible
        // range, or -1.
        for (int i = lastVisiblePosition; i >= firstVisiblePosition; i--) {
            View view = getLayoutManager().findViewByPosition(i);
            if (view != null && view.isFocusable()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearOnScrollListeners();
        removeAllViews();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (needToast && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The adapter maps the raw first visible position, and the tip is considered once that
            // mapped value reaches 7 or more.
            if (homeContentAdapter != null && homeContentAdapter.getRealFirstVisiablity(linearLayoutManager.findFirstVisibleItemPosition()) >= 7) {
                popupTips();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void popupTips() {
        // showTopTips is cleared before showing, so the tip appears only once until
        // setShowTopTips(true) is called again.
        if (!showTopTips)
            return;
        showTopTips = false;
        if (spannableStringBuilder == null) {
            spannableStringBuilder = new SpannableStringBuilder(getResources().getString(R.string.press_UpTips));
        }
        // Colours the characters at indices 2 to 4, so the string must have at least 5 characters
        // or setSpan throws.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(
                        getResources().getColor(R.color.color_ffca28)),
                2, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        Toast toast = Toast.makeText(getContext(), spannableStringBuilder.toString(), Toast.LENGTH_LONG);
        // setText swaps the plain string for the styled spannable so the colour shows, and
        // ToastManager is given 3000 ms for it.
        toast.setText(spannableStringBuilder);
        ToastManager.getInstance().showFor(toast, 3000);
    }

    private Handler handler = new Handler();
    private Runnable resumeReq = new Runnable() {
        @Override
        public void run() {
            try {
                GlideImageLoader.with(LVideoContentRecyclerView.this).resumeRequests();

                // Posted after every idle resume, so subscribers receive this list's current
                // layout manager.
                EventBus.getDefault().post(new LayoutManagerHolder(linearLayoutManager));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
