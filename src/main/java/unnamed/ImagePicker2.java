/*
 * getPath is the entry point. It first decodes the whole picture into the bitmap field, then looks
 * for a path in this order: the URI's own path for a file: scheme, the MediaStore DATA column, and
 * finally a cache copy written by saveBitmap. The bitmap field is overwritten on every getPath
 * call, so getBitmap returns the picture from the latest call, or null if decoding failed.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Reads a photo picked from the gallery: its file path when the provider has one, and the
 * picture itself, which can be saved to a file of the app.
 */
public class ImagePicker2 {

    public Bitmap bitmap;

    // Returns the file path of the picked photo, or null when the provider gives none. The
    // picture is decoded on the way and kept for getBitmap.
    public String getPath(Activity activity, Uri uri) {
        // The field is cleared first so that a failed decode does not leave the previous call's
        // picture behind for getBitmap.
        bitmap = null;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (path == null && bitmap != null) {
            // The copy is named after the current time in milliseconds, for example 123456789.jpg.
            // Two saves in the same millisecond would therefore write to the same file.
            File file = saveBitmap(bitmap, "" + System.currentTimeMillis(), activity);
            if (file != null) {
                path = file.getAbsolutePath();
            }
        }
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    // Writes the picture as JPEG to the app's cache folder; null when that fails.
    public File saveBitmap(Bitmap bitmap, String name, Activity activity) {
        File file = new File(activity.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 90 on a scale of 0 to 100. The file sits in getCacheDir, which the system
            // may clear when space runs low.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
