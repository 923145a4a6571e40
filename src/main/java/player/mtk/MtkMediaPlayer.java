/*
 * Adapts a player class loaded at runtime from a jar to the MediaPlayerBase API, calling every
 * playback method on it by name and parameter types through ReflectInvoker. The constructor
 * obtains the object through createPlayer, which also records the PlayerType class, then selects
 * the MTK_STREAM_PLAYER type. Each overridden method returns early, or returns 0, false or null,
 * when playerInstance is null. Listener setters keep the caller's listener in the base class and
 * register one fixed platform listener on the wrapped player, whose callbacks feed the base class
 * notify methods.
 */
package player.mtk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.media.IMediaPlayer;
import com.media.MediaPlayerBase;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

@SuppressLint("NewApi")
public class MtkMediaPlayer extends MediaPlayerBase {
    /**
     * Wrapped player object, set once in the constructor; if it comes back null the constructor
     * throws instead of finishing.
     */
    private Object playerInstance;
    /**
     * Assigned inside createPlayer as a side effect, from the same class loader as playerInstance,
     * so the constructor can pass a PlayerType value the wrapped player accepts.
     */
    private Class<?> playerTypeClass;

    public MtkMediaPlayer(Context context) {
        // createPlayer has to run before the setPlayerType call below, because that call reads
        // playerTypeClass, which only createPlayer fills.
        playerInstance = createPlayer(context);
        if (playerInstance == null) {
            throw new IllegalStateException("failed load /system/framework/com.mediatek.mmp.jar");
        }
        
        // Field.get ignores its argument when the field is static. A missing field or an access
        // failure is only printed, so construction still succeeds, just without the player type
        // being set.
        try {
            ReflectInvoker.invoke(playerInstance, "setPlayerType",
            new Class[]{playerTypeClass},
            playerTypeClass.getField("MTK_STREAM_PLAYER").get("MTK_STREAM_PLAYER"));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        Log.d("playerkit", "==========using MTKPlayer==========");
    }

    // Loads the MediaTek player from the system framework jar, falling back to a copy in the app's files dir.
    private Object createPlayer(Context context) {
        // getDir creates the directory when it is missing. The
        // class loader writes its optimized dex output here, so without it there is nothing to
        // load into and null is returned.
        File dex_dir = context.getDir("dex", Context.MODE_PRIVATE);
        if (!dex_dir.exists()) {
            return null;
        }
        // The system framework copy is tried first; if it is absent, or loading or instantiating
        // from it throws, control falls through to the copy in the app's files directory.
        if (new File("/system/framework/com.mediatek.mmp.jar").exists()) {
            // The parent is the app's class loader and the native library path is null, so classes
            // the jar does not define resolve through the app.
            BaseDexClassLoader fwLoader = new BaseDexClassLoader("/system/framework/com.mediatek.mmp.jar",
                dex_dir, null, context.getClassLoader());
            try {
                Class<?> mmpClass = fwLoader.loadClass("com.mediatek.MtkMediaPlayer");
                playerTypeClass = fwLoader.loadClass("com.mediatek.MtkMediaPlayer$PlayerType");
                // newInstance calls the public no-argument constructor; any failure here lands in
                // the catch and moves on to the fallback.
                return mmpClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Same jar name, but under getFilesDir(); both loaders share dex_dir for their optimized
        // output.
        final String FW_JAR = context.getFilesDir() + "/com.mediatek.mmp.jar";
        BaseDexClassLoader fwLoader = new BaseDexClassLoader(FW_JAR, dex_dir, null, context.getClassLoader());
        try {
            Class<?> mmpClass = fwLoader.loadClass("com.mediatek.MtkMediaPlayer");
            playerTypeClass = fwLoader.loadClass("com.mediatek.MtkMediaPlayer$PlayerType");
            return mmpClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both attempts failed; the constructor turns this null into an IllegalStateException.
        return null;
    }

    @Override
    public long getCurrentPosition() {
        if (playerInstance == null) {
            return 0;
        }
        try {
            // The wrapped method yields an Integer, which widens to long on return, so positions
            // stay within the int range.
            Integer ret = (Integer)ReflectInvoker.invoke(playerInstance,
                    "getCurrentPosition", null, (Object[])null);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same Integer-to-long path as getCurrentPosition; 0 is returned both for a missing player and
     * for a call that throws, so callers cannot tell those apart from a real zero.
     */
    @Override
    public long getDuration() {
        if (playerInstance == null) {
            return 0;
        }
        try {
            Integer ret = (Integer)ReflectInvoker.invoke(playerInstance,
                    "getDuration", null, (Object[])null);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Like the width, height and audio session getters, a thrown call is printed and reported as
     * 0.
     */
    @Override
    public int getVideoHeight() {
        if (playerInstance == null) {
            return 0;
        }
        try {
            Integer ret = (Integer)ReflectInvoker.invoke(playerInstance,
                    "getVideoHeight", null, (Object[])null);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        if (playerInstance == null) {
            return 0;
        }
        try {
            Integer ret = (Integer)ReflectInvoker.invoke(playerInstance,
                    "getVideoWidth", null, (Object[])null);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getAudioSessionId() {
        if (playerInstance == null) {
            return 0;
        }
        try {
            Integer ret = (Integer)ReflectInvoker.invoke(playerInstance,
                    "getAudioSessionId", null, (Object[])null);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public MediaPlayer.TrackInfo[] getTrackInfo() {
        if (playerInstance == null) {
            return null;
        }
        try {
            // The result is cast to the platform TrackInfo array type; null means no player or a
            // call that threw.
            return (MediaPlayer.TrackInfo[])ReflectInvoker.invoke(playerInstance,
                    "getTrackInfo", null, (Object[])null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isLooping() {
        if (playerInstance == null) {
            return false;
        }
        // There is no catch here, unlike the getters, so anything thrown by ReflectInvoker.invoke
        // or by unboxing the result reaches the caller.
        Boolean ret = (Boolean)ReflectInvoker.invoke(playerInstance,
                "isLooping", null, (Object[])null);
        return ret;
    }

    @Override
    public boolean isPlaying() {
        if (playerInstance == null) {
            return false;
        }
        Boolean ret = (Boolean)ReflectInvoker.invoke(playerInstance,
                "isPlaying", null, (Object[])null);
        return ret;
    }

    /**
     * Control calls like this one pass no parameter types, so the no-argument method of that name
     * is the one looked up.
     */
    @Override
    public void start() throws IllegalStateException {
        if (playerInstance == null) {
            return;
        }
        ReflectInvoker.invoke(playerInstance, "start", null, (Object[])null);
    }

    @Override
    public void stop() throws IllegalStateException {
        if (playerInstance == null) {
            return;
        }
        ReflectInvoker.invoke(playerInstance, "stop", null, (Object[])null);
    }

    @Override
    public void pause() throws IllegalStateException {
        if (playerInstance == null) {
            return;
        }
        ReflectInvoker.invoke(playerInstance, "pause", null, (Object[])null);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (playerInstance == null) {
            return;
        }
        ReflectInvoker.invoke(playerInstance, "prepareAsync", null, (Object[])null);
    }

    @Override
    public void release() {
        if (playerInstance == null) {
            return;
        }
        // The reference is kept after release, so later calls still reach the released wrapped
        // object.
        ReflectInvoker.invoke(playerInstance, "release", null, (Object[])null);
    }

    @Override
    public void reset() {
        if (playerInstance == null) {
            return;
        }
        ReflectInvoker.invoke(playerInstance, "reset", null, (Object[])null);
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (playerInstance == null) {
            return;
        }
        // The long is narrowed to int before the call, so a value past Integer.MAX_VALUE wraps:
        // 3000000000 becomes -1294967296.
        ReflectInvoker.invoke(playerInstance, "seekTo", new Class[]{ int.class }, (int)msec);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        if (playerInstance == null) {
            return;
        }
        // int.class is given so the lookup matches the primitive parameter, even though streamtype
        // is boxed to travel through the varargs call.
        ReflectInvoker.invoke(playerInstance, "setAudioStreamType", new Class[]{ int.class }, streamtype);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        if (playerInstance == null) {
            return;
        }
        ReflectInvoker.invoke(playerInstance, "setDataSource", new Class[]{ String.class }, path);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        if (playerInstance == null) {
            return;
        }
        ReflectInvoker.invoke(playerInstance, "setDataSource", new Class[]{ FileDescriptor.class }, fd);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        if (playerInstance == null) {
            return;
        }
        // Null headers go to the two-argument overload, which also keeps headers.getClass() from
        // being called on null.
        if (headers == null) {
            setDataSource(context, uri);
        } else {
            ReflectInvoker.invoke(playerInstance, "setDataSource",
                    new Class[]{ Context.class, Uri.class, headers.getClass() }, context, uri, headers);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        if (playerInstance == null) {
            return;
        }
        ReflectInvoker.invoke(playerInstance, "setDataSource", new Class[]{ Context.class, Uri.class }, context, uri);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (playerInstance == null) {
            return;
        }
        // The parameter type is given explicitly, so a null holder still resolves the method and
        // is passed through as null.
        ReflectInvoker.invoke(playerInstance, "setDisplay", new Class[]{ SurfaceHolder.class }, sh);
    }

    @Override
    public void setSurface(Surface surface) {
        if (playerInstance == null) {
            return;
        }
        ReflectInvoker.invoke(playerInstance, "setSurface", new Class[]{ Surface.class }, surface);
    }

    @Override
    public void setLooping(boolean looping) {
        if (playerInstance == null) {
            return;
        }
        ReflectInvoker.invoke(playerInstance, "setLooping", new Class[]{ boolean.class }, looping);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (playerInstance == null) {
            return;
        }
        ReflectInvoker.invoke(playerInstance, "setScreenOnWhilePlaying", new Class[]{ boolean.class }, screenOn);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (playerInstance == null) {
            return;
        }
        // Both channel volumes are forwarded unchanged, each declared as primitive float for the
        // lookup.
        ReflectInvoker.invoke(playerInstance, "setVolume", new Class[]{ float.class, float.class }, leftVolume, rightVolume);
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        if (playerInstance == null) {
            return;
        }
        // The caller's listener is stored in the base class first; the wrapped player only ever
        // sees the adapter field, so replacing the listener just re-registers the same adapter.
        super.setOnPreparedListener(listener);
        ReflectInvoker.invoke(playerInstance, "setOnPreparedListener",
                new Class[]{ MediaPlayer.OnPreparedListener.class }, in);
    }

    /**
     * Field initializers run before the constructor body, so this and the other adapters below
     * exist before any setter uses them, even though they are declared after the setters.
     */
    private MediaPlayer.OnPreparedListener in = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The platform MediaPlayer argument is ignored; the event is reported through this
            // wrapper's base class instead.
            MtkMediaPlayer.this.notifyPrepared();
        }
        
    };

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        if (playerInstance == null) {
            return;
        }
        // As with every listener setter here, nothing is stored in the base class when
        // playerInstance is null.
        super.setOnCompletionListener(listener);
        ReflectInvoker.invoke(playerInstance, "setOnCompletionListener",
                new Class[]{ MediaPlayer.OnCompletionListener.class }, out);
    }
    
    private MediaPlayer.OnCompletionListener out = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            MtkMediaPlayer.this.notifyCompletion();
        }
        
    };

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        if (playerInstance == null) {
            return;
        }
        super.setOnBufferingUpdateListener(listener);
        ReflectInvoker.invoke(playerInstance, "setOnBufferingUpdateListener",
                new Class[]{ MediaPlayer.OnBufferingUpdateListener.class }, buL);
    }

    private MediaPlayer.OnBufferingUpdateListener buL = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // percent is passed on unchanged from the wrapped player's callback.
            MtkMediaPlayer.this.notifyBufferingUpdate(percent);
        }
        
    };

    @Override
    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        if (playerInstance == null) {
            return;
        }
        super.setOnVideoSizeChangedListener(listener);
        ReflectInvoker.invoke(playerInstance, "setOnVideoSizeChangedListener",
                new Class[]{ MediaPlayer.OnVideoSizeChangedListener.class }, vsL);
    }

    private MediaPlayer.OnVideoSizeChangedListener vsL = new MediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // The platform callback supplies only width and height, so the two further arguments
            // of notifyVideoSizeChanged are passed as 0.
            MtkMediaPlayer.this.notifyVideoSizeChanged(width, height, 0, 0);
        }
        
    };

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        if (playerInstance == null) {
            return;
        }
        super.setOnErrorListener(listener);
        ReflectInvoker.invoke(playerInstance, "setOnErrorListener",
                new Class[]{ MediaPlayer.OnErrorListener.class }, vol);
    }

    private MediaPlayer.OnErrorListener vol = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // The boolean from notifyError goes back to the wrapped player as the platform error
            // listener's handled result.
            return MtkMediaPlayer.this.notifyError(what, extra);
        }
        
    };


    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        if (playerInstance == null) {
            return;
        }
        super.setOnInfoListener(listener);
        ReflectInvoker.invoke(playerInstance, "setOnInfoListener",
                new Class[]{ MediaPlayer.OnInfoListener.class }, oiL);
    }

    private MediaPlayer.OnInfoListener oiL = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // As with errors, the result of notifyInfo becomes the return value the wrapped player
            // receives.
            return MtkMediaPlayer.this.notifyInfo(what, extra);
        }
        
    };

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        if (playerInstance == null) {
            return;
        }
        super.setOnSeekCompleteListener(listener);
        ReflectInvoker.invoke(playerInstance, "setOnSeekCompleteListener",
                new Class[]{ MediaPlayer.OnSeekCompleteListener.class }, soc);
    }
    
    private MediaPlayer.OnSeekCompleteListener soc = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // The seek-complete event carries no data, so only the notification itself is
            // forwarded.
            MtkMediaPlayer.this.notifySeekComplete();
        }
    };
}
