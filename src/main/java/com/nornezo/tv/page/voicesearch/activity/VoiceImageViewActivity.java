/*
 * Shows a screen built only from the content_voice_image_view layout, with no further setup.
 */
package com.nornezo.tv.page.voicesearch.activity;

import android.os.Bundle;

import com.nornezo.tv.R;
import com.nornezo.tv.page.BaseActivity;

public class VoiceImageViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_voice_image_view);
    }
}
