/*
 * Adds no behaviour of its own; the three constructors pass straight through so the view can be
 * made in code, from a layout, and with a style attribute.
 */
package tools;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A round image (profile and fortune-teller photos), drawn by the CircleImageView library.
 */
public class DaireImage extends CircleImageView {

    public DaireImage(Context context) {
        super(context);
    }

    public DaireImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DaireImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
