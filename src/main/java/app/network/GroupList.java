/*
 * The channel groups as a public list that starts empty and is edited in place.
 */
package app.network;

import java.util.ArrayList;

/**
 * The groups of cloud play apps.
 */
public final class GroupList {
    public ArrayList<ChannelGroup> channelGroups = new ArrayList<>();
}
