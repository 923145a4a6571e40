/*
 * Base activity for the full-screen SKU page. initView reads the type, finds the views, takes the
 * presenter and calls the subclass's loadDetail. The presenter then calls back through the SkuView
 * methods to add property rows, set the price and count, and show tips. Row selections go through
 * selectListener to the subclass's abstract handlers. Views are appended in call order, so rows
 * added during loadDetail sit above the count row, and rows added later sit below it.
 */
package com.zalriria.tvvenue.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yunos.tvbuyview.model.SkuPriceNum;
import com.yunos.tvbuyview.widget.SkuBuyCountLayout;
import com.zalriria.common.base.BaseMVPActivity;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.taobao.SkuBaseBean;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.contract.SkuContract;
import com.zalriria.tvvenue.widget.SkuItemLayout;

import java.util.List;

/**
 * The full-screen SKU page: a row for each property, the count, the price and the confirm button.
 * The subclass reads the item ({@link #loadDetail}) and says what a choice does.
 */
public abstract class SkuActivity extends BaseMVPActivity implements SkuContract.SkuView {

    /** The count row; its number is the count to buy. */
    public static class NumberView extends SkuBuyCountLayout {
        /**
         * width is passed straight to SkuBuyCountLayout; initView gives half the screen width.
         */
        public NumberView(Context context, int width) {
            super(context, width);
        }

        public int getNumber() {
            return getBuyNum();
        }
    }

    protected SkuContract.SkuPresenter skuPresenter;
    protected DetailDataCenter detailResult;
    protected String itemId;
    /** "addCart" or "buy". */
    protected String type;
    protected TextView confirmButton;
    protected NumberView numberView;
    private LinearLayout propsContainer;
    private TextView priceView;
    private TextView tipView;
    /**
     * Forwards row events unchanged, so subclasses handle them without implementing the widget's
     * listener themselves.
     */
    private final SkuItemLayout.SkuSelectListener selectListener = new SkuItemLayout.SkuSelectListener() {
        @Override
        public void onSkuChanged(long property, long value) {
            SkuActivity.this.onSkuChanged(property, value);
        }

        @Override
        public void onSkuSelected(long property, long value) {
            SkuActivity.this.onSkuSelected(property, value);
        }
    };

    @Override
    public void initView() {
        // Read before the button label is chosen, because the label depends on it.
        type = getIntent().getStringExtra("type");
        propsContainer = (LinearLayout) findViewById(R.id.ll_sku_props);
        priceView = (TextView) findViewById(R.id.tv_sku_price);
        tipView = (TextView) findViewById(R.id.tv_sku_tip);
        confirmButton = (TextView) findViewById(R.id.tv_sku_confirm);
        confirmButton.setText("addCart".equals(type) ? "加入购物车" : "立即购买");
        numberView = new NumberView(this, getResources().getDisplayMetrics().widthPixels / 2);
        // mPresenter must implement SkuPresenter, or this cast throws. It runs before loadDetail
        // so the subclass can use skuPresenter there.
        skuPresenter = (SkuContract.SkuPresenter) mPresenter;
        loadDetail();
        // Added after loadDetail, so it follows any property rows shown while the detail loaded.
        propsContainer.addView(numberView);
        // Focus starts on the confirm button, so one press of the select key confirms the page's
        // default choice.
        confirmButton.requestFocus();
    }

    /** Reads the item: detailResult, itemId and the presenter's detail. */
    protected abstract void loadDetail();

    protected abstract void onSkuChanged(long property, long value);

    protected abstract void onSkuSelected(long property, long value);

    @Override
    public void showPrice(SkuPriceNum price) {
        // Has the same effect as updatePrice; both entry points come from the view contract.
        updatePrice(price);
    }

    @Override
    public void updatePrice(SkuPriceNum price) {
        // A null price leaves both the price text and the count row unchanged.
        if (price == null) {
            return;
        }
        // With no price text, only the count row is updated and the old price stays on screen.
        if (price.getPrice() != null) {
            priceView.setText("¥" + price.getPrice().getPriceText());
        }
        numberView.setSkuItem(price);
    }

    @Override
    public void showProps(List<SkuBaseBean.PropsBean> props) {
        // Each call appends rows and keeps the rows from earlier calls.
        for (SkuBaseBean.PropsBean prop : props) {
            propsContainer.addView(new SkuItemLayout(this, prop, selectListener));
        }
    }

    @Override
    public void showSkuCount(int count) {
        numberView.setSkuBuyNum(count);
    }

    @Override
    public void showSkuSelector(Long mSku, Long mPrice, SkuItemLayout.SkuSelectListener listener) {
    }

    @Override
    public void showSkuError(int skuinvalidError, String skuinvalidErrorMsg) {
        // The error code is not used; only the message is shown as a tip.
        showTip(skuinvalidErrorMsg);
    }

    @Override
    public void showTip(String tip) {
        // An empty tip still makes the view visible, with blank text, and this class never hides
        // it again.
        tipView.setText(TextUtils.isEmpty(tip) ? "" : tip);
        tipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadError(String message) {
        showTip(message);
    }

    @Override
    public void hideLoading() {
        OnWaitProgressDialog(false);
    }
}
