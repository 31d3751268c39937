/*
 * Shows one content entry fetched from the server by the id passed in the launching intent,
 * renders its HTML body into a TextView, and lists suggested entries underneath. loadContent posts
 * the id and builds an HTML string from the response. It passes this activity to the HTML parser
 * as the image getter, so each inline image starts as a placeholder and ImageLoadTask swaps in the
 * bitmap once it has downloaded. A successful load restores the like state, enables the like
 * button and calls loadList, which fills the suggestion ListView through SuggestionAdapter and
 * then sizes it with fitListHeight. Tapping a suggestion replaces contentId and repeats the cycle,
 * and toggleLike and the share button always act on the current contentId.
 */
package com.pritera.deryaabla;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ContentItem;
import unnamed.DeviceInfo;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.UserInfo;

public class IcerikOku extends AppCompatActivity implements Html.ImageGetter  {
    /**
     * Caches a suggestion row's child views so getView looks them up only once per inflated row
     * and reads them from the row's tag afterwards.
     */
    public static class ListItemHolder { public TextView titleView;public TextView dateView;public TextView viewCountView; public ImageView imageView;}
    /**
     * Id of the entry on screen: read from the "id" intent extra, replaced when a suggestion is
     * tapped, and sent by loadContent, toggleLike and the share link.
     */
    private String contentId="";
    TextView contentView;
    int screenHeight, screenWidth;
    /**
     * Set true when loadContent starts a request and set false again when a response arrives.
     */
    private boolean loading=false;
    AppHelper util;
    LayoutInflater inflater;
    String title="";
    FloatingActionButton shareButton;FloatingActionButton likeButton;
    /**
     * Local copy of the server's "benbegendim" flag; toggleLike reads it to choose between begen
     * "1" and "0", then flips it.
     */
    boolean liked=false;
    /**
     * Backing list for SuggestionAdapter; loadList appends to it and a suggestion tap clears it.
     */
    ArrayList<ContentItem> items =new ArrayList<ContentItem>();
    SuggestionAdapter suggestionAdapter;
    TextView suggestionTitle;
    ListView suggestionList;
    ScrollView scrollView;


    @Override
    public Drawable getDrawable(String source) {
        // The HTML parser calls this once per img tag and needs an answer at once, so it gets a
        // LevelListDrawable that shows the placeholder at level 0, while an ImageLoadTask later
        // adds the real bitmap at level 1.
        LevelListDrawable d = new LevelListDrawable();
        Drawable empty = getResources().getDrawable(R.drawable.fotoonizle);
        d.addLevel(0, 0, empty);
        // Text spans draw a drawable inside its bounds, so without these the placeholder would
        // take up no space until the image arrives.
        d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
        new ImageLoadTask().execute(source, d);
        return d;
    }

    /**
     * Downloads one inline image off the main thread. execute must receive exactly (String url,
     * LevelListDrawable target) in that order, because doInBackground casts the parameters by
     * position.
     */
    public class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {

        private LevelListDrawable mDrawable;

        @Override
        public Bitmap doInBackground(Object... params) {
            String source = (String) params[0];
            // Kept in a field because onPostExecute, which runs later on the main thread, has to
            // update this same drawable.
            mDrawable = (LevelListDrawable) params[1];

            try {
                // The stream is opened through the Firebase Performance wrapper so the request is
                // timed. decodeStream returns null when the bytes are not a decodable image, and
                // onPostExecute then treats it like a failed download.
                return BitmapFactory.decodeStream(FirebasePerfUrlConnection.openStream(new URL(source)));

            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
                // Every failure returns null, which leaves the placeholder showing.
                return null;
            } catch (MalformedURLException e)
            {
                e.printStackTrace();
                return null;
            } catch (IOException e)
            {
                e.printStackTrace();
                return null;
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onPostExecute(Bitmap bitmap) {
            // A null bitmap leaves the drawable at level 0, so the placeholder stays in the text.
            if(bitmap != null)
            {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                mDrawable.addLevel(1, 1, d);
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics ();
                display.getMetrics(outMetrics);

                int widthPixel = outMetrics.widthPixels;
                // Scales the image to the full screen width and keeps its aspect ratio. For
                // example, a 400x300 bitmap on a 1080-pixel-wide screen gives a ratio of 2.7 and a
                // height of 810, so the bounds become 0,0,1080,810.
                float ratio = (float)widthPixel/(float)bitmap.getWidth();
                int result = (int)((float)bitmap.getHeight()*(float)ratio);
                mDrawable.setBounds(0, 0, 0+widthPixel, result);
                // Switching to level 1 makes the drawable show the downloaded bitmap instead of
                // the placeholder.
                mDrawable.setLevel(1);

                // Re-set the text so the TextView picks up the new drawable bounds
                CharSequence t = contentView.getText();
                contentView.setText(t);
            }
        }
    }

    /**
     * Presents items as suggestion rows; the item id reported for a row is simply its position.
     */
    public class SuggestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {

            ContentItem item=items.get(position);
            ListItemHolder holder;
            // Only a fresh row is inflated and searched for its views. A recycled row brings its
            // holder back through the tag.
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.adapter_icerikliste, null);
                holder = new ListItemHolder();
                holder.titleView = (TextView) contentView.findViewById(R.id.icerikbaslik);
                holder.viewCountView = (TextView) contentView.findViewById(R.id.icerikokunma);
                holder.dateView = (TextView) contentView.findViewById(R.id.iceriktarih);
                holder.imageView = (ImageView) contentView.findViewById(R.id.icerikimage);
                contentView.setTag(holder);
            } else {
                holder = (ListItemHolder) contentView.getTag();
            }


            holder.titleView.setText(item.getTitle());
            holder.dateView.setText(item.getDate());
            // The read count is shown as a string with " okunma" appended.
            holder.viewCountView.setText(item.getReadCount()+" okunma");
            // Picasso loads the image asynchronously and shows the cropped placeholder until it
            // arrives. For a recycled ImageView it replaces any earlier request. The URL joins
            // MainActivity.SITE_URL, the fixed "/resimler/makale/" path and the item's photo name.
            Picasso.get()
                    .load( MainActivity.SITE_URL+"/resimler/makale/"+item.getPhoto())
                    .placeholder(R.drawable.fotoonizlecroplu)
                    .into(holder.imageView);


            return contentView;
        }
    }




    /**
     * Measures every row through the list's own adapter and sets the list height to their sum plus
     * the dividers, so every row is laid out at once instead of the list scrolling on its own. It
     * must run after setAdapter and does nothing when there is no adapter. For example, three
     * 120-pixel rows with a 2-pixel divider give 3*120 + 2*2 = 364.
     */
    public static void fitListHeight(ListView list) {
        ListAdapter adp = list.getAdapter();
        if (adp == null) {
            return;
        }
        int totalHeights = 0;
        int width = list.getWidth();
        // getWidth is 0 until the list has been laid out. With UNSPECIFIED mode the width is not
        // enforced, so rows measure at their preferred size.
        int widthMeasured = View.MeasureSpec.makeMeasureSpec(
                width, View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < adp.getCount(); i++) {
            // The previous row is passed back as the convert view, so a single view is reused for
            // every measurement.
            listItem = adp.getView(i, listItem, list);
            // A row inflated with a null parent has no layout params. Because the same view is
            // reused on later passes, setting them on the first pass covers them all.
            if (i == 0) {
                listItem.setLayoutParams(
                        new ViewGroup.LayoutParams(widthMeasured,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(widthMeasured, View.MeasureSpec.UNSPECIFIED);
            totalHeights += listItem.getMeasuredHeight();
        }

        // set list height to the sum of its item heights plus dividers
        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = totalHeights + (list.getDividerHeight() * (adp.getCount() - 1));
        list.setLayoutParams(params);
    }

    /**
     * Wires up the views and buttons, then starts the first load for the id from the intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_icerik_oku);
        Toolbar toolbar= findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        screenHeight = outMetrics.heightPixels ;
        screenWidth  = outMetrics.widthPixels ;


        // The launching intent is expected to carry the entry id under the "id" extra.
        contentId = getIntent().getStringExtra("id");

        contentView=(TextView)findViewById(R.id.icerikoku);
        scrollView=(ScrollView)findViewById(R.id.icerikscroll);
        suggestionTitle=(TextView)findViewById(R.id.oneribaslik);
        suggestionList=(ListView)findViewById(R.id.icerikoneriliste);

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        util=new AppHelper(this);

        shareButton=(FloatingActionButton)findViewById(R.id.icerikokufloatpaylas);
        likeButton=(FloatingActionButton)findViewById(R.id.icerikokufloatbegen);
        // Stays unclickable until loadContent has read the server's like state, so a tap cannot
        // toggle from the default false.
        likeButton.setClickable(false);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is a link built from SITE_URL and the current contentId, so
                // after a suggestion tap it shares the newly shown entry.
                String shareBody = MainActivity.SITE_URL + "/mobil/index.php?s=galeriicerik&id="+contentId;
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.icrk_8));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The chooser is titled with the entry's "baslik", which stays empty until
                // loadContent has parsed a response.
                startActivity(Intent.createChooser(sharingIntent, title));
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLike();
            }
        });

        loadContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }



    /**
     * Changes the icon and the liked flag before the request is sent: begen is "1" when the entry
     * was not liked and "0" when it was. On success the response body is only parsed as a JSON
     * array and its content is not used.
     */
    private void toggleLike(){
        AsyncHttpClient httpClient=new AsyncHttpClient(false,80,443);
        RequestParams params=new RequestParams();
        params.put("kullanici",new UserInfo(this).username);
        params.put("islem","icerikbegen");
        params.put("token",util.getToken());
        params.put("telmodel", DeviceInfo.getPhoneModel());
        params.put("id",contentId);
        if(liked) {
            params.put("begen","0");
            likeButton.setImageResource(R.drawable.begen2);
        }
        else {
            params.put("begen","1");
            likeButton.setImageResource(R.drawable.deryaabla_begen);

        }
        liked=!liked;
        httpClient.post(MainActivity.SITE_URL + "/app2/icerik.php", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object additionalData){
                try{
                    AppHelper.showLoading("",false,IcerikOku.this);
                    JSONArray jsonArray=new JSONArray(response);
                    loading=false;


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable error, String response, Object additionalData) {


            }

            @Override
            public Object parseResponse(String rawData, boolean isFailure) throws Throwable {
                // Returning null here means additionalData is always null, so the callbacks work
                // only from the raw response string.
                return null;
            }
        });
    }


    /**
     * Posts the given "bolge" value (loadContent passes "0") with sira "1" and appends every
     * returned row to items. It then attaches a fresh SuggestionAdapter, sizes the list and
     * installs the click handler.
     */
    private void loadList(String tip){

        AsyncHttpClient httpClient=new AsyncHttpClient(false,80,443);
        RequestParams params=new RequestParams();
        params.put("kullanici",new UserInfo(this).username);
        params.put("islem","icerikliste");
        params.put("bolge",tip);
        params.put("sira","1");
        params.put("token",util.getToken());
        params.put("telmodel", DeviceInfo.getPhoneModel());
        httpClient.post(MainActivity.SITE_URL + "/app2/icerik.php", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object additionalData){
                try{
                    JSONArray jsonArray=new JSONArray(response);
                    loading=false;
                    for(int i = 0; i < jsonArray.length(); i++){
                        ContentItem item=new ContentItem();
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        item.setTitle(object.getString("baslik"));
                        item.setId(object.getString("id"));
                        item.setDate(object.getString("tarih"));
                        // "begenisayi" arrives as a string and is parsed to an int, while
                        // "okunmasayi" is kept as a string for display.
                        item.setLikeCount(Integer.parseInt(object.getString("begenisayi")));
                        item.setReadCount(object.getString("okunmasayi"));
                        item.setPhoto(object.getString("foto"));
                        items.add(item);
                    }
                    // fitListHeight has to come after setAdapter because it measures through the
                    // list's current adapter.
                    suggestionAdapter=new SuggestionAdapter();
                    suggestionList.setAdapter(suggestionAdapter);
                    fitListHeight(suggestionList);
                    suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Open the selected suggestion and reset the list until it reloads
                            ContentItem item=items.get(position);
                            // loadContent needs only the new contentId, so clearing items right
                            // after it is sent does not affect the request, and the next
                            // successful load calls loadList to refill the list.
                            contentId=item.getId();
                            loadContent();
                            items.clear();
                            suggestionAdapter.notifyDataSetChanged();
                            suggestionTitle.setVisibility(View.INVISIBLE);
                            // Locked again until the new entry's like state arrives.
                            likeButton.setClickable(false);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable error, String response, Object additionalData) {


            }

            @Override
            public Object parseResponse(String rawData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }




    /**
     * Posts contentId with islem "icerikoku" and shows a loading indicator while the request runs.
     * On success it renders the first element of the response array, restores the like state,
     * loads suggestions and scrolls back to the top.
     */
    private void loadContent(){
        loading=true;
        AppHelper.showLoading(getResources().getString(R.string.icrk_9),true,this);
        AsyncHttpClient httpClient=new AsyncHttpClient(false,80,443);
        RequestParams params=new RequestParams();
        params.put("kullanici",new UserInfo(this).username);
        params.put("islem","icerikoku");
        params.put("token",util.getToken());
        params.put("telmodel", DeviceInfo.getPhoneModel());
        params.put("id",contentId);
        httpClient.post(MainActivity.SITE_URL + "/app2/icerik.php", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object additionalData){
                try{
                    AppHelper.showLoading("",false,IcerikOku.this);


                    JSONArray jsonArray=new JSONArray(response);
                    loading=false;
                    // An empty array makes get(0) throw a JSONException, which the outer catch
                    // only logs, so the previous text stays on screen.
                    JSONObject object = (JSONObject) jsonArray.get(0);
                    try {
                        // Stored for the share chooser title; its own catch keeps the previous
                        // title if the read fails.
                        title=object.getString("baslik");
                    } catch (JSONException ex){
                        ex.printStackTrace();
                    }

                    String text;
                    // API 24 and later go through HtmlCompat in legacy mode, and older versions
                    // through the three-argument Html.fromHtml; the two branches wrap the heading
                    // in slightly different markup. Both pass this activity as the image getter,
                    // so each img tag in "icerik" triggers getDrawable.
                    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){

                        text=("<center><font size='+2'><b>"+object.getString("baslik")+"</b></font></center> \n\n"+object.getString("okunmasayi")+" Okunma | "+object.getString("begenisayi")+" Beğenme \n\n"+object.get("icerik"));

                        Spanned message = HtmlCompat.fromHtml(text,Html.FROM_HTML_MODE_LEGACY,IcerikOku.this, null);
                        contentView.setText(message);
                    }
                    else {
                        text=("<h2><center><b>"+object.getString("baslik")+"</b></center></h2> \n\n"+object.getString("okunmasayi")+" Okunma | "+object.getString("begenisayi")+" Beğenme\n\n"+object.get("icerik"));

                        Spanned message = Html.fromHtml(text,IcerikOku.this, null);
                        contentView.setText(message);
                    }

                    String isLiked=object.getString("benbegendim");

                    // Only the exact string "1" counts as liked; any other value shows the unliked
                    // icon.
                    if(isLiked.toString().equals("1")) {
                        liked = true;
                        likeButton.setImageResource(R.drawable.deryaabla_begen);
                    }
                    else {
                        liked = false;
                        likeButton.setImageResource(R.drawable.begen2);
                    }
                    likeButton.setClickable(true);

                    // Suggestions load only after the content succeeded, so a failed content
                    // request leaves the list as it was.
                    loadList("0");
                    suggestionTitle.setVisibility(View.VISIBLE);

                    // Waits a single 500 ms interval before scrolling to the top, so the scroll
                    // happens after this callback has set the new text and list.
                    new CountDownTimer(500,500){
                        @Override
                        public void onFinish() {
                            scrollView.scrollTo(0,0);

                        }

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }
                    }.start();




                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable error, String response, Object additionalData) {
                // The indicator is hidden and loading is cleared, but the like button keeps
                // whatever clickable state it had.
                loading=false;
                AppHelper.showLoading("",false,IcerikOku.this);


            }

            @Override
            public Object parseResponse(String rawData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

}
