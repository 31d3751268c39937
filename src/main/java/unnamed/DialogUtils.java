/*
 * Builds styled Toast objects from one inflated layout holding an icon and a text view over a
 * tinted background. Every helper funnels into makeCustomToast and fills in colors and icons from
 * the public static fields. typeface, textSize, iconSize, iconsDisabled and backgroundDrawable
 * apply to every toast built after they are set, while each color field only feeds the helpers
 * that read it. makeCustomToast returns the configured toast without showing it, so the caller
 * decides when to call show.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pritera.deryaabla.R;

public class DialogUtils {

    public static final int COLOR_GREY = Color.parseColor("#454545");
    public static final int COLOR_WHITE = Color.parseColor("#FFFFFF");
    public static final int COLOR_RED = Color.parseColor("#F44336");
    public static final int COLOR_GREEN = Color.parseColor("#4CAF50");
    public static final int COLOR_YELLOW = Color.parseColor("#FFEB3B");

    /**
     * Mutable defaults read at each call: the first two by makeToast and makeToastWithDuration,
     * the error and success colors by their helpers; assigning them affects later toasts, not ones
     * already built.
     */
    public static int defaultBackgroundColor = COLOR_GREY;
    public static int defaultTextColor = COLOR_WHITE;
    public static int errorColor = COLOR_RED;
    public static int successColor = COLOR_GREEN;
    public static int warningColor = COLOR_YELLOW;

    /**
     * When null, the error and success helpers load the packaged adt_ic_error or adt_ic_success
     * drawable instead.
     */
    public static Drawable errorIcon = null;
    public static Drawable successIcon = null;
    public static Drawable defaultIcon = null;

    /**
     * When true, the icon view is hidden even if an icon was passed, so error and success toasts
     * show text only.
     */
    public static boolean iconsDisabled = false;

    /**
     * -1 keeps the size from the layout; any other value becomes the icon's layout width and
     * height in pixels, or the text size in sp.
     */
    public static int iconSize = -1;
    public static int textSize = -1;

    public static Typeface typeface = null;

    /**
     * When set, replaces the packaged adt_toast_background as the drawable tinted with the toast
     * color.
     */
    public static Drawable backgroundDrawable = null;

    @NonNull
    public static Toast makeToast(@NonNull Context context, @Nullable CharSequence text) {
        return makeCustomToast(context, text, null, defaultTextColor, defaultBackgroundColor, Toast.LENGTH_SHORT);
    }

    @NonNull
    public static Toast makeToastWithDuration(@NonNull Context context, @Nullable CharSequence text, int duration) {
        return makeCustomToast(context, text, null, defaultTextColor, defaultBackgroundColor, duration);
    }

    @NonNull
    public static Toast makeToastWithColors(@NonNull Context context, @Nullable CharSequence text, int textColor, int color) {
        return makeCustomToast(context, text, null, textColor, color, Toast.LENGTH_SHORT);
    }

    @NonNull
    public static Toast makeToastWithIcon(@NonNull Context context, @Nullable CharSequence text, @Nullable Drawable icon, int textColor, int color) {
        return makeCustomToast(context, text, icon, textColor, color, Toast.LENGTH_SHORT);
    }

    @NonNull
    public static Toast makeCustomToast(@NonNull Context context, @Nullable CharSequence message, @Nullable Drawable icon, int textColor, int color, int duration) {
        // A finishing Activity is replaced by its application context, so inflation and the toast
        // do not use a window context that is going away.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                context = context.getApplicationContext();
            }
        }

        // The text color actually used comes from ToastColors.pickTextColor given both requested
        // colors; the same value also tints the icon below.
        final int usedTextColor = ToastColors.pickTextColor(textColor, color);

        // The platform Toast is wrapped in SafeToast, and every later setting goes through the
        // wrapper.
        final Toast toast = new SafeToast(context, new Toast(context));
        // Inflating against a throwaway LinearLayout without attaching resolves the root's layout_
        // attributes while leaving the view parentless for toast.setView.
        final View layout = LayoutInflater.from(context).inflate(R.layout.adt_layout_toast, new LinearLayout(context), false);
        final ImageView toastIcon = layout.findViewById(R.id.adt_toast_icon);
        final TextView toastTextView = layout.findViewById(R.id.adt_toast_text);

        // GONE rather than INVISIBLE, so a missing icon takes no space beside the text.
        if (icon == null || iconsDisabled) {
            toastIcon.setVisibility(View.GONE);
        } else {
            if (iconSize != -1) {
                toastIcon.getLayoutParams().width = iconSize;
                toastIcon.getLayoutParams().height = iconSize;
                toastIcon.requestLayout();
            }
            toastIcon.setColorFilter(usedTextColor);
            toastIcon.setImageDrawable(icon);
        }

        if (typeface != null) {
            toastTextView.setTypeface(typeface);
        }
        if (textSize != -1) {
            toastTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        toastTextView.setTextColor(usedTextColor);
        toastTextView.setText(message);

        if (backgroundDrawable != null) {
            // Either drawable is tinted with the background color in MULTIPLY mode before being
            // set on the root view.
            ToastViewUtils.setBackground(layout, ToastViewUtils.tint(backgroundDrawable, color, PorterDuff.Mode.MULTIPLY));
        } else {
            ToastViewUtils.setBackground(layout, ToastViewUtils.tint(ContextCompat.getDrawable(context, R.drawable.adt_toast_background), color, PorterDuff.Mode.MULTIPLY));
        }

        toast.setDuration(duration);
        toast.setView(layout);

        return toast;
    }

    @NonNull
    public static Toast makeErrorToast(@NonNull Context context, @Nullable CharSequence message) {
        // A custom errorIcon wins; otherwise the packaged error drawable is loaded again on each
        // call.
        Drawable icon = errorIcon == null ? ContextCompat.getDrawable(context, R.drawable.adt_ic_error) : errorIcon;
        // Text color is contrastColor(errorColor), which makeCustomToast then passes through
        // pickTextColor with errorColor as the background.
        return DialogUtils.makeToastWithIcon(context, message, icon, ToastColors.contrastColor(errorColor), errorColor);
    }

    @NonNull
    public static Toast makeSuccessToast(@NonNull Context context, @Nullable CharSequence message) {
        Drawable icon = successIcon == null ? ContextCompat.getDrawable(context, R.drawable.adt_ic_success) : successIcon;
        // Same pattern as the error toast, using successIcon and successColor.
        return DialogUtils.makeToastWithIcon(context, message, icon, ToastColors.contrastColor(successColor), successColor);
    }

}
