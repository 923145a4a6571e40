/*
 * Full-screen grid of search result goods, filled at construction from the ADVBean stored in RtEnv
 * under key_search_result. While attached, it listens to application-wide activity lifecycle
 * events: the first pause it sees is remembered, and when that activity resumes the adapter is
 * redrawn. On detach it unregisters and sends, through SearchUtTracker, an exposure event listing
 * the item and shop ids of the bound items. Focus movement comes from TvSearchResultRecyclerView,
 * with an interceptor for moving down from the first item.
 */
package com.zalriria.tvsearch.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zalriria.common.bean.ADVBean;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.RtEnv;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UTAnalyUtils;
import com.zalriria.tvsearch.adapter.GoodsAdapter;
import com.zalriria.tvsearch.analytics.SearchUtTracker;
import com.ut.mini.UTPageHitHelper;
import com.yunos.tvsearch.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchResultView extends FrameLayout implements Application.ActivityLifecycleCallbacks {

    private TvSearchResultRecyclerView recyclerView;
    private GoodsAdapter adapter;
    private static final String logTag = "SearchResultView";
    /**
     * Set only by the first onActivityPaused and never cleared; held weakly so the view does not
     * keep the activity alive.
     */
    private WeakReference<Activity> pausedActivity;
    /**
     * Null when RtEnv holds no result; the list then stays empty and exposure reports hasGuessLike
     * as "false".
     */
    private ADVBean advBean;

    public SearchResultView(Context context) {
        this(context, null);
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tvtao_search_result_view, this);
        recyclerView = findViewById(R.id.tv_rv);
        recyclerView.setItemAnimator(null);
        adapter = new GoodsAdapter();
        // Stable ids let RecyclerView match views to items across the full notifyDataSetChanged in
        // onActivityResumed.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Five columns; rows of view type 0 or 1 span all five (see setupLayoutManager).
        setupLayoutManager(5);
        // When no value is stored, the method returns early, leaving the adapter empty and no
        // focus interceptor installed.
        advBean = (ADVBean) RtEnv.get("key_search_result");
        if (advBean == null) return;
        List<GoodItem> goodItemList = advBean.getTotalList(true);
        adapter.setGoodItems(goodItemList);
        recyclerView.setOnFocusSearchIntercept(new TvSearchResultRecyclerView.FocusSearchIntercept() {
            @Override
            public View interceptFocusSearch(View focused, int direction) {
                View ret = null;
                if (direction == FOCUS_DOWN) {
                    // From the item at adapter position 0, DOWN goes to the second attached child
                    // view instead of whatever the grid search found.
                    if (recyclerView.getFocusedPosition() == 0) {
                        ret = recyclerView.getChildAt(1);
                    }
                }
                // Null lets the default focus search result stand.
                return ret;
            }
        });
    }

    private void setupLayoutManager(int spanCount) {
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // With 5 columns, a type 0 item fills a whole row, and the next five items of any
                // other type share the following row.
                if (type == 1 || type == 0) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;//其它
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Decides whether the recycler gives focus to the first focusable child it attaches; it only
     * matters if called before that child attaches.
     */
    public void setIsFirstChildFocus(boolean isFirstChildFocus) {
        if (recyclerView != null) {
            recyclerView.setIsFirstChildFocus(isFirstChildFocus);
        }
    }

    /**
     * Registration is tied to attach and detach, so the lifecycle callbacks run only while the
     * view is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    /**
     * Exposure is sent once per detach, after the lifecycle callbacks are removed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
        reportExposure();
    }

    private void reportExposure() {
        // Ids are joined with commas and no leading comma, because the separator is added only
        // once the builder is non-empty; for example, ids A, empty and B give "A,B".
        StringBuilder itemIdsSb = new StringBuilder();
        StringBuilder shopIdsSb = new StringBuilder();
        if (adapter != null) {
            List<GoodItem> goodItemList = adapter.getGoodItems();
            // Covers positions from 0 up to, but not including, getLastBindPosition, and stops at
            // the first null entry.
            for (int i = 0; i < adapter.getLastBindPosition(); i++) {
                if (goodItemList.get(i) == null) {
                    break;
                }
                String itemId = goodItemList.get(i).getTid();
                String shopId = goodItemList.get(i).getShopId();
                if (!TextUtils.isEmpty(itemId)) {
                    if (TextUtils.isEmpty(itemIdsSb)) {
                        itemIdsSb.append(itemId);
                    } else {
                        itemIdsSb.append(",").append(itemId);
                    }
                }
                if (!TextUtils.isEmpty(shopId)) {
                    if (TextUtils.isEmpty(shopIdsSb)) {
                        shopIdsSb.append(shopId);
                    } else {
                        shopIdsSb.append(",").append(shopId);
                    }
                }
            }
        }
        // When analytics has no current page name, the page is set before the event is sent.
        String pageName = UTPageHitHelper.getInstance().getCurrentPageName();
        if(TextUtils.isEmpty(pageName)){
            UTAnalyUtils.utUpdatePage(getContext(), "biankanbianmai", "tvsearch", null, null);
        }
        // hasGuessLike is "true" only when the ADVBean has at least one KM item.
        if (advBean != null && advBean.getKmItems() != null && advBean.getKmItems().size() > 0)
            SearchUtTracker.exposeItemList(itemIdsSb.toString(), shopIdsSb.toString(), "true");
        else
            SearchUtTracker.exposeItemList(itemIdsSb.toString(), shopIdsSb.toString(), "false");
    }

    /**
     * The empty lifecycle hooks here and below are required by the interface and do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        TvBuyLog.i(logTag, "onActivityResumed activity = " + activity);
        // Only the remembered activity triggers a redraw, compared by identity; resumes of any
        // other activity are ignored.
        if (pausedActivity != null && pausedActivity.get() != null && pausedActivity.get() == activity) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TvBuyLog.i(logTag, "onActivityPaused activity = " + activity);
        // Later pauses of other activities do not replace the stored one, so the remembered
        // activity stays the same for the view's lifetime.
        if (pausedActivity == null) {
            pausedActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
