/*
 * Polls the server every hour for programs the user has ordered that are not yet online, and
 * updates the stored records of those that have gone on air. A main-looper Handler runs a single
 * Runnable, and onStartCommand fires it at once. updateData builds a request from RecordStore's
 * list and passes it to DataFetcher. The no-work branch and the response callback both finish by
 * calling restartRunnable, which queues the next run an hour later. The destroyed flag stops that
 * chain after onDestroy.
 */
package com.nornezo.tv.page.home.subscribe;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBOrderProgram;

import java.util.List;

import org.json.JSONObject;

import app.config.AppConfig;

public class SubscribeService extends Service {

    /**
     * 3,600,000 ms, the delay restartRunnable waits before the next poll.
     */
    private static final int TIME_PERIOD = 60 * 60 * 1000;//每隔1个小是拉取一次
    private Handler handler;
    /**
     * Set only in onDestroy, and checked by restartRunnable so that a response arriving after
     * destruction queues no further run.
     */
    private boolean destroyed;
    /**
     * Status value marking a program as on air; beans with any other status leave the stored
     * record untouched.
     */
    private static final String ALREADY = "1";

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateData();
        }
    };

    private void updateData() {
        final StringBuffer stringBuffer = new StringBuffer();
        //拉取数据
        List<DBOrderProgram> notOnlineOrderPrograms = RecordStore.getInstance().getNotOnlineOrderPrograms();
        if (notOnlineOrderPrograms != null && notOnlineOrderPrograms.size() > 0) {
            stringBuffer.delete(0, stringBuffer.length());
            stringBuffer.append(AppConfig.SUBSCRIBE_URL);
            int size = notOnlineOrderPrograms.size();
            // Only the first 50 ids go into one request, and later ids are not queried in this
            // run. For example, ids 11, 12 and 13 give SUBSCRIBE_URL followed by "11,12,13".
            for (int i = 0; i < size && i < 50; i++) {
                if (i == 0) {
                    stringBuffer.append(notOnlineOrderPrograms.get(i).programId);
                } else {
                    stringBuffer.append("," + notOnlineOrderPrograms.get(i).programId);
                }
            }
            DataFetcher.getInstance().getJson(stringBuffer.toString(), new DataFetchListener.JsonListener() {
                @Override
                public void onJsonGet(int i, String s, JSONObject jsonObject) {
                    //解析数据
                    SubscribeModelData modelData = null;
                    // A null jsonObject or a body that fastjson cannot map throws here and leaves
                    // modelData null, which only reschedules.
                    try {
                        modelData = JSON.parseObject(jsonObject.toString(), SubscribeModelData.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (modelData == null) {
                        restartRunnable();
                        return;
                    }
                    if (modelData.getCode() == 200) {
                        List<SubscribeModelData.SubscribeDataBean> subscribeDataBeans = modelData.getData();
                        if (subscribeDataBeans != null && subscribeDataBeans.size() > 0) {
                            int size = subscribeDataBeans.size();
                            for (int i2 = 0; i2 < size; i2++) {
                                SubscribeModelData.SubscribeDataBean subscribeDataBean = subscribeDataBeans.get(i2);
                                if (subscribeDataBean.getStatus().equals(ALREADY)) {
                                    //开播了
                                    DBOrderProgram dbOrderProgram = RecordStore.getInstance().getOrderProgramByProgramId(subscribeDataBean.getId());
                                    // Ids the store no longer holds are skipped.
                                    if (dbOrderProgram != null) {
                                        // Non-empty server fields overwrite the stored ones and
                                        // empty fields keep the old values, but status is always
                                        // replaced before saving.
                                        if (!TextUtils.isEmpty(subscribeDataBean.getJsonUrl())) {
                                            dbOrderProgram.detailUrl = subscribeDataBean.getJsonUrl();
                                        }
                                        if (!TextUtils.isEmpty(subscribeDataBean.getTitle())) {
                                            dbOrderProgram.programName = subscribeDataBean.getTitle();
                                        }
                                        if (!TextUtils.isEmpty(subscribeDataBean.getCmark())) {
                                            dbOrderProgram.cmark = subscribeDataBean.getCmark();
                                        }
                                        if (!TextUtils.isEmpty(subscribeDataBean.getLayout())) {
                                            dbOrderProgram.layoutCode = subscribeDataBean.getLayout();
                                        }
                                        dbOrderProgram.status = subscribeDataBean.getStatus();
                                        RecordStore.getInstance().saveOrderProgram(dbOrderProgram);
                                    }
                                }
                            }
                        }
                    } else {
                        Log.d(SubscribeService.class.getSimpleName(), "error   " + modelData.getMessage());
                    }
                    // Reached on both the 200 path and the error-code path, so polling continues
                    // either way.
                    restartRunnable();
                }
            });
        } else {
            restartRunnable();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps repeated starts from stacking several pending runs; each start
        // triggers an immediate poll instead of waiting an hour.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 0);
        return super.onStartCommand(intent, flags, startId);
    }

    private void restartRunnable() {
        handler.removeCallbacks(runnable);
        if (destroyed) {
            return;
        }
        handler.postDelayed(runnable, TIME_PERIOD);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Drops any queued run. A request already in flight still calls back, and the destroyed
        // flag keeps that callback from rescheduling.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

}
