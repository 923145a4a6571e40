/*
 * Builds its layout in code: a row of focusable tab labels, a title, and a scrolling record list
 * that fills the rest of the screen. Focus drives the page: a tab gaining focus calls showPage,
 * which marks that tab selected, sets the title and, on the first visit to the record page, starts
 * the records request. The request runs through Retrofit and RxJava on an io thread, and its
 * answer is turned into rows on the main thread. A failure shows the shared error screen, whose
 * retry comes back through reTry.
 */
package com.nornezo.cs.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.BuilderTypeManager.model.IBuilderTypeInterface;

import cn.com.nornezo.main.R;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.model.GuessingRecordModel;
import com.nornezo.cs.retrofit.GuessingRecordService;
import com.nornezo.module.log.WLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 竞猜中心（布局编码Guessing_center）：竞猜首页以pageIndex打开，0为竞猜记录，1为金币充值；
 * 左右键在两页之间切换。竞猜记录页向竞猜服务（GUESSING_RECORD）查询用户的投注并列出
 */
public class ActivityGuessingCenter extends ActivityBase {

    public static final String PAGE_INDEX = "pageIndex";
    /**
     * Tab order equals page index, so index 0 must stay the record page that showPage treats
     * specially.
     */
    private static final int[] PAGES = {R.string.guessing_record, R.string.coin_recharge};

    private final TextView[] tabs = new TextView[PAGES.length];
    private TextView pageTitle;
    private ScrollView recordPage;
    private LinearLayout recordList;
    /**
     * Set on the first visit to the record page, so refocusing its tab does not ask the service
     * again; a retry goes around this flag.
     */
    private boolean recordsAsked;
    private int pageIndex;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabBar = new LinearLayout(this);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < PAGES.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(PAGES[i]);
            // Focus in touch mode makes a tapped tab take focus, so touch and remote keys both
            // switch pages through the focus listener.
            tab.setFocusableInTouchMode(true);
            tab.setPadding(40, 20, 40, 20);
            tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        showPage(index);
                    }
                }
            });
            tabs[i] = tab;
            tabBar.addView(tab);
        }
        root.addView(tabBar);
        pageTitle = new TextView(this);
        pageTitle.setGravity(Gravity.CENTER);
        root.addView(pageTitle);
        recordPage = new ScrollView(this);
        recordList = new LinearLayout(this);
        recordList.setOrientation(LinearLayout.VERTICAL);
        recordPage.addView(recordList);
        // Zero height with weight 1 lets the record list take all the height left under the tabs
        // and the title.
        root.addView(recordPage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        int index = getIntent().getIntExtra(PAGE_INDEX, 0);
        // An index outside the tabs, such as 5 or -1, opens the record page.
        showPage(index >= 0 && index < PAGES.length ? index : 0);
        // Requesting focus fires the listener and calls showPage again with the same index;
        // recordsAsked keeps that second call from asking the service twice.
        tabs[pageIndex].requestFocus();
    }

    private void showPage(int index) {
        pageIndex = index;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        pageTitle.setText(PAGES[index]);
        // Only the record page has a view of its own; for index 1 the list is hidden and only the
        // title changes.
        recordPage.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        if (index == 0 && !recordsAsked) {
            recordsAsked = true;
            loadRecords();
        }
    }

    /** The signed-in user's bets, asked as the match's bet numbers are: the app's parameter and token, and the user. */
    private void loadRecords() {
        IBuilderTypeInterface type = BuilderTypeManager.getInstance().getiBuilderTypeInterface();
        // A new Retrofit is built for every request, on the base address the builder type
        // supplies; the user key is read from AuthSDK.
        new Retrofit.Builder().baseUrl(type.getGUESSING_RECORD())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(GuessingRecordService.class)
                .getRecords(type.getAPP_PARAMETER(), type.getBET_TOKEN(), AuthSDK.getInstance().getValue("userKey"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GuessingRecordModel>() {
                    @Override
                    public void accept(GuessingRecordModel model) {
                        // A non-zero code in an answer that otherwise arrived is handled like a
                        // network error, and the server's message is only logged.
                        if (model.getCode() != 0) {
                            showRecordsFailed(model.getMsg());
                        } else {
                            showRecords(model);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        showRecordsFailed(e.toString());
                    }
                });
    }

    private void showRecordsFailed(String reason) {
        WLog.e("ActivityGuessingCenter", "guessing records: " + reason);
        // Retry code 1 ties this error screen to reTry below.
        showDataFetchError(getString(R.string.guessing_record_failed), 1);
    }

    /** One row a bet (the match, the choice and its odds, the coins, the result), or the empty state. */
    private void showRecords(GuessingRecordModel model) {
        recordList.removeAllViews();
        // A null or empty list replaces any earlier rows with a single centred empty-state
        // message.
        if (model.getData() == null || model.getData().isEmpty()) {
            TextView empty = new TextView(this);
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(40, 80, 40, 80);
            empty.setText(R.string.guessing_record_empty);
            recordList.addView(empty);
            return;
        }
        for (GuessingRecordModel.RecordBean record : model.getData()) {
            LinearLayout row = new LinearLayout(this);
            row.setPadding(40, 12, 40, 12);
            // The weights 2, 1, 1, 1 give the match column two fifths of the row and each other
            // column one fifth.
            addCell(row, record.getLeagueName() + "  " + record.getHometeamName() + " vs " + record.getGuestteamName(), 2);
            addCell(row, record.getChoiceName() + "  " + record.getBetodds(), 1);
            addCell(row, getString(R.string.guessing_record_coins, record.getFee()), 1);
            // Any result that is neither won nor lost is shown as still open.
            addCell(row, getString(record.getResult() == GuessingRecordModel.RESULT_WON ? R.string.guessing_record_won
                    : (record.getResult() == GuessingRecordModel.RESULT_LOST ? R.string.guessing_record_lost
                    : R.string.guessing_record_open)), 1);
            recordList.addView(row);
        }
    }

    private void addCell(LinearLayout row, String text, float weight) {
        TextView cell = new TextView(this);
        cell.setText(text);
        // A width of 0 makes each cell's share depend only on its weight, not on the length of its
        // text.
        row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
    }

    @Override
    public void reTry(int retryCode) {
        // Other retry codes are ignored; code 1 asks again even though recordsAsked is already
        // set.
        if (retryCode == 1) {
            loadRecords();
        }
    }
}
