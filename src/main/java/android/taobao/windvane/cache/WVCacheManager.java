/*
 * Caches downloaded URL resources in two on-disk stores, one for images and one for other data,
 * with an in-memory layer checked first on reads. init creates both stores on a pool thread, so
 * every read and write path bails out through isUninitialized until that task has run. Entries are
 * keyed by the MD5 hex of the URL, and non-image entries also record a SHA-256 of their bytes,
 * which is verified on read. Downloads run as WVResDownloader tasks that report back through
 * callback; callback either extends the expiry on a 304 or stores the body on a 200, and it
 * notifies the LockObject shared with the stream that syncGetFromCache returns. unPackRes seeds
 * the data store once from a zip bundled in the app assets.
 */
package android.taobao.windvane.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.taobao.windvane.connect.WebListenerEx;
import android.taobao.windvane.file.FileManager;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.thread.LockObject;
import android.taobao.windvane.thread.WVThreadPool;
import android.taobao.windvane.util.CommonUtils;
import android.taobao.windvane.util.DigestUtils;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.WVUrlUtil;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源缓存管理类
 */
public class WVCacheManager implements WebListenerEx, WVEventListener {
    /**
     * 单例对象
     * 
     */
    private static WVCacheManager instance;

    /**
     * 数据缓存文件对象
     * 
     */
    private WVFileCache dataCache;

    /**
     * 图片缓存文件对象
     * 
     */
    private WVFileCache imageCache;

    /**
     * 缓存使用方式
     * 
     */
    private int mode = 10;

    /**
     * 构造方法，创建单例对象
     * 
     */
    private WVCacheManager() {
    }

    /**
     * 获取单例对象
     * 
     * @return 单例对象
     */
    public static synchronized WVCacheManager getInstance() {
        // Lazy creation; the method is synchronized on the class, so concurrent first calls still
        // produce a single instance.
        if (instance == null) {
            instance = new WVCacheManager();
        }
        return instance;
    }

    /**
     * 初始化缓存管理器
     * 
     * @param context context
     */
    public void init(Context context) {
        // Uses the default mode 10 and passes a null cache directory through to the file cache
        // factory.
        init(context, null, 10);
    }

    /**
     * 初始化缓存管理器
     * 
     * @param context context
     * @param cacheDir 缓存文件路径
     * @param mode 缓存使用方式
     */
    public synchronized void init(final Context context, final String cacheDir, int mode) {
        // A null context fails fast even though this method does not otherwise read it.
        if (context == null) {
            throw new NullPointerException("CacheManager init error, context is null");
        }
        TaoLog.d("WVCacheManager", "start init.");
        long stime = System.currentTimeMillis();
        // Mode is applied only inside this guard, so a later init call made after the stores exist
        // leaves the mode unchanged.
        if (dataCache == null) {
            setMode(mode);
            // The stores are assigned on a pool thread, not before init returns. Until the task
            // runs, getFromCache returns null, writeToFile returns false and getCacheDir returns
            // null. The data store uses the "wvcache" name and the image store uses "wvimage".
            WVThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    dataCache = WVFileCacheFactory.getInstance().createFileCache(cacheDir, "wvcache",
                            250, true);
                    imageCache = WVFileCacheFactory.getInstance().createFileCache(cacheDir, "wvimage",
                            300, true);
                }
            });
        }

        // The logged cost covers only scheduling the creation task, not the store creation itself.
        if (TaoLog.getLogStatus()) {
            TaoLog.d("WVCacheManager", "init finish.  cost time: " + (System.currentTimeMillis() - stime));
        }
    }

    /**
     * 设置缓存使用方式
     * 
     * @param mode 缓存使用方式
     */
    public void setMode(int mode) {
        // Below API 11 the mode is forced to 0. That makes isCacheEnabled return false for every
        // URL without a _wvcrc parameter.
        if (Build.VERSION.SDK_INT < 11) {
            this.mode = 0;
        } else {
            this.mode = mode;
        }
    }

    /**
     * 获取缓存使用方式
     * 
     * @return 缓存使用方式
     */
    public int getMode() {
        return mode;
    }

    /**
     * 检查 资源是否可以离线打开
     * 允许 离线打开：
     * 1. 打开了离线开关
     * 2. mimeType可以识别
     * 3. 不是html
     * 
     * @param url url地址
     * @return true：可离线打开；false：不可离线打开
     */
    public boolean canResTakedown(String url) {
        // A missing URL cache service does not block this check; only a service that exists and is
        // switched off does. After that, the URL must map to an extension-based mime type and must
        // not be HTML.
        if (WVURLCacheService.getWVURLCache() != null && !WVURLCacheService.getWVURLCache().isOpenURLCache()) {
            return false;
        }

        if (TextUtils.isEmpty(WVUrlUtil.getMimeTypeExtra(url))) {
            return false;
        }
        return !WVUrlUtil.isHtml(url);
    }

    /**
     * 检查url地址是否支持缓存
     * 
     * @param url url地址
     * @return true：可缓存；false：不可缓存
     */
    public boolean canCached(String url) {
        // Rejects data: URIs and https URLs, and rejects everything while no URL cache service is
        // registered.
        if (url == null || url.startsWith("data:")) {
            return false;
        }

        if (url.startsWith("https:")) {
            return false;
        }

        if (WVURLCacheService.getWVURLCache() == null) {
            return false;
        }
        return true;
    }

    /**
     * 检查url地址是否需要缓存
     * 
     * @param url url地址
     * @return true：需要缓存；false：不需要缓存
     */
    public boolean isCacheEnabled(String url) {
        // An explicit _wvcrc parameter overrides both mode and the service rules: caching stays on
        // unless the value is exactly "0". For example, "?_wvcrc=1" gives true, "?_wvcrc=" is
        // empty and gives true, and "?_wvcrc=0" gives false. A non-hierarchical URI also gives
        // true.
        if (url.contains("_wvcrc=")) {
            Uri u = Uri.parse(url);
            if (u == null || !u.isHierarchical()) {
                return true;
            } else {
                if (TextUtils.isEmpty(u.getQueryParameter("_wvcrc"))
                        || !"0".equals(u.getQueryParameter("_wvcrc"))) {
                    return true;
                }
            }
            return false;
        }

        if (mode == 0) {
            return false;
        }

        // Without _wvcrc, the decision goes to the service's own rules, and only while that
        // service exists and is open.
        if (WVURLCacheService.getWVURLCache() != null && WVURLCacheService.getWVURLCache().isOpenURLCache()) {
            return WVURLCacheService.getWVURLCache().isCacheEnabled(url);
        } else {
            return false;
        }

    }

    /**
     * 从缓存中获取数据
     * 
     * @param url url地址
     * @return 缓存的资源信息，没有缓存时为null
     */
    public WVWrapFileInfo getFromCache(String url) {

        if (isUninitialized()) {
            return null;
        }

        // The same MD5-hex key names the memory entry and the file in either store.
        String fileName = DigestUtils.md5ToHex(url);
     
        // read data from memory cache firstly
        WVWrapFileInfo cacheInfo = WVMemoryCache.getInstance().get(fileName);
        if (cacheInfo != null) {
            if (TaoLog.getLogStatus()) {
                TaoLog.d("WVCacheManager", "get cache from memory, url: " + url);
            }
            return cacheInfo;
        }

        // type 0 means the entry was found in the data store; type 1 means it came from the image
        // store fallback.
        int type = 0;
        WVFileInfo fileInfo = dataCache.getFileInfo(fileName);
        String dirPath = dataCache.getDirPath();

        if (fileInfo == null) {
            fileInfo = imageCache.getFileInfo(fileName);
            dirPath = imageCache.getDirPath();
            type = 1;
        }

        if (fileInfo != null) {
            WVWrapFileInfo wrapInfo = WVWrapFileInfo.wrap(fileInfo);
            String sha256 = fileInfo.sha256ToHex;
            // A data entry that has a stored hash is read fully and its SHA-256 is compared. On a
            // mismatch or failed read the entry is deleted and a miss is reported, so the caller
            // fetches again. Image entries and data entries without a hash are streamed from the
            // file instead.
            if (type == 0 && !TextUtils.isEmpty(sha256)) {
                byte[] data = dataCache.read(fileName);
                if (data != null && sha256.equals(DigestUtils.sha256ToHex(data))) {
                    wrapInfo.size = data.length;
                    wrapInfo.inputStream = new ByteArrayInputStream(data);
                } else {
                    dataCache.delete(fileName);
                    return null;
                }
            } else {
                try {
                    // If the file is missing, File.length() gives 0, the exception is logged, and
                    // the wrapper is still returned, with no input stream.
                    File file = new File(dirPath + File.separator + fileName);
                    wrapInfo.size = file.length();
                    wrapInfo.inputStream = new WVCacheFileInputStream(file);
                } catch (FileNotFoundException e) {
                    TaoLog.e("WVCacheManager", "getWrapFileInfo file not exist, file: " + fileName);
                }
            }
            return wrapInfo;
        } else {
            return null;
        }
    }

    /**
     * 移除缓存中的数据
     * 
     * @param url url地址
     */
    public void removeCache(final String url) {
        // Clears only the memory entry and the data store file, not the image store, and does so
        // asynchronously on the pool.
        if (dataCache == null || url == null) {
            return;
        }
        WVThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String fileName = DigestUtils.md5ToHex(url);
                WVMemoryCache.getInstance().remove(fileName);
                dataCache.delete(fileName);
            }
        });
    }

    /**
     * 下载资源
     * 
     * @param url url地址
     * @param info 要下载资源的资源信息
     * @param ua UA信息
     */
    public void downloadResource(String url, WVWrapFileInfo info, String ua) {
        // Sends the cached etag and last-modified values so the server can answer 304. The result
        // reaches callback with a null lock, so nothing waits on it.
        Map<String, String> header = buildConditionalHeaders(info);
        WVResDownloader downloader = new WVResDownloader(url, header, this, null, ua);
        WVThreadPool.getInstance().execute(downloader);
    }

    /**
     * 根据url获取文件mime类型
     * 
     * @param url for download
     * @return String
     */
    public String getMimeType(String url) {
        // Resolution order: first the URL-based lookup, then a matching cache rule with isForPage
        // == 1 forces text/html, and last the extension-based extra types, but only when
        // canResTakedown allows them. The method returns empty or null when all three fail.
        String mimeType = WVUrlUtil.getMimeType(url);
        if (TextUtils.isEmpty(mimeType) && WVURLCacheService.getWVURLCache() != null
                && WVURLCacheService.getWVURLCache().getCacheRule() != null) {
            WVURLCaCheRuleData cacheRule = WVCacheRuleHelper.isMatched(url, WVURLCacheService.getWVURLCache()
                    .getCacheRule());
            if (cacheRule != null && cacheRule.isForPage == 1) {
                mimeType = "text/html";
            }
        }
        if (TextUtils.isEmpty(mimeType)) {
            if (canResTakedown(url)) {
                mimeType = WVUrlUtil.getMimeTypeExtra(url);
            }
        }
        return mimeType;
    }

    /**
     * 同步获取文件，返回包装过的信息，设置inputStream，当调用read读取数据的时候，
     * 会读取服务器下载下来的文件
     * 
     * @param url 要获取的url地址
     * @param info 缓存的资源信息
     * @param ua useragent
     * @return 包装过的资源信息，无法识别mime类型时为null
     */
    public WVWrapFileInfo syncGetFromCache(String url, WVWrapFileInfo info, String ua, Handler handler) {
        // One LockObject is shared by the returned stream and the downloader; callback notifies it
        // once the response has been handled.
        LockObject locker = new LockObject();
        String mimeType = getMimeType(url);
        // An unknown mime type returns null before any download starts.
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }
        WVWrapFileInfo file = new WVWrapFileInfo();
        file.mimeType = mimeType;
        file.encoding = "utf-8";
        // The encoding is fixed to utf-8 here, whatever charset the response later reports.
        file.inputStream = new WVCacheWrapperStream(url, locker, ua, handler);

        WVResDownloader downloader = new WVResDownloader(url, buildConditionalHeaders(info), this, locker, ua);
        WVThreadPool.getInstance().execute(downloader);
        return file;
    }

    /**
     * 创建扩展头
     * 
     * @param info 为null表示不构建扩展头部
     * @return 条件请求头部，info为null时为null
     */
    private Map<String, String> buildConditionalHeaders(WVWrapFileInfo info) {
        // A null info means an unconditional request. A non-null info with no etag and
        // lastModified <= 0 yields an empty map rather than null.
        if (info != null) {
            Map<String, String> header = new HashMap<String, String>();
            if (!TextUtils.isEmpty(info.etag)) {
                header.put("If-None-Match", info.etag);
            }
            if (info.lastModified > 0) {
                header.put("If-Modified-Since", CommonUtils.formatDate(info.lastModified));
            }
            return header;
        }
        return null;
    }

    /**
     * 保存数据到文件
     * 
     * @param info 资源信息
     * @param data 资源内容
     * @return 是否写入成功
     */
    public boolean writeToFile(WVFileInfo info, byte[] data) {
        if (isUninitialized()) {
            return false;
        }

        // ByteBuffer.wrap shares the array instead of copying it.
        ByteBuffer bf = ByteBuffer.wrap(data);

        // Images are written as they are. Other content gets its SHA-256 stored on info before
        // writing, and getFromCache checks that hash later. A null digest aborts the write.
        if (CommonUtils.isImage(info.mimeType)) {
            return imageCache.write(info, bf);
        } else {
            String sha256Hex = DigestUtils.sha256ToHex(data);
            if (sha256Hex == null) {
                return false;
            } else {
                info.sha256ToHex = sha256Hex;
                return dataCache.write(info, bf);
            }
        }
    }

    /**
     * 更新缓存信息文件
     * 
     * @param info 资源信息
     */
    private void updateCacheInfo(WVFileInfo info) {
        // Routes by mime type the same way writeToFile does, so the info is updated in the store
        // that matches its current mime type.
        if (isUninitialized()) {
            return;
        }

        if (CommonUtils.isImage(info.mimeType)) {
            imageCache.updateFileInfo(info);
        } else {
            dataCache.updateFileInfo(info);
        }
    }

    /**
     * 资源下载完成的回调方法
     * 
     * @param data 请求内容
     * @param header 响应头部信息
     * @param type 网络请求是否成功
     * @param lock 是否使用lock锁
     */
    @Override
    public void callback(byte[] data, Map<String, String> header, int type, LockObject lock) {
        // Only a response with headers and type == 1 is processed; any other response just reaches
        // the lock notification at the end.
        if (header != null && type == 1) {
            Map<String, String> map = new HashMap<String, String>();
            for (Map.Entry<String, String> entry : header.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    // Keys are lower-cased with the default locale, and pairs with an empty key or
                    // value are dropped. The lookups below therefore use lowercase names,
                    // including the "url" and "response-code" entries.
                    map.put(key.toLowerCase(Locale.getDefault()), value);
                }
            }

            String url = map.get("url");

            String statusCode = map.get("response-code");

            // Expiry is now plus max-age. A value <= 0 from parseMaxAge falls back to 300000 ms;
            // for example, at now = 1,000,000 the expireTime becomes 1,300,000.
            long mixAge = CommonUtils.parseMaxAge(map.get("cache-control"));
            if (mixAge <= 0) {
                mixAge = 300000L;
            }
            long expireTime = System.currentTimeMillis() + mixAge;

            String fileName = DigestUtils.md5ToHex(url);
            // On a 304 the body is unchanged, so only the expiry is extended: on the memory entry
            // if present, and on the disk info, looked up in the data store first and then the
            // image store.
            if ("304".equals(statusCode)) {
                // memory cache: if 304
                WVWrapFileInfo cacheInfo = WVMemoryCache.getInstance().get(fileName);
                if (cacheInfo != null) {
                    cacheInfo.expireTime = expireTime;
                }

                WVFileInfo fileInfo = dataCache.getFileInfo(fileName);

                if (fileInfo == null) {
                    fileInfo = imageCache.getFileInfo(fileName);
                }
                if (fileInfo != null) {
                    fileInfo.expireTime = expireTime;
                    updateCacheInfo(fileInfo);
                }
            } else if ("200".equals(statusCode) && data != null && data.length > 0) {
                // An optional security handler can veto the response. On rejection the lock is
                // notified and the method returns without caching anything.
                if (WVURLCacheService.getURLCacheSecurityHandler() != null) {
                    if (!WVURLCacheService.getURLCacheSecurityHandler().isSecurity(data, header)) {
                        WVURLCacheService.getURLCacheSecurityHandler().afterSecurityCheckerFailed();
                        if (lock != null) {
                            lock.lnotify();
                        }
                        return;
                    }
                }

                String contentType = map.get("content-type");
                String lastModified = map.get("last-modified");
                String etag = map.get("etag");
                String mimeType = CommonUtils.parseMimeType(contentType);
                String charset = CommonUtils.parseCharset(contentType);
                // When the content type carries no charset, the encoding defaults to utf-8.
                String encoding = TextUtils.isEmpty(charset) ? "utf-8" : charset;
                long lastModifiedTime = CommonUtils.parseDate(lastModified);

                WVWrapFileInfo wrapWVFileInfo = new WVWrapFileInfo();
                wrapWVFileInfo.fileName = fileName;
                wrapWVFileInfo.mimeType = mimeType;
                wrapWVFileInfo.etag = etag;
                wrapWVFileInfo.encoding = encoding;
                wrapWVFileInfo.lastModified = lastModifiedTime;
                wrapWVFileInfo.expireTime = expireTime;
                wrapWVFileInfo.size = data.length;
                wrapWVFileInfo.inputStream = new ByteArrayInputStream(data);

                // With the memory cache enabled, the entry becomes visible and the waiter is woken
                // before the disk write. The lock is notified again at the end of the method.
                if (WVMemoryCache.getInstance().isEnabled()) {
                    WVMemoryCache.getInstance().put(fileName, wrapWVFileInfo);
                    if (lock != null) {
                        lock.lnotify();
                    }
                }

                // writeToFile sets sha256ToHex on this same object, which is also the one placed
                // in the memory cache.
                if (isCacheEnabled(url)) {
                    writeToFile(wrapWVFileInfo, data);
                }

            }
        }
        // Every path except the security-rejection return reaches this point, so a waiting stream
        // is woken in every case.
        if (lock != null) {
            lock.lnotify();
        }
    }

    /**
     * Copies the asset zip to a temporary file in the data store directory and parses "yyz.config"
     * from it. For each URL key under "urlcache", it writes the zip entry named by "name" under
     * the URL's MD5 with a 30-day expiry. A marker file then stops later calls from repeating the
     * work.
     */
    public void unPackRes(Context context, String demoResZip) {
        if (dataCache == null) {
            return;
        }
        // Skipped below API 11, matching the mode rule in setMode.
        if (Build.VERSION.SDK_INT < 11) {
            // api >= 11
            return;
        }
        if (demoResZip == null) {
            return;
        }
        String path = dataCache.getDirPath();
        // marker file: the bundled resources have already been unpacked
        File tmpfile = new File(path, "webres_exist6.3.0");

        // The marker exists only after a previous run got through every config entry without a
        // JSON error.
        if (tmpfile.exists()) {
            return;
        }
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            File tmp = new File(path, demoResZip);
            is = context.getAssets().open(demoResZip);
            if (TaoLog.getLogStatus()) {
                TaoLog.d("WVCacheManager", "unPackRes tmpZipFile:" + tmp.getAbsolutePath());
            }
            FileManager.copyFile(is, tmp);
            if (is != null) {
                is.close();
                is = null;
            }

            ZipFile zipFile = new ZipFile(tmp);
            is = zipFile.getInputStream(zipFile.getEntry("yyz.config"));
            os = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int length = 0;
            // If the config stream is null, the string is empty, so JSONObject throws
            // JSONException and no marker is created; the next call tries again.
            if (is != null) {
                while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                    os.write(buffer, 0, length);
                }
                is.close();
                is = null;
            }
            String jsonStr = new String(os.toByteArray(), "utf-8");
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                jsonObj = jsonObj.getJSONObject("urlcache");
                Iterator<String> it = jsonObj.keys();
                while (it.hasNext()) {
                    String url = it.next();
                    JSONObject obj = (JSONObject) jsonObj.get(url);
                    WVFileInfo fileInfo = new WVFileInfo();
                    fileInfo.fileName = DigestUtils.md5ToHex(url);
                    // 30 days is 30*24*3600 = 2,592,000 s; the int product times 1000L is
                    // evaluated as a long, giving 2,592,000,000 ms.
                    fileInfo.expireTime = System.currentTimeMillis() + 30 * 24 * 3600 * 1000L;
                    fileInfo.encoding = obj.optString("encoding");
                    WVFileInfo cacheInfo = dataCache.getFileInfo(url);
                    // An existing entry whose expiry is at least the new one is left as it is.
                    if (cacheInfo != null && cacheInfo.expireTime >= fileInfo.expireTime) {
                        // 只更新过期时间大于现有离线xml文件
                        continue;
                    }
                    // Names listed in the config but absent from the zip are logged and skipped;
                    // the remaining entries are still processed.
                    ZipEntry zipEntry = zipFile.getEntry(obj.getString("name"));
                    if (zipEntry == null) {
                        if (TaoLog.getLogStatus()) {
                            TaoLog.d("WVCacheManager", "unPackRes file not exist:" + fileInfo.fileName);
                        }
                        continue;
                    }
                    // The buffer and output stream are reused; reset discards the previous entry's
                    // bytes.
                    os.reset();
                    is = zipFile.getInputStream(zipEntry);
                    if (is != null) {
                        while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                            os.write(buffer, 0, length);
                        }
                        is.close();
                        is = null;
                    }
                    byte[] data = os.toByteArray();
                    writeToFile(fileInfo, data);
                }
                // Created only after the loop ends without a JSONException; an IOException skips
                // it as well.
                tmpfile.createNewFile();
            } catch (JSONException e) {
                TaoLog.e("WVCacheManager", "unPackRes file JSONException:" + e.getMessage());
            } finally {
                // Runs whether or not parsing succeeded, so the temporary zip copy never outlives
                // this call once the copy step has succeeded.
                zipFile.close();
                tmp.delete();
            }
        } catch (IOException e) {
            TaoLog.e("WVCacheManager", "unPackRes file IOException:" + e.getMessage());
        } finally {
            // Closes any stream left open when an exception interrupted a read.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 更新离线资源包
     * 
     * @param forceUpdate 是否强制更新配置
     */
    public void updateCacheRule(boolean forceUpdate) {
        // The update runs only when the service exists and reports that one is needed for the
        // given forceUpdate flag.
        if (WVURLCacheService.getWVURLCache() != null
                && WVURLCacheService.getWVURLCache().isNeedupdateCacheRule(forceUpdate)) {
            WVURLCacheService.getWVURLCache().updateCacheRule();
        }
    }

    @Override
    public WVEventResult onEvent(int id, WVEventContext ctx, Object... objs) {
        // Every event returns a result built with false, whatever the id or arguments.
        return new WVEventResult(false);
    }

    /**
     * 清空所有缓存
     * 
     * @param context android Context
     */
    public void clearCache(Context context) {
        // The memory cache is cleared synchronously and the disk stores on a pool thread. The
        // catch covers only the synchronous part and the scheduling, not the clears themselves.
        if (!isUninitialized()) {
            try {
                WVMemoryCache.getInstance().evictAll();
                WVThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        dataCache.clear();
                        imageCache.clear();
                    }
                });

            } catch (Exception e) {
                TaoLog.e("WVCacheManager", "WebView.clearCache :" + e.getMessage());
            }
        }
    }

    /**
     * 获取资源缓存目录
     * 
     * @param isImage 是否是图片。true：图片；false：非图片
     * @return 缓存目录
     */
    public String getCacheDir(boolean isImage) {
        if (isUninitialized()) {
            return null;
        }
        if (isImage) {
            return imageCache.getDirPath();
        } else {
            return dataCache.getDirPath();
        }
    }

    /**
     * 获取缓存资源临时文件
     * 
     * @param isImage 是否是图片。true：图片；false：非图片
     * @return  临时文件
     */
    public File getTempDir(boolean isImage) {
        if (isUninitialized()) {
            return null;
        }
        String dirPath;
        if (isImage) {
            // The "temp" subdirectory is created on demand, and the result of mkdir is not
            // checked.
            dirPath = imageCache.getDirPath() + File.separator + "temp";
        } else {
            dirPath = dataCache.getDirPath() + File.separator + "temp";
        }
        File tempFile = new File(dirPath);
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }
        return tempFile;
    }

    /**
     * 判断资源是否缓存在了SD卡上
     * 
     * @return true：SD卡；false：非SD卡
     */
    public boolean isSDCard() {
        // Reports true while the data store has not been created.
        if (dataCache == null) {
            return true;
        }
        return dataCache.isSdcard();
    }

    /**
     * 获取缓存资源大小
     * 
     * @return 缓存资源大小
     */
    public int cacheSize() {
        // Adds whatever size() reports for each store that exists; stores not yet created count as
        // 0.
        int size = 0;
        if (dataCache != null) {
            size += dataCache.size();
        }
        if (imageCache != null) {
            size += imageCache.size();
        }
        return size;
    }

    /**
     * 判断缓存管理器是否初始化过
     * 
     * @return true：没有初始化过；false：初始化过
     */
    private boolean isUninitialized() {
        // Both stores must be assigned. Because init assigns them in a pool task, this can still
        // be true right after init returns.
        return dataCache == null || imageCache == null;
    }

}
