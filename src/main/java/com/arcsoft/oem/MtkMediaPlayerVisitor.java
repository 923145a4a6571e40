/*
 * Overrides only the factory method, so MediaPlayerVisitor's logic runs unchanged over an
 * AndMtkMediaPlayer.
 */
package com.arcsoft.oem;

/**
 * MediaPlayerVisitor over AndMtkMediaPlayer (the MTK device player) instead of AndMediaPlayerEx: every call and
 * its fallback without a player are MediaPlayerVisitor's.
 */
public class MtkMediaPlayerVisitor extends MediaPlayerVisitor {

    @Override
    protected ArcPlayerInterface createPlayer() {
        return new AndMtkMediaPlayer();
    }
}
