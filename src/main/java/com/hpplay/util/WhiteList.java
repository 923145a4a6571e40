/*
 * Decides whether a media URL may be played by checking its host against a comma-separated list
 * kept in whitename.txt in the app's private "download" directory. The constructor stores the
 * context in a static field that Init and DownLoadFile dereference, so an instance must be built
 * with a non-null context before either runs. Init loads the saved file. DownLoadFile loads and
 * deletes that file, then starts a DownloadTask for the URL in the "whitelist_url" preference, and
 * the task's callback reloads the list. The static checks reread their switches from the default
 * SharedPreferences when a context is set, and otherwise reuse the last cached value.
 */
package com.hpplay.util;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.playbackService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

public class WhiteList {
    private static final String TAG = "WhiteList";
    /**
     * Cached switch values, refreshed on each check; they are used as is when no context has been
     * set.
     */
    private static boolean isWhiteListSwitch = false;
    private static boolean isWhiteListSwitchMirror = true;
    private static Context mContext = null;
    /**
     * Shared by all instances and replaced whole on each load; after a load it is the fixed-size
     * list that Arrays.asList returns.
     */
    private static List<String> whiteList = new ArrayList<>();
    /**
     * Download thread, started at most once per instance.
     */
    private Thread DownWhiteList = null;
    private String whiteListUrl = "";

    /**
     * A null context leaves any earlier static context in place.
     */
    public WhiteList(Context contextApp) {
        if (contextApp != null) {
            mContext = contextApp;
        }
    }

    /**
     * Reads the whole file in one read sized by available() and splits on commas without trimming.
     * "a.com,b.org" gives two entries, while a space after a comma becomes part of the next entry.
     */
    public void Init() {
        File fileDir = mContext.getDir("download", Context.MODE_PRIVATE);
        LeLog.w(TAG, fileDir.getPath() + "   " + fileDir.getAbsolutePath());
        File files = new File(fileDir.getAbsolutePath() + File.separator + "whitename.txt");
        if (files.exists()) {
            try {
                FileInputStream fin = new FileInputStream(files);
                byte[] buffer = new byte[fin.available()];
                fin.read(buffer);
                String res = EncodingUtils.getString(buffer, "UTF-8");
                Log.e(TAG, "res11 = " + res);
                whiteList = Arrays.asList(res.split("\\,"));
                fin.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns the "whitelist_mirror_switch" preference, defaulting to true; without a context it
     * returns the cached value.
     */
    public static boolean isWhiteListMirror() {
        boolean z = true;
        if (mContext != null) {
            isWhiteListSwitchMirror = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("whitelist_mirror_switch", true);
        }
        Log.e(TAG, "isWhiteListSwitchMirror = " + isWhiteListSwitchMirror);
        if (!isWhiteListSwitchMirror) {
            z = false;
        }
        return z;
    }

    public static boolean isWhiteList(String str) {
        if (mContext != null) {
            isWhiteListSwitch = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("whitelist_switch", false);
        }
        Log.e(TAG, "isWhiteListSwitch = " + isWhiteListSwitch);
        if (!isWhiteListSwitch) {
            return true;
        }
        String ipPattern = "http://([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        String portPattern = ":([0-9]|[1-9]\\d{1,3}|[1-5]\\d{4}|6[0-4]\\d{3}|65[0-4]\\d{2}|655[0-2]\\d|6553[0-5])";
        String macPattern1 = "/\\d+/";
        String macPattern2 = "[0-9a-z]{8}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{12}";
        String macPattern3 = "\\.[0-9a-z]+";
        Pattern pattern = Pattern.compile(ipPattern + portPattern + macPattern1 + macPattern2 + macPattern3);
        if (pattern.matcher(str).matches()) {
            Log.e(TAG, "airpay local...");
            return true;
        }
        String host = Uri.parse(str).getHost();
        if ("127.0.0.1".equals(host)) {
            Log.e(TAG, "change local...");
            return true;
        }
        // An empty mLocalIp never counts as local: every string contains the empty string, and the
        // second test sends the URL to the list check.
        if (!str.contains(playbackService.getInstance().mLocalIp) || playbackService.getInstance().mLocalIp.equals("")) {
            boolean flag1 = false;
            if (whiteList != null) {
                String[] arry = whiteList.toArray(new String[whiteList.size()]);
                if (arry != null && arry.length > 0) {
                    for (String s : arry) {
                        Log.e(TAG, "str=" + s);
                        // Substring test: an entry example.com admits host cdn.example.com, and a
                        // null host never matches.
                        if (host != null && host.contains(s)) {
                            flag1 = true;
                            break;
                        }
                    }
                }
            }
            return flag1;
        }
        Log.e(TAG, "lelink and dlna local...");
        return true;
    }

    /**
     * Loads the current file into the list, then deletes it so the new download starts with no
     * file present, and fetches from the saved URL. Nothing is downloaded when the URL preference
     * is empty.
     */
    public void DownLoadFile() {
        File fileDir = mContext.getDir("download", Context.MODE_PRIVATE);
        LeLog.w(TAG, fileDir.getPath() + "   " + fileDir.getAbsolutePath());
        File files = new File(fileDir.getAbsolutePath() + File.separator + "whitename.txt");
        if (files.exists()) {
            try {
                FileInputStream fin = new FileInputStream(files);
                byte[] buffer = new byte[fin.available()];
                fin.read(buffer);
                String res = EncodingUtils.getString(buffer, "UTF-8");
                Log.e(TAG, "res1 = " + res);
                whiteList = Arrays.asList(res.split("\\,"));
                fin.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            files.delete();
        }
        this.whiteListUrl = PreferenceManager.getDefaultSharedPreferences(mContext).getString("whitelist_url", "");
        if (this.whiteListUrl != null && !this.whiteListUrl.equals("")) {
            DownloadTask taska = new DownloadTask(this.whiteListUrl, fileDir.getAbsolutePath() + File.separator + "whitename.txt");
            if (this.DownWhiteList == null) {
                this.DownWhiteList = new Thread(taska);
                this.DownWhiteList.start();
            }
            // Tag 1 rereads the downloaded file into the shared static list; tag 2 deletes the
            // file.
            taska.setDownloadListener(new DownloadTask.DownloadListener() {
                @Override
                public void onDownLoad(int progress, long completeSize, long totalSize, int tag) {
                    if (tag == 1) {
                        File fileDir = WhiteList.mContext.getDir("download", Context.MODE_PRIVATE);
                        File file = new File(fileDir.getAbsolutePath() + File.separator + "whitename.txt");
                        if (file.exists()) {
                            try {
                                FileInputStream fin = new FileInputStream(file);
                                byte[] buffer = new byte[fin.available()];
                                fin.read(buffer);
                                String res = EncodingUtils.getString(buffer, "UTF-8");
                                Log.e(WhiteList.TAG, "res = " + res);
                                String[] arry = res.split("\\,");
                                WhiteList.whiteList = Arrays.asList(arry);
                                fin.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                    } else if (tag == 2) {
                        File fileDir = WhiteList.mContext.getDir("download", Context.MODE_PRIVATE);
                        File file = new File(fileDir.getAbsolutePath() + File.separator + "whitename.txt");
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            });
        }
    }
}
