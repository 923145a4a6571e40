/*
 * Plain static fields that the carousel player, its controls and its program guide all read and
 * write directly, with no instance; the four positions start at 0.
 */
package com.nornezo.cs.widget.constant;

/**
 * The loop-play (carousel) player's shared place: the group (ctPosition) and channel (channelPosition) playing, the
 * places kept while the player is released (the SXK ones), and the cache keys of the classification lists of the
 * carousel tab (SXK) and the shop tab (SXG).
 */
public class WasuPlayerConstant {
    public static final String carouselClassificationSXK = "carouselClassificationSXK";
    public static final String carouselClassificationSXG = "carouselClassificationSXG";

    /**
     * Read by CarouselMediaController's up and down keys to find the next channel, and by
     * CarouselProgramGuides to focus the row that is playing.
     */
    public static int ctPosition = 0;
    public static int channelPosition = 0;
    public static int ctSXKPosition = 0;
    public static int channelSXKPosition = 0;
}
