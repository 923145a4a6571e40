/*
 * Click handling for sample pages: every default click shows a toast with the cell's type and
 * position. Then, when an engine was supplied, it fetches one of two sample JSON files from the
 * configured server and loads it into the engine.
 */
package com.zalriria.tvcomponent.support;

import android.view.View;
import android.widget.Toast;

import com.zalriria.common.util.OkHttpManager;
import com.zalriria.tvcomponent.tangram.TangramEngine;
import com.zalriria.tvcomponent.tangram.structure.BaseCell;
import com.zalriria.tvcomponent.tangram.support.SimpleClickSupport;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;

public class SampleClickSupport extends SimpleClickSupport {

    /** The sample pages' server; a setting (-Dtvbuy.sample.server) points it at another machine. */
    private static final String SAMPLE_SERVER = System.getProperty("tvbuy.sample.server", "http://203.0.113.10:8080");

    private TangramEngine tangramEngine;

    public SampleClickSupport(){
        setOptimizedMode(true);
    }

    public SampleClickSupport(TangramEngine tangramEngine){
        setOptimizedMode(true);
        this.tangramEngine = tangramEngine;
    }

    @Override
    public void defaultClick(View targetView, BaseCell cell, int eventType) {
        super.defaultClick(targetView, cell, eventType);
        Toast.makeText(targetView.getContext(), " 您点击了组件  " + "type:" + cell.stringType + " pos:" + cell.pos, Toast.LENGTH_SHORT).show();

        // The no-argument constructor leaves the engine null, so its clicks only show the toast.
        if (tangramEngine == null) return;

        // The remainder picks the file: pos 4 gives 0 and loads data1.json, pos 3 gives 1 and
        // loads data2.json, and a negative odd pos such as -1 gives -1 and also takes the
        // data2.json branch.
        if (cell.pos % 2 == 0){
            Request request = OkHttpManager.getManager().createRequest(SAMPLE_SERVER + "/component/data1.json", OkHttpManager.RequestMethod.GET);
            OkHttpManager.getManager().getHttpData(request, new OkHttpManager.OnHttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // The whole body must be one JSON array, which replaces the engine's data;
                        // a malformed body is only printed.
                        tangramEngine.setData(new JSONArray(result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Failures are ignored and the page keeps its current data.
                @Override
                public void onFail(String errorCode, String errorMsg) {

                }
            });
        }else {
            Request request = OkHttpManager.getManager().createRequest(SAMPLE_SERVER + "/component/data2.json", OkHttpManager.RequestMethod.GET);
            OkHttpManager.getManager().getHttpData(request, new OkHttpManager.OnHttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        tangramEngine.setData(new JSONArray(result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {

                }
            });
        }



    }
}
