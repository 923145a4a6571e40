/*
 * Screen that sets the main layout, the same one BrowseErrorActivity uses, and logs that it was
 * created.
 */
package com.garretix.itv;

import android.app.Activity;
import android.os.Bundle;

import sta.log.Logger;

public class QTvMainActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载Activity布局文件
        setContentView(R.layout.activity_qtv_main);
        Logger.info("mainActivity onCreate");
    }
}
