/*
 * Exponential ease-out curve for the easing library: the value at time t moves from start b
 * towards b + c over duration d.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class ExponentialEaseOutEvaluator extends BaseEasingMethod{
    public ExponentialEaseOutEvaluator(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        // At t == d the formula gives b + c*(1 - 1/1024), just short of b + c, so the exact end
        // value is returned instead.
        return t == d ? (b + c) :
                c * (-(float)Math.pow(2, -10 * t / d) + 1) + b;
    }

}
