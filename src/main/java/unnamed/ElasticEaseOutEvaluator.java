/*
 * Elastic ease-out curve for the easing library. calculate returns fromValue at time 0 and
 * fromValue + toValue at the end. In between, a sine swing whose size shrinks by powers of two
 * settles on the target; changeValue acts as the duration.
 */
package unnamed;

import com.daimajia.easing.BaseEasingMethod;

public class ElasticEaseOutEvaluator extends BaseEasingMethod{
    public ElasticEaseOutEvaluator(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float currentTime, float fromValue, float toValue, float changeValue) {
        float s = 0.3f;
        if (currentTime == 0.0f) return fromValue;
        // currentTime is scaled to 0..1 by dividing by changeValue.
        float value = (currentTime /= changeValue);
        if (value == 1.0f) return fromValue + toValue;
        float period = changeValue * s;
        float speedShiftAmount = period / 4.0F;
        return (float) Math.pow(2.0D, -10.0F * value) * toValue * (float) Math.sin((value * changeValue - speedShiftAmount) * (2.0F * (float) Math.PI) / period) + toValue + fromValue;
    }
}
