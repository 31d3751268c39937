/*
 * Callback for reporting an exception, with or without a message; SILENT_HANDLER and
 * LOGGING_HANDLER are shared instances.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ErrorHandler {

    ErrorHandler SILENT_HANDLER = SilentErrorHandler.INSTANCE;
    ErrorHandler LOGGING_HANDLER = LoggingErrorHandler.INSTANCE;

    void onException(@NonNull Exception e);

    void onExceptionWithMessage(@NonNull Exception e, @NonNull String message);
}
