/*
 * Holds an optional tint color list and blend mode, each paired with a flag saying whether it is
 * set.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public class TintInfo {
    public ColorStateList tint;
    public PorterDuff.Mode tintMode;
    public boolean hasTintMode;
    public boolean hasTint;

    public void reset() {
        this.tint = null;
        this.hasTintMode = false;
        this.tintMode = null;
        this.hasTint = false;
    }
}
