/*
 * Full-screen black activity that shows one image sent in an intent or broadcast, and closes
 * itself when told to stop or when loading fails. The launching intent and later
 * "displayimage"/"stopimage" broadcasts all go through processExtraData. It decodes the image on a
 * worker thread into mBitmap, then signals mHandler on the main thread to show it. Broadcasts are
 * received only between onResume and onPause, and pausing finishes the activity. playbackService's
 * isphotoopen flag is true only during that span, and each closing path broadcasts the close-photo
 * action.
 */
package com.hpplay.media.lebosample;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.playbackService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Photo1 extends Activity {
    static final String TAG = "PhotoPlayer";
    /**
     * Message code that closes the viewer; code 1 signals that a decode has finished.
     */
    private static final int STOPHANDLE = 2;
    private ImageView flipper;
    private String fromsource = "AIRPLAY"; // 区分DLNA和AIRPLAY
    /**
     * Written by a worker thread and read on the main thread by mHandler; null means there is
     * nothing to show.
     */
    private Bitmap mBitmap = null;
    private String imagefile = "";
    private AlphaAnimation alphaAnimation = null;
    /**
     * Session id from the SESSIONID extra, sent back in the stop broadcast from onBackPressed.
     */
    private String mAppleSessionId = "";
    private IntentFilter mFilter = null;
    private TextView mClientName;
    private FrameLayout container;

    /**
     * Called from onResume; the same receiver instance is unregistered in onPause through
     * unRegisterReceivers.
     */
    private void registerReceivers() {
        mFilter = new IntentFilter();
        mFilter.addAction("displayimage");
        mFilter.addAction("stopimage");
        registerReceiver(sReceiver, mFilter);
    }

    private void unRegisterReceivers() {
        unregisterReceiver(sReceiver);
    }

    /**
     * Handles displayimage and stopimage broadcasts exactly like the launching intent.
     */
    public class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            processExtraData(intent);
        }
    }
    private PlaybackReceiver sReceiver = new PlaybackReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        container = new FrameLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams);
        container.setBackgroundColor(Color.BLACK);

        flipper = new ImageView(this);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        flipper.setLayoutParams(layoutParams1);
        flipper.setScaleType(ScaleType.FIT_CENTER);

        flipper.setBackgroundColor(Color.BLACK);
        container.addView(flipper);

        mClientName = new TextView(this);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
                | Gravity.RIGHT);
        mClientName.setLayoutParams(layoutParams2);
        mClientName.setTextColor(Color.WHITE);
        container.addView(mClientName);

        setContentView(container);

        // 500 ms fade-in from fully transparent to opaque.
        alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);

        // The launching intent is processed only after the views exist, because processExtraData
        // writes to mClientName and its decode result goes to flipper.
        processExtraData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }
    private void processExtraData(Intent ainte) {
        Bundle bundle = ainte.getExtras();
        String action = ainte.getAction();
        // An intent with no action has nothing to display, so the viewer closes at once.
        if (action == null) {
            flipper = null;
            sendClosePhotoActMsg();
            finish();
        } else {
            LeLog.i(TAG, action);
            // Extras overwrite the image path, session id and source label; without extras the
            // previous values stay, so a displayimage broadcast with no extras reloads the last
            // image.
            if (bundle != null) {
                imagefile = bundle.getString("IMAGE", "");
                mAppleSessionId = bundle.getString("SESSIONID", "");
                mClientName.setText(bundle.getString("SOURCE", ""));
            }
            if (action.equals("stopimage")) {
                stop();
            } else if (action.equals("displayimage")) {
                if (imagefile.equals("")) {
                    stop();
                } else {
                    if (imagefile.toLowerCase().startsWith("http://")) {
                        new Thread() {
                            @Override
                            public void run() {
                                if (mBitmap != null) {
                                    mBitmap = null;
                                }
                                mBitmap = getBitmapFromUrl(imagefile);
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }
                        }.start();
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                if (mBitmap != null) {
                                    mBitmap = null;
                                }

                                int w = 0;
                                int h = 0;
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                opts.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(imagefile, opts);
                                w = opts.outWidth;
                                h = opts.outHeight;
                                int n = 0;
                                // Halves the size until the height fits 1920 and the width fits
                                // 1080; e.g. 4000 wide by 3000 high: n=1 still leaves width 2000 >
                                // 1080, n=2 gives 1000 by 750, so inSampleSize is 4. An unreadable
                                // file reports -1 bounds, so n stays 0 and the decode returns
                                // null.
                                while (((h >> n) > 1920) || ((w >> n) > 1080)) {
                                    n++;
                                }
                                opts.inSampleSize = 1 << n;
                                opts.inJustDecodeBounds = false;
                                mBitmap = BitmapFactory.decodeFile(imagefile, opts);

                                // Code 1 tells mHandler the decode is done; a null mBitmap makes
                                // it close the viewer.
                                Message msg = new Message();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }
                        }.start();
                    }
                }
            } else {
                stop();
            }
        }
    }

    /**
     * Created with the activity on the main thread, so messages from the worker threads are
     * handled where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // flipper is null after stop or onBackPressed, so a decode that finishes late
                    // does not touch the view.
                    if (mBitmap != null && flipper != null) {
                        flipper.setImageBitmap(mBitmap);
                        System.gc();
                    } else {
                        stop();
                    }
                    break;

                case STOPHANDLE:
                    stop();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 根据图片的url路径获得Bitmap对象
     */
    private Bitmap getBitmapFromUrl(String url) {
        // Fetches the image twice: the first stream is read only for bounds and is consumed by
        // that, so a second connection decodes with the sample size, under the same 1920 by 1080
        // limit as local files. A malformed URL or I/O failure is logged and null is returned,
        // which mHandler turns into stop().
        Bitmap bitmap = null;
        try {
            URL mImageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mImageUrl.openConnection();
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            conn.connect();
            InputStream inputStream = conn.getInputStream();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, opts);
            inputStream.close();
            conn.disconnect();

            int n = 0;
            while ((opts.outHeight >> n) > 1920 || (opts.outWidth >> n) > 1080) {
                n++;
            }
            opts.inSampleSize = 1 << n;
            opts.inJustDecodeBounds = false;
            URL Url = new URL(url);
            HttpURLConnection conn1 = (HttpURLConnection) Url.openConnection();
            conn1.setReadTimeout(5000);
            conn1.setRequestMethod("GET");
            conn1.connect();
            InputStream inputStream1 = conn1.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream1, null, opts);
            inputStream1.close();
            conn1.disconnect();
        } catch (MalformedURLException e) {
            LeLog.w(TAG, e);
        } catch (IOException e) {
            LeLog.w(TAG, e);
        }
        return bitmap;
    }
    /**
     * Common close path: drops the image and view references so later worker results are ignored,
     * broadcasts the close action and finishes.
     */
    private void stop() {
        mBitmap = null;
        alphaAnimation = null;
        flipper = null;

        sendClosePhotoActMsg();
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The viewer does not outlive going to the background: the flag is cleared, broadcasts are
        // no longer received and the activity finishes.
        playbackService.getInstance().isphotoopen = false;

        unRegisterReceivers();
        sendClosePhotoActMsg();
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        playbackService.getInstance().isphotoopen = true;
        registerReceivers();
    }
    @Override
    protected void onDestroy() {
        LeLog.i(TAG, "onDestroy");
        // The close broadcast also goes out on destroy, so listeners can receive it more than once
        // for one viewer.
        sendClosePhotoActMsg();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent;
        // The action is chosen from fromsource, which starts as AIRPLAY; the extras report a user
        // stop together with the session id received earlier.
        if (fromsource.equals("AIRPLAY")) {
            intent = new Intent("com.hpplaysdk.photo.AIRPLAY_STOP_SLIDER_BY_USER");
        } else {
            intent = new Intent("com.hpplaysdk.photo.DLNA_STOP_SLIDER_BY_USER");
        }
        Bundle bundle = new Bundle();
        bundle.putString("STATUS", "stopped");
        bundle.putString("REASON", "ended");
        bundle.putString("SESSIONID", mAppleSessionId);
        intent.putExtras(bundle);
        sendBroadcast(intent);
        flipper = null;
        sendClosePhotoActMsg();
        finish();
    }


    /**
     * Broadcasts the close-photo action, then blocks the calling thread for 200 ms; every caller
     * here runs on the main thread, so each close path waits that long.
     */
    public void sendClosePhotoActMsg() {
        Intent intent = new Intent("com.hpplay.jartest.closephoto");
        sendBroadcast(intent);

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            LeLog.w(TAG, e);
        }
    }
}
