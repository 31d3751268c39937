/*
 * Turns an image file into a Bitmap no larger than MAX_SIZE a side, reads the EXIF rotation that
 * makes it upright, and encodes a Bitmap as JPEG bytes; the three static methods share no state
 * and can be called in any order.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reads picked or edited photos from a file and packs them as JPEG bytes for sending.
 */
public class BitmapUtils {

    /** The longest side a decoded photo keeps; bigger ones are read scaled down by powers of 2. */
    public static final int MAX_SIZE = 1024;

    /** The image in the file at path, scaled down to at most MAX_SIZE a side; null if none. */
    public static Bitmap decodePath(String path) {
        // This first pass fills only outWidth and outHeight, so no pixel memory is allocated while
        // the scale is chosen.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int scale = 1;
        // Doubles scale until both sides fit. For example, 4000x3000 tries 1 and 2, stops at 4,
        // and decodes to about 1000x750.
        while (bounds.outWidth / scale > MAX_SIZE || bounds.outHeight / scale > MAX_SIZE) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap as JPEG bytes of the given quality (0-100). */
    public static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }

    /**
     * The rotation that shows the photo in the file at path upright: EXIF orientation 6, 3 and 8
     * turn it 90, 180 and 270 degrees; any other value, including a missing tag, leaves it as is.
     */
    public static Matrix uprightMatrix(String path) throws IOException {
        // The ExifInterface constructor can throw IOException, which goes to the caller rather
        // than falling back to no rotation.
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }
        return matrix;
    }
}
