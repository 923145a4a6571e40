/*
 * Callback pair reporting either a BannerInfoBean result or a failure, each tagged with apiName
 * and v.
 */
package com.yunos.tvbuyview.interfaces;

import com.yunos.tvbuyview.model.BannerInfoBean;

public interface BannerMergeListener {
    void onSuccess(String apiName, String v, BannerInfoBean bannerInfo);
    void onFailed(String apiName, String v);
}
