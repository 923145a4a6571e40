/*
 * Shows a venue's benefits as a horizontal card list, with a message line for the empty or failed
 * case. createPresenter pairs a VenuePresenter with a BenefitModel. initView builds the list and
 * sends card and banner clicks to that presenter. initData asks the presenter for the layout named
 * by the intent's "layoutId" extra. Results come back through showBenefits or showMessage, which
 * both end the wait started in initData, and through showTitle and showError for a draw. Those
 * callbacks use adapter and messageView, so they rely on initView having run first.
 */
package com.zalriria.tvvenue.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.common.base.BaseMVPActivity;
import com.zalriria.common.base.IPresenter;
import com.zalriria.common.bean.GameDetail;
import com.zalriria.common.bean.Lottery;
import com.zalriria.common.bean.ZTCItem;
import com.zalriria.common.widget.TvToast;
import com.zalriria.tvvenue.R;
import com.zalriria.tvvenue.adapter.BenefitAdapter;
import com.zalriria.tvvenue.bean.BannerBean;
import com.zalriria.tvvenue.bean.BenefitBean;
import com.zalriria.tvvenue.contract.VenueContract;
import com.zalriria.tvvenue.contract.VenuePresenter;
import com.zalriria.tvvenue.d.BenefitModel;

import java.util.List;

/**
 * The benefits page of a venue (zalririaSDK://benefit?layoutId=..., or a venue's benefit entry): the
 * benefit cards of the layout; a card's click draws the benefit, a banner opens the overlay.
 */
public class TvTaoBenefitActivity extends BaseMVPActivity implements VenueContract.VenueView {

    private BenefitAdapter adapter;
    private TextView messageView;

    @Override
    protected IPresenter createPresenter() {
        // Every cast of mPresenter to VenueContract.VenuePresenter below holds only because this
        // is the presenter made here.
        return new VenuePresenter(new BenefitModel(), this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.tvtao_activity_benefit;
    }

    @Override
    public void initView() {
        messageView = (TextView) findViewById(R.id.tv_benefit_message);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_benefit);
        // Horizontal and not reversed, so the cards run left to right.
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new BenefitAdapter(new BenefitAdapter.BenefitClickListener() {
            @Override
            public void onDrawClick(String uri) {
                ((VenueContract.VenuePresenter) mPresenter).onItemClick(uri);
            }

            // The banner is passed to the presenter with the window's decor view as its container,
            // not the list.
            @Override
            public void onBannerClick(BannerBean banner) {
                ((VenueContract.VenuePresenter) mPresenter).showBanner(TvTaoBenefitActivity.this, banner.getUri(),
                        (ViewGroup) getWindow().getDecorView());
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // This is matched by OnWaitProgressDialog(false) in showBenefits and showMessage;
        // showTitle and showError do not end it. The "layoutId" extra goes to the presenter as is,
        // and is null when absent.
        OnWaitProgressDialog(true);
        ((VenueContract.VenuePresenter) mPresenter).requestData(getIntent().getStringExtra("layoutId"));
    }

    @Override
    public String getPageName() {
        return "Page_Benefit";
    }

    @Override
    public void showBenefits(List<BenefitBean> benefitBeans) {
        OnWaitProgressDialog(false);
        // A list that arrives after a message hides the message again.
        messageView.setVisibility(View.GONE);
        adapter.setBenefits(benefitBeans);
    }

    /** No benefits (empty message) or why they could not be had. */
    @Override
    public void showMessage(String message) {
        OnWaitProgressDialog(false);
        messageView.setVisibility(View.VISIBLE);
        // A null or empty message falls back to the page's empty text, so an empty answer reads as
        // no benefits.
        messageView.setText(TextUtils.isEmpty(message) ? getString(R.string.tvtao_benefit_empty) : message);
    }

    /** A benefit was drawn: the answer's message. */
    @Override
    public void showTitle(String title) {
        new TvToast.Builder(this).setMainContent(title).create().show();
    }

    @Override
    public void showError(String error) {
        // A null or empty error shows the general error tip instead.
        new TvToast.Builder(this).setMainContent(TextUtils.isEmpty(error) ? getString(R.string.tvtao_tip_error) : error)
                .create().show();
    }

    @Override
    public void loginOut(Context context) {
    }

    @Override
    public void loginSuccess(String nick) {
    }

    @Override
    public void initCouponList(GameDetail data) {
    }

    @Override
    public void addCollectSuccess() {
    }

    @Override
    public void addCollectFail() {
    }

    @Override
    public void addAlreadyCollectFail() {
    }

    @Override
    public void winPriceSuccess(String type, String tips, String link, String price) {
    }

    @Override
    public void winPriceFail(String message) {
    }

    @Override
    public void notWinList(String message) {
    }

    @Override
    public void showGuessView(String ztcTitle, String link, ZTCItem winItem, Lottery lottery) {
    }

    @Override
    public void showLocalView() {
    }

    @Override
    public void addBagSuccess() {
    }

    @Override
    public void addBagFailed() {
    }
}
