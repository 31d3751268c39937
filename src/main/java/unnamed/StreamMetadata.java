/*
 * Abstract accessors for a start time, an end time, a height, a width, and a label that may be
 * null.
 */
package unnamed;

import androidx.annotation.Nullable;

public abstract class StreamMetadata {

    public abstract long getStartTime();
    public abstract long getEndTime();
    public abstract int getHeight();
    public abstract int getWidth();
    @Nullable public abstract String getLabel();
}
