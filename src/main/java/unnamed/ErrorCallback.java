/*
 * Callback that is handed an exception together with an ErrorReport.
 */
package unnamed;

public interface ErrorCallback {
    void onError(final Exception ex, final ErrorReport report);
}
