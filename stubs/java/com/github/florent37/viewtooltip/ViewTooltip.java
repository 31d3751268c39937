/*
 * Stand-in for the ViewTooltip library, which the registry doesn't serve: a speech bubble with a
 * text, shown in a popup above or below a view with its arrow pointing at it. It can close on a
 * tap, and it closes by itself after a while unless autoHide is turned off.
 */
package com.github.florent37.viewtooltip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ViewTooltip {

    /**
     * Only TOP and BOTTOM; the ViewTooltip library also has LEFT and RIGHT.
     */
    public enum Position {
        TOP, BOTTOM
    }

    private final Activity activity;
    private final View anchor;
    private final TooltipView tooltipView;
    private PopupWindow popup;
    private boolean clickToHide;
    private boolean autoHide = true;
    private long duration = 4000L;
    private boolean shadow;

    private ViewTooltip(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
        this.tooltipView = new TooltipView(activity);
    }

    public static ViewTooltip on(Activity activity, View view) {
        return new ViewTooltip(activity, view);
    }

    public ViewTooltip position(Position position) {
        tooltipView.position = position;
        tooltipView.updatePadding();
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    /** How long the tooltip stays before it closes by itself. */
    public ViewTooltip duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewTooltip setTextGravity(int gravity) {
        tooltipView.setGravity(gravity);
        return this;
    }

    public ViewTooltip withShadow(boolean withShadow) {
        this.shadow = withShadow;
        return this;
    }

    public ViewTooltip arrowHeight(int height) {
        tooltipView.arrowHeight = height;
        tooltipView.updatePadding();
        return this;
    }

    public ViewTooltip arrowWidth(int width) {
        tooltipView.arrowWidth = width;
        return this;
    }

    public ViewTooltip color(int color) {
        tooltipView.paint.setColor(color);
        return this;
    }

    public ViewTooltip text(String text) {
        tooltipView.setText(text);
        return this;
    }

    public ViewTooltip textColor(int color) {
        tooltipView.setTextColor(color);
        return this;
    }

    public ViewTooltip textTypeFace(Typeface typeface) {
        tooltipView.setTypeface(typeface);
        return this;
    }

    public void show() {
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || anchor.getWindowToken() == null) {
                    return;
                }
                popup = new PopupWindow(tooltipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popup.setOutsideTouchable(false);
                if (shadow) {
                    popup.setElevation(8 * activity.getResources().getDisplayMetrics().density);
                }
                if (clickToHide) {
                    tooltipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            close();
                        }
                    });
                }
                int[] location = new int[2];
                anchor.getLocationInWindow(location);
                tooltipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int x = location[0] + (anchor.getWidth() - tooltipView.getMeasuredWidth()) / 2;
                int y = tooltipView.position == Position.TOP
                        ? location[1] - tooltipView.getMeasuredHeight()
                        : location[1] + anchor.getHeight();
                popup.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
                tooltipView.setAlpha(0f);
                tooltipView.animate().alpha(1f).setDuration(400).start();
                if (autoHide) {
                    tooltipView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            close();
                        }
                    }, duration);
                }
            }
        });
    }

    public void close() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /** The bubble: a rounded box in the tooltip's colour with an arrow towards the view. */
    private static class TooltipView extends TextView {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final float density;
        Position position = Position.BOTTOM;
        int arrowWidth = 15;
        int arrowHeight = 15;

        TooltipView(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            paint.setColor(Color.parseColor("#1F7C82"));
            setTextColor(Color.WHITE);
            setWillNotDraw(false);
            updatePadding();
        }

        void updatePadding() {
            int side = (int) (16 * density);
            int arrow = (int) (arrowHeight * density);
            int top = (int) (10 * density) + (position == Position.BOTTOM ? arrow : 0);
            int bottom = (int) (10 * density) + (position == Position.TOP ? arrow : 0);
            setPadding(side, top, side, bottom);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float arrowH = arrowHeight * density;
            float arrowW = arrowWidth * density;
            float w = getWidth();
            float h = getHeight();
            RectF box = position == Position.TOP ? new RectF(0, 0, w, h - arrowH) : new RectF(0, arrowH, w, h);
            float corner = 8 * density;
            canvas.drawRoundRect(box, corner, corner, paint);
            Path arrow = new Path();
            if (position == Position.TOP) {
                arrow.moveTo(w / 2 - arrowW / 2, h - arrowH);
                arrow.lineTo(w / 2, h);
                arrow.lineTo(w / 2 + arrowW / 2, h - arrowH);
            } else {
                arrow.moveTo(w / 2 - arrowW / 2, arrowH);
                arrow.lineTo(w / 2, 0);
                arrow.lineTo(w / 2 + arrowW / 2, arrowH);
            }
            arrow.close();
            canvas.drawPath(arrow, paint);
            super.onDraw(canvas);
        }
    }
}
