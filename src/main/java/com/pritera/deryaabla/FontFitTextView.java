/*
 * Shrinks the text size of a single-line TextView until the text fits the view's width inside its
 * padding. fitText binary-searches pixel sizes on a private Paint copy, between 2 px and the size
 * captured at construction. onMeasure, onSizeChanged and onTextChanged each rerun it, so the fit
 * follows changes of width and text.
 */
package com.pritera.deryaabla;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFitTextView extends TextView {

    public Paint paint;
    /**
     * Text size in pixels when the view was built; it is the upper bound of every search, so
     * fitted text never grows past it.
     */
    public float originalTextSize;

    public FontFitTextView(Context context) {
        super(context);
        initPaint();
    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.set(getPaint());
        originalTextSize = getTextSize();
    }

    public final void fitText(String text, int viewWidth) {
        if (viewWidth <= 0 || text.isEmpty()) {
            return;
        }

        int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();

        if (availableWidth <= 2) {
            return;
        }

        // Re-copied on each call so the measurement uses the view's current typeface and other
        // paint settings.
        paint.set(getPaint());
        paint.setTextSize(originalTextSize);

        float textWidth = paint.measureText(text);

        if (textWidth <= availableWidth) {
            // Restoring the full size here lets a view that was shrunk for long text grow back for
            // short text.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            return;
        }

        // Halves the range until it is at most 0.5 px wide, for example a 40 px original gives a
        // first try of 21 px. low only moves to sizes whose text measured narrower than the space,
        // so 2 px is the result when none do.
        float high = originalTextSize;
        float low = 2f;
        float size = (high + low) / 2f;

        while (high - low > 0.5f) {
            paint.setTextSize(size);

            if (paint.measureText(text) >= availableWidth) {
                high = size;
            } else {
                low = size;
            }

            size = (high + low) / 2f;
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getMeasuredHeight();

        fitText(getText().toString(), width);

        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (width != oldWidth || height != oldHeight) {
            fitText(getText().toString(), width);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        fitText(text.toString(), getWidth());
    }
}
