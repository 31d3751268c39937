/*
 * Each returned placeholder is linked to its background task through the shared URLDrawable
 * object. The task fetches and sizes a BitmapDrawable off the UI thread, then onPostExecute sets
 * the placeholder's bounds and inner drawable on the UI thread.
 */
package utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.pritera.deryaabla.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Html.ImageGetter for a reading's HTML: each <img> gets an empty drawable at once, the picture is
 * fetched in the background (an address without a host is taken from the site), and the text view
 * is laid out again once it has come, with the picture scaled to the view's width at most.
 */
public class URLImageParser implements Html.ImageGetter {

    public final TextView container;
    public final Context context;

    public URLImageParser(TextView container, Context context) {
        this.container = container;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        URLDrawable urlDrawable = new URLDrawable(context);
        // Html embeds the placeholder at once with its empty bounds, so the picture takes no room
        // until the task fills it in.
        new ImageGetterAsyncTask(urlDrawable).execute(source);
        return urlDrawable;
    }

    /**
     * Stands in the text until its picture has been fetched.
     */
    public static class URLDrawable extends BitmapDrawable {
        public Drawable drawable;

        public URLDrawable(Context context) {
            super(context.getResources(), (Bitmap) null);
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        public final URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable urlDrawable) {
            this.urlDrawable = urlDrawable;
        }

        @Override
        public Drawable doInBackground(String... params) {
            String source = params[0];
            if (!source.startsWith("http")) {
                // A relative address is joined to SITE_URL with exactly one slash: "img/a.png" and
                // "/img/a.png" both become SITE_URL + "/img/a.png". Any address that begins with
                // "http", https included, is used unchanged.
                source = MainActivity.SITE_URL + (source.startsWith("/") ? "" : "/") + source;
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
                InputStream is = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                // decodeStream gives null for data it cannot decode; that, like any exception,
                // leaves the placeholder empty.
                if (bitmap == null) {
                    return null;
                }
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // The view's width is read on the background thread at fetch time; a width of 0
                // before layout means no scaling.
                int maxWidth = container.getWidth();
                if (maxWidth > 0 && width > maxWidth) {
                    // Height is scaled first, using the original width, which keeps the aspect
                    // ratio: 1200x800 in a 600-wide view becomes 600x400.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                drawable.setBounds(0, 0, width, height);
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(Drawable result) {
            if (result == null) {
                return;
            }
            // The placeholder takes the picture's bounds so that the laid-out text reserves room
            // for it.
            urlDrawable.setBounds(result.getBounds());
            urlDrawable.drawable = result;
            // Setting the same text again makes the view measure the picture's new size.
            container.setText(container.getText());
        }
    }
}
