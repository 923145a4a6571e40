/*
 * Shows a static about screen: the activity is registered with the router under "About" and only
 * inflates its layout, with no bound views or logic.
 */
package com.nornezo.tv.page.home.setting;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.w.router.annotation.Route;
import com.nornezo.tv.R;
import com.nornezo.tv.page.BaseActivity;

@Route("About")
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
