/*
 * Provides a process-wide Android LruCache that maps integer keys to Drawables, created lazily on
 * first request.
 */
package drawable.cache;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

public class DrawableCache {
    public static volatile DrawableCache instance;
    /**
     * With the default sizeOf, each entry counts as 1, so the cache holds at most 30 drawables and
     * evicts the least recently used one first.
     */
    public final LruCache<Integer, Drawable> cache = new LruCache<>(30);

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock, and the second
     * check inside the lock stops two threads from each creating an instance.
     */
    public static DrawableCache getInstance() {
        if (instance == null) {
            synchronized (DrawableCache.class) {
                if (instance == null) {
                    instance = new DrawableCache();
                }
            }
        }

        return instance;
    }
}
