/*
 * An InputStream handed out before a cached resource is ready. The first read blocks on a shared
 * LockObject until another thread finishes preparing, and only then serves bytes from the cache
 * manager's stored copy of the URL. The lock's result field decides the outcome. A nonzero result,
 * or no lock, ends the stream at once and, for the main page, sends message 402 to the handler.
 * The underlying cache stream is opened lazily on the first good read and released by close.
 */
package android.taobao.windvane.cache;

import android.os.Handler;
import android.taobao.windvane.thread.LockObject;
import android.taobao.windvane.util.TaoLog;

import java.io.IOException;
import java.io.InputStream;

public class WVCacheWrapperStream extends InputStream {

    /**
     * Shared with the code that prepares the cache entry; after the wait, a result of 0 means the
     * data is ready.
     */
    private LockObject prepareLock = null;

    private InputStream cacheStream = null;

    private String url = null;

    private String mainUrl = null;

    private Handler handler = null;

    /**
     * Makes the wait happen at most once per stream; later reads check the lock's result without
     * blocking.
     */
    private boolean prepared = false;

    public WVCacheWrapperStream(final String url, final LockObject lock,
                                String mainUrl, Handler handler) {
        super();
        this.url = url;
        this.prepareLock = lock;
        this.mainUrl = mainUrl;
        this.handler = handler;
    }

    @Override
    public int read() throws IOException {
        if (TaoLog.getLogStatus()) {
            TaoLog.i("WVCacheWrapperStream", url + " read() ");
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
        if (!prepared) {
            prepared = true;
            if (prepareLock != null) {
                if (TaoLog.getLogStatus()) {
                    TaoLog.i("WVCacheWrapperStream", url + ", wait for prepare data");
                }
                prepareLock.lwait();
            }
        }
        // Checked on every call, so a failed preparation makes each read return -1 and resend 402
        // for the main page while the handler is set.
        if (prepareLock == null || prepareLock.result != 0) {
            if (url.equals(mainUrl) && handler != null) {
                handler.sendEmptyMessage(402);
            }
            return -1;
        } else {
            return readFromCache(url, buffer, byteOffset, byteCount);
        }
    }

    /**
     * The cache lookup runs only while cacheStream is null. A missing entry returns -1 and caches
     * nothing, so the next read looks it up again.
     */
    private int readFromCache(final String url, byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int readCacheBytes = -1;
        if (cacheStream == null) {
            WVWrapFileInfo info = WVCacheManager.getInstance().getFromCache(url);
            if (info == null) {
                if (TaoLog.getLogStatus()) {
                    TaoLog.w("WVCacheWrapperStream", "readFile null fileinfo");
                }
                return readCacheBytes;
            }
            cacheStream = info.inputStream;
        }
        readCacheBytes = cacheStream.read(buffer, byteOffset, byteCount);
        if (TaoLog.getLogStatus()) {
            TaoLog.d("WVCacheWrapperStream", "readFile read: " + readCacheBytes);
        }
        return readCacheBytes;
    }


    @Override
    public int available() throws IOException {
        if (TaoLog.getLogStatus())
            TaoLog.i("WVCacheWrapperStream", url + ", available ");
        return super.available();
    }

    @Override
    public void close() throws IOException {
        if (TaoLog.getLogStatus())
            TaoLog.i("WVCacheWrapperStream", url + ", close ");
        // cacheStream is nulled even if closing fails, so a read after close would fetch a new
        // stream from the cache manager.
        if (cacheStream != null) {
            try {
                cacheStream.close();
            } catch (IOException e) {
                TaoLog.e("WVCacheWrapperStream", "inputStream close exception, " + e.getMessage());
            } finally {
                cacheStream = null;
            }
        }
        // With the handler dropped, this stream sends no further 402 messages.
        handler = null;
        super.close();
    }

    @Override
    public void mark(int readlimit) {
        if (TaoLog.getLogStatus())
            TaoLog.i("WVCacheWrapperStream", url + ", mark ");
        super.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        if (TaoLog.getLogStatus()) {
            TaoLog.i("WVCacheWrapperStream", url + ", markSupported ");
        }
        return super.markSupported();
    }

    @Override
    public synchronized void reset() throws IOException {
        if (TaoLog.getLogStatus()) {
            TaoLog.i("WVCacheWrapperStream", url + ", reset ");
        }
        super.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        if (TaoLog.getLogStatus()) {
            TaoLog.i("WVCacheWrapperStream", url + ", skip byteCount:"
                    + byteCount);
        }
        return super.skip(byteCount);
    }

}
