/*
 * Hands the app's start-up to a delegate that Tinker loads by class name, and keeps the static
 * flags and the activity list that screens share. getContext and getInstance forward to TvAppLike,
 * so they work only after Tinker has created it.
 */
package basic.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.util.LinkedList;
import java.util.List;

/**
 * The older app's Application: a Tinker application whose work basic.app.TvAppLike does; the app's
 * state that the screens share.
 */
public class TvApp extends TinkerApplication {

    /** The app's open activities, oldest first (ActivityBase adds and removes itself). */
    public static List<Activity> activityList = new LinkedList<>();

    /** Whether 4K assets may be played (hard decoding); nothing sets it, so they are refused. */
    public static boolean isHardDecode4K = false;

    /**
     * Whether a player is playing; only setPlayer writes it.
     */
    private static boolean player = false;
    private static boolean photo = false;
    private static boolean daemonStatus = false;

    public TvApp() {
        // The delegate is named by a string, so renaming or moving TvAppLike breaks start-up with
        // no compile error; TINKER_ENABLE_ALL turns on every kind of patch.
        super(ShareConstants.TINKER_ENABLE_ALL, "basic.app.TvAppLike");
    }

    public static Context getContext() {
        return TvAppLike.getContext();
    }

    public static Application getInstance() {
        return TvAppLike.getInstance();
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
