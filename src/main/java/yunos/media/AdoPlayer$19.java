package yunos.media;

import android.os.RemoteException;

import com.yunos.adoplayer.aidl.OnSeekCompleteListener;
import com.yunos.adoplayer.aidl.RemoteAdoPlayer;

/**
 * Seek completion carries no data, so both args are 0. The app's listener runs later on the
 * handler thread.
 */
class AdoPlayer$19 extends OnSeekCompleteListener.Stub {
    final AdoPlayer this$0;
    
    AdoPlayer$19(AdoPlayer this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onSeekComplete(RemoteAdoPlayer remoteadoplayer) throws RemoteException {
        AdoPlayer.postEvent(this$0, AdoPlayer.MEDIA_SEEK_COMPLETE, 0, 0, null);
    }
}
