/*
 * Declares the single method through which a ResultLauncher passes on the parsed result of the
 * activity it started.
 */
package unnamed;

/**
 * Receives the result of an activity that a ResultLauncher started.
 */
public interface ResultCallback<O> {
    void onResult(O result);
}
