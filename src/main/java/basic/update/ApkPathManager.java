/*
 * Keeps one instance for the process, read through getters. Every field is null until something
 * writes it, and readers must allow for that.
 */
package basic.update;

/**
 * The older update library's record of the update found and saved: the server's message, its type ("2":
 * forced) and where the APK was saved. The update dialogs read it; the current update library
 * (com.nornezo.update) hands the prompt its notes itself, so nothing fills it and the dialogs show theirs.
 */
public class ApkPathManager {

    private static ApkPathManager sInstance;

    private String serverMsg;
    private String updateType;
    private String savePath;
    private String saveName;

    /**
     * The instance is created on the first call, and synchronized makes concurrent first calls
     * share one instance.
     */
    public static synchronized ApkPathManager getsInstance() {
        if (sInstance == null) {
            sInstance = new ApkPathManager();
        }
        return sInstance;
    }

    public String getServerMsg() {
        return serverMsg;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getSaveName() {
        return saveName;
    }
}
