/*
 * Base for a login-aware goods list screen. A LoginPresenter created in onCreateView is asked on
 * every resume for the login state. It answers through loginSuccess, which shows the user name and
 * sets the button to 退出账号, or through loginOut, which hides the name, sets 账号登录 and calls the
 * subclass's onLogout. The button listener either logs out through the presenter or calls the
 * subclass's login. reportGoodsExposure walks the goods of either list adapter up to its current
 * position and sends their tids, shop ids and seller ids to TvBuyUT as comma-joined strings.
 */
package com.yunos.tvbuyview.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalriria.common.bean.GoodItem;
import com.zalriria.common.contract.LoginContract;
import com.zalriria.common.util.UserManager;
import com.yunos.tvbuyview.adapter.GoodsListAdapter;
import com.yunos.tvbuyview.adapter.GoodsListAdapter2;
import com.yunos.tvbuyview.fragments.base.ContentFragment;
import com.yunos.tvbuyview.presenter.LoginPresenter;
import com.yunos.tvbuyview.util.TvBuyUT;
import com.yunos.tvbuyview.widget.LoginOutButton;

import java.util.List;

public abstract class LoginAdvFragment extends ContentFragment implements LoginContract.ILoginView {

    protected LoginOutButton loginButton;
    protected TextView userNameView;
    private LoginPresenter presenter;

    /**
     * Does nothing until onCreateView has created the presenter. After that it switches between
     * logging out through the presenter and the subclass's login.
     */
    protected View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TvBuyUT.utADVLogoutClick();
            if (presenter != null) {
                if (UserManager.isLogin()) {
                    TvBuyUT.utADVLogoutClick();
                    presenter.logout(mContext);
                } else {
                    login();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new LoginPresenter(this);

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Not null-checked, so onCreateView must have run before the first resume.
        presenter.showWhetherLogin(mContext);
    }

    @Override
    public void loginOut(Context context) {
        if (userNameView != null) {
            userNameView.setVisibility(View.GONE);
        }

        if (loginButton != null) {
            loginButton.setText("账号登录");
        }

        // The subclass hook runs after the name view and button text have been reset.
        onLogout();
    }

    @Override
    public void loginSuccess(String name) {
        if (userNameView != null) {
            userNameView.setVisibility(View.VISIBLE);
            userNameView.setText(name);
        }

        if (loginButton != null) {
            loginButton.setText("退出账号");
        }
    }

    /**
     * 登陆
     */
    public abstract void login();

    /**
     * 退出登陆
     */
    public abstract void onLogout();

    /**
     * 上报商品曝光
     */
    public void reportGoodsExposure(BaseAdapter listAdapter) {
        // Only items before the selected position are reported, capped at the list size. With 20
        // goods and position 5, indices 0–4 are reported; a position above 20 reports all 20, and
        // zero or a negative position reports none.
        if (listAdapter == null) {
            return;
        }
        List<GoodItem> goodsInfoItemList = null;
        int length = 0;
        // GoodsListAdapter2 is checked before GoodsListAdapter; any other adapter type returns
        // without reporting.
        if (listAdapter instanceof GoodsListAdapter2) {
            goodsInfoItemList = ((GoodsListAdapter2) listAdapter).getGoods();
            int pos = ((GoodsListAdapter2) listAdapter).getSelectedPosition();
            if (pos > goodsInfoItemList.size()) {
                length = goodsInfoItemList.size();
            } else {
                length = pos;
            }
        } else if (listAdapter instanceof GoodsListAdapter) {
            goodsInfoItemList = ((GoodsListAdapter) listAdapter).getGoods();
            int currentPos = ((GoodsListAdapter) listAdapter).getCurrentPosition();
            if (currentPos > goodsInfoItemList.size()) {
                length = goodsInfoItemList.size();
            } else {
                length = currentPos;
            }
        } else {
            return;
        }

        StringBuilder tids = new StringBuilder();
        StringBuilder sellerIds = new StringBuilder();
        StringBuilder shopIds = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Null entries and the sdk_loadmore and sdk_recommend placeholder entries are skipped.
            if (goodsInfoItemList.get(i) == null) {
                continue;
            }
            GoodItem goodsInfoItem = goodsInfoItemList.get(i);
            if ("sdk_loadmore".equals(goodsInfoItem.getType()) || "sdk_recommend"
                    .equals(goodsInfoItem.getType())) {
                continue;
            }
            if (!TextUtils.isEmpty(goodsInfoItem.getTid())) {
                // Checking whether the builder is empty decides if a comma is needed, so ids come
                // out as "a,b,c" with no leading comma. Each list skips its own empty values, so
                // positions in the three strings need not match.
                if (TextUtils.isEmpty(tids)) {
                    tids.append(goodsInfoItem.getTid());
                } else {
                    tids.append(",").append(goodsInfoItem.getTid());
                }
            }
            if (!TextUtils.isEmpty(goodsInfoItem.getShopId())) {
                if (TextUtils.isEmpty(shopIds)) {
                    shopIds.append(goodsInfoItem.getShopId());
                } else {
                    shopIds.append(",").append(goodsInfoItem.getShopId());
                }
            }
            if (!TextUtils.isEmpty(goodsInfoItem.getSellerId())) {
                if (TextUtils.isEmpty(sellerIds)) {
                    sellerIds.append(goodsInfoItem.getSellerId());
                } else {
                    sellerIds.append(",").append(goodsInfoItem.getSellerId());
                }
            }
        }
        // Sent even when all three strings are empty.
        TvBuyUT.utADVList(tids.toString(), shopIds.toString(), sellerIds.toString());
    }
}
