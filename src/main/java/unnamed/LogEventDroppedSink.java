/*
 * Interface for a sink that tallies dropped log events by reason and transport name, exposes its
 * LogStorage and can be reset.
 */
package unnamed;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

public interface LogEventDroppedSink {

    /**
     * Records an event dropping
     */
    void recordDropped(long logEventDropped, LogEventDropped.Reason reason, String transportName);

    LogStorage getStore();


    void reset();
}
