package com.garretix.sdk.angoo;

/**
 * Runs on the handler thread. The virtual key and letterbox are added before playback starts, and
 * only when showVirtualKey is set.
 */
final class FragmentAction$5
    implements Runnable
{
    final FragmentAction owner;
    final CallbackEvent callback;

    FragmentAction$5(FragmentAction action, CallbackEvent event)
    {
        this.owner = action;
        this.callback = event;
    }

    @Override
    public final void run()
    {
        if (this.owner.showVirtualKey)
        {
            FragmentAction.addVirtualKey(this.owner);
            FragmentAction.addLetterbox(this.owner.activity);
        }
        FragmentAction action = this.owner;
        FragmentAction.play(action, action.sessionId, this.callback);
    }
}
