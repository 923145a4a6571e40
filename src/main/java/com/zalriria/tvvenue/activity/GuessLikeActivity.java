/*
 * Shows a titled grid of recommended goods, with a banner and a header, and handles remote-control
 * focus for a TV screen. initView reads the title and subtitle extras, shows a wait dialog, builds
 * the adapter and a five-column grid, then asks the presenter for a banner and a goods list. The
 * view callbacks showGoodsTitle and showGoods hide the dialog and fill the adapter. A banner click
 * opens its URI through the SDK, and a goods click opens FullDetailActivity. onDestroy reports the
 * goods that were shown, up to adapter.maxBindPosition.
 */
package com.zalriria.tvvenue.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.common.base.BaseMVPActivity;
import com.zalriria.common.base.IPresenter;
import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.util.ActivityManager;
import com.zalriria.common.util.TaoKeAnalysisUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.UTAnalyUtils;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.adapter.GuessLikeAdapter;
import com.zalriria.tvvenue.bean.BannerBean;
import com.zalriria.tvvenue.contract.GoodsContract;
import com.zalriria.tvvenue.d.GuessLikeModel;
import com.zalriria.tvvenue.presenter.GuessLikePresenterImpl;
import com.zalriria.tvvenue.util.TvVenueUT;
import com.zalriria.tvvenue.widget.VenueRecyclerView;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.util.TvTaoSDKUri;

import java.util.List;

public class GuessLikeActivity extends BaseMVPActivity implements GoodsContract.GoodsView {

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_SUB_TITLE = "key_sub_title";
    private final String tag = GuessLikeActivity.class.getSimpleName();
    private String title;
    private String subTitle;
    private GuessLikeAdapter adapter;
    private GridLayoutManager layoutManager;
    private VenueRecyclerView recyclerView;

    /**
     * Puts the title and subtitle into the intent extras that initView reads back. Null values are
     * passed on to adapter.setHeadText unchanged.
     */
    public static void startActivity(Activity activity, String title, String subTitle) {
        Intent intent = new Intent(activity, GuessLikeActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_SUB_TITLE, subTitle);
        activity.startActivity(intent);
    }

    @Override
    protected IPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter delegates here. initView casts the result to GoodsContract.GoodsPresenter,
     * so any override must return that type.
     */
    protected GoodsContract.GoodsPresenter newPresenter() {
        return new GuessLikePresenterImpl(new GuessLikeModel(), this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.tvtao_guess_like_layout;
    }


    @Override
    public void initView() {
        super.initView();
        // If the activity starts without extras, title and subTitle stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString(KEY_TITLE);
            subTitle = bundle.getString(KEY_SUB_TITLE);
        }

        recyclerView = findViewById(R.id.rl_guess_like);
        // The dialog stays up until showGoodsTitle or showGoods hides it, whichever runs first.
        OnWaitProgressDialog(true);
        // This must run after recyclerView is looked up, because it attaches the adapter and
        // layout manager to it. It must also run before the loads, because showGoods uses the
        // adapter without a null check.
        initAdapter();
        ((GoodsContract.GoodsPresenter) mPresenter).loadGoods(this, "gg-zhifujieguoye");

        ((GoodsContract.GoodsPresenter)mPresenter).requestGoods("out_item_detail", "sdk_recommend");
        TvVenueUT.utDetailInvalidPage();
    }

    private void initAdapter() {
        adapter = new GuessLikeAdapter(this, new GuessLikeAdapter.ItemClickListener() {
            @Override
            public void onBannerClick(BannerBean bean) {
                // A banner with no URI is ignored and not reported. If parsing the URI throws, the
                // exception is swallowed, but the click is still reported.
                if (null != bean && !TextUtils.isEmpty(bean.getUri())) {
                    try{
                        TvBuyLog.i(tag, "click banner , uri = " + bean.getUri());
                        ZalriRiaImp mBuyPuzzleImp = (ZalriRiaImp) ZalriRiaImp.getDefault(GuessLikeActivity.this);
                        TvTaoSDKUri.parse(mBuyPuzzleImp, bean.getUri());
                    }catch (Exception e){

                    }
                    TvVenueUT.utDetailInvalidBannerClick();
                }
            }

            @Override
            public void onGoodsClick(GoodItem goodItem, int position) {
                if (null == goodItem) return;
                // The third argument is "true" only when the item type is exactly "ztc". Any other
                // type, including null, gives "false".
                TvVenueUT.utDetailInvalidGoodsItemClick(goodItem.getTid(), goodItem.getTitle(),
                        TextUtils.equals("ztc", goodItem.getType())  ? "true" : "false", position);
                TvBuyLog.i(tag, "click  goods , uri  = " + goodItem.getUri());
                FullDetailActivity.startActivity(GuessLikeActivity.this, goodItem.getTid(), goodItem.getTitle());

                TvVenueUT.utGoodsClick(goodItem.getTid(), goodItem.getTitle(), goodItem.getShopId());
            }
        });
        adapter.setHeadText(title, subTitle);
        initLayoutManager(5);
        recyclerView.setAdapter(adapter);
        recyclerView.setChangeFocusSearchViewListener(new VenueRecyclerView.ChangeFocusSearchViewListener() {

            // Focus is grabbed only once, by the first attached child at adapter position 1. Later
            // reattachments while scrolling leave focus alone.
            private boolean initialFocus = true;

            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                return focused;
            }

            @Override
            public void onChildAttachedToWindow(View child) {
                if (initialFocus && recyclerView != null && recyclerView.getChildAdapterPosition(child) == 1) {
                    initialFocus = false;
                    child.requestFocus();
                }
            }
        });
    }

    private void initLayoutManager(int spanCount) {
        // The two overrides change focus movement and replace the default focus scrolling with
        // centring.
        layoutManager = new GridLayoutManager(this, spanCount) {

            @Override
            public View onInterceptFocusSearch(View focused, int direction) {

                if (recyclerView != null && adapter != null) {
                    int position = recyclerView.getChildAdapterPosition(focused);

                    // Moving down from the banner jumps to the laid-out child at index 2. This is
                    // a child index, not an adapter position. If there is no such child, the
                    // default search is used.
                    if (adapter.isBannerPosition(position) && direction == View.FOCUS_DOWN) {
                        View nextChildView = recyclerView.getChildAt(2);
                        if (nextChildView != null) return nextChildView;
                    }

                }

                return super.onInterceptFocusSearch(focused, direction);
            }

            @Override
            public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
                super.onRequestChildFocus(parent, state, child, focused);
                int childPosition = getPosition(child);
                // Scroll so that the focused child ends up centred in the list
                Rect lastChildBound = new Rect();
                lastChildBound.set(0, 0, child.getWidth(), child.getHeight());
                int lastSpanWidth = child.getWidth();
                int lastSpanHeight = child.getHeight();
                // The usable area excludes padding, so the centre is measured inside it.
                int windowWidth = parent.getWidth() - getPaddingLeft() - getPaddingRight();
                int windowHeight = parent.getHeight() - getPaddingTop() - getPaddingBottom();
                // With windowWidth 1000 and a 200-wide child, scrollXTarget is 400, the left edge
                // that centres the child.
                final int scrollXTarget = (windowWidth / 2) - (lastSpanWidth / 2);
                final int scrollYTarget = (windowHeight / 2) - (lastSpanHeight / 2);
                final int scrollOldLeftX = child.getLeft() + lastChildBound.left;
                final int scrollOldTopY = child.getTop() + lastChildBound.top;
                final int scrollOldRightX = scrollOldLeftX + lastChildBound.width();
                final int scrollOldBottomY = scrollOldTopY + lastChildBound.height();
                // With the child at left 100, dx = min(0, 100 - 400) = -300, so the list scrolls
                // back 300. With left 700, dx starts at 0.
                int dx = Math.min(0, scrollOldLeftX - scrollXTarget);
                int dy = Math.min(0, scrollOldTopY - scrollYTarget);
                // For left 700, rdx = max(0, 900 - 600) = 300, and the next step sets dx =
                // min(300, 300) = 300. In every case dx ends up as the signed distance from the
                // centred position, and dy works the same way vertically.
                int rdx = Math.max(0, scrollOldRightX - (scrollXTarget + lastSpanWidth));
                int rdy = Math.max(0, scrollOldBottomY - (scrollYTarget + lastSpanHeight));
                dx = dx == 0 ? Math.min(scrollOldLeftX - scrollXTarget, rdx) : dx;
                dy = dy == 0 ? Math.min(scrollOldTopY - scrollYTarget, rdy) : dy;
                // When adapter.shouldLoadImage(childPosition) is true, the list returns to
                // position 0 instead of centring. The jump is instant when dy > 0 and smooth
                // otherwise.
                if (adapter != null && adapter.shouldLoadImage(childPosition)) {
                    if (dy > 0) {
                        parent.scrollToPosition(0);
                    } else {
                        parent.smoothScrollToPosition(0);
                    }
                } else if (dx != 0 || dy != 0) {
                    parent.smoothScrollBy(dx, dy);
                }

                // Returning true tells RecyclerView that the scroll was handled, so its default
                // scroll to make the child visible does not also run.
                return true;
            }

        };

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Banner and header rows take the full span count of 5. Each goods item takes one
                // cell, giving five goods per row.
                if (adapter.isBannerPosition(position) || adapter.isHeadPosition(position)) {
                    return layoutManager.getSpanCount();
                }

                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void showGoodsTitle(String title, String link) {
        // The title string is stored as the banner picture and the link as its click URI.
        OnWaitProgressDialog(false);
        if (null != adapter) {
            BannerBean bannerBean = new BannerBean();
            bannerBean.setPic(title);
            bannerBean.setUri(link);
            adapter.setBanner(bannerBean);
        }
    }

    @Override
    public void showGoods(List<GoodItem> goodsList) {
        OnWaitProgressDialog(false);
        // A null list leaves the adapter unchanged and skips all analytics calls.
        if (null != goodsList) {
            adapter.setGoodsList(goodsList);
            TaoKeAnalysisUtil.taoKeLoginAnalysis(this);
            TaoKeAnalysisUtil.taoKeJHSAnalysis(this);
            TaoKeAnalysisUtil.taoKeDetailAnalysis(this, UTAnalyUtils.getItemIds(goodsList));
        }
    }

    @Override
    protected void onDestroy() {
        if (null != adapter) {
            // Only goods up to maxBindPosition are reported. subList needs that value to lie
            // between 0 and the list size.
            String tids = UTAnalyUtils.getItemIds(adapter.getGoodsList().subList(0, adapter.maxBindPosition));
            String sids = UTAnalyUtils.getShopIds(adapter.getGoodsList().subList(0, adapter.maxBindPosition));
            TvVenueUT.utExposeGoodsSycm(getPageName(), tids, sids);
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Any FullDetailActivity is finished through the app's ActivityManager before this
        // activity handles back.
        ActivityManager.getActivityManager().finishActivity(FullDetailActivity.class);
        super.onBackPressed();
    }

    @Override
    public String getPageName() {
        // This page name is sent with the exposure data in onDestroy.
        return "page_detail_invalid";
    }
}
