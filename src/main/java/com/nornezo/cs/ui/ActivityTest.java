/*
 * Launches a diagnostic screen that logs its creation, constructs a MainDemandPageView without
 * attaching it anywhere, and shows a MainLifePageView as the activity's entire content.
 */
package com.nornezo.cs.ui;

import android.app.Activity;
import android.os.Bundle;

import com.nornezo.module.log.WLog;

import java.util.ArrayList;

public class ActivityTest extends Activity {

    private String tag = "ActivityTest";

    private ArrayList<Integer> integerList = new ArrayList<>();
    ArrayList<String> stringList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WLog.i(tag, "onCreate()");
        new MainDemandPageView(this, "", null);
        setContentView(new MainLifePageView(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
