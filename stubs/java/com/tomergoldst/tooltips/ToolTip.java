/*
 * Stand-in for the tomergoldst ToolTips library, which the registry doesn't serve: what a
 * tooltip shows (a message), where (next to an anchor view, inside a root view group) and how
 * (alignment, arrow, text appearance, background colour).
 */
package com.tomergoldst.tooltips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

/**
 * An immutable set of tooltip settings, copied field by field from a Builder whose build() may be
 * called more than once. Builder's constructor fixes the anchor, root, message and position.
 * Alignment defaults to ALIGN_CENTER, the arrow to on, the background to Color.DKGRAY, the text
 * appearance to 0 and the typeface to null, until a setter changes them.
 */
public class ToolTip {

    public static final int POSITION_ABOVE = 0;
    public static final int POSITION_BELOW = 1;

    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    final Context context;
    final View anchorView;
    final ViewGroup rootView;
    final String message;
    final int position;
    final int align;
    final boolean arrow;
    final int textAppearance;
    final int backgroundColor;
    final Typeface typeface;

    private ToolTip(Builder builder) {
        context = builder.context;
        anchorView = builder.anchorView;
        rootView = builder.rootView;
        message = builder.message;
        position = builder.position;
        align = builder.align;
        arrow = builder.arrow;
        textAppearance = builder.textAppearance;
        backgroundColor = builder.backgroundColor;
        typeface = builder.typeface;
    }

    public static class Builder {
        private final Context context;
        private final View anchorView;
        private final ViewGroup rootView;
        private final String message;
        private final int position;
        private int align = ALIGN_CENTER;
        private boolean arrow = true;
        private int textAppearance;
        private int backgroundColor = Color.DKGRAY;
        private Typeface typeface;

        public Builder(Context context, View anchorView, ViewGroup rootView, String message, int position) {
            this.context = context;
            this.anchorView = anchorView;
            this.rootView = rootView;
            this.message = message;
            this.position = position;
        }

        public Builder setAlign(int align) {
            this.align = align;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        public Builder setTextAppearance(int textAppearance) {
            this.textAppearance = textAppearance;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public ToolTip build() {
            return new ToolTip(this);
        }
    }
}
