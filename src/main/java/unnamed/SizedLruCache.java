/*
 * A size-bounded LRU cache keyed by a model plus a width and height. It reuses key objects from a
 * shared pool to avoid allocating one per lookup. get borrows a key, looks it up, then returns the
 * key to the pool straight away. put hands its key to the cache, which keeps it until the entry is
 * evicted. At that point the eviction hook returns the key to the pool. Pool access is
 * synchronized because the pool is static and shared by every cache instance.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.util.Queue;

public class SizedLruCache<A, B> {

    public final LruCache<CacheKey<A>, B> cache;

    public SizedLruCache(long maxSize) {
        cache = new LruCache<CacheKey<A>, B>(maxSize) {
            @Override
            public void onItemEvicted(@NonNull CacheKey<A> key, @Nullable B value) {
                // The key belongs to the cache until now. Returning it to the pool here lets later
                // lookups reuse it.
                key.release();
            }
        };
    }

    @Nullable
    public B get(A model, int width, int height) {
        CacheKey<A> key = CacheKey.obtain(model, width, height);
        B result = cache.get(key);
        // The key was only needed for the lookup, so it goes back to the pool right away.
        key.release();
        return result;
    }

    public void put(A model, int width, int height, B value) {
        CacheKey<A> key = CacheKey.obtain(model, width, height);
        // The key is not released here, because the cache now holds it until eviction.
        cache.put(key, value);
    }

    public static final class CacheKey<A> {
        /**
         * Shared across all caches and type arguments. obtain and release lock on it.
         */
        public static final Queue<CacheKey<?>> pool = Util.createQueue(0);
        public int height;
        public int width;
        public A model;

        @SuppressWarnings("unchecked")
        public static <A> CacheKey<A> obtain(A model, int width, int height) {
            CacheKey<A> result;
            synchronized (pool) {
                // An empty pool gives null, so a new key is created below.
                result = (CacheKey<A>) pool.poll();
            }

            if (result == null) {
                result = new CacheKey<>();
            }

            // Fields are set outside the lock. Once polled, the key belongs only to this caller.
            result.init(model, width, height);

            return result;
        }

        public final void init(A model, int width, int height) {
            this.model = model;
            this.width = width;
            this.height = height;
        }

        public void release() {
            synchronized (pool) {
                pool.offer(this);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CacheKey) {
                CacheKey other = (CacheKey) o;
                // model must be non-null, because equals is called on it. hashCode relies on it
                // too.
                return width == other.width && height == other.height && model.equals(other.model);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // For example, height 2 and width 3 give 2 * 31 + 3 = 65, then 65 * 31 plus the
            // model's hash.
            int result = height;
            result = 31 * result + width;
            result = 31 * result + model.hashCode();
            return result;
        }
    }
}
