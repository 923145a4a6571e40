/*
 * Shows the VIP detail screen by inflating its layout, with no data loading or click handling.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.com.nornezo.main.R;

public class VipDetailActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_detail);
    }
}
