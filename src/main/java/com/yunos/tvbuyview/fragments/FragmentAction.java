package com.yunos.tvbuyview.fragments;

/**
 * The overlay host as its screens' factories ({@code newInstance(Context, FragmentAction)}), the operations and
 * the zalririaSDK:// routes ({@link com.yunos.tvbuyview.util.TvTaoSDKUri}) take it: the same calls as
 * {@link BuyActionCallback}. {@link com.yunos.tvbuyview.ZalriRiaImp} implements it.
 */
public interface FragmentAction extends BuyActionCallback {
}
