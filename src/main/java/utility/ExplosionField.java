/*
 * Draws a burst on a full-size overlay view. explode samples a grid of the target's pixels into
 * particles, each a float array of start x, start y, x travel, y travel, radius and colour. A
 * ValueAnimator then moves progress from 0 to 1 while onDraw moves, shrinks and fades the
 * particles. attach reuses an overlay already in the content view instead of adding another.
 */
package utility;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A see-through layer over an activity's content on which a view bursts: explode(view) scatters
 * the view's colours as fading dots from where it stands, while the view itself shrinks and fades
 * out.
 */
public class ExplosionField extends View {

    /**
     * GRID sets the particles per side, at most 10 x 10 = 100 per burst. DURATION is the particle
     * animation's length in ms.
     */
    private static final int GRID = 10;
    private static final long DURATION = 500;

    private final List<float[]> particles = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private float progress;

    public ExplosionField(Context context) {
        super(context);
    }

    /** The activity's layer; made and laid over the content on the first call. */
    public static ExplosionField attach(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ExplosionField) {
                return (ExplosionField) content.getChildAt(i);
            }
        }
        ExplosionField field = new ExplosionField(activity);
        content.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(final View view) {
        int width = view.getWidth(), height = view.getHeight();
        // A view that has not been laid out has zero size and gets no particles, but it still
        // shrinks and fades below.
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            int[] viewPlace = new int[2], fieldPlace = new int[2];
            view.getLocationInWindow(viewPlace);
            getLocationInWindow(fieldPlace);
            // A 200x100 view gives a radius of 100 / 20 = 5 pixels, and the radius never falls
            // below 2.
            float radius = Math.max(2, Math.min(width, height) / (GRID * 2f));
            // A new burst replaces any particles still flying from an earlier one.
            particles.clear();
            for (int row = 0; row < GRID; row++) {
                for (int column = 0; column < GRID; column++) {
                    // Samples sit at cell centres: with width 200, column 3 gives x = 60 + 10 =
                    // 70. Integer division keeps x below width.
                    int x = column * width / GRID + width / (GRID * 2), y = row * height / GRID + height / (GRID * 2);
                    int color = bitmap.getPixel(x, y);
                    // A fully transparent pixel (alpha byte 0) makes no particle.
                    if ((color >>> 24) == 0) continue;
                    double angle = random.nextDouble() * 2 * Math.PI;
                    float distance = (0.5f + random.nextFloat()) * Math.max(width, height);
                    // Both locations are window coordinates, so their difference turns the view's
                    // sample point into this overlay's coordinates.
                    particles.add(new float[]{viewPlace[0] - fieldPlace[0] + x, viewPlace[1] - fieldPlace[1] + y,
                            (float) Math.cos(angle) * distance, (float) Math.sin(angle) * distance, radius, color});
                }
            }
            bitmap.recycle();
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
        // DURATION / 3 is integer division, so the view vanishes in 166 ms, well before the
        // particles finish.
        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(DURATION / 3).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress >= 1f) return;
        for (float[] p : particles) {
            paint.setColor((int) p[5]);
            paint.setAlpha((int) (255 * (1f - progress)));
            // Alpha falls linearly to 0 and the radius to half. At progress 0.5 a particle is
            // drawn at 75% of its radius with alpha 127.
            canvas.drawCircle(p[0] + p[2] * progress, p[1] + p[3] * progress, p[4] * (1f - progress / 2), paint);
        }
    }
}
