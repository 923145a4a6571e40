/*
 * Checks that ComparingMemoryCache, wrapping an LRU cache with Universal Image Loader's fuzzy key
 * comparator, keeps one entry per image url. Keys made by generateKey carry both the url and the
 * size. The fuzzy comparator treats keys with the same url as equal, so storing a second size of
 * a.png removes the first, while b.png is untouched.
 */
package sta.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComparingMemoryCacheTest {

    /** Two sizes of one image url share one slot: the newer size evicts the older; another url stays. */
    @Test
    public void evictsTheKeyThatComparesEqual() {
        // 1 << 20 is 1,048,576 bytes, far more than a 2×2 bitmap needs, so no entry is evicted for
        // lack of space.
        ComparingMemoryCache cache = new ComparingMemoryCache(new LruMemoryCache(1 << 20),
                MemoryCacheUtils.createFuzzyKeyComparator());
        String small = MemoryCacheUtils.generateKey("http://img/a.png", new ImageSize(100, 100));
        String large = MemoryCacheUtils.generateKey("http://img/a.png", new ImageSize(200, 200));
        String other = MemoryCacheUtils.generateKey("http://img/b.png", new ImageSize(100, 100));
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);

        cache.put(small, bitmap);
        cache.put(other, bitmap);
        cache.put(large, bitmap);

        assertNull(cache.get(small));
        assertSame(bitmap, cache.get(large));
        // Exactly the newer a.png key and the b.png key remain.
        assertEquals(new HashSet<>(Arrays.asList(large, other)), new HashSet<>(cache.keys()));
    }
}
