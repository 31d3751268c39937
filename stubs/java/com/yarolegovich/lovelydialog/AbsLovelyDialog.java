/*
 * Stand-in for the LovelyDialog library, which the registry doesn't serve: the base of its
 * dialogs, a small dialog on the platform's android.app.AlertDialog. A coloured header holds the
 * icon and the top title; under it stand the title, the message and the dialog's own body (the
 * layout a subclass names in getLayout, or a view a subclass puts there).
 */
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressWarnings({"unchecked", "deprecation"})
public abstract class AbsLovelyDialog<T extends AbsLovelyDialog> {

    protected final Context context;
    protected final AlertDialog dialog;
    private final LinearLayout header;
    private final ImageView iconView;
    private final TextView topTitleView;
    private final TextView titleView;
    private final TextView messageView;
    protected final FrameLayout body;

    public AbsLovelyDialog(Context context) {
        this.context = context;
        float dp = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        header.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), (int) (16 * dp));
        header.setBackgroundColor(Color.DKGRAY);
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        header.addView(iconView, new LinearLayout.LayoutParams((int) (48 * dp), (int) (48 * dp)));
        topTitleView = new TextView(context);
        topTitleView.setTextColor(Color.WHITE);
        topTitleView.setGravity(Gravity.CENTER);
        topTitleView.setVisibility(View.GONE);
        header.addView(topTitleView);
        root.addView(header);

        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(18);
        titleView.setPadding((int) (24 * dp), (int) (16 * dp), (int) (24 * dp), 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setPadding((int) (24 * dp), (int) (8 * dp), (int) (24 * dp), 0);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        body = new FrameLayout(context);
        body.setPadding((int) (24 * dp), (int) (8 * dp), (int) (24 * dp), 0);
        root.addView(body);
        if (getLayout() != 0) {
            LayoutInflater.from(context).inflate(getLayout(), body, true);
        }

        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(root);
    }

    /** The layout of the dialog's body; 0 when the dialog has none of its own. */
    protected int getLayout() {
        // Gives 0 in this stub, so no body layout is inflated unless a subclass overrides it; in
        // the LovelyDialog library this method is abstract, and each dialog names its layout.
        return 0;
    }

    protected <V extends View> V findView(int id) {
        return (V) body.findViewById(id);
    }

    public T setTopColor(int color) {
        header.setBackgroundColor(color);
        return (T) this;
    }

    public T setTopColorRes(int colorRes) {
        return setTopColor(context.getResources().getColor(colorRes));
    }

    public T setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(View.VISIBLE);
        return (T) this;
    }

    public T setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        iconView.setVisibility(View.VISIBLE);
        return (T) this;
    }

    public T setIcon(Bitmap icon) {
        iconView.setImageBitmap(icon);
        iconView.setVisibility(View.VISIBLE);
        return (T) this;
    }

    public T setTopTitle(CharSequence title) {
        topTitleView.setText(title);
        topTitleView.setVisibility(View.VISIBLE);
        return (T) this;
    }

    public T setTopTitleColor(int color) {
        topTitleView.setTextColor(color);
        return (T) this;
    }

    public T setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return (T) this;
    }

    public T setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return (T) this;
    }

    public T setMessage(int messageRes) {
        return setMessage(context.getString(messageRes));
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return (T) this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Puts view in the dialog's body, in place of what stood there. */
    protected void setBody(View view) {
        body.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        body.addView(view);
    }
}
