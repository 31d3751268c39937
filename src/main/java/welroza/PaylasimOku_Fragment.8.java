package welroza;
import ZalsaBex.PaylasimYorumlarAsync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.PaylasimOku;
import com.pritera.deryaabla.R;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.AnimatedRequestBuilder;
import unnamed.AppHelper;
import unnamed.DialogUtils;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;
import unnamed.GifItem;
import unnamed.FragmentEventListener;
import unnamed.EventListener;
import unnamed.MentionSuggestionSource;
import unnamed.Comment;
import unnamed.CommentItem;
import unnamed.ImagePicker2;
import unnamed.AttachmentHandler;
import unnamed.SocketClient;
import unnamed.ActionListener;
import unnamed.AuthManager;

@SuppressLint({"NewApi", "ValidFragment"})
public class PaylasimOku_Fragment extends Fragment
        implements FragmentEventListener, MentionSuggestionSource, ActionListener, AttachmentHandler, EventListener {
    public static String currentTag;
    public MediaPlayer chimePlayer;
    public ImageButton smileButton;
    public MediaPlayer commentSoundPlayer;
    public ImageView postImageView;
    public CountDownTimer notifyTimer;
    public ImageView postAvatarView;
    public File attachedFile;
    public Bitmap attachedBitmap;
    public String imagePath;
    public Button sendButton;
    public ImageButton attachButton;
    public ListView commentListView;
    public LayoutInflater inflater;
    public SwipyRefreshLayout refreshLayout;
    public AuthManager session;
    public Activity activity;
    public FragmentManager fragmentManager;
    public ArrayList<GifItem> gifList;
    public String postId;
    public SlidingDrawer drawer;
    public ConnectionChecker cacheHelper;
    public Button cancelButton;
    public int screenWidth;
    public String currentUser;
    public Button confirmButton;
    public int screenHeight;
    public String deviceId;
    public GifItem adapterHolder;
    public CountDownTimer hideTimer;
    public ImageView previewImage;
    public Comment currentComment;
    public LinearLayout bubbleLayout;
    public ArrayList<Bitmap> bitmaps;
    public String commentText;
    public MediaPlayer messageSentSound;
    public Comment newComment;
    public MediaPlayer commentSound;
    public MediaPlayer commentSound2;
    public MediaPlayer mentionSound;
    public NotificationAdapter notificationAdapter;
    public MediaPlayer clickSound;
    public SocketClient socketClient;
    public ArrayList<CommentItem> comments = new ArrayList<>();
    public int pageIndex2 = 0;
    public final String campaignKey;
    public String activeState;
    public boolean typingSent;
    public ArrayList<Comment> comments2;
    public Uri photoUri;
    public StrictMode.ThreadPolicy threadPolicy;
    public boolean hasLeft;
    public boolean isLoading;
    public boolean commentsLoaded;

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Leave the socket room only if it was not already left; the leave runs before the
            // socket is detached and disconnected below.
            if (!hasLeft) {
                leaveSocket(false);
            }
            // These counters are static and shared by every comment load, so they are reset here
            // or the next opened post would continue paging from this one's state.
            PaylasimYorumlarAsync.previousCount = 0;
            PaylasimYorumlarAsync.loadingMore = false;
            // Listeners are removed before disconnecting so no event callback reaches this
            // fragment after it is destroyed.
            socketClient.off();
            socketClient.disconnect();
            // All players are released in one try block, so a null player stops the releases after
            // it; the exception is only printed.
            mentionSound.release();
            mentionSound = null;
            commentSound.release();
            commentSound = null;
            commentSoundPlayer.release();
            commentSoundPlayer = null;
            chimePlayer.release();
            chimePlayer = null;
            clickSound.release();
            clickSound = null;
            messageSentSound.release();
            messageSentSound = null;
            commentSound2.release();
            commentSound2 = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // activeState is "1" while the fragment is visible and "0" while paused.
            activeState = "0";
            // Marks that the socket must be rejoined on resume, unless the room was already left.
            if (!hasLeft) {
                isLoading = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        activeState = "1";
        // Coming back from pause: rejoin, restart the notify timer and clear the flag so this runs
        // once per pause.
        if (isLoading) {
            joinSocket(true);
            notifyTimer.start();
            isLoading = false;
        }
        // The comparison is by reference, not by content, so an equal post id held in a different
        // String object still counts as a new post and rejoins the room and reloads comments.
        if (postId != PaylasimOku.lastOpenedPostId) {
            String str = "paylasim";
            try {
                joinSocket(false);
                activity = getActivity();
                JSONObject joinData = new JSONObject();
                joinData.put("gonderen", new UserInfo(activity).username);
                joinData.put(str, "1");
                joinData.put("id", postId);
                joinData.put("cihaz", "1");
                // Throws NullPointerException if no session is set; it is not caught by the
                // JSONException handler.
                Objects.requireNonNull(session);
                joinData.put("auth", "YOUR_SOCKET_AUTH_KEY");
                socketClient.emit("baglandi", joinData);

                // Comments load only when the connection state is 1; otherwise the user gets a
                // no-connection message and commentsLoaded stays as it was.
                if (cacheHelper.status == 1) {
                    new PaylasimYorumlarAsync(activity, commentListView, fragmentManager,
                            comments, 1, refreshLayout, sendButton, null, this)
                            .execute(postId, currentComment.getId(), "");

                    // The first page is requested above, so the next page to load is tracked from
                    // 1.
                    this.pageIndex2 = 1;
                    commentsLoaded = true;
                } else {
                    AppHelper.showNoInternetAlert(activity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Recorded after the check above, so a resume on the same post instance skips the join and
        // the first page load.
        PaylasimOku.lastOpenedPostId = postId;
        try {
            // Connects the socket on every resume, after any emit above.
            if (!socketClient.isConnected()) {
                socketClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // On API 24 and up the photo path comes from imagePath, below that from photoUri; both
    // branches rotate and save the file the same way.
    public final void onCameraResult(Intent intent) {
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = Uri.parse(imagePath);
            attachedFile = new File(uri.getPath());
            attachedFile = saveRotatedPhoto(attachedFile);
            attachButton.setImageResource(R.drawable.ic_attachment_color);
            Toast.makeText(activity,
                    "" + getActivity().getResources().getString(R.string.image_attached_sucessfully),
                    Toast.LENGTH_SHORT).show();
        } else {
            String path = photoUri.getPath();
            attachedFile = new File(path);
            attachedFile = saveRotatedPhoto(attachedFile);
            attachButton.setImageResource(R.drawable.ic_attachment_color);
            Toast.makeText(activity,
                    "" + getActivity().getResources().getString(R.string.image_attached_sucessfully),
                    Toast.LENGTH_SHORT).show();
        }
        // The preview bitmap is decoded from imagePath in both cases and turned 90 degrees; a
        // decode failure only shows a toast and leaves attachedBitmap unchanged.
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            Matrix matrix = new Matrix();
            matrix.postRotate(90.0F);
            // Width and height are passed unchanged, so this copies the bitmap at the same size
            // rather than resizing it.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
            attachedBitmap = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Failed to load", Toast.LENGTH_SHORT).show();
        }
    }

    @RequiresApi(api = 19)
    public final void onGalleryResult(Intent intent) {
        // A null intent, as from a cancelled pick, leaves the attachment unchanged.
        if (intent != null) {
            ImagePicker2 picker = new ImagePicker2();
            try {
                URI uri = new URI(intent.getData().toString());
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    // Files from Google Drive's legacy provider have no local path, so the bitmap is saved to a new file
                    if ("com.google.android.apps.docs.storage.legacy".equals(uri.getAuthority())) {
                        picker.getPath(activity, intent.getData());
                        Bitmap bitmap = picker.getBitmap();
                        // With no bitmap read from the provider nothing is attached and no toast
                        // is shown.
                        if (bitmap != null) {
                            attachedFile = picker.saveBitmap(bitmap, "" + System.currentTimeMillis(), activity);
                            attachedBitmap = picker.getBitmap();
                            attachButton.setImageResource(R.drawable.ic_attachment_color);
                            Toast.makeText(activity,
                                    "" + getActivity().getResources().getString(R.string.image_attached_sucessfully),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String path = picker.getPath(activity, intent.getData());
                        // A null path leaves any earlier attachment in place.
                        if (path != null) {
                            attachedFile = new File(path);
                            attachedBitmap = picker.getBitmap();
                            attachButton.setImageResource(R.drawable.ic_attachment_color);
                            Toast.makeText(activity,
                                    "" + getActivity().getResources().getString(R.string.image_attached_sucessfully),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    String path = picker.getPath(activity, intent.getData());
                    if (path != null) {
                        attachedFile = new File(path);
                        attachedBitmap = picker.getBitmap();
                        attachButton.setImageResource(R.drawable.ic_attachment_color);
                        Toast.makeText(activity,
                                "" + getActivity().getResources().getString(R.string.image_attached_sucessfully),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    // Socket event callbacks whose arguments are not used.
    public static void onSocketConnect(Object[] args) {}

    public static void onSocketDisconnect(Object[] args) {}

    public static void onSocketConnectError(Object[] args) {}

    public static void onSocketConnectTimeout(Object[] args) {}

    public static void onSocketReconnect(Object[] args) {}

    public static void onSocketReconnecting(Object[] args) {}

    public static void onSocketReconnectError(Object[] args) {}

    public static void onSocketError(Object[] args) {}

    // Grid adapter of smiley icons with their labels; the two arrays must be the same length, as
    // getCount uses only the icon array.
    public class SmileyAdapter extends BaseAdapter {
        public Context context;
        public final Integer[] smileIcons;
        public final String[] smileLabels;

        public SmileyAdapter(Context sContext, Integer[] sSimgeler, String[] sAciklama) {
            this.context = sContext;
            smileIcons = sSimgeler;
            smileLabels = sAciklama;
        }

        @Override
        public int getCount() {
            return smileIcons.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View grid;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A recycled view is returned as is, so its icon and label are set only when the view
            // is first inflated.
            if (convertView == null) {

                grid = new View(context);
                grid = inflater.inflate(R.layout.adapter_smile_simgeler, null);
                ImageView imageView = (ImageView) grid.findViewById(R.id.burcimge);
                TextView burcText = (TextView) grid.findViewById(R.id.smileaciklama);

                imageView.setImageResource(smileIcons[position]);
                burcText.setText(smileLabels[position]);

            } else {
                grid = (View) convertView;
            }

            return grid;
        }
    }

    // List adapter over comments2, which must be set before the list is shown or getCount throws.
    public class NotificationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments2.size();
        }

        @Override
        public Object getItem(int position) {
            return comments2.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View row;
            NotificationHolder holder;
            final Comment item = comments2.get(position);

            if (convertView == null) {
                row = inflater.inflate(R.layout.adapter_anlik_bildirim_list, null);

                holder = new NotificationHolder();
                holder.bildirim = (TextView) row.findViewById(R.id.ab_bildirim);
                holder.fotograf = (ImageView) row.findViewById(R.id.ab_pfoto);
                holder.rozet = (ImageView) row.findViewById(R.id.ab_ikinciresim);

                row.setTag(holder);
            } else {
                row = convertView;
                holder = (NotificationHolder) row.getTag();
            }
            holder.bildirim.setText(item.getText());
            holder.rozet.setVisibility(item.getSecondImageVisibility());
            // A failed badge image load is only printed so the rest of the row still binds.
            try {
                Picasso.get().load(item.getSecondImageUrl()).into(holder.rozet);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Picasso.get().load(item.getPhotoUrl()).into(holder.fotograf);

            holder.bildirim.setOnClickListener(v -> openNotification(item, v));
            return row;

        }

        private void openNotification(Comment item, View v) {
            // A notification for the post already open only shows a message instead of opening it
            // a second time.
            if (postId.equals(item.getPostId())) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showMessage(getActivity(),
                                getActivity().getResources().getString(R.string.in_this_sh));
                    }
                });
            } else {
                final Intent intent = new Intent(activity, PaylasimOku.class);
                intent.putExtra("id", item.getPostId());
                intent.putExtra("kimlik", "1");
                intent.putExtra("tip", "");
                intent.putExtra("bolum", "");
                intent.putExtra("bolge", "genel");
                activity.startActivity(intent);
            }
        }

    }

    // Asks the server for a private notice for this user; the result list holds message, title and
    // exit flag, in that order, or is empty on any failure.
    public class OzelBildirimKontrol extends AsyncTask<String, Void, ArrayList<String>> {

        public int hataVar = 0;

        @Override
        public void onPreExecute() {
        }

        @Override
        public ArrayList<String> doInBackground(String... arg0) {

            StrictMode.setThreadPolicy(threadPolicy);
            final ArrayList<String> donen = new ArrayList<String>();

            InputStream is = null;
            String result = null;
            String line = null;

            try {
                String kullanici = new UserInfo(activity).username;

                ArrayList<org.apache.http.NameValuePair> nameValuePairs = new ArrayList<org.apache.http.NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("islem", "ozelbildirim"));
                nameValuePairs.add(new BasicNameValuePair("kullanici", kullanici));

                try {
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(MainActivity.SITE_URL + "/app2/uyeislem.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                    HttpResponse resp = FirebasePerfHttpClient.execute(httpClient, httpPost); //firebase
                    is = resp.getEntity().getContent();
                } catch (Exception e) {
                    hataVar = 1;
                }

                // If the request failed, is is null and this throws, so result stays null and
                // parsing below fails quietly.
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    result = sb.toString();
                } catch (Exception e) {
                    hataVar = 1;
                }

                try {
                    // Only the first object of the returned array is read.
                    JSONObject json_data = new JSONArray(result).getJSONObject(0);
                    String mesaj = json_data.getString("mesaj");
                    String baslik = json_data.getString("baslik");
                    String cikis = json_data.getString("cikis");

                    donen.add(mesaj);
                    donen.add(baslik);
                    donen.add(cikis);
                } catch (JSONException e) {
                }
            } catch (Exception e) {
                hataVar = 1;
            }

            return donen;
        }

        @Override
        public void onPostExecute(final ArrayList<String> donen) {

            try {
                // An empty result list throws here and is caught, so no dialog is shown.
                if (!donen.get(0).toString().equals("")) {
                    new LovelyStandardDialog(activity)
                            .n(donen.get(1).toString())
                            .m(donen.get(0).toString())
                            .h(false)
                            .y("Tamam", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Exit flag "1" closes the activity when the dialog is
                                    // confirmed.
                                    if (donen.get(2).toString().equals("1")) {
                                        activity.finish();
                                    }
                                }
                            })
                            .s();

                    // With exit flag "1" the user is logged out right away, before the dialog is
                    // confirmed.
                    if (donen.get(2).toString().equals("1")) {
                        new UserInfo(activity).clear();
                    }
                }


            } catch (Exception e) {
                hataVar = 1;
            }

            if (hataVar == 1) {
                hataVar = 0;
            }

        }
    }

    // Posts the current user and the post id given as the first argument; konum must be set before
    // execute, and the response is not read, so this always returns an empty string.
    public class Yasaklimi extends AsyncTask<String, Void, String> {
        public PaylasimOku_Fragment konum;

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... arg0) {

            // The thread policy comes from konum, so a null konum throws before any request is
            // made.
            StrictMode.setThreadPolicy(konum.threadPolicy);

            try {
                String kullanici = new UserInfo(konum.activity).username;

                ArrayList<org.apache.http.NameValuePair> nameValuePairs = new ArrayList<org.apache.http.NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("islem", "kimyaziyor"));
                nameValuePairs.add(new BasicNameValuePair("sahip", kullanici));
                nameValuePairs.add(new BasicNameValuePair("id", arg0[0]));

                try {

                    URL url = new URL(MainActivity.SITE_URL + "/app2/paylasimislem.php");

                    HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    connection.setReadTimeout(AppHelper.readTimeout);
                    connection.setConnectTimeout(AppHelper.connectTimeout);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);

                    OutputStream os = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(AppHelper.buildQuery(nameValuePairs));

                    writer.flush();
                    writer.close();
                    os.close();

                    connection.connect();

                    InputStream inputStream = connection.getInputStream();

                } catch (Exception e) {

                }

            } catch (Exception e) {

            }

            return "";
        }
    }

    public static class NotificationHolder {
        public TextView bildirim;
        public ImageView fotograf;
        public ImageView rozet;
    }

    public class GifAdapter extends BaseAdapter {

        /**
         * Stores the screen size in the fragment's fields so each GIF cell can be sized from the
         * width.
         */
        public GifAdapter() {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();  // Yeni bir Point Nesnesi olusturduk
            display.getSize(size); // Ekran boyutlarini size a aktarir
            screenWidth = size.x; //  ve ekran boyutlarçýný degiskenlere atadik
            screenHeight = size.y;
        }

        @Override
        public int getCount() {
            return gifList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            GifHolder holder;

            // The current item is kept in a fragment field and used below when binding this row.
            adapterHolder = gifList.get(position);

            if (row == null) {

                row = inflater.inflate(R.layout.adapter_gifler, null);
                holder = new GifHolder();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay()
                        .getMetrics(displayMetrics);

                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;

                // Screen diagonal in inches; e.g. 1080x1920 px at 420 dpi is about 2.57 by 4.57
                // in, about 5.2 in, under the 6.5 in threshold.
                float yInches = height / displayMetrics.ydpi;
                float xInches = width / displayMetrics.xdpi;
                double diagonalInches = Math.sqrt(xInches * xInches + yInches
                        * yInches);
                // Both branches set the same square cell, a third of the screen width, e.g.
                // 360x360 px on a 1080 px wide screen.
                if (diagonalInches >= 6.5) {
                    // 6.5inch device or bigger

                    row.setLayoutParams(new AbsListView.LayoutParams(
                            screenWidth / 3, screenWidth / 3));

                } else {
                    // smaller device

                    row.setLayoutParams(new AbsListView.LayoutParams(
                            screenWidth / 3, screenWidth / 3));
                }

                holder.resim = (ImageView) row
                        .findViewById(R.id.paydakiler_pfoto);
                holder.creditIcon = (ImageView) row
                        .findViewById(R.id.gifkrediicon);
                holder.priceText = (TextView) row
                        .findViewById(R.id.stickersatinalmabilgi);
                row.setTag(holder);

            } else {
                holder = (GifHolder) row.getTag();
            }

            ((AnimatedRequestBuilder) com.bumptech.glide.a.t(activity)
                    .l()
                    .A0(adapterHolder.getImageUrl())
                    .i(R.drawable.fotoonizle)).into(holder.resim);
            holder.priceText.setText(adapterHolder.getPriceText());


            return row;
        }
    }

    public static class GifHolder {

        public ImageView resim;
        public ImageView creditIcon;
        public TextView priceText;
    }

    public static class PostHolder {
        public TextView saattitle;
        public TextView saaticerik;
        public ImageView ppfoto;
        public TextView pisim;
        public TextView bpmetin;
        public ImageView ozelbildirim;
        public ImageView ppfoto2;
        public ImageView bybulelikeIcon;
        public ImageView bycommentIcon;
        public ImageView bylikeIcon2;
        public ImageView profileInfoIcon;
        public ImageView newCommentIcon;
        public ImageView reportIcon;
        public TextView bypaylasimno;
        public TextView lastSenderText;
        public TextView likeCountText;
        public TextView commentCountText;
    }
}
