/*
 * Builds statistics report URLs from channel, device and user identifiers plus an action and a
 * note, and sends each one as an HTTP GET on a background thread. init sets the identifiers and
 * saves them to the default shared preferences. sendSta falls back to those saved values when the
 * in-memory ones are empty, so init should run before sendSta. One shared instance from
 * getInstance keeps the identifiers between calls.
 */
package com.hpplay.happyplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.hpplay.common.utils.LeLog;
import com.hpplay.util.SDKUrl;
import com.hpplay.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**统计类
 *
 */
@SuppressWarnings("unused")
public class MyStatisticalData {


    private static final String TAG = "MyStatisticalData";
    private  SharedPreferences prefMgr;
    private Context mContext;
    private  Handler handlerthread = new Handler();

    private static MyStatisticalData sInstance = null;
    private static final Lock mLock = new ReentrantLock();

    private String mChannel = "";
    private String mDevice_id = "";
    private String mUser_id = "";
    private String mNote = "";
    private String mAction = "";
    private boolean isRun = true;
    private String urlStr = "";
    private String mMacAddr = "";


    public MyStatisticalData() {
        super();
        isRun = true;
    }
    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static MyStatisticalData getInstance(){
        if (sInstance == null){
            mLock.lock();
            sInstance = new MyStatisticalData();
            mLock.unlock();
        }
        return sInstance;
    }

    public void init(Context context, String channel, String deviceid, String userid) {
        mChannel = channel;
        mContext = context;
        prefMgr = PreferenceManager.getDefaultSharedPreferences(mContext);
        // A null deviceid falls back to Util.getMac(), so a device id is stored even when the
        // caller has none.
        if (deviceid == null) {
            mDevice_id = Util.getMac();
        } else {
            mDevice_id = deviceid;
        }
        mUser_id = userid;

        {
            // The three values are written with commit, which writes synchronously, so that
            // sendSta can restore the channel and device id whenever the in-memory fields are
            // empty, for example after SetChannel("").
            SharedPreferences.Editor editor = prefMgr.edit();
            editor.putString("mcurrentChannel", mChannel);
            editor.putString("mcurrentDevice_id", mDevice_id);
            editor.putString("mcurrentUser_id", userid);
            editor.commit();
        }
    }

    public void SetChannel(String channel) {
        mChannel = channel;
    }

    public void SetDevice(String deviceid) {
        mDevice_id = deviceid;
    }

    public void SetUser(String userid) {
        mUser_id = userid;
    }

    public void sendSta(String action, String note) {
        mAction = action;
        try {
            // The note is appended to the query string as it is, so it is URL-encoded first; "a
            // b&c" becomes "a+b%26c". A null note throws NullPointerException, which is caught
            // below, and mNote then keeps its previous value.
            mNote = URLEncoder.encode(note, "UTF-8");
            // An empty device id or channel is refilled from the values init saved. If init never
            // ran, prefMgr is null, the catch below logs the error, and the URL is built with the
            // empty values.
            if (mDevice_id.equals(""))
                mDevice_id = prefMgr.getString("mcurrentDevice_id", Util.getMac());
            if (mChannel.equals(""))
                mChannel = prefMgr.getString("mcurrentChannel", "LEBO_SDK_3.0.0.0");
        } catch (NullPointerException e) {
            LeLog.w(TAG, e);
        } catch (UnsupportedEncodingException e) {
            LeLog.w(TAG, e);
        }
        urlStr = SDKUrl.at("http://api2.stats.example/?a=lebo_tongji&device_id=") + mDevice_id + "&user_id=" + mUser_id + "&action_id="
                + mAction + "&channel=" + mChannel + "&note=" + mNote;
        LeLog.d(TAG, "url=" + urlStr);

        // A new thread is used because Get_result blocks for up to three attempts with 2-second
        // waits between them; the thread reads the urlStr field at the moment it runs.
        new Thread(new Runnable(){

            @Override
            public void run() {
                Get_result(urlStr);
            }

        }).start();
        LeLog.d(TAG, "sendSta  end!");
    }
    public void Stop() {
        isRun = false;
    }

    /**
     * Tries the GET at most three times, and a 200 or 206 response ends the loop and returns true.
     * Any other code, or an exception, waits 2 seconds before the next try. For example, three 500
     * responses return false after about 6 seconds of sleeping plus request time. This method
     * blocks and belongs off the main thread.
     */
    public boolean Get_result(String url)
    {
        boolean getOkSet = false;
        int temp = 0;
        while (temp < 3) {
            try {
                URL url0 = new URL(url);
                HttpURLConnection httpConn = (HttpURLConnection) url0.openConnection();
                httpConn.setUseCaches(false);
                httpConn.setConnectTimeout(5 * 1000);
                httpConn.setRequestMethod("GET");
                if (httpConn.getResponseCode() == 200 || httpConn.getResponseCode() == 206) {
                    getOkSet = true;
                    httpConn.disconnect();
                    break;
                } else {
                    Thread.sleep(2000);
                }
            } catch(Exception e)
            {
                LeLog.w(TAG, e);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    LeLog.w(TAG, e1);
                }
            }
            temp++;
        }
        return getOkSet;
    }

    /**
     * Sends the current urlStr, then removes any further posts of itself still queued on
     * handlerthread.
     */
    Runnable mRunnable = new Runnable() {
        public void run() {
                Get_result(urlStr);
                handlerthread.removeCallbacks(mRunnable);
            return;
        }
    };

}
