/*
 * Static entry point that forwards every call unchanged. File, stream and socket sinks and sources
 * go to IoStreams; buffering and the discarding sink go to IoBuffers. It holds no state, so call
 * order does not matter, and every result and exception comes from the delegate.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class OkioKt
{
   public static final Sink sink(File file, boolean append) throws FileNotFoundException {
      return IoStreams.sink(file, append);
   }

   /**
    * Forwards the mask and marker arguments as given; how they select defaults is decided in
    * IoStreams.
    */
   public static Sink sink$default(File file, boolean append, int mask, Object marker) throws FileNotFoundException {
      return IoStreams.sink$default(file, append, mask, marker);
   }

   public static final Sink sink(File file) throws FileNotFoundException {
      return IoStreams.sink(file);
   }

   public static final Sink discardingSink() {
      return IoBuffers.discardingSink();
   }

   /**
    * Wrap a raw sink or source in the buffered form; the two overloads differ only in direction.
    */
   public static final BufferedSink buffer(Sink sink) {
      return IoBuffers.buffer(sink);
   }

   public static final BufferedSource buffer(Source source) {
      return IoBuffers.buffer(source);
   }

   public static final boolean isKnownAssertionError(AssertionError error) {
      return IoStreams.isKnownAssertionError(error);
   }

   public static final Sink sink(OutputStream stream) {
      return IoStreams.sink(stream);
   }

   public static final Sink sink(Socket socket) throws IOException {
      return IoStreams.sink(socket);
   }

   public static final Sink appendingSink(File file) throws FileNotFoundException {
      return IoStreams.appendingSink(file);
   }

   public static final Source source(File file) throws FileNotFoundException {
      return IoStreams.source(file);
   }

   public static final Source source(InputStream stream) {
      return IoStreams.source(stream);
   }

   public static final Source source(Socket socket) throws IOException {
      return IoStreams.source(socket);
   }
}
