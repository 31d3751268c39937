/*
 * An EditText that sets its text to the largest whole-pixel size that fits its content area. Size
 * changes, text edits and changes to line limits or size bounds all lead to adjustTextSize. That
 * method measures the box and binary-searches between minTextSize and the requested textSizePx
 * using sizeTester. Results are cached per text length in sizeCache, which is cleared whenever the
 * box or the requested size changes.
 */
package com.pritera.deryaabla;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class AutoResizeEditText  extends EditText {
    public static final int NO_LINE_LIMIT = -1;
    /**
     * A copy of the view's paint, made in setTypeface; the tester sets trial sizes on this copy,
     * not on the paint used for drawing.
     */
    public TextPaint textPaint;
    /**
     * The requested size in pixels; it is the exclusive upper bound of the search.
     */
    public float textSizePx;
    public float minTextSize;
    public float lineSpacingMult = 1.0f;
    public float lineSpacingAdd = 0.0f;
    public int maxLinesLimit;
    public boolean sizeCacheEnabled = true;
    public int measuredWidth;
    public final SizeTester sizeTester;
    public final RectF textRect = new RectF();
    public final SparseIntArray sizeCache = new SparseIntArray();
    /**
     * Methods overridden here can run from the EditText constructor before sizeTester exists.
     * adjustTextSize returns early until the constructor's last line sets this flag.
     */
    public boolean sizeInitialized = false;

    public AutoResizeEditText(Context context) {
        this(context, null, 0);
    }

    public AutoResizeEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AutoResizeEditText(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Unit 2 is COMPLEX_UNIT_SP, so the lower bound is 18sp in pixels, e.g. 36 px at density
        // 2.
        this.minTextSize = TypedValue.applyDimension(
                2, 18.0f, getResources().getDisplayMetrics()
        );
        this.textSizePx = getTextSize();
        // maxLinesLimit has no initializer, so a value stored by setLines or setMaxLines during
        // super construction is kept; only 0 is mapped to NO_LINE_LIMIT.
        if (maxLinesLimit == 0) {
            maxLinesLimit = NO_LINE_LIMIT;
        }
        this.sizeTester = new SizeTester() {
            private final RectF bounds = new RectF();

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public int testSize(int size, RectF rectF) {
                paintOf(AutoResizeEditText.this).setTextSize((float) size);
                boolean singleLine = false;
                String text = getText().toString();
                if (getMaxLines() == 1) {
                    singleLine = true;
                }
                // Single-line text is measured as one line: as tall as the font spacing and as
                // wide as the whole string.
                if (singleLine) {
                    bounds.bottom = paintOf(
                            AutoResizeEditText.this
                    ).getFontSpacing();
                    bounds.right = paintOf(
                            AutoResizeEditText.this
                    ).measureText(text);
                } else {
                    StaticLayout layout = new StaticLayout(text,
                            paintOf(AutoResizeEditText.this),
                            textWidthOf(AutoResizeEditText.this),
                            Layout.Alignment.ALIGN_NORMAL,
                            lineSpacingMultOf(AutoResizeEditText.this),
                            lineSpacingAddOf(AutoResizeEditText.this),
                            true);
                    // More lines than the limit counts as too big, without comparing against the
                    // box.
                    if (AutoResizeEditText.this.getMaxLines() != AutoResizeEditText.NO_LINE_LIMIT
                            && layout.getLineCount() > AutoResizeEditText.this.getMaxLines()) {
                        return 1;
                    }
                    bounds.bottom = layout.getHeight();
                    // The widest line, not the layout width, decides whether the text fits
                    // horizontally.
                    int maxWidth = -1;
                    for (int i = 0; i < layout.getLineCount(); i++) {
                        if (maxWidth < layout.getLineWidth(i)) {
                            maxWidth = (int) layout.getLineWidth(i);
                        }
                    }
                    bounds.right = maxWidth;
                }
                bounds.offsetTo(0.0f, 0.0f);
                return rectF.contains(bounds) ? -1 : 1;
            }
        };
        sizeInitialized = true;
    }
    @Override
    public int getMaxLines() {
        return maxLinesLimit;
    }
    public final void adjustTextSize() {
        if(!sizeInitialized) {
            return;
        }
        // Truncated to whole pixels; sizes are searched in [minTextSize, textSizePx).
        int startSize = (int) minTextSize;
        int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        int widthLimit = getMeasuredWidth() - getCompoundPaddingLeft()
                - getCompoundPaddingRight();
        this.measuredWidth = widthLimit;
        // Before layout the width is 0 or less, so nothing is measured until a real size is known.
        if (widthLimit <= 0) {
            return;
        }
        this.textRect.right = (float) widthLimit;
        this.textRect.bottom = (float) heightLimit;
        // Unit 0 is pixels. The call goes to super so that the requested textSizePx is not
        // overwritten.
        super.setTextSize(0,
                (float) findCachedSize(startSize, (int) this.textSizePx,
                        this.sizeTester, this.textRect));
    }
    // Binary search for the largest size that still fits into rectF
    public final int findMaxFittingSize(int start, int end, SizeTester tester,
                                   RectF rectF) {
        // end is exclusive. With start 10, end 20 and sizes up to 16 fitting, the search runs:
        // pivot 14 fits (start becomes 15), 17 does not (high 16), 15 fits (start 16), 16 fits
        // (lastBest 16, start 17). The loop then ends and returns 16. When nothing fits, lastBest
        // finishes at start - 1.
        int high = end - 1;
        int lastBest = start;
        while (start <= high) {
            int pivot = (start + high) >>> 1;
            int compareResult = tester.testSize(pivot, rectF);
            if (compareResult < 0) {
                lastBest = start;
                start = pivot + 1;
            } else if (compareResult <= 0) {
                return pivot;
            } else {
                high = pivot - 1;
                lastBest = high;
            }
        }
        return lastBest;
    }
    public final int findCachedSize(int start, int end, SizeTester tester,
                               RectF rectF) {
        if (!sizeCacheEnabled) {
            return findMaxFittingSize(start, end, tester, rectF);
        }

        String text = getText().toString();
        int textLength = text == null ? 0 : text.length();
        // SparseIntArray.get gives 0 for an absent key, so 0 means not cached. The key is only the
        // text length, so texts of equal length share one size until the cache is cleared.
        int result = sizeCache.get(textLength);
        if (result != 0) {
            return result;
        }
        int result2 = findMaxFittingSize(start, end, tester, rectF);
        sizeCache.put(textLength, result2);
        return result2;
    }
    public final void refreshTextSize() {
        adjustTextSize();
    }
    @Override
    public void onSizeChanged(int currentWidth, int currentHeight,
                                 int oldWidth, int oldHeight) {
        // Cleared first because the cached sizes belong to the old box.
        sizeCache.clear();
        super.onSizeChanged(currentWidth, currentHeight, oldWidth, oldHeight);
        if (currentWidth != oldWidth || currentHeight != oldHeight) {
            refreshTextSize();
        }
    }
    @Override
    public void onTextChanged(CharSequence charSequence, int start,
                                 int before, int after) {
        super.onTextChanged(charSequence, start, before, after);
        refreshTextSize();
    }
    public void setEnableSizeCache(boolean cacheEnabled) {
        this.sizeCacheEnabled = cacheEnabled;
        sizeCache.clear();
        adjustTextSize();
    }
    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        this.lineSpacingMult = mult;
        this.lineSpacingAdd = add;
    }
    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        this.maxLinesLimit = lines;
        refreshTextSize();
    }
    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLinesLimit = maxLines;
        refreshTextSize();
    }
    public void setMinTextSize(float minBoundary) {
        this.minTextSize = minBoundary;
        refreshTextSize();
    }
    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLinesLimit = 1;
        refreshTextSize();
    }
    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (singleLine) {
            maxLinesLimit = 1;
        } else {
            maxLinesLimit = NO_LINE_LIMIT;
        }
        refreshTextSize();
    }
    @Override
    public void setTextSize(float size) {
        // The value is taken as pixels here and stored as the new upper bound.
        this.textSizePx = size;
        sizeCache.clear();
        adjustTextSize();
    }
    @Override
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;
        // Falls back to system resources when there is no context.
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        textSizePx = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        sizeCache.clear();
        adjustTextSize();
    }
    @Override
    public void setTypeface(Typeface typeFace) {
        // The copy is made once; later calls only change its typeface.
        if (this.textPaint == null) {
            this.textPaint = new TextPaint(getPaint());
        }
        this.textPaint.setTypeface(typeFace);
        super.setTypeface(typeFace);
    }

    public static TextPaint paintOf(AutoResizeEditText view) {
        return view.textPaint;
    }

    public static int textWidthOf(AutoResizeEditText view) {
        return view.measuredWidth;
    }

    public static float lineSpacingMultOf(AutoResizeEditText view) {
        return view.lineSpacingMult;
    }

    public static float lineSpacingAddOf(AutoResizeEditText view) {
        return view.lineSpacingAdd;
    }
    // Returns a negative value when the text fits at the given size, a positive one otherwise
    public interface SizeTester {
        int testSize(int suggestedSize, RectF availableSpace);
    }
}
