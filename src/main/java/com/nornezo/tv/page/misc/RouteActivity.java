/*
 * A bare activity that only switches to the system no-display theme in onCreate; it shows no
 * content and has no other logic of its own.
 */
package com.nornezo.tv.page.misc;

import android.app.Activity;
import android.os.Bundle;

public class RouteActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_NoDisplay);
    }
}
