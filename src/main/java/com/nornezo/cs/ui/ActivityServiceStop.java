/*
 * Only inflates the activity_service_stop layout. Nothing here reacts to input or closes the page.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.com.nornezo.main.R;

/**
 * 服务停止页面：设备注册或登录返回605（本设备的服务已停止）时打开，启动页随后关闭
 */
public class ActivityServiceStop extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_stop);
    }
}
