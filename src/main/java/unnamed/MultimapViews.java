/*
 * Both methods return multimap.C(key) unchanged, typed as a Set or as a Collection; key may be
 * null.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class MultimapViews<K, V> {
    public static Set getSet(com.applovin.exoplayer2.common.a.av multimap, @NullableDecl Object key) {
        return multimap.C(key);
    }

    public static Collection getCollection(com.applovin.exoplayer2.common.a.av multimap, @NullableDecl Object key) {
        return multimap.C(key);
    }
}
