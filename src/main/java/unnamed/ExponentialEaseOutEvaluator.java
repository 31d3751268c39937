package unnamed;

public class ExponentialEaseOutEvaluator extends EasingBase{
    @Override
    public Float evaluate(float t, float b, float c, float d) {
        // At t == d the formula leaves c/1024 short of the end, so the end value is returned
        // exactly.
        return t == d ? (b + c) :
                c * (-(float)Math.pow(2, -10 * t / d) + 1) + b;
    }

}
