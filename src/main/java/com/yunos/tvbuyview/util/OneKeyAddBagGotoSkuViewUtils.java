/*
 * Decides whether a one-key add-to-bag action opens the SKU picker or shows a failure toast.
 * gotoSkuView resolves a Taobao detail result into a DetailDataCenter and checks the item's model
 * type and add-cart support. Feizhu shop items instead trigger a network fetch, and its response
 * is resolved again and checked in gotoSkuFromCenter. The single shared instance keeps the last
 * callback passed to any method in its fragment field. The toast and dialog calls go through that
 * field, so a later call with another callback changes where a pending Feizhu reply is shown.
 */
package com.yunos.tvbuyview.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.baichuan.trade.common.adapter.mtop.AlibcMtop;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkClient;
import com.alibaba.baichuan.trade.common.adapter.mtop.NetworkResponse;
import com.zalriria.common.request.RequestFeizhu;
import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.resolve.FeiZhuDetailV5Resolve;
import com.zalriria.tvdetail.resolve.TaoBaoDetailV6Resolve;
import com.zalriria.tvdetail.util.DetailModleType;
import com.zalriria.tvdetail.util.DetailShopType;
import com.zalriria.tvdetail.util.Source;
import com.yunos.tvbuyview.R;
import com.yunos.tvbuyview.ZalriRiaImp;
import com.yunos.tvbuyview.fragments.BuyActionCallback;

public class OneKeyAddBagGotoSkuViewUtils {
	private String tag=OneKeyAddBagGotoSkuViewUtils.class.getSimpleName();
	private BuyActionCallback fragment;
	/**
	 * Created on the first getInstance call and reused afterwards, so the stored fragment is
	 * shared by every caller.
	 */
	private static OneKeyAddBagGotoSkuViewUtils instance;
	
	public static OneKeyAddBagGotoSkuViewUtils getInstance(){
		if(instance==null){
			instance=new OneKeyAddBagGotoSkuViewUtils();
		}
		return instance;
	}
	/**
	 * Also overwrites the stored callback. It returns the localized resource string when the
	 * callback and its context exist, and otherwise a fixed literal.
	 */
	public String getErrorMsg(BuyActionCallback fragment){
		this.fragment = fragment;
		
		return (this.fragment!=null && this.fragment.getContext()!=null)?this.fragment.getContext().getResources().getString(R.string.one_key_add_bag_fail):"抱歉，该宝贝未能加入购物车";
	}

	public void gotoSkuView(TBDetailResultV6 detailResult,BuyActionCallback fragment){
		this.fragment = fragment;
		
		// A null result gets the failure toast before any resolving, so resolve never sees null.
		if(detailResult==null){
			this.fragment.showMessage(Toast.LENGTH_SHORT, getErrorMsg(fragment));
			return;
		}
		// The resolve source follows the callback's layout: horizontal maps to the H source and
		// vertical to the V source.
		DetailDataCenter center = TaoBaoDetailV6Resolve.resolve(detailResult, this.fragment.isHorizontalLayout()?Source.ZALRIRIA_SDK_TVBUY_H:Source.ZALRIRIA_SDK_TVBUY_V);
		// For Feizhu items the outcome is not decided here; the item id is fetched again and the
		// check happens when the response arrives.
		if(DetailShopType.FEIZHU == center.getDetailShopType()){//走飞猪
			loadFeizhuDetail(center.getItemId(),fragment);
		}else{//走淘宝
			DetailModleType modleType = center.getDetailModleType();
			// Presale and phone top-up items, and any item without add-cart support, end in the
			// failure toast; the rest open the SKU dialog in one-key-buy mode.
			if(DetailModleType.PRESALE == modleType || DetailModleType.HUAFEICHONGZHI == modleType || !center.isSupportAddCart()){//预售或者充值宝贝直接toast
				this.fragment.showMessage(Toast.LENGTH_SHORT, getErrorMsg(fragment));
			}else if(center.isSupportAddCart()){
				this.fragment.showSkuDialog(ZalriRiaImp.TYPE_ONE_KEY_BUY);
			}else{
				this.fragment.showMessage(Toast.LENGTH_SHORT, getErrorMsg(fragment));
			}
		}
	}
	/**
	 * Sends a RequestFeizhu for the item through AlibcMtop, and the listener's callbacks run later
	 * when the reply arrives.
	 */
	private void loadFeizhuDetail(String itemId,final BuyActionCallback fragment){
		AlibcMtop.getInstance().sendRequest(new NetworkClient.NetworkRequestListener(){

			@Override
			public void onSuccess(int requestType, NetworkResponse response) {
				String data = response.jsonData;
				// An empty or null JSON body is handled like a request error and shows the failure
				// toast.
				if(!TextUtils.isEmpty(data)){
					DetailDataCenter center = FeiZhuDetailV5Resolve.resolve(data, fragment.isHorizontalLayout()?Source.ZALRIRIA_SDK_TVBUY_H:Source.ZALRIRIA_SDK_TVBUY_V);
					gotoSkuFromCenter(center,fragment);
				}else{
					OneKeyAddBagGotoSkuViewUtils.this.fragment.showMessage(Toast.LENGTH_SHORT, getErrorMsg(fragment));
				}
			}

			@Override
			public void onError(int requestType, NetworkResponse response) {
				OneKeyAddBagGotoSkuViewUtils.this.fragment.showMessage(Toast.LENGTH_SHORT, getErrorMsg(fragment));
			}}, new RequestFeizhu(itemId));
	
	}

	/**
	 * Checks only add-cart support on a resolved Feizhu center; the presale and top-up checks in
	 * gotoSkuView are not applied here.
	 */
	private void gotoSkuFromCenter(DetailDataCenter center,BuyActionCallback fragment){
		if(center.isSupportAddCart()){
			this.fragment.showSkuDialog(ZalriRiaImp.TYPE_ONE_KEY_BUY);
		}else{
			this.fragment.showMessage(Toast.LENGTH_SHORT, getErrorMsg(fragment));
		}
	}

}
