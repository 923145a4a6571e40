/*
 * Defers a session's playback start to a Runnable run on the handler thread. It reads the owner's
 * showVirtualKey flag, activity and session id only when run, so the values current at that time
 * are the ones used.
 */
package com.garretix.sdk.angoo;

/**
 * Runs on the handler thread. The virtual key and letterbox are added before playback starts, and
 * only when showVirtualKey is set.
 */
final class PlaybackStarter
    implements Runnable
{
    final CloudStreamManager owner;
    final CallbackEvent callback;

    PlaybackStarter(CloudStreamManager manager, CallbackEvent event)
    {
        this.owner = manager;
        this.callback = event;
    }

    @Override
    public final void run()
    {
        if (this.owner.showVirtualKey)
        {
            CloudStreamManager.addVirtualKey(this.owner);
            CloudStreamManager.addLetterbox(this.owner.activity);
        }
        CloudStreamManager.play(this.owner, this.owner.sessionId, this.callback);
    }
}
