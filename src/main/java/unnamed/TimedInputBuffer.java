/*
 * Decoder input buffer in normal replacement mode, with an extra public timestampUs field that
 * callers set and read.
 */
package unnamed;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

public final class TimedInputBuffer extends DecoderInputBuffer {

    public long timestampUs;

    public TimedInputBuffer() {
        super(BUFFER_REPLACEMENT_MODE_NORMAL);
    }

}
