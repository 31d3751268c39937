package welroza;
import ZalsaBex.UyeBilgiAsync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.squareup.picasso.Picasso;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import unnamed.IFragmentCallback;
import unnamed.IAutoCompleteSuggestionProvider;
import unnamed.IResponseModalListener;
import unnamed.IAttachmentDataProvider;
import unnamed.IStatusModalListener;

/**
 * Fragment hosting a grid-style list of commenters; the adapter and download task read this
 * fragment's public fields, so activity, inflater, fragmentManager and both name/photo lists must
 * be set before the adapter is used.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class PaylasimOku_Fragment extends Fragment implements IFragmentCallback, IAutoCompleteSuggestionProvider, IResponseModalListener, IAttachmentDataProvider, IStatusModalListener {

    public Activity activity;

    public AlertDialog alertDialog2;

    public int commentCount2;

    public StrictMode.ThreadPolicy threadPolicy;

    public int screenWidth, screenHeight;

    public ArrayList<Bitmap> bitmaps;
    public ArrayList<String> commenterNames, commenterPhotos;

    public MediaPlayer commentSound2, mentionSound;
    public LayoutInflater inflater;
    public FragmentManager fragmentManager;

    public ListView listView;

    // Row count comes from commenterNames, and each row also reads commenterPhotos at the same
    // index, so the two lists must stay the same length and order.
    public class CommenterAdapter extends BaseAdapter {

        public CommenterAdapter() {

            // Constructing the adapter overwrites the fragment's screenWidth and screenHeight with
            // the display size in pixels; each cell is later sized from screenWidth.
            Point size = new Point();
            Display display = activity.getWindowManager()
                    .getDefaultDisplay();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;

        }

        private void showUserInfo(final int position, View v) {

            // Looks the member up by name, not by id, so rows with duplicate names open the same
            // profile.
            new UyeBilgiAsync(activity, fragmentManager).execute("uyebilgi", commenterNames.get(position));

        }

        @Override
        public int getCount() {
            return commenterNames.size();
        }

        @Override
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }


        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the recycled view is ignored, so no state
            // carries between rows.
            view = inflater.inflate(R.layout.adapter_paydakiler_alertgorunum, null);

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            // screen diagonal in inches
            float x = dm.heightPixels / dm.ydpi;
            float y = dm.widthPixels / dm.xdpi;
            // Example: 1080x1920 px at 420 dpi gives about 2.57 by 4.57 inches, a diagonal of
            // roughly 5.2, which is under the 6.5 tablet threshold.
            double screenInches = Math.sqrt(y * y + x * x);

            // Both branches give a square cell one third of the screen width, e.g. 360x360 px on a
            // 1080 px wide screen.
            if (screenInches >= 6.5) {
                // assumed tablet
                view.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 3, screenWidth / 3));

            } else {
                // assumed phone
                view.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 3, screenWidth / 3));
            }

            // Find views by ID and set their properties
            final GifHolder holder = new GifHolder();
            holder.priceText = view.findViewById(R.id.paydakiler_username);
            holder.photo = view.findViewById(R.id.paydakiler_pfoto);

            // The stored photo path is appended directly after "/resimler", so it is expected to
            // begin with a slash.
            Picasso.get().load(MainActivity.SITE_URL + "/resimler" + commenterPhotos.get(position)).into(holder.photo);

            // set name
            holder.priceText.setText(commenterNames.get(position));
            holder.photo.setOnClickListener((View v) -> {
                showUserInfo(position, v);
            });

            // return the view
            return view;
        }


    }

    public static class GifHolder {
        public TextView priceText;
        public ImageView photo, creditIcon;
    }

    public class BitmapDownloadTask extends AsyncTask<String, Bitmap, Bitmap> {

        public String imageUrl = "";

        public BitmapDownloadTask(String url) {
            this.imageUrl = url;
        }

        @Override
        public Bitmap doInBackground(String... params) {

            try {
                // Applies the fragment's threadPolicy to the worker thread; if threadPolicy is
                // null this call receives null.
                StrictMode.setThreadPolicy(threadPolicy);
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();

                // decodeStream returns null for undecodable data, and an IOException also yields
                // null, so bitmaps can hold null entries.
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                input.close();

                return myBitmap;
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap result) {

            super.onPostExecute(result);

            bitmaps.add(result);
        }
    }

}
