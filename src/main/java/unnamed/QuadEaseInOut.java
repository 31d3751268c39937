/*
 * Quadratic ease-in-out from start to start plus change over duration.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class QuadEaseInOut extends BaseEasingMethod {
    public QuadEaseInOut(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float time, float start, float change, float duration) {
        // With duration 1: time 0.25 gives start + change/8, and time 1 gives start + change.
        float progress = time / (duration / 2.0f);
        if (progress < 1.0f) {
            return Float.valueOf((change / 2.0f) * progress * progress + start);
        }
        float shifted = progress - 1.0f;
        return Float.valueOf(((-change) / 2.0f) * ((shifted * (shifted - 2.0f)) - 1.0f) + start);
    }
}
