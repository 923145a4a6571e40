package com.nornezo.ad.vast.db;

import android.graphics.Bitmap;

import com.nornezo.ad.vast.util.AdLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU cache of bitmaps bounded by the total bytes of their pixels, not by entry count.
 */
public class BitmapCache {
	/** Size of this cache in units. Not necessarily the number of elements. */
	private int size;
	private final int maxSize;
	private final LinkedHashMap<String, Bitmap> map;

	public BitmapCache(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("maxSize <= 0");
		}
		this.maxSize = maxSize;
		// Access order (true) puts the least recently used entry first in iteration, which is the
		// one trimToSize evicts.
		this.map = new LinkedHashMap<String, Bitmap>(0, 0.75f, true);
	}

	/**
	 * Returns the cached value for {@code key}, or null if it is not cached.
	 * A returned value is marked as most recently used.
	 */
	public final Bitmap get(String key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}

		synchronized (this) {
			return map.get(key);
		}
	}

	public final boolean put(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			throw new NullPointerException("key == null || value == null");
		}

		synchronized (this) {
			// The new size is added before the replaced bitmap's size is taken off, so a replaced
			// key is counted once.
			size += sizeOf(key, bitmap);
			AdLog.debug("AsyncImage", "map put size = "+size);
			Bitmap previous = map.put(key, bitmap);
			if (previous != null) {
				size -= sizeOf(key, previous);
			}
		}
		// Runs outside the lock. A bitmap larger than maxSize on its own is evicted again at once,
		// yet put still returns true.
		trimToSize(maxSize);
		return true;
	}

	/**
	 * Remove the eldest entries until the total of remaining entries is at or
	 * below the requested size.
	 * 
	 * @param maxSize
	 *            the maximum size of the cache before returning. May be -1 to
	 *            evict even 0-sized elements.
	 */
	private void trimToSize(int maxSize) {
		while (true) {
			synchronized (this) {
				// Catches sizeOf giving different results for the same bitmap at put and at
				// eviction.
				if (size < 0 || (map.isEmpty() && size != 0)) {
					throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
				}

				if (size <= maxSize || map.isEmpty()) {
					break;
				}
                AdLog.debug("AsyncImage", "trimToSize size = "+size);
				Map.Entry<String, Bitmap> toEvict = map.entrySet().iterator().next();
				if (toEvict == null) {
					break;
				}

				String key = toEvict.getKey();
				Bitmap value = toEvict.getValue();
				map.remove(key);
				size -= sizeOf(key, value);
			}
		}
	}

	/**
	 * Bytes held by the pixels, e.g. 400 bytes per row times 100 rows gives 40000. The value must
	 * not change while the bitmap is cached, or size drifts.
	 */
	private int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

}
