/*
 * Holds a process-wide static flag that starts false and is shared by every caller.
 */
package unnamed;

/**
 * Set when the forum section list has been loaded again.
 */
public class PostListState {
    public static boolean refreshNeeded = false;
}
