/*
 * Fans playback events out to a list of IMediaListener observers and passes null in place of a
 * MediaPlayer for stop, start and pause. It implements PlayerMonitor and can hold an intercept
 * listener by weak reference. A state field is reset by notifyStart, and while it holds 2
 * notifyStop reaches no listener.
 */
package com.nornezo.model.player.youku;

import android.media.MediaPlayer;

import com.media.IMediaInterceptListener;
import com.media.IMediaListener;
import com.nornezo.module.log.LogManager;
import com.youku.player.PlayerMonitor;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YouKuMediaListener implements PlayerMonitor
{
    String logTag = "YouKuIMediaListener";
    private WeakReference<IMediaInterceptListener> interceptListener;
    private int state = 0;
    /**
     * Copy-on-write lets a listener add or remove observers during a notification loop, which
     * iterates over a snapshot.
     */
    private List<IMediaListener> listeners = new CopyOnWriteArrayList<IMediaListener>();

    public void setInterceptListener(IMediaInterceptListener listener)
    {
        this.interceptListener = new WeakReference<IMediaInterceptListener>(listener);
    }


    public YouKuMediaListener()
    {
        this(null);
    }


    public YouKuMediaListener(IMediaInterceptListener l)
    {
        if (l != null)
            this.interceptListener = new WeakReference<IMediaInterceptListener>(l);
    }


    /**
     * Duplicates are kept, so a listener added twice is notified twice, and one remove drops only
     * one copy.
     */
    public void addListener(IMediaListener listener)
    {
        listeners.add(listener);
    }


    public void removeListener(IMediaListener listener)
    {
        listeners.remove(listener);
    }


    public void notifyStop()
    {
        // A stop in state 2 only resets state to 0.
        if (state == 2)
        {
            state = 0;
            return;
        }
        for (IMediaListener l : listeners)
        {
            l.onStop(null);
        }
    }


    public void notifyStart()
    {
        state = 0;
        for (IMediaListener l : listeners)
        {
            l.onStart(null);
        }
    }


    public void notifyPause()
    {
        LogManager.verbose("autotest", "Status_youku:5");
        for (IMediaListener l : listeners)
        {
            l.onPause(null);
        }
    }


    public void notifyStatusChanged(MediaPlayer mp, int status)
    {
        for (IMediaListener l : listeners)
        {
            l.onStatusChanged(mp, status);
        }
    }

}
