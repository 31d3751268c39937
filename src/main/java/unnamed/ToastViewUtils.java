/*
 * Small helpers that set a view's background and colour a drawable through a colour filter; the
 * caller should use the drawable that tint returns in place of the one it passed in.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View and drawable helpers for DialogUtils toasts.
 */
public class ToastViewUtils {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Colours a mutated copy of drawable, so other users of the same resource keep their colour.
     */
    public static Drawable tint(Drawable drawable, int color, PorterDuff.Mode mode) {
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(color, mode);
        return tinted;
    }
}
