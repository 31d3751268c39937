/*
 * Ease-out quadratic easing: movement is fast at first and slows down, ending at startPos + change
 * when timeFraction equals totalDuration.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

/**
 * Reverse Quadratic Interpolation
 */
public class EaseOutQuad extends BaseEasingMethod {
    public EaseOutQuad(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float timeFraction, float startPos, float change, float totalDuration) {
        float progress = timeFraction / totalDuration;
        // Halfway, progress is 0.5, so the result is -change·0.5·(-1.5) + startPos = startPos +
        // 0.75·change.
        return -change * progress * (progress - 2.0f) + startPos;
    }
}
