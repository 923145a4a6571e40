/*
 * Keeps one optional listener per player event and lets concrete players report events through the
 * final notify helpers, which call the listener if one is set and pass this player as the source.
 * The setters just replace the stored listener, and clearListeners drops all seven at once.
 * notifyError and notifyInfo return false when no listener is set and otherwise return the
 * listener's result, so a subclass can tell whether the event was handled.
 */
package com.media;

public abstract class MediaPlayerBase implements IMediaPlayer {
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingUpdateListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.videoSizeListener = listener;
    }
    @Override
    public void setPlaySpeed(float speed) throws UnsupportedOperationException,IllegalStateException {
        throw new UnsupportedOperationException();
    }
    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }
    /**
     * After this call every notify helper does nothing, and notifyError and notifyInfo return
     * false.
     */
    public void clearListeners() {
        preparedListener = null;
        bufferingUpdateListener = null;
        completionListener = null;
        seekCompleteListener = null;
        videoSizeListener = null;
        errorListener  = null;
        infoListener = null;
    }

    /**
     * The notify helpers are final, so each event goes through the same null check. The listener
     * runs directly on the thread of whichever subclass code calls the helper.
     */
    protected final void notifyPrepared() {
        if (preparedListener != null) preparedListener.onPrepared(this);
    }

    protected final void notifyCompletion() {
        if (completionListener != null) completionListener.onCompletion(this);
    }

    protected final void notifyBufferingUpdate(int percent) {
        if (bufferingUpdateListener != null) bufferingUpdateListener.onBufferingUpdate(this, percent);
    }

    protected final void notifySeekComplete() {
        if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(this);
    }

    protected final void notifyVideoSizeChanged(int width, int height, int sar_num, int sar_den) {
        if (videoSizeListener != null) videoSizeListener.onVideoSizeChanged(this, width, height);
    }

    protected final boolean notifyError(int what, int extra) {
        // With no listener set, the && stops before any call and the result is false.
        return errorListener != null && errorListener.onError(this, what, extra);
    }

    protected final boolean notifyInfo(int what, int extra) {
        return infoListener != null && infoListener.onInfo(this, what, extra);
    }
}
