/*
 * Stand-in for the NiftyNotification library, which the registry doesn't serve: the ways a
 * notification banner comes in and goes out.
 */
package com.gitonway.lee.niftynotification.lib;

/**
 * Only flip; the library offers several other effects.
 */
public enum Effects {
    /** The banner turns in about its top edge, and turns out again. */
    flip
}
