/*
 * Wraps a media player that is loaded at runtime from a jar through a dex class loader, and
 * forwards each MediaPlayer call to it by reflection through MethodAccess. The constructor loads
 * the player first and throws IllegalStateException if nothing could be instantiated. It then asks
 * the loaded player to use the stream player type. Getters unbox the reflective result and fall
 * back to 0 or false when no player is held. Listener setters keep the caller's listener in a
 * field and register an adapter on the loaded player. When the adapter fires, it passes this
 * wrapper to the caller instead of the inner object.
 */
package com.nornezo.comp.videoview.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.nornezo.module.log.WLog;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Overridden methods read and change only the reflectively loaded player, not the state of the
 * MediaPlayer created by the implicit super constructor, so callers must drive playback through
 * these overrides.
 */
public class MTKPlayer extends MediaPlayer {

    /**
     * Assigned only in the constructor, which throws when loading returned null; the null checks
     * in each method return 0 or false, or do nothing, in that case.
     */
    private Object playerObject;
    /**
     * Holds the nested PlayerType class, not the player class itself; loadPlayer sets it as a side
     * effect, and the constructor uses it as both the setPlayerType parameter type and the source
     * of the constant.
     */
    private Class<?> playerClass;

    /**
     * Caller listeners; each setter stores one here, and the registered adapter reads the field
     * only when the callback fires, so replacing the field redirects later events.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;

    /**
     * loadPlayer must run before the setPlayerType call because playerClass is assigned only
     * inside loadPlayer.
     */
    public MTKPlayer(Context context) throws IllegalStateException {
        playerObject = loadPlayer(context);
        if (playerObject == null) {
            throw new IllegalStateException("failed to load com.mediatek.mmp.jar");
        }
        try {
            // Reads the public MTK_STREAM_PLAYER field of PlayerType and passes its value to
            // setPlayerType, declaring PlayerType as the parameter type so the reflective lookup
            // matches that exact signature.
            MethodAccess.invoke(playerObject, "setPlayerType", new Class<?>[]{playerClass}, playerClass.getField("MTK_STREAM_PLAYER").get("MTK_STREAM_PLAYER"));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        WLog.d("MTKPlayer", "use mtk player");
    }

    /**
     * Tries two jar locations in order and returns the first MtkMediaPlayer instance it can
     * create, or null if neither location yields one.
     */
    private Object loadPlayer(Context context) {
        Object mtkPlayer = null;
        // Private directory handed to the class loader as its optimized-output directory; if it
        // does not exist, loading stops at once and null is returned.
        File DEX_DIR = context.getDir("dex", Context.MODE_PRIVATE);  //dex部署路径
        if (!DEX_DIR.exists()) {
            return null;
        } else {
            String DEX_PATH = "/system/framework/com.mediatek.mmp.jar";
            // First choice is the jar in the system framework directory; if it is absent, or any
            // load or instantiation step throws, control falls through to the app-private copy.
            if (new File(DEX_PATH).exists()) {
                BaseDexClassLoader dexClassLoader = new BaseDexClassLoader(DEX_PATH, DEX_DIR, null,
                        context.getClassLoader());
                try {
                    // This local shadows the field: it holds MtkMediaPlayer for instantiation,
                    // while the field receives the nested PlayerType class.
                    Class<?> playerClass = dexClassLoader.loadClass("com.mediatek.MtkMediaPlayer");
                    this.playerClass = dexClassLoader.loadClass("com.mediatek.MtkMediaPlayer$PlayerType");
                    // Class.newInstance needs an accessible no-argument constructor; any failure
                    // lands in the catch below.
                    mtkPlayer = playerClass.newInstance();
                    return mtkPlayer;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Second choice is a copy in the app's files directory; its existence is not tested
            // first, so a missing file makes loadClass throw into the catch and mtkPlayer stays
            // null.
            DEX_PATH = context.getFilesDir() + "/com.mediatek.mmp.jar";
            BaseDexClassLoader dexClassLoader = new BaseDexClassLoader(DEX_PATH, DEX_DIR, null, context.getClassLoader());
            try {
                Class<?> playerClass = dexClassLoader.loadClass("com.mediatek.MtkMediaPlayer");
                this.playerClass = dexClassLoader.loadClass("com.mediatek.MtkMediaPlayer$PlayerType");
                mtkPlayer = playerClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Null here means neither location gave an instance; if only instantiation failed at the
        // first location, playerClass may still hold the class loaded there.
        return mtkPlayer;
    }


    /**
     * Unboxes the Integer from the reflective call; any exception, including a null or non-Integer
     * result, is printed and reported as 0, the same value returned with no player.
     */
    @Override
    public int getCurrentPosition() {
        if (playerObject == null) {
            return 0;
        } else {
            try {
                return ((Integer) MethodAccess.invoke(playerObject, "getCurrentPosition", null, (Object[]) null)).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Same fallback as getCurrentPosition, so 0 can mean either a zero duration or a failed call.
     */
    @Override
    public int getDuration() {
        if (playerObject == null) {
            return 0;
        } else {
            try {
                return ((Integer) MethodAccess.invoke(playerObject, "getDuration", null, (Object[]) null)).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    @Override
    public int getVideoHeight() {
        if (playerObject == null) {
            return 0;
        } else {
            try {
                return ((Integer) MethodAccess.invoke(playerObject, "getVideoHeight", null, (Object[]) null)).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    @Override
    public int getVideoWidth() {
        if (playerObject == null) {
            return 0;
        } else {
            try {
                return ((Integer) MethodAccess.invoke(playerObject, "getVideoWidth", null, (Object[]) null)).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Unlike the int getters there is no catch here, so anything MethodAccess.invoke throws
     * reaches the caller, and a null result fails on unboxing.
     */
    @Override
    public boolean isLooping() {
        if (playerObject == null) {
            return false;
        } else {
            return ((Boolean) MethodAccess.invoke(playerObject, "isLooping", null, (Object[]) null)).booleanValue();
        }
    }

    @Override
    public boolean isPlaying() {
        if (playerObject == null) {
            return false;
        } else {
            return ((Boolean) MethodAccess.invoke(playerObject, "isPlaying", null, (Object[]) null)).booleanValue();
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (playerObject != null) {
            MethodAccess.invoke(playerObject, "start", null, (Object[]) null);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (playerObject != null) {
            MethodAccess.invoke(playerObject, "stop", null, (Object[]) null);
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (playerObject != null) {
            MethodAccess.invoke(playerObject, "pause", null, (Object[]) null);
        }
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        if (playerObject != null) {
            MethodAccess.invoke(playerObject, "prepare", null, (Object[]) null);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (playerObject != null) {
            MethodAccess.invoke(playerObject, "prepareAsync", null, (Object[]) null);
        }
    }

    @Override
    public void release() {
        if (playerObject != null) {
            MethodAccess.invoke(playerObject, "release", null, (Object[]) null);
        }
    }

    @Override
    public void reset() {
        if (playerObject != null) {
            MethodAccess.invoke(playerObject, "reset", null, (Object[]) null);
        }
    }

    /**
     * The parameter type is given as primitive int so reflection matches seekTo(int); msec is
     * boxed for the varargs call, for example 5000 is passed as Integer 5000.
     */
    @Override
    public void seekTo(int msec) throws IllegalStateException {
        if (playerObject != null) {
            MethodAccess.invoke(playerObject, "seekTo", new Class<?>[]{int.class}, msec);
        }
    }

    @Override
    public void setAudioStreamType(int streamtype) {
        if (playerObject != null) {
            MethodAccess.invoke(playerObject, "setAudioStreamType", new Class<?>[]{int.class}, streamtype);
        }
    }

    /**
     * The log line is fixed text and does not include path.
     */
    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (playerObject != null) {
            MethodAccess.invoke(playerObject, "setDataSource", new Class<?>[]{String.class}, path);
            WLog.d("MTKPlayer", "setDataSource $String");
        }
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
        if (playerObject != null) {
            MethodAccess.invoke(playerObject, "setDataSource", new Class<?>[]{FileDescriptor.class}, fd);
        }
    }

    /**
     * Declaring long.class twice selects the three-argument overload among the setDataSource
     * variants on the loaded player.
     */
    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, IllegalStateException {
        if (playerObject != null) {
            MethodAccess.invoke(playerObject, "setDataSource", new Class<?>[]{FileDescriptor.class, long.class, long.class}, fd, offset, length);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (playerObject != null) {
            MethodAccess.invoke(playerObject, "setDataSource", new Class<?>[]{Context.class, Uri.class}, context, uri);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (playerObject != null) {
            MethodAccess.invoke(playerObject, "setDisplay", new Class<?>[]{SurfaceHolder.class}, sh);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (playerObject != null) {
            MethodAccess.invoke(playerObject, "setLooping", new Class<?>[]{boolean.class}, looping);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (playerObject != null) {
            MethodAccess.invoke(playerObject, "setScreenOnWhilePlaying", new Class<?>[]{boolean.class}, screenOn);
        }
    }

    /**
     * Both volumes are declared as primitive float so the two-argument setVolume is matched.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (playerObject != null) {
            MethodAccess.invoke(playerObject, "setVolume", new Class<?>[]{float.class, float.class}, leftVolume, rightVolume);
        }
    }

    /**
     * The field is written before registration; passing null still registers an adapter that
     * ignores the event, and each call registers a new adapter on the loaded player.
     */
    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        if (playerObject != null) {
            onPreparedListener = listener;
            MethodAccess.invoke(playerObject, "setOnPreparedListener", new Class<?>[]{MediaPlayer.OnPreparedListener.class}, new MediaPlayer.OnPreparedListener() {
                // mp is the loaded player and is dropped; the caller receives this wrapper, the
                // object they configured.
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(MTKPlayer.this);
                    }
                }
            });
        }
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (playerObject != null) {
            onCompletionListener = listener;
            MethodAccess.invoke(playerObject, "setOnCompletionListener", new Class<?>[]{MediaPlayer.OnCompletionListener.class}, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(MTKPlayer.this);
                    }
                }
            });
        }
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        if (playerObject != null) {
            onBufferingUpdateListener = listener;

            MethodAccess.invoke(playerObject, "setOnBufferingUpdateListener", new Class<?>[]{MediaPlayer.OnBufferingUpdateListener.class}, new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (onBufferingUpdateListener != null) {
                        onBufferingUpdateListener.onBufferingUpdate(MTKPlayer.this, percent);
                    }
                }
            });
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        if (playerObject != null) {
            onVideoSizeChangedListener = listener;
            MethodAccess.invoke(playerObject, "setOnVideoSizeChangedListener", new Class<?>[]{MediaPlayer.OnVideoSizeChangedListener.class}, new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    if (onVideoSizeChangedListener != null) {
                        onVideoSizeChangedListener.onVideoSizeChanged(MTKPlayer.this, width, height);
                    }
                }
            });
        }
    }

    /**
     * With no stored listener, the adapter returns false, reporting the error as unhandled to the
     * loaded player.
     */
    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        if (playerObject != null) {
            onErrorListener = listener;
            MethodAccess.invoke(playerObject, "setOnErrorListener", new Class<?>[]{MediaPlayer.OnErrorListener.class}, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (onErrorListener != null) {
                        return onErrorListener.onError(MTKPlayer.this, what, extra);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * As with errors, false is returned to the loaded player when no info listener is stored.
     */
    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        if (playerObject != null) {
            onInfoListener = listener;
            MethodAccess.invoke(playerObject, "setOnInfoListener", new Class<?>[]{MediaPlayer.OnInfoListener.class}, new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (onInfoListener != null) {
                        return onInfoListener.onInfo(MTKPlayer.this, what, extra);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Seek completions from the loaded player are relayed with this wrapper in place of the inner
     * player.
     */
    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        if (playerObject != null) {
            onSeekCompleteListener = listener;
            MethodAccess.invoke(playerObject, "setOnSeekCompleteListener", new Class<?>[]{MediaPlayer.OnSeekCompleteListener.class}, new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (onSeekCompleteListener != null) {
                        onSeekCompleteListener.onSeekComplete(MTKPlayer.this);
                    }
                }
            });
        }
    }
}
