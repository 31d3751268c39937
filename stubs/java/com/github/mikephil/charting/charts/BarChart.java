/*
 * Stand-in for the MPAndroidChart library, which the registry doesn't serve: a bar chart view.
 * It draws the bars it is given, scaled to the largest value, each in its colour with its value
 * above it and its x label below, and the description in the lower right corner; animateXY lets
 * the bars appear from left to right and grow from the axis.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Draws no legend and no y axis, and ignores touches, whereas the MPAndroidChart BarChart draws
 * both and by default drags, zooms and highlights on touch.
 */
public class BarChart extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private BarData data;
    private String description = "Description";
    private boolean drawGridBackground = true;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        gridPaint.setColor(Color.rgb(240, 240, 240));
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(true, durationMillisX);
        animatePhase(false, durationMillisY);
    }

    private void animatePhase(final boolean x, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    phaseX = (Float) animation.getAnimatedValue();
                } else {
                    phaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = textPaint.getTextSize();
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + textHeight * 1.5f;
        float bottom = getHeight() - getPaddingBottom() - textHeight * 1.5f;
        if (drawGridBackground) {
            canvas.drawRect(left, top, right, bottom, gridPaint);
        }
        if (data != null && data.getDataSet() != null) {
            List<BarEntry> entries = data.getDataSet().getEntries();
            List<String> xVals = data.getXVals();
            int slots = Math.max(xVals == null ? 0 : xVals.size(), 1);
            float max = 0;
            for (BarEntry entry : entries) {
                slots = Math.max(slots, entry.getXIndex() + 1);
                max = Math.max(max, entry.getVal());
            }
            float slot = (right - left) / slots;
            int shown = (int) Math.ceil(entries.size() * phaseX);
            for (int i = 0; i < shown; i++) {
                BarEntry entry = entries.get(i);
                float x = left + slot * entry.getXIndex();
                float height = max > 0 ? (bottom - top) * entry.getVal() / max * phaseY : 0;
                barPaint.setColor(data.getDataSet().getColor(i));
                canvas.drawRect(x + slot * 0.15f, bottom - height, x + slot * 0.85f, bottom, barPaint);
                textPaint.setColor(data.getValueTextColor(i));
                canvas.drawText(formatValue(entry.getVal()), x + slot / 2, bottom - height - textHeight * 0.3f, textPaint);
            }
            textPaint.setColor(Color.DKGRAY);
            for (int i = 0; xVals != null && i < xVals.size(); i++) {
                canvas.drawText(xVals.get(i), left + slot * i + slot / 2, bottom + textHeight * 1.2f, textPaint);
            }
        }
        if (description != null && !description.isEmpty()) {
            textPaint.setColor(Color.GRAY);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, getHeight() - getPaddingBottom() - 2, textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private static String formatValue(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
