/*
 * A single-method interface that turns any number of source values into one.
 */
package unnamed;

public interface MediaSourceMerger {
    com.google.android.exoplayer2.source.q merge(com.google.android.exoplayer2.source.q... sources);
}
