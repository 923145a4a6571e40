/*
 * Hosts the help screen by placing FragmentGuessHelpHome in the fl_root_view container. doCreate
 * reads the data URI from the intent, finds the root container and then shows the home fragment.
 */
package com.nornezo.cs.ui;

import android.os.Bundle;
import android.view.View;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.R;

/**
 * 竞猜-帮助单元
 */
public class ActivityGuessHelp extends ActivityBase {

    private String dataUri;// 数据地址

    private View rootView;

    private FragmentGuessHelpHome homeFragment;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guess_help);

        releaseImageResources();
        initLoadingView();
        uploadLog();
    }

    @Override
    public void reTry(int retry_code) {

    }

    /**
     * 读取数据地址
     */
    private void releaseImageResources() {
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
    }

    /**
     * 初始化页面信息
     */
    private void initLoadingView() {
        rootView = findViewById(R.id.fl_root_view);
    }

    /**
     * 显示帮助首页
     */
    private void uploadLog() {
        showHomeFragment();
    }

    private void showHomeFragment() {
        // The fragment is created once and reused, so a repeated call swaps the same instance back
        // in.
        if (homeFragment == null) {
            homeFragment = new FragmentGuessHelpHome();
        }
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, though that swap may then not be restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_root_view, homeFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
