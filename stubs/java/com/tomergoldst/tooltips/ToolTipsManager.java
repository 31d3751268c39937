/*
 * Stand-in for the tomergoldst ToolTips library, which the registry doesn't serve: shows a
 * tooltip as a bubble added to its root view group, above or below its anchor view and aligned
 * with it, with an arrow towards the anchor when asked. A tap on the bubble takes it away.
 */
package com.tomergoldst.tooltips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ToolTipsManager {

    private final List<View> shown = new ArrayList<>();

    public View show(final ToolTip toolTip) {
        final ViewGroup root = toolTip.rootView;
        final TipView tipView = new TipView(toolTip.context, toolTip);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(v);
                shown.remove(v);
            }
        });
        tipView.setVisibility(View.INVISIBLE);
        root.addView(tipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tipView.post(new Runnable() {
            @Override
            public void run() {
                int[] anchor = new int[2];
                int[] rootAt = new int[2];
                toolTip.anchorView.getLocationInWindow(anchor);
                root.getLocationInWindow(rootAt);
                float anchorLeft = anchor[0] - rootAt[0];
                float anchorTop = anchor[1] - rootAt[1];
                float x;
                if (toolTip.align == ToolTip.ALIGN_LEFT) {
                    x = anchorLeft;
                } else if (toolTip.align == ToolTip.ALIGN_RIGHT) {
                    x = anchorLeft + toolTip.anchorView.getWidth() - tipView.getWidth();
                } else {
                    x = anchorLeft + (toolTip.anchorView.getWidth() - tipView.getWidth()) / 2f;
                }
                float y = toolTip.position == ToolTip.POSITION_ABOVE
                        ? anchorTop - tipView.getHeight()
                        : anchorTop + toolTip.anchorView.getHeight();
                tipView.setX(Math.max(0, x));
                tipView.setY(Math.max(0, y));
                tipView.setVisibility(View.VISIBLE);
            }
        });
        shown.add(tipView);
        return tipView;
    }

    /** Takes away every tooltip this manager shows. */
    public void dismissAll() {
        for (View tipView : shown) {
            if (tipView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tipView.getParent()).removeView(tipView);
            }
        }
        shown.clear();
    }

    /** The bubble: a rounded box in the tooltip's colour, with its arrow on the anchor's side. */
    private static class TipView extends TextView {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ToolTip toolTip;
        private final float arrowSize;
        private final float density;

        @SuppressWarnings("deprecation")
        TipView(Context context, ToolTip toolTip) {
            super(context);
            this.toolTip = toolTip;
            density = context.getResources().getDisplayMetrics().density;
            arrowSize = toolTip.arrow ? 8 * density : 0;
            if (toolTip.textAppearance != 0) {
                setTextAppearance(context, toolTip.textAppearance);
            }
            setText(toolTip.message);
            if (toolTip.typeface != null) {
                setTypeface(toolTip.typeface);
            }
            paint.setColor(toolTip.backgroundColor);
            int pad = (int) (10 * density);
            boolean above = toolTip.position == ToolTip.POSITION_ABOVE;
            setPadding(pad, pad + (above ? 0 : (int) arrowSize), pad, pad + (above ? (int) arrowSize : 0));
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            boolean above = toolTip.position == ToolTip.POSITION_ABOVE;
            RectF box = above ? new RectF(0, 0, w, h - arrowSize) : new RectF(0, arrowSize, w, h);
            canvas.drawRoundRect(box, 6 * density, 6 * density, paint);
            if (arrowSize > 0) {
                Path arrow = new Path();
                float tip = above ? h : 0;
                float base = above ? h - arrowSize : arrowSize;
                arrow.moveTo(w / 2 - arrowSize, base);
                arrow.lineTo(w / 2, tip);
                arrow.lineTo(w / 2 + arrowSize, base);
                arrow.close();
                canvas.drawPath(arrow, paint);
            }
            super.onDraw(canvas);
        }
    }
}
