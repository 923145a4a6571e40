/*
 * A Binder stub for the remote seek-complete callback. It runs on a binder thread and hands over
 * by posting MEDIA_SEEK_COMPLETE to AdoPlayer's handler, returning before any listener runs.
 */
package yunos.media;

import android.os.RemoteException;

import com.yunos.adoplayer.aidl.OnSeekCompleteListener;
import com.yunos.adoplayer.aidl.RemoteAdoPlayer;

/**
 * Seek completion carries no data, so both args are 0. The app's listener runs later on the
 * handler thread.
 */
class RemoteOnSeekCompleteListener extends OnSeekCompleteListener.Stub {
    final AdoPlayer player;
    
    RemoteOnSeekCompleteListener(AdoPlayer player) {
        this.player = player;
    }
    
    @Override
    public void onSeekComplete(RemoteAdoPlayer remoteadoplayer) throws RemoteException {
        // The remote player argument is not used; events are tied to the player given at
        // construction.
        AdoPlayer.postEvent(player, AdoPlayer.MEDIA_SEEK_COMPLETE, 0, 0, null);
    }
}
