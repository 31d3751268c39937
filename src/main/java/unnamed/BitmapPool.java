/*
 * Declares a bitmap pool: bitmaps go in with put, come out by size and config, and memory can be
 * trimmed or cleared.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface BitmapPool {

    void put(Bitmap bitmap);

    @NonNull
    Bitmap getDirty(int width, int height, Bitmap.Config config);

    @NonNull
    Bitmap get(int width, int height, Bitmap.Config config);

    void trimMemory(int level);

    void clearMemory();

}
