/*
 * One group's channel items, kept as a public list that starts empty.
 */
package app.network;

import java.util.ArrayList;

/**
 * One group of cloud play apps.
 */
public final class ChannelGroup {
    public ArrayList<ChannelItem> items = new ArrayList<>();
}
