/*
 * Lazily creates one process-wide holder for the channel id and its settings interface.
 * Construction reads the "channelid" meta-data, strips "cid_" and, when the result is non-empty,
 * asks SimpleBuilderTypeFactory for the matching IBuilderTypeInterface.
 */
package basic.BuilderTypeManager;

import android.text.TextUtils;

import basic.BuilderTypeManager.model.BuildTypeUtil;
import basic.BuilderTypeManager.model.IBuilderTypeInterface;
import basic.BuilderTypeManager.model.SimpleBuilderTypeFactory;
import basic.app.TvApp;

public class BuilderTypeManager {

    private static BuilderTypeManager instance;

    private SimpleBuilderTypeFactory sessionFactory = null;

    private IBuilderTypeInterface builderTypeInterface = null;

    private String channelId = null;

    private BuilderTypeManager() {
        channelId = BuildTypeUtil.readMetaDataFromApplication("channelid", TvApp.getContext());
        if (channelId.contains("cid_")) {
            // Removes every occurrence of "cid_"; for example, "cid_1024" becomes "1024".
            channelId = channelId.replace("cid_", "");
        }

        // For an empty id, both the factory and the interface stay null, so
        // getiBuilderTypeInterface returns null.
        if (!TextUtils.isEmpty(channelId)) {
            sessionFactory = new SimpleBuilderTypeFactory();
            builderTypeInterface = sessionFactory.createBuilderType(channelId);
        }
    }

    public static BuilderTypeManager getInstance() {
        // Checked once outside and once inside the lock, so the lock is taken only while no
        // instance exists and the constructor runs once.
        if (instance == null) {
            synchronized (BuilderTypeManager.class) {
                if (instance == null) {
                    instance = new BuilderTypeManager();
                }
            }
        }
        return instance;
    }

    public IBuilderTypeInterface getiBuilderTypeInterface() {
        return builderTypeInterface;
    }

    public String getChannelId() {
        return channelId;
    }
}
