/*
 * Holds one app's display fields in a nested Item created with the object, so item is non-null
 * unless reassigned; every field of Item starts as null.
 */
package app.network;

/**
 * A cloud play app in a group.
 */
public final class ChannelItem {
    public Item item = new Item();

    /** What the details screen shows of the app. */
    public static final class Item {
        public String appId;
        public String name;
        public String version;
        public String vendor;
        public String description;
        public String iconUrl;
        public String descImageUrl;
    }
}
