// Stand-in for the trade SDK's entry (com.alibaba.baichuan.android.trade.AlibcTradeSDK, outside code): its
// gateway (AlibcMtop) needs no setting up here, so init succeeds, on the main thread as the SDK answers.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
            }
        });
    }
}
