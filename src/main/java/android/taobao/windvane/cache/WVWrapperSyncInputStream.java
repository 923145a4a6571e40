/*
 * An InputStream whose bytes arrive later from another thread. setData supplies the downloaded
 * body, and read blocks on a private LockObject until then. A null body still releases the reader,
 * who then sees end of stream, and for the main page message 402 goes to the handler. Once data is
 * set, reads drain a ByteArrayInputStream over it.
 */
package android.taobao.windvane.cache;

import android.os.Handler;
import android.taobao.windvane.thread.LockObject;
import android.taobao.windvane.util.TaoLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WVWrapperSyncInputStream extends InputStream {

    /**
     * Never replaced, so every read call goes through lwait; whether later calls return at once
     * depends on LockObject's own state.
     */
    private LockObject dataLock = new LockObject();

    /**
     * Stays null unless setData gets a non-null buffer, so a reader released by a failed setData
     * gets -1.
     */
    private InputStream dataStream = null;

    private String url = null;

    private String mainUrl = null;

    private Handler handler = null;

    public WVWrapperSyncInputStream(final String url, String mainUrl, Handler handler) {
        super();
        this.url = url;
        this.mainUrl = mainUrl;
        this.handler = handler;
    }

    /**
     * Either buffer notifies the lock. A null buffer also logs and, for the main page,
     * sends message 402 to the handler.
     */
    public void setData(byte[] buffer) {
        if (buffer != null) {
            // Assigned before notifying, so the woken reader finds the stream in place.
            dataStream = new ByteArrayInputStream(buffer);
            dataLock.lnotify();
        } else {
            if (TaoLog.getLogStatus()) {
                TaoLog.i("WVWrapperSyncInputStream", url + "setData: failed , buffer=null ");
            }
            if (url.equals(mainUrl) && handler != null) {
                handler.sendEmptyMessage(402);
            }
            dataLock.lnotify();
        }
    }

    @Override
    public int read() throws IOException {
        if (TaoLog.getLogStatus()) {
            TaoLog.i("WVWrapperSyncInputStream", url + " read() ");
        }
        return 0;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException {
        if (dataLock != null) {
            if (TaoLog.getLogStatus()) {
                TaoLog.i("WVWrapperSyncInputStream", url + ", wait for prepare data");
            }
            dataLock.lwait();
        }
        if (TaoLog.getLogStatus()) {
            TaoLog.i("WVWrapperSyncInputStream", url + ", data read ok  currentThread=" + Thread.currentThread().getName());
        }

        if (dataStream != null) {
            // Returns -1 once the buffer is drained.
            return dataStream.read(buffer, byteOffset, byteCount);
        }
        return -1;
    }

    @Override
    public int available() throws IOException {
        if (TaoLog.getLogStatus())
            TaoLog.i("WVWrapperSyncInputStream", url + ", available ");
        return super.available();
    }

    @Override
    public void close() throws IOException {
        if (TaoLog.getLogStatus())
            TaoLog.i("WVWrapperSyncInputStream", url + ", close ");
        // Calls no lnotify, so closing does not wake a reader blocked in read.
        super.close();
    }

    @Override
    public void mark(int readlimit) {
        if (TaoLog.getLogStatus())
            TaoLog.i("WVWrapperSyncInputStream", url + ", mark ");
        super.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        if (TaoLog.getLogStatus()) {
            TaoLog.i("WVWrapperSyncInputStream", url + ", markSupported ");
        }
        return super.markSupported();
    }

    @Override
    public synchronized void reset() throws IOException {
        if (TaoLog.getLogStatus()) {
            TaoLog.i("WVWrapperSyncInputStream", url + ", reset ");
        }
        super.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        if (TaoLog.getLogStatus()) {
            TaoLog.i("WVWrapperSyncInputStream", url + ", skip byteCount:"
                    + byteCount);
        }
        return super.skip(byteCount);
    }

}
