/*
 * Shows one match's betting detail and leads the user through placing a bet with a chain of
 * dialogs. doCreate reads the data URI, binds header views and creates a GuessDetailPresenter that
 * loads the match; onDataLoaded fills the header and adds a GuessItemView for each section the
 * model has. Picking a cell records its row and column, then loads the balance or asks for login,
 * and onBalanceLoaded opens the bet dialog. Choosing a fee re-fetches the match: if it has begun
 * or the odds moved the user is told, otherwise reportBet sends the bet and onBeted or onBetError
 * settles it.
 */
package com.nornezo.cs.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nornezo.main.Common;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.GuessModel;
import com.nornezo.cs.model.GuessingPeopleAndCoins;
import com.nornezo.cs.mvp.IView.IGuessDetailView;
import com.nornezo.cs.mvp.presenter.GuessDetailPresenter;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.cs.widget.DialogGuessDetail;
import com.nornezo.cs.widget.GuessItemView;
import com.nornezo.cs.widget.viplogin.VipDialogLogin;
import com.nornezo.cs.widget.viplogin.WasuVipWebView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.statistics.WasuStatistics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityGuessDetail extends ActivityBase implements IGuessDetailView {

    private LinearLayout rootLayout;// 根布局文件

    private TextView titleView;// 对阵
    private TextView timeView;// 时间
    private SimpleDraweeView homeLogo;// 主队标志
    private SimpleDraweeView awayLogo;// 客队标志

    private GuessItemView spfItem;// 胜平负区域
    private GuessItemView rqsfItem;// 让球胜负区域
    private GuessItemView dxqItem;// 大小球区域

    private int betBalance;// 余额
    private DialogGuessDetail loginDialog;// 登录框
    private DialogGuessDetail betDialog;// 投注弹窗
    private DialogGuessDetail insufficientDialog;// 余额不足弹框
    private DialogGuessDetail oddsChangedDialog;// 赔率变化弹框
    private String oddsChangedDialogOdds;// 赔率变化弹框显示的赔率
    private DialogGuessDetail finishDialog;// 投注结束弹框
    private DialogGuessDetail successDialog;// 投注成功弹框
    private DialogGuessDetail currentDialog;// 当前弹框

    private GuessModel guessModel;// 详情数据实体对象
    private GuessModel updatedModel;// 更新后的详情数据实体对象

    private String dataUri;// 数据地址

    private GuessDetailPresenter presenter;// mvp

    /**
     * Fee chosen in the bet dialog, kept until onDataUpdated decides to report the bet.
     */
    int selectedFee;

    private final String statPageName = "GuessDetail";
    private final String pageTitle = "竞猜详情页";
    private final String betStatPageName = "BetDetail";
    private final String betPageTitle = "下注页";
    private final String pageRef = "竞猜详情页";

    /**
     * Row and column of the clicked cell, -1 until the first click; model lookups take them in the
     * order (column, row).
     */
    private int selectedRow = -1;// 选中的行
    private int selectedColumn = -1;// 选中的列

    GuessItemView.OnItemClickListener itemClickListener = new GuessItemView.OnItemClickListener() {
        @Override
        public void onItemClick(int row, int column) {
            // Stored before the login check so the balance and update callbacks that follow still
            // know which cell was picked.
            selectedRow = row;
            selectedColumn = column;
            // 进行登录，余额校验
            if (UserUtils.checkLogin()) {
                presenter.loadBanlanceData();
            } else {
                showLoginDialog();
            }
        }
    };

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guess_detail);

        // Order matters: dataUri must be read before uploadLog hands it to the presenter, and the
        // header views must be bound before onDataLoaded writes to them.
        releaseImageResources();
        initLoadingView();
        uploadLog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WasuStatistics.getInstance().pageViewStart(statPageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WasuStatistics.getInstance().pageViewEnd(statPageName, pageTitle, pageRef);
    }

    @Override
    public void reTry(int retry_code) {

    }

    /**
     * 读取数据地址
     */
    private void releaseImageResources() {
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
    }

    /**
     * 初始化页面信息
     */
    private void initLoadingView() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        homeLogo = (SimpleDraweeView) findViewById(R.id.sdv_team1);
        awayLogo = (SimpleDraweeView) findViewById(R.id.sdv_team2);
    }

    /**
     * 获取数据
     */
    private void uploadLog() {
        presenter = new GuessDetailPresenter();
        // The view is attached before loadData so the presenter's callbacks have a target.
        presenter.attachView(this);
        presenter.loadData(dataUri);
    }

    private void showBetDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        // Built once with the balance, odds and name of the current selection; later openings push
        // fresh values through setBetData instead.
        if (betDialog == null) {
            betDialog = new DialogGuessDetail(this, 5,
                    betBalance, guessModel.getOdds(selectedColumn, selectedRow), guessModel.getName(selectedColumn, selectedRow));
            betDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    WasuStatistics.getInstance().pageViewEnd(betStatPageName, pageTitle, betPageTitle);
                }
            });
            betDialog.setOnItemClickListener(new DialogGuessDetail.OnItemClickListener() {
                @Override
                public void onItemClick(int fee) {
                    // With a balance of 100 and a fee of 200, the insufficient-balance dialog
                    // opens and no update is requested.
                    if (betBalance < fee) {
                        showInsufficientDialog();
                    } else {
                        // Only one odds recheck may be pending. The flag is cleared in onBeted, in
                        // onBetError, when the odds have changed, when the match has begun and when
                        // the report cannot be built.
                        if (betInProgress) {
                            return;
                        }
                        selectedFee = fee;
                        betInProgress = true;
                        // The odds are fetched again before betting; the answer arrives in
                        // onDataUpdated, which compares them with the odds the user saw.
                        presenter.updateData(dataUri);
                    }
                }

                @Override
                public void onCancel() {
                    betDialog.dismiss();
                }
            });
        } else {// 更新数据
            betDialog.setBetData(betBalance,
                    guessModel.getOdds(selectedColumn, selectedRow),
                    guessModel.getName(selectedColumn, selectedRow));
        }
        currentDialog = betDialog;
        betDialog.show();
        WasuStatistics.getInstance().pageViewStart(betStatPageName);
    }

    private void showLoginDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        if (loginDialog == null) {
            loginDialog = new DialogGuessDetail(this, 1);
            loginDialog.setOnItemClickListener(new DialogGuessDetail.OnItemClickListener() {
                @Override
                public void onItemClick(int fee) {
                    // 跳转登录
                    showVipLogin();
                }

                @Override
                public void onCancel() {
                    loginDialog.dismiss();
                }
            });
        }
        currentDialog = loginDialog;
        loginDialog.show();
    }

    private void showInsufficientDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        if (insufficientDialog == null) {
            insufficientDialog = new DialogGuessDetail(this, 2);
            insufficientDialog.setOnItemClickListener(new DialogGuessDetail.OnItemClickListener() {
                @Override
                public void onItemClick(int fee) {
                    // Confirming goes back to the bet dialog with the balance already held,
                    // without loading it again.
                    showBetDialog();
                }

                @Override
                public void onCancel() {
                    // No need to do anything
                }
            });
        }
        currentDialog = insufficientDialog;
        insufficientDialog.show();
    }

    @Override
    public void onDataLoaded(GuessModel model) {
        // Kept as the odds baseline that the bet dialog shows and onDataUpdated compares against.
        guessModel = model;
        titleView.setText(guessModel.getLeagueName() + "  " + guessModel.getHometeamName() + " vs " + guessModel.getGuestteamName());
        timeView.setText(model.getMatchTime());
        FrescoImageFetcherModule.getInstance().attachImage(guessModel.getHometeamPicUrl(), homeLogo);
        FrescoImageFetcherModule.getInstance().attachImage(guessModel.getGuestteamPicUrl(), awayLogo);
        // One item view per section the model has, added in the fixed order SPF, RQSF, DXQ, all
        // sharing itemClickListener.
        if (guessModel.getSPF() != null) {
            spfItem = new GuessItemView(this, 1);
            spfItem.setData(guessModel);
            rootLayout.addView(spfItem);
            spfItem.setOnItemClickListener(itemClickListener);
        }

        if (guessModel.getRQSF() != null) {
            rqsfItem = new GuessItemView(this, 2);
            rqsfItem.setData(guessModel);
            rootLayout.addView(rqsfItem);
            rqsfItem.setOnItemClickListener(itemClickListener);
        }

        if (guessModel.getDXQ() != null) {
            dxqItem = new GuessItemView(this, 3);
            dxqItem.setData(guessModel);
            rootLayout.addView(dxqItem);
            dxqItem.setOnItemClickListener(itemClickListener);
        }

        // Initial focus goes to the first section present, in the same order; with none present
        // nothing is focused.
        if (guessModel.getSPF() != null) {
            spfItem.requestChildFocus();
        } else if (guessModel.getRQSF() != null) {
            rqsfItem.requestChildFocus();
        } else if (guessModel.getDXQ() != null) {
            dxqItem.requestChildFocus();
        }
    }

    @Override
    public void onDataUpdated(GuessModel model) {
        updatedModel = model;

        // A begun match stops the flow before any odds check, and the flag is cleared so the page
        // is not left blocked.
        if (updatedModel.isBegin()) {
            showFinishDialog();// 刷新后，比赛已经开始，彩票已经停止投注
            betInProgress = false;
            return;
        }

        String oldOdds = guessModel.getOdds(selectedColumn, selectedRow);
        String odds = updatedModel.getOdds(selectedColumn, selectedRow);

        // Equal odds leave betInProgress set until onBeted or onBetError; different odds replace
        // guessModel, so the section views and a reopened bet dialog show the new value.
        if (oldOdds.equals(odds)) {
            reportBet();
        } else {
            guessModel = updatedModel;
            refreshItems();
            showOddsChangedDialog(odds);
            betInProgress = false;
        }
    }

    private void refreshItems() {
        // Posted to the root view's queue so the section views are updated on the UI thread once
        // the current message finishes.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                if (spfItem != null) {
                    spfItem.setData(guessModel);
                }
                if (rqsfItem != null) {
                    rqsfItem.setData(guessModel);
                }
                if (dxqItem != null) {
                    dxqItem.setData(guessModel);
                }
            }
        });
    }

    private void reportBet() {
        try {
            // LinkedHashMap keeps the parameters in insertion order for whatever the presenter
            // builds from them.
            Map<String, String> reportParam = new LinkedHashMap<String, String>();
            // League and team names are URL-encoded as UTF-8; the other values are put in as they
            // are.
            reportParam.put("leaguename", URLEncoder.encode(guessModel.getLeagueName(), "UTF-8"));//utf-8编码
            reportParam.put("hometeam_name", URLEncoder.encode(guessModel.getHometeamName(), "UTF-8"));
            reportParam.put("awayteam_name", URLEncoder.encode(guessModel.getGuestteamName(), "UTF-8"));
            reportParam.put("bet", String.valueOf(computeBetType()));
            reportParam.put("fee", String.valueOf(selectedFee));
            reportParam.put("betmatch_id", guessModel.getMatchId());
            // Taken from the freshly fetched model; here it equals guessModel's odds, because
            // reportBet only runs when the two match.
            reportParam.put("betodds", updatedModel.getOdds(selectedColumn, selectedRow));
            // Column 1 maps to SPF, 2 to RQSF and any other value to DXQ.
            reportParam.put("kind", selectedColumn == 1 ? "SPF" : (selectedColumn == 2 ? "RQSF" : "DXQ"));
            // The match time must parse as yyyy-MM-dd HH:mm:ss, read in the device's default time
            // zone, and is sent as epoch milliseconds.
            reportParam.put("match_time_long", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(guessModel.getMatchTime()).getTime()));

            presenter.bet(reportParam);
        } catch (ParseException | UnsupportedEncodingException e) {
            // Either exception clears the flag so the user can choose a fee again.
            e.printStackTrace();
            betInProgress = false;
            postMessage("投注异常，请重试");
        }
    }

    /**
     * Maps the selection to the code sent as bet. Column 1 keeps rows 0 and 1 and turns row 2 into
     * 3; columns 2 and 3 add one, so row 0 gives 1 and row 1 gives 2; any other column gives 0.
     */
    private int computeBetType() {
        int betType = 0;
        switch (selectedColumn) {
            case 1:
                betType = selectedRow == 2 ? 3 : selectedRow;
                break;
            case 2:
            case 3:
                betType = selectedRow + 1;
                break;
        }
        return betType;
    }

    private void showSuccessDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        if (successDialog == null) {
            successDialog = new DialogGuessDetail(this, 6);
        }
        currentDialog = successDialog;
        successDialog.show();
    }

    private void showFinishDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        if (finishDialog == null) {
            finishDialog = new DialogGuessDetail(this, 3);
            finishDialog.setOnItemClickListener(new DialogGuessDetail.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    finish();
                }

                @Override
                public void onCancel() {
                    finishDialog.dismiss();
                }
            });
        }
        currentDialog = finishDialog;
        finishDialog.show();
    }

    private void showOddsChangedDialog(String odds) {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        // Rebuilt only when no dialog exists or the odds differ from the ones it was built with;
        // the same odds reuse the old instance.
        if (oddsChangedDialog == null || !odds.equals(oddsChangedDialogOdds)) {
            oddsChangedDialogOdds = odds;
            oddsChangedDialog = new DialogGuessDetail(this, 4, odds);
            oddsChangedDialog.setOnItemClickListener(new DialogGuessDetail.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    showBetDialog();
                }

                @Override
                public void onCancel() {
                    oddsChangedDialog.dismiss();
                }
            });
        }
        currentDialog = oddsChangedDialog;
        oddsChangedDialog.show();
    }

    @Override
    public void onBalanceLoaded(int balance) {
        // The balance is cached for the fee check and the bet dialog; this runs after every cell
        // click by a logged-in user and after each successful login.
        betBalance = balance;
        showBetDialog();
    }

    @Override
    public void onMatchBetNumInfoLoaded(GuessingPeopleAndCoins info) {
        // Every section present gets the same info; absent sections are skipped.
        if (spfItem != null) {
            spfItem.setBetNumInfo(info);
        }
        if (rqsfItem != null) {
            rqsfItem.setBetNumInfo(info);
        }
        if (dxqItem != null) {
            dxqItem.setBetNumInfo(info);
        }
    }

    @Override
    public void toastMsg(String msg) {
        postMessage(msg);
    }

    private void showVipLogin() {
        WasuVipWebView webview = new WasuVipWebView(this);
        VipDialogLogin vipLogin = new VipDialogLogin(this, webview, Common.loginurl);
        vipLogin.setLoginStatusListener(new VipDialogLogin.LoginStatusListener() {
            @Override
            public void onLogStatus(boolean isLogin) {
                if (isLogin) {
                    // A successful login goes straight on to the balance load, which then opens
                    // the bet dialog.
                    presenter.loadBanlanceData();
                } else {
                    Toast.makeText(ActivityGuessDetail.this, "登录失败", Toast.LENGTH_LONG).show();
                }
                // The login prompt is closed whatever the result.
                loginDialog.dismiss();
            }
        });
        vipLogin.show();
    }

    @Override
    public boolean uiIsFinishing() {
        return this.isFinishing();
    }

    /**
     * Set when an odds recheck is requested and blocks further fee choices until one of the
     * clearing paths runs.
     */
    boolean betInProgress = false;

    @Override
    public void onBeted(int code, String msg) {
        betInProgress = false;
        if (code == 0) {
            showSuccessDialog();
        } else if (code == 9008){
            showFinishDialog();
        } else {
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            postMessage("投注异常，请重试");
        }
    }

    @Override
    public void onBetError(int code, String msg) {
        // Cleared first so a retry is possible whatever the dialog state.
        betInProgress = false;
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        postMessage("投注异常，请重试");
    }
}
