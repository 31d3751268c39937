/*
 * Stand-in for the NiftyNotification library, which the registry doesn't serve: a banner with
 * an icon and a message, put at the top of a view group of the activity. It comes in with its
 * effect, stays for the configured time and goes out again; a tap on it calls its click listener.
 */
package com.gitonway.lee.niftynotification.lib;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NiftyNotificationView {

    private final Activity activity;
    private final CharSequence text;
    private final int viewGroupResId;
    private final Configuration configuration;
    private int iconRes;
    private View.OnClickListener clickListener;

    private NiftyNotificationView(Activity activity, CharSequence text, Effects effect, int viewGroupResId,
                                  Configuration configuration) {
        this.activity = activity;
        this.text = text;
        this.viewGroupResId = viewGroupResId;
        this.configuration = configuration;
    }

    /**
     * The effect argument is not used, whereas the library animates the banner with the effect
     * passed.
     */
    public static NiftyNotificationView build(Activity activity, CharSequence text, Effects effect, int viewGroupResId,
                                              Configuration configuration) {
        return new NiftyNotificationView(activity, text, effect, viewGroupResId, configuration);
    }

    public NiftyNotificationView setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public NiftyNotificationView setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public void show() {
        final ViewGroup parent = (ViewGroup) activity.findViewById(viewGroupResId);
        if (parent == null) {
            return;
        }
        float dp = activity.getResources().getDisplayMetrics().density;
        final LinearLayout banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setPadding((int) (12 * dp), (int) (8 * dp), (int) (12 * dp), (int) (8 * dp));
        banner.setBackgroundColor(configuration.backgroundColor);
        if (iconRes != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(iconRes);
            banner.addView(icon, new LinearLayout.LayoutParams((int) (32 * dp), (int) (32 * dp)));
        }
        TextView message = new TextView(activity);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setPadding((int) (8 * dp), 0, 0, 0);
        banner.addView(message);
        if (clickListener != null) {
            banner.setOnClickListener(clickListener);
        }
        parent.addView(banner, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Effects.flip, the one effect there is: the banner turns in about its top edge and turns out the same way
        banner.setPivotY(0);
        banner.setRotationX(-90);
        banner.animate().rotationX(0).setDuration(configuration.animDuration).start();
        banner.postDelayed(new Runnable() {
            @Override
            public void run() {
                banner.animate().rotationX(-90).setDuration(configuration.animDuration).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(banner);
                    }
                }).start();
            }
        }, configuration.animDuration + configuration.displayDuration);
    }
}
