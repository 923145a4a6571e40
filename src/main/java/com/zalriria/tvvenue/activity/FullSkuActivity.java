/*
 * Specialises SkuActivity for the full-screen purchase flow. The static startActivity classifies
 * an item and decides between this SKU picker and the QR redirect screen. Once open, loadDetail
 * takes the serialized detail from the Intent, resolves it for display and hands the raw detail to
 * SkuPresenter. The confirm button checks that a SKU is chosen when options exist and that the
 * quantity is positive, then calls addCart or buyNow according to the type extra.
 */
package com.zalriria.tvvenue.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.zalriria.common.base.IPresenter;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvdetail.bean.DetailPanelData;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.bean.taobao.Unit;
import com.zalriria.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.zalriria.tvdetail.util.Source;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.d.AddBagModel;
import com.zalriria.tvvenue.presenter.SkuPresenter;
import com.yunos.tvbuyview.util.DetailV6Utils;
import com.yunos.tvbuyview.util.TvBuyUT;

public class FullSkuActivity extends SkuActivity {

    /**
     * Each call builds a fresh presenter with its own AddBagModel.
     */
    protected SkuPresenter createSkuPresenter() {
        return new SkuPresenter(new AddBagModel(), this);
    }

    @Override
    protected IPresenter createPresenter() {
        return createSkuPresenter();
    }

    @Override
    protected void loadDetail() {
        // Requires the "detail" extra; the non-redirect branch of startActivity always puts it,
        // and a null would fail at getItem below.
        TBDetailResultV6 detail = (TBDetailResultV6) getIntent().getSerializableExtra("detail");
        detailResult = TaoBaoDetailV6Resolve.resolve(detail, Source.ZALRIRIA_SDK_FULL);

        ((SkuPresenter) skuPresenter).setDetail(detail);
        itemId = detail.getItem().getItemId();
    }

    /**
     * 加入购物车/立即购买
     *
     * @param activity activity
     * @param detail   商品详情
     * @param type     加入购物车/立即购买
     */
    public static void startActivity(Activity activity, TBDetailResultV6 detail, String type) {
        String goodType = "qrdinarygoods";
        if (detail == null) {
            return;
        }
        // Vertical markers are checked in a fixed order (jhs, then presale, then qianggou) before
        // the title keywords for top-ups, so a marked item is never treated as a top-up; a null
        // unit leaves the ordinary type.
        Unit unit = DetailV6Utils.getUnit(detail);
        if (unit != null) {
            if (unit.getVertical() != null && unit.getVertical().getJhs() != null) {
                goodType = "jhs";
                TvBuyLog.v("FullSkuActivity", "GoodType.JHS商品");
            } else if (unit.getVertical() != null && unit.getVertical().getPresale() != null) {
                goodType = "preSale";
                TvBuyLog.v("FullSkuActivity", "GoodType.PRESALE商品");
            } else if (unit.getVertical() != null && unit.getVertical().getQianggou() != null) {
                goodType = "qianggou";
                TvBuyLog.v("FullSkuActivity", "GoodType.QAINGGOU商品");
            } else if (unit.getItem() != null && unit.getItem().getTitle() != null
                    && (unit.getItem().getTitle().contains("充值") || unit.getItem().getTitle().contains("话费"))) {
                goodType = "huafeichongzhi";
                TvBuyLog.v("FullSkuActivity", "话费充值商品");
            } else {
                goodType = "qrdinarygoods";
                TvBuyLog.v("FullSkuActivity", "普通商品");
            }
        }
        // A redirect URL containing "trip" overrides any type chosen above.
        if (detail.getTrade() != null && detail.getTrade().getRedirectUrl() != null
                && detail.getTrade().getRedirectUrl().contains("trip")) {
            goodType = "feizhu";
            TvBuyLog.v("FullSkuActivity", "GoodType.FEIZHU商品");
        }
        boolean reDirect = false;
        // These two types always go to the QR screen regardless of the requested action.
        if (goodType.equals("feizhu") || goodType.equals("huafeichongzhi")) {
            reDirect = true;
        }
        if (!reDirect) {
            // Buying stays on TV only when buyEnable is exactly the string "true"; a null unit,
            // trade or flag redirects. Example: type "buy" with buyEnable "false" opens the QR
            // screen.
            if ("buy".equals(type)) {
                if (unit == null
                        || unit.getTrade() == null
                        || unit.getTrade().getBuyEnable() == null
                        || !unit.getTrade().getBuyEnable().equals("true")) {
                    reDirect = true;
                }
            }
        }

        if (!reDirect) {
            // Same rule for adding to the cart, using cartEnable; a type other than "buy" or
            // "addCart" never redirects here.
            if ("addCart".equals(type)) {
                if (unit == null
                        || unit.getTrade() == null
                        || unit.getTrade().getCartEnable() == null
                        || !unit.getTrade().getCartEnable().equals("true")) {
                    reDirect = true;
                }
            }
        }

        if (reDirect) {
            Intent intent = new Intent(activity, FullReDirectActivity.class);
            intent.putExtra("itemId", detail.getItem().getItemId());
            // The QR screen's flag comes from the resolver, not from goodType, so the two checks
            // can differ.
            boolean isFeizhu = TaoBaoDetailV6Resolve.isFeiZhu(detail);
            intent.putExtra("isFeiZhu", isFeizhu);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, FullSkuActivity.class);
            intent.putExtra("detail", detail);
            intent.putExtra("type", type);
            activity.startActivity(intent);
        }

    }

    @Override
    public void initView() {
        super.initView();
        TvBuyUT.utSkuCreateExpose();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(detailResult != null){
                    DetailPanelData data = detailResult.getDetailPanelData();
                    if(data != null){
                        TvBuyUT.utSkuCreate(data.itemId, data.goodTitle, data.shopId);
                    }
                }

                // 有规格可选但尚未选定 SKU 时提示
                if (TextUtils.isEmpty(((SkuPresenter) skuPresenter).getSkuId()) &&
                        ((SkuPresenter) skuPresenter).getSkuProps() != null && ((SkuPresenter) skuPresenter).getSkuProps().size() > 0) {
                    showTip(getResources().getString(R.string.tvtao_new_shop_choose_product_info));

                    return;
                }

                // A quantity of zero or less shows the out-of-stock tip.
                if (numberView.getNumber() <= 0) {
                    showTip(getResources().getString(R.string.tvtao_new_shop_sku_num_exceed_kucun));
                    return;
                }

                // Only "addCart" and "buy" act; any other type leaves the click without effect.
                switch (type) {
                    case "addCart":
                        // 加入购物车
                        ((SkuPresenter) mPresenter).addCart(
                                FullSkuActivity.this,
                                itemId,
                                numberView.getNumber(),
                                ((SkuPresenter) skuPresenter).getSkuId());
                        break;
                    case "buy":
                        // 立即购买
                        ((SkuPresenter) mPresenter).buyNow(
                                FullSkuActivity.this,
                                itemId,
                                numberView.getNumber(),
                                ((SkuPresenter) skuPresenter).getSkuId());
                        break;
                }
            }
        });
        confirmButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true for every right-key event, so focus cannot move right off the
                // confirm button; other keys get normal handling.
                return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT;
            }
        });
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.tvtao_activity_sku;
    }

    @Override
    protected void onSkuChanged(long property, long value) {
        ((SkuPresenter) skuPresenter).selectSkuProp(property, value);
    }

    @Override
    protected void onSkuSelected(long property, long value) {
        ((SkuPresenter) skuPresenter).refreshSkuProp(property);

    }

    @Override
    public String getPageName() {
        return "Page_Detail_Sku";
    }
}
