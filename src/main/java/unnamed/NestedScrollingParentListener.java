package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * An interface for a parent to coordinate with a nested scrolling child. A nested scrolling child
 * is a descendant of this parent's direct children.
 */
public interface NestedScrollingParentListener {

    /**
     * Checks whether this parent should accept indication that a descendant wishes to start
     * nested scrolling.
     *
     * @param child The direct child that is hosting the scrolling view.
     * @param target The descendant that actually wishes to scroll.
     * @param nestedScrollAxes Flags indicating which axes of scrolling are initiated.
     * @return True if this parent view accepts the nested scroll, false otherwise.
     */
    boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int nestedScrollAxes);

    /**
     * Notification of that a scrolling view should be prepared to scroll.
     *
     * @param child The direct child that is hosting the scrolling view.
     * @param target The descendant that actually wishes to scroll.
     * @param axes Flags indicating which axes of scrolling were initiated.
     */
    void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes);

    /**
     * Notification of that a scrolling view should stop scrolling.
     *
     * @param target The descendant that wishes to stop scrolling.
     */
    void onStopNestedScroll(@NonNull View target);

    /**
     * Handles scroll in progress.
     *
     * @param target The descendant that actually wishes to scroll.
     * @param dxConsumed the horizontal distance consumed by the target.
     * @param dyConsumed the vertical distance consumed by the target.
     * @param dxUnconsumed the horizontal distance not consumed by the target.
     * @param dyUnconsumed the vertical distance not consumed by the target.
     */
    void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed);

    /**
     * Handles pre-scroll to allows the parent a chance to consume the scroll before the
     * descendants scroll.
     *
     * @param target The descendant that actually wishes to scroll.
     * @param dx scroll dx proposed by the child.
     * @param dy scroll dy proposed by the child.
     * @param consumed out parameter. consumed[0] should be set to the distance of dx
     *                 that was consumed, consumed[1] should be set to the distance of dy
     *                 that was consumed.
     */
    void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed);

    /**
     * Handles fling events before they actually occur.
     *
     * @param target The descendant that actually wishes to scroll.
     * @param velocityX velocity along the X axis.
     * @param velocityY velocity along the Y axis.
     * @return true if this parent intercepted this fling event, false otherwise.
     */
    boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY);

    /**
     * Handles actual fling events.
     *
     * @param target The descendant that actually wishes to scroll.
     * @param velocityX velocity along the X axis.
     * @param velocityY velocity along the Y axis.
     * @param consumed Whether the descendant consumed the fling event.
     */
    boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed);
}
