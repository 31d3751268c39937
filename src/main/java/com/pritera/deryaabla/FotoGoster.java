/*
 * Shows one photo full screen and lets the user drag it away to close the screen. onCreate loads
 * the image from the "url" extra with Picasso. The touch listener moves the image with the finger
 * and fades the root layout's background as the image's centre gets farther from the screen
 * centre. Lifting the finger far enough finishes the activity; otherwise the image snaps back and
 * the background turns opaque again.
 */
package com.pritera.deryaabla;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

@SuppressLint("NewApi")
public class FotoGoster extends Activity {
    public float touchOffsetX, touchOffsetY;
    public double centerX, centerY;
    public int alpha;
    public String image;
    public View rootLayout;
    /**
     * Looks up the platform's status bar height resource by name and returns 0 when it does not
     * exist.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_foto_goster);
        rootLayout = findViewById(R.id.layout);
        rootLayout.getBackground().setAlpha(255);

        String resim=getIntent().getExtras().getString("url");
        String secim=getIntent().getExtras().getString("tip");

        final ImageView imageView = findViewById(R.id.resim);
        if (secim.equals("uyefoto")) {
            image = resim;
        } else {
            // Any type other than "uyefoto" keeps at most the first 90 characters plus ".jpg". A URL
            // shorter than 90 characters is kept whole.
            image = resim.length() < 90 ? resim : resim.substring(0, 90) + ".jpg";
        }
        Picasso.get().load(image).placeholder(R.drawable.fotoonizle).error(R.drawable.error).into(imageView);


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Both halves use integer division before widening. Example: a 1080 × 2340 px screen with
        // a 72 px status bar gives centre 540, 1134, and maxRadius, the distance to a corner,
        // about 1256.
        centerX = metrics.widthPixels/2;
        centerY = (metrics.heightPixels-getStatusBarHeight())/2;
        final double maxRadius = Math.hypot(centerX, centerY);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                double y = imageView.getY()+(imageView.getHeight()/2);
                double x = imageView.getX()+(imageView.getWidth()/2);

                double distance = Math.hypot(centerX - x, centerY - y);
                // Scales distance to the 0–255 range with integer division: 300 px with a 1256 px
                // maxRadius gives 76500 / 1256 = 60. The value comes from the image position
                // before this event's move is applied.
                alpha = (int) (distance*255)/(int)maxRadius;
                if (alpha<255) {
                    rootLayout.getBackground().setAlpha(255-alpha);
                }

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Stores the gap between the image's corner and the finger in raw screen
                        // coordinates, so later moves keep that gap instead of jumping the corner
                        // under the finger.
                        touchOffsetX = imageView.getX() - event.getRawX();
                        touchOffsetY = imageView.getY() - event.getRawY();
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        imageView.animate().x(event.getRawX() + touchOffsetX).y(event.getRawY() + touchOffsetY)
                                .setDuration(0).start();
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        // With the numbers above, an alpha of 71 or more needs the image centre at
                        // least about 350 px from the screen centre.
                        if (alpha > 70) {
                            finish();
                            return false;
                        }
                        // Snaps back to the left edge, vertically centred on centerY, over 100 ms.
                        imageView.animate().x(0).y((float) centerY - (imageView.getHeight() / 2)).setDuration(100).start();
                        rootLayout.getBackground().setAlpha(255);
                        return false;
                    }
                }
                return false;
            }
        });
    }
}
