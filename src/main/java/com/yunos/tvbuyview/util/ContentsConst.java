/*
 * Shared string constants: the two source names an items request can carry, and the two codes the
 * gateway uses when the user has no address.
 */
package com.yunos.tvbuyview.util;

/** Fixed values of the overlay: the source of an items request, and the gateway's codes for "no address". */
public class ContentsConst {
    /** The items of a video's timeline point (the dot item service's source). */
    public static final String REQUEST_TYPE_TIMELINE = "timeline";
    /** The items of a list the host gives (custom lists, searches). */
    public static final String REQUEST_TYPE_SEARCH = "search";

    /**
     * Both codes mean that there is no address, so either one may arrive.
     */
    public static final String ADDRESS_EMPTY = "ADDRESS_EMPTY";
    public static final String NO_ADDRESS = "NO_ADDRESS";
}
