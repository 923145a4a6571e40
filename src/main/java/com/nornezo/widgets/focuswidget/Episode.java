/*
 * Shows a paged episode picker for a D-pad driven screen: a horizontal row of range tabs on top
 * and a three-column grid of up to six items below, filled page by page from a JSON URL. A page
 * request adds 1-based "page" and "psize" query parameters; each parsed page is cached by page
 * index in mItemList and mDemandProgramColumnList, so revisiting a tab reuses it instead of
 * fetching again. Tab focus, D-pad presses at grid edges and refreshPlaying all move mHeadPos,
 * reload the grid and restyle the tabs. Retries for views that are not laid out yet go through
 * mHandler. With type 1 the tab row is hidden, paging by key is blocked and clicks go to the
 * recommendation callback.
 */
package com.nornezo.widgets.focuswidget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgramColumn;
import com.nornezo.cs.model.DemandProgramColumnAsset;
import com.nornezo.cs.ui.ActivityShortVideo;
import com.nornezo.cs.viewinterface.EpisodeInterface;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewAdapter;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Episode extends FrameLayout {
    private final String TAG = "Episode";
    private String PAGE_TYPE = "短视频详情页";
    private FocusRecyclerView mHeadRv;
    private FocusRecyclerView mItemRv;
    private ItemAdapter mItemAdapter;
    private HeadAdapter mHeadAdapter;
    private Context mContext;
    /**
     * Text color of the tab at mHeadPos while the tab row is browsed; UNSELECTED_COLOR is used for
     * every other tab.
     */
    private int SELECTED_COLOR = 0xffffff00;
    private int UNSELECTED_COLOR = 0xfff1f1f1;
    private ArrayList<String> mHeadList;
    /**
     * Total asset count from the first loaded page; while it stays 0, the tab list has not been
     * built yet and each successful load tries again.
     */
    private int mTotal;
    /**
     * Items per page; it is sent as psize, caps each cached list and sets the grid's span count to
     * half of it, giving two rows of three.
     */
    private final int columeSize = 6;
    /**
     * Index of the current page, which is also the position of its tab; mPreHeadPos holds the tab
     * that was current before the last change.
     */
    private int mHeadPos = 0;
    private int mPreHeadPos = 0;
    /**
     * Set whenever a grid item's focus changes, so the next focus gain in the tab row is treated
     * as a return from the grid rather than a move between tabs.
     */
    private boolean mSetTab;
    /**
     * Marks that focus is being redirected to the current tab, so the focus events this causes
     * neither reload a page nor clear a tab's style.
     */
    private boolean mAfterSetTab = false;
    private BaseFocusRecyclerViewAdapter.OnItemListener mItemListener;
    private int mCloseOnceRefreshItem = 10;
    /**
     * While true, the first non-empty page is also sent to changePlayResource from index 0; after
     * that call it is false for the life of the view.
     */
    private boolean mSetDataToPage = true;
    /**
     * In type 1 the first load does not move focus into the grid; the flag is cleared at that
     * first load.
     */
    private boolean mSkipRecommendFocus = true;
    /**
     * When set, the next three-argument setItemFocus call does nothing except clear it.
     */
    private boolean mSkipOnceFocus = false;
    private GridLayoutManager mGridLayoutManager;
    private String mJsonUrl = "";
    private int mUseType = 0;
    /**
     * Pixel distance passed to verticalScrolling on each up or down press inside the grid.
     */
    private final int mScrollLength = 200;

    private EpisodeInterface mEpisodeInterface;
    /**
     * Page index and in-page item index of the item shown as playing; -1 means none is marked.
     */
    private int mPlayingPage = -1;
    private int mPlayingItem = -1;

    private DemandProgramColumn mDemandProgramColumn = new DemandProgramColumn();
    /**
     * Page caches keyed by page index: the built item lists and the parsed page responses used
     * when an item is clicked.
     */
    private SparseArray<ArrayList<EpisodeItem>> mItemList = new SparseArray<>();
    private SparseArray<DemandProgramColumn> mDemandProgramColumnList = new SparseArray<>();

    /**
     * mUseType is assigned before init because init reads it to hide the tab row and set the
     * title.
     */
    public Episode(Context context, int type, String requestUrl, EpisodeInterface episodeInterface) {
        super(context);
        mUseType = type;
        mEpisodeInterface = episodeInterface;
        init(context, requestUrl);
    }

    /**
     * Both layout constructors pass an empty URL, so init returns at once and no children are
     * inflated and nothing is fetched.
     */
    public Episode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, "");
    }

    public Episode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, "");
    }

    public Episode(Context context, String requestUrl, EpisodeInterface episodeInterface) {
        super(context);
        mEpisodeInterface = episodeInterface;
        init(context, requestUrl);
    }

    private void init(Context context, String requestUrl) {
        // A null or empty URL leaves the view empty; all setup and the first fetch only run with a
        // real URL.
        if (requestUrl == null || "".equals(requestUrl)) {
            return;
        }
        //加载资源
        mJsonUrl = requestUrl;
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_episode, this);
        mHeadRv = (FocusRecyclerView) findViewById(R.id.rv_head);
        mItemRv = (FocusRecyclerView) findViewById(R.id.rv_item);
        if (mUseType == 1) {
            TextView textView = (TextView) findViewById(cn.com.nornezo.main.R.id.title);
            textView.setText("相关推荐");
            textView.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.d_10dp));
            mHeadRv.setVisibility(View.GONE);
        } else {
            mHeadRv.setVisibility(View.VISIBLE);
        }
        //初始化headRecycleView
        initHeadRecycleView();
        //初始化ItemRecycleView
        initItemRecycleView();
        //初始化页面数据
        initPageData();
    }

    private void initPageData() {
        // Loads page 0 with flag 0, so no item is focused when it arrives.
        refreshPageData(mHeadPos, 0, false);
    }

    /**
     * pitchPosition is 0-based; for pitchPosition 2 the request carries page=3 and psize=6. The
     * response is handled in the listener callback, and result 0 is treated as success.
     */
    private void getPageData(int pitchPosition, final int flag, final boolean setDataToPage) {
        Uri uri = Uri.parse(mJsonUrl)
                .buildUpon()
                .appendQueryParameter("page", String.valueOf(pitchPosition + 1))
                .appendQueryParameter("psize", String.valueOf(columeSize))
                .build();
        WLog.d(TAG, "请求的url = " + uri.toString());
        DataFetchModule.getInstance().fetchJsonGet(uri.toString(), new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int result, String reason, JSONObject content) {
                if (result == 0) {
                    try {
                        Gson gson = new Gson();
                        // Type 1 responses use a different model, so its assets, page and total
                        // are copied into a new DemandProgramColumn so the rest of the class sees
                        // one shape.
                        if (mUseType != 1) {
                            mDemandProgramColumn = gson.fromJson(content.toString(), DemandProgramColumn.class);
                        } else {
                            DemandProgramColumnAsset demandProgramColumnAsset = gson.fromJson(content.toString(), DemandProgramColumnAsset.class);
                            DemandProgramColumn demandProgramColumn = new DemandProgramColumn();
                            DemandProgramColumn.Data data = demandProgramColumn.new Data(demandProgramColumnAsset.getData().getAssets(), demandProgramColumnAsset.getData().getPage(), demandProgramColumnAsset.getData().getTotal());
                            mDemandProgramColumn = new DemandProgramColumn(demandProgramColumnAsset.getCode(), data, demandProgramColumnAsset.getMessage());
                        }
                        // A non-empty recommendation title in the response replaces the header
                        // text.
                        if (mDemandProgramColumn != null && mDemandProgramColumn.getData() != null && !TextUtils.isEmpty(mDemandProgramColumn.getData().getRecTitle())) {
                            ((TextView)findViewById(cn.com.nornezo.main.R.id.title)).setText(mDemandProgramColumn.getData().getRecTitle());
                        }
                        // An empty asset list stores nothing and skips loadDataSuccess, so
                        // LoadDataSuccess is not reported; a missing data block throws and ends in
                        // the catch below.
                        if (mDemandProgramColumn.getData().getAssets().size() >= 1 && !mDemandProgramColumn.getData().getAssets().isEmpty()) {
                            if (mSetDataToPage) {
                                mEpisodeInterface.changePlayResource(mDemandProgramColumn, 0);
                                mSetDataToPage = false;
                            }
                            // The response is stored under the current mHeadPos; every caller of
                            // refreshPageData passes mHeadPos as pitchPosition, so both caches
                            // share a key when the request is made.
                            mDemandProgramColumnList.put(mHeadPos, mDemandProgramColumn);
                            loadDataSuccess(pitchPosition, flag, setDataToPage);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        WLog.e(TAG, "initData Json data error");
                    }
                } else {
                    // Any non-zero result reports a data error to the host and leaves the caches
                    // untouched.
                    if (mEpisodeInterface != null) {
                        mEpisodeInterface.onDataError("数据请求出错", 1);
                    }
                    WLog.e(TAG, "Episode数据请求出错");
                }

            }
        });
    }

    /**
     * flag is the page step from changePage (1 forward, -1 back, other steps from refreshPlaying)
     * or 0 for a tab or initial load; a non-zero flag tells the host a page change is under way.
     */
    private void refreshPageData(int pitchPosition, final int flag, final boolean setDataToPage) {
        if (flag != 0) {
            mEpisodeInterface.changePage(true);
        }
        // The slide direction compares the new and previous tab, so wrapping from the last page to
        // page 0 plays the leftward animation.
        if (mHeadPos > mPreHeadPos) { // 换页查找下一页 动画面向右
            changeAnim(1);
        } else {
            changeAnim(-1);
        }
        // A cached page is shown without a fetch: the data is swapped in, the adapter is notified
        // 100 ms later, and after another 100 ms focus goes to the first item for a forward step
        // or the last item for a backward step.
        if (mItemList.size() > 0 && mItemList.get(pitchPosition) != null) {
            mItemAdapter.setData(mItemList.get(pitchPosition));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mItemAdapter.notifyDataSetChanged();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!setDataToPage) {
                                if (flag == 1) {
                                    setItemFocus(mItemRv, 0, false);
                                } else if (flag == -1) {
                                    setItemFocus(mItemRv, mItemList.get(mHeadPos).size() - 1, false);
                                }
                            }
                        }
                    }, 100);
                }
            }, 100);

        } else {
            getPageData(pitchPosition, flag, setDataToPage);
        }
    }

    /**
     * The empty-assets branch only logs, and LoadDataSuccess is reported to the host in both
     * branches.
     */
    private void loadDataSuccess(int pitchPosition, final int flag, final boolean setDataToPage) {
        if (mDemandProgramColumn.getData().getAssets() != null && mDemandProgramColumn.getData().getAssets().size() > 0) {
            //设置headList的数据
            if (mTotal == 0) {
                mTotal = mDemandProgramColumn.getData().total;
                getHeadList();
                mHeadAdapter.setData(mHeadList);
                mHeadAdapter.notifyDataSetChanged();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTabLeaveWhite();
                    }
                }, 200);
            }
            //赋值itemList
            ArrayList<EpisodeItem> episodeItemArrayList = new ArrayList<>();
            List<CatData.AssetElement> assetElements = mDemandProgramColumn.getData().getAssets();
            // At most columeSize items are taken; null picture, title, URL or id fields become
            // empty strings.
            for (int i = 0; i < (assetElements.size() > columeSize ? columeSize : assetElements.size()); i++) {
                CatData.AssetElement assetElement = assetElements.get(i);
                EpisodeItem episodeItem = new EpisodeItem(assetElement.getPicUrl() != null ? assetElement.getPicUrl() : "", assetElement.getTitle() != null ? assetElement.getTitle() : "", assetElement.getJsonUrl() != null ? assetElement.getJsonUrl() : "", assetElement.getId() != null ? assetElement.getId() : "");
                episodeItemArrayList.add(episodeItem);
            }
            mItemList.put(pitchPosition, episodeItemArrayList);
            mItemAdapter.setData(episodeItemArrayList);
            mItemAdapter.notifyDataSetChanged();
            // In type 1 the first load skips the focus move; every later load focuses the first or
            // last item 200 ms later, and only for a flag of 1 or -1.
            if (mUseType == 1 && mSkipRecommendFocus) {
                mSkipRecommendFocus = false;
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!setDataToPage) {
                            if (flag == 1) {
                                setItemFocus(mItemRv, 0, false);
                            } else if (flag == -1) {
                                setItemFocus(mItemRv, mItemList.get(mHeadPos).size() - 1, false);
                            }
                        }
                    }
                }, 200);
            }
        } else {
            WLog.e(TAG, "没有获取到选集数据!");
        }
        mEpisodeInterface.LoadDataSuccess();
    }

    /**
     * headList的数据加载
     */
    private void getHeadList() {
        int i;
        if (mTotal > 0) {
            int size = mTotal / columeSize + (mTotal % columeSize > 0 ? 1 : 0);
            int start = 1;
            for (i = 0; i < size; i++) {
                if (i == size - 1) {
                    mHeadList.add(getIntString(start) + "-" + getIntString(mTotal));
                } else {
                    mHeadList.add(getIntString(start) + "-" + (getIntString(start + columeSize - 1)));
                    start += columeSize;
                }
            }
        } else {
            WLog.e(TAG, "选集控件，item的数据有误！无法计算headList！");
        }
    }

    /**
     * 将整型转换成字符串(<10,前边补0)
     */
    private String getIntString(int i) {
        String s = "";
        if (i > 0) {
            if (i < 10)
                s = "0" + i;
            else
                s = "" + i;
        } else {
            WLog.e(TAG, "IntString error!");
        }
        return s;
    }

    /**
     * Gives the current tab the focus indicator (its second child view) and then clears the
     * previous tab. If the tab view is not laid out yet, message 1 retries in 100 ms.
     */
    private void setTabLeaveSelected() {
        if (mHeadPos >= 0 && mHeadPos < mHeadList.size()) {
            LinearLayout childAt = (LinearLayout) mHeadRv.getLayoutManager().findViewByPosition(mHeadPos);
            if (childAt == null) {
                mHandler.sendEmptyMessageDelayed(1, 100);
            } else {
                View indicator = childAt.getChildAt(1);
                indicator.setBackgroundResource(R.drawable.indicator_focus);
                setTabLeaveUnSelected();
            }
        }
    }

    /**
     * Only runs when the previous tab differs from the current one; an unlaid view is retried with
     * message 2.
     */
    private void setTabLeaveUnSelected() {
        if (mPreHeadPos >= 0 && mPreHeadPos < mHeadList.size() && mPreHeadPos != mHeadPos) {
            LinearLayout childAt = (LinearLayout) mHeadRv.getLayoutManager().findViewByPosition(mPreHeadPos);
            if (childAt == null) {
                mHandler.sendEmptyMessageDelayed(2, 100);
            } else {
                View indicator = childAt.getChildAt(1);
                indicator.setBackgroundResource(0);
            }
        }
    }

    /**
     * Gives the current tab the indicator used while focus is in the grid. With no view at
     * mHeadPos it posts message 3 and retries every 100 ms until one appears.
     */
    public void setTabLeaveWhite() {
        LinearLayout childAt = (LinearLayout) mHeadRv.getLayoutManager().findViewByPosition(mHeadPos);
        if (childAt == null) {
            mHandler.sendEmptyMessageDelayed(3, 100);
        } else {
            View indicator = childAt.getChildAt(1);
            indicator.setBackgroundResource(R.drawable.episode_unselected);
        }
    }

    /**
     * pitchPosition is compared with mHeadPos and stored as the playing page; pitchPage is stored
     * as the playing item. The old playing item is refreshed first so its marker can be hidden,
     * then the new one, or the grid moves by the page difference (from page 1 to page 3 this is
     * changePage(2, ...)). Until both grid and adapter exist it retries every 200 ms.
     */
    public void refreshPlaying(final int pitchPosition, final int pitchPage, final boolean setDataToPage) {
        if (mItemRv != null && mItemAdapter != null) {
            if (pitchPosition == mHeadPos)
                mItemAdapter.notifyItemChanged(mPlayingItem);
        }
        mPlayingPage = pitchPosition;
        mPlayingItem = pitchPage;
        if (mItemRv != null && mItemAdapter != null) {
            if (pitchPosition == mHeadPos) {
                mItemAdapter.notifyItemChanged(pitchPage);
            } else {
                changePage(pitchPosition - mHeadPos, setDataToPage);
            }
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshPlaying(pitchPosition, pitchPage, setDataToPage);
                }
            }, 200);
        }
    }

    /**
     * 初始化HeadRecyclerView
     */
    private void initHeadRecycleView() {
        // Tab list and adapter are created here, before any load writes into them.
        mHeadList = new ArrayList<>();
        mHeadAdapter = new HeadAdapter(mHeadRv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHeadRv.setClipChildren(true);
        mHeadRv.setClipToPadding(false);
        mHeadRv.setLayoutManager(linearLayoutManager);
        mHeadRv.setAdapter(mHeadAdapter);
        // Left and right stay in the tab row and down goes to the grid; the wrap at both ends is
        // done by the key listener in HeadAdapter.
        mHeadRv.setNextFocusLeftId(R.id.rv_head);
        mHeadRv.setNextFocusRightId(R.id.rv_head);
        mHeadRv.setNextFocusDownId(R.id.rv_item);
        mHeadRv.setFocusShadowDrawable(new ColorDrawable(Color.TRANSPARENT));
        mHeadRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = mContext.getResources().getDimensionPixelSize(R.dimen.d_15dp);
                outRect.top = mContext.getResources().getDimensionPixelSize(R.dimen.d_15dp);
                outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.d_15dp);
                outRect.bottom = mContext.getResources().getDimensionPixelSize(R.dimen.d_15dp);
            }
        });

        mHeadAdapter.setOnItemListener(new BaseFocusRecyclerViewAdapter.OnItemListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemLongClick(int position) {

            }

            @Override
            public void onItemFocusChange(View view, int position, boolean hasFocus) {
                // When focus arrives from the grid (mSetTab set), focus is redirected to the
                // current tab instead of the one the framework picked, and mAfterSetTab hides that
                // redirect's events. Otherwise moving along the tabs makes the focused tab current
                // and loads its page with flag 0.
                if (hasFocus) {
                    WLog.e("devlog", "---------------" + position);
                    mEpisodeInterface.changePage(false);
                    if (mSetTab) {
                        mSetTab = false;
                        mEpisodeInterface.headHasFocus();
                        mAfterSetTab = true;
                        if (mHeadPos == position) {
                            setHeadColor();
                            mAfterSetTab = false;
                        } else {
                            setItemFocus(mHeadRv, mHeadPos);
                        }
                    } else {
                        mHeadPos = position;
                        if (!mAfterSetTab) {
                            refreshPageData(mHeadPos, 0, false);
                        }
                        mAfterSetTab = false;
                        setHeadColor();
                    }

                } else {
                    // A tab losing focus normally becomes mPreHeadPos and loses its color and
                    // indicator; during a redirect it keeps both.
                    if (!mAfterSetTab) {
                        mPreHeadPos = position;
                        clearTabFocus();
                    }

                }
            }
        });
    }

    /**
     * 初始化ItemRecyclerView
     */
    private void initItemRecycleView() {
        mItemAdapter = new ItemAdapter(mItemRv);
        mItemRv.setAdapter(mItemAdapter);
        mItemRv.setClipChildren(true);
        mItemRv.setClipToPadding(false);
        mItemRv.setNextFocusLeftId(R.id.rv_item);
        mItemRv.setNextFocusRightId(R.id.rv_item);
        mItemRv.setNextFocusUpId(R.id.rv_head);
        // Three spans, so positions 0 to 2 form the top row and 3 to 5 the bottom row; the
        // position checks in dispatchKeyEvent and the click labels rely on this.
        mGridLayoutManager = new GridLayoutManager(mContext, columeSize / 2);
        mGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mItemRv.setLayoutManager(mGridLayoutManager);
        mItemRv.closeAllAnim();
        mItemRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = mContext.getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.top = mContext.getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.right = mContext.getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.bottom = mContext.getResources().getDimensionPixelSize(R.dimen.d_10dp);
            }
        });
        // A preset mItemListener replaces the default click and focus handling below.
        if (mItemListener != null)
            mItemAdapter.setOnItemListener(mItemListener);
        else {
            mItemAdapter.setOnItemListener(new BaseFocusRecyclerViewAdapter.OnItemListener() {
                @Override
                public void onItemClick(int position) {
                    if (mUseType != 1) {
                        // The statistics label counts row and column from 1, so position 4 is
                        // reported as row 2, column 2.
                        if (position <= 2) {
                            WasuStatistics.getInstance().spec_Click(PAGE_TYPE, mDemandProgramColumn.getData().getCat().getCatName(), "剧集列表_1_" + (position + 1));
                        } else {
                            WasuStatistics.getInstance().spec_Click(PAGE_TYPE, mDemandProgramColumn.getData().getCat().getCatName(), "剧集列表_2_" + (position - 2));
                        }
                        // The absolute asset index is page times columeSize plus position; page 2,
                        // position 4 gives 16.
                        mEpisodeInterface.changePlayResource(mDemandProgramColumnList.get(mHeadPos),
                                mHeadPos * columeSize + position);
                    } else {
                        if (mContext instanceof ActivityShortVideo) {
                            if (position <= 2) {
                                WasuStatistics.getInstance().spec_Click(PAGE_TYPE, ((ActivityShortVideo) mContext).getCatname(), "相关推荐_1_" + (position + 1));
                            } else {
                                WasuStatistics.getInstance().spec_Click(PAGE_TYPE, ((ActivityShortVideo) mContext).getCatname(), "相关推荐_2_" + (position - 2));
                            }
                        } else {
                            WasuStatistics.getInstance().spec_Click("专题订阅模板", "", "相关推荐_1_" + (position + 1));
                        }
                        mEpisodeInterface.PlayRecommendAsset("", mHeadPos * columeSize + position);
                    }
                }

                @Override
                public void onItemLongClick(int position) {

                }

                @Override
                public void onItemFocusChange(View view, int position, boolean hasFocus) {
                    // Any focus change in the grid, gained or lost, arms mSetTab and marks the
                    // current tab with the grid-focus indicator.
                    mSetTab = true;
                    setTabLeaveWhite();
                }
            });

        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events while the grid holds focus are checked here; everything else goes
        // to the default dispatch.
        if (mItemRv.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN) {
            View itemView;
            if ((itemView = mItemRv.getFocusedChild()) != null) {
                // Up and down ask the host to scroll before the edge checks, so an up press that
                // moves to the tab row also scrolls.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    mEpisodeInterface.verticalScrolling(-mScrollLength);
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mEpisodeInterface.verticalScrolling(mScrollLength);
                }
                int position = mGridLayoutManager.getPosition(itemView);
                // Right on the end of the top row or on the page's last item moves to the next
                // page; left on the start of either row moves to the previous one. In type 1 these
                // presses are consumed with no page change.
                if ((position == 2 || (mItemList.get(mHeadPos) != null && mItemList.get(mHeadPos).size() - 1 == position)) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                    if (mUseType == 1) {
                        return true;
                    }
                    changePage(1, false);
                    return true;
                } else if ((position == 0 || position == 3) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)) {
                    if (mUseType == 1) {
                        return true;
                    }
                    changePage(-1, false);
                    return true;
                } else if (mUseType != 1 && (position == 0 || position == 1 || position == 2) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
                    mHeadRv.requestFocus();
                    return true;
                }
            }

        }


        return super.dispatchKeyEvent(event);
    }

    /**
     * 新旧页之间的切换
     *
     * @param i 正增长，负减少
     */
    private void changePage(int i, boolean preferenceFocus) {
        mPreHeadPos = mHeadPos;
        if (mHeadPos + i < 0) {
            mHeadPos = mHeadList.size() - 1;
        } else if (mHeadPos + i == mHeadList.size()) {
            mHeadPos = 0;
        } else {
            mHeadPos += i;
        }

        // Passing i as the flag makes a one-page step focus the first or last item of the new
        // page; larger steps only load it.
        refreshPageData(mHeadPos, i, preferenceFocus);
        setTabLeaveUnSelected();
        clearCurrectTabFocus();
    }

    /**
     * 换页时添加加载动画
     */
    private void changeAnim(int direction) {
        // Zero and positive directions play the rightward animator on the grid, negative ones the
        // leftward animator.
        Animator anim;
        if (direction >= 0) {
            anim = AnimatorInflater.loadAnimator(mContext, R.animator.anim_shortvideo_item_right);
            anim.setTarget(mItemRv);
            anim.start();
        } else {
            anim = AnimatorInflater.loadAnimator(mContext, R.animator.anim_shortvideo_item_left);
            anim.setTarget(mItemRv);
            anim.start();
        }

    }

    /**
     * HeadRecycleView的选中
     */
    private void setHeadColor() {
        // Tabs without a laid-out view are skipped, and the indicator is only set when the current
        // tab's view exists.
        LinearLayout preChildAt = (LinearLayout) mHeadRv.getLayoutManager().findViewByPosition(mPreHeadPos);
        LinearLayout currentChildAt = (LinearLayout) mHeadRv.getLayoutManager().findViewByPosition(mHeadPos);
        if (preChildAt != null) {
            TextView textView = (TextView) preChildAt.getChildAt(0);
            textView.setTextColor(UNSELECTED_COLOR);
        }
        if (currentChildAt != null) {
            TextView textView = (TextView) currentChildAt.getChildAt(0);
            textView.setTextColor(SELECTED_COLOR);
            setTabLeaveSelected();
        }
    }

    /**
     * 滑过tab清除选中状态,不清除焦点
     */
    private void clearTabFocus() {
        // Clears both the text color and the indicator of mPreHeadPos, leaving focus where it is.
        LinearLayout childAt = (LinearLayout) mHeadRv.getLayoutManager().findViewByPosition(mPreHeadPos);
        if (childAt != null) {
            TextView tvName = (TextView) childAt.getChildAt(0);
            tvName.setTextColor(UNSELECTED_COLOR);
            View indicator = childAt.getChildAt(1);
            indicator.setBackgroundResource(0);
        }
    }

    /**
     * 清除Tab焦点
     */
    private void clearCurrectTabFocus() {
        // Resets the current tab's text color, scrolls the row when the tab is at or beyond the
        // first or last visible position plus one (with positions 0 to 4 visible, tab 4 triggers a
        // scroll), then sets the grid-focus indicator, retrying with message 4.
        LinearLayout preChildAt = (LinearLayout) mHeadRv.getLayoutManager().findViewByPosition(mHeadPos);
        if (preChildAt != null) {
            TextView textView = (TextView) preChildAt.getChildAt(0);
            textView.setTextColor(UNSELECTED_COLOR);
        }
        if (mHeadPos >= 0 && mHeadPos < mHeadList.size()) {
            if (mHeadPos > mHeadRv.getLastVisiblePosition() - 1 || mHeadPos < mHeadRv.getFirstVisiblePosition() + 1) {
                mHeadRv.scrollToPosition(mHeadPos);
            }
            LinearLayout childAt = (LinearLayout) mHeadRv.getLayoutManager().findViewByPosition(mHeadPos);
            if (childAt == null) {
                mHandler.sendEmptyMessageDelayed(4, 100);
            } else {
                View indicator = childAt.getChildAt(1);
                indicator.setBackgroundResource(R.drawable.episode_unselected);
            }
        }
    }

    /**
     * 设置焦点
     */
    private void setItemFocus(final FocusRecyclerView recyclerView, final int position, final boolean skipOnce) {
        if (mSkipOnceFocus) {
            mSkipOnceFocus = false;
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && mItemList.get(mHeadPos) != null && position < mItemList.get(mHeadPos).size()) {
                    final View view = recyclerView.getLayoutManager().findViewByPosition(position);
                    if (view != null) {
                        mEpisodeInterface.changePage(false);
                        view.requestFocus();
                        mSkipOnceFocus = skipOnce;
                    } else {
                        setItemFocus(recyclerView, position, skipOnce);
                    }
                } else {
                    WLog.e(TAG, "设置itemView的焦点时传入的position有误！");
                }
            }
        }, 200);
    }

    /**
     * Focuses a tab right away when its view exists, otherwise retries every 100 ms; scrolling
     * first lets the view be created. There is no range check here.
     */
    private void setItemFocus(final FocusRecyclerView recyclerView, final int position) {
        recyclerView.scrollToPosition(position);
        final View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (view != null) {
            view.requestFocus();
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setItemFocus(recyclerView, position);
                }
            }, 100);
        }
    }

    class HeadAdapter extends BaseFocusRecyclerViewAdapter<String> {

        public HeadAdapter(FocusRecyclerView rv) {
            super(rv);
        }

        @Override
        protected BaseFocusRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode_highpart, parent, false);
            return new HeadViewHolder(view, getItemParent(), getItemListener());
        }

        @Override
        protected void bindData(BaseFocusRecyclerViewHolder holder, final int position) {
            // Tab items are made focusable in code so the focus listener and key handling below
            // can act on them.
            holder.itemView.setFocusable(true);
            if (getItemData(position) != null) {
                ((HeadViewHolder) holder).titleView.setText(getItemData(position));
            }
            holder.itemView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Up passes focus handling to the host and down focuses the first grid
                        // item; left on the first tab and right on the last tab wrap focus to the
                        // other end, with mSetTab cleared so the focus listener loads that tab's
                        // page.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            mEpisodeInterface.focusUp();
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            setItemFocus(mItemRv, 0, false);
                            return true;
                        } else if (position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            mEpisodeInterface.changePage(true);
                            mHeadRv.getLayoutManager().scrollToPosition(getItemCount() - 1);
                            mSetTab = false;
                            setItemFocus(mHeadRv, getItemCount() - 1);
                            return true;
                        } else if (position == getItemCount() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            mEpisodeInterface.changePage(true);
                            mHeadRv.getLayoutManager().scrollToPosition(0);
                            mSetTab = false;
                            setItemFocus(mHeadRv, 0);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }


        class HeadViewHolder extends BaseFocusRecyclerViewHolder {
            View rootView;
            TextView titleView;

            public HeadViewHolder(View itemView, FocusRecyclerView parent, OnItemListener onItemListener) {
                super(itemView, parent, onItemListener);
                rootView = itemView;
                titleView = (TextView) rootView.findViewById(cn.com.nornezo.main.R.id.text);
                // New tab views start in UNSELECTED_COLOR; setHeadColor and clearTabFocus change
                // it afterwards.
                titleView.setTextColor(UNSELECTED_COLOR);
            }

            @Override
            protected View getView() {
                return rootView;
            }
        }
    }

    private class ItemAdapter extends BaseFocusRecyclerViewAdapter<EpisodeItem> {
        public ItemAdapter(FocusRecyclerView rv) {
            super(rv);
        }

        @Override
        protected BaseFocusRecyclerViewHolder createItem(final ViewGroup parent, int viewType) {
            // Inflates with no parent, so the root's layout parameters are not taken from the
            // grid.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_episode_lowpart, null);
            return new ItemViewHolder(view, getItemParent(), getItemListener());
        }

        @Override
        protected void bindData(final BaseFocusRecyclerViewHolder holder, final int position) {
            if (getItemData(position) != null) {
                // The playing marker is shown only when both the playing page equals the page on
                // screen and the playing item equals this position.
                if (mPlayingPage == mHeadPos && mPlayingItem == position) {
                    ((ItemViewHolder) holder).playingView.setVisibility(VISIBLE);
                } else {
                    ((ItemViewHolder) holder).playingView.setVisibility(GONE);
                }
                final SimpleDraweeView view = ((ItemViewHolder) holder).picture;
                ((ItemViewHolder) holder).titleView.setText(getItemData(position).getTitle() != null ? getItemData(position).getTitle() : "");
                // The image is only loaded for a non-null URL; items built in loadDataSuccess
                // carry an empty string instead of null.
                if (getItemData(position).getPicUrl() != null)
                    FrescoImageFetcherModule.getInstance().attachImage(getItemData(position).getPicUrl(), view);
            }
        }

        class ItemViewHolder extends BaseFocusRecyclerViewHolder {
            View rootView;
            SimpleDraweeView picture;
            TextView titleView;
            TextView playingView;

            public ItemViewHolder(View itemView, FocusRecyclerView parent, OnItemListener onItemListener) {
                super(itemView, parent, onItemListener);
                rootView = itemView;
                picture = (SimpleDraweeView) rootView.findViewById(R.id.pic);
                titleView = (TextView) rootView.findViewById(cn.com.nornezo.main.R.id.text);
                playingView = (TextView) rootView.findViewById(R.id.isplaying);
            }

            @Override
            protected View getView() {
                return rootView;
            }
        }
    }

    public void setmSetTab(boolean tab) {
        mSetTab = tab;
    }

    /**
     * Retries for tab views that were not laid out: 1 selects the current tab, 2 clears the
     * previous one, 3 sets the grid-focus indicator and 4 restyles the current tab. Other codes
     * are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0) {
                if (msg.what == 1) {
                    setTabLeaveSelected();
                } else if (msg.what == 2) {
                    setTabLeaveUnSelected();
                } else if (msg.what == 3) {
                    setTabLeaveWhite();
                } else if (msg.what == 4) {
                    clearCurrectTabFocus();
                }
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending message and runnable, which stops the retry loops and delayed focus
        // moves once the view leaves the window.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * One grid cell's data built from an asset; only the picture URL and title are read back,
     * through the getters.
     */
    private class EpisodeItem {
        String picUrl;
        String title;
        String jsonUrl;
        String id;

        public EpisodeItem(String picUrl, String title, String jsonUrl, String id) {
            this.picUrl = picUrl;
            this.title = title;
            this.jsonUrl = jsonUrl;
            this.id = id;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getTitle() {
            return title;
        }
    }
}
