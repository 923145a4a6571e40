/*
 * Holds one process-wide channel in static state. The last setter call wins, and getTvOptions
 * sends the channel's enum name in lowercase.
 */
package com.zalriria.common.util;

/**
 * Where the goods being bought were shown (the overlay's video goods, a host's custom list, an image search
 * or a venue): set as each list is shown, and sent with the build-order request ("tvOptions").
 */
public class TvTaoSDkOptions {

    public enum TvOptionsChannel {
        TAOBAO, CONSTUM, SERACH, VENUE
    }

    /**
     * TAOBAO until a list sets another channel.
     */
    private static TvOptionsChannel channel = TvOptionsChannel.TAOBAO;

    public static void setTvOptionChannel(TvOptionsChannel tvOptionsChannel) {
        channel = tvOptionsChannel;
    }

    public static String getTvOptions() {
        // VENUE gives "venue". CONSTUM and SERACH go out as "constum" and "serach", spelled
        // exactly like the enum constants.
        return channel.name().toLowerCase();
    }

    public static boolean isVenue() {
        return channel == TvOptionsChannel.VENUE;
    }
}
