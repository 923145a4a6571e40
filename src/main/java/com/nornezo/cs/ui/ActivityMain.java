/*
 * Runs the home screen of a TV app. It loads the home data either from a preloaded intent extra or
 * from a Retrofit request. It then sets the background, builds a tab bar and a ViewPager whose
 * fragments are chosen by each tab's layout code, and shows a promotional dialog that is limited
 * by day. The tabs list, currentIndex, homeTabIndex and the static bgUrl2 are shared by the tab
 * listeners, the pager listener, the key handler and the EventBus handlers. bindHomeModel must run
 * initTabs before initPagerAdapter and initViewPager, because initTabs looks up topBar and tabBar,
 * which later steps use. onResume separately starts an update check whose listener feeds onState,
 * needUpdate and mDecide back into the next onResume.
 */
package com.nornezo.cs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.app.TvApp;
import basic.update.ActivityNewUpdateDialog;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.ott.ad.AdUtil;
import com.sohu.player.DecSohuBinaryFile;
import com.sohuvideo.partner.DeviceConstant;
import com.sohuvideo.sdk.SohuVideoPlayer;
import com.nornezo.cs.adapter.ContAdapter;
import com.nornezo.cs.adapter.ContPagerAdapter;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.evenbus.AlreadyScrollToTop;
import com.nornezo.cs.evenbus.BackHomeEvent;
import com.nornezo.cs.evenbus.LoadingSucceedEvent;
import com.nornezo.tv.page.voicesearch.event.WasuPlayerControlEvent;
import com.nornezo.cs.model.ActivityRequestResultBean;
import com.nornezo.cs.model.HomeModel;
import com.nornezo.cs.module.ScreenSaverModule;
import com.nornezo.cs.retrofit.RetrofitManager;
import com.nornezo.cs.retrofit.WasuTvHomeInterface;
import com.nornezo.cs.ui.Fragment.Fragment4K;
import com.nornezo.cs.ui.Fragment.FragmentCarouselVideo;
import com.nornezo.cs.ui.Fragment.FragmentChinaBlue;
import com.nornezo.cs.ui.Fragment.FragmentDemand;
import com.nornezo.cs.ui.Fragment.FragmentLongVideoModel;
import com.nornezo.cs.ui.Fragment.FragmentRecommend;
import com.nornezo.cs.ui.Fragment.FragmentShopVideo;
import com.nornezo.cs.ui.Fragment.FragmentShortVideo;
import com.nornezo.cs.ui.Fragment.FragmentSingleTemplate;
import com.nornezo.cs.ui.Fragment.FragmentVipPage;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.SharedPreferencesUtils;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.widget.DialogAssetExitApp;
import com.nornezo.cs.widget.MainTabBar;
import com.nornezo.cs.widget.MainTabItem;
import com.nornezo.cs.widget.TopBar;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.update.UpdateManager;
import com.nornezo.update.action.ActionConfig;
import com.nornezo.update.action.ConfirmAction;
import app.update.model.UpdateInfo;
import app.update.model.UpdateConfig;
import com.nornezo.update.callback.UpdateListener;
import sta.util.PreferenceHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Calls several helpers not defined here (doCreate, showLoading, hideLoading, showDataFetchError,
 * showErrorExitDlg, setBg, getNetworkState, reTry), so they come from ActivityBase or its
 * superclasses.
 */
public class ActivityMain extends ActivityBase {

    private ViewPager contentPager;
    private MainTabBar tabBar;
    private ContPagerAdapter pagerAdapter;
    private Context context;
    private HomeModel.DataBean.TabsBean currentTab;
    private Dialog activityDialog;
    private TopBar topBar;
    private SimpleDraweeView backKeyToast;
    private RelativeLayout homeParentContainer;

    private static String bgUrl2;
    /**
     * Incremented on every load attempt and reset to 0 by reTry(1); nothing in this class reads
     * it.
     */
    private int loadCount;
    private WasuTvHomeInterface homeInterface;

    /**
     * While true, creating the Home_Rec fragment records its position as the home tab and moves
     * the pager there; nothing in this class sets it to false.
     */
    public static boolean isFirstLocation = true;
    private final String tag = "ActivityMain";
    /**
     * Position of the Home_Rec tab, recorded in initPagerAdapter. The back key and BackHomeEvent
     * return to it; it stays 0 until that fragment is created.
     */
    private static int homeTabIndex;

    private List<HomeModel.DataBean.TabsBean> tabs;
    private int tabCount = 0;
    /**
     * Target x offset for the tab strip when page 0 is selected going backwards; this class never
     * assigns it, so the strip scrolls back to 0.
     */
    private int scrollOffset;

    private long lastRequestTime = -1;

    private DialogAssetExitApp exitDialog;
    /**
     * Set in onCreate and handed to the exit dialog through setStartTime.
     */
    private long startTime;

    /**
     * Network codes 1 and 3 both open the disconnect dialog and return early, so neither the user
     * refresh nor the update check runs while offline.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WasuStatistics.getInstance().pageViewStart("front");
        int networkState = getNetworkState();
        if (1 == networkState || 3 == networkState) {
            showErrorExitDlg(getString(R.string.network_disconnect));
            return;
        } else {
            // A stored head-image URL counts as a logged-in user whose VIP status is refreshed;
            // otherwise a LoadingSucceedEvent is posted instead.
            if (UserUtils.isUserLoaded(PreferenceHelper.getString(this, "usercenter", "headUrl"))) {
                UserUtils.updateWasuVip();
            } else {
                EventBus.getDefault().post(new LoadingSucceedEvent());
            }
            if (topBar != null) {
                topBar.getConnectState();

            }
            // needUpdate starts at 2, so the first resume checks for updates. Once onConfirmUpdate
            // stores a versionCode of 0 or 1, later resumes skip the check. onState 3, reported by
            // the update listener, also blocks it.
            if (onState != 3 && needUpdate > 1) {
                // Any exception from the update setup is printed and swallowed so it cannot break
                // onResume.
                try {
                    update();
                } catch (Exception he) {
                    he.printStackTrace();
                }
            }
        }

    }

    /**
     * Last state code delivered by UpdateListener.onStateChange; starts at 0.
     */
    public int onState;
    /**
     * Gate for the update check in onResume; overwritten with the server's versionCode in
     * onConfirmUpdate.
     */
    public int needUpdate = 2;

    /**
     * Builds an update request from the build-type platform and the installed versionName, then
     * queues it with a listener. The listener writes onState, needUpdate and mDecide. If the
     * package info lookup fails, nothing is queued.
     */
    public void update() {
        UpdateInfo.Builder updateInfoBuilder;
        try {
            updateInfoBuilder = new UpdateInfo.Builder(context)
                    .setPlatform(BuilderTypeManager.getInstance().getiBuilderTypeInterface().getUpdate_info())
                    .setClientVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        ActionConfig.Builder actionConfigBuilder = new ActionConfig.Builder(context);
        // The manager is given this activity's context before enqueueUpdate so the queued request
        // has a context to work with.
        UpdateManager.getInstance().setContext(context);
        UpdateManager.getInstance().enqueueUpdate(updateInfoBuilder, actionConfigBuilder, new UpdateListener() {
            @Override
            public void onStateChange(int i) {
                onState = i;
                Log.d(tag, "onStateChange: " + i);
            }

            @Override
            public void onDownloadProgress(long l, long l1) {

            }

            @Override
            public void onFailed(int i, String s) {

                Toast.makeText(ActivityMain.this, s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConfirmUpdate(UpdateConfig updateResponse, ConfirmAction<UpdateConfig> confirmAction) {

                // For example, versionCode 0 ends here with no dialog, while versionCode 1 opens
                // the dialog and also makes later onResume calls skip the check, since 1 is not
                // greater than 1.
                needUpdate = updateResponse.versionCode;
                if (needUpdate == 0) {
                    return;
                }
                // Kept in a public static field so the confirm action is reachable outside this
                // instance; a null action means no dialog is opened.
                mDecide = confirmAction;
                if (mDecide == null) {
                    return;
                }
                Intent intent = new Intent(TvApp.getContext(), ActivityNewUpdateDialog.class);
                // Required because startActivity is called on TvApp.getContext() rather than on
                // this activity, and that context is not assumed to be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("updateResponse", JsonUtil.toJson(updateResponse));
                intent.putExtra("mNeedUpdate", updateResponse.versionCode);
                intent.putExtra("mUpdateDesc", updateResponse.updateNote);//更新描述
                TvApp.getContext().startActivity(intent);
            }

            @Override
            public void onDownloadFinish(UpdateConfig updateResponse, String s, ConfirmAction<UpdateConfig> confirmAction) {
                // After the download finishes, the confirm action is processed at once, with no
                // further prompt from this class.
                confirmAction.process(updateResponse);
            }
        });
    }

    /**
     * Confirm action from the most recent onConfirmUpdate; static, so it is replaced by each newer
     * confirmation.
     */
    public static ConfirmAction<UpdateConfig> mDecide;

    /**
     * Closes the page-view statistic opened in onResume, tagged with the name of the tab at
     * currentIndex. It returns early when tabs is null (not yet loaded, or cleared by
     * releaseResources) or when that entry is null.
     */
    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 设置首页结束Tag的统计 这里只统计首页
         */
        String tabName = "";
        if (tabs != null && tabs.get(currentIndex) != null) {
            tabName = tabs.get(currentIndex).getName();
        } else {
            return;
        }

        if (!tabName.isEmpty()) {
            WasuStatistics.getInstance().pageViewEnd("front", "首页", tabName);
        }
    }


    /**
     * Records the launch time before the SDK setup calls so the exit dialog can receive it. The
     * player and ad SDKs are initialised here, before any fragment that plays video is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        UGSSingleton.getInstance().getPublicKey(3);
//        初始化sohu sdk 、监播sdk相关
        DeviceConstant.getInstance().generateGID(this);
        SohuVideoPlayer.init(this);
        DecSohuBinaryFile.dec2SBF(this, null, true);
        AdUtil.initAdSdk(this);
    }

    /**
     * context must be assigned before initLoadingView, because bindHomeModel uses
     * context.getPackageName() for the placeholder URI and passes context to the adapters and
     * dialogs.
     */
    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        context = this;
        initLoadingView();
        WasuStatistics.getInstance().login();

    }

    /**
     * Returns at once if tabs are already bound, so a retry after a successful load does not
     * rebuild the UI. Preloaded data is bound synchronously with no loading view; otherwise the
     * loading view is shown and the network request starts.
     */
    private void initLoadingView() {
        if (tabs != null && tabs.size() > 0) {
            return;
        }
        loadCount++;
        if (getIntent() != null && getIntent().hasExtra(getString(R.string.key_preload))) {
            WLog.d(tag, "load preload data");
            // The extra is read by the same resource key that hasExtra checked, and is cast to
            // HomeModel.
            HomeModel home = (HomeModel) getIntent().getExtras().get(getResources().getString(R.string.key_preload));
            bindHomeModel(home);
        } else {
            WLog.d(tag, "request home data");
            showLoading();
            uploadLog();
        }
    }

    /**
     * Requests the home data, not a log upload. The Retrofit interface is created once and reused.
     * The call runs on the IO scheduler and delivers on the main thread, which is required because
     * onNext and onError touch views.
     */
    private void uploadLog() {
        WLog.d(tag, "requestHomeData() called with: ");

        if (homeInterface == null) {
            homeInterface = RetrofitManager.getInstance().getRetrofit().create(WasuTvHomeInterface.class);
        }
        homeInterface
                .getRemoteHomeData(BuilderTypeManager.getInstance().getiBuilderTypeInterface().getHTTP_DOMAIN() + "/",
                        BuilderTypeManager.getInstance().getiBuilderTypeInterface().getSiteId(), "wHome", 1, 8)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeModel>() {
                    @Override
                    public void onError(Throwable e) {
                        // Error code 1 is what reTry checks, so retrying from this error calls
                        // initLoadingView again.
                        showDataFetchError("首页数据加载失败", 1);
                        WLog.d("activimain", e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(HomeModel homeModel) {
                        // The loading view is hidden before the null check, so a null model
                        // replaces it with the error-exit dialog rather than leaving it spinning.
                        hideLoading();
                        if (homeModel == null) {
                            showErrorExitDlg("服务器开小差了，请稍后重试...");
                            return;
                        }
                        bindHomeModel(homeModel);
                    }
                });
    }

    /**
     * Applies one HomeModel to the screen: background, tabs, pager, push info, and finally the
     * delayed promotion fetch. A null model is ignored. The steps stay in this order because
     * topBar and tabBar are only assigned inside initTabs.
     */
    private void bindHomeModel(HomeModel homeModel) {

        if (homeModel == null) {
            return;
        }

        List<HomeModel.DataBean.ConfigBean.BackgroundBean> themes = homeModel.getData().getConfig().getThemes();
        if (themes != null && themes.size() > 0) {
            bgUrl2 = themes.get(0).getBgPicUrl();
        }
        // Only a still-null bgUrl2 gets the placeholder, so a URL kept from an earlier load wins
        // over the placeholder.
        if (bgUrl2 == null) {
            bgUrl2 = "res://" + context.getPackageName() + "/" + R.drawable.vip_place_holder;
        }
        setBg(bgUrl2);

        tabs = homeModel.getData().getTabs();
        initTabs();
        initPagerAdapter();
        initViewPager();

        HomeModel.DataBean.PushBean push = homeModel.getData().getPush();
        // The push bean is always handed to the top bar, even when null; the push info is only
        // shown when it has a non-empty JSON URL.
        topBar.setPushBean(push);
        if (push != null && !TextUtils.isEmpty(push.getJsonUrl())) {
            topBar.showPushInfo();
        }
        String appStartJsonUrl = homeModel.getData().getAppStartJsonUrl();
        if (TextUtils.isEmpty(appStartJsonUrl)) {
            return;
        }
        fetchActivityJson(appStartJsonUrl);
    }

    /**
     * Rate-limits the promotion per URL, using three stored counters and a yyyyMMdd date, so it
     * shows at most twice a day on at most three distinct days. Each call that returns true has
     * already updated the counters, so it counts as a showing even if the dialog never appears.
     */
    private boolean isActivityShowable(String url) {
        String todayDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(System.currentTimeMillis());
        String saveUrl = SharedPreferencesUtils.newInstance().getString(getString(R.string.key_activity_url));
        String oldDate = SharedPreferencesUtils.newInstance().getString(getString(R.string.keyFirstShowData));

        // A new or changed URL resets the counters: today's date, in-day count 1, day count 1. For
        // example, a changed URL on any day always shows once.
        if (TextUtils.isEmpty(saveUrl) || !saveUrl.equalsIgnoreCase(url)) {
            WLog.d(tag, "活动首次展示:date =" + todayDate + ",url = " + url);
            SharedPreferencesUtils.newInstance().put(getString(R.string.keyFirstShowData), todayDate);
            SharedPreferencesUtils.newInstance().put(getString(R.string.keyActivityLoadInDayCount), 1);
            SharedPreferencesUtils.newInstance().put(getString(R.string.keyDayCount), 1);
            SharedPreferencesUtils.newInstance().put(getString(R.string.key_activity_url), url);
            return true;
        } else {
            // Dates are compared as yyyyMMdd strings, so equality means the same calendar day on
            // the device clock.
            if (oldDate.equalsIgnoreCase(todayDate)) {//是同一天
                int count = SharedPreferencesUtils.newInstance().getInt(getString(R.string.keyActivityLoadInDayCount));
                // On the same day, a stored count of 1 becomes 2 and returns true; a count of 2
                // returns false, giving two showings a day. Negative counts also block.
                if (count >= 2 || count < 0) {
                    WLog.d(tag, "今日展示次数已经达到：" + count);
                    return false;
                }
                WLog.d(tag, "今日展示次数：" + (count + 1));
                SharedPreferencesUtils.newInstance().put(getString(R.string.keyActivityLoadInDayCount), count + 1);
                return true;
            } else {//并且不是同一天
                int totalCount = SharedPreferencesUtils.newInstance().getInt(getString(R.string.keyDayCount));
                // On a new day, a day count of 2 becomes 3, the in-day count restarts at 1, and it
                // returns true; on the next new day, 3 returns false. Negative counts also block.
                if (totalCount >= 3 || totalCount < 0) {
                    WLog.d(tag, "展示天数已经达到：" + totalCount);
                    return false;
                }
                WLog.d(tag, "展示天数：" + (totalCount + 1));
                SharedPreferencesUtils.newInstance().put(getString(R.string.keyFirstShowData), todayDate);
                SharedPreferencesUtils.newInstance().put(getString(R.string.keyActivityLoadInDayCount), 1);
                SharedPreferencesUtils.newInstance().put(getString(R.string.keyDayCount), totalCount + 1);
                return true;
            }
        }
    }

    /**
     * Waits 2000 ms via tabBar.postDelayed, so the fetch starts on the main thread after the tabs
     * are built. Any result code other than 0, or a null JSON object, is logged and dropped.
     */
    private void fetchActivityJson(final String jsonUrl) {
        tabBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataFetchModule.getInstance().fetchJsonGet(jsonUrl, new DataFetchListener.JsonListener() {
                    @Override
                    public void onJsonGet(int i, String s, JSONObject jsonObject) {
                        if (i != 0 || jsonObject == null) {
                            WLog.e(tag, "onJsonGet() called with: i = [" + i + "], s = [" + s + "], jsonObject = [" + (jsonObject == null ? null : jsonObject.toString()) + "]");
                            return;
                        }

                        ActivityRequestResultBean requestResultBean = JsonUtil.fromJson(jsonObject.toString(), ActivityRequestResultBean.class);
                        if (null == requestResultBean) {
                            return;
                        }

                        // The dialog reads only the first list item, so an empty or missing list
                        // means there is nothing to show.
                        if (requestResultBean.getData() == null || requestResultBean.getData().getList() == null || requestResultBean.getData().getList().size() <= 0) {
                            return;
                        }
                        // The first item's JSON URL is the key isActivityShowable uses to count
                        // showings.
                        String url = requestResultBean.getData().getList().get(0).getJsonUrl();
                        if (isActivityShowable(url)) {//每天最多展示两次，总共展示3天
                            showActivityDialog(requestResultBean);
                        }
                    }
                });
            }
        }, 2000);
    }

    /**
     * The dialog object is created once and reused. Its content view is set again on every call,
     * so the click listeners are attached to fresh views each time. Only the first list item
     * supplies the picture, title, layout and target.
     */
    private void showActivityDialog(@NonNull final ActivityRequestResultBean requestResultBean) {
        if (activityDialog == null) {
            activityDialog = new Dialog(context, R.style.Dialog_Fullscreen);
        }
        activityDialog.setContentView(R.layout.dialog_activity);
        View decorView = activityDialog.getWindow().getDecorView();
        //加载图片
        SimpleDraweeView upadtePic = (SimpleDraweeView) decorView.findViewById(R.id.activitypic);
        final List<ActivityRequestResultBean.DataBean.ListBean> listItems = requestResultBean.getData().getList();
        upadtePic.setImageURI(listItems.get(0).getPicUrl());
        TextView checkdetail = (TextView) decorView.findViewById(R.id.checkdetail);
        checkdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WasuStatistics.getInstance().spec_Click("startup", listItems.get(0).getTitle(), listItems.get(0).getTitle(), "查看详情");
                // The layout code "voice_extension_view" opens ActivityExtendDialog; any other
                // layout is routed through IntentMap with that item's JSON URL. Both paths then
                // dismiss the dialog.
                if(listItems.get(0).getLayout().equals("voice_extension_view")){
                    WasuStatistics.getInstance().spec_Click("搜索页","语音搜索推广","推广按钮","推广按钮");
                    Intent intent = new Intent(ActivityMain.this, ActivityExtendDialog.class);
                    intent.putExtra(IntentConstant.DIALOG_TYPE.value(), "语音助手");
                    startActivity(intent);
                }else{
                    IntentMap.startIntent(context, null,
                            listItems.get(0).getLayout(), listItems.get(0).getJsonUrl(), null);
                }
                if (activityDialog != null) {
                    activityDialog.dismiss();
                }
            }
        });
        TextView back = (TextView) decorView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WasuStatistics.getInstance().spec_Click("startup", listItems.get(0).getTitle(), listItems.get(0).getTitle(), "返回");
                if (activityDialog != null) {
                    activityDialog.dismiss();
                }
            }
        });
        activityDialog.show();
    }

    /**
     * Looks up the shared views, wires the tab bar's item factory, selection and click listeners,
     * and then sets the adapter. topBar is told to move focus down to tabBar.
     */
    private void initTabs() {

        tabCount = tabs.size();

        homeParentContainer = (RelativeLayout) findViewById(R.id.home_parent_container);
        backKeyToast = (SimpleDraweeView) findViewById(R.id.backkey_toast);
        topBar = (TopBar) findViewById(R.id.function_area_bottombar);
        tabBar = (MainTabBar) findViewById(R.id.label_area_tabbar);
        topBar.setDownFcousView(tabBar);
        topBar.bindUserIcon();

        ContAdapter adapter = new ContAdapter(tabs);
        // Marks the first-run flag as true; once set, the write is skipped on later loads.
        if (!SharedPreferencesUtils.newInstance().getBoolean(getString(R.string.key_appfirstrun))) {
            SharedPreferencesUtils.newInstance().put(getString(R.string.key_appfirstrun), true);
        }
        adapter.setViewInterface(new ContAdapter.ViewInterface() {
            @Override
            public View getView(int position, Object data, View convertView, ViewGroup parent) {
                HomeModel.DataBean.TabsBean model = (HomeModel.DataBean.TabsBean) data;
                MainTabItem item = null;
                // A recycled convertView is reused as a MainTabItem and re-initialised with the
                // new tab, so no state from its previous tab is kept.
                if (convertView == null) {
                    item = new MainTabItem(context);
                } else
                    item = (MainTabItem) convertView;
                item.initTabItem(model);
                return item;
            }
        });
        tabBar.setOnItemSelectedListener(new MainTabBar.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                // Selecting the first tab resets the strip's horizontal scroll to 0, whatever the
                // earlier scrolling left.
                if (position == 0) {
                    tabBar.scrollTo(0, 0);
                }
                // Only tabs with an OK-key JSON URL can open a full channel view, so only they
                // trigger the hint image.
                if (tabs.get(position).getTvCtrl() != null && !TextUtils.isEmpty(tabs.get(position).getTvCtrl().getOkJsonUrl())) {
                    showBackKeyToast();
                }
                if (contentPager != null) {
                    contentPager.setCurrentItem(position);
                }
                //防止焦点跳跃
                view.setNextFocusUpId(R.id.signIn);
            }
        });

        // OK on a tab opens its full channel view. A Home_Shop layout goes to ActivityChannelShop
        // with just the URL. Other layouts go to ActivityChannel with the trimmed tab name, plus
        // the Category_Car layout code when cmark is "Car". Without a URL, a toast is shown and
        // focus goes back to currentIndex.
        tabBar.setOnItemClickListener(new MainTabBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (tabs == null || tabs.get(position) == null)
                    return;
                String url = tabs.get(position).getTvCtrl() == null ? null : tabs.get(position).getTvCtrl().getOkJsonUrl();
                Intent intent = new Intent(context, ActivityChannel.class);
                Intent intent2 = new Intent(context, ActivityChannelShop.class);
                if (!TextUtils.isEmpty(tabs.get(position).getName())) {
                    String channelName = tabs.get(position).getName().trim();
                    intent.putExtra(IntentConstant.CHANNEL_TAB_ITEM.value(), channelName);
                }
                if (!TextUtils.isEmpty(url)) {
                    if (tabs.get(position).getLayout().equals("Home_Shop")) {
                        intent2.putExtra(IntentConstant.DATAURI.value(), url);
                        context.startActivity(intent2);
                    } else {
                        if ("Car".equals(tabs.get(position).getCmark())) {
                            intent.putExtra(IntentConstant.LAYOUT_CODE.value(), "Category_Car");
                        }
                        intent.putExtra(IntentConstant.DATAURI.value(), url);
                        context.startActivity(intent);
                    }
                } else {
                    Toast.makeText(ActivityMain.this, "该频道不支持查看全部哦", Toast.LENGTH_SHORT).show();
                    tabBar.setItemFocused(currentIndex);
                }
            }
        });
        tabBar.setAdapter(adapter);
        // AppUtil.MAIN_PAGERVIEW_POSITION is static and updated by onPageSelected, so a reload
        // starts on the last page that was selected.
        tabBar.setItemSelected(AppUtil.MAIN_PAGERVIEW_POSITION);
    }

    /**
     * 设置当前显示页面
     */
    public void setViewPagerCurrentItem(int value) {
        contentPager.setCurrentItem(value);
    }

    /**
     * Page selected most recently. onPageSelected compares the new position with it to pick a
     * scroll direction before updating it, and onPause and the tab click fallback also read it.
     */
    private int currentIndex = 0;

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        contentPager = (ViewPager) findViewById(R.id.content_area_pager);
        contentPager.setOffscreenPageLimit(1);//加载方式
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(tag, "onPageSelected() called with: position = [" + position + "]");
                if (pagerAdapter == null)
                    return;

                AppUtil.MAIN_PAGERVIEW_POSITION = position;

                int w = getResources().getDimensionPixelOffset(cn.com.nornezo.main.R.dimen.d_90dp);

                // The strip moves one d_90dp step per page. Moving forward scrolls right only past
                // position 4. Moving back scrolls left only below tabs.size() - 6. For example,
                // with 10 tabs, going back from 3 to 2 scrolls left, going back to 0 jumps to
                // scrollOffset, and going back to 5 does not scroll.
                if (position > currentIndex) {
                    if (position > 4) {
                        tabBar.scrollBy(w, 0);
                    }
                } else {
                    if (position < tabs.size() - 6) {
                        if (position == 0) {
                            tabBar.scrollTo(scrollOffset, 0);
                        } else {
                            tabBar.scrollBy(-w, 0);
                        }
                    }

                }
                tabBar.setItemSelected(position);
                // currentIndex is updated only after the direction check above, which needs the
                // previous value.
                currentIndex = position;

                // A tab's own background image wins; otherwise the default bgUrl2 is restored, so
                // leaving a themed tab clears its background.
                String activityBg = tabs.get(currentIndex).getBackgroudImg();
                if (!TextUtils.isEmpty(activityBg)) {
                    setBg(activityBg);
                } else {
                    setBg(bgUrl2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        contentPager.setAdapter(pagerAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final BackHomeEvent event) {
        // Both views are null before data is bound and after releaseResources, so the event is
        // ignored then.
        if (contentPager != null && tabBar != null) {
            contentPager.setCurrentItem(homeTabIndex);
            tabBar.setItemFocused(homeTabIndex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageScrollToTop(AlreadyScrollToTop alreadyScrollToTop) {
    }

    /**
     * 初始化pagerAdaoper
     */
    private void initPagerAdapter() {
        pagerAdapter = new ContPagerAdapter(getSupportFragmentManager(), tabs);
        pagerAdapter.setViewInterface(new ContPagerAdapter.ViewInterface() {
            @Override
            public Fragment getView(final int position, Object data, Fragment convertView, ViewGroup parent) {
                // currentTab is overwritten on every call, including calls that return a cached
                // fragment, so it reflects the last tab asked for.
                currentTab = (HomeModel.DataBean.TabsBean) data;
                if (convertView != null) {
                    return convertView;
                }
                if (currentTab == null || TextUtils.isEmpty(currentTab.getLayout()))
                    return null;
                switch (currentTab.getLayout()) {
                    case "Home_Vip":
                        return FragmentVipPage.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName());
                    case "Home_Live":
                        return FragmentCarouselVideo.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName());
                    case "Home_Rec":
                        // Creating the recommend tab while isFirstLocation is true makes it the
                        // home tab and moves the pager to it. This runs during adapter population,
                        // after initViewPager has assigned contentPager.
                        if (isFirstLocation) {
                            AppUtil.MAIN_PAGERVIEW_POSITION = position;
                            homeTabIndex = position; //当默认加载首页时
                            contentPager.setCurrentItem(AppUtil.MAIN_PAGERVIEW_POSITION);
                        }
                        return FragmentRecommend.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName());
                    case "Home_Demand":
                        return FragmentDemand.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName());
                    case "CNLTV_Subject":
                        return FragmentChinaBlue.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName());
                    case "Home_short_Video":
                        String channelOkJsonUrl = null;
                        // The OK-key URL is optional; null is passed when the tab has no tvCtrl or
                        // no URL, and the boolean marks "Car" tabs.
                        if (currentTab.getTvCtrl() != null && currentTab.getTvCtrl().getOkJsonUrl() != null) {
                            channelOkJsonUrl = currentTab.getTvCtrl().getOkJsonUrl();
                        }
                        return FragmentShortVideo.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName(), channelOkJsonUrl, "Car".equals(currentTab.getCmark()));
                    case "Home_long_video"://长视频模板
                        channelOkJsonUrl = null;
                        if (currentTab.getTvCtrl() != null && currentTab.getTvCtrl().getOkJsonUrl() != null) {
                            channelOkJsonUrl = currentTab.getTvCtrl().getOkJsonUrl();
                        }
                        return FragmentLongVideoModel.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName(), channelOkJsonUrl, "Car".equals(currentTab.getCmark()));
                    case "Home_Special"://单品排行模板
                        return FragmentSingleTemplate.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName());
                    case "Home_4K"://4k模板
                        return Fragment4K.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName());
                    case "Home_Shop":
                        String url = null;
                        if (currentTab.getTvCtrl() != null && currentTab.getTvCtrl().getOkJsonUrl() != null) {
                            url = currentTab.getTvCtrl().getOkJsonUrl();
                        }
                        return FragmentShopVideo.newInstance(currentTab.getJsonUrl(), position + 1, currentTab.getName(), url);
                }
                return null;
            }
        });
    }

    /**
     * An empty or null uri restores the default background instead of clearing it.
     */
    public void setBackGround(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            setBg(uri);
        } else {
            setBg(bgUrl2);
        }
    }

    /**
     * D-pad keys fall through to the superclass. Back is always consumed, so the activity is never
     * closed by the default back handling. The tabBar null check also covers backKeyToast and
     * contentPager, which are assigned in the same load.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:

                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:

                    break;
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        break;
                    if (tabBar == null)
                        return true;
                    // A visible hint image is hidden and detached from the container as soon as
                    // back is pressed.
                    if (backKeyToast.getVisibility() == View.VISIBLE) {
                        backKeyToast.setVisibility(View.GONE);
                        homeParentContainer.removeView(backKeyToast);
                    }
                    // Back from the content focuses the tab bar. Back on the tab bar over a
                    // non-home tab returns to the home tab. Back on the tab bar over the home tab
                    // opens the exit dialog.
                    if (tabBar.hasFocus()) {
                        if (contentPager.getCurrentItem() == homeTabIndex) {
                            showExitDialog();
                        } else {
                            tabBar.setItemFocused(homeTabIndex);
                        }
                    } else {
                        tabBar.requestFocus();
                    }
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Makes the OK-key hint appear at most once per activity instance.
     */
    private boolean toastShown;

    /**
     * Shows the hint only if it has not been shown and is currently GONE, then schedules
     * hideToastTask 3000 ms later.
     */
    private void showBackKeyToast() {
        if (toastShown || backKeyToast.getVisibility() != View.GONE) {
            return;
        }
        backKeyToast.setImageDrawable(getResources().getDrawable(R.drawable.home_toast_press_ok_show_all));
        backKeyToast.setVisibility(View.VISIBLE);
        backKeyToast.postDelayed(hideToastTask, 3000);
        toastShown = true;
    }

    private Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            if (backKeyToast.getVisibility() == View.VISIBLE) {
                backKeyToast.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Skips if the context has been released or an exit dialog is already showing. A new dialog is
     * built each time; its dismiss listener destroys it and clears the field, unless the activity
     * is finishing.
     */
    private void showExitDialog() {
        if (context == null) {
            return;
        }

        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }

        exitDialog = new DialogAssetExitApp(context);
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (exitDialog != null && !isFinishing()) {
                    exitDialog.DestoryDialog();
                    exitDialog.dismiss();
                    exitDialog = null;
                }
            }
        });
        exitDialog.setStartTime(startTime);
        exitDialog.show();
    }

    /**
     * After releasing the screen-saver task and the top bar, System.exit(0) ends the whole
     * process. Static state such as bgUrl2, homeTabIndex and mDecide therefore does not outlive
     * this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenSaverModule.getInstance().clearTask();
        if (topBar != null) {
            topBar.releaseResources();
        }
        System.exit(0);
    }

    /**
     * Code 1 is the code used when the home request fails. loadCount is reset before
     * initLoadingView, which still returns early if tabs are already bound.
     */
    @Override
    public void reTry(int tryCode) {
        if (1 == tryCode) {
            loadCount = 0;
            initLoadingView();
        }
    }

    /**
     * Called from finish() before super.finish(). It clears the tab bar, pager, adapter, tabs and
     * context, so later null-guarded callers such as BackHomeEvent, mainTabBarRequestFocus and
     * showExitDialog do nothing.
     */
    public void releaseResources() {
        if (tabBar != null) {
            tabBar.releaseResources();
            tabBar.removeAllViews();
            tabBar = null;
        }
        if (contentPager != null) {
            contentPager.removeAllViews();
            contentPager = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter.releaseResources();
            pagerAdapter = null;
        }
        if (tabs != null) {
            tabs.clear();
            tabs = null;
        }
        context = null;

    }

    @Override
    public void finish() {
        releaseResources();
        super.finish();
    }

    /**
     * Returns false when the tab bar is not built yet or has been released, so callers can tell
     * whether focus was requested.
     */
    public boolean mainTabBarRequestFocus() {
        if (tabBar != null) {
            tabBar.requestFocus();
            return true;
        }
        return false;
    }


    /**
     * Voice-control event: favAndHis 1 opens history and 2 opens favourites; vip 1 opens the user
     * centre. A channel name then switches to the matching tab once tabs are loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WasuPlayerControlEvent event) {

        if (event.getFavAndHis() == 1) {
            Toast.makeText(this, "为您打开历史页面", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, ActivityFavAndHistory.class);
            intent.putExtra(IntentConstant.LAYOUT_CODE.value(), "Wasu_History");
            startActivity(intent);
        }
        if (event.getFavAndHis() == 2) {
            Toast.makeText(this, "为您打开收藏页面", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, ActivityFavAndHistory.class);
            intent.putExtra(IntentConstant.LAYOUT_CODE.value(), "Wasu_Favorite");
            startActivity(intent);
        }
        if (event.getVip() == 1) {
            Toast.makeText(this, "开通VIP热门影视抢先看", Toast.LENGTH_SHORT).show();
            IntentMap.startIntent(this, null, "Wasu_UserCenter", "http://vip.example/business/2002/jsp/business/allProducts.jsp", null);
        }

        // The history, favourites and VIP actions above run even before tabs load; only channel
        // switching needs the tab list.
        if (tabs == null || tabs.size() <= 0) {
            return;
        }
        String channelName = null;
        if (event.getChannelName() != null) {
            channelName = event.getChannelName();
            int w = getResources().getDimensionPixelOffset(cn.com.nornezo.main.R.dimen.d_90dp);
            // Matching ignores case. The strip scrolls by the page distance times one d_90dp step;
            // for example, going from page 2 to page 5 scrolls 3 steps right. The loop does not
            // stop at a match, so with duplicate names the last match wins.
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).getName().equalsIgnoreCase(channelName)) {
                    int length = i - AppUtil.MAIN_PAGERVIEW_POSITION;
                    AppUtil.MAIN_PAGERVIEW_POSITION = i;
                    tabBar.scrollBy(length * w, 0);
                    tabBar.tabBox.setSelectedChildStyle(i);
                    contentPager.setCurrentItem(i);
                }
            }
        }
    }
}
