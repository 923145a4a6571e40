/*
 * Runs the checkout screen for one order. It registers split/join rules on a BuyEngine and passes
 * the engine, plus the request objects from the intent, to a CheckoutController that four area
 * views share. The controller's result messages drive the UI through listeners added in onCreate:
 * some errors show a no-address dialog or redirect, other coded results become toasts, success
 * messages reveal the hidden areas, and an options-inflated message removes a loading cover.
 * Payment shows a Taobao or Alipay QR dialog, where a confirmed back press finishes this screen
 * and the SKU screen. The controller must exist before the areas are built and is cleared on
 * destroy.
 */
package com.zalriria.tvvenue.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.zalriria.android.focus3.FocusAssist;
import com.zalriria.android.focus3.FocusSearchRuleA;
import com.zalriria.android.ui3.widget.LoadingView;
import com.zalriria.common.base.BaseActivity;
import com.zalriria.common.util.ActivityManager;
import com.zalriria.common.util.QRCodeManager;
import com.zalriria.common.widget.CustomConfirmDialog;
import com.zalriria.tradelink.buildorder.CheckoutController;
import com.zalriria.tradelink.buildorder.SplitJoinRules;
import com.zalriria.tradelink.buildorder.TradeComponentUtils;
import com.zalriria.tradelink.buildorder.AddressArea;
import com.zalriria.tradelink.buildorder.OrderOptionArea;
import com.zalriria.tradelink.buildorder.OrderSubmitArea;
import com.zalriria.tradelink.buildorder.holder.OrderInfoView;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.widget.AlipayQRDialog;
import com.zalriria.tvvenue.widget.TaobaoQRDialog;
import com.yunos.tvbuyview.model.BuildOrderPreSale;
import com.yunos.tvbuyview.model.BuildOrderRequestBo;
import com.yunos.tvbuyview.util.TvBuyUT;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FullAddressActivity extends BaseActivity {
    /**
     * Created only in initData; every area view and listener here reads this one instance, so it
     * is null until initData runs.
     */
    private CheckoutController presenter;

    /**
     * Containers for the four checkout areas. The address, submit and list areas start invisible
     * until a success result arrives; the option area is never hidden here.
     */
    private FrameLayout listArea;
    private FrameLayout submitArea;
    private FrameLayout addressArea;
    private FrameLayout optionArea;

    private final String TAG = FullAddressActivity.class.getSimpleName();
    /**
     * Handed to the controller in initData, so its split/join rules must be registered before
     * initData runs.
     */
    private BuyEngine buyEngine = new BuyEngine();
    private OrderOptionArea optionPresenter;
    private OrderSubmitArea submitPresenter;
    private OrderInfoView listPresenter;
    private AddressArea addressPresenter;
    /**
     * Read from the intent in initData and forwarded unchanged to the redirect screen; isFeiZhu
     * defaults to false when absent.
     */
    private String itemId;
    private boolean isFeiZhu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvtao_activity_buildorder_new);
        TvBuyUT.utAddressExpose();
        listArea = findViewById(R.id.order_list_area);
        submitArea = findViewById(R.id.order_submit_area);
        addressArea = findViewById(R.id.order_address_area);
        optionArea = findViewById(R.id.order_option_area);

        // INVISIBLE keeps the areas' layout space while data loads; all three become visible
        // together in the success branch of the result listener.
        addressArea.setVisibility(View.INVISIBLE);
        submitArea.setVisibility(View.INVISIBLE);
        listArea.setVisibility(View.INVISIBLE);

        // One rule per component tag, registered before initData passes this engine to the
        // controller and before any order request is sent.
        buyEngine.registerSplitJoinRule(ComponentTag.ORDER_BOND, new SplitJoinRules.OrderInfoJoinRule());
        buyEngine.registerSplitJoinRule(ComponentTag.ITEM, new SplitJoinRules.GoodsSyntheticJoinRule());
        buyEngine.registerSplitJoinRule(ComponentTag.ORDER, new SplitJoinRules.GoodsGroupJoinRule());
        buyEngine.registerSplitJoinRule(ComponentTag.INVALID_GROUP, new SplitJoinRules.InvalidGroupJoinRule());
        buyEngine.registerSplitJoinRule(ComponentTag.ROOT, new SplitJoinRules.SyntheticGroupJoinRule());

        // Each area is registered with the window's FocusAssist; onDestroy releases the helper for
        // the same window.
        FocusAssist.obtain(getWindow()).register(listArea);
        FocusAssist.obtain(getWindow()).register(submitArea);
        FocusAssist.obtain(getWindow()).register(addressArea);
        FocusAssist.obtain(getWindow()).register(optionArea);
        // The rule only delegates to FocusSearchRuleA, so focus search behaves exactly as that
        // base rule.
        FocusAssist.obtain(getWindow()).registerFocusSearchRule(new FocusSearchRuleA() {
            @Override
            public View applyRule(View focused, int direction, View suggest) {
                return super.applyRule(focused, direction, suggest);
            }
        });

        // Must run before the area constructors below, which all receive presenter; otherwise they
        // would be given null.
        initData();

        optionPresenter = new OrderOptionArea(this, optionArea, presenter);
        submitPresenter = new OrderSubmitArea(this , submitArea ,presenter);
        listPresenter =new OrderInfoView(this , listArea , presenter);
        addressPresenter = new AddressArea(this , addressArea , presenter);
        // Starts the build-order and address-list requests; their outcomes come back as ResultMsg
        // objects through the listeners added below.
        presenter.requestBuildOrder();
        presenter.requestAddressList();

        // Keyed by this class's simple name. Each message first closes the wait dialog; only
        // confirm-order and adjust-order errors are checked for the NO_ADDRESS and API_ERROR
        // codes.
        presenter.addListener(FullAddressActivity.class.getSimpleName(), new CheckoutController.ResultListener() {
            @Override
            public void onResult(CheckoutController.ResultMsg resultMsg) {
                OnWaitProgressDialog(false);
                if (CheckoutController.MsgType.reqConfirmOrderError == resultMsg.getWhat()
                    || CheckoutController.MsgType.reqAdjustBuildOrderError == resultMsg.getWhat()) {
                    // Returning here means no toast appears for the no-address case.
                    if (CheckoutController.ErrorCode.NO_ADDRESS.getCode() == resultMsg.getResultCode()) {
                        showNoAddressDialog();
                        return;
                    } else if (CheckoutController.ErrorCode.API_ERROR.getCode() == resultMsg.getResultCode()) {
                        finish();
                        openReDirectActivity();
                        return;
                    }
                }
                // Any other message carrying a result code is shown raw as a toast, for example
                // "{reqConfirmOrderError,some text}". Only code-less success messages for confirm,
                // adjust or address list reveal the three areas.
                if (resultMsg.hasResultCode()) {
                    showToast("{" + resultMsg.getWhat() + "," + resultMsg.getMsg() + "}");
                } else if (resultMsg.getWhat() == CheckoutController.MsgType.reqConfirmOrderSuccess
                    || resultMsg.getWhat() == CheckoutController.MsgType.reqAdjustBuildOrderSuccess
                    || resultMsg.getWhat() == CheckoutController.MsgType.qryAddressListSuccess
                ) {
                    addressArea.setVisibility(View.VISIBLE);
                    submitArea.setVisibility(View.VISIBLE);
                    listArea.setVisibility(View.VISIBLE);
                }
            }
        });
        FocusAssist.obtain(getWindow()).registerFocusSearchRule(new FocusSearchRuleA() {
            @Override
            public View applyRule(View focused, int direction, View suggest) {
                return super.applyRule(focused, direction, suggest);
            }
        });
        // Covers the window with its spinner hidden until the option area reports that it has
        // finished inflating.
        final LoadingView loadingView = LoadingView.showOn(getWindow());
        loadingView.getProgressBar().setVisibility(View.GONE);
        loadingView.setBackgroundColor(Color.parseColor("#ff23222c"));
        presenter.addListener("loading", new CheckoutController.ResultListener() {
            @Override
            public void onResult(CheckoutController.ResultMsg resultMsg) {
                // On optionsInflateOver, after 200 ms, it broadcasts loadingDismiss through the
                // controller, removes the cover and closes the wait dialog. This listener ignores
                // every other message type.
                if (resultMsg.getWhat() == CheckoutController.MsgType.optionsInflateOver) {
                    loadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.sendMsg(new CheckoutController.ResultMsg(CheckoutController.MsgType.loadingDismiss));
                            loadingView.dismiss();
                            OnWaitProgressDialog(false);

                        }
                    }, 200);
                }

            }
        });
    }

    /**
     * Reads the two simple extras plus two optional serialized request objects. A missing object
     * stays null and is passed to the controller as null. The controller gets this activity only
     * through a WeakReference.
     */
    private void initData() {
        itemId = getIntent().getStringExtra("itemId");
        isFeiZhu = getIntent().getBooleanExtra("isFeiZhu", false);
        BuildOrderRequestBo mBuildOrderRequestBo = null;
        BuildOrderPreSale mBuildOrderPreSale = null;
        if (getIntent().getExtras().get("mBuildOrderRequestBo") != null) {
            mBuildOrderRequestBo = (BuildOrderRequestBo) getIntent().getExtras().get("mBuildOrderRequestBo");
        }
        if (getIntent().getExtras().get("mBuildOrderPreSale") != null) {
            mBuildOrderPreSale = (BuildOrderPreSale) getIntent().getExtras().get("mBuildOrderPreSale");
        }
        presenter = new CheckoutController(mBuildOrderRequestBo, mBuildOrderPreSale, false, new WeakReference<>(this),buyEngine);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reached only when a confirm or adjust request fails with the NO_ADDRESS code; the text comes
     * from a string resource.
     */
    private void showNoAddressDialog() {
        String info = getResources().getString(R.string.tvtao_full_no_address);
        showErrorDialog(info, true);
    }

    /**
     * Closes the wait dialog first, then starts the redirect screen with this screen's item id and
     * flag. The API error branch finishes this activity just before calling it.
     */
    public void openReDirectActivity() {
        OnWaitProgressDialog(false);
        Intent intent = new Intent(this, FullReDirectActivity.class);
        intent.putExtra("itemId", itemId);
        intent.putExtra("isFeiZhu", isFeiZhu);
        startActivity(intent);
    }

    /**
     * Success and failure both open FullPayActivity; pay_result selects the case, and only that
     * case's extras are set.
     */
    public void openPaySuccess(String pay_account, String pay_price) {
        Intent intent = new Intent(this, FullPayActivity.class);
        intent.putExtra("pay_result", true);
        intent.putExtra("pay_account", pay_account);
        intent.putExtra("pay_price", pay_price);
        startActivity(intent);
    }
    public void openPayFailure(String errorMessage) {
        Intent intent = new Intent(this, FullPayActivity.class);
        intent.putExtra("pay_result", false);
        intent.putExtra("pay_error_message", errorMessage);
        startActivity(intent);
    }

    /**
     * Shows a QR for paying in the mobile Taobao app. The code encodes a fixed order-list page and
     * is sized by the dp_334 dimension; the message shows the controller's real pay price as the
     * order total. The product list is attached only when the array is non-empty.
     */
    public void showTaobaoQRDialog(String[] taobaoProductDTOList) {
        TvBuyUT.utAddressExposeSTJumpcode();

        int requiredSize = this.getResources().getDimensionPixelSize(R.dimen.dp_334);
        Bitmap bitmap = null;
        try {
            // On an encoding failure the exception is only printed, and the dialog is built with a
            // null bitmap.
            bitmap = QRCodeManager.create2DCode("http://h5.m.taobao.com/mlapp/olist.html?OrderListType=wait_to_pay", requiredSize, requiredSize, null);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        final TaobaoQRDialog taobaoQRDialog = new TaobaoQRDialog.Builder(this)
            .setCancelable(true)
            .setQrBitmap(bitmap)
            .setTitle(TradeComponentUtils.highlightMobileTag("打开【手机淘宝】扫码付款"))
            .setMessage(TradeComponentUtils.highlightNumbers("订单合计"+ presenter.getRealPayPrice() +"元"))
            .build();

        // A null or empty array leaves the dialog without a product list; otherwise the entries
        // are copied into a List in order.
        if (taobaoProductDTOList != null && taobaoProductDTOList.length > 0) {
            List<String> bytes = new ArrayList<>();
            Collections.addAll(bytes, taobaoProductDTOList);
            taobaoQRDialog.setProductList(bytes);
        }

        // Returns true for both down and up back events so the dialog does not close itself; only
        // the down event opens the exit confirmation. Other keys return false and get default
        // handling.
        taobaoQRDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            final CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(FullAddressActivity.this);
                            builder.setMessage("支付未完成,是否确认退出?")
                                .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface confirmDialog, int which) {
                                    TvBuyUT.utAddressExposeSTJumpcodeButtonOut();
                                    confirmDialog.dismiss();
                                    taobaoQRDialog.dismiss();
                                    ActivityManager.getActivityManager().finishActivity(FullSkuActivity.class);
                                    FullAddressActivity.this.finish();
                                }
                            }).setNegativeButton("继续支付", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    TvBuyUT.utAddressExposeSTJumpcodeButtonCancel();
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }
                        return true;
                }
                return false;
            }
        });

        // Leaving through the dialog's jump ends the flow the same way, whatever isWantJump is.
        taobaoQRDialog.setOnJumpListener(new TaobaoQRDialog.OnJumpListener() {
            public void onJump(TaobaoQRDialog dialog, boolean isWantJump) {
                ActivityManager.getActivityManager().finishActivity(FullSkuActivity.class);

                FullAddressActivity.this.finish();
            }
        });
        taobaoQRDialog.show();
    }

    /**
     * Builds an Alipay QR from outTradeNo with a price parsed from wxReturnStr. If the string is
     * not a number the price stays 0: "12.50" shows 12.5, but "abc" shows 0.
     */
    public void showAlipayQRDialog(final String outTradeNo, String url, String shortUrl, String wxReturnStr) {
        TvBuyUT.utZhifubaoViewExpose();
        double realMoney = 0;
        try {
            realMoney = Double.parseDouble(wxReturnStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        final AlipayQRDialog confirmDialog = new AlipayQRDialog.Builder(this)
            .setQrContent(outTradeNo)
            .setPrice(realMoney)
            .build();

        // Dismisses the QR and asks the controller to pay with the trade number and both URLs;
        // unlike the Taobao dialog, this screen stays open.
        confirmDialog.setOnJumpListener(new AlipayQRDialog.OnJumpListener() {
            public void onJump(AlipayQRDialog dialog, boolean isWantJump) {
                dialog.dismiss();
                presenter.payOrder(outTradeNo, url, shortUrl);
            }
        });

        // Same back handling as the Taobao dialog. Confirming exit also closes the wait dialog
        // before finishing the SKU screen and this one.
        confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            final CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(FullAddressActivity.this);
                            builder.setMessage("支付未完成,是否确认退出?")
                                .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface confirmDialog, int which) {
                                        confirmDialog.dismiss();
                                        dialog.dismiss();
                                        OnWaitProgressDialog(false);
                                        ActivityManager.getActivityManager().finishActivity(FullSkuActivity.class);
                                        FullAddressActivity.this.finish();
                                    }
                                }).setNegativeButton("继续支付", new DialogInterface.OnClickListener() {
                                // Continuing only closes the confirmation; the QR dialog stays
                                // open.
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }
                        return true;
                }
                return false;
            }
        });
        confirmDialog.show();
    }

    /**
     * Returns the controller built in initData.
     */
    public CheckoutController getPresenter() {
        return presenter;
    }

    /**
     * Clears the controller only if one was created, then releases the focus helper registered on
     * this window in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.clear();
        }
        FocusAssist.release(getWindow());
    }

    @Override
    public String getPageName() {
        return "Page_Detail_Address";
    }

}
