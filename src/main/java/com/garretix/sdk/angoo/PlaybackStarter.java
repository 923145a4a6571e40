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

    PlaybackStarter(CloudStreamManager action, CallbackEvent event)
    {
        this.owner = action;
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
        CloudStreamManager action = this.owner;
        CloudStreamManager.play(action, action.sessionId, this.callback);
    }
}
