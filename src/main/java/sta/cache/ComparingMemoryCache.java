/*
 * Wraps another image MemoryCache so that storing a bitmap first evicts one existing entry whose
 * key the supplied comparator treats as equal to the new key. Reads, removals, clearing and key
 * listing pass straight to the delegate.
 */
package sta.cache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

public class ComparingMemoryCache implements MemoryCache {
  private final MemoryCache delegate;
  private final Comparator<String> keyComparator;

  public ComparingMemoryCache(MemoryCache delegate, Comparator<String> keyComparator) {
    this.delegate = delegate;
    this.keyComparator = keyComparator;
  }

  @Override
  public boolean put(String key, Bitmap value) {
    // drop an existing entry whose key compares equal before storing the new one
    synchronized (delegate) {
      String deleteKey = null;
      Iterator iterator = this.delegate.keys().iterator();

      while (iterator.hasNext()) {
        String cachedkey = (String) iterator.next();
        // Only the first cached key that compares equal is removed, found by a linear scan; with a
        // case-insensitive comparator, putting "Logo" while "logo" is cached removes "logo" before
        // "Logo" is stored.
        if (this.keyComparator.compare(key, cachedkey) == 0) {
          deleteKey = cachedkey;
          break;
        }
      }

      if (deleteKey != null) {
        this.delegate.remove(deleteKey);
      }
    }

    return this.delegate.put(key, value);
  }

  @Override
  public Bitmap get(String key) {
    return this.delegate.get(key);
  }

  @Override
  public Bitmap remove(String key) {
    return this.delegate.remove(key);
  }

  @Override
  public void clear() {
    this.delegate.clear();
  }

  @Override
  public Collection<String> keys() {
    return this.delegate.keys();
  }

}
