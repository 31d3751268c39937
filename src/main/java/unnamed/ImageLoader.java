/*
 * A static wrapper around the Universal Image Loader singleton that shares that library class's
 * simple name, which is why the library class is written with its full name inside. Its listener
 * shows the optional progress bar when loading starts and hides it on completion, failure or
 * cancel. The bar therefore does not stay up after any outcome the library reports.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows an image (append + url) in a view through Universal Image Loader, which the caller has
 * initialised; the progress bar, when given, shows while it loads.
 */
public class ImageLoader {

    public static void load(String url, ImageView image, final ProgressBar progressBar, String append) {
        // The url is joined to append by plain concatenation, so a null url becomes the text
        // "null" after the prefix.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(append + url, image, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }
        });
    }
}
