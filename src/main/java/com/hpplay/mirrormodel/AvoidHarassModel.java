/*
 * Picks, for each mirroring connection, which prompt to show and which code to return, based on a
 * user type looked up from MirrorUserUtils. connect calls newDevice first, which stores that type
 * in userType for the rest of connect to use. New devices and type 1 get the new-user prompt and
 * 499. Other types except 2 get -1. Type 2 gets 453, with its prompt limited to three showings per
 * hour through a "time*count" value kept in the default shared preferences. preDeviceIp and
 * preBlackTime carry state between calls.
 */
package com.hpplay.mirrormodel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hpplay.common.utils.LeLog;
import com.hpplay.media.lebosample.MirrorCourseActivity;

import java.text.SimpleDateFormat;

public class AvoidHarassModel extends BaseMirrorModel {
    private int userType = 1;
    private String preDeviceIp = "";
    private long preBlackTime = -1;
    private SharedPreferences preferences;

    public AvoidHarassModel(Context context) {
        super(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(mConetxt);
    }

    @Override
    public boolean newDevice(String name, String deviceIp) {
        // A lookup result of -1 marks the device as new; the looked-up type is kept for connect
        // even when it is not -1.
        userType = MirrorUserUtils.getInstance().getUserType(name, deviceIp);
        if (userType == -1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int connect(String name, String deviceIp, String uid) {
        int msg = -1;
        // newDevice is the left operand, so it always runs and refreshes userType before the right
        // side reads it.
        if (newDevice(name, deviceIp) || userType == 1) {
            int type = MirrorModel.getInstance(mConetxt).getViewType();
            // View types -1, 2 and 3 open MirrorCourseActivity as a new task; any other view type
            // gets a broadcast whose action is the package name plus a suffix.
            if (type != -1 && type != 2 && type != 3) {
                Intent intent = new Intent(mConetxt.getPackageName() + "shownewuser");
                mConetxt.sendBroadcast(intent);
                LeLog.i(TAG, "connect 499 View " + type);
            } else {
                Intent intent = new Intent(mConetxt, MirrorCourseActivity.class);
                intent.putExtra("type", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mConetxt.startActivity(intent);
                LeLog.i(TAG, "connect 499 AC " + type);
            }
            msg = 499;
            LeLog.i(TAG, "connect 499");
            preDeviceIp = deviceIp;

        } else if (userType != 2) {
            msg = -1;
            LeLog.i(TAG, "connect msg none");
            preDeviceIp = deviceIp;

        } else {
            int type = MirrorModel.getInstance(mConetxt).getViewType();
            // A second attempt from the same address within 2000 ms of a shown prompt, while view
            // type is 3, returns 453 at once without touching the stored counter or preDeviceIp.
            if (type == 3 && TextUtils.equals(preDeviceIp, deviceIp) && preBlackTime > 0 && System.currentTimeMillis() - preBlackTime < 2000) {
                msg = 453;
            } else {
                // Stored as "<lastBlackTime>*<count>"
                String blackTime = preferences.getString("lastblackdes", "");
                int count = 0;
                long lastBlackTime = 0;
                if (!TextUtils.isEmpty(blackTime)) {
                    if (blackTime.contains("*")) {
                        String[] strings = blackTime.split("\\*");
                        if (strings.length > 1) {
                            try {
                                String time = strings[0];
                                lastBlackTime = Long.valueOf(time);
                                String bcount = strings[1];
                                count = Integer.valueOf(bcount);
                            } catch (Exception e) {
                                LeLog.w(TAG, e);
                            }
                        }
                    }
                }
                boolean bshow = false;
                // An empty, unparsable or older-than-an-hour record leaves lastBlackTime at 0 or
                // far in the past, which starts a new window with count 1. For example, a stored
                // value of T*2 read 30 minutes after T goes to the else branch and becomes T*3. A
                // later call within the hour finds count 3 and shows nothing but still returns
                // 453.
                if (System.currentTimeMillis() - lastBlackTime > 60 * 60 * 1000) {
                    bshow = true;
                    count = 1;
                    lastBlackTime = System.currentTimeMillis();
                    preferences.edit().putString("lastblackdes", lastBlackTime + "*" + count).commit();
                } else {
                    // If only the count failed to parse, count stays 0 while the parsed time is
                    // kept, so the window continues with up to three more showings.
                    if (count < 3) {
                        bshow = true;
                        count++;
                        preferences.edit().putString("lastblackdes", lastBlackTime + "*" + count).commit();
                    }
                }
                // Formats lastBlackTime and parses it back only to log the time; the result does
                // not affect the returned code.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = simpleDateFormat.format(lastBlackTime);
                try {
                    simpleDateFormat.parse(time);
                    LeLog.i(TAG, "blackCount " + count + "   lastBlackTime " + time);
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                    LeLog.i(TAG, "berror " + e);
                }
                if (bshow) {
                    // The same view-type split as in the new-user branch, but the activity
                    // receives type 3 and the broadcast uses a different suffix.
                    if (type == -1 || type == 2 || type == 3) {
                        Intent intent = new Intent(mConetxt, MirrorCourseActivity.class);
                        intent.putExtra("type", 3);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mConetxt.startActivity(intent);
                        LeLog.i(TAG, "connect 453 AC " + type);
                    } else {
                        Intent intent = new Intent(mConetxt.getPackageName() + "showblackuser");
                        mConetxt.sendBroadcast(intent);
                        LeLog.i(TAG, "connect 453 View " + type);
                    }
                    // Set only when a prompt is actually shown; the 2000 ms repeat check above
                    // measures from this time.
                    preBlackTime = System.currentTimeMillis();
                }
                msg = 453;
                LeLog.i(TAG, "connect 453");
                preDeviceIp = deviceIp;
            }
        }
        return msg;
    }
}
