/*
 * A FileCacheSource that caches nothing: getCachedFile always returns null and requestFile never
 * calls its callback.
 */
package unnamed;

import java.io.File;

public class NullFileCache implements FileCacheSource {

    @Override
    public File getCachedFile(FileRequest request) {
        return null;
    }

    @Override
    public void requestFile(FileRequest request, FileCacheSource.Callback callback) {
    }

}
