/*
 * Declares the roles for SKU selection. SkuModel loads SKU data from a detail cache string, a shop
 * id and a sku map, and returns the raw result string through SkuCallback. SkuView shows and
 * updates prices and shows props, count, the selector with its listener, SKU errors, tips, and
 * load or loading states. SkuPresenter adds no methods beyond IPresenter.
 */
package com.zalriria.tvvenue.contract;

import com.zalriria.common.base.IModel;
import com.zalriria.common.base.IPresenter;
import com.zalriria.common.base.IView;
import com.zalriria.tvdetail.bean.taobao.SkuBaseBean;
import com.zalriria.tvvenue.widget.SkuItemLayout;
import com.yunos.tvbuyview.model.SkuPriceNum;

import java.util.List;

public interface SkuContract {
    interface SkuCallback {
        void onSuccess(String result);
        void onError(String error);
    }

    interface SkuModel extends IModel {
        void loadSkuData(SkuCallback callback, String detailCache, int shopId, String skuMap);
    }

    interface SkuPresenter extends IPresenter {
    }

    interface SkuView extends IView {
      void showPrice(SkuPriceNum price);
      void   updatePrice(SkuPriceNum price);
      void showProps(List<SkuBaseBean.PropsBean> props);

      void showSkuCount(int count);
      void showSkuSelector(Long mSku,Long mPrice,SkuItemLayout.SkuSelectListener listener);
      void showSkuError(int skuinvalidError, String skuinvalidErrorMsg);
      void showTip(String tip);
      void showMessage(String message);
        void showLoadError(String message);
        void hideLoading();
    }
}
