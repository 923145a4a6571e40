package basic.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * The older app's Application. With Tinker it is a TinkerApplication whose work {@code basic.app.TvAppLike} does
 * (super(ShareConstants.TINKER_ENABLE_ALL, "basic.app.TvAppLike")); until TvAppLike is in the build it is a plain
 * Application that keeps the app's context.
 */
public class TvApp extends Application {

    /** The app's open activities, oldest first (ActivityBase adds and removes itself). */
    public static List<Activity> activityList = new LinkedList<>();

    /** Whether 4K assets may be played (hard decoding); nothing sets it, so they are refused. */
    public static boolean isHardDecode4K = false;

    private static TvApp instance;

    private static boolean player = false;
    private static boolean photo = false;
    private static boolean daemonStatus = false;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Application getInstance() {
        return instance;
    }

    public static void setPlayer(boolean isPlaying) {
        player = isPlaying;
    }

    public static boolean getPlayer() {
        return player;
    }

    public static boolean getPhoto() {
        return photo;
    }

    public static void setDaemonStatus(boolean status) {
        daemonStatus = status;
    }
}
