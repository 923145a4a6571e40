/*
 * Publishes a sliding slice of the player's timeline as the media session queue and answers the
 * session's skip commands by seeking the player. updateQueue builds at most maxQueueSize items,
 * each with an id equal to its window index, roughly centred on the current window and clamped to
 * the timeline ends, and records the current index as the active item id. A timeline change always
 * rebuilds the queue. A window change rebuilds it only when no queue is published yet or the
 * timeline is longer than the slice; otherwise it just moves the active id. Subclasses supply each
 * item's description through getMediaDescription.
 */
package com.media.exoplayerV2.mediasession;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link MediaSessionConnector.QueueNavigator} that represents the queue as returned by
 * {@link Player#getCurrentTimeline()}, publishing a window of at most {@code maxQueueSize}
 * items around the current window.
 */
public abstract class TimelineQueueNavigator implements MediaSessionConnector.QueueNavigator {
    /**
     * Queue length used by the single-argument constructor.
     */
    public static final int DEFAULT_MAX_QUEUE_SIZE = 10;
    /**
     * onSkipToPrevious moves to the previous window only at or before this position; past it, the
     * current window restarts instead.
     */
    public static final long MAX_POSITION_FOR_SEEK_TO_PREVIOUS = 3000; // in milliseconds

    private final MediaSessionCompat mediaSession;
    protected final int maxQueueSize;
    /**
     * Active queue item id, equal to the current window index once a queue is published;
     * UNKNOWN_ID before that and after the timeline empties.
     */
    private long queueItemId;

    public TimelineQueueNavigator(MediaSessionCompat mediaSession) {
        this(mediaSession, DEFAULT_MAX_QUEUE_SIZE);
    }

    /**
     * maxQueueSize is not checked here; updateQueue uses the smaller of it and the window count.
     */
    public TimelineQueueNavigator(MediaSessionCompat mediaSession, int maxQueueSize) {
        this.mediaSession = mediaSession;
        this.maxQueueSize = maxQueueSize;
        this.queueItemId = MediaSessionCompat.QueueItem.UNKNOWN_ID;
    }

    @Override
    public long getSupportedQueueNavigatorActions(@Nullable Player player) {
        // With fewer than two windows there is nothing to navigate, so no queue actions are
        // offered.
        if (
            player == null
            || player.getCurrentTimeline().getWindowCount() < 2
        ) {
            return 0;
        }
        // With a repeat mode on, the player can wrap past either end, so both skip directions are
        // offered at every index.
        if(player.getRepeatMode() != Player.REPEAT_MODE_OFF) {
            return
                PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            ;
        }
        int windowIndex = player.getCurrentWindowIndex();
        long actions = PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM;
        // With 5 windows, index 0 adds only next, index 4 only previous, and index 2 both.
        actions |= windowIndex == 0 ? PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            : (windowIndex == player.getCurrentTimeline().getWindowCount() - 1
                ? PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                : PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                    | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
        return actions;
    }

    @Override
    public final void onTimelineChanged(Player player) {
        updateQueue(player);
    }

    @Override
    public final void onCurrentWindowIndexChanged(Player player) {
        // The slice must re-centre when the timeline is longer than it, so a rebuild is needed;
        // when the whole timeline is already published, only the active id has to move.
        if (queueItemId == MediaSessionCompat.QueueItem.UNKNOWN_ID || player.getCurrentTimeline().getWindowCount() > maxQueueSize) {
            updateQueue(player);
        } else if (!player.getCurrentTimeline().isEmpty()) {
            queueItemId = player.getCurrentWindowIndex();
        }
    }

    @Override
    public final long getActiveQueueItemId(@Nullable Player player) {
        return queueItemId;
    }

    @Override
    public void onSkipToPrevious(Player player) {
        Timeline timeline = player.getCurrentTimeline();
        if( timeline.isEmpty()) return;
        int previousWindowIndex = player.getPreviousWindowIndex();
        // Example: at 2000 ms with a previous window present, playback jumps to that window's
        // default position; at 5000 ms, or on the first window with repeat off, it restarts the
        // current window at 0.
        if (player.getCurrentPosition() <= MAX_POSITION_FOR_SEEK_TO_PREVIOUS
            && previousWindowIndex != C.INDEX_UNSET) {
            player.seekTo(previousWindowIndex, C.TIME_UNSET);
        } else {
            player.seekTo( 0);
        }
    }

    @Override
    public void onSkipToQueueItem(Player player, long id) {
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty())  return;
        // Queue ids are window indices, as set in updateQueue, so the id maps straight back to a
        // window; ids outside the timeline are ignored.
        int windowIndex = (int) id;
        if( windowIndex >= 0 && windowIndex < timeline.getWindowCount() ) {
            player.seekTo(windowIndex, C.TIME_UNSET);
        }
    }

    @Override
    public void onSkipToNext(Player player) {
        if ( player.getCurrentTimeline().isEmpty()) return;
        int nextWindowIndex = player.getNextWindowIndex();
        // On the last window with repeat off there is no next index, and the skip does nothing.
        if (nextWindowIndex != C.INDEX_UNSET) {
            player.seekTo(nextWindowIndex, C.TIME_UNSET);
        }
    }

    @Override
    public void onCommand(Player player, String command, Bundle extras, ResultReceiver cb) {
    }

    @Override
    public String[] getCommands() {
        // No custom commands are offered, matching the empty onCommand above.
        return null;
    }

    //region Private

    private void updateQueue(Player player) {
        // Clearing the queue and resetting the id makes the next window change rebuild the queue.
        if ( player.getCurrentTimeline().isEmpty()) {
            mediaSession.setQueue(Collections.<MediaSessionCompat.QueueItem>emptyList());
            queueItemId = MediaSessionCompat.QueueItem.UNKNOWN_ID;
            return;
        }
        int windowCount = player.getCurrentTimeline().getWindowCount();
        int currentWindowIndex = player.getCurrentWindowIndex();
        int queueSize = Math.min(maxQueueSize, windowCount);
        // Example with 20 windows and a size of 10: current 18 gives 18 - 4 = 14, clamped to 10,
        // so items 10 to 19; current 3 gives -1, clamped to 0, so items 0 to 9.
        int startIndex = Util.constrainValue(currentWindowIndex - ((queueSize - 1) / 2), 0, windowCount - queueSize);
        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        for (int i = startIndex; i < startIndex + queueSize; i++) {
            // Using the window index as the item id is what lets onSkipToQueueItem seek by id.
            queue.add(new MediaSessionCompat.QueueItem(getMediaDescription(player, i), i));
        }
        mediaSession.setQueue(queue);
        queueItemId = currentWindowIndex;
    }
    //endregion


    /**
     * Gets the {@link MediaDescriptionCompat} for a given window index in the {@link
     * Player}'s timeline.
     *
     * @param player The current player.
     * @param windowIndex The index of the window in the player's timeline.
     * @return The {@link MediaDescriptionCompat} corresponding to the window at the given index.
     */
    public abstract MediaDescriptionCompat getMediaDescription(Player player, int windowIndex);
}
