/*
 * The path is rebuilt on every draw from the current text, radius and angle, so each setter only
 * stores its value and calls invalidate to trigger a redraw. The text is drawn with centre
 * alignment along that path.
 */
package tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * A short text written along a circle arc (the date or type on the fortune result cards). The arc
 * has the given radius in pixels around the view's centre; the text is centred on centerAngle
 * (degrees, -90 = top).
 */
public class TextArcClass extends View {
    public String text = "";
    public int radius = 50;
    public int centerAngle = -90;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public TextArcClass(Context context) {
        super(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20);
    }

    public void setText(String text) {
        // null is stored as the empty string, so measureText and drawTextOnPath always get a
        // string.
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setCenterAngle(int centerAngle) {
        this.centerAngle = centerAngle;
        invalidate();
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc spans the text's length, centred on centerAngle, so the text sits in its middle.
        float sweep = (float) Math.toDegrees(paint.measureText(text) / Math.max(radius, 1));
        path.reset();
        // The arc adds 10 degrees on each side of the text's own sweep. With centerAngle -90 and a
        // sweep of 68.75, it runs from -134.375 to -45.625 degrees.
        path.addArc(oval, centerAngle - sweep / 2f - 10, sweep + 20);
        canvas.drawTextOnPath(text, path, 0, 0, paint);
    }
}
