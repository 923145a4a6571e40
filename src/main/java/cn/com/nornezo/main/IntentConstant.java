/*
 * Each constant carries the extra's key text, and callers must use value() rather than name(),
 * since the two differ: DATAURI's key is "dataUri".
 */
package cn.com.nornezo.main;

/**
 * The names of the extras that the older app's screens hand each other.
 */
public enum IntentConstant {
    DATAURI("dataUri"),
    LAYOUT_CODE("layoutCode"),
    BACK_MAIN("backMain"),
    PLAY_INDEX("playIndex"),
    PLAY_TYPE("playType"),
    PROGRAM_INFO("programInfo"),
    LAST_SERIES("lastSeries"),
    LAST_PLAY_TIME("lastPlayTime"),
    DIALOG_TYPE("dialogType"),
    DEVICE_TYPE("deviceType"),
    CHANNEL_TAB_ITEM("channelTabItem"),
    SOCKET_TOKEN("socketToken"),
    ITEM_ID("itemId"),
    Full_Play("fullPlay");

    private final String value;

    IntentConstant(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
