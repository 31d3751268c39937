/*
 * Keeps an ImageView's drawable tinted across API levels. The setters store a tint list or mode in
 * imageTint and then reapply it. applySupportImageTint picks one source in this order: the view's
 * own tint, copied into the scratch tmpTint when shouldApplyFrameworkTint allows; then imageTint;
 * then fallbackTint. loadFromAttributes reads srcCompat, tint and tintMode from XML. saveLevel
 * records a drawable's level, which applyLevel later sets on whatever drawable the view holds.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

public class ImageViewTintHelper {
    @NonNull
    public final ImageView imageView;
    /**
     * Filled only through setImageTint and setImageTintMode; getImageTint and getImageTintMode
     * return null until one of them has run.
     */
    public sv7 imageTint;
    /**
     * Scratch holder reused by applyTmpTint; it is reset on each use, so it holds no state between
     * calls.
     */
    public sv7 tmpTint;
    /**
     * Read here but set from outside this class; when non-null above API 21 it enables the
     * framework-tint path, and it is the last tint source tried.
     */
    public sv7 fallbackTint;
    public int level = 0;

    public ImageViewTintHelper(@NonNull ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Returns false when the view reports neither a tint list nor a mode, which tells
     * applySupportImageTint to fall back to imageTint or fallbackTint.
     */
    public final boolean applyTmpTint(@NonNull Drawable drawable) {
        if (this.tmpTint == null) {
            this.tmpTint = new sv7();
        }
        sv7 tintInfo = this.tmpTint;
        // Clears values left by an earlier call, so a tint removed from the view is not reapplied.
        tintInfo.a();
        ColorStateList imageTintList = ne4.a(this.imageView);
        if (imageTintList != null) {
            tintInfo.d = true;
            tintInfo.a = imageTintList;
        }
        PorterDuff.Mode imageTintMode = ne4.b(this.imageView);
        if (imageTintMode != null) {
            tintInfo.c = true;
            tintInfo.b = imageTintMode;
        }
        if (!tintInfo.d && !tintInfo.c) {
            return false;
        }
        ac.i(drawable, tintInfo, this.imageView.getDrawableState());
        return true;
    }

    public void applyLevel() {
        // Does nothing when the view has no drawable, and the saved level stays unused.
        if (this.imageView.getDrawable() != null) {
            this.imageView.getDrawable().setLevel(this.level);
        }
    }

    public void applySupportImageTint() {
        Drawable drawable = this.imageView.getDrawable();
        if (drawable != null) {
            j33.b(drawable);
        }
        if (drawable == null) {
            return;
        }
        // Example: on API 23 with fallbackTint null, shouldApplyFrameworkTint is false, so
        // imageTint is used if set. On API 21 the view's tint wins when it has one, and imageTint
        // is skipped.
        if (!shouldApplyFrameworkTint() || !applyTmpTint(drawable)) {
            sv7 tintInfo = this.imageTint;
            if (tintInfo != null) {
                ac.i(drawable, tintInfo, this.imageView.getDrawableState());
                return;
            }
            sv7 fallbackInfo = this.fallbackTint;
            if (fallbackInfo != null) {
                ac.i(drawable, fallbackInfo, this.imageView.getDrawableState());
            }
        }
    }

    public ColorStateList getImageTint() {
        sv7 tintInfo = this.imageTint;
        return tintInfo != null ? tintInfo.a : null;
    }

    public PorterDuff.Mode getImageTintMode() {
        sv7 tintInfo = this.imageTint;
        return tintInfo != null ? tintInfo.b : null;
    }

    public boolean hasOverlappingRendering() {
        Drawable drawable = this.imageView.getBackground();
        // Below API 21 this is always true; from API 21 on it is false only when the background is
        // a RippleDrawable.
        return Build.VERSION.SDK_INT < 21 || !(drawable instanceof RippleDrawable);
    }

    public void loadFromAttributes(AttributeSet set, int styleResId) {
        Context context = this.imageView.getContext();
        int[] iArr = rk6.AppCompatImageView;
        uv7 typedArrayWrapper = uv7.v(context, set, iArr, styleResId, 0);
        ImageView imageView = this.imageView;
        ViewCompat.saveAttributeDataForStyleable(imageView, imageView.getContext(), iArr, set, typedArrayWrapper.r(), styleResId, 0);
        try {
            Drawable drawable = this.imageView.getDrawable();
            // srcCompat is consulted only when the view has no drawable yet, so a drawable set
            // from android:src takes precedence.
            if (drawable == null) {
                int resourceId = typedArrayWrapper.n(rk6.AppCompatImageView_srcCompat, -1);
                // -1 is the value n returns when srcCompat is absent, so no drawable is loaded.
                if (resourceId != -1) {
                    drawable = hc.b(this.imageView.getContext(), resourceId);
                    if (drawable != null) {
                        this.imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                j33.b(drawable);
            }
            int itm = rk6.AppCompatImageView_tint;
            if (typedArrayWrapper.s(itm)) {
                ne4.c(this.imageView, typedArrayWrapper.c(itm));
            }
            int itmd = rk6.AppCompatImageView_tintMode;
            if (typedArrayWrapper.s(itmd)) {
                // The mode's int is read with -1 when absent and mapped by j33.e, with null as its
                // fallback.
                ne4.d(this.imageView, j33.e(typedArrayWrapper.k(itmd, -1), null));
            }
        } finally {
            // Placed in finally so that w() runs on the wrapper even when a read above throws.
            typedArrayWrapper.w();
        }
    }

    public void saveLevel(@NonNull Drawable drawable) {
        this.level = drawable.getLevel();
    }

    public void setImageResourceCompat(int resId) {
        // A resId of 0 clears the drawable; both branches then reapply tint to the new state.
        if (resId != 0) {
            Drawable drawable = hc.b(this.imageView.getContext(), resId);
            if (drawable != null) {
                j33.b(drawable);
            }
            this.imageView.setImageDrawable(drawable);
        } else {
            this.imageView.setImageDrawable(null);
        }
        applySupportImageTint();
    }

    public void setImageTint(ColorStateList tint) {
        if (this.imageTint == null) {
            this.imageTint = new sv7();
        }
        sv7 tintInfo = this.imageTint;
        tintInfo.a = tint;
        // The d flag marks the tint list as set, so ac.i receives it even when the list is null.
        tintInfo.d = true;
        applySupportImageTint();
    }

    public void setImageTintMode(PorterDuff.Mode mode) {
        if (this.imageTint == null) {
            this.imageTint = new sv7();
        }
        sv7 tintInfo = this.imageTint;
        tintInfo.b = mode;
        tintInfo.c = true;
        applySupportImageTint();
    }

    // Above API 21 only when a fallback tint is set; always on API 21 itself
    public final boolean shouldApplyFrameworkTint() {
        // Below API 21 the method returns false; for example, SDK 19 skips the first branch and
        // fails the sdk == 21 test.
        int sdk = Build.VERSION.SDK_INT;
        boolean result = true;
        if (sdk > 21) {
            return this.fallbackTint == null ? false : result;
        }
        return sdk == 21;
    }
}
