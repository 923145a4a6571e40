/*
 * Builds a four-row "my" page in a RecyclerView, plus a strip that reminds the user of booked
 * programs. onCreateViewLazy fills the adapter with four placeholder items of types 0 to 3 and
 * gives each row its own spacing. It routes child clicks to login or logout, the user-record
 * pages, the banner links and the function tiles, then starts a runnable that rebuilds the
 * reminder strip from RecordStore once an hour. Row 0 is re-bound on resume, when the page becomes
 * visible, after logout and on each RankHolder event, so the login state shown stays current.
 * onDestroyViewLazy removes the handler's pending posts.
 */
package com.nornezo.tv.page.home.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.lib.FocusMarqueeTextView;
import com.nornezo.tv.manage.BooleanStates;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.model.DBOrderProgram;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.oem.OEMResult;
import com.nornezo.tv.page.detail.tools.ToastUtil;
import com.nornezo.tv.page.dialog.LoginOutDialog;
import com.nornezo.tv.page.home.adapter.MyContentAdapter;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.page.home.model.HomeBlockModel;
import com.nornezo.tv.page.userrecord.model.RecordDataModel;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.AppUtils;
import com.nornezo.tv.util.CacheUtil;
import com.nornezo.tv.util.RecUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.RankHolder;

public class MyFragment extends StandardFragment {
    /**
     * Backing list handed to the adapter; onCreateViewLazy clears it and refills it with one
     * placeholder per row type.
     */
    private List<AssetsDataModel> data = new ArrayList<>();
    private FocusMarqueeTextView msgInfoText;
    private RelativeLayout myMsgRelative;
    /**
     * Titles wrapped in 《》 for programs still inside their reminder window; rebuilt on each
     * runnable pass.
     */
    private List<String> stringList = new ArrayList<>();
    /**
     * Reused for each reminder message and emptied with delete before every rebuild.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    /**
     * Programs named in the current strip; a click on the strip turns off their reminders.
     */
    private List<DBOrderProgram> dbOrderProgramList = new ArrayList<>();

    protected RecordDataModel mModel;
    /**
     * Created in onCreateViewLazy with the no-argument constructor, so it posts to the looper of
     * the thread that built the view.
     */
    private Handler handler;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_home_standard;
    }

    /**
     * Created by whichever of bindBannerData or onCreateViewLazy runs first; both check for null,
     * so one instance serves the whole fragment.
     */
    MyContentAdapter mMyContentAdapter;

    @Override
    public void bindBannerData() {
        // When no banner data exists, the adapter is still created but its head data is left as it
        // was.
        HomeBlockModel headModel = getBannerData();
        if (mMyContentAdapter == null) {
            mMyContentAdapter = new MyContentAdapter(data, getActivity(), prePositionName);
            mMyContentAdapter.setFragment(this);
        }

        if (headModel != null) {
            mMyContentAdapter.setHeadData(headModel);
        }
    }


    @Override
    public void bindBodyData() {
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        msgInfoText = (FocusMarqueeTextView) findViewById(R.id.msg_info_text);
        myMsgRelative = (RelativeLayout) findViewById(R.id.my_msg_relative);

        mModel = ViewModelProviders.of(this).get(RecordDataModel.class);
        handler = new Handler();

        //加载本地数据
        data.clear();
        // Types 0 to 3 give one row per layout type, matching the four position cases in the item
        // decoration below.
        for (int i = 0; i < 4; i++) {
            AssetsDataModel assetsDataModel = new AssetsDataModel();
            assetsDataModel.setItemType(i);
            data.add(assetsDataModel);
        }
        if (mMyContentAdapter == null) {
            mMyContentAdapter = new MyContentAdapter(data, getActivity(), prePositionName);
            mMyContentAdapter.setFragment(this);
        }
        mRecyclerView.setAdapter(mMyContentAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Any position below the item count passes, including -1 for a view with no
                // adapter position, so each row gets d_12dp added to its right offset.
                if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount()) {
                    outRect.right = (int) (outRect.right + (getResources().getDimension(R.dimen.d_12dp)));
                }

                // Positions 0 to 3 each get their own bottom gap; any other position keeps the
                // bottom offset unchanged.
                switch (parent.getChildAdapterPosition(view)) {

                    case 0:
                        outRect.bottom = (int) (getResources().getDimension(R.dimen.d_47dp));
                        break;
                    case 1:
                        outRect.bottom = (int) (getResources().getDimension(R.dimen.d_5dp));
                        break;
                    case 2:
                        outRect.bottom = (int) (getResources().getDimension(R.dimen.d_34dp));
                        break;
                    case 3:
                        outRect.bottom = (int) (getResources().getDimension(R.dimen.d_21dp));
                        break;
                }
            }
        });

        // Dispatches on the id of the clicked child view; the row position is not used.
        mMyContentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ic_head://头像
                    // The selected state of the adapter's login button serves as the logged-in
                    // flag: when selected, a logout confirmation dialog is offered, otherwise
                    // login starts.
                    if (mMyContentAdapter.loginBtn.isSelected()){
                        LoginOutDialog dialog = new LoginOutDialog(getActivity(), mMyContentAdapter.headUrl, mMyContentAdapter.userName);
                        dialog.btnLoginOut.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On failure the dialog just closes and the login state is
                                // unchanged; on success row 0 is re-bound and a RankHolder(2)
                                // event goes out on the default bus.
                                OEMInvoke.getInstance().userLoginOut(getContext(), new OEMResult<Boolean>() {
                                    @Override
                                    public void onFailed(int errorCode, String errorMsg) {
                                        Log.d("echo", "登出失败" + errorMsg);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onSuccess(Boolean result) {
                                        Log.d("echo", "登出成功");
                                        dialog.dismiss();
                                        mMyContentAdapter.notifyItemChanged(0);
                                        EventBus.getDefault().post(new RankHolder(2));
                                    }
                                });
                            }
                        });
                        dialog.btnLoginRemain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }else {
                        OEMInvoke.getInstance().userLogin(getContext());
                    }

                    break;
                // A selected button opens the remote-configured link through IntentMap; an
                // unselected one starts login, like the avatar does.
                case R.id.loginBtn:
                    if (view.isSelected()) {
                        Log.d("echo", "yytpurl"+RemoteConfigManager.getInstance().getUpmYYTUrl());
                        if (TextUtils.equals("dangbei", "xiaomi")) {
                            OEMInvoke.getInstance().openUserCenterOrderPlan(getContext());
                        } else {
                            IntentMap.startIntent(getContext(), null, "Link", RemoteConfigManager.getInstance().getUpmYYTUrl().trim());
                        }
                    } else {
                        OEMInvoke.getInstance().userLogin(getContext());
                    }
                    break;
                case R.id.ic_favorite://收藏
                    // Each tile stores its position label in the static TVApp.baseUrl before
                    // logging the click, so that field holds the label of the last tile clicked.
                    TVApp.baseUrl = prePositionName+ "_" + "收藏夹#1-1";
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT,prePositionName, TVApp.baseUrl,prePositionName+"收藏", "");
                    IntentMap.startIntent(getContext(), null, "Favorite_norm", null);
                    break;
                case R.id.ic_order://订阅
                    TVApp.baseUrl = prePositionName+ "_" + "收藏夹#1-2";
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT,prePositionName, TVApp.baseUrl,prePositionName+"订阅", "");
                    IntentMap.startIntent(getContext(), null, "User_Subscri", null);
                    break;
                case R.id.ic_subscribe://预约
                    TVApp.baseUrl = prePositionName+ "_" + "收藏夹#1-3";
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT,prePositionName, TVApp.baseUrl,prePositionName+"预约", "");
                    IntentMap.startIntent(getContext(), null, "User_Order", null);
                    break;
                case R.id.img_buy:
                    // Banner rows are read by index 0, 1 and 2; when getData returns null, the
                    // click is still logged with an empty title, but no page opens.
                    AssetsDataModel vipModel = mMyContentAdapter.getData(0);
                    TVApp.baseUrl = prePositionName+ "_" + "Banner#1-1";
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT,prePositionName, TVApp.baseUrl,vipModel!=null?vipModel.getTitle():"","");
                    if (vipModel != null) {
                        Log.d("echo", "vip会员立即观看链接" + vipModel.getJsonUrl());
                        IntentMap.startIntent(getContext(), null, vipModel.getLayout(), vipModel.getJsonUrl());
                    }
                    break;
                case R.id.img_more:
                    AssetsDataModel assetsDataModel = mMyContentAdapter.getData(1);
                    TVApp.baseUrl = prePositionName+ "_" + "Banner#1-2";
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT,prePositionName, TVApp.baseUrl, assetsDataModel != null ?assetsDataModel.getTitle() : "","");
                    if (assetsDataModel != null) {
                        Log.d("echo", "更多权益" + assetsDataModel.getJsonUrl());
                        if (TextUtils.equals("dangbei", "xiaomi")) {
                            OEMInvoke.getInstance().bookWasuMonthPlan(getContext());
                        } else {
                            IntentMap.startIntent(getContext(), null, assetsDataModel.getLayout(), assetsDataModel.getJsonUrl());
                        }
                    }
                    break;
                case R.id.img_shop:
                    AssetsDataModel shopModel = mMyContentAdapter.getData(2);
                    TVApp.baseUrl = prePositionName+ "_" + "Banner#1-3";
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT,prePositionName, TVApp.baseUrl, shopModel != null?shopModel.getTitle():"", "");
                    if (shopModel != null) {
                        Log.d("echo", "应用商城" + shopModel.getJsonUrl());
                        if (TextUtils.equals("dangbei", "xiaomi")) {
                            OEMInvoke.getInstance().openUserCenterOrderPlan(getContext());
                        } else {
                            IntentMap.startIntent(getContext(), null, shopModel.getLayout(), shopModel.getJsonUrl());
                        }
                    }

                    break;
                case R.id.function_01://系统设置
                    TVApp.baseUrl = prePositionName+ "_" + "系统设置#0-1";
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT,prePositionName, TVApp.baseUrl,"系统设置", "");
                    // The intent is started only when some activity resolves the action, so
                    // devices without that settings screen do nothing instead of throwing
                    // ActivityNotFoundException.
                    if (getActivity() != null && AppUtils.isIntentResolvable(getActivity(), "android.settings.chinamobile.SETTINGS")) {
                        Intent intent = new Intent("android.settings.chinamobile.SETTINGS");
                        getActivity().startActivity(intent);
                    }
                    break;
                case R.id.function_02://模式切换
                    TVApp.baseUrl = prePositionName+ "_" + "模式切换#0-1";
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT,prePositionName, prePositionName+ "_" + "模式切换#0-2","模式切换", "");
                    IntentMap.startIntent(getContext(), null, "Switch_Mode", null);
                    break;
                case R.id.function_03://帮助中心
                    TVApp.baseUrl = prePositionName+ "_" + "帮助中心#0-2";
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT,prePositionName, prePositionName+ "_" + "帮助中心#0-3","帮助中心", "");
                    IntentMap.startIntent(getContext(), null, "Help", null);
                    break;
                case R.id.function_04://清除缓存
                    TVApp.baseUrl = prePositionName+ "_" + "清除缓存#0-3";
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT,prePositionName, prePositionName+ "_" + "清除缓存#0-4","清除缓存", "");
                    // The size is read before clearing so the toast reports the amount freed;
                    // reading it after clearCache would report the size left over.
                    String oldSize = CacheUtil.getInstance().getCacheSize(getContext());
                    CacheUtil.getInstance().clearCache(getContext());
                    String message = getResources().getString(R.string.function_clear_cache, oldSize);
                    ToastUtil.send(getContext(), message);
                    break;
                case R.id.function_05://版本介绍
                    TVApp.baseUrl = prePositionName+ "_" + "版本介绍#0-4";
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT,prePositionName, prePositionName+ "_" + "版本介绍#0-5","版本介绍", "");
                    IntentMap.startIntent(getContext(), null, "Version", null);
                    break;
                case R.id.function_06://关于本机
                    TVApp.baseUrl = prePositionName+ "_" + "关于本机#0-6";
                    WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT,prePositionName, prePositionName+ "_" + "关于本机#0-6","关于本机", "");
                    IntentMap.startIntent(getContext(), null, "About", null);
                    break;

            }
        });

        if (TextUtils.equals("dangbei", "xiaomi")) {
            RecUtil.requestRec(300, new RecUtil.RequestListener() {
                @Override
                public void result(int code, String msg) {
                    mMyContentAdapter.changeUp();
                }
            });
        }

        // The loading flag is observed with this fragment as lifecycle owner; true re-binds row 1
        // and false is ignored.
        BooleanStates.getLoadingFlag().observe(this, aBoolean -> {
            if (aBoolean) {
                mMyContentAdapter.notifyItemChanged(1);
            }
        });

        // Runs the first reminder pass on the handler's next turn; each later pass reschedules
        // itself.
        handler.post(runnable);

        setOnClickListener(myMsgRelative);
        setFocuschangeListener(myMsgRelative, msgInfoText);

        // 按下方向键时把焦点交给登录按钮
        myMsgRelative.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the DOWN action of the D-pad down key is consumed, and only when the login
                // button exists; any other case returns false so normal focus search handles it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (mMyContentAdapter != null) {
                            if (mMyContentAdapter.loginBtn != null) {
                                mMyContentAdapter.loginBtn.requestFocus();
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });
    }
    /**
     * A focused strip scales to 1.04 and shrinks back when focus leaves, and the focus state is
     * passed to the text view as well.
     */
    private void setFocuschangeListener(RelativeLayout myMsgRelative, FocusMarqueeTextView msgInfoText) {
        myMsgRelative.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AnimationUtils2.animateScale(v, hasFocus, 1.04f, true);
                msgInfoText.changeFocused(hasFocus);
            }
        });
    }

    private void setOnClickListener(RelativeLayout myMsgRelative) {
        myMsgRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each program shown in the strip has needReminder cleared and is saved, then the
                // booking list opens and the strip hides until a later pass shows it again.
                if(dbOrderProgramList!=null&&dbOrderProgramList.size()>0) {
                    //为了点击查看后，不再提示此次预约
                    for (DBOrderProgram dbOrderProgram : dbOrderProgramList) {
                        dbOrderProgram.needReminder = false;
                        RecordStore.getInstance().saveOrderProgram(dbOrderProgram);
                    }
                }
                IntentMap.startIntent(getContext(),null,"User_Order", "");
                RelativeLayout relativeLayout= myMsgRelative;
                if (relativeLayout!=null){
                    relativeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A program is never shown on the pass that first sees it: that pass stamps firstReminderTime
     * and saves it. Later passes within 24 hours list it, and the first pass after that clears
     * needReminder and saves it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The strip starts hidden on every pass and is shown again only when at least one name
            // is collected.
            myMsgRelative.setVisibility(View.GONE);
            dbOrderProgramList.clear();
            List<DBOrderProgram> orderPrograms = RecordStore.getInstance().getOnlineOrderPrograms();
            String programName;
            boolean needSave;
            // A null list skips all the work, but the pass still reschedules itself an hour later.
            if (orderPrograms != null) {
                stringList.clear();
                for (int i = 0; i < orderPrograms.size(); i++) {
                    needSave = true;
                    DBOrderProgram orderProgram = orderPrograms.get(i);
                    // Zero means the program has never been reminded, so the current time becomes
                    // the start of its 24-hour window.
                    if (orderProgram.firstReminderTime == 0) {
                        orderProgram.firstReminderTime = System.currentTimeMillis();
                    } else {
                        // 24*60*60*1000 is 86,400,000 ms, which fits in an int. Stamped at T, a
                        // pass at T+1h sees 3,600,000 and lists the program; a pass at T+24h sees
                        // 86,400,000 and turns its reminder off.
                        if (System.currentTimeMillis() - orderProgram.firstReminderTime >= 24 * 60 * 60 * 1000) {
                            orderProgram.needReminder = false;
                        }else {
                            dbOrderProgramList.add(orderProgram);
                            programName = orderProgram.programName;
                            stringList.add("《" + programName + "》");
                            // Listed programs are unchanged, so they are not written back.
                            needSave = false;
                        }
                    }
                    if (needSave) {
                        RecordStore.getInstance().saveOrderProgram(orderProgram);
                    }
                }

                // With nothing to show, the pass schedules the next one in an hour and returns
                // early, leaving the strip hidden.
                if (stringList.size() <= 0) {
                    handler.postDelayed(this, 60 * 60 * 1000);
                    return;
                }
                stringBuffer.delete(0, stringBuffer.length());
                String text = getResources().getString(R.string.subscribe_pre_info);
                stringBuffer.append(text);
                // The message is the prefix resource, the titles joined by " 、", then the suffix
                // resource; names A and B give prefix + 《A》 、《B》 + suffix.
                for (int i = 0; i < stringList.size(); i++) {
                    if (i == 0) {
                        stringBuffer.append(stringList.get(i));
                    } else {
                        stringBuffer.append(" 、" + stringList.get(i));
                    }
                }
                stringBuffer.append(getResources().getString(R.string.subscribe_after_info));
                msgInfoText.setText(stringBuffer.toString());

                myMsgRelative.setVisibility(View.VISIBLE);
            }
            //60分钟执行一次任务
            handler.postDelayed(this, 60 * 60 * 1000);
        }
    };


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Re-binds row 0 when the page becomes the selected one, so the login info is refreshed.
        super.setUserVisibleHint(isVisibleToUser);
        //此处当页面选中时刷新登陆信息
        if (isVisibleToUser){
            if (mMyContentAdapter!=null){
                mMyContentAdapter.notifyItemChanged(0);
            }
        }
    }

    //fragment 生命周期
    @Override
    public void onDestroyViewLazy() {
        // Removing every pending post stops the hourly runnable from touching views after they are
        // destroyed; the null check covers the case where onCreateViewLazy never ran.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyViewLazy();
    }

    /**
     * Returns the mListener field held by the base class.
     */
    public FragmentListener getFragmentListener() {
        return mListener;
    }


    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Re-binds row 0 on each resume, so a login made on another screen shows up here.
        if (mMyContentAdapter != null) {
            mMyContentAdapter.notifyItemChanged(0);
        }
    }


    /**
     * Delivered on the main thread; the event's content is ignored, and any RankHolder re-binds
     * row 0 when the adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RankHolder event) {
        if (mMyContentAdapter != null) {
            mMyContentAdapter.notifyItemChanged(0);
        }

    }


}
