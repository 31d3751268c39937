/*
 * Animates a view holding a platform icon and message in two timed phases built from the delay
 * fields set in the constructor. On enter, the icon pops in with a wobble, then the message
 * stretches in from its left edge while fading in. On exit, the message shrinks first, then the
 * icon wobbles out and fades. Every animator goes into the base class's animator set and is played
 * together, with start delays doing the sequencing. A view lacking the icon id is left unanimated.
 */
package unnamed;

import android.view.View;

public class IconBounceTransition extends BaseTransition
{

    public long enterDelayDuration;
    public long oneStepDuration;
    public long exitDelayDuration;
    public View iconView;
    public View messageView;

    /**
     * Splits the inherited duration, minus the fixed 200 ms step, into equal enter and exit
     * halves; a duration of 1000 gives 400 each. computeTotalDuration reverses this: 2 × 400 + 200
     * = 1000.
     */
    public IconBounceTransition()
    {
        enterDelayDuration = (duration - 200L) / 2L;
        oneStepDuration = 200L;
        exitDelayDuration = (duration - 200L) / 2L;
    }

    @Override
    public void startEnterAnimation(View view)
    {
        iconView = view.findViewById(android.R.id.icon);
        if (iconView == null)
        {
            return;
        } else
        {
            messageView = view.findViewById(android.R.id.message);
            ViewProperties.setAlpha(messageView, 0.0F);
            // Pivot at the top-left corner so horizontal scaling grows the message from its left
            // edge.
            ViewProperties.setPivotX(messageView, 0.0F);
            ViewProperties.setPivotY(messageView, 0.0F);
            PropertyAnimator scaleAnimator = ObjectAnimators.ofFloat(messageView, "scaleX", new float[] {
                0.0F, 0.5F, 1.0F, 1.1F, 1.0F
            }).setDuration(enterDelayDuration * 2L);
            PropertyAnimator alphaAnimator = ObjectAnimators.ofFloat(messageView, "alpha", new float[] {
                1.0F
            }).setDuration(enterDelayDuration * 2L);
            // The message waits out the icon's wobble plus one 200 ms step before starting.
            scaleAnimator.setStartDelay(enterDelayDuration + oneStepDuration);
            alphaAnimator.setStartDelay(enterDelayDuration + oneStepDuration);
            getAnimatorSet().playTogether(new PropertyAnimator[] {
                ObjectAnimators.ofFloat(iconView, "scaleX", new float[] {
                    0.0F, 0.5F, 1.0F, 0.9F, 1.0F, 1.2F, 1.0F
                }).setDuration(enterDelayDuration), ObjectAnimators.ofFloat(iconView, "scaleY", new float[] {
                    0.0F, 0.5F, 1.0F, 1.2F, 1.0F, 0.9F, 1.0F
                }).setDuration(enterDelayDuration), scaleAnimator, alphaAnimator
            });
            return;
        }
    }

    @Override
    public void startExitAnimation(View view)
    {
        iconView = view.findViewById(android.R.id.icon);
        if (iconView == null)
        {
            return;
        } else
        {
            messageView = view.findViewById(android.R.id.message);
            PropertyAnimator scaleXAnimator = ObjectAnimators.ofFloat(iconView, "scaleX", new float[] {
                1.0F, 1.2F, 1.0F, 0.9F, 1.0F, 0.5F, 0.0F
            }).setDuration(exitDelayDuration * 2L);
            PropertyAnimator scaleYAnimator = ObjectAnimators.ofFloat(iconView, "scaleY", new float[] {
                1.0F, 0.9F, 1.0F, 1.2F, 1.0F, 0.5F, 0.0F
            }).setDuration(exitDelayDuration * 2L);
            PropertyAnimator alphaAnimator = ObjectAnimators.ofFloat(iconView, "alpha", new float[] {
                1.0F, 0.0F
            }).setDuration(exitDelayDuration * 2L);
            // The icon waits until the message shrink has finished plus one step, then wobbles out
            // and fades.
            scaleXAnimator.setStartDelay(exitDelayDuration + oneStepDuration);
            scaleYAnimator.setStartDelay(exitDelayDuration + oneStepDuration);
            alphaAnimator.setStartDelay(exitDelayDuration + oneStepDuration);
            getAnimatorSet().playTogether(new PropertyAnimator[] {
                ObjectAnimators.ofFloat(messageView, "scaleX", new float[] {
                    1.0F, 1.1F, 1.0F, 0.5F, 0.0F
                }).setDuration(exitDelayDuration), scaleXAnimator, scaleYAnimator, alphaAnimator
            });
            return;
        }
    }

    @Override
    public long computeTotalDuration(long l)
    {
        return 2L * l + 200L;
    }
}
