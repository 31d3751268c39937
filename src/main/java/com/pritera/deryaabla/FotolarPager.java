/*
 * Shows the profile photos held by the Fotolar singleton in a swipeable pager, starting at the
 * "pos" extra. Each page gets its like count, a small thumbnail used as placeholder while the full
 * photo loads, and a like button. The button flips its look and label at once and then posts the
 * change with FotoBilgiAsync, whose reply writes the new count and state into the lists shared
 * with Fotolar. Tapping the photo shows or hides the caption and button of that page only.
 */
package com.pritera.deryaabla;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.UserInfo;

public class FotolarPager extends Activity {

    /**
     * Parallel lists indexed by page position; the pager's count comes from photoNames, so the
     * other three must be at least as long.
     */
    public ArrayList<String> photoNames, likeCounts, likedFlags, photoIds;
    public AppHelper appHelper;
    public Fotolar fotolarStore = Fotolar.getInstance();
    /**
     * Position of the most recently built page; the pager builds pages ahead of showing them, so
     * this is not always the page on screen.
     */
    public int currentPosition;
    /**
     * Starting visibility for each new page, 0 shown and 1 hidden; the tap toggle changes only the
     * page's holder, not this field.
     */
    public int textVisibility = 0;
    /**
     * Allows all operations; FotoBilgiAsync applies it on its worker thread.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    /**
     * Views and visibility state of one page, captured by that page's listeners so each page
     * toggles on its own.
     */
    public static class PhotoItemHolder {
        public TextView caption;
        public ImageView likeButton;
        public int visibilityState;
    }

    /**
     * Fetches the URL through Firebase Performance's instrumented connection and decodes the body
     * as a bitmap; any exception gives null.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            InputStream is = urlConnection.getInputStream();
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_fotolar_pager);
        // These are the same list objects Fotolar holds, not copies, so updates made here show up
        // there.
        photoNames = fotolarStore.ProfilFotolar;
        photoIds = fotolarStore.IDler;
        likedFlags = fotolarStore.begeniler;
        likeCounts = fotolarStore.begenisayı;
        appHelper = new AppHelper(this);
        int startPosition = getIntent().getExtras().getInt("pos");

        FotoPagerAdapter adapter = new FotoPagerAdapter();
        ViewPager viewPager = findViewById(R.id.fotolarpager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(startPosition);
    }

    public class FotoPagerAdapter extends PagerAdapter {

        public LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /**
         * Builds one page, wires its listeners and adds it to the pager; the returned layout is
         * the key isViewFromObject compares against.
         */
        @Override
        public Object instantiateItem(View pager, final int position) {
            final PhotoItemHolder holder = new PhotoItemHolder();
            // Inflated without a parent; the page is attached by the addView call at the end.
            View layout = inflater.inflate(R.layout.adapter_fotolar_pager, null);

            currentPosition = position;

            holder.caption = (TextView) layout.findViewById(R.id.bilgiler);
            holder.visibilityState = textVisibility;
            holder.likeButton = (ImageView) layout.findViewById(R.id.resimbegentus);
            final ImageView photoView = (ImageView) layout.findViewById(R.id.picture);

            appHelper.applySegoeFont(holder.caption);
            holder.caption.setText(likeCounts.get(position).toString() + " Beğenme");

            // The thumbnail from "uyelerkucuk" downloads on a worker thread. It is used as the
            // placeholder while Picasso loads the full image from "uyeler".
            new Thread(() -> {
                Bitmap largePhotoIcon = downloadBitmap(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + photoNames.get(position).toString());
                // Picasso's into runs on the main thread here, so the load starts only after the
                // thumbnail download ends; a failed download gives a drawable with a null bitmap.
                runOnUiThread(() -> {
                    Drawable largePhotoDrawable = new BitmapDrawable(getResources(), largePhotoIcon);
                    Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyeler/" + photoNames.get(position).toString()).placeholder(largePhotoDrawable).error(R.drawable.hata).into(photoView);
                });
            }).start();

            // 0 shows the caption and like button; any other value hides them while keeping their
            // space in the layout.
            if (holder.visibilityState == 0) {
                holder.caption.setVisibility(View.VISIBLE);
                holder.likeButton.setVisibility(View.VISIBLE);
            } else {
                holder.caption.setVisibility(View.INVISIBLE);
                holder.likeButton.setVisibility(View.INVISIBLE);
            }

            // "1" means the user already likes the photo, so the button takes the like back and
            // sends "1" as the ackapa value; otherwise it likes and sends "0".
            if (likedFlags.get(position).equals("1")) {
                holder.likeButton.setImageResource(R.drawable.begenildi3);
                holder.likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.likeButton.setImageResource(R.drawable.begen3);
                        // Only the label changes: a stored count of "5" shows "4 Beğenme", while
                        // likeCounts keeps "5" until the reply. A non-numeric count makes parseInt
                        // throw. The label is set before the request, which updates likeCounts.
                        holder.caption.setText(Integer.parseInt(likeCounts.get(position).toString()) - 1 + " Beğenme");
                        new FotoBilgiAsync().execute("fotobegen", photoIds.get(position).toString(), "1");
                        // One tap per page: the button stays disabled until the page is rebuilt,
                        // which then reads the lists the reply updated. The Toast duration 1 is
                        // Toast.LENGTH_LONG.
                        holder.likeButton.setClickable(false);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.vazgectin_like), 1).show();
                    }
                });
            } else {
                holder.likeButton.setImageResource(R.drawable.begen3);
                holder.likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.likeButton.setImageResource(R.drawable.begenildi3);
                        // Shows the count plus one, so a stored "5" becomes "6 Beğenme";
                        // likeCounts itself changes only when the reply arrives.
                        holder.caption.setText(Integer.parseInt(likeCounts.get(position).toString()) + 1 + " Beğenme");
                        new FotoBilgiAsync().execute("fotobegen", photoIds.get(position).toString(), "0");
                        holder.likeButton.setClickable(false);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.you_liked), 1).show();
                    }
                });
            }

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips this page's state between 1 and 0, so the next tap reverses it.
                    if (holder.visibilityState == 1) {
                        holder.caption.setVisibility(View.VISIBLE);
                        holder.likeButton.setVisibility(View.VISIBLE);
                        holder.visibilityState = 0;
                    } else {
                        holder.caption.setVisibility(View.INVISIBLE);
                        holder.likeButton.setVisibility(View.INVISIBLE);
                        holder.visibilityState = 1;
                    }
                }
            });

            ((ViewPager) pager).addView(layout, 0);

            return layout;
        }

        @Override
        public int getCount() {
            // One page per entry in photoNames.
            return photoNames.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the page's layout view itself.
            return view == ((View) object);
        }

        /**
         * Removes the layout that instantiateItem added; pages are not reused.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Returns no saved state, so pages are always rebuilt from the lists.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Sends a like change to arkadaslar.php. The params are the operation name, the photo id and
     * the ackapa flag, posted with the signed-in username. The first JSON object of the reply
     * carries "begenisayi" and "kim", which replace the photo's count and flag.
     */
    public class FotoBilgiAsync extends AsyncTask<String, Void, ArrayList<String>> {

        InputStream isr;
        String yaz = null;
        StringBuilder sb;

        @Override
        public ArrayList<String> doInBackground(String... params) {
            try {
                // Applied to this worker thread only.
                StrictMode.setThreadPolicy(threadPolicy);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("islem", params[0]));
                nameValuePairs.add(new BasicNameValuePair("kullanici", new UserInfo(getApplicationContext()).username));
                nameValuePairs.add(new BasicNameValuePair("id", params[1]));
                nameValuePairs.add(new BasicNameValuePair("ackapa", params[2]));

                try {
                    URL url = null;
                    url = new URL(MainActivity.SITE_URL + "/app2/arkadaslar.php");
                    HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    con.setReadTimeout(AppHelper.connectTimeout);
                    con.setConnectTimeout(AppHelper.readTimeout);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    OutputStream os = con.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                    // AppHelper.buildQuery turns the four pairs into the request body written
                    // below.
                    String str = AppHelper.buildQuery(nameValuePairs);
                    writer.write(str);
                    writer.flush();
                    writer.close();
                    os.close();
                    con.connect();
                    // If any step above fails, isr stays unset; the read below then fails inside
                    // its own catch and yaz stays null.
                    isr = con.getInputStream();
                } catch (Exception e) {
                }

                try {
                    // Reads the reply as ISO-8859-9 text line by line, rejoining the lines with
                    // newlines.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "ISO-8859-9"), 8);
                    sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    isr.close();
                    yaz = sb.toString();
                } catch (Exception e) {
                }

                try {
                    // A null or non-array reply throws here and leaves both lists unchanged.
                    JSONArray jArray = new JSONArray(yaz);
                    JSONObject json_data = jArray.getJSONObject(0);
                    try {
                        // Updates the photo's entry in the shared lists, the same objects Fotolar
                        // holds, so a rebuilt page shows the new count and state.
                        int index = photoIds.indexOf(params[1]);
                        // An id missing from photoIds gives index -1, and set then throws, which
                        // the outer catch absorbs.
                        likeCounts.set(index, json_data.getString("begenisayi"));
                        likedFlags.set(index, json_data.getString("kim"));
                    } catch (JSONException ignored) {
                    }
                } catch (Exception ignored) {
                }
            } catch (Exception ignored) {
            }
            // Returns the shared likedFlags list whether or not the update worked.
            return likedFlags;
        }

        @Override
        public void onPostExecute(ArrayList<String> result) {
            // Runs on the UI thread once the request is done and hands this task to
            // AppHelper.handleProgressDialog.
            appHelper.handleProgressDialog(0, "", false, this, 1);
        }
    }
}
