/*
 * Chooses toast text colours that stay readable. pickTextColor keeps the given text colour when it
 * contrasts enough with the background made opaque, and otherwise falls back to contrastColor.
 */
package unnamed;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/**
 * Text colours for DialogUtils toasts.
 */
public class ToastColors {

    /**
     * Black on light colours, white on dark ones.
     */
    public static int contrastColor(int color) {
        // Alpha is forced to 255 so that a translucent colour is judged as opaque. Mid-grey
        // 0x808080 has a luminance of about 0.22, so it gets white text.
        return ColorUtils.calculateLuminance(ColorUtils.setAlphaComponent(color, 255)) > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /**
     * Keeps textColor while it stands out from backgroundColor (contrast ratio of at least 3),
     * and otherwise takes contrastColor(backgroundColor).
     */
    public static int pickTextColor(int textColor, int backgroundColor) {
        int background = ColorUtils.setAlphaComponent(backgroundColor, 255);
        if (ColorUtils.calculateContrast(textColor, background) >= 3) {
            return textColor;
        }
        return contrastColor(background);
    }
}
