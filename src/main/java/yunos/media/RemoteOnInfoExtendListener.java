/*
 * A Binder stub for the remote player's extended-info callback. It runs on a binder thread, so it
 * does no work itself but posts the event to AdoPlayer's handler, with the InfoExtend object
 * carried along.
 */
package yunos.media;

import android.os.RemoteException;

import com.yunos.adoplayer.aidl.InfoExtend;
import com.yunos.adoplayer.aidl.OnInfoExtendListener;
import com.yunos.adoplayer.aidl.RemoteAdoPlayer;

/**
 * Forwards extended info to the handler as MEDIA_EXTEND_INFO. It returns true to the service even
 * when no local listener is set.
 */
class RemoteOnInfoExtendListener extends OnInfoExtendListener.Stub {
    /**
     * The local player whose handler receives the posted events.
     */
    final AdoPlayer player;
    
    RemoteOnInfoExtendListener(AdoPlayer player) {
        this.player = player;
    }
    
    @Override
    public boolean onInfoExtend(RemoteAdoPlayer remotePlayer, int what, int extra, InfoExtend obj) throws RemoteException {
        // what and extra pass through unchanged, and the InfoExtend object is the event's payload.
        AdoPlayer.postEvent(player, AdoPlayer.MEDIA_EXTEND_INFO, what, extra, obj);
        // Always true, whether or not the event is later handled.
        return true;
    }
}
