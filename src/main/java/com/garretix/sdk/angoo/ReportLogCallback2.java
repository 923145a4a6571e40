package com.garretix.sdk.angoo;

import android.util.Log;

import com.garretix.sdk.common.StatReporter;

final class ReportLogCallback2 implements StatReporter.ResultCallback {

    final StatusReporter statusReporter;

    ReportLogCallback2(StatusReporter statusReporter) {
        this.statusReporter = statusReporter;
    }


    @Override
    public void onSuccess(String response) {

    }

    @Override
    public void onError(int code, String response) {

        Log.d("jason", "report code = " + code + " response=" + response);
    }
}
