/*
 * Shows filtered assets in a five-column focusable grid on a TV page, loads them page by page from
 * a URL built out of the filter top view's base URL and current condition, and reacts to D-pad
 * focus and keys. A first page comes from toGetFilterDataFirst (which reports to the parent
 * ChannelAssetFilter) or from toGetDataByclick (which shows a loading view), and each result
 * replaces the adapter data and stores a page-free jsonUrl. Later pages are requested by
 * requestBypage when focus nears the end of the loaded items or the visible area runs past them,
 * and are appended to the same FilterAssetModel. The fields isInFetch, isPageFetch and filterGen
 * are shared by all three fetch paths so that only one request runs at a time and stale page
 * results are dropped. getParent must be called before any fetch or focus change because it
 * creates the adapter and sets the parent, and setFilterTop and setSon_tab must be called before
 * any fetch or key handling.
 */
package com.nornezo.tv.page.channel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.model.CornerMarks;
import com.nornezo.tv.page.channel.adapter.ChannelAssetFilterBodyAdapter;
import com.nornezo.tv.page.channel.holder.ChannelAssetViewHold;
import com.nornezo.tv.page.channel.model.CatAsset;
import com.nornezo.tv.page.channel.model.FilterAssetModel;
import com.nornezo.tv.page.channel.model.Model;
import com.nornezo.tv.page.channel.potocol.FilterProtocol;
import com.nornezo.tv.util.AnimationUtils2;

public class ChannelAssetFilterBody extends FrameLayout{
    private String TAG = "ChannelAssetFilterBody";
    private MainRecyclerView mRecycle_content;
    private Context mContext;
    public View lastItemView = null;
    /**
     * Column count of the grid; it sets the layout manager span and drives the row and column
     * tests in isTheLeft, isInFirstRow and dealViewFocusUnFocus, while dispatchKeyEvent compares
     * positionI with 4 directly, which is the last cell of the first row only while this stays 5.
     */
    private int span_num = 5;
    LinearLayout filtTip;
    TextView filtCondition;
    private ChannelAssetFilterBodyAdapter adapter;
    /**
     * Adapter position of the item that most recently gained focus; it feeds the row and column
     * tests, the key handling and the next-page trigger in the scroll listener.
     */
    private int positionI = 0;
    private int keyCode;
    private boolean dataGeted = false;
    private ChannelTabSon son_tab;
    ChannelAssetFilterTop filterTop;
    private LinearLayout filter_progress;
    private FilterProtocol fetchProtocol;
    /**
     * Whether the filter top bar is treated as shown; checkUp and checkDown act only when it
     * flips, so each slide animation runs once per transition rather than on every focus move.
     */
    private boolean isTopShow = true;
    /**
     * Set while any request is running so that a second one is not started; isPageFetch tells
     * whether that request is a next-page request, and filterGen is bumped by toGetDataByclick so
     * page callbacks captured under an older value return early.
     */
    private boolean isInFetch = false;
    private boolean isPageFetch = false;
    private int filterGen = 0;
    /**
     * Condition string used for the latest first-page request; the first-page callbacks reuse it
     * to build jsonUrl, so later pages follow the same filter even if the top bar changes
     * meanwhile.
     */
    private String mOldFilterCondiftion;
    /**
     * Number of assets loaded so far; it is compared with positionI and with the last visible
     * position to decide when another page is needed.
     */
    private int currentSize = 0;
    private int pageSize = 50;
    /**
     * Last scroll state reported by the listener; refresh does nothing unless it is
     * SCROLL_STATE_IDLE.
     */
    private int scrollState = 0;
    /**
     * Set by the first-page callbacks; requestBypage and checkMissNextPage read its page, total
     * page and jsonUrl, and callBack2 appends further pages to its asset list.
     */
    private FilterAssetModel filterAssetModel;
    private GridLayoutManager gridLayoutManager;
    protected float scaleF = 1.1f;
    /**
     * Read and cleared by refresh, which rebinds the visible items only while this is set; the
     * reset paths clear it as well.
     */
    public boolean needRefresh = false;
    /**
     * Chosen by callBack when the first asset's layout is Detail_Series or Detail_Movie; it
     * decides whether desc shows the summary or the title and how labels move on focus, and only
     * resetData sets it back to false.
     */
    public boolean needSummery = false;
    protected int mTitleFocusOffset;
    protected int mTitleFocusOffset65;
    private ChannelAssetFilter parent;
    private RelativeLayout no_result;
    /**
     * Slides the top bar down from one own height above into place; mHiddenAction below runs the
     * reverse path.
     */
    TranslateAnimation mShowAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

    // 向上移动隐藏
    TranslateAnimation mHiddenAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);

    public ChannelAssetFilterBody(@NonNull Context context) {
        super(context);
        init( context);
    }

    public ChannelAssetFilterBody(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelAssetFilterBody(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout, finds the child views and sets up the grid, spacing and scroll
     * listener; the adapter is created later in getParent.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.channel_asset_filter_body, this);
        mContext = context;
        mRecycle_content = (MainRecyclerView) findViewById(R.id.asset_content);
        no_result = (RelativeLayout) findViewById(R.id.no_result_filter);
        filter_progress = (LinearLayout) findViewById(R.id.filter_progress);
        filtTip = (LinearLayout) findViewById(R.id.filter_tip);
        filtCondition = (TextView) findViewById(R.id.result);
        // The grid manager gets span_num columns and is given the recycler view through
        // setViewGroup.
        gridLayoutManager = new FocusGridlayoutManager(context, span_num);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        ((FocusGridlayoutManager) gridLayoutManager).setViewGroup(mRecycle_content);
        gridLayoutManager.setRecycleChildrenOnDetach(true);
        mRecycle_content.setLayoutManager(gridLayoutManager);
        // A cache size of zero keeps no detached item views in the recycler's view cache, so
        // scrolled-back items go through the recycled pool and are bound again.
        mRecycle_content.setItemViewCacheSize(0);
        fetchProtocol = new FilterProtocol();
        mTitleFocusOffset = mContext.getResources().getDimensionPixelSize(R.dimen.d_33dp);
        mTitleFocusOffset65 = mContext.getResources().getDimensionPixelSize(R.dimen.d_65dp);
        final int padding9 = mContext.getResources().getDimensionPixelSize(R.dimen.d_9dp);
        final int padding15 = mContext.getResources().getDimensionPixelSize(R.dimen.d_15dp);
        final int padding4 = mContext.getResources().getDimensionPixelSize(R.dimen.d_4dp);

        // Each item gets padding9 on left and right, padding15 on top and padding4 on bottom, so
        // two neighbouring cells are 2 * padding9 apart horizontally.
        mRecycle_content.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, itemView, parent, state);
                outRect.left = outRect.right  = padding9;
                outRect.bottom = padding4;
                outRect.top = padding15 ;
            }
        });
        mRecycle_content.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading is paused whenever scrolling starts and resumed 400 ms after it
                // stops; removing the pending runnable first keeps at most one resume queued.
                scrollState = newState;
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    mRecycle_content.removeCallbacks(resumeReq);
                    mRecycle_content.postDelayed(resumeReq,400);
                }else{
                    mRecycle_content.removeCallbacks(resumeReq);
                    GlideImageLoader.with(mContext).pauseRequests();
                }
                // On any scroll state change, if the focused item is within the last ten loaded
                // ones and more pages exist, the next page is requested; with 50 loaded, positionI
                // 41 gives 41 > 40 and triggers it, and requestBypage returns at once if a request
                // is already running.
                if(positionI > currentSize - 10 && filterAssetModel.getPage() < filterAssetModel.getTotalPage()){
                    requestBypage();
                }
            }
        });
    }
    
    /**
     * On focus loss the view is kept as lastItemView here and on the parent so focus can return to
     * it, and label offsets are reset; on focus gain positionI is recorded, labels are lifted and
     * the top bar is shown or hidden by row, and the view is scaled by scaleF in both cases.
     */
    public void dealViewFocusUnFocus(View itemView,int position, boolean hasFocus) {
        // The holder comes from the view tag; when it is null only the focus bookkeeping, row
        // checks and scaling happen.
        ChannelAssetViewHold itemHolder = (ChannelAssetViewHold) itemView.getTag();
        if (!hasFocus) {
            lastItemView = itemView;
            parent.lastItemView = itemView;
            if (itemHolder != null) {
                if(needSummery){
                    if (itemHolder.tvName != null) {
                        itemHolder.tvName.setTranslationY(0);
                    }
                    if (itemHolder.desc != null) {
                        itemHolder.desc.setTranslationY(0);
                    }
                    if (itemHolder.tvUpdateInfo != null) {
                        itemHolder.tvUpdateInfo.setTranslationY(0);
                    }
                    if (itemHolder.desc != null) {
                        itemHolder.desc.setSelected(false);
                    }
                }else{
                    if (itemHolder.desc != null) {
                        itemHolder.desc.setTranslationY(0);
                    }
                    if (itemHolder.tvUpdateInfo != null) {
                        itemHolder.tvUpdateInfo.setTranslationY(0);
                    }
                    if (itemHolder.desc != null) {
                        itemHolder.desc.setSelected(false);
                    }
                    if (itemHolder.tvName != null) {
                        itemHolder.tvName.setVisibility(VISIBLE);
                    }
                }
            }
        } else {
            positionI = position;
            if (itemHolder != null) {
                // In summary mode all three labels rise by the 33dp offset; otherwise the name is
                // hidden, desc rises by the 65dp offset to take its place and the update line
                // rises by 33dp.
                if(needSummery){
                    if (itemHolder.tvUpdateInfo != null) {
                        itemHolder.tvUpdateInfo.setTranslationY(-mTitleFocusOffset);
                    }

                    if (itemHolder.desc != null) {
                        itemHolder.desc.setTranslationY(-mTitleFocusOffset);
                    }

                    if (itemHolder.tvName != null) {
                        itemHolder.tvName.setTranslationY(-mTitleFocusOffset);
                    }
                    if (itemHolder.desc != null) {
                        itemHolder.desc.setSelected(true);
                    }
                }else{
                    if (itemHolder.tvName != null) {
                        itemHolder.tvName.setVisibility(GONE);
                    }

                    if (itemHolder.tvUpdateInfo != null) {
                        itemHolder.tvUpdateInfo.setTranslationY(-mTitleFocusOffset);
                    }
                    if (itemHolder.desc != null) {
                        itemHolder.desc.setTranslationY(-mTitleFocusOffset65);
                    }

                    if (itemHolder.desc != null) {
                        itemHolder.desc.setSelected(true);
                    }
                }
            }

            // Positions 0 to 4 bring the top bar back and 5 to 9 hide it, while rows from the
            // third on leave it as it is; positionI 7, for example, falls in the second row and
            // calls checkDown.
            if(positionI >= 0 && positionI < span_num ){
                // 第一排
                checkUp();
            }else if(positionI >= span_num && positionI < 2 * span_num){
                /// 第二排
                checkDown();
            }
        }
        AnimationUtils2.animateScale(itemView, hasFocus, scaleF);
    }

    // 刷新可见条目的显示内容
    private void refresh() {
        // Rebinds text, marks and posters of the visible items in place, pairing child index i
        // with adapter position start + i; it runs only while idle and only once per setting of
        // needRefresh.
        if(scrollState == RecyclerView.SCROLL_STATE_IDLE){
            if(!needRefresh) return;
            needRefresh = false;
            int start = gridLayoutManager.findFirstVisibleItemPosition();
            int end = gridLayoutManager.findLastVisibleItemPosition();
            Log.d(TAG,"refresh  end= "+ end);
            Log.d(TAG,"refresh  start= "+ start);
            for(int i = 0;i<= end - start ;i++){
                View itemView =mRecycle_content.getChildAt(i);
                if(itemView!= null){
                    ChannelAssetViewHold holder = (ChannelAssetViewHold) itemView.getTag();
                    CatAsset asset = adapter.getItemData( start + i);
                    if(asset != null && holder != null){
                        // A score that is empty, "0.0" or "0" is hidden; any other value is shown
                        // as given.
                        if (TextUtils.isEmpty(asset.getPoints()) || asset.getPoints().equals("0.0") || asset.getPoints().equals("0"))
                            holder.tvScore.setVisibility(View.GONE);
                        else {
                            holder.tvScore.setVisibility(View.VISIBLE);
                            holder.tvScore.setText(asset.getPoints());
                        }

                        // The corner mark style is looked up by cmark; when the lookup returns
                        // null the tag keeps whatever visibility it had.
                        if(!TextUtils.isEmpty(asset.getCmark())){
                            CornerMarks cornerMarks = RemoteConfigManager.getInstance().getCornerMark(asset.getCmark());
                            if(cornerMarks != null){
                                if (!TextUtils.isEmpty(cornerMarks.fontBgColor)) {
                                    // The background is mutated before recolouring so the colour
                                    // change does not spread to other views that share the same
                                    // drawable state.
                                    GradientDrawable gradientDrawable = (GradientDrawable) holder.tvCorner.getBackground().mutate();
                                    gradientDrawable.setColor(Color.parseColor(cornerMarks.fontBgColor));
                                }
                                if (!TextUtils.isEmpty(cornerMarks.fontName)) {
                                    holder.tvCorner.setText(cornerMarks.fontName);
                                }
                                if (!TextUtils.isEmpty(cornerMarks.fontColor)) {
                                    holder.tvCorner.setTextColor(Color.parseColor(cornerMarks.fontColor));
                                }
                                holder.tvCorner.setVisibility(VISIBLE);
                            }
                        }else{
                            holder.tvCorner.setVisibility(GONE);
                        }
                        holder.tvName.setText(asset.getTitle());
                        if(needSummery){
                            // A summary equal to the text "null" in any case is treated like an
                            // empty one.
                            if(!TextUtils.isEmpty(asset.getSummary()) && !asset.getSummary().equalsIgnoreCase("null")){
                                holder.desc.setText(asset.getSummary());
                            }else{
                                holder.desc.setText("");
                            }
                        }else{
                            holder.desc.setText(asset.getTitle());
                        }

                        // Column or variety items show the period count; series show "N 集全" when
                        // nowItem equals itemNum, otherwise "更新至 N集", so nowItem 12 of 40 shows
                        // the latter and 40 of 40 the former, while -1 or 0 hide the line.
                        if("Column".equalsIgnoreCase(asset.getAssetType()) || "Detail_Variety".equalsIgnoreCase(asset.getLayout())){
                            if(!TextUtils.isEmpty(asset.getPeriod())){
                                holder.tvUpdateInfo.setVisibility(View.VISIBLE);
                                holder.tvUpdateInfo.setText( asset.getPeriod() + " 期");
                            }else{
                                holder.tvUpdateInfo.setVisibility(View.GONE);
                            }
                        }else if("Series".equalsIgnoreCase(asset.getAssetType()) || "Detail_Series".equalsIgnoreCase(asset.getLayout())){
                            if(asset.getNowItem() != -1) {
                                if (asset.getNowItem() != 0) {
                                    holder.tvUpdateInfo.setVisibility(View.VISIBLE);
                                    if (asset.getNowItem() == asset.getItemNum()) {
                                        holder.tvUpdateInfo.setText( asset.getItemNum() + " 集全");
                                    } else {
                                        holder.tvUpdateInfo.setText( "更新至 " + asset.getNowItem() + "集");
                                    }

                                } else {
                                    holder.tvUpdateInfo.setVisibility(View.GONE);
                                }
                            }else{
                                holder.tvUpdateInfo.setVisibility(View.GONE);
                            }
                        }else{
                            holder.tvUpdateInfo.setVisibility(View.GONE);
                        }

                        holder.vImage.setPosterUrl(asset.getPicUrl());
                        holder.vImage.loadPicture();
                    }
                }
            }
        }
    }

    // 检查是否得到下一页。
    private void checkMissNextPage() {
        // Runs after a page is appended: if the last visible position is past the loaded items
        // another page is requested, otherwise the visible items are refreshed; with 100 loaded
        // and end 104, 100 < 105 asks for more unless the current page already equals the total
        // page count.
        int end = gridLayoutManager.findLastVisibleItemPosition();
        Log.d(TAG,"checkMissNextPage()  end= "+ end);
        Log.d(TAG,"checkMissNextPage()  currentSize= "+ currentSize);
        if(currentSize < end + 1 ){
            if(filterAssetModel.getPage() == filterAssetModel.getTotalPage()){
                refresh();
            }else{
                requestBypage();
            }
        }else{
            refresh();
        }
    }

    /**
     * Sets the parent and creates the adapter bound to the recycler and this view; until it runs,
     * the fetch callbacks have no adapter to fill and dealViewFocusUnFocus has no parent to
     * update.
     */
    public void getParent(ChannelAssetFilter parent) {
        adapter = new ChannelAssetFilterBodyAdapter(mRecycle_content,mContext,this);
        mRecycle_content.setAdapter(adapter);
        this.parent = parent;
    }

    /**
     * Runs when focus reaches the second row: hides the top bar once and, if the top bar reports a
     * condition name, shows it in the small tip so the active filter stays visible.
     */
    private void checkDown() {
        // 预处理小标题。
        if (isTopShow) {
            isTopShow = false;
            String curFilt = filterTop.getFiltConditionName();
            if(curFilt != null){
                filtTip.setVisibility(View.VISIBLE);
                filtCondition.setText(curFilt);
            }else{
                filtTip.setVisibility(View.GONE);
            }
            hideTranslation();
        }
    }

    /**
     * Runs when focus returns to the first row: hides the tip and slides the top bar back in, but
     * only if it was hidden.
     */
    private void checkUp() {
        if (!isTopShow) {
            isTopShow = true;
            filtTip.setVisibility(View.GONE);
            showTranslation();
        }
    }

    private void hideTranslation() {
        // The animation is started before the view is set to GONE, and both directions take 150
        // ms.
        mHiddenAction.setDuration(150);
        filterTop.startAnimation(mHiddenAction);
        filterTop.setVisibility(GONE);
    }

    private void showTranslation() {
        mShowAction.setDuration(150);
        filterTop.startAnimation(mShowAction);
        filterTop.setVisibility(VISIBLE);
    }

    /**
     * Builds the next page URL from jsonUrl with page set to the current page plus one and psize
     * 50, so after page 1 it asks for page=2&psize=50.
     */
    private void requestBypage(){
        if(isInFetch) return;
        String requestUrl = Uri.parse(filterAssetModel.getJsonUrl())
                .buildUpon()
                .appendQueryParameter("page",String.valueOf(filterAssetModel.getPage()+1))
                .appendQueryParameter("psize",String.valueOf(pageSize))
                .build().toString();
        Log.d(TAG,"requestBypage url = " + requestUrl);
        isInFetch = true;
        // isPageFetch lets toGetDataByclick start a new first page over this request, and the
        // captured gen lets the callback detect that.
        isPageFetch = true;
        final int gen = filterGen;
        fetchProtocol.fetch(requestUrl, new FilterProtocol.FilterAssetCallBack() {
            @Override
            public void onFilterAssetCallBack(boolean success, String msg, Model model) {
                // A page that belongs to an earlier filter is dropped.
                if (gen != filterGen) return;
                callBack2.onFilterAssetCallBack(success, msg, model);
            }
        });
    }

    /**
     * Merges a fetched page: the page number is taken from the response, its assets are appended
     * to the shared list, the adapter receives the whole list and currentSize follows its size.
     */
    FilterProtocol.FilterAssetCallBack callBack2 = new FilterProtocol.FilterAssetCallBack() {

        @Override
        public void onFilterAssetCallBack(boolean success, String msg, Model model) {
                Log.d(TAG,"requestBypage success = " + success);
                FilterAssetModel filterAssetModel2 = (FilterAssetModel) model;
                if(success && filterAssetModel2 != null && adapter != null){
                    filterAssetModel.setPage(filterAssetModel2.getPage());
                    filterAssetModel.getAssets().addAll(filterAssetModel2.getAssets());
                    adapter.setData(filterAssetModel.getAssets());
                    currentSize = filterAssetModel.getAssets().size();
                    // isInFetch is cleared before checkMissNextPage so that it can chain another
                    // page request. It is cleared in the else branch below so that a failed or
                    // empty response does not block later requests.
                    isInFetch = false;
                    checkMissNextPage();
                }else{
                    isInFetch = false;
                }
        }
    };

    /**
     * True for the left column; positionI 10 gives 10 % 5 == 0.
     */
    private boolean isTheLeft() {
        return positionI % span_num == 0;
    }

    /**
     * True for positions 0 to span_num - 1, the first row.
     */
    private boolean isInFirstRow() {
        return positionI < span_num;
    }

    /**
     * Focus entering this view goes first to lastItemView, then to the first completely visible
     * item, and only then to the recycler's own search; it returns false only when that last step
     * fails.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, android.graphics.Rect previouslyFocusedRect) {
        LogManager.info(TAG, "previouslyFocusedRect=" + previouslyFocusedRect);
        if (lastItemView != null) {
            if (lastItemView.requestFocus()) {
                return true;
            }
        }
        if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() >= 0) {
            RecyclerView.ViewHolder hold = mRecycle_content.findViewHolderForAdapterPosition(gridLayoutManager.findFirstCompletelyVisibleItemPosition());
            hold.itemView.requestFocus();
        } else {
            if (!mRecycle_content.requestFocus(direction, previouslyFocusedRect)) {
                return false;
            }
        }

        return true;

    }



    public void setFilterTop(ChannelAssetFilterTop filterTop) {
        this.filterTop = filterTop;
    }

    public void setSon_tab(ChannelTabSon son_tab) {
        this.son_tab = son_tab;
    }

    /**
     * Hides the grid and the empty view and shows the progress view, which callBack1 hides again.
     */
    private void toLoading() {
        mRecycle_content.setVisibility(View.GONE);
        no_result.setVisibility(View.GONE);
        filter_progress.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a fresh filter from the top bar's current condition: clears the list, loading state
     * and pending image resume, then requests page 1 with callBack1.
     */
    public void toGetDataByclick() {
        toLoading();
        currentSize = 0;
        lastItemView = null;
        needRefresh = false;
        adapter.clearData();
        adapter.notifyDataSetChanged();
        mRecycle_content.removeCallbacks(resumeReq);
        dataGeted = false;
        // If a first-page fetch is already running, only the clearing above takes effect and no
        // new request is sent. A running next-page fetch is superseded and its result dropped.
        if(isInFetch && !isPageFetch) return;
        filterGen++;
        isPageFetch = false;
        // The condition is saved so callBack1 builds jsonUrl from the same condition this request
        // used.
        mOldFilterCondiftion = filterTop.getFiltCondition();
        // The request URL is the filter URL with the condition appended as text, plus page=1 and
        // psize=50.
        String requestUrl = Uri.parse(filterTop.getmFilterUrl()+mOldFilterCondiftion).buildUpon()
                .appendQueryParameter("page",String.valueOf(1))
                .appendQueryParameter("psize",String.valueOf(pageSize))
                .build().toString();
        Log.d(TAG,"toGetDataByclick url = "+requestUrl);
        isInFetch = true;
        fetchProtocol.fetch(requestUrl,callBack1);
    }
    /**
     * Remembers whether the last ACTION_DOWN was consumed so the matching ACTION_UP is consumed
     * too; each ACTION_DOWN resets it.
     */
    boolean needConsume = false;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Up in the first row moves focus to the top bar, left in the left column moves it to the
        // tab, and right at position 4 is swallowed; positionI 3 with up goes to the top bar,
        // positionI 5 with left goes to the tab.
        keyCode = event.getKeyCode();

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            needConsume = false;
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (isInFirstRow()) {
                    filterTop.requestFromBody();
                    needConsume = true;
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (isTheLeft()) {
                    son_tab.requestFocus();
                    needConsume = true;
                    return true;
                }
            }else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (positionI == 4) {
                    needConsume = true;
                    return true;
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if(needConsume){
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Result of toGetDataByclick; it clears isInFetch and the progress view, shows the empty view
     * on failure or zero assets, and otherwise shows the grid; unlike callBack it leaves
     * needSummery and the parent untouched.
     */
    FilterProtocol.FilterAssetCallBack callBack1 = new FilterProtocol.FilterAssetCallBack() {

        @Override
        public void onFilterAssetCallBack(boolean success, String msg, Model model) {
            Log.d(TAG,"toGetDataByclick success = " + success);
            isInFetch = false;
            filter_progress.setVisibility(View.GONE);
            if(success){
                filterAssetModel = (FilterAssetModel) model;
                if(filterAssetModel.getAssets().size() == 0){
                    no_result.setVisibility(View.VISIBLE);
                }else{
                    // Returns after releaseResource has nulled these views, leaving the progress
                    // view hidden.
                    if(adapter == null || mRecycle_content == null) return;
                    mRecycle_content.setVisibility(View.VISIBLE);
                    adapter.setData(filterAssetModel.getAssets());
                    // The total count is passed to the adapter only when it exceeds 50, one page
                    // of pageSize.
                    if(filterAssetModel.getTotal() > 50){
                        adapter.setTotalCount(filterAssetModel.getTotal());
                    }
                    adapter.notifyDataSetChanged();
                    dataGeted = true;
                    currentSize = filterAssetModel.getAssets().size();
                    // jsonUrl holds the filter URL and condition without page parameters, so
                    // requestBypage can add page and psize itself.
                    filterAssetModel.setJsonUrl(Uri.parse(filterTop.getmFilterUrl()+mOldFilterCondiftion).buildUpon().build().toString());
                }
            }else{
                no_result.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * After this call, mRecycle_content and adapter are null. The fetch callbacks check adapter for
     * null and drop late results.
     */
    public void releaseResource() {
        if(adapter != null){
            adapter.clearData();
            adapter = null;
        }
        if(mRecycle_content != null){
            // The pending resume and the scroll listeners are removed so neither runs against a
            // released view.
            mRecycle_content.removeCallbacks(resumeReq);
            mRecycle_content.clearOnScrollListeners();;
            mRecycle_content = null;
        }
    }

    /**
     * Clears the list and the focus, refresh and summary state without fetching, keeps the grid
     * visible and scrolls to the top; it leaves isInFetch and filterGen as they are.
     */
    public void resetData() {
        if(adapter != null){
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }
        no_result.setVisibility(View.GONE);
        mRecycle_content.setVisibility(View.VISIBLE);
        dataGeted = false;
        lastItemView = null;
        currentSize = 0;
        needRefresh = false;
        needSummery = false;
        toTop();
    }
    /**
     * True only when a first page has been shown and at least one asset is loaded.
     */
    public boolean isDateGeted() {
        return dataGeted && currentSize > 0;
    }

    /**
     * First-page load that reports to the parent; it clears dataGeted and then does nothing more
     * if any request is running, page requests included, shows no loading view and does not bump
     * filterGen.
     */
    public void toGetFilterDataFirst() {
        dataGeted = false;
        if(isInFetch) return;
        lastItemView = null;
        needRefresh = false;
        mRecycle_content.removeCallbacks(resumeReq);
        mOldFilterCondiftion = filterTop.getFiltCondition();
        String requestUrl = Uri.parse(filterTop.getmFilterUrl()+mOldFilterCondiftion).buildUpon()
                .appendQueryParameter("page",String.valueOf(1))
                .appendQueryParameter("psize",String.valueOf(pageSize))
                .build().toString();
        Log.d(TAG,"toGetFilterDataFirst url = "+requestUrl);
        isInFetch = true;
        isPageFetch = false;
        fetchProtocol.fetch(requestUrl,callBack);
    }

    /**
     * Result of toGetFilterDataFirst; it reports 0 to the parent for failure or zero assets and 1
     * for a filled page, and marks the parent's dataGated on both success paths but not on
     * failure.
     */
    FilterProtocol.FilterAssetCallBack callBack = new FilterProtocol.FilterAssetCallBack() {

        @Override
        public void onFilterAssetCallBack(boolean success, String msg, Model model) {
            Log.d(TAG,"toGetFilterDataFirst success = " + success);
            isInFetch = false;
            if(success){
                filterAssetModel = (FilterAssetModel) model;
                if(filterAssetModel.getAssets().size() == 0){
                    no_result.setVisibility(View.VISIBLE);
                    parent.firstFilterGetResult(0);
                    parent.dataGated = true;
                }else{
                    no_result.setVisibility(GONE);
                    // Returns after releaseResource has cleared the adapter, so the parent gets no
                    // report for this result.
                    if(adapter == null) return;
                    adapter.setData(filterAssetModel.getAssets());
                    if(filterAssetModel.getTotal() > 50){
                        adapter.setTotalCount(filterAssetModel.getTotal());
                    }
                    CatAsset catAsset = filterAssetModel.getAssets().get(0);
                    // needSummery is only ever set to true here, from the first asset's layout;
                    // resetData is what clears it.
                    if(catAsset != null && catAsset.getLayout() != null && (catAsset.getLayout().equalsIgnoreCase("Detail_Series") || catAsset.getLayout().equalsIgnoreCase("Detail_Movie"))){
                        needSummery = true;
                    }
                    adapter.notifyDataSetChanged();
                    parent.firstFilterGetResult(1);
                    dataGeted = true;
                    parent.dataGated = true;
                    currentSize = filterAssetModel.getAssets().size();
                    filterAssetModel.setJsonUrl(Uri.parse(filterTop.getmFilterUrl()+ mOldFilterCondiftion).buildUpon().build().toString());
                }
            }else{
                no_result.setVisibility(View.VISIBLE);
                parent.firstFilterGetResult(0);
            }
        }
    };


    /**
     * Scrolls to the first item and marks the top bar as shown without changing filterTop's
     * visibility or playing the slide.
     */
    public void toTop() {
        isTopShow = true;
        mRecycle_content.scrollToPosition(0);
        filtTip.setVisibility(GONE);
        lastItemView = null;
    }
    // 加載圖片執行代碼
    private Runnable resumeReq = new Runnable() {

        @Override
        public void run() {
            // Resumes the image requests that the scroll listener paused; an Exception from the
            // loader is printed instead of propagated out of the posted runnable.
            try {
            	GlideImageLoader.with(mContext).resumeRequests();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
