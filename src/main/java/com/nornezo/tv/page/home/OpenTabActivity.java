/*
 * Selects a named home tab by posting a LabelHolder event on the default EventBus, then closes at
 * once without showing a screen of its own. The dataUri extra must be a JSON object with a
 * non-empty tabName; for example {"tabName":"Movies"} posts LabelHolder("Movies"). With any other
 * input nothing is posted, but the activity still finishes.
 */
package com.nornezo.tv.page.home;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.w.router.annotation.Route;
import com.nornezo.tv.page.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import app.events.LabelHolder;

/**
 * 跳转首页tab
 */
@Route("OpenTab")
public class OpenTabActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("dataUri");
        if (!TextUtils.isEmpty(url)) {
            JSONObject jsonObject = JSONObject.parseObject(url);
            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.getString("tabName"))) {
                EventBus.getDefault().post(new LabelHolder(jsonObject.getString("tabName")));
            }
        }
        finish();
    }
}
