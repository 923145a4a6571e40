/*
 * Rewrites the DATAURI extra before ActivityWeb's onCreate reads it, so the page loads the link
 * with the device type added.
 */
package com.nornezo.cs.ui;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.nornezo.main.IntentConstant;

/**
 * 个人中心网页（布局编码Wasu_UserCenter）：会员产品、商城、签到、金币、意见反馈等页面；
 * 调用方给的设备类型（deviceType）接在链接的参数后
 */
public class ActivityUserCenter extends ActivityWeb {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String deviceType = getIntent().getStringExtra(IntentConstant.DEVICE_TYPE.value());
        String url = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        if (!TextUtils.isEmpty(deviceType) && !TextUtils.isEmpty(url)) {
            // The text deviceType= plus the value is appended directly, with no separator added.
            // It happens only when both extras are non-empty.
            getIntent().putExtra(IntentConstant.DATAURI.value(), url + "deviceType=" + deviceType);
        }
        super.onCreate(savedInstanceState);
    }
}
