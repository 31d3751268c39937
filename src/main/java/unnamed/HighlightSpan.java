/*
 * Draws an ElementSpan's element, first filling a rectangle behind it when HighlightSettings
 * reports highlighting enabled, using one static Paint shared by all instances.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(19)
public final class HighlightSpan extends ElementSpan {

    public static Paint sharedPaint;

    public HighlightSpan(SpanElement element) {
        super(element);
    }

    /**
     * Created lazily on first use; the color is read from HighlightSettings only at that moment.
     */
    public static Paint getSharedPaint() {
        if (sharedPaint == null) {
            sharedPaint = new TextPaint();
            sharedPaint.setColor(HighlightSettings.getInstance().getColor());
            sharedPaint.setStyle(Paint.Style.FILL);
        }
        return sharedPaint;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (HighlightSettings.getInstance().isEnabled()) {
            // Spans the span's width from x and the line from top to bottom, drawn before the
            // element so the element shows above it.
            canvas.drawRect(x, top, x + getWidth(), bottom, getSharedPaint());
        }
        getElement().draw(canvas, x, y, paint);
    }
}
