/*
 * Static helpers that take a Metadata.Entry. getPayload and toAdInfo return null for any entry, as
 * their Nullable marks allow, and applyTo leaves its wrapper untouched. Callers of the first two
 * must therefore accept null.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.monetization.ads.exo.metadata.Metadata;
import com.yandex.mobile.ads.impl.qo0;

public final class MetadataUtils {

    @Nullable
    public static byte[] getPayload(Metadata.Entry entry) {
        return null;
    }

    @Nullable
    public static com.yandex.mobile.ads.impl.j60 toAdInfo(
            Metadata.Entry entry) {
        return null;
    }

    public static void applyTo(
            Metadata.Entry entry, qo0.a wrapper) {
    }
}
