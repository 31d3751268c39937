package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class QuintEaseInOut extends BaseEasingMethod {

    public QuintEaseInOut(float duration)
    {
        super(duration);
    }

    /**
     * Quintic easing in and out.
     *
     * @param t current time
     * @param b start value
     * @param c change in value (final value - start value)
     * @param d duration
     * @return easing value
     */
    @Override
    public Float calculate(float t, float b, float c, float d)
    {
        // t is measured in half durations. Below 1 is the accelerating half; for example, t = d/4
        // gives b + c/64.
        if ((t = t / (d / 2)) < 1)
            return c / 2 * t * t * t * t * t + b;
        // Shifting t by 2 gives the decelerating half, which reaches b + c at t = d.
        return c / 2 * ((t -= 2) * t * t * t * t + 2) + b;
    }


}
