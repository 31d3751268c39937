/*
 * Stand-in for the Facebook share result type, which can't be had here: nothing is ever posted,
 * so no result is made.
 */
package com.facebook.share;

public interface Sharer {

    /**
     * Has no getPostId, which the Facebook SDK's Sharer.Result has.
     */
    final class Result {
        private Result() {}
    }
}
