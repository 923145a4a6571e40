/*
 * Set up once with init and then asked through checkWhetherNeedUpdate. The check sends the
 * platform and this app's version name to the update library's queue, with a querier pointed at
 * the update server, and the library answers the given listener.
 */
package basic.update.present;

import android.content.Context;
import android.content.pm.PackageManager;

import basic.BuilderTypeManager.model.AbsBuilderType;

import com.nornezo.update.UpdateManager;
import com.nornezo.update.action.ActionConfig;
import com.nornezo.update.action.CheckUpdateAction;
import app.update.model.UpdateInfo;
import com.nornezo.update.callback.UpdateListener;

/**
 * The older app's update check (TvAppLike sets it up with the build type's update platform; the about
 * page asks it): a check of this version at the build type's update server (setting UPDATE_URL) through the
 * update library, answered to the caller's listener.
 */
public class UpdatePresent {

    private static UpdatePresent instance;

    private Context context;
    private String platform;
    private String channel;

    public static synchronized UpdatePresent getInstance() {
        if (instance == null) {
            instance = new UpdatePresent();
        }
        return instance;
    }

    public void init(Context context, String platform, String channel) {
        // Only the application context is kept, so a screen passed in is not held past its life.
        this.context = context.getApplicationContext();
        this.platform = platform;
        this.channel = channel;
        UpdateManager.getInstance().setContext(this.context);
    }

    public void checkWhetherNeedUpdate(UpdateListener listener) {
        // Before init, nothing is sent and the listener is never called.
        if (context == null) {
            return;
        }
        UpdateInfo.Builder request;
        try {
            request = new UpdateInfo.Builder(context).setPlatform(platform)
                    .setClientVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If this package's own info cannot be read, the check also ends silently without
            // calling the listener.
            return;
        }
        // UPDATE_URL is read on every check, not cached.
        UpdateManager.getInstance().enqueueUpdate(request,
                new ActionConfig.Builder(context).setQuerier(new CheckUpdateAction(AbsBuilderType.setting("UPDATE_URL"))), listener);
    }
}
