/*
 * Thin static wrappers around a native-ad load config builder: one finishes the builder into a
 * load config, the other attaches a bid string to it.
 */
package unnamed;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.internal.bench.Benchmark;

public final class AdConfigHelper {
    @Benchmark(failAtMillis = 5, warnAtMillis = 1)
    public static Ad.LoadAdConfig buildLoadConfig(NativeAdBase.NativeAdLoadConfigBuilder builder) {
        return builder.build();
    }

    /**
     * Returns whatever the builder's withBid call returns, typed as the general
     * Ad.LoadConfigBuilder.
     */
    public static Ad.LoadConfigBuilder withBid(NativeAdBase.NativeAdLoadConfigBuilder builder, String bidImplementation) {
        return builder.withBid(bidImplementation);
    }
}
