/*
 * Reads from a ChunkSource one chunk per call, returning a boolean, with a settable listener and a
 * reset.
 */
package unnamed;

import java.io.IOException;

public interface ChunkReader {
    boolean readChunk(ChunkSource source) throws IOException;

    void setListener(ChunkListener listener);

    void reset();
}
