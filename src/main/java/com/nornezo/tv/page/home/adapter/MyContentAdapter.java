/*
 * Builds the rows of a "my" page on a TV home screen from `AssetsDataModel` items, choosing a
 * header, history, favorite or function layout by each item's view type. The header row queries
 * user info asynchronously and fills name, tip and button text from the login and VIP state. It
 * also loads up to three pictures from `dataList`, which `setHeadData` supplies before rebinding
 * row 0. The history row copies up to ten records from `RecordStore`, puts a "全部历史" placeholder
 * first and shows them in a nested horizontal list backed by a single reused `MyHistoryAdapter`;
 * clicks there open pages and report statistics. Header view references are kept in fields, so
 * `changeUp` only works after the header has been bound once.
 */
package com.nornezo.tv.page.home.adapter;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.lib.BaseRecyclerView;
import com.nornezo.tv.lib.MiddleLayoutManager;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBHistory;
import com.nornezo.tv.model.UserBean;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.oem.OEMResult;
import com.nornezo.tv.page.home.fragment.MyFragment;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.home.model.HomeItemList;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;
import com.nornezo.tv.util.RecUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的页面adapter
 */

public class MyContentAdapter extends BaseMultiItemQuickAdapter<AssetsDataModel, BaseViewHolder> {

    //第0个布局（头部）样式
    static final int TYPE_HEADER = 0;
    //第1个布局（历史）样式
    static final int TYPE_HISTORY = 1;
    //第2个布局（收藏，预约）样式
    static final int TYPE_FAVORITE = 2;
    //第3个布局（功能）样式
    static final int TYPE_FUNCTION = 3;

    /**
     * Prefix for the statistics labels written to `TVApp.baseUrl`; when empty, the history clicks
     * use the "_OLD" page name and a label without a prefix instead.
     */
    private String positionName;

    /**
     * Passed on to the history adapter so that edge key presses there can ask the fragment's
     * listener to switch tabs.
     */
    private MyFragment mFragment;

    /**
     * Header pictures, read by position: 0 is the buy image, 1 is "more", 2 is the shop image;
     * null until `setHeadData` finds a non-empty body.
     */
    ArrayList<AssetsDataModel> dataList;

    /**
     * Filled only by a successful user query, so both stay null for guests or before the callback
     * arrives.
     */
    public String headUrl;
    public String userName;

    private FragmentActivity activity;

    /**
     * Dispatches on the holder's view type, which the base adapter takes from the item and maps to
     * the layouts registered in the constructor; the item itself is not read here, since the
     * header pulls its data from `dataList`.
     */
    @Override
    protected void convert(BaseViewHolder holder, AssetsDataModel data) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                updateHead(holder);
                break;
            case TYPE_HISTORY:
                updateHistory(holder);
                break;
            case TYPE_FAVORITE:
                updateFavorite(holder);
                break;
            case TYPE_FUNCTION:
                updateFunction(holder);
                break;

        }
    }

    /**
     * Each item type must be registered with a layout before binding, so that the item's type
     * resolves to one of these four layouts.
     */
    public MyContentAdapter(List<AssetsDataModel> data, FragmentActivity activity, String positionName) {
        super(data);
        addItemType(TYPE_HEADER, R.layout.home_my_head);
        addItemType(TYPE_HISTORY, R.layout.home_my_history);
        addItemType(TYPE_FAVORITE, R.layout.home_my_favorite);
        addItemType(TYPE_FUNCTION, R.layout.home_my_function);
        this.activity = activity;
        this.positionName = positionName;
    }

    public void setFragment(MyFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Takes the data list of the first body entry only and rebinds adapter position 0, on the
     * assumption that the header row sits there; an empty body leaves the current pictures
     * untouched.
     */
    public void setHeadData(HomeBlockModel model) {
        final List<HomeItemList> list = model.getBodyData();
        if (list.isEmpty()) return;
        dataList = list.get(0).getDataList();
        notifyItemChanged(0);
    }

    /**
     * Returns null instead of throwing for a position past the end or before any head data has
     * arrived.
     */
    public AssetsDataModel getData(int position) {
        if (dataList == null || dataList.size() <= position) return null;
        return dataList.get(position);
    }

    private View buyView;
    /**
     * These references are reassigned on every header bind and are shared with the user-info
     * callback, `updateHead` and `changeUp`.
     */
    public TextView tvName;
    public TextView tvTip;
    public TextView loginBtn;
    public ImageView imgMore;
    public ImageView imgShop;
    /**
     * Must run before the picture step of `updateHead`, because that step writes into `imgMore`
     * and `imgShop`, which are assigned here.
     */
    public void updateHeadInfo(final BaseViewHolder holder) {
        tvName = holder.getView(R.id.name);
        tvTip = holder.getView(R.id.tip);
        loginBtn = holder.getView(R.id.loginBtn);
        imgMore = holder.getView(R.id.img_more);
        imgShop = holder.getView(R.id.img_shop);
        final ImageView head = holder.getView(R.id.ic_head);
        OEMInvoke.getInstance().queryUserInfo(new OEMResult<UserBean>() {
            @Override
            public void onFailed(int errCode, String errMsg) {
                // A failed query shows the guest state: the button is deselected, login prompts
                // are shown and the local guest avatar is loaded.
                loginBtn.setSelected(false);
                tvName.setText("登录");
                tvTip.setText("登录观看更多精彩视频");
                loginBtn.setText("立即登录");
                GlideImageLoader.with(mContext).load(R.drawable.ic_head_guest).apply(new RequestOptions()).into(head);
            }

            @Override
            public void onSuccess(UserBean bean) {
                // A logged-in user is shown by phone number with a circle-cropped avatar; the
                // guest drawable stands in while loading and on error.
                tvName.setText(bean.phone);
                loginBtn.setSelected(true);
                headUrl = bean.headUrl;
                userName = bean.phone;
                GlideImageLoader.with(mContext).load(bean.headUrl).apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())).placeholder(R.drawable.ic_head_guest).error(R.drawable.ic_head_guest).into(head);
                // A `vipState` of "0" and an expiry time at or before now both lead to the same
                // "open VIP" prompt.
                if (bean.vipState.equals("0")) {
                    tvTip.setText("开通VIP至享会员特权");
                    loginBtn.setText("开通VIP");
                    return;
                }
                long currentTime = System.currentTimeMillis();
                long expireTime = bean.vipExpireTime;
                if (expireTime <= currentTime) {
                    tvTip.setText("开通VIP至享会员特权");
                    loginBtn.setText("开通VIP");
                    return;
                }
                long time = expireTime - currentTime;
                // The threshold is ten days in milliseconds, 864,000,000, which fits in an int. A
                // longer remaining time shows the expiry date as yyyy-MM-dd with a renew label; if
                // formatting throws, it falls back to plain "VIP会员".
                if (time > 60 * 60 * 24 * 10 * 1000) {//大于10天显示到期时间
                    Date date = new Date();
                    date.setTime(expireTime);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        tvTip.setText("VIP会员至" + simpleDateFormat.format(date));
                    } catch (Exception e) {
                        Log.d("echo", "data fomat exception" + e.toString());
                        tvTip.setText("VIP会员");
                    }
                    loginBtn.setText("续费VIP");
                } else {
                    // Whole days left, rounded down. For example, 3.5 days (302,400,000 ms) gives
                    // 3, and anything under one day gives 0, which shows "即将到期" instead of a
                    // count.
                    int day = (int) (time / (60 * 60 * 24 * 1000));
                    if (day == 0) {
                        tvTip.setText("VIP会员即将到期");
                        loginBtn.setText("立即续费");
                        return;
                    }
                    // The HTML colours only the day count differently from the text around it, and
                    // `Html.fromHtml` turns it into a styled span.
                    String msg = "<font color='#ffffff'>VIP会员</font><font color='#ffca28'>" + day + "天</font><font color='#ffffff'>后到期</font>";
                    Spanned spanned = Html.fromHtml(msg);
                    tvTip.setText(spanned);
                    loginBtn.setText("立即续费");
                }
            }
        });

    }
    /**
     * Rebinds the user info, then fills the pictures by index, then registers click and focus
     * handlers for all five header views, so that the fragment's item-child click listener
     * receives them.
     */
    private void updateHead(final BaseViewHolder holder) {
        Log.d("echo", "updateHead--4");
        //更新用户信息
        updateHeadInfo(holder);
        // The index decides which view each entry fills; entries beyond index 2 are ignored.
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                AssetsDataModel model = dataList.get(i);
                switch (i) {
                    case 0:
                        //点击购买
                        Log.d("echo", "更新立即观看" + model.getPicUrl());
                        GlideImageHelper.loadUrlImage(model.getPicUrl(), (ImageView) holder.getView(R.id.img_buy));
                        break;
                    case 1:
                        //更多权益
                        Log.d("echo", "更新更多权益" + model.getPicUrl());
                        if (TextUtils.equals("dangbei", "xiaomi")) {//小米特殊处理
                            GlideImageHelper.loadResourceImage(R.drawable.img_more,imgMore);
                        } else {
                            GlideImageHelper.loadUrlImage(model.getPicUrl(), imgMore);
                        }
                        break;
                    case 2:
                        //应用商店
                        Log.d("echo", "更新应用商店" + model.getPicUrl());
                        if (TextUtils.equals("dangbei", "xiaomi")) {//小米特殊处理
                            GlideImageHelper.loadResourceImage(R.drawable.img_shop, imgShop);
                        } else {
                            GlideImageHelper.loadUrlImage(model.getPicUrl(), imgShop);
                        }
                        break;
                }
            }
        }
        holder.addOnClickListener(R.id.ic_head)
                .addOnClickListener(R.id.loginBtn)
                .addOnClickListener(R.id.img_buy)
                .addOnClickListener(R.id.img_more)
                .addOnClickListener(R.id.img_shop);
        setOnFocus(holder.getView(R.id.ic_head));
        setOnFocus(holder.getView(R.id.loginBtn));
        setOnFocus(holder.getView(R.id.img_buy));
        setOnFocus(holder.getView(R.id.img_more));
        setOnFocus(holder.getView(R.id.img_shop));
    }

    /**
     * Reads the shared recommendation model and only loads once its data and content list exist;
     * `imgShop` is non-null only after a header bind.
     */
    public void changeUp() {
        if (RecUtil.recModel != null && RecUtil.recModel.getData() != null && RecUtil.recModel.getData().getRecContentList() != null) {
            if (RecUtil.recModel.getData().getRecContentList().size() > 0) {
                GlideImageHelper.loadUrlImage(RecUtil.recModel.getData().getRecContentList().get(0).getBigPic(),imgShop);
            }
            if (RecUtil.recModel.getData().getRecContentList().size() > 1) {
                GlideImageHelper.loadUrlImage(RecUtil.recModel.getData().getRecContentList().get(1).getBigPic(),imgShop);
            }
        }
    }

    /**
     * Scales the focused view to 1.1 and back when it loses focus, giving D-pad users visible
     * feedback.
     */
    private void setOnFocus(View view) {
        view.setOnFocusChangeListener((v, isFocus) -> {
            AnimationUtils2.animateScale(v, isFocus, 1.1f, true);
        });
    }

    /**
     * Backing list owned by this adapter and handed by reference to `hisAdapter`; it is refilled
     * in place on each bind, so `notifyDataSetChanged` alone refreshes the nested list.
     */
    List<DBHistory> mHistoryList = new ArrayList<>();
    MyHistoryAdapter hisAdapter;
    /**
     * Set when "全部历史" is clicked, so that if the history comes back empty on the next bind, focus
     * moves to the empty layout instead of being lost.
     */
    boolean isEmptyChange = false;
    private void updateHistory(BaseViewHolder holder) {
        final BaseRecyclerView recyclerView = holder.getView(R.id.his_rv);
        // Clearing and refilling instead of replacing the list keeps `hisAdapter`'s reference
        // valid.
        mHistoryList.clear();
        mHistoryList.addAll(checkHisList(RecordStore.getInstance().getHistoryList()));
        if (mHistoryList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            holder.getView(R.id.empty_layout).setVisibility(View.VISIBLE);
            holder.addOnClickListener(R.id.empty_layout);
            if (isEmptyChange) {
                isEmptyChange = false;
                holder.getView(R.id.empty_layout).requestFocus();
            }
        } else {
            // The layout manager is set only once per recycler view, so a rebind does not reset
            // its scroll handling.
            if (recyclerView.getLayoutManager() == null) {
                MiddleLayoutManager layoutManager = new MiddleLayoutManager(mContext);
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
            }

            // Created once and reused across binds.
            if (hisAdapter == null) {
                hisAdapter = new MyHistoryAdapter(mHistoryList);
                hisAdapter.setMyFragment(mFragment);
            }
            // A changed row may be bound to a new holder, whose list has no adapter yet.
            if (recyclerView.getAdapter() != hisAdapter) recyclerView.setAdapter(hisAdapter);
            holder.getView(R.id.empty_layout).setVisibility(View.GONE);

            recyclerView.setVisibility(View.VISIBLE);
            // The data changed in place, so a full refresh is needed; scrolling to 0 then shows
            // the "全部历史" entry first.
            hisAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);

            // Replaced on each bind; the adapter passed in is `hisAdapter`, so `position` indexes
            // `mHistoryList`, including the placeholder at 0.
            hisAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                switch (view.getId()) {
                    case R.id.history_firtst_item:
                        isEmptyChange = true;
                        IntentMap.startIntent(activity, null, "History_norm", null);
                        if (TextUtils.isEmpty(positionName)) {
                            TVApp.baseUrl = "播放历史_2-1";
                            WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT_OLD, TVApp.baseUrl, "全部历史", "");
                        } else {
                            TVApp.baseUrl = positionName + "_播放历史#2-1";
                            WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT, TVApp.baseUrl, "全部历史", "");
                        }
                        break;
                    case R.id.history_item:
                        // Real records start at position 1, so the first one reports "2-2".
                        DBHistory history = (DBHistory) adapter.getData().get(position);
                        IntentMap.startIntent(activity, null, history.layoutCode, history.detailUrl);

                        if (TextUtils.isEmpty(positionName)) {
                            TVApp.baseUrl = "播放历史_2-" + (position + 1);
                            WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT_OLD, TVApp.baseUrl, history.programName, "");
                        } else {
                            TVApp.baseUrl = positionName + "_播放历史#2-" + (position + 1);
                            WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT, StatisticsCommon.PAGE_NAME_FRONT, TVApp.baseUrl, history.programName, "");
                        }
                        break;
                }
            });
        }

    }

    //取前10条历史，非空时在首位插入“全部历史”条目
    private List<DBHistory> checkHisList(List<DBHistory> list) {
        List<DBHistory> newList;
        // Only the first ten records are kept; for example, 15 records become a copy of the first
        // ten, and then the placeholder makes 11 entries.
        if (list.size() > 10) {
            List<DBHistory> subList = list.subList(0, 10);
            newList = new ArrayList<>(subList);
            subList.clear();
        } else {
            newList = new ArrayList<>(list);
        }
        // An empty history stays empty, so the row shows the empty layout instead of a lone "全部历史"
        // tile.
        if (!newList.isEmpty()) addAllItem(newList);
        return newList;
    }

    /**
     * The placeholder carries no record data; item type 1 is what makes `MyHistoryAdapter` render
     * it with its "first item" layout.
     */
    private List<DBHistory> addAllItem(List<DBHistory> list) {
        DBHistory history = new DBHistory();
        history.setItemType(TYPE_HISTORY);
        list.add(0, history);
        return list;
    }

    /**
     * Only click and focus wiring; these tiles have no bound data.
     */
    private void updateFavorite(BaseViewHolder holder) {
        holder.addOnClickListener(R.id.ic_favorite)
                .addOnClickListener(R.id.ic_order)
                .addOnClickListener(R.id.ic_subscribe);

        setOnFocus(holder.getView(R.id.ic_favorite));
        setOnFocus(holder.getView(R.id.ic_order));
        setOnFocus(holder.getView(R.id.ic_subscribe));
    }

    /**
     * Registers all six function tiles as child clicks and gives each the same focus scaling.
     */
    private void updateFunction(BaseViewHolder holder) {
        holder.addOnClickListener(R.id.function_01)
                .addOnClickListener(R.id.function_02)
                .addOnClickListener(R.id.function_03)
                .addOnClickListener(R.id.function_04)
                .addOnClickListener(R.id.function_05)
                .addOnClickListener(R.id.function_06);

        setOnFocus(holder.getView(R.id.function_01));
        setOnFocus(holder.getView(R.id.function_02));
        setOnFocus(holder.getView(R.id.function_03));
        setOnFocus(holder.getView(R.id.function_04));
        setOnFocus(holder.getView(R.id.function_05));
        setOnFocus(holder.getView(R.id.function_06));
    }

    public View getBuyView() {
        return buyView;
    }
}
