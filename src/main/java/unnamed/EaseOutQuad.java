package unnamed;

/**
 * Reverse Quadratic Interpolation
 */
public class EaseOutQuad extends EasingFunction {
    @Override
    public Float interpolate(float timeFraction, float startPos, float change, float totalDuration) {
        float progress = timeFraction / totalDuration;
        // With change 10 and progress 0.5, the result is start plus 7.5. A zero totalDuration
        // gives a non-finite result.
        return -change * progress * (progress - 2.0f) + startPos;
    }
}
