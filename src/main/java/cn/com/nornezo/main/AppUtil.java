/*
 * Holds static state that the older app's screens share for play statistics and mid-roll ads, a
 * listener list for network changes, and small helpers that ask the system about network, memory,
 * process and screen. notifyNetState reads the state once through getNetConnStatus and passes that
 * one value to every registered listener. The fields are plain statics, so every caller in the
 * process sees and changes the same values.
 */
package cn.com.nornezo.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.View;

import com.nornezo.cs.model.BkbmTimeModel;
import com.nornezo.statistics.PlayInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The older app's shared state and small device helpers.
 */
public class AppUtil {

    /** Network states handed to {@link OnNetStateListener}: wired, none, Wi-Fi, a network that is not connected. */
    public static final int NET_ETHERNET = 0;
    public static final int NET_NONE = 1;
    public static final int NET_WIFI = 2;
    public static final int NET_DISCONNECTED = 3;

    /** Where the current play was entered from (page_row_column), for the play statistics. */
    public static String playEnter = "";
    /** The page ActivityMain shows. */
    public static int MAIN_PAGERVIEW_POSITION = 0;
    /** The play under way, for the play statistics. */
    public static PlayInfo playInfo = new PlayInfo();
    /** The mid-roll ("bkbm") ad points of the current play. */
    public static List<BkbmTimeModel> bkbmTime = new ArrayList<BkbmTimeModel>();
    public static boolean bkbmSwitch = false;

    public interface OnNetStateListener {
        void onStateChanged(int state);
    }

    /**
     * A synchronized list, so adds and removes from different threads don't corrupt it;
     * addOnNetStateListener refuses null and duplicates, so each listener is told once per change.
     */
    private static final List<OnNetStateListener> netStateListeners = Collections.synchronizedList(new ArrayList<OnNetStateListener>());

    public static void addOnNetStateListener(OnNetStateListener listener) {
        if (listener != null && !netStateListeners.contains(listener)) {
            netStateListeners.add(listener);
        }
    }

    public static void removeOnNetStateListener(OnNetStateListener listener) {
        netStateListeners.remove(listener);
    }

    /** Tells every listener the network state (the app calls it when connectivity changes). */
    public static void notifyNetState(Context context) {
        int state = getNetConnStatus(context);
        // Iterates over a copy, so a listener can remove itself or another listener during the
        // call without a ConcurrentModificationException.
        for (OnNetStateListener listener : new ArrayList<OnNetStateListener>(netStateListeners)) {
            listener.onStateChanged(state);
        }
    }

    public static int getNetConnStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no connectivity service and having no active network both read as NET_NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null) {
            return NET_NONE;
        }
        if (!info.isConnected()) {
            return NET_DISCONNECTED;
        }
        // Any connected network that is not Wi-Fi, mobile included, reports NET_ETHERNET.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_ETHERNET;
    }

    /** The name of the process with this id, or null. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /** The device's memory in MB. */
    public static long getTotalMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // totalMem is in bytes, and integer division drops the remainder, so 2147483648 bytes
        // gives 2048.
        return info.totalMem / (1024 * 1024);
    }

    /** The device's first IPv4 address that is not loopback, or "". */
    public static String getIpAddress(Context context) {
        try {
            // The first IPv4 address found wins, in the order the system lists interfaces. The
            // NullPointerException catch covers getNetworkInterfaces returning null when no
            // interfaces are found.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 1.5 gives 15.5, cast to 15, and 11 dp gives 17.0, cast to 17.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int createId() {
        // generateViewId gives an id that is unique among generated ids in this process and never
        // clashes with the R.id values made at build time.
        return View.generateViewId();
    }

    /** One of the app's words of comfort, shown in error dialogs. */
    public static String getChickenSoup(Context context) {
        String[] soups = context.getResources().getStringArray(R.array.chicken_soup);
        // A new Random is made on each call; the array must not be empty, because nextInt(0)
        // throws.
        return soups[new Random().nextInt(soups.length)];
    }

    /** Starts the app anew from its launcher in a new task, and ends this process. */
    public static void restartAPP(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK drops the old task's activities, so the launcher
            // screen starts fresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        // The process is killed in either case, even when no launch intent was found.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
