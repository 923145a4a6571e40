/*
 * Sets the address edit layout as its content and identifies itself to BaseActivity by the page
 * name returned from getPageName.
 */
package com.zalriria.tvvenue.activity;

import android.os.Bundle;

import com.zalriria.common.base.BaseActivity;
import com.zalriria.tvvenue.R;

public class AddressEditActivity extends BaseActivity {
    private String TAG = "AddressEdit";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvtao_activity_address_edit);
    }

    @Override
    public String getPageName() {
        return "Page_address";
    }
}
