/*
 * An exit-confirmation dialog. It shows how long the user has been watching, a horizontal row of
 * recommended items, and two buttons: one leaves the app and one closes the dialog.
 * Recommendations are fetched each time the dialog is shown, with retries on some error codes.
 * Results are copied from the dialog's own list into the adapter's list, and item clicks are
 * resolved through the dialog's list. Each button and item click also records a statistics event
 * under the fixed page and source labels.
 */
package com.nornezo.cs.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.BuilderTypeManager.BuildType;
import basic.app.TvApp;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.DemandRecommand;
import com.nornezo.cs.model.RecommendListEntry;
import com.nornezo.cs.module.ScreenSaverModule;
import com.nornezo.cs.module.WasuMultiScreenModule;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DialogAssetExitApp extends Dialog implements View.OnFocusChangeListener {
    /**
     * Page and source labels sent with every statistics click from this dialog.
     */
    private final String statPage = "退出页";
    private final String statSource = "APK";
    protected View view;
    /**
     * Set only in onCreate; the button and item handlers call dismiss through it, which works
     * because those views can only be clicked after the dialog has been shown and created.
     */
    private DialogAssetExitApp self;
    private Context context;
    private List<RecommendListEntry> recommendList;
    private RecyclerView recyclerView;
    private TextView promptView;//提示文本
    private LinearLayout exitButton;
    private LinearLayout againButton;
    private ExitRecommendAdapter adapter;
    private String logTag = "DialogAssetExitApp";
    /**
     * Retries left for the fetch; reset to 3 after a successful result.
     */
    private int retryCount = 3;


    public DialogAssetExitApp(Context context) {
        super(context, R.style.error_dialog);
        initView(context);
    }

    public DialogAssetExitApp(Context context, int theme) {
        super(context, theme);
        initView(context);
    }



    protected DialogAssetExitApp(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }


    /**
     * Builds the content view here rather than in onCreate, so setStartTime can fill the prompt
     * before the dialog is shown.
     */
    private void initView(Context context) {
        this.context = context;
        view = this.getLayoutInflater().inflate(R.layout.app_dialog_aeest_exit, null);
        recommendList = new ArrayList<>();
        promptView = (TextView) view.findViewById(R.id.prompt);
        promptView.setVisibility(View.VISIBLE);
        exitButton = (LinearLayout) view.findViewById(R.id.ll_exit);
        againButton = (LinearLayout) view.findViewById(R.id.ll_again);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label records which button was pressed and its place on the page.
                WasuStatistics.getInstance().spec_Click(statPage,statSource,"退出了_2_1",null);
                // Before the process ends, the multi-screen threads are shut down, the screensaver
                // tasks cleared and the application's onTerminate called; System.exit(0) then ends
                // the process.
                WasuMultiScreenModule.getInstance().threadShutDown();
                ScreenSaverModule.getInstance().clearTask();
                TvApp.getInstance().onTerminate();
                System.exit(0);
            }
        });
        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WasuStatistics.getInstance().spec_Click(statPage,statSource,"再看看_2_2",null);
                // Only closes the dialog; the user stays in the app.
                self.dismiss();
            }
        });

        adapter = new ExitRecommendAdapter();
        recyclerView.setAdapter(adapter);
        // DOWN from the recommendation row goes to the exit button.
        recyclerView.setNextFocusDownId(exitButton.getId());
        recyclerView.setClipChildren(true);
        // The list does not clip to its padding, so items scaled up on focus can draw into it.
        recyclerView.setClipToPadding(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 10dp on every side of each item, so two neighbouring items end up 20dp apart.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DialogAssetExitApp.this.context.getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_10dp);
                outRect.top = DialogAssetExitApp.this.context.getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_10dp);
                outRect.right = DialogAssetExitApp.this.context.getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_10dp);
                outRect.bottom = DialogAssetExitApp.this.context.getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_10dp);

            }
        });
        // Item clicks use the dialog's recommendList, which holds the same items as the adapter
        // after a successful fetch.
        adapter.setItemListener(new OnItemListener() {
            @Override
            public void onItemClick(int position) {
                // The label is the title plus "_1_" and the 1-based place: a title at position 2
                // gives title_1_3.
                WasuStatistics.getInstance().spec_Click(statPage,statSource,recommendList.get(position).getTitle()+"_1_"+(position+1),null);
                // Records in app state that the next playback was entered from the exit page.
                AppUtil.playEnter = "退出页推荐位";
                self.dismiss();
                Intent intent = new Intent();
                IntentMap.startIntent(getContext(), intent, recommendList.get(position).getLayout(), recommendList.get(position).getJsonUrl(), null);
            }
        });
        // The fetch starts on every show, so reopening the dialog refreshes the row.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                fetchRecommendList();
            }
        });

        // The exit button takes first focus.
        exitButton.requestFocus();
    }

    /**
     * Expects start as a millisecond timestamp. The elapsed time is cast to int before the
     * division by 1000, giving whole seconds: a start 125000 ms ago gives 125 seconds. The text
     * then depends on isVip, and the markup is rendered with Html.fromHtml.
     */
    public void setStartTime(long start) {
        long now = System.currentTimeMillis();
        String vipw = "登录VIP帐号";
        if (isVip()) {
            vipw = "可";
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        format.format(new Date(now));
        String s = "HI~您已观看" + formatDuration((int) (now - start) / 1000) + "，" + vipw + "获取金币兑换奖励哦！";

        promptView.setText(Html.fromHtml(s));
    }

    /**
     * Builds HTML with each number in a yellow font tag followed by its unit, skipping any part
     * that is zero; zero seconds in total gives a single 0-second part.
     */
    private String formatDuration(int totalSecond) {
        String str = "";
        if (totalSecond == 0) {
            str += "<font color='#ffff00'>0</font>秒";
        } else {
            // For 3725 seconds: 1 hour, 3725 % 3600 = 125 and 125 / 60 = 2 minutes, and 3725 % 60
            // = 5 seconds; 3600 would give the hour part alone.
            int hour = totalSecond / (60 * 60);
            int min = (totalSecond % (60 * 60)) / 60;
            int sec = totalSecond % 60;
            if (hour > 0) {
                str += "<font color='#ffff00'>" + String.format("%d", hour) + "</font>小时";
            }
            if (min > 0) {
                // "%2d" pads one-digit minutes and seconds with a leading space, so 2 becomes "
                // 2"; hours are not padded.
                str += "<font color='#ffff00'>" + String.format("%2d", min) + "</font>分";
            }
            if (sec > 0) {
                str += "<font color='#ffff00'>" + String.format("%2d", sec) + "</font>秒";
            }
        }
        return str;
    }


    /**
     * 获取推荐数据
     */
    private synchronized void fetchRecommendList() {
        // Runs on each result, including the results of its own retries, because it passes itself
        // to each new request.
        DataFetchListener.ObjectListener objectListener = new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int errCode, String errMsg, ObjectBase objectBase) {
                // retry on error codes 3 and 5 while attempts remain
                if ((errCode == 3 || errCode == 5) && retryCount > 0) {
                    // The new request is made before the count drops; with 3 retries, one show can
                    // make up to 4 requests.
                    DataFetchModule.getInstance().fetchObjectGet(BuildType.Exit_Recommend_Data, RecommendListEntry.class, this);
                    retryCount--;
                    return;
                }
                // Any other error is only logged, and the adapter keeps whatever it showed before.
                if (errCode != 0) {
                    WLog.e(logTag, errMsg);
                    return;
                }
                retryCount = 3;
                RecommendListEntry recommendListEntry = (RecommendListEntry) objectBase;
                // For an empty result, the cleared list is still pushed to the adapter, so its
                // own copy of earlier items is dropped.
                recommendList.clear();
                // A null or empty list from the server ends in the else branch.
                if (recommendListEntry.getmList() != null && recommendListEntry.getmList().size() > 0) {
                    recommendList.addAll(recommendListEntry.getmList());
                    showRecommend();
                } else {
                    adapter.setItems(recommendList);
                    adapter.notifyDataSetChanged();
                    WLog.d(logTag, "退出页没有获取到资产信息！");
                }
            }
        };
        WLog.e(logTag, "开始获取数据");
        DataFetchModule.getInstance().fetchObjectGet(BuildType.Exit_Recommend_Data, RecommendListEntry.class, objectListener);
    }

    /**
     * 展示资产信息
     */
    private void showRecommend() {
        WLog.e(logTag, "数据获取成功！mList =  " + recommendList.toString());
        adapter.setItems(recommendList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
    }

    private boolean isVip() {
        String vipstate = AuthSDK.getInstance().getValue("vipState");
        // Any non-empty stored vipState counts as VIP.
        boolean isVip = !vipstate.isEmpty();
        return isVip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets self and the content view built in initView; the dialog's window animation is also
        // set here.
        this.self = this;
        this.setContentView(view);

        Window window = getWindow();
        assert window != null;
        window.setWindowAnimations(R.style.dialogInOutAnim);
    }

    public void DestoryDialog() {

    }

    public interface OnItemListener {
        void onItemClick(int position);
    }


    /**
     * 适配器
     */
    private class ExitRecommendAdapter extends RecyclerView.Adapter {
        /**
         * Called from each item's click listener, so it must be set before items can be clicked;
         * initView sets it right after creating the adapter.
         */
        OnItemListener itemListener;
        /**
         * The adapter's own copy of the data; changes to the dialog's list show only after
         * setItems and a notify.
         */
        private List<RecommendListEntry> items = new ArrayList<>();

        public void setItemListener(OnItemListener listener) {
            this.itemListener = listener;
        }

        /**
         * Replaces the contents by copying, so the list passed in is not kept.
         */
        private void setItems(List<RecommendListEntry> data) {
            items.clear();
            items.addAll(data);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ExitItemHolder) holder, position);
        }

        public ExitItemHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_exit_item, null);
            return new ExitItemHolder(view);
        }

        public void bindHolder(final ExitItemHolder holder, final int position) {
            View itemView = holder.rootView;
            SimpleDraweeView imageView = holder.imageView;
            final TextView titleView = holder.titleView;

            // A new listener is set on every bind, capturing the position being bound at that
            // time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(position);
                }
            });
            // Focus scales the item to 1.1 times its size and marks the title selected; losing
            // focus reverses both.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // 放大和缩小
                    FocusAnimUtils.animItem(v, hasFocus, 1.1f);
                    titleView.setSelected(hasFocus);
                }
            });


            RecommendListEntry item = null;
            // Guard for a position outside the item list: the slot then shows a default background
            // and an empty title.
            if (position < items.size()) {
                item = items.get(position);
            }
            if (item != null) {//正常展示
                FrescoImageFetcherModule.getInstance().attachImage(items.get(position).getPicUrl(), imageView);
                titleView.setText(items.get(position).getTitle());
            } else {//展示背景
                imageView.setBackgroundResource(R.drawable.default_wasu_bg);
                titleView.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        class ExitItemHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView imageView;
            TextView titleView;
            View rootView;
            RelativeLayout bottomView;
            /**
             * Finds the image, bottom area and title in the inflated item layout once, so binding
             * does not search again.
             */
            public ExitItemHolder(View itemView) {
                super(itemView);

                rootView = itemView;
                imageView = (SimpleDraweeView) rootView.findViewById(R.id.img);
                bottomView = (RelativeLayout) rootView.findViewById(R.id.BottomView);
                titleView = (TextView) rootView.findViewById(cn.com.nornezo.main.R.id.title);
            }
        }
    }
}
