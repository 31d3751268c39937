/*
 * Runs the screen for one shared post. It shows the post header from the first element of items, a
 * sliding drawer of comments loaded by PaylasimYorumlarAsync, and a live layer fed by a Socket.IO
 * connection opened in onCreateView. Every "forumyeni" packet goes through handleEvent, which
 * dispatches on its kimlik and bilgi fields to typing notices, reactions, join and leave notices,
 * banners built by showBanner, and live appends to the comment adapter; "mesajlasma" packets go to
 * handleNewMessage. Outgoing actions emit socket packets, while joining, leaving, stickers and
 * user lists go through form posts to the server. newInstance fills postId, activity and items
 * before the view is built, and onDestroy leaves the session, detaches the socket and releases the
 * sound players.
 */
package welroza;

import ZalsaBex.PaylasimOkuAsync;
import adapter.UserSearchSuggestion;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.share.widget.ShareDialog;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.AutoResizeEditText;
import com.pritera.deryaabla.FotoGoster;
import com.pritera.deryaabla.MesajlarOku;
import com.pritera.deryaabla.PaylasimOku;
import com.pritera.deryaabla.R;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;
import com.gitonway.lee.niftynotification.lib.NiftyNotificationView;
import unnamed.AppHelper;
import android.widget.PopupMenu;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;
import unnamed.FragmentEventListener;
import unnamed.GifItem;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import unnamed.Comment;
import unnamed.CommentItem;
import unnamed.AttachmentHandler;
import io.socket.client.Socket;
import unnamed.ActionListener;
import unnamed.AuthManager;
import com.gitonway.lee.niftynotification.lib.Configuration;
import com.facebook.CallbackManager;
import unnamed.ListDialogBuilder;
import utility.ExplosionField;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.Toast;
import com.pritera.deryaabla.MainActivity;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.BaseAdapter;
import java.util.Arrays;
import android.os.Build;
import android.widget.AbsListView;
import unnamed.DeviceInfo;
import ZalsaBex.PaylasimYorumlarAsync;
import SelriFen.PaylasimYorumAdapter;
import android.text.Html;
import androidx.fragment.app.FragmentActivity;
import java.util.Calendar;
import unnamed.DialogUtils;
import androidx.core.app.ActivityCompat;
import ZalsaBex.UserSearch;
import ZalsaBex.YaziGonderAsyncCopy;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import androidx.core.content.ContextCompat;
import unnamed.NotificationPrefs;
import ZalsaBex.PaylasimPopMenuAsync;
import ZalsaBex.ProfilVeriDuzeltAsync;
import ZalsaBex.UyeBilgiAsync;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.ViewGroup;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.material.snackbar.Snackbar;
import com.pritera.deryaabla.GununEnleri;
import com.pritera.deryaabla.LikeListActivity;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import unnamed.AdHelper;
import unnamed.TextHelper;
import unnamed.ImagePicker;
import io.socket.emitter.Emitter;
import unnamed.TokenHelper;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import androidx.annotation.RequiresApi;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import com.bumptech.glide.Glide;
import unnamed.ImagePicker2;

/**
 * Implements four callback interfaces. The overridden methods onQueryReceived, showSearchResults,
 * onActionSelected and onAttachmentChoice further down are where mention search, the attachment
 * menu and the image picker call back into this fragment.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class PaylasimOku_Fragment extends Fragment implements FragmentEventListener, QueryTokenReceiver, ActionListener, AttachmentHandler {

    // Downloads one sticker preview on a worker thread and appends the decoded Bitmap to bitmaps
    // on the UI thread. Entries are appended in the order the downloads finish, and a failed
    // download appends null.
    public class BitmapDownloadTask extends AsyncTask<String, Bitmap, Bitmap> {
        /**
         * Set from the constructor; showStickerPicker starts each task with execute and no
         * arguments.
         */
        public String imageUrl = "";

        public BitmapDownloadTask(String mURL) {
            this.imageUrl = mURL;
        }

        @Override
        public Bitmap doInBackground(String... params) {

            try {
                // Applies the fragment's permit-all StrictMode policy to this worker thread before
                // any network call is made.
                StrictMode.setThreadPolicy(threadPolicy);

                URL url = new URL(imageUrl);
                // The connection is wrapped by Firebase Performance Monitoring so the request is
                // recorded; the wrapper still behaves as an HttpURLConnection.
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                // BitmapFactory.decodeStream returns null when the bytes are not a decodable
                // image, and that null becomes the task's result.
                Bitmap myBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                return myBitmap;
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the UI thread. bitmaps must already exist, which showStickerPicker ensures
            // by creating a new list before it starts the downloads.
            bitmaps.add(result);

        }
    }

    public MediaPlayer likePlayer;
    public MediaPlayer messageSentSound;
    public QueryToken currentToken;
    public TextView commentNoDatatext;
    public ImageView headerImage;
    public ImageView avatarImage2;
    public RelativeLayout mainLayout;
    public ImageView avatarImage3;
    public TextView countText;
    public CountDownTimer btnTimer;
    public ImageView avatarView;
    public RelativeLayout replyLayout;
    public ImageView arrowImage;
    // Read through getCacheFile by the attach button: while it is null a tap opens the photo
    // picker, otherwise the current attachment is shown.
    public File cacheFile;
    public ImageView connectImage;
    public Bitmap att;
    public TextView titleText2;
    // Holds the two picker choices, take photo and choose an existing photo, built in onCreateView
    // and passed to ImagePicker.showPicker.
    public ArrayList<String> mentionNames;
    public TextView dateText;
    public String imagePath;
    public TextView messageButtonLabel;
    public Button retryBtn;
    public ListView listView;
    public LayoutInflater inflater;
    public SwipyRefreshLayout refreshLayout;
    // Mention suggestions for the editor; onQueryReceived clears the list and showSearchResults
    // refills it when a UserSearch completes.
    public List<UserSearchSuggestion> mentionSuggestions;
    public EditText commentInput;
    public AutoResizeEditText commentEdit;
    public RelativeLayout imageLayout;
    public AutoResizeEditText commentEditor;
    public AuthManager session;
    public Activity activity;
    public int iconResId;
    public FragmentManager fragmentManager;
    public ArrayList<String> nameList;
    public AppHelper creditManager;
    public ArrayList<String> idList;
    public GridView stickerGrid;
    public ArrayList<GifItem> gifList;
    // Id of the post on this screen. It is sent with every request and socket packet, and compared
    // with the id of incoming events to tell this post's events from events about other posts.
    public String postId;
    // When this equals "1", onCreateView opens the comment drawer right away.
    public String campaignPostId;
    public AlertDialog.Builder dialogBuilder;
    public SlidingDrawer drawer;
    public TextView coversheetTitle;
    public AlertDialog alertDialog;
    public ImageView coversheetImage;
    public PopupMenu itemPopupMenu;
    public LovelyStandardDialog standardDialog;
    // Connectivity helper; loading comments, searching, refreshing and liking run only while its
    // status is 1.
    public ConnectionChecker cacheHelper;
    public Button likeButton;
    // Counter that checkPriceTier tests against priceTier.
    public int scrollX;
    public String currentUser;
    public Button sendButton;
    public String comment;
    public Button actionButton2;
    // The GifItem that GifAdapter.getView is binding at the moment; it is overwritten for every
    // row.
    public GifItem adapterHolder;
    public ShareDialog shareDialog;
    public ImageView buttonTriggerImage;
    public CountDownTimer countDownTimer;
    public CallbackManager callbackManager;
    public ImageView commentImageWidget;
    public ImageView imageView;
    public ImageView commentWidgetImageDelete;
    public TextView cancelBtn;
    public Comment currentComment;
    public LinearLayout actionButtonLayout;
    public AlertDialog alertDialog2;
    // Sticker preview images, filled by BitmapDownloadTask and read by grid position in the
    // purchase dialog.
    public ArrayList<Bitmap> bitmaps;
    public ExplosionField explosionField;
    // Set to "1" in onResume and "0" in onPause, and sent as the aktif field of the join request.
    public String activeState;
    public MediaPlayer messageSound;
    public Comment newComment;
    public MediaPlayer commentSound;
    public MediaPlayer clickSound;
    public MediaPlayer chimePlayer;
    public MediaPlayer mentionSound;
    // Socket obtained from AuthManager in onCreateView. It exists only above API level 19, which
    // is why many emits are guarded by that check or wrapped in try blocks.
    public Socket socketClient;
    public String cevapKimlik = "";
    // Backing list handed to every PaylasimYorumlarAsync load; it is cleared before each full
    // reload so a new first page does not append to the old one.
    public ArrayList<CommentItem> comments = new ArrayList<>();
    public int lockCounter = 0;
    // Copied from PaylasimOkuAsync.moderateStatus in newInstance; it lets a non-owner keep the
    // input controls on private or hidden posts.
    public boolean isMember = false;
    // Becomes true after the first typing notice is sent, so later keystrokes send none; nothing
    // in this class sets it back to false.
    public boolean typingSent = false;
    public int visibleCount = 10;
    public int stepCount = 2;
    // Length in seconds of the cooldowns started when a smiley limit is hit in
    // showSmileyPickerForUser.
    public int cooldownSeconds = 30;
    public boolean closed = false;
    public boolean showPhoto = false;
    // Reply context: replyText is sent with the comment, and lastSearch and lastQuery become the
    // quoted author name and text. resetReplyState clears all four.
    public String replyText = "";
    public boolean isReplying = false;
    public String lastSearch = "";
    public String lastQuery = "";
    // onCreateView reads and writes the same key as a literal string in its campaign check.
    public final String campaignKey; // SharedPreferences için tekil anahtar
    // Preference key of the one-time sticker tooltip; onCreateView uses the same string as a
    // literal.
    public final String stickerIntroKey;
    public boolean hasReply;
    public String pendingComment;
    public boolean isSticker;
    // Items of the on-screen notification list, newest first because showBanner inserts at index
    // 0.
    public ArrayList<Comment> comments2;
    public boolean likeBlocked;
    public String notificationSender;
    public int gifCount;
    public String campaignUrl;
    public Uri selectedUri;
    // Permit-all StrictMode policy that the background tasks in this class apply to their own
    // threads before networking.
    public StrictMode.ThreadPolicy threadPolicy;
    public boolean drawerOpenFlag;
    public int commentNumber;
    public int replyCount;
    public String notificationText;
    public String avatarUrl;
    public String notificationAvatar;
    // Set by checkPriceTier from the stored points, ranging from 2 to 6.
    public int priceTier;
    public boolean monitor;
    // True from the start of leavePaySession until its request succeeds. It stops a second leave
    // from being sent and decides in onPause whether the session is refreshed on resume.
    public boolean hasLeft;

    // The framework recreates fragments through this public no-argument constructor, so only
    // defaults are set here. newInstance supplies postId, activity, items and the helpers, which a
    // recreated instance would lack.
    public PaylasimOku_Fragment() {
        campaignKey = "PaylasimKampanyaId";
        stickerIntroKey = "PaylasimStickerTanitim";
        hasReply = false;
        pendingComment = "";
        isSticker = false;
        comments2 = new ArrayList<>();
        likeBlocked = false;
        notificationSender = "";
        gifCount = 0;
        campaignUrl = "";
        selectedUri = null;
        threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        drawerOpenFlag = false;
        commentNumber = 0;
        replyCount = 0;
        notificationText = "";
        avatarUrl = "";
        notificationAvatar = "";
        priceTier = 0;
        monitor = false;
        hasLeft = false;
    }

    // Static accessor used from the attach button's click listener.
    public static File getCacheFile(PaylasimOku_Fragment fragment) {
        return fragment.cacheFile;
    }

    public static ArrayList getMentionNames(PaylasimOku_Fragment fragment) {
        return fragment.mentionNames;
    }

    public static ExplosionField getExplosionField(PaylasimOku_Fragment fragment) {
        return fragment.explosionField;
    }

    public static void hideKeyboardFrom(Activity activity) {
        hideKeyboard(activity);
    }

    // Forwards a confirmed sticker purchase: the second argument reaches buySticker as the sticker
    // id and the third as the grid position used to update gifList.
    public static void forwardAction(PaylasimOku_Fragment F, int i, String date, int day) {
        F.buySticker(i, date, day);
    }

    // getCurrentFocus returns null when no view has focus; the resulting exception is caught and
    // printed, so the call then does nothing.
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    // Returns the fragment whose view was created most recently, since onCreateView stores this in
    // currentInstance; it is null before any view exists.
    public static PaylasimOku_Fragment getInstance() {
        return currentInstance;
    }

    // Maps the option dialog's row index to an action, in the same order as optionItems in
    // onCreateView: 0 the sticker picker, 1 the emoji button that inserts into the editor, 2 the
    // reaction smiley button, 3 the attachment button. Any other index does nothing.
    private void clickMenuItem(int menuItemId, String bub) {
        if (menuItemId == 0) {
            showStickerPicker();
        } else if (menuItemId == 1) {
            avatarPreview.performClick();
        } else if (menuItemId == 2) {
            smileButton.performClick();
        } else if (menuItemId == 3) {
            attachButton.performClick();
        }

    }

    // Shows the options list only while the fragment is attached, because the title is read
    // through getActivity, which returns null otherwise.
    private void showOptionsDialog(ArrayAdapter adapter, View view) {
        if (isAdded()) {
            ((ListDialogBuilder) new ListDialogBuilder(activity)
                    .setTitle(getActivity().getResources().getString(R.string.scnklr)))
                    .setChoices(adapter, (menuItemId, bubble) -> clickMenuItem(menuItemId, (String) bubble))
                    .show();
        }
    }

    // Socket'ten gelen yeni mesaj olayında bildirim gösterir
    private void handleNewMessage(final Object[] args) {
        // -1 means no known event type; only a matching kimlik sets it to 0.
        int mNumFlag = -1;

        // Expects the socket payload's first argument to be a JSONObject.
        JSONObject data = (JSONObject) args[0];

        try {
            String gelen_alan = data.getString("alan");


            // Only messages whose alan field equals the signed-in username are handled; all others
            // are ignored.
            if (gelen_alan.equals(new UserInfo(activity).username)) {
                String kimlik = data.getString("kimlik");


                // Only a kimlik equal to "yenimesaj" reaches case 0, with the equals check inside
                // the case confirming the match. Any other kimlik leaves mNumFlag at -1, so
                // nothing happens.
                switch (kimlik.hashCode()) {
                    case -2072436259:
                        if (kimlik.equals("yenimesaj")) {
                            mNumFlag = 0;
                        }
                        break;
                }


                switch (mNumFlag) {
                    case 0:
                        final JSONObject finalData = data;


                        // Socket callbacks arrive on the client's own thread, so the sound and the
                        // notification views are driven from the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                try {


                                    try {


                                        // A stored value of 0 for mesajlarmute means message
                                        // sounds are on.
                                        if (creditManager.getIntPref("mesajlarmute") == 0) {


                                            if (messageSound != null) {

                                                // Starting is skipped while the sound is still
                                                // playing. An IllegalStateException from a player in
                                                // a bad state is printed, and the notification still
                                                // shows.
                                                if (!messageSound.isPlaying()) {


                                                    messageSound.start();
                                                }

                                            }
                                        }
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }


                                    // The notification stays for 2000 ms and animates for 250 ms.
                                    Configuration cfg = new Configuration.Builder()
                                            .setDisplayDuration(2000)
                                            .setAnimDuration(250)
                                            .setBackgroundColor("#f58ea6")
                                            .build();

                                    // Skipped when the activity is finishing or the sender is in
                                    // this user's blocked set; isMessageNotifyBlocked returns 1
                                    // for a blocked sender.
                                    if (!activity.isFinishing() && isMessageNotifyBlocked(finalData.getString("gonderen")) != 1) {
                                        NiftyNotificationView.build(activity, "" + finalData.getString("gonderen") + " mesaj g\u00f6nderdi", Effects.flip, R.id.mLyout, cfg)
                                                .setIcon(R.drawable.y_mesajgonder)
                                                .setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // Tapping opens the conversation with the sender,
                                                        // passing the sender name and photo from the same
                                                        // payload.
                                                        Intent intent = new Intent(activity, MesajlarOku.class);

                                                        try {

                                                            intent.putExtra("kisi", finalData.getString("gonderen"));
                                                            intent.putExtra("pfoto", finalData.getString("pfoto"));
                                                            activity.startActivity(intent);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }


                                                    }
                                                })
                                                .show();

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        break;

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    // Opens the full-screen photo viewer for the given image URL with tip "uyefoto".
    private void openPhotoViewer(String imageUrl, View imageView) {


        Intent intent = new Intent(activity, FotoGoster.class);
        intent.putExtra("tip", "uyefoto");
        intent.putExtra("url", imageUrl);


        activity.startActivity(intent);

    }

    // Announces this device in the post's room. It runs on every "connect" event, so it is sent
    // again after each reconnection.
    private void sendConnectedMessage(Object[] args) {
        JSONObject jsnobject = new JSONObject();
        try {

            jsnobject.put("gonderen", new UserInfo(activity).username);
            jsnobject.put("paylasim", "1");


            jsnobject.put("id", postId);

            jsnobject.put("cihaz", "1");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The packet is emitted even when building it threw, in which case it lacks the fields
        // after the failing one.
        socketClient.emit("baglandi", jsnobject);

    }

    // Registered for "connect_timeout"; a timed-out connection is closed instead of being left to
    // retry.
    private void disconnectChat(Object[] args) {


        socketClient.disconnect();

    }

    // Creates the fragment and fills the state that onCreateView relies on. It also shows a
    // blocking dialog when no user is signed in, yet still returns the fragment.
    public static final PaylasimOku_Fragment newInstance(Activity activity, FragmentManager fragmentManager, ArrayList items, String paylasimId, String kampId) {

        PaylasimOku_Fragment fragment = new PaylasimOku_Fragment();

        fragment.postId = paylasimId;
        fragment.activity = activity;
        fragment.fragmentManager = fragmentManager;
        fragment.campaignPostId = kampId;



        // Falls back to the PaylasimOku instance when no activity is passed.
        if (activity == null) {
            fragment.activity = PaylasimOku.getInstance();
        }

        fragment.creditManager = new AppHelper(activity);

        // isMember copies the loader's moderateStatus only when a loader instance exists;
        // otherwise it stays false.
        if (PaylasimOkuAsync.getInstance() != null) {
            fragment.isMember = PaylasimOkuAsync.getInstance().moderateStatus;

        }

        // An empty username means no user is signed in: the non-cancellable dialog finishes the
        // activity when confirmed.
        if (new UserInfo(activity).username.equals("")) {
            new LovelyStandardDialog(activity)
                    .setTitle("" + activity.getResources().getString(R.string.must_be_member))
                    .setMessage("" + activity.getResources().getString(R.string.must_be_member_read_comment))
                    .setCancelable(false)
                    .setPositiveButton("Tamam", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }
                    })
                    .show();
        } else {
            // For a signed-in user, a tip is shown through showOnceDialog under the key
            // "paylasimmenu6".
            fragment.creditManager.showOnceDialog("paylasimmenu6", "" + activity.getResources().getString(R.string.rating_to_any_member), R.drawable.deryaabla_icon, 15);

        }
        // items must hold the post as a Comment at index 0, which onCreateView reads as
        // currentComment.
        fragment.items = items;


        fragment.cacheHelper = new ConnectionChecker(activity);


        fragment.activity = activity;
        fragment.fragmentManager = fragmentManager;

        return fragment;
    }

    // Builds, but does not create or show, a full-screen dialog whose grid is stored in
    // stickerGrid; the caller sets the adapter and shows the dialog. true picks the layout used
    // for the commenter list and false the sticker layout. It depends on inflater, which
    // onCreateView sets.
    public void showGridAlert(boolean stikerler) {
        dialogBuilder = new AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        View dialogView;
        if (stikerler) {
            dialogView = inflater.inflate(R.layout.adapter_paydakiler_alert, null);
        } else {
            dialogView = inflater.inflate(R.layout.adapter_gifler_alert, null);
        }
        dialogBuilder.setView(dialogView);

        FrameLayout frame = (FrameLayout) dialogView.findViewById(R.id.paydakilerblurframe);
        // Both layouts must contain a grid with this id, since stickerGrid serves either list.
        stickerGrid = (GridView) dialogView.findViewById(R.id.paydakilergrid);
    }

    // Called when the bell is switched back on. It removes the post id from this user's saved set
    // and writes a copy with one extra entry, the remaining size plus one. For example,
    // {"12","40"} with id "12" becomes {"40"} and is stored as {"40","2"}, so isSharedPost("12")
    // then returns 0.
    public void rememberSharedPost(String paylasimId) {
        currentUser = new UserInfo(activity).username;

        String vLog = activity.getPackageName();
        // The preferences file is named after the package, and the key is the username plus
        // "paylasimidler", so each account keeps its own set.
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(vLog, 0);
        Set<String> selections = prefs.getStringSet(currentUser + "paylasimidler", new HashSet<String>());
        selections.remove(paylasimId);

        Set<String> set2 = new HashSet<String>(selections);
        set2.add(String.valueOf(selections.size() + 1));
        prefs.edit().putStringSet(currentUser + "paylasimidler", set2).commit();

        String[] arry = new String[selections.size()];
        selections.toArray(arry);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    // Flips the action row between visible and gone.
    public void toggleOptions() {
        if (actionButtonLayout.getVisibility() == View.VISIBLE)
            actionButtonLayout.setVisibility(View.GONE);
        else
            actionButtonLayout.setVisibility(View.VISIBLE);
    }

    // Returns 1 when this user's saved set holds the post id and 0 otherwise; onCreateView uses it
    // to choose the badge and bell icons.
    public int isSharedPost(String id) {
        currentUser = new UserInfo(activity).username;

        String vLog = activity.getPackageName();
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(vLog, 0);
        Set<String> mPrefs = prefs.getStringSet(currentUser + "paylasimidler", new HashSet<String>());


        if (mPrefs.contains(id)) {
            return 1;
        } else {
            return 0;
        }


    }

    // Closes the reply header and clears the reply context, so the next comment is sent and shown
    // without a quote.
    public void resetReplyState() {
        emojiButton.setVisibility(View.GONE);
        headerText.setVisibility(View.GONE);
        isReplying = false;
        replyText = "";
        lastQuery = "";
        lastSearch = "";
    }

    // Returns 1 when the sender is in this user's "mesajbildirimkontrol" set, which suppresses the
    // pop-up in handleNewMessage, and 0 otherwise.
    public int isMessageNotifyBlocked(String id) {
        String currentUser = new UserInfo(activity).username;
        String vLog = activity.getPackageName();
        SharedPreferences vSettings = activity.getApplicationContext().getSharedPreferences(vLog, 0);
        Set<String> mPrefs = vSettings.getStringSet(currentUser + "mesajbildirimkontrol", new HashSet<String>());
        if (mPrefs.contains(id)) {
            return 1;
        } else {
            return 0;
        }


    }

    // Shows the banner for a smiley sent from one user to another. The payload comes from
    // showSmileyPickerForUser on the sender's side and must carry kimden, alici, aciklama,
    // pfotoother, icon and pfoto. When id differs from postId, a tappable line opens that other
    // post.
    public void showCommentNotification(JSONObject data, String id) {



        try {
            // The sound plays before any field is read, so it can play even when a missing field
            // later stops the banner.
            if (creditManager.getIntPref("yorumlarmute") == 0) {
                try {

                    if (commentSound != null) {

                        if (!commentSound.isPlaying()) {

                            commentSound.start();
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }


            }

            String gonderen = data.getString("kimden");
            String alici = data.getString("alici");
            if (alici.equals(new UserInfo(activity).username)) {
                // When the receiver is this user, a fixed label replaces the name, and the same
                // label later triggers an extra shake on the receiver's avatar.
                alici = "S?ZE";
            }
            String aciklama = data.getString("aciklama");
            String image_alici = data.getString("pfotoother");

            String icon = data.getString("icon");
            // The text reads sender, then receiver, then the description on a new line.
            notificationText = gonderen + " " + alici + "\n" + aciklama;

            avatarUrl = data.getString("pfoto");

            notificationAvatar = image_alici;

            // Resolves the drawable by the name sent in icon; getIdentifier returns 0 when no
            // drawable has that name.
            iconResId = getActivity().getResources().getIdentifier(icon, "drawable", activity.getPackageName());
            String finalAlici = alici;
            // notificationText, avatarUrl and iconResId are fields shared with showReaction, and
            // the runnable reads them at the time it runs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleText2.setBackground(getActivity().getResources().getDrawable(R.drawable.reply_custome_background_mavi));
                    titleText2.setTextColor(getActivity().getResources().getColor(R.color.siyah));
                    avatarImage2.setVisibility(View.VISIBLE);
                    avatarView.setVisibility(View.VISIBLE);
                    arrowImage.setVisibility(View.VISIBLE);
                    titleText2.setVisibility(View.VISIBLE);

                    avatarImage3.setVisibility(View.VISIBLE);

                    // The extra line appears and opens the other post only for events about a
                    // different post than this one.
                    if (!id.equals(postId)) {
                        dateText.setVisibility(View.VISIBLE);
                        dateText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, PaylasimOku.class);
                                intent.putExtra("id", id);
                                intent.putExtra("kimlik", "1");
                                activity.startActivity(intent);

                            }
                        });
                    } else {
                        dateText.setVisibility(View.INVISIBLE);
                    }
                    avatarImage3.setImageResource(iconResId);

                    titleText2.setText(notificationText);


                    Picasso.get().load(avatarUrl).into(avatarView);
                    Picasso.get().load(image_alici).into(avatarImage2);
                    Picasso.get().load(R.drawable.arrow).into(arrowImage);


                    // Each view bounces in for one second, and after three seconds the timer fades
                    // them all out upward.
                    YoYo.with(Techniques.BounceInUp)
                            .duration(1000)
                            .playOn(avatarImage2);


                    YoYo.with(Techniques.BounceInUp)
                            .duration(1000)
                            .playOn(avatarView);

                    YoYo.with(Techniques.BounceInUp)
                            .duration(1000)
                            .playOn(arrowImage);

                    if (finalAlici.equals("S?ZE")) {
                        YoYo.with(Techniques.Shake)
                                .duration(2000)
                                .playOn(avatarImage2);

                    }

                    YoYo.with(Techniques.BounceInUp)
                            .duration(1000)
                            .playOn(titleText2);

                    YoYo.with(Techniques.BounceInUp)
                            .duration(1000)
                            .playOn(dateText);
                    YoYo.with(Techniques.BounceInUp)
                            .duration(1000)
                            .playOn(avatarImage3);

                    YoYo.with(Techniques.Swing)
                            .duration(1500)
                            .playOn(avatarImage3);

                    // Interval and duration are both 3000 ms, so onTick does no work and only
                    // onFinish matters.
                    CountDownTimer cdNew = new CountDownTimer(3000, 3000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            YoYo.with(Techniques.FadeOutUp)
                                    .duration(1000)
                                    .playOn(avatarImage2);

                            YoYo.with(Techniques.FadeOutUp)
                                    .duration(1000)
                                    .playOn(avatarView);


                            YoYo.with(Techniques.FadeOutUp)
                                    .duration(1000)
                                    .playOn(arrowImage);

                            YoYo.with(Techniques.FadeOutUp)
                                    .duration(1000)
                                    .playOn(titleText2);

                            YoYo.with(Techniques.FadeOutUp)
                                    .duration(1000)
                                    .playOn(dateText);


                            YoYo.with(Techniques.FadeOutUp)
                                    .duration(1000)
                                    .playOn(avatarImage3);
                        }
                    };
                    cdNew.start();
                }
            });

        } catch (Exception e) {
        }
    }



    public String deviceId;
    public LovelyStandardDialog infoDialog;
    // headerText is the reply header; it is hidden after sending and by resetReplyState.
    public TextView headerText, statusText;


    public ArrayList<CommentItem> apiItems = new ArrayList();
    // Set in onPause while the user is still joined; onResume then rejoins and clears it.
    public boolean isLoading;
    public int stickerPrice;

    // Called when the bell is switched off. It adds the post id to this user's saved set and
    // stores a copy with one extra entry, the new size plus one. For example, {"40"} plus "12"
    // becomes {"40","12"} and is stored as {"40","12","3"}, after which isSharedPost("12") returns
    // 1.
    public void saveShareId(String id){
        currentUser = new UserInfo(activity).username;
        String key = currentUser + "paylasimidler";
        String packageName = activity.getPackageName();
        SharedPreferences sp = activity.getApplicationContext().getSharedPreferences(packageName, 0);
        // Uses the same per-user key as isSharedPost and rememberSharedPost, so all three work on
        // one set.
        Set<String> savedSet = sp.getStringSet(key, new HashSet<String>());
        savedSet.add(id);
        Set<String> toSave = new HashSet<String>(savedSet);
        toSave.add(String.valueOf((savedSet.size() + 1)));
        SharedPreferences.Editor e = sp.edit();
        e.putStringSet(key, toSave).commit();
        String[] idArray = savedSet.toArray(new String[savedSet.size()]);

        activity.runOnUiThread(new Runnable() {
            public void run() {
            }
        });

    }




    // Shows a reaction banner for a smiley broadcast to the whole post. Each code in the yorum
    // field matches one entry of smilekod in showSmileyPicker and picks its text and icon. A code
    // that matches no case leaves the previous notificationText, iconResId and avatarUrl in place.
    public void showReaction(JSONObject jo1){
        try{
            // Plays the bubble sound only while comment sounds are not muted.
            if(creditManager.getIntPref("yorumlarmute")==0){
                try {
                    if (commentSound2 != null && !commentSound2.isPlaying()) {
                        commentSound2.start();
                    }
                }catch(IllegalStateException e){
                    e.printStackTrace();
                }
            }
            titleText2.setTextColor(getActivity().getResources().getColor(R.color.white));
            String tepki = jo1.getString("yorum");
            // Each case writes the sender's name plus a phrase, the matching drawable and the
            // sender's photo into the shared fields.
            switch(tepki){
                case ":kimseyokmu:":
                    notificationText =  jo1.getString("kimden") + " Hu hu kimse yok mu?";
                    iconResId = R.drawable.p_kimseyokmu;
                    avatarUrl = jo1.getString("pfoto");

                    break;
                case ":sevgidolu:":
                    notificationText =  jo1.getString("kimden") + " sevgi dolu hissediyor";
                    iconResId = R.drawable.p_sevgidolu2;
                    avatarUrl = jo1.getString("pfoto");


                    break;
                case ":seytani:":
                    notificationText =  jo1.getString("kimden") + " " +getActivity().getResources().getString(R.string.he_feels_evil);
                    iconResId = R.drawable.p_seytani;
                    avatarUrl = jo1.getString("pfoto");

                    break;
                case ":uzgun:":
                    notificationText =  jo1.getString("kimden") + " " +getActivity().getResources().getString(R.string.she_feels_sad);
                    iconResId = R.drawable.p_uzgun;
                    avatarUrl = jo1.getString("pfoto");

                    break;
                case ":sinirli:":
                    notificationText =  jo1.getString("kimden") + " sinirli hissediyor";
                    iconResId = R.drawable.p_sinirli;
                    avatarUrl = jo1.getString("pfoto");

                    break;
                case ":mutlu:":
                    notificationText =  jo1.getString("kimden") + " mutlu hissediyor";
                    iconResId = R.drawable.p_mutlu;
                    avatarUrl = jo1.getString("pfoto");

                    break;
                case ":kek:":
                    notificationText =  jo1.getString("kimden") + " " + getActivity().getResources().getString(R.string.cake_made_to_every_one);
                    iconResId = R.drawable.p_kek;
                    avatarUrl = jo1.getString("pfoto");

                    break;
                case ":cicek:":
                    notificationText = jo1.getString("kimden") + " "+getActivity().getResources().getString(R.string.received_flowers_for_everyone);
                    iconResId = R.drawable.p_cicek;
                    avatarUrl = jo1.getString("pfoto");

                    break;
                case ":makaron:":
                    notificationText = jo1.getString("kimden") + " "+getActivity().getResources().getString(R.string.macron_made_to_every_one);
                    iconResId = R.drawable.p_makaron;
                    avatarUrl = jo1.getString("pfoto");

                    break;
                case ":cay:":
                    notificationText = jo1.getString("kimden") + " "+getActivity().getResources().getString(R.string.everyone_ordered_tea);
                    iconResId = R.drawable.p_cay;
                    avatarUrl = jo1.getString("pfoto");

                    break;
                case ":dikkatcek:":
                    notificationText = jo1.getString("kimden") + " "+getActivity().getResources().getString(R.string.draw_attention);
                    iconResId = R.drawable.p_dikkatcek;
                    avatarUrl = jo1.getString("pfoto");
                    break;
                case ":maske:":
                    notificationText = jo1.getString("kimden") + " "+getActivity().getResources().getString(R.string.maske_made_to_every_one);
                    iconResId = R.drawable.maske;
                    avatarUrl = jo1.getString("pfoto");
                    break;
                case ":kahvealdi:":
                    notificationText = jo1.getString("kimden") + " "+getActivity().getResources().getString(R.string.everyone_ordered_coffee);
                    iconResId = R.drawable.p_kahvealdi;
                    avatarUrl = jo1.getString("pfoto");
                    break;
                case ":kolonya:":
                    notificationText = jo1.getString("kimden") + " "+getActivity().getResources().getString(R.string.kolonya_made_to_every_one);
                    iconResId = R.drawable.kolonya;
                    avatarUrl = jo1.getString("pfoto");
                    break;
            }
            // Avatar, text and icon bounce in, the icon also swings, and three seconds later all
            // three fade out upward.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    titleText2.setBackground(getActivity().getResources().getDrawable(R.drawable.reply_custome_background_kirmizi));
                    avatarImage2.setVisibility(View.VISIBLE);
                    titleText2.setVisibility(View.VISIBLE);
                    avatarImage3.setVisibility(View.VISIBLE);
                    avatarImage3.setImageResource(iconResId);
                    titleText2.setText(notificationText);
                    Picasso.get().load(avatarUrl).into(avatarImage2);
                    YoYo.with(Techniques.BounceInUp)
                            .duration(1000)
                            .playOn(avatarImage2);
                    YoYo.with(Techniques.BounceInUp)
                            .duration(1000)
                            .playOn(titleText2);
                    YoYo.with(Techniques.BounceInUp)
                            .duration(1000)
                            .playOn(avatarImage3);
                    YoYo.with(Techniques.Swing)
                            .duration(1500)
                            .playOn(avatarImage3);
                    new CountDownTimer(3000, 3000) {
                        public void onTick(long millisUntilFinished) {
                            // not used
                        }

                        public void onFinish() {

                            YoYo.with(Techniques.FadeOutUp)
                                    .duration(1000)
                                    .playOn(avatarImage2);
                            YoYo.with(Techniques.FadeOutUp)
                                    .duration(1000)
                                    .playOn(titleText2);
                            YoYo.with(Techniques.FadeOutUp)
                                    .duration(1000)
                                    .playOn(avatarImage3);
                        }
                    }.start();

                }
            });


        }catch(Exception e){

        }
    }



    // Adapter of the sticker grid; buySticker refreshes it after a purchase.
    public GifAdapter stickerAdapter;
    public Button cancelButton;
    public int maxCount=30;


    // Wires the send icon and the typing notice onto the comment editor. commentEditor is made an
    // alias of commentEdit, so both fields point to one view and the "edit" and "rich" paths of
    // sendComment read the same text. sendIcon must be found before this runs.
    public final void setupCommentInput(){
        commentEditor = commentEdit;
        // Posting defers the cursor move until the view has laid out its text, placing the cursor
        // after the last character.
        commentEditor.post(new Runnable() {
            public void run() {
                commentEditor.setSelection(commentEditor.getText().length());
            }
        });
        // The send icon submits through the non-"edit" path and hides the reply header.
        sendIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendComment("rich");
                headerText.setVisibility(View.GONE);
            }
        });
        commentEditor.setText(commentEdit.getText().toString());
        commentEditor.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // the typing notice is sent only once
                if(!typingSent) {
                    // Same packet shape that other users' handleEvent treats as typing: kimlik
                    // "yorumyaziyor" with an empty bilgi, which shows the sender's name with
                    // "yazıyor" for five seconds.
                    JSONObject category = new JSONObject();
                    try {
                        category.put("kimden",new UserInfo(activity).username);
                        category.put("yaziyormu",true);
                        category.put("id",postId);
                        category.put("yenitip", "1");
                        category.put("bilgi","");
                        category.put("kimlik","yorumyaziyor");
                        JSONObject jsonObject = new JSONObject();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    try {
                        // typingSent is set only after a successful emit, so a failed emit is
                        // tried again on the next text change.
                        socketClient.emit("forumyeni", category);
                        typingSent = true;
                    }catch(Exception e){
                        e.printStackTrace();
                    };
                }
            }

            public void  afterTextChanged(Editable s){}
            public void  beforeTextChanged(CharSequence s,int start,int count,int after){}

        });

    }

    public ImageView avatarImage, avatarPreview, emojiButton;

    public MediaPlayer commentSound2, notificationSound;

    // Opens the sticker dialog and loads the list from the server. The reply is handled on the UI
    // thread: each entry becomes a GifItem with a status text, a preview download starts for it,
    // and the grid gets a new GifAdapter. Tapping a bought sticker sends it as a comment; tapping
    // any other asks for confirmation before buySticker.
    public void showStickerPicker() {
        Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.wait_pls), Toast.LENGTH_SHORT).show();
        showGridAlert(false);
        dialogBuilder.setTitle(getActivity().getResources().getString(R.string.stckr_lst));
        // showGridAlert(false) has just built the dialogBuilder and stickerGrid that this code and
        // the response handler use.
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
        // A fresh client for each request, using ports 80 and 443 for plain and secure
        // connections.
        AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
        RequestParams requestParams = new RequestParams();
        requestParams.put("kullanici", new UserInfo(activity).username);
        requestParams.put("islem", "giflistesi");
        requestParams.put("id", postId);
        // deviceId is set in onCreateView from TokenHelper.
        requestParams.put("deviceid", deviceId);
        // parseResponse below returns null, so onSuccess works only from the raw responseString.
        httpClient.post(MainActivity.SITE_URL+"/app2/genelislem.php", requestParams, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int s, Header[] headers, String responseString, Object response) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        AppHelper.showToast(getActivity(),getActivity().getResources().getString(R.string.new_sticker_upcomng));
                        // Both lists are replaced on every reply, so an earlier dialog's items and
                        // previews are dropped.
                        gifList = new ArrayList<>();
                        bitmaps = new ArrayList<>();
                        JSONArray ja = null;
                        try {
                            ja = new JSONArray(responseString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ja = new JSONArray();
                        }

                        // If the response is not a JSON array, ja is left empty and the loop adds nothing.
                        for(int i = 0;i<ja.length();i++){
                            JSONObject jo = null;
                            GifItem fk = new GifItem();
                            try {
                                jo = (JSONObject) ja.get(i);
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                            try{
                                fk.setGifUrl(jo.getString("gifurl"));
                                fk.setCredit(Integer.parseInt(jo.getString("kredi")));
                                fk.setId(jo.getString("id"));
                                // Status text: a bought sticker shows "Alındı", a free one (kredi
                                // "0") shows "Ücretsiz", and any other price shows "<kredi>
                                // Kredi", so kredi "15" gives "15 Kredi".
                                if(jo.getString("satinalindi").equals("1")){
                                    fk.setPurchased(true);
                                    fk.setStatusText("Alındı");
                                }else{
                                    fk.setPurchased(false);
                                    if(jo.getString("kredi").equals("0"))
                                        fk.setStatusText("Ücretsiz");
                                    else
                                        fk.setStatusText(jo.getString("kredi")+" Kredi");
                                }
                                // One preview download per sticker; the results land in bitmaps as
                                // they finish.
                                BitmapDownloadTask bitmapDownloader = new BitmapDownloadTask(jo.getString("gifurl"));
                                bitmapDownloader.execute();
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                            // The item is added even when a field was missing, which keeps gifList
                            // positions aligned with the server's array.
                            gifList.add(fk);
                        }


                        stickerAdapter = new GifAdapter();
                        stickerGrid.setAdapter(stickerAdapter);
                        stickerAdapter.notifyDataSetChanged();
                        stickerGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                final GifItem fk = gifList.get(position);
                                // A bought sticker is sent by putting its URL into the editor and
                                // clicking send; sendComment and addLocalComment treat text
                                // containing ".gif" as an image.
                                if(fk.isPurchased()){
                                    commentEditor.setText(fk.getGifUrl());
                                    sendIcon.performClick();
                                    alertDialog.dismiss();
                                }else if(creditManager.getCreditCount()<fk.getCredit() && !fk.isPurchased() && fk.getCredit()<1){
                                    creditManager.showInsufficientCreditDialog("Sticker");
                                }else{
                                    // The confirmation title names the price, with a separate text
                                    // for free stickers.
                                    String openString;
                                    if(fk.getCredit()==0)
                                        openString = getActivity().getResources().getString(R.string.ucretsz_olan);
                                    else
                                        openString = fk.getCredit()+ " Kredi Karşılığında";
                                    infoDialog = new LovelyStandardDialog(activity);
                                    try {
                                        // The preview is looked up by grid position; an index past
                                        // the end of bitmaps is caught, and the dialog then shows
                                        // without an icon.
                                        infoDialog.setIcon(bitmaps.get(position));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    infoDialog.setTitle(openString+" Bu Stickerı Satın Alacaksınız. Onaylıyor musunuz?")
                                            .setMessage(getActivity().getResources().getString(R.string.stckr_bilgi))
                                            .setPositiveButton(getActivity().getResources().getString(R.string.vt_ony), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Confirming passes price, sticker id and grid
                                                    // position on to buySticker.
                                                    forwardAction(PaylasimOku_Fragment.this,fk.getCredit(),fk.getId(),position);
                                                }
                                            })
                                            .setNegativeButton(getActivity().getResources().getString(R.string.no_string), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .show();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(int s, Header[] headers, Throwable throwable, String responseString, Object o) {

            }

            @Override
            public Object parseResponse(String responseBody, boolean parse) throws Throwable {
                return null;
            }


        });
    }



    // Remaining cooldown of the per-user limit
    public static long lastRequestTime;
    // Remaining cooldown of the overall limit
    public static long groupCooldownMillis;
    // Smileys sent to the same user in a row
    public static int pageIndex;
    // Smileys sent in total
    public static int groupSmileCount;
    // User the last smiley was sent to
    public static String currentTag;
    public ImageView postImage;
    public ImageView userImage;
    public RelativeLayout bubbleLayout;
    public ImageView backgroundImage;
    public TextView countText2;
    public SwipyRefreshLayout swipeRefreshLayout;
    // Sent as the id of the smiley packets emitted by both pickers.
    public String forumID;
    public String postTitle;
    public TextView typingText;
    // True for five seconds after a smiley is sent to a user, during which showSmileyPickerForUser
    // refuses another.
    public boolean cooldownActive = false;
    // Overall smiley limit
    public int pageSize = 10;
    // Per-user smiley limit
    public int columnCount = 2;
    public int scrollPosition;
    public boolean loading;

    // Shows a grid of 14 reactions that are broadcast to everyone on the post. imageIDs, smilekod
    // and smiletitle are parallel arrays, so entry i of each must describe the same reaction; on
    // the receiving side, showReaction maps the code back to text and icon. After a pick, the
    // button stays hidden for 30 seconds.
    public void showSmileyPicker()
    {



        //Resource Id'leri

        final Integer[] imageIDs= {R.drawable.kolonya,R.drawable.maske,R.drawable.p_cay, R.drawable.p_cicek,
                R.drawable.p_dikkatcek,
                R.drawable.p_kahvealdi,R.drawable.p_kek,
                R.drawable.p_kimseyokmu,
                R.drawable.p_makaron,R.drawable.p_sevgidolu2,R.drawable.p_mutlu,
                R.drawable.p_seytani,
                R.drawable.p_sinirli,R.drawable.p_uzgun
        };

        // Codes sent in the yorum field. They must match the case labels in showReaction, where an
        // unknown code leaves the previous banner text.
        final String[] smilekod={":kolonya:" ,   ":maske:" ,  ":cay:" ,  ":cicek:" ,
                ":dikkatcek:"  ,  ":kahvealdi:" ,  ":kek:" ,  ":kimseyokmu:",
                ":makaron:" ,  ":sevgidolu:",  ":mutlu:" ,   ":seytani:"  ,
                ":sinirli:" ,   ":uzgun:"
        };

        final String[] smiletitle = {


                getActivity().getResources().getString(R.string.kolonya),
                getActivity().getResources().getString(R.string.maske),
                getActivity().getResources().getString(R.string.tea),
                getActivity().getResources().getString(R.string.send_flower),
                getActivity().getResources().getString(R.string.attention),
                getActivity().getResources().getString(R.string.coffee_order),
                getActivity().getResources().getString(R.string.serve_cake),
                getActivity().getResources().getString(R.string.no_one),
                getActivity().getResources().getString(R.string.makaron),
                getActivity().getResources().getString(R.string.feeling_love),
                getActivity().getResources().getString(R.string.feel_happy),
                getActivity().getResources().getString(R.string.feel_evil),
                getActivity().getResources().getString(R.string.feel_nerouse),
                getActivity().getResources().getString(R.string.feel_sory),


        };

        Arrays.asList(imageIDs);

        // Replaces the fragment's inflater with one from the activity, which the adapters also
        // use.
        inflater = (LayoutInflater) activity
                .getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.adapter_smile, null);

        GridView grid;
        grid=view.findViewById(R.id.smilegrid);


        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,  int position, long id)
            {

                // bilgi "etkinlik" marks the packet as a reaction; handleEvent routes it to
                // showReaction when its id equals postId.
                JSONObject e = new JSONObject();
                try {
                    e.put("kimlik","yorumyaziyor");
                    e.put("id",forumID);
                    e.put("yenitip","1");
                    e.put("bilgi","etkinlik");
                    // The full thumbnail URL is sent, and showReaction loads it as it is.
                    e.put("pfoto", MainActivity.SITE_URL + "/resimler/uyelerkucuk/"+creditManager.getProfilePhoto());
                    e.put("yorum",smilekod[position]);
                    e.put("kimden",new UserInfo(activity).username);

                } catch (JSONException ex) { ex.printStackTrace();}

                try {
                    socketClient.emit("forumyeni", e);
                }catch (Exception ex){ex.printStackTrace();}


                // alertDialog2 is assigned below before the dialog is shown, so it is set by the
                // time any item can be tapped.
                alertDialog2.dismiss();

                smileButton.setVisibility(View.INVISIBLE);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                            // Interval and duration are both 30000 ms, so the smiley button
                            // returns after 30 seconds.
                            new CountDownTimer(30000, 30000) {

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    smileButton.setVisibility(View.VISIBLE);
                                }
                            }.start();

                    }});
            }
        });




        // The adapter shows icons and titles by position, matching the codes sent on tap.
        BaseAdapter   adapter = new SmileyAdapter(activity, imageIDs, smiletitle);
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getActivity().getResources().getString(R.string.gonder_bir_seyler));
        builder.setView(view);
        builder.setPositiveButton("Kapat", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        // Stored in alertDialog2 so the item listener can dismiss it; showSmileyPickerForUser uses
        // the same field.
        alertDialog2 = builder.create();
        try {
            alertDialog2.show();
        }catch (Exception ex){ex.printStackTrace();}


    }

    // Shows the slide-in notice that a user joined the post, then slides it out after two seconds.
    // Any exception, including a missing field, ends the method without a notice.
    public void showShareNotification(JSONObject object, String fromid)
    {
        try {
            final  String mesaj = object.getString("kimden");
              // Stored in the shared avatarUrl field, which the runnable reads later.
              avatarUrl  = object.getString("pfoto");

            activity.runOnUiThread(new Runnable()
            {
                @SuppressLint("UseCompatLoadingForDrawables")
                public void run()
                {
                    try {
                        countText2.setBackground(getResources().getDrawable(R.drawable.reply_custome_background_mavi));
                    }  catch (Resources.NotFoundException e2) {e2.printStackTrace();}

                    try {
                        countText2.setTextColor(getResources().getColor(R.color.white));
                    }  catch (Resources.NotFoundException e2) {e2.printStackTrace();}


                    backgroundImage.setVisibility(View.VISIBLE);
                    countText2.setVisibility(View.VISIBLE);
                    bubbleLayout.setVisibility(View.VISIBLE);
                    countText2.setText((mesaj + "\n paylaşıma katıldı"));
                    // A value longer than 20 characters is taken as a full URL and a shorter one
                    // as a file name under the members' thumbnail folder, so "a1.jpg" becomes
                    // SITE_URL + "/resimler/uyelerkucuk/a1.jpg". joinPaySession sends only the
                    // file name.
                    if (avatarUrl.length()>20) {
                        Picasso.get().load(avatarUrl).into(backgroundImage); }
                    else {
                        Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + avatarUrl).into(backgroundImage); }
                    YoYo.with(Techniques.SlideInRight).duration(200).playOn(backgroundImage);
                    YoYo.with(Techniques.SlideInRight).duration(200).playOn(countText2);
                    YoYo.with(Techniques.SlideInRight).duration(200).playOn(bubbleLayout);


                    // Interval and duration are both 2000 ms, so onFinish slides the three views
                    // out after two seconds.
                    new CountDownTimer(2000, 2000) {

                        public void onTick(long millisUntilFinished) {


                        }

                        public void onFinish() {
                            // sürem dolduğunda buraya düşüyoruz..
                            YoYo.with(Techniques.FadeOutRight).duration(200).playOn(countText2);
                            YoYo.with(Techniques.FadeOutRight).duration(200).playOn(backgroundImage);
                            YoYo.with(Techniques.FadeOutRight).duration(200).playOn(bubbleLayout);
                        }
                    }.start();

                }});
        }catch (Exception ex){}



    }


    // Shows 15 smileys that go from this user to userNick and are seen by everyone on the post. A
    // pick is refused while the five-second lock is on, when the same user already received
    // columnCount (2) in a row, or when pageSize (10) were sent in total; the last two cases start
    // a 30-second cooldown. Receivers handle the packet in showCommentNotification.
    public void showSmileyPickerForUser(final String userNick, final String pfotoother)
    {



        //Resource Id'leri

        final Integer[] imageIDs = {
                R.drawable.p_gicik,
                R.drawable.p_tesekkur,
                R.drawable.p_elsalla,
                R.drawable.p_cay,
                R.drawable.p_cicek,
                R.drawable.p_dikkatcek,
                R.drawable.p_kahvealdi,
                R.drawable.p_kek,
                R.drawable.p_kimseyokmu,
                R.drawable.p_makaron,
                R.drawable.p_sevgidolu2,
                R.drawable.p_mutlu,
                R.drawable.p_seytani,
                R.drawable.p_sinirli,
                R.drawable.p_uzgun
        };


        // Drawable names sent as icon. The receiver resolves them with getIdentifier, so they must
        // match real drawable names.
        final String[] smileicon = {
                "p_gicik",
                "p_tesekkur",
                "p_elsalla",
                "p_cay",
                "p_cicek",
                "p_dikkatcek",
                "p_kahvealdi",
                "p_kek",
                "p_kimseyokmu",
                "p_makaron",
                "p_sevgidolu2",
                "p_mutlu",
                "p_seytani",
                "p_sinirli",
                "p_uzgun"
        };

        // imageIDs, smileicon, smilekod, smiletitle and smiletitleDetail are parallel arrays:
        // position i of each describes the same smiley.
        final String[] smilekod = {
                ":gicik",
                ":tesekkur",
                ":elsalla",
                ":cay:" ,  ":cicek:" ,  ":dikkatcek:"  ,
                ":kahvealdi:" ,  ":kek:" ,  ":kimseyokmu:",
                ":makaron:" ,  ":sevgidolu:",  ":mutlu:" ,
                ":seytani:"  ,   ":sinirli:" ,   ":uzgun:"
        };

        final String[] smiletitle = {


                getActivity().getResources().getString(R.string.sm_1),
                getActivity().getResources().getString(R.string.sm_2),
                getActivity().getResources().getString(R.string.sm_3),
                getActivity().getResources().getString(R.string.sm_4),
                getActivity().getResources().getString(R.string.sm_5),
                getActivity().getResources().getString(R.string.sm_6),
                getActivity().getResources().getString(R.string.sm_7),
                getActivity().getResources().getString(R.string.sm_8),
                getActivity().getResources().getString(R.string.sm_9),
                getActivity().getResources().getString(R.string.sm_10),
                getActivity().getResources().getString(R.string.sm_11),
                getActivity().getResources().getString(R.string.sm_12),
                getActivity().getResources().getString(R.string.sm_13),
                getActivity().getResources().getString(R.string.sm_14),
                getActivity().getResources().getString(R.string.sm_15),


        };

        // Descriptions sent as aciklama, which the receiver shows under the sender and receiver
        // names.
        final String[] smiletitleDetail = {


                getActivity().getResources().getString(R.string.smdt_1),
                getActivity().getResources().getString(R.string.smdt_2),
                getActivity().getResources().getString(R.string.smdt_3),
                getActivity().getResources().getString(R.string.smdt_4),
                getActivity().getResources().getString(R.string.smdt_5),
                getActivity().getResources().getString(R.string.smdt_6),
                getActivity().getResources().getString(R.string.smdt_7),
                getActivity().getResources().getString(R.string.smdt_8),
                getActivity().getResources().getString(R.string.smdt_9),
                getActivity().getResources().getString(R.string.smdt_10),
                getActivity().getResources().getString(R.string.smdt_11),
                getActivity().getResources().getString(R.string.smdt_12),
                getActivity().getResources().getString(R.string.smdt_13),
                getActivity().getResources().getString(R.string.smdt_14),
                getActivity().getResources().getString(R.string.smdt_15),


        };



        Arrays.asList(imageIDs);

        inflater = (LayoutInflater) activity
                .getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.adapter_smile, null);

        GridView grid;
        grid = view.findViewById(R.id.smilegrid);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                JSONObject e = new JSONObject();
                boolean smileIsOk = true;

                // Each check below runs even when an earlier one failed, and any single failure is
                // enough to refuse the pick.
                if (cooldownActive) {
                    creditManager.showMessage(getActivity().getResources().getString(R.string.etkilesm_uyari), "", 2);
                    smileIsOk = false;
                }

                // Too many smileys to the same user in a row
                if (userNick.equals(currentTag)){

                    // Trace: two smileys to the same user raise pageIndex to 2, so a third one to
                    // that user hits this check, shows a warning and starts a 30-second countdown
                    // that resets the count.
                    if (pageIndex>=columnCount){
                        creditManager.showMessage(getActivity().getResources().getString(R.string.etk_uyari2), "", 2);
                        smileIsOk = false;
                        // Each refused pick starts its own countdown; onTick stores the remaining
                        // milliseconds in lastRequestTime.
                        new CountDownTimer(cooldownSeconds  * 1000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                lastRequestTime = millisUntilFinished;
                            }

                            public void onFinish() {
                                currentTag = "";
                                lastRequestTime = 0;
                                pageIndex = 0;
                            }
                        }.start();
                    }

                }

                // Too many smileys in total
                if (groupSmileCount>=pageSize) {
                    creditManager.showMessage(getActivity().getResources().getString(R.string.cok_etk_uyari), "", 2);
                    smileIsOk = false;
                    new CountDownTimer(cooldownSeconds  * 1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            groupCooldownMillis = millisUntilFinished;
                        }

                        // Finishing also clears currentTag, so the per-user run starts over.
                        public void onFinish() {
                            currentTag = "";
                            groupCooldownMillis = 0;
                            groupSmileCount = 0;
                        }
                    }.start();
                }

                if (smileIsOk) {

                    try {
                        // The counts rise before the packet is sent, so a failed emit still
                        // counts. pageIndex counts every sent smiley until a cooldown resets it,
                        // and the per-user check reads it only when the recipient equals
                        // currentTag.
                        currentTag = userNick;
                        pageIndex++;
                        groupSmileCount++;
                        e.put("kimlik", "yorumyaziyor");
                        e.put("id", forumID);
                        e.put("yenitip", "1");
                        // bilgi "etkinlikeachother" makes handleEvent on the receiving side call
                        // showCommentNotification.
                        e.put("bilgi", "etkinlikeachother");
                        e.put("pfoto", MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + creditManager.getProfilePhoto());
                        e.put("pfotoother", pfotoother);
                        e.put("yorum", smilekod[position]);
                        e.put("kimden", new UserInfo(activity).username);
                        e.put("alici", userNick);
                        e.put("icon", smileicon[position]);
                        e.put("aciklama", smiletitleDetail[position]);

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    try {
                        // Birinci Bekleme
                        cooldownActive = true;
                        // Interval and duration are both 5000 ms, so cooldownActive clears after
                        // five seconds.
                        new CountDownTimer(5000, 5000) {
                            public void onTick(long millisUntilFinished) {}

                            public void onFinish() {
                                cooldownActive = false;
                            }
                        }.start();

                        socketClient.emit("forumyeni", e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    // The dialog closes only after a sent pick; a refused pick leaves it open.
                    alertDialog2.dismiss();
                }
            }
        });


       BaseAdapter adapter = new SmileyAdapter(activity, imageIDs, smiletitle);
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The message tells the sender that everyone now on the post will see the smiley.
        builder.setMessage(userNick + "'a şu anda burada olanların görebileceği şekilde bir şeyler gönderin \n Siz --> "+userNick+"'a");
        builder.setView(view);
        builder.setPositiveButton("Kapat", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        alertDialog2 = builder.create();
        try {
            alertDialog2.show();
        }catch (Exception ex){ex.printStackTrace();}


    }

    // Shows the given name followed by the "is writing" text on a highlighted background, and five
    // seconds later clears the text and sets the background to opaque white.
    public void showTypingIndicator(final String yazmakta){


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                typingText.setBackgroundColor(getActivity().getResources().getColor(R.color.besyildiz));
                typingText.setText(yazmakta + " "+getActivity().getResources().getString(R.string.he_is_writting));

                new CountDownTimer(5000, 1000) {
                    public void onTick(long millisUntilFinished) { }
                    public void onFinish() {
                        typingText.setText("");
                        typingText.setBackgroundColor(0xFFFFFFFF);
                    }
                }.start();

            }
        });


    }




    // screenWidth is written by the grid adapters' constructors and sizes their tiles.
    public int commentCount2, screenWidth;

    public String feed, commentText;
    public boolean isOwner = false;


    public MediaPlayer commentSoundPlayer;
    public LinearLayout bubbleLayout2;

    public PopupMenu chatService;

    // notifyTimer runs for 60 seconds and then leaves the session silently; hideTimer hides the
    // notification bubble after a banner's duration.
    public CountDownTimer notifyTimer, hideTimer;


    // Emits a new-comment packet in the shape that handleEvent's live append reads. The arguments
    // fill sahip, yorumid, ekveri, tarih and addedImageUrl, the text comes from the commentText
    // field, and lastSearch and lastQuery add the quoted reply.
    public void addComment(JSONArray jsonArray, String username2, String avatarName2, String messagesKey, String createdAt2, String sticker) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sahip", username2);
            jsonObject.put("yorumid", avatarName2);
            jsonObject.put("ekveri", messagesKey);
            jsonObject.put("kimlik", "yeniyorum");
            jsonObject.put("tarih", createdAt2);
            jsonObject.put("deviceid", creditManager.getAndroidId());
            jsonObject.put("id", postId);
            jsonObject.put("yenitip", "1");
            jsonObject.put("pfoto", MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + creditManager.getProfilePhoto());
            jsonObject.put("yorum", commentText);
            jsonObject.put("kimden", new UserInfo(activity).username);
            jsonObject.put("addedImageUrl", sticker);
            // Empty values here make receivers hide the quote block.
            jsonObject.put("cevapyazilankisi", lastSearch);
            jsonObject.put("cevapyazilanyorum", lastQuery);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            socketClient.emit("forumyeni", jsonObject);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    // Returns "1" unless the counter is zero or a multiple of the tier derived from the points.
    public String checkPriceTier() {
        // The stored points decide the tier: below 2000 gives 2, below 5000 gives 3, below 20000
        // gives 4, below 100000 gives 5, and 100000 or more gives 6. A missing value counts as 0;
        // a non-numeric one throws NumberFormatException.
        String kredi = creditManager.getPrefOrEmpty("kftpuan");
        if (kredi.equals("")) {
            kredi = "0";
        }
        int k = Integer.parseInt(kredi);
        String tip = "0";
        if (k < 2000) {
            priceTier = 2;
        } else if (k >= 2000 && k < 5000) {
            priceTier = 3;
        } else if (k >= 5000 && k < 20000) {
            priceTier = 4;
        } else if (k >= 20000 & k < 100000) {
            priceTier = 5;
        } else if (k >= 100000) {
            priceTier = 6;
        } else {
            priceTier = 2;
        }
        // Trace with 3000 points, so priceTier is 3: scrollX 7 gives 7 % 3 = 1 and returns "1",
        // scrollX 6 returns "0", and scrollX 0 always returns "0".
        if (scrollX != 0) {
            if (scrollX % priceTier != 0) {
                tip = "1";
            }
        }
        return tip;
    }

    // Reports presence on this post. With false it also announces the join on the socket, first as
    // a kimlik "katildi" packet and 100 ms later as a typing-type packet with bilgi "katildi";
    // receivers show either one through showShareNotification. With true it only repeats the
    // server request and restarts the 60-second timer.
    public void joinPaySession(boolean yazilsinmi) {
        if (!yazilsinmi) {
            // Sends the "joined" typing notice shortly after the join message below.
            new CountDownTimer(100, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // pfoto is only the file name, which showShareNotification expands to the
                    // thumbnail URL.
                    JSONObject jsonObject2 = new JSONObject();
                    try {
                        jsonObject2.put("kimden", new UserInfo(activity).username);
                        jsonObject2.put("pfoto", creditManager.getProfilePhoto());
                        jsonObject2.put("id", postId);
                        jsonObject2.put("bilgi", "katildi");
                        jsonObject2.put("yenitip", "1");
                        jsonObject2.put("kimlik", "yorumyaziyor");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The socket exists only above API level 19, hence the version check
                        // before each emit.
                        if (Build.VERSION.SDK_INT > 19) {
                            socketClient.emit("forumyeni", jsonObject2);
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            }.start();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("kimden", new UserInfo(activity).username);
                jsonObject.put("pfoto", creditManager.getProfilePhoto());
                jsonObject.put("id", postId);
                jsonObject.put("yenitip", "1");
                jsonObject.put("kimlik", "katildi");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (Build.VERSION.SDK_INT > 19) {
                    socketClient.emit("forumyeni", jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Tells the server the user joined (katildi "1"), with aktif carrying activeState; the
        // reply is ignored.
        AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
        com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams();
        requestParams.put("user", new UserInfo(activity).username);
        requestParams.put("islem", "paykatilma");
        requestParams.put("katildi", "1");
        requestParams.put("id", postId);
        requestParams.put("token", creditManager.getToken());
        requestParams.put("aktif", activeState);
        httpClient.post(MainActivity.API_URL + "/app/uyeislem.php", requestParams, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, Object obj) {

            }

            @Override
            public void onSuccess(int i, Header[]headers, String s, Object obj) {

            }

            @Override
            public Object parseResponse(String response, boolean isFailure) throws Throwable {
                return null;
            }
        });
        // Restarting the countdown gives another 60 seconds before the silent leave.
        if (yazilsinmi) {
            notifyTimer.start();
        }
    }

    // Reports leaving this post once: hasLeft blocks a repeat until the server confirms. With
    // false it also broadcasts an "ayrildi" notice that others show as a toast; with true, used by
    // the 60-second timer, the leave is silent. The server request always goes out.
    public void leavePaySession(boolean ayriliyormu) {
        if (!hasLeft) {
            // Cancelled first so the timer cannot start a second leave while this one is pending.
            notifyTimer.cancel();
            hasLeft = true;
            if (!ayriliyormu) {
                JSONObject jsonObject2 = new JSONObject();
                try {
                    jsonObject2.put("kimden", new UserInfo(activity).username);
                    jsonObject2.put("pfoto", creditManager.getProfilePhoto());
                    jsonObject2.put("id", postId);
                    jsonObject2.put("bilgi", "ayrildi");
                    jsonObject2.put("yenitip", "1");
                    jsonObject2.put("kimlik", "yorumyaziyor");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (Build.VERSION.SDK_INT > 19) {
                        socketClient.emit("forumyeni", jsonObject2);
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            // Sends katildi "0" so the server records the user as gone from the post.
            AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
            com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams();
            requestParams.put("user", new UserInfo(activity).username);
            requestParams.put("islem", "paykatilma");
            requestParams.put("katildi", "0");
            requestParams.put("id", postId);
            requestParams.put("token", creditManager.getToken());
            httpClient.post(MainActivity.API_URL + "/app/uyeislem.php", requestParams, new BaseJsonHttpResponseHandler<Object>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, String content, Object tag) {}

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Object tag) {
                    // A confirmed leave clears hasLeft, so onPause again marks the fragment for a
                    // rejoin on resume and a later leave can be sent.
                    hasLeft = false;
                }

                @Override
                public Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    return null;
                }
            });
        }
    }

    // Buys one sticker. The grid is hidden until the server answers and is shown again on success
    // or failure. The first object of the reply carries veri: "1" deducts the price locally and
    // marks the item bought, "2" marks it bought without changing credits, "3" opens the store,
    // and any other value shows the server's message.
    public final void buySticker(int cameonyHangiKredi, String REQID, int position) {

        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
        stickerGrid.setVisibility(View.INVISIBLE);
        // Captured before the request; the "2" branch updates this item, while the "1" branch
        // reads gifList again at the same position.
        GifItem gifItem = (GifItem) gifList.get(position);

        AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
        com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams();
        requestParams.put("kullanici", new UserInfo(activity).username);
        requestParams.put("islem", "stickersatinal");
        requestParams.put("id", REQID);
        requestParams.put("token", creditManager.getToken());
        requestParams.put("cihaz", "0");
        // The price sent is the one the grid item showed.
        String amountPaid = String.valueOf(cameonyHangiKredi);
        requestParams.put("kredi", amountPaid);
        // The phone model is optional; failing to read it only leaves telmodel out.
        try {
            String model = DeviceInfo.getModel();
            requestParams.put("telmodel", model);
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpClient.post(MainActivity.SITE_URL + "/app2/genelislem.php", requestParams, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content, Object tag) {
                stickerGrid.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_occurence_please_try_again), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Object tag) {
                stickerGrid.setVisibility(View.VISIBLE);
                try {
                    // parseResponse returns null, so the raw reply is parsed here as an array
                    // whose first object holds veri, mesaj and kredi.
                    JSONArray jsonArray = new JSONArray(rawJsonData);
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    String deger = jsonObject.getString("veri");
                    if (deger.equals("1")) {
                        creditManager.showInfoDialog(jsonObject.getString("mesaj"), "", R.drawable.onayson, "", false);
                        int ykredi = creditManager.getCreditCount();
                        int fiyatKredi = Integer.parseInt(jsonObject.getString("kredi"));
                        // The local balance drops by the price the server returns, so 120 credits
                        // and a price of "15" leave 105.
                        int odenecekfiyat = ykredi - fiyatKredi;
                        creditManager.setCredits(odenecekfiyat);
                        GifItem gifItem1 = gifList.get(position);
                        gifItem1.setPurchased(true);
                        gifItem1.setStatusText(getActivity().getResources().getString(R.string.aa_lindi));

                        // Refreshing the adapter shows the new status text on the tile.
                        stickerAdapter.notifyDataSetChanged();
                    } else if (deger.equals("2")) {
                        creditManager.showInfoDialog(jsonObject.getString("mesaj"), "", R.drawable.onayson, "", false);
                        gifItem.setPurchased(true);
                        gifItem.setStatusText(getActivity().getResources().getString(R.string.aa_lindi));
                        stickerAdapter.notifyDataSetChanged();
                    } else if (deger.equals("3")) {
                        creditManager.openStore("sticker");
                    } else {
                        creditManager.showInfoDialog(jsonObject.getString("mesaj"), "", R.drawable.onayson, "", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    // Adds one entry to the top of the notification list and shows the bubble for milisaniye
    // seconds. alanAdi is the text, yorumAlani the post opened on tap, and cameOnYorumunUstTarafi
    // the photo; handleEvent passes a color as onkullandın and a drawable id or 0 as oncekitip.
    // Each call replaces the hide timer, so the newest banner decides how long the bubble stays.
    public void showBanner(final String alanAdi, final String yorumAlani, final String cameOnYorumunUstTarafi, final int onkullandın, final int oncekitip, final int milisaniye) {

        activity.runOnUiThread(new Runnable() {
            public void run() {

                newComment = new Comment();
                bubbleLayout2.setVisibility(View.VISIBLE);
                newComment.setId(onkullandın);
                newComment.setText(alanAdi);
                String onyukleme2 = cameOnYorumunUstTarafi;
                // A photo value shorter than 15 characters is taken as a file name and prefixed
                // with the thumbnail folder URL; longer values are used as they are.
                if (cameOnYorumunUstTarafi.length() < 15) {
                    onyukleme2 = MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + cameOnYorumunUstTarafi;
                }
                newComment.setPhotoUrl(onyukleme2);
                newComment.setType(oncekitip);
                newComment.setPostId(yorumAlani);
                // A type of 0 hides the second image on the row.
                if (oncekitip != 0) {
                    newComment.setTypeVisibility(View.VISIBLE);
                } else {
                    newComment.setTypeVisibility(View.GONE);
                }
                comments2.add(0, newComment);
                // The adapter is created and attached only for the first comment; later calls
                // depend on notificationAdapter already existing.
                if ((commentCount2 < 1)) {
                    notificationAdapter = new NotificationAdapter();
                    notificationList.setAdapter(notificationAdapter);
                    notificationAdapter.notifyDataSetChanged();
                } else {
                    notificationAdapter.notifyDataSetChanged();
                    notificationList.smoothScrollToPosition(0);
                }
                // The sound plays only while comment sounds are not muted; a player in a bad state
                // is caught.
                try {
                    if ((creditManager.getIntPref("yorumlarmute") == 0)) {
                        try {
                            commentSoundPlayer.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Counts banners shown, which makes every later call reuse the adapter.
                commentCount2++;

                try {
                    // The old timer is stopped so it cannot hide the bubble early; on the first
                    // call hideTimer is null and the exception is caught.
                    hideTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // milisaniye is in seconds: handleEvent passes 5, which gives 5000 ms.
                hideTimer = new CountDownTimer((milisaniye * 1000), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        bubbleLayout2.setVisibility(View.GONE);

                    }
                };
                hideTimer.start();
            }
        });

        // Set on every call, replacing the previous listener. Any scroll of the list cancels and
        // restarts the timer, so the bubble stays for the full duration after the last scroll.
        notificationList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                try {
                    hideTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    hideTimer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Clears the stored user info and shows a non-cancellable dialog whose button finishes the
    // activity.
    public void showMemberRequiredDialog() {
        new UserInfo(activity).clear();
        LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(activity)
                .setTitle(getActivity().getResources().getString(R.string.must_be_member))
                .setCancelable(false)
                .setPositiveButton("Tamam", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.finish();
                    }
                });
        lovelyStandardDialog.show();
    }



    public ImageView iconView2;
    public TextView dayEventsText;
    public EditText editTextnormal;
    public ImageView butygonder;
    public String kampanyaid;
    public Button actionButton3;
    public GifItem ayark;
    public ImageView closeIcon;
    public ImageView collapseImage;
    public boolean yorumvarmi = false;
    // Read by handleEvent: while true, a typing packet shows the indicator whatever its bilgi, and
    // it is cleared once a name has been shown.
    public boolean sticer;
    public String tag;
    // While true, new comments from other users are not appended live.
    public boolean comment_locked;
    public int commentcount;
    // Makes the next live comment scroll into view even when the list is not at the bottom; it is
    // cleared after that one use.
    public boolean forceScroll;

    // Handles one "forumyeni" packet. id and kimlik are read first, so a packet missing either
    // throws JSONException to the socket listener. Independent checks then route it by kimlik and
    // bilgi, and kimden is read for every packet before the comment handling, so a packet without
    // it throws there after the earlier checks have run. Packets from others about the post open
    // in PaylasimOku can be appended to the comment list; packets whose kimden is this user show
    // like, emoji, reply and invite banners.
    public void handleEvent( JSONObject loadedData) throws  JSONException {

        final JSONObject veri = loadedData;
        final String id = veri.getString("id");
        final String kim = veri.getString("kimlik");

        if(veri.getString("kimlik").equals("yorumyaziyor")) {


            // For a plain typing packet bilgi is empty, so cevre is true. A packet with bilgi
            // "etkinlik" while sticer is false leaves both false, so the next check skips the
            // indicator and reactions never show as typing.
            final boolean cevre = sticer != true && (veri.getString("bilgi") == null || veri.getString("bilgi").equals("")) ;

            FragmentActivity vccc = getActivity();

            // If no MainActivity instance exists, the task's activities are closed and MainActivity is
            // started again before the event is handled.
            if(MainActivity.getInstance() ==null) {

                ActivityCompat.finishAffinity(requireActivity());

                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
            // Restores the activity reference from the host when it was lost.
            if(activity == null) {
                activity = getActivity();
            }
            // The empty branch skips the indicator when the fragment is detached, when there is no
            // activity, or when neither flag allows it.
            if(vccc == null || !isAdded() || activity == null || !sticer && !cevre){
            }
            else {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        public void run() {

                            if (activity != null) {
                                try {
                                    if (!veri.isNull("kimden")) {
                                        // A packet whose kimden is JSON null leaves the previous
                                        // text in place.
                                        typingText.setText(veri.getString("kimden") + " yazıyor");
                                        sticer = false;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Clears the typing indicator after five seconds
                            CountDownTimer newtimer = new CountDownTimer(5000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    typingText.setText("");
                                }
                            };

                            try {
                                newtimer.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                            newtimer.start();

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // Broadcast reactions from showSmileyPicker for this post go to showReaction.
        if(veri.getString("kimlik").equals("yorumyaziyor") && id.equals(postId ) && veri.getString("bilgi").equals("etkinlik")) {

            showReaction(veri);
        }


        // Join notices sent as typing packets show only for other users, only for this post, and
        // only while the post reports itself active.
        if(veri.getString("kimlik").equals("yorumyaziyor") && id.equals(postId) && veri.getString("bilgi").equals("katildi") && veri.getString("kimden").equals(new UserInfo(activity).username) != true && currentComment.isActive() == true ) {

            try {
                showShareNotification(veri,id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



        // Leave notices from leavePaySession(false) show as a short toast naming the user.
        if(veri.getString("kimlik").equals("yorumyaziyor") && id.equals(postId) && veri.getString("bilgi").equals("ayrildi") && veri.getString("kimden").equals(new UserInfo(activity).username) != true && currentComment.isActive() == true ) {

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        DialogUtils.makeToastWithDuration(activity, veri.getString("kimden") + " Ayrıldı", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // An "engel" packet whose kimden is this user tells them they were barred from this post.
        if(veri.getString("kimlik").equals("engel") &&  id.equals(postId) && veri.getString("kimden").equals(new UserInfo(activity).username) == true){
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    creditManager.showMessage(getActivity().getResources().getString(R.string.ysklandin_pyls),"",2);
                }
            });
        }

        // Announces that comments on this post have been closed.
        if(veri.getString("kimlik").equals("paylasimyorumakapandi") && id.equals(postId)){
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    creditManager.showMessage(getActivity().getResources().getString(R.string.pylsm_yrma_kapali),"",2);
                }
            });
        }

        // A direct "katildi" packet from another user shows the join notice without checking the
        // post id.
        if(veri.getString("kimlik").equals("katildi") && veri.getString("kimden").equals(new UserInfo(activity).username) != true) {

            showShareNotification(veri,id);
        }


        // Smileys sent between users go to showCommentNotification for any post; that method links
        // to the other post when the ids differ.
        if(veri.getString("kimlik").equals("yorumyaziyor") && veri.getString("bilgi").equals("etkinlikeachother")) {

            showCommentNotification(veri,id);
        }

        // Comment handling runs only for packets from other users, since the sender's own comment
        // is already shown by addLocalComment.
        if(veri.getString("kimden").equals(new UserInfo(activity).username) != true) {


            // Nothing is appended before a comments loader exists, which happens once comments
            // have been loaded.
            if (PaylasimYorumlarAsync.getCurrent() != null) {


                // Packets for the post open in PaylasimOku can be appended; packets for other
                // posts fall to the else branch, which can only show a banner.
                if (id.equals(PaylasimOku.currentPostId) == true) {


                    // A live append needs the drawer open, the first load finished (tamam),
                    // comments not locked and a kimlik of "yeniyorum".
                    if (drawer.isOpened() == true && PaylasimYorumlarAsync.getCurrent().tamam == true && comment_locked == false && kim.equals("yeniyorum")) {
                        final CommentItem nesne = new CommentItem();
                        try {
                            // A missing addedImageUrl is caught silently and the item keeps its
                            // defaults.
                            nesne.setAddedImageUrl(veri.getString("addedImageUrl"));
                            if (veri.getString("addedImageUrl").equals("")) {
                                nesne.setAddedImageVisibility(View.GONE);
                            } else {
                                nesne.setAddedImageVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {

                        }
                        try {
                            // This takes the last loaded item, or null when the list is empty.
                            final CommentItem commentitemaktar = PaylasimYorumlarAsync.getCurrent().CommentItems.isEmpty() ? null : PaylasimYorumlarAsync.getCurrent().CommentItems.get(PaylasimYorumlarAsync.getCurrent().CommentItems.size() - 1);

                            // A comment containing "@" plus this user's name plays the mention
                            // sound and shows a red mention banner for five seconds.
                            if(veri.getString("yorum").contains("@"+new UserInfo(activity).username) == true){

                                activity.runOnUiThread(new Runnable() {
                                    public void run() {

                                        if(creditManager.getIntPref("yorumlarmute") == 0){
                                            try {
                                                mentionSound.start();
                                            } catch (IllegalStateException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        try {
                                            int color = getActivity().getResources().getColor(R.color.red);
                                            String yz = veri.getString("kimden")+" "+getActivity().getResources().getString(R.string.bhsetti_siz);

                                            showBanner(yz,veri.getString("id"),veri.getString("pfoto"),color,R.drawable.mention,5);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }

                            nesne.setText(veri.getString("yorum"));

                            // Text containing ".gif" is treated as a sticker: the URL moves to the
                            // image and the text becomes empty, the same rule addLocalComment
                            // uses.
                            if(veri.getString("yorum").contains(".gif") == true){
                                nesne.setAddedImageUrl(veri.getString("yorum"));
                                nesne.setAddedImageVisibility(View.VISIBLE);
                                nesne.setText("");
                            }
                                // A live comment starts with zero reactions, messages and likes.
                                nesne.setReactionCount("0");

                            nesne.setUsername(veri.getString("kimden"));
                            nesne.setCommentId(veri.getString("yorumid"));
                            nesne.setLikeLabel("Beğen ");

                            // Two fixed account names get a different bubble drawable.
                            if (nesne.getUsername().equals("MAIN_HOST") || nesne.getUsername().equals("KVF_ADMIN")) {
                                nesne.setBubbleResource(R.drawable.yorum_buble_derya);
                            } else {
                                nesne.setBubbleResource(R.drawable.yorum_buble);
                            }

                            nesne.setReplyIconVisibility(View.INVISIBLE);
                            nesne.setReplyIconResource(2131231052);
                            nesne.setMessageIconVisibility(0);
                            nesne.setMessageIconResource(R.drawable.paylasim_yenimesaj);
                            nesne.setMessageCount("0");
                            nesne.setPocketIconResource(R.drawable.paylasim_cep);
                            nesne.setLikeIconResource(R.drawable.paylasim_like);
                            nesne.setLikeCount("0");

                            nesne.setDate(veri.getString("tarih"));


                            nesne.setNote("");


                            nesne.setSender(veri.getString("kimden"));
                            nesne.setPostId(veri.getString("id"));
                            nesne.setProfilePhoto(veri.getString("pfoto"));

                            // The time of arrival on this device, not the packet's date, is used
                            // as the timestamp.
                            nesne.setTimestamp(Calendar.getInstance().getTimeInMillis());
                            try {
                                // The quote shows only for a real author name; the check against
                                // the text "null" covers a JSON null, which getString returns as
                                // that text.
                                if (veri.getString("cevapyazilankisi").equals("") == false && veri.getString("cevapyazilankisi") != null && !veri.getString("cevapyazilankisi").equals("null")) {
                                    nesne.setQuotePadding(5);
                                    nesne.setQuoteMargin(0);
                                    // 0 and 4 are the values of View.VISIBLE and View.INVISIBLE.
                                    nesne.setQuoteVisibility(0);

                                    nesne.setQuoteText(Html.fromHtml("<b>" + veri.getString("cevapyazilankisi") + "</b><br>" + veri.getString("cevapyazilanyorum")));
                                } else {
                                    nesne.setQuotePadding(0);
                                    nesne.setQuoteMargin(-creditManager.convertDpToPx(10));
                                    nesne.setQuoteVisibility(4);
                                    nesne.setQuoteText(Html.fromHtml(""));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                                nesne.setQuoteVisibility(4);
                                nesne.setQuoteText(Html.fromHtml(""));
                            }
                        } catch (JSONException e) {
                       e.printStackTrace();
                        }

                        try
                        {
                            // The item is added straight to the adapter's list, and the adapter is
                            // refreshed on the UI thread.
                            PaylasimYorumAdapter.getInstance().items.add(nesne);

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PaylasimYorumAdapter.getInstance().notifyDataSetChanged();

                                }
                            });

                            // The post's comment count is held as a string, so it is parsed,
                            // raised by one and stored back.
                            currentComment.setCommentCount(String.valueOf(Integer.parseInt(currentComment.getCommentCount())+1));
                            commentcount++;

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendButton.setText("Yorumlar "+String.valueOf(commentcount));

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        // The click sound marks an appended comment unless comment sounds are
                        // muted.
                        if(creditManager.getIntPref("yorumlarmute") == 0){
                            try {
                                clickSound.start();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                try
                                {

                                    // animateLast stays on for 500 ms so the adapter can animate
                                    // the newest row during that refresh.
                                    PaylasimYorumAdapter.getInstance().animateLast = true;
                                    PaylasimYorumAdapter.getInstance().notifyDataSetChanged();


                                    new CountDownTimer(500, 500) {
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        public void onFinish() {
                                            PaylasimYorumAdapter.getInstance().animateLast = false;
                                        }
                                    }.start();

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }

                                sendButton.setText("Yorumlar "+ (String.valueOf(Integer.parseInt(currentComment.getCommentCount())+1)));

                                // Scrolling or a banner happens only while the scroll-to-bottom
                                // button is visible.
                                if(imageView.getVisibility() == View.VISIBLE) {

                                    // Scroll to the new comment when following the list, otherwise only notify
                                    if(PaylasimYorumlarAsync.getCurrent().atBottom == true || PaylasimOku_Fragment.this.forceScroll){

                                        PaylasimOku_Fragment.this.forceScroll = false;
                                        // Scrolls to the end of the loaded list, bringing the new
                                        // row into view.
                                        PaylasimYorumlarAsync.getCurrent().listView.smoothScrollToPosition(PaylasimYorumlarAsync.getCurrent().CommentItems.size());
                                    } else {
                                        if(activity.isFinishing() == false){

                                            try {
                                                int color = getActivity().getResources().getColor(R.color.portakal);
                                                String yz = veri.getString("kimden")+" "+getActivity().getResources().getString(R.string.commented);
                                                // Otherwise the user learns of the comment through a
                                                // five-second orange banner.
                                                showBanner(yz,veri.getString("id"),veri.getString("pfoto"),color,R.drawable.y_commentbig,5);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }



                            }
                        });

                        veri.getString("yorum");

                    }

                } else {


                    JSONArray array = null;
                    try {
                        // kisiler lists the usernames to notify about a comment on another post; a
                        // missing list is printed and skipped.
                        array = veri.getJSONArray("kisiler");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                     boolean XBAB = false;

                     boolean kendi = false;
                    if (array!=null) {
                        for (int i=0 ; i < array.length(); i++){

                            // Marks that this user is among those to notify.
                            if(array.get(i).toString().equals(new UserInfo(activity).username) == true){
                                XBAB = true;
                            }

                            if(array.get(i).toString().equals(kendi) == true){
                                kendi = true;
                            }
                        }

                        if(XBAB == true){
                            String yaz = veri.getString("yorum");
                            String mesaj = "";
                            int color = 0;
                            if(kendi == true){
                                String text_kendi = getActivity().getResources().getString(R.string.commented_on_your_share);
                                mesaj += ""+text_kendi;
                                color = getActivity().getResources().getColor(R.color.besyildiz);
                            } else {
                                String text = getActivity().getResources().getString(R.string.commented_on_comment);
                                mesaj += ""+text;
                                color = getActivity().getResources().getColor(R.color.portakal);
                            }

                            // Long comments are cut to 30 characters: a 45-character comment shows
                            // its first 30 characters followed by "...".
                            if(yaz.length() > 30){
                                mesaj =  veri.getString("kimden")+mesaj+"\""+yaz.substring(0, 30)+"...\"";
                            } else {
                                mesaj =  veri.getString("kimden")+mesaj+" \" "+yaz+"\"";
                            }

                            // Only new comments raise this banner.
                            if (kim.equals("yeniyorum")) {

                                showBanner(mesaj, veri.getString("id"), veri.getString("pfoto"), color, 0, 5);

                            }
                        }
                    }

                }

            }



        }else {

            // Reached when kimden is this user. These packets name the acting user in the user
            // field, and each one shows a five-second banner.
            if(kim.equals("yorumbegen")){
                String yaz = veri.getString("yorum");
                String mesaj = "";
                // Same 30-character cut as for comments on other posts.
                if(yaz.length() > 30){
                    mesaj =  veri.getString("user") +" "+getActivity().getResources().getString(R.string.liked_a_comment)+"\""+yaz.substring(0, 30)+"...\"";
                } else {
                    mesaj =  veri.getString("user")+" "+getActivity().getResources().getString(R.string.liked_a_comment)+" \" "+yaz+"\"";
                }


                int color = getActivity().getResources().getColor(R.color.portakal);
                showBanner(mesaj,veri.getString("id"),veri.getString("pfoto"),color, R.drawable.y_likebig,5);
            }

            if(kim.equals("yorumemoji")){

                String yaz = veri.getString("yorum");
                String mesaj = "";

                int color = 0;
                int img = 0;
                // emojiid "1" and any unknown value both fall to the first emoji drawable.
                switch (veri.getString("emojiid")) {
                    case "2":
                        img = R.drawable.y_emoji2;
                        break;
                    case "3":
                        img = R.drawable.y_emoji3;
                        break;
                    case "4":
                        img = R.drawable.y_emoji4;
                        break;
                    case "5":
                        img = R.drawable.y_emoji5;
                        break;
                    case "1":
                    default:
                        img = R.drawable.y_emoji1;
                        break;
                }
                    if(yaz.length() > 30){
                        String text = getActivity().getResources().getString(R.string.sent_an_emoji_to_your_review);
                        mesaj =  veri.getString("user") +" "+text+"\""+yaz.substring(0, 30)+"...\"";
                    } else {
                        String text = getActivity().getResources().getString(R.string.sent_an_emoji_to_your_review);
                        mesaj =  veri.getString("user")+" "+text+" \" "+yaz+"\"";
                    }

                color = getActivity().getResources().getColor(R.color.acikyesil);

                showBanner(mesaj,veri.getString("id"),veri.getString("pfoto"),color, img, 5);
            }

            if(kim.equals("yorumyanit")){
                String yaz = veri.getString("yorum");
                String mesaj = "";
                if(yaz.length() > 30){
                    String text = getActivity().getResources().getString(R.string.responded_to_your_review);
                    mesaj =  veri.getString("user") +" "+text+"\""+yaz.substring(0, 30)+"...\"";
                } else {
                    String text = getActivity().getResources().getString(R.string.responded_to_your_review);
                    mesaj =  veri.getString("user")+" "+text+" \" "+yaz+"\"";
                }


                int color = getActivity().getResources().getColor(R.color.besyildiz);
                showBanner(mesaj,veri.getString("id"),veri.getString("pfoto"),color, R.drawable.y_replyyeni,5);
            }

            // An invitation to the post uses its own icon and the same 30-character cut.
            if(kim.equals("yorumcagir")){
                String yaz = veri.getString("yorum");
                String mesaj = "";
                if(yaz.length() > 30){
                    String text = getActivity().getResources().getString(R.string.invited_you_to_share);
                    mesaj =  veri.getString("user")+" "+text+"\""+yaz.substring(0, 30)+"...\"";
                } else {
                    String text = getActivity().getResources().getString(R.string.invited_you_to_share);
                    mesaj =  veri.getString("user")+" "+text+" \" "+yaz+"\"";
                }


                int color = getActivity().getResources().getColor(R.color.besyildiz);
                showBanner(mesaj,veri.getString("id"),veri.getString("pfoto"),color, R.drawable.cagiriki, 5);

            }

        }



    }

    // Reloads the first page of comments for pull-to-refresh, appending into comments with no
    // search text.
    public void refreshView() {
        PaylasimYorumlarAsync task = new PaylasimYorumlarAsync(activity, listView, fragmentManager,
                comments, 1, refreshLayout, sendButton, null, this);
        task.execute(postId, currentComment.getOwnerId(), "");
    }

    // Reloads comments from page one. With retry true it first checks connectivity, sends
    // searchText as a filter, hides the keyboard and shows a hint; with false it reloads without a
    // filter and without a check. Both paths set pageIndex2 to 1, which keeps the drawer's
    // first-open load from running again.
    public void refreshComments(String searchText, boolean retry) {
        if (retry) {
            int isConnected = cacheHelper.status;
            if (isConnected == 1) {
                // The list and the adapter are cleared first so the loader starts from an empty
                // list.
                comments.clear();
                listView.setAdapter(null);
                PaylasimYorumlarAsync task = new PaylasimYorumlarAsync(activity, listView, fragmentManager,
                        comments, 1, refreshLayout, sendButton, null, this);
                task.execute(postId, currentComment.getOwnerId(), searchText);
                pageIndex2 = 1;
                hideKeyboard(activity);
                DialogUtils.makeToastWithIcon(getActivity(), getActivity().getResources().getString(R.string.yenilemek_icin),
                        ContextCompat.getDrawable(getActivity(), R.drawable.yenileson), DialogUtils.defaultTextColor, getActivity().getResources().getColor(R.color.md_blue_100)).show();
            } else {
                Toast.makeText(activity, "" + getActivity().getResources().getString(R.string.internet_connection), Toast.LENGTH_LONG).show();
            }
        } else {
            comments.clear();
            listView.setAdapter(null);
            PaylasimYorumlarAsync task = new PaylasimYorumlarAsync(activity, listView, fragmentManager,
                    comments, 1, refreshLayout, sendButton, null, this);
            task.execute(postId, currentComment.getOwnerId(), "");
            pageIndex2 = 1;
        }
    }





    // attachedFile is the image to upload with the next comment; the camera and gallery results
    // set it, and sending or removal clears it.
    public File attachedFile;
    // Preview of the attachment, shown in the local comment and in the attachment dialog.
    public Bitmap attachedBitmap;
    public ImageButton attachButton;
    public ArrayList<String> commenterNames = new ArrayList<>();
    public ArrayList<String> commenterPhotos;
    public Button sendButton2;
    public String commentBody;
    // Sent with each comment as the id it answers; empty for a plain comment.
    public String replyToId = "";
    public Uri photoUri;

    // Builds the sender's own comment and appends it at once, before the upload finishes.
    // sendComment calls it before clearing the editor and the attachment, because this method
    // reads the text and attachedBitmap. source "edit" reads commentEdit, and any other value
    // reads commentEditor.
    public void addLocalComment(String source) {
        String textOut;
        if (source.equalsIgnoreCase("edit")) {
            textOut = commentEdit.getText().toString();
        } else {
            textOut = commentEditor.getText().toString();
        }
        final CommentItem newItem = new CommentItem();
        newItem.setParentId("0");
        newItem.setAuthor(new UserInfo(activity).username);
        newItem.setExtraText("");
        newItem.setLikeLabel(getActivity().getResources().getString(R.string.beoen));
        newItem.setLikeColor(R.color.gray);
        newItem.setTimestamp(Calendar.getInstance().getTimeInMillis());
        // Without a reply context the quote block is collapsed; with one it shows the quoted name
        // in bold above the quoted text.
        if (lastSearch.equals("")) {
            newItem.setType(4);
            newItem.setHtmlContent(Html.fromHtml(""));
            newItem.setLayoutParams(new RelativeLayout.LayoutParams(-1, 10));
            newItem.setPaddingTop(0);
            newItem.setPaddingBottom(-creditManager.convertDpToPx(10));
        } else {
            newItem.setPaddingTop(5);
            newItem.setPaddingBottom(0);
            newItem.setType(0);
            newItem.setHtmlContent(Html.fromHtml("<b>" + lastSearch + "</b><br>" + lastQuery));
            newItem.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        }
        newItem.setViewType(4);
        newItem.setAvatarResId(2131231052);
        newItem.setBadgeVisibility(0);
        newItem.setBackgroundRes(R.drawable.paylasim_yenimesaj);
        if (newItem.getUserTag().equals("DERYA_ABLA") || newItem.getUserTag().equals("KVF_ADMIN"))
            newItem.setBubbleBackground(R.drawable.yorum_buble_derya);
        else
            newItem.setBubbleBackground(R.drawable.yorum_buble);

        newItem.setReplyCount("0");
        newItem.setPhotoIcon(R.drawable.paylasim_cep);
        newItem.setLikeIcon(R.drawable.paylasim_like);
        newItem.setLikeCount("0");
        newItem.setSubtitleText("");
        newItem.setAuthorTag("");
        newItem.setDate(currentComment.getUserId());
        newItem.setPostId(postId);
        newItem.setProfilePhoto(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + creditManager.getProfilePhoto());
        newItem.setAttachedBitmap(attachedBitmap);
        // An attached image takes priority; otherwise text containing ".gif" is shown as a sticker
        // image, and any other text as plain text.
        if (attachedBitmap != null) {
            newItem.setMediaVisibility(View.VISIBLE);
        } else {
            if (textOut.contains(".gif")) {
                newItem.setText("");
                newItem.setGifUrl(textOut);
                newItem.setMediaVisibility(View.VISIBLE);
            } else {
                newItem.setText(textOut);
                newItem.setMediaVisibility(View.GONE);
            }
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // With no comment list yet (the post had none), the list is loaded in place of
                    // adding the item; the load queues after the upload, so it holds the new comment.
                    if (listView.getAdapter() == null)
                        refreshComments("", false);
                    else
                        PaylasimYorumlarAsync.getCurrent().CommentItems.add(newItem);
                    // Refreshes the adapter after the list has changed.
                    PaylasimYorumAdapter.getInstance().notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The newest row is animated for 500 ms, and the list scrolls to its end.
                    PaylasimYorumAdapter.getInstance().animateLast = true;
                    PaylasimYorumAdapter.getInstance().notifyDataSetChanged();
                    new CountDownTimer(500, 500) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            PaylasimYorumAdapter.getInstance().animateLast = false;
                        }
                    }.start();
                    listView.smoothScrollToPosition(PaylasimYorumlarAsync.getCurrent().CommentItems.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The chime plays only when the "yorumses" setting is "1" and comment sounds are
                // not muted.
                if (new NotificationPrefs(activity, "yorumses").value.equals("1")) {
                    if (!chimePlayer.equals(null)) {
                        if (creditManager.getIntPref("yorumlarmute") == 0)
                            chimePlayer.start();
                    }
                }
                // The drawer handle shows the post's count plus one for the comment just added.
                sendButton.setText("Yorumlar " + String.valueOf(Integer.parseInt(currentComment.getCount()) + 1));
            }
        });
    }

    // Asks the server for the post's commenters, sending lastValue as yasaklilar;
    // CommentsResponseHandler handles the reply together with this fragment.
    public void fetchCommenters(String lastValue) {
        AsyncHttpClient gClient = new AsyncHttpClient(false, 80, 443);
        RequestParams loginRequestParams = new RequestParams();
        loginRequestParams.put("kullanici", new UserInfo(activity).username);
        loginRequestParams.put("islem", "payyorumculari");
        loginRequestParams.put("yasaklilar", lastValue);
        loginRequestParams.put("id", this.postId);
        loginRequestParams.put("deviceid", this.deviceId);

        gClient.post(MainActivity.SITE_URL + "/app2/paylasim.php", loginRequestParams, new CommentsResponseHandler(this, lastValue));
    }

    // Loads the users now on the post and shows them in a grid dialog. The first element of the
    // reply carries the row count in satirsayisi. With fewer than 1 the dialog shows a "nobody"
    // message; otherwise every element gives one name and one photo.
    public void showCommenters() {
        AsyncHttpClient gClient = new AsyncHttpClient(false, 80, 443);
        RequestParams loginRequestParams = new RequestParams();
        loginRequestParams.put("kullanici", new UserInfo(activity).username);
        loginRequestParams.put("islem", "paydakiyorumcular");
        loginRequestParams.put("id", this.postId);
        loginRequestParams.put("deviceid", this.deviceId);
        gClient.post(MainActivity.API_URL + "/app/uyeislem.php", loginRequestParams, new BaseJsonHttpResponseHandler<Object>() {

            @Override
            public Object parseResponse(String rawJsonData, boolean debug) throws Throwable {
                return null;
            }

            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final Object parsedObject) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            commenterPhotos.clear();
                            commenterNames.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Builds the dialog with the commenter layout and points stickerGrid at
                        // its grid.
                        showGridAlert(true);

                        dialogBuilder.setIcon(R.drawable.mesaj3);
                        dialogBuilder.setTitle(getActivity().getResources().getString(R.string.su_an_py_users));
                        JSONArray jArray = null;
                        JSONObject json_data = null;
                        try {
                            jArray = new JSONArray(rawJsonResponse);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            json_data = (JSONObject) jArray.get(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int count = 0;
                        try {
                            count = Integer.parseInt(json_data.getString("satirsayisi"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (count < 1) {
                            try {
                                dialogBuilder.setMessage(getActivity().getResources().getString(R.string.nobody_py));
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Fresh lists replace the old ones for each non-empty reply.
                            commenterNames = new ArrayList<String>();
                            commenterPhotos = new ArrayList<String>();
                            for (int i = 0; i < jArray.length(); i++) {
                                json_data = null;
                                try {
                                    json_data = (JSONObject) jArray.get(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    commenterNames.add(json_data.getString("yorumcu"));
                                    commenterPhotos.add(json_data.getString("pfoto"));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The adapter reads commenterNames and commenterPhotos by position, so
                        // both lists must keep the same length.
                        BaseAdapter adapter = new PaylasimOku_Fragment.CommenterAdapter();

                        stickerGrid.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        dialogBuilder.create().show();

                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorObject) {

            }

        });
    }

    // Sends the comment in the editor together with any attached image. It refuses when no user is
    // signed in or when there is neither text nor a file. Otherwise it starts the upload task,
    // shows the comment locally through addLocalComment, and then clears the attachment and the
    // editor; this order matters because addLocalComment reads both.
    public void sendComment(String source) {
        if (new UserInfo(activity).username.equals("")) {
            creditManager.showMessage(getActivity().getResources().getString(R.string.must_be_member_of_transaction), "Tamam", 2);
        } else {
            String textOut;
            if (source.equalsIgnoreCase("edit")) {
                textOut = commentEdit.getText().toString();
            } else {
                textOut = commentEditor.getText().toString();
            }
            // Empty text is allowed when a file is attached.
            if (textOut.length() < 1 && attachedFile == null) {
                creditManager.showMessage(getActivity().getResources().getString(R.string.no_comment), "Tamam", 3);
            } else {
                if (source.equalsIgnoreCase("edit")) {
                    commentBody = commentEdit.getText().toString();
                } else {
                    commentBody = commentEditor.getText().toString();
                }
                isSticker = false;
                hideKeyboard(activity);
                try {
                    // The list scrolls to its end before the new comment is added; a missing
                    // loader is caught.
                    PaylasimYorumlarAsync.getCurrent().listView.smoothScrollToPosition(PaylasimYorumlarAsync.getCurrent().CommentItems.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bitmap bmpRotated = null;
                boolean newMode = false;
                // An attached file is decoded at reduced size and rotated 90 degrees before
                // upload; newMode tells the task that an image is included.
                if (attachedFile != null) {
                    newMode = true;
                    Bitmap bmp = decodeSampledBitmap(attachedFile);
                    android.graphics.Matrix matrix = new android.graphics.Matrix();
                    matrix.postRotate(90);
                    // Scaling to the bitmap's own size gives a copy, which createBitmap then
                    // rotates with the matrix.
                    Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
                    bmpRotated = Bitmap.createBitmap(bmp2, 0, 0, bmp2.getWidth(), bmp2.getHeight(), matrix, true);
                }
                try {
                    Bundle params = new Bundle();
                    params.putString("kullanici", new UserInfo(activity).username);
                    params.putString("id", postId);
                    params.putString("token", creditManager.getToken());
                    // Logs a YorumGonder analytics event with user, post and token; a failure here
                    // does not stop the send.
                    FirebaseAnalytics.getInstance(activity).logEvent("YorumGonder", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The task receives its inputs as positional strings, so their order must match
                // what YaziGonderAsyncCopy reads.
                new YaziGonderAsyncCopy(activity, fragmentManager, commentEditor, 1, false, bmpRotated, attachButton, this, newMode).execute(
                        "yorumgondergenel",
                        textOut,
                        currentComment.getToken(),
                        currentComment.getUserId(),
                        currentComment.getSource(),
                        "1",
                        replyToId,
                        this.deviceId,
                        replyText,
                        DeviceInfo.getModel(),
                        creditManager.getProfilePhoto());
                addLocalComment(source);
                attachedBitmap = null;
                attachedFile = null;
                JSONObject newData = new JSONObject();
                try {
                    newData.put("yorum", TextHelper.encode(textOut));
                    newData.put("tarih", creditManager.getCurrentDate());
                    newData.put("kimden", new UserInfo(activity).username);
                    newData.put("pfoto", MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + creditManager.getProfilePhoto());
                    newData.put("gonderen", new UserInfo(activity).username);
                    newData.put("id", this.postId);
                    newData.put("ekveri", creditManager.getEmptyValue(false));
                    newData.put("kimlik", "yeniyorum");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The editor used for this send is cleared last, after its text has been read for
                // both the upload and the local item.
                if (source.equalsIgnoreCase("edit")) {
                    commentEdit.setText("");

                } else {
                    commentEditor.setText("");
                }
            }
        }
    }

    // Starts the camera to write a full-size photo into a new temporary file in the app's pictures
    // folder. imagePath and photoUri are kept for onCameraResult, which reads the photo from
    // there. Nothing happens when ImagePicker.checkCamera fails.
    public final void takePhoto() {
        if (ImagePicker.checkCamera(activity)) {
            File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            try {
                File imageFile = File.createTempFile("photo", ".jpg", storageDir);
                imagePath = imageFile.getAbsolutePath();
                // The file is shared with the camera app through a FileProvider URI under this
                // authority, which the manifest must declare.
                photoUri = FileProvider.getUriForFile(getActivity(), "com.pritera.deryaabla.fileprovider", imageFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, ImagePicker.CAMERA_REQUEST_CODE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Mention callback from the editor's tokenizer. It clears the old suggestions and starts a
    // UserSearch only when the editor holds more than one character and the token starts with "@"
    // and is longer than one character, so "@a" searches but "@" alone does not. Results arrive
    // later through showSearchResults.
    @Override
    public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
        mentionSuggestions.clear();
        currentToken = queryToken;
        List<String> buckets = Arrays.asList("people-network");
        if (commentEditor.getText().toString().length() > 1
                && queryToken.getTokenString().startsWith("@")
                && queryToken.getTokenString().toString().length() > 1) {
            new UserSearch(activity, fragmentManager, this).execute("usersearch", queryToken.getKeywords(), currentComment.getToken());
        }
        return buckets;
    }

    // Opens a chooser for any image; the choice returns through onActivityResult with the gallery
    // request code.
    public final void pickImage() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), ImagePicker.GALLERY_REQUEST_CODE);
    }

    public void clearPhoto() {
        attachedFile = null;
    }

    // Adds a new instance of this fragment for the same post on top of the content frame, and
    // hides the section and forum fragments when they are visible. A missing tagged fragment
    // raises an exception that is swallowed, and the add still goes through.
    public void showPaylasimFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment newFragment = newInstance(activity, fragmentManager, items, postId, campaignPostId);
        ft.add(R.id.content_frame_paylasimoku, newFragment, "Ext_Tag_2PayOku");
        try {
            if (fragmentManager.findFragmentByTag("Ext_TagPaylasimBolum").isVisible()) {

                ft.hide(fragmentManager.findFragmentByTag("Ext_TagPaylasimBolum"));
            }
        } catch (Exception e) {

        }
        try {
            if (fragmentManager.findFragmentByTag("Forum_Tag").isVisible()) {

                ft.hide(fragmentManager.findFragmentByTag("Forum_Tag"));
            }
        } catch (Exception e) {

        }
        ft.commit();


    }

    // Action 0 opens the camera and any other value opens the gallery; without the picker
    // permission nothing happens.
    @Override
    public void onAttachmentChoice(int id, int action) {
        boolean permissionGranted = ImagePicker.hasPermission(activity);
        if (action == 0) {
            if (permissionGranted) {
                takePhoto();
            }
        } else {
            if (permissionGranted) {
                pickImage();
            }
        }
    }

    // Prepares a camera photo. attachedBitmap becomes the sampled image rotated 90 degrees, and
    // the unrotated sampled image is written as a JPEG at quality 100 to a file named "camera"
    // plus the given file's name at the root of external storage. Returns that file, or null when
    // it could not be written. It decodes attachedFile, which both callers have just set to
    // finalFile.
    public File saveRotatedPhoto(File finalFile) {
        Bitmap bmp = null;
        FileOutputStream out = null;
        File file = null;
        try {
            bmp = decodeSampledBitmap(attachedFile);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.postRotate(90);
            Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
            attachedBitmap = Bitmap.createBitmap(bmp2, 0, 0, bmp2.getWidth(), bmp2.getHeight(), matrix, true);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Failed to load", Toast.LENGTH_SHORT).show();
        }
        try {
            file = new File(Environment.getExternalStorageDirectory().toString() + "/camera" + finalFile.getName());
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


    // Decodes a file at reduced size. The first pass reads only the dimensions; the sample size
    // then doubles while both halves stay at least 90 px. For a 1000 x 800 image, 500/400, 250/200
    // and 125/100 pass and 62/50 fails, so the scale is 8 and the result is about 125 x 100.
    // Returns null when the file does not exist.
    public final Bitmap decodeSampledBitmap(File f) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            final int REQUIRED_WIDTH = 90;
            final int REQUIRED_HEIGHT = 90;
            // Largest power-of-two sample size that keeps both sides at least 90px
            int scale = 1;
            while (o.outWidth / scale / 2 >= REQUIRED_WIDTH && o.outHeight / scale / 2 >= REQUIRED_HEIGHT)
                scale *= 2;
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {
        }
        return null;
    }

    // Replaces the mention suggestions with the UserSearch results.
    @Override
    public void showSearchResults(List<UserSearchSuggestion> suggestions) {
        mentionSuggestions.clear();
        mentionSuggestions.addAll(suggestions);
    }

    // Called from the attachment dialog: "change" reopens the photo picker, and "remove" drops the
    // attachment and resets the icon.
    @Override
    public void onActionSelected(String id) {
        if (id.equalsIgnoreCase("change")) {
            ImagePicker.showPicker(getActivity(), mentionNames, this, getActivity().getResources().getString(R.string.select_option), 0);
        } else if (id.equalsIgnoreCase("remove")) {
            attachButton.setImageResource(R.drawable.ic_attachment);
            attachedFile = null;
            attachedBitmap = null;
        }
    }

    // Back first closes an open comment drawer and otherwise finishes the activity; an exception
    // also finishes it. It returns false in every case.
    public boolean handleBack() {
        try {
            if (drawer.isOpened()) {
                drawer.close();
                return false;
            } else {
                activity.finish();
            }
        } catch (Exception e) {
            activity.finish();
        }
        return false;
    }

    // Only successful results are handled; a cancelled camera or gallery leaves the attachment
    // unchanged.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImagePicker.GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            onGalleryResult(data);
        } else if (requestCode == ImagePicker.CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            onCameraResult(data);
        }
    }

    // When activity is still null it is set and onAttach is called again; on that second call
    // activity is no longer null, so the recursion stops there.
    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        if (activity == null) {
            activity = a;
            onAttach(a);
        }
    }


    // The fragment whose view was created most recently, returned by getInstance.
    public static PaylasimOku_Fragment currentInstance;
    public RelativeLayout bannerLayout;
    public ListView notificationList;
    public ImageView optionsButton, sendIcon;
    public ImageButton smileButton;
    public TextView titleText;
    public String commentId;
    public boolean commentsLoaded = false, commentsLocked;
    public RelativeLayout overlayLayout;
    public boolean commentsLoading;
    public ArrayList items = new ArrayList<>();
    // pageIndex2 is 0 until comments have been loaded once; the drawer's open listener loads them
    // only while it is 0.
    public int pageIndex2 = 0, commentCount;

    // Holds the views of the post header, filled in onCreateView and shared with the share menu
    // listener.
    public static class PostHolder {
        public TextView title;
        public TextView contentText;
        public ImageView avatar;
        public TextView lastSenderText;
        public TextView dateText;
        public ImageView newCommentIcon;
        public ImageView likeIcon;
        public ImageView commentIcon;
        public ImageView likeIcon2;
        public ImageView profileInfoIcon;
        public ImageView reportIcon;
        public ImageView badgeIcon;
        public ImageView moreIcon;
        public TextView commentCountText;
        public TextView bodyText;
        public TextView likeCountText;
        public TextView countText;
    }

    // Builds the whole screen. It sets up helpers, sounds and the 60-second presence timer, opens
    // the socket with its listeners, binds the post from items.get(0), and wires the comment
    // drawer, search, likes and sharing. The full wiring happens only when the post's state is "1"
    // or the viewer is the owner, and never for state "3"; privacy rules then hide the input
    // controls from other users.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_paylasimoku,
                container, false);
        setHasOptionsMenu(true);
        // When the fragment has no activity yet, it closes the task's activities and starts MainActivity;
        // everything after this still assumes activity is non-null.
        if (getActivity() == null) {
            ActivityCompat.finishAffinity(requireActivity());
            this.startActivity(new Intent(getActivity(), MainActivity.class));
        }
        if (this.activity == null) {
            this.activity = getActivity();
        }
        // This inflater is used by showGridAlert and the adapters.
        this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // The two picker choices, in the order the picker shows them.
        mentionNames = new ArrayList<>();
        if (isAdded())
            mentionNames.add(getActivity().getResources().getString(R.string.take_photo));
        if (isAdded())
            mentionNames.add(getActivity().getResources().getString(R.string.choose_existing_photo));

        optionsButton = (ImageView) rootView.findViewById(R.id.options);

        // The order of these four entries must match the indices in clickMenuItem.
        final ArrayList<String> optionItems = new ArrayList<String>();
        if (isAdded())
            optionItems.add(getActivity().getResources().getString(R.string.hrktli_sticker_gnder));

        if (isAdded())
            optionItems.add(getActivity().getResources().getString(R.string.send_emoji_2));

        if (isAdded())
            optionItems.add(getActivity().getResources().getString(R.string.ikrm_gndr));
        if (isAdded())
            optionItems.add(getActivity().getResources().getString(R.string.foto_gndr));

        final ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, optionItems);
        final PaylasimOku_Fragment fragment = this;
        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.showOptionsDialog(adapter, view);

            }
        });
        overlayLayout = (RelativeLayout) rootView.findViewById(R.id.paylasimokulayout);
        // deviceId is sent with the sticker, commenter and comment requests.
        deviceId = TokenHelper.getToken(activity, creditManager);
        // MediaPlayer.create returns null when a player cannot be made; onDestroy releases all of
        // these.
        commentSound = MediaPlayer.create(activity, R.raw.bildirim);
        clickSound = MediaPlayer.create(activity, R.raw.notses);
        chimePlayer = MediaPlayer.create(activity, R.raw.notsesyeni);
        commentSound2 = MediaPlayer.create(activity, R.raw.yorumbildirimbubble);
        messageSentSound = MediaPlayer.create(activity, R.raw.messagesent);
        mentionSound = MediaPlayer.create(activity, R.raw.mention);
        commentSoundPlayer = MediaPlayer.create(activity, R.raw.etkinlikozel);
        // Started as soon as the view exists: after 60 seconds it leaves the session silently,
        // unless joinPaySession(true) restarts it first.
        notifyTimer = new CountDownTimer(60 * 1000L, 60 * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                leavePaySession(true);
            }
        }.start();

        if (isAdded()) {
            try {
                if (creditManager == null) {
                    creditManager = new AppHelper(getActivity());
                }
                // The mention reminder returns until the user answers. Yes turns on mention
                // notifications locally and on the server, no only records the answer, and the
                // neutral button records nothing, so the reminder shows again next time.
                if (creditManager.getIntPrefSafe("mentionhatirlatma") == 0 && !new NotificationPrefs(getActivity(), "bahsetbildirimleri").value.equals("1")) {
                    new LovelyStandardDialog(getActivity(), LovelyStandardDialog.ButtonLayout.VERTICAL)
                            .setTopColorRes(R.color.ana_mor_acik)
                            .setButtonsColorRes(R.color.kirmizi)
                            .setIcon(R.drawable.mention)
                            .setTitle(getActivity().getResources().getString(R.string.can_get_bild))
                            .setMessage(getActivity().getResources().getString(R.string.bildrm_ac_bilgi))
                            .setPositiveButton("Evet, Aç", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new NotificationPrefs(getActivity(), "bahsetbildirimleri").enable();
                                    Snackbar.make(overlayLayout, getActivity().getResources().getString(R.string.bahsetme_bildirim_acik), Snackbar.LENGTH_LONG).show();
                                    ArrayList<String> args = new ArrayList<>();
                                    args.add("islem");
                                    args.add("kimlik");
                                    new ProfilVeriDuzeltAsync(getActivity(), fragmentManager, args, 0).execute("etiketbildirim", "bildirimac");
                                    creditManager.setIntPref("mentionhatirlatma", 1);
                                }

                            })
                            .setNegativeButton(getActivity().getResources().getString(R.string.no_open_t), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    creditManager.setIntPref("mentionhatirlatma", 1);

                                }
                            })
                            .setNeutralButton(getActivity().getResources().getString(R.string.snra_htrlat), null)
                            .show();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        if (isAdded()) {
            if (creditManager == null) {
                creditManager = new AppHelper(getActivity());
            }
            // A one-time hint that comments now open by sliding; confirming stores the flag.
            if (creditManager.getIntPref("slidehatirlatma") == 0) {
                new LovelyStandardDialog(activity, LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .setTopColorRes(R.color.portakal)
                        .setButtonsColorRes(R.color.kirmizi)
                        .setIcon(R.drawable.slidedown)
                        .setTitle(activity.getResources().getString(R.string.artk_yrmlar_ykari))
                        .setMessage(activity.getResources().getString(R.string.kaydir_asagi))
                        .setPositiveButton("Tamam", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                creditManager.putStringPref("slidehatirlatma", "1");
                            }

                        })
                        .show();
            }
        }

        // The socket is set up only above API level 19; below that socketClient stays null.
        if (Build.VERSION.SDK_INT > 19) {
            session = new AuthManager();
            socketClient = session.getSocket();
            socketClient.on("connect",
                    new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {

                            // Every successful connection announces this device in the post's
                            // room.
                            PaylasimOku_Fragment.this.sendConnectedMessage(args);

                        }
                    }
            )

                    .on("connect_error", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            onSocketConnectError(args);
                        }
                    })

                    .on("connect_timeout", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {

                            PaylasimOku_Fragment.this.disconnectChat(args);
                        }

                    })


                    .on("error", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {

                            onSocketError(args);
                        }
                    })
                    .on("reconnect", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {

                            onSocketReconnect(args);
                        }
                    })

                    .on("reconnect_attempt", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {

                            onSocketReconnecting(args);
                        }
                    })
                    .on("reconnect_error", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            onSocketReconnectError(args);
                        }
                    })

                    .on("reconnect_failed", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            onSocketReconnectError(args);

                        }
                    })
                    .on("reconnecting", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            onSocketReconnecting(args);
                        }
                    })

                    .on("disconnect", new Emitter.Listener() {

                        @Override
                        public void call(Object... args) {
                            onSocketDisconnect(args);
                        }

                    });

            // Connection listeners are registered before connecting, so the first connect event is
            // not missed.
            socketClient.connect();

            socketClient.on("mesajlasma", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    PaylasimOku_Fragment.this.handleNewMessage(args);

                }
            });


            // A packet whose handling throws JSONException is handled once more with isSticker
            // set; a second failure is printed.
            socketClient.on("forumyeni", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    JSONObject obj = null;
                    try {
                        obj = (JSONObject) args[0];
                    } catch (Exception e) {
                    }
                    try {
                        PaylasimOku_Fragment.this.handleEvent(obj);
                    } catch (JSONException e) {
                        try {
                            isSticker = true;
                            PaylasimOku_Fragment.this.handleEvent(obj);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        e.printStackTrace();
                    }


                }
            });

        }

        this.notificationList = (ListView) rootView.findViewById(R.id.bildirimlist);
        TextView reklam2 = (TextView) rootView.findViewById(R.id.videoreklam2);
        // Closes the notification bubble.
        actionButton3 = (Button) rootView.findViewById(R.id.tablekapat);
        actionButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubbleLayout2.setVisibility(View.GONE);
            }
        });

        // The scroll-to-bottom button hides itself and jumps to the last loaded comment;
        // handleEvent shows banners or scrolls only while this button is visible.
        this.imageView = (ImageView) rootView.findViewById(R.id.scrollbottom);
        this.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setVisibility(View.INVISIBLE);
                listView.setSelection(PaylasimYorumlarAsync.getCurrent().CommentItems.size() - 1);


            }
        });

        dayEventsText = (TextView) rootView.findViewById(R.id.gununenleri);
        closeIcon = (ImageView) rootView.findViewById(R.id.paybildirim);
        dayEventsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent EslesmeIntent = new Intent(PaylasimOku_Fragment.this.activity, GununEnleri.class);
                activity.startActivity(EslesmeIntent);

            }
        });

        // These views show the smiley banners of showCommentNotification and showReaction.
        avatarImage2 = (ImageView) rootView.findViewById(R.id.etkinlik_pfoto);
        avatarView = (ImageView) rootView.findViewById(R.id.etkinlik_pfoto2);
        arrowImage = (ImageView) rootView.findViewById(R.id.arrow);
        avatarImage3 = (ImageView) rootView.findViewById(R.id.etkinlik_resim);
        titleText2 = (TextView) rootView.findViewById(R.id.etkinlik_yazi);
        dateText = (TextView) rootView.findViewById(R.id.etkinlik_yazi2);
        // These views show the join notice of showShareNotification.
        countText2 = (TextView) rootView.findViewById(R.id.katildibilgi);
        backgroundImage = (ImageView) rootView.findViewById(R.id.katildi_resim);
        bubbleLayout = (RelativeLayout) rootView.findViewById(R.id.katildirelative);
        countText = (TextView) rootView.findViewById(R.id.buildVersionTxt);

        headerText = (TextView) rootView.findViewById(R.id.cevaptext);
        // The reply header's close button clears the reply context.
        emojiButton = (ImageView) rootView.findViewById(R.id.cevaptextkapat);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetReplyState();
            }
        });

        titleText = (TextView) rootView.findViewById(R.id.textViewVote);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Inserts emoji into the comment editor through the helper.
        avatarPreview = (ImageView) rootView.findViewById(R.id.smileyorumlar);
        avatarPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                creditManager.showSmileyPickerAuto(commentEdit);
            }
        });

        attachButton = (ImageButton) rootView.findViewById(R.id.img_btn_attachment);
        // Without an existing cache file the picker opens: on API 33 and later directly, below
        // that only when ImagePicker reports permission. Otherwise the current attachedBitmap is
        // handed to ImagePicker.setImage.
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCacheFile(PaylasimOku_Fragment.this) == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (isAdded())
                            ImagePicker.showPicker(PaylasimOku_Fragment.this.getActivity(), getMentionNames(PaylasimOku_Fragment.this), PaylasimOku_Fragment.this, getActivity().getResources().getString(R.string.select_option), 0);

                    } else {
                        if (ImagePicker.hasPermission(activity)) {
                            if (isAdded())
                                ImagePicker.showPicker(PaylasimOku_Fragment.this.getActivity(), getMentionNames(PaylasimOku_Fragment.this), PaylasimOku_Fragment.this, getActivity().getResources().getString(R.string.select_option), 0);

                        }
                    }
                } else {
                    ImagePicker.setImage(activity, attachedBitmap, PaylasimOku_Fragment.this, true);
                }
            }
        });


        try {
            // Fetches a possible notice for this user in the background; failures are printed.
            OzelBildirimKontrol baslikKontrol = new OzelBildirimKontrol();
            baslikKontrol.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdHelper adHelper;
        try {
            // The ad banner is loaded into its layout; any failure only skips the ad.
            adHelper = new AdHelper(activity, activity);
            bannerLayout = (RelativeLayout) rootView.findViewById(R.id.relativeBannerLayout);
            adHelper.load(bannerLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }


        drawer = (SlidingDrawer) rootView.findViewById(R.id.slidingDrawer1);
        // Found before the post's state is checked: the loader stops its spinner for every state.
        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.yorumlarswipe);
        // Published for getInstance, so the fragment with the most recent view wins.
        currentInstance = this;
        shareDialog = new ShareDialog(this);
        callbackManager = CallbackManager.Factory.create();

        final PostHolder holder = new PostHolder();


        bubbleLayout2 = (LinearLayout) rootView.findViewById(R.id.yorumgeldil);
        commentEdit = (AutoResizeEditText) rootView.findViewById(R.id.editText);
        if (isAdded())
            commentEdit.setHint(getResources().getString(R.string.yorum_yazin_pls));
        mentionSuggestions = new ArrayList<>();
        // typingText shows who is typing; handleEvent and showTypingIndicator write to it.
        typingText = (TextView) rootView.findViewById(R.id.kimyaziyor);


        try {
            if (creditManager.getProfilePhoto().equals("") || creditManager.getProfilePhoto().equals("bos")) {
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {


                        AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);
                        RequestParams params = new RequestParams();
                        params.put("kullanici", new UserInfo(activity).username);
                        params.put("islem", "profilfoto");

                        String requestUrl = MainActivity.SITE_URL + "/app2/uyeislem.php";
                        httpClient.get(requestUrl, params, new BaseJsonHttpResponseHandler<Object>() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody, Object parsedResult) {
                                JSONArray jsonArray = null;
                                JSONObject jsonObj = null;
                                try {
                                    jsonArray = new JSONArray(responseBody);
                                    jsonObj = (JSONObject) jsonArray.get(0);
                                    creditManager.setProfilePhoto(jsonObj.getString("profilfoto"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable exception, String responseBody, Object parsedResult) {

                            }

                            @Override
                            public Object parseResponse(String arg0, boolean arg1) throws Throwable {
                                return null;
                            }

                        });
                    }

                    ;
                };
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Shows the installed version name in the version label.
        PackageManager manager = null;
        try {
            manager = activity.getPackageManager();

            PackageInfo info = manager.getPackageInfo(
                    activity.getPackageName(), 0);

            String versionName = info.versionName;
            countText.setText(String.format(getResources().getString(R.string.version_code_txt), versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // The bell starts hidden. Tag 0 means the post is not saved: a tap saves it through
        // saveShareId and sets tag 1, and a tap on tag 1 removes it through rememberSharedPost.
        // The initial tag is set later from isSharedPost.
        headerImage = (ImageView) rootView.findViewById(R.id.bildirimdugme);
        headerImage.setVisibility(View.GONE);
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerImage.getTag().equals(0)) {
                    headerImage.setImageResource(R.drawable.zilkapali);
                    saveShareId(currentComment.getId());
                    headerImage.setTag(1);

                } else {
                    headerImage.setImageResource(R.drawable.zilacik);
                    rememberSharedPost(currentComment.getId());
                    headerImage.setTag(0);

                }

            }
        });

        try {
            // items must hold the post at index 0. An empty list shows a message and finishes the
            // activity, and any exception here also finishes it.
            if (items.size() > 0) {

                currentComment = (Comment) items.get(0);
                // commentCount starts as the post's stored number of comments.
                commentCount = Integer.parseInt(currentComment.getCommentCount());

                // showIcon "1" reveals the notice icon.
                if (currentComment.getShowIcon().equals("1")) {
                    closeIcon.setVisibility(View.VISIBLE);
                }

                if (currentComment.getOwner().equalsIgnoreCase(new UserInfo(activity).username)) {
                    titleText.setVisibility(View.INVISIBLE);
                } else {
                    titleText.setVisibility(View.INVISIBLE);
                }


            } else {
                if (isAdded())
                    Toast.makeText(activity, "" + getResources().getString(R.string.reinstall_share), Toast.LENGTH_LONG).show();
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                activity.finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        commentInput = (EditText) rootView.findViewById(R.id.yorumara);
        cancelButton = (Button) rootView.findViewById(R.id.yorumarabutton);
        actionButton2 = (Button) rootView.findViewById(R.id.yorumarakapat);
        // Restarts the host activity with its own intent, reset to the extras for id "0".
        avatarImage = (ImageView) rootView.findViewById(R.id.deryaablapaylasim);
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = activity.getIntent();

                intent.putExtra("id", "0");
                intent.putExtra("kimlik", "1");
                intent.putExtra("tip", "");
                intent.putExtra("bolum", "");
                activity.finish();
                activity.startActivity(intent);

            }
        });
        try {
            // State "0" shows that the post still awaits approval.
            if (currentComment.getState().equals("0")) {
                if (isAdded())
                    creditManager.showAlert(activity.getResources().getString(R.string.ony_bekleniyor), "", 2, 0, false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (items.size() > 0) {
                currentComment = (Comment) items.get(0);

                // For a locked post whose campaign id equals the stored one, the campaign title is
                // shown and the id is stored again; a non-numeric id is caught.
                if (currentComment.isLocked().equals("1") && creditManager.getIntPrefSafe("PaylasimKampanyaId") == Integer.parseInt(currentComment.getCampaignId())) {

                    creditManager.showInfoDialog(currentComment.getCampaignTitle(), "", R.drawable.y_emoji1, "", false);
                    creditManager.setIntPref("PaylasimKampanyaId", Integer.parseInt(currentComment.getCampaignId()));
                }
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        // The sticker tooltip shows once, and its flag is stored right after.
        if (isAdded() && creditManager.getIntPref("PaylasimStickerTanitim") == 0) {
            try {
                ViewTooltip.on(activity, optionsButton)
                        .position(ViewTooltip.Position.TOP)
                        .clickToHide(true)
                        .autoHide(false, 0)
                        .setTextGravity(Gravity.CENTER)
                        .withShadow(true)
                        .arrowHeight(20)
                        .arrowWidth(20)
                        .color(getActivity().getResources().getColor(R.color.md_red_400))
                        .text(getActivity().getResources().getString(R.string.hrkt_stickr_hzir))
                        .textTypeFace(Typeface.DEFAULT_BOLD)
                        .textColor(getActivity().getResources().getColor(R.color.white)).show();

            } catch (Resources.NotFoundException nfe) {
                nfe.printStackTrace();
            }
            creditManager.putStringPref("PaylasimStickerTanitim", "1");
        }


        // Post states: a viewer who is not the owner sees a "discontinued" message unless the
        // state is "1"; state "3" shows "deleted" and hides the overlay; state "2" warns the owner
        // that the post is not published. Only the remaining cases wire the header, drawer and
        // input below.
        if (currentComment != null && currentComment.getState() != null) {
            if (!(currentComment.getState().equals("1")) && !(currentComment.getOwner().equals(new UserInfo(activity).username))) {
                creditManager.showMessage(getActivity().getResources().getString(R.string.share_discontunied), "Tamam", 2);
            } else {
                if (currentComment.getState().equals("3")) {
                    creditManager.showMessage(getResources().getString(R.string.share_delete), "Tamam", 2);
                    overlayLayout.setVisibility(View.INVISIBLE);

                } else {
                    if (currentComment.getState().equals("2") && currentComment.getOwner().equals(new UserInfo(activity).username)) {
                        creditManager.showMessage(getResources().getString(R.string.share_not_published), "Tamam", 2);

                    }


                    refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.yorumlarswipe);

                    sendButton = (Button) rootView.findViewById(R.id.handle);
                    // The drawer handle shows the stored comment count in parentheses.
                    sendButton.setText("Yorumlar" + " (" + (currentComment.getCommentCount()) + ")");

                    holder.commentCountText = (TextView) rootView.findViewById(R.id.yorumsayi);
                    holder.likeCountText = (TextView) rootView.findViewById(R.id.begenisayi);
                    holder.countText = (TextView) rootView.findViewById(R.id.takipsayi);
                    holder.bodyText = (TextView) rootView.findViewById(R.id.okunmasayi);
                    holder.title = (TextView) rootView.findViewById(R.id.paylasimbaslik);
                    holder.contentText = (TextView) rootView.findViewById(R.id.paylasimicerik);
                    holder.avatar = (ImageView) rootView.findViewById(R.id.icerikfoto);
                    holder.lastSenderText = (TextView) rootView.findViewById(R.id.gonderenson);
                    holder.dateText = (TextView) rootView.findViewById(R.id.gonderen);
                    holder.likeIcon2 = (ImageView) rootView.findViewById(R.id.begenmetus);
                    holder.reportIcon = (ImageView) rootView.findViewById(R.id.paylasbuttonw);
                    holder.newCommentIcon = (ImageView) rootView.findViewById(R.id.yeniyorum);
                    holder.likeIcon = (ImageView) rootView.findViewById(R.id.yildizli);
                    holder.profileInfoIcon = (ImageView) rootView.findViewById(R.id.kisiinfo);
                    holder.commentIcon = (ImageView) rootView.findViewById(R.id.secenekler);
                    holder.badgeIcon = (ImageView) rootView.findViewById(R.id.bildirimgosterge);
                    holder.moreIcon = (ImageView) rootView.findViewById(R.id.pfoto);

                    Picasso.get().load(currentComment.getImageUrl())
                            .into(holder.moreIcon);

                    // The badge is visible when the post is in this user's saved set.
                    try {
                        if (isSharedPost(currentComment.getId()) == 0) {
                            holder.badgeIcon.setVisibility(View.INVISIBLE);
                        } else {
                            holder.badgeIcon.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {

                    }
                    try {
                        // Shares the post's share text through the system chooser.
                        holder.reportIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                String shareBody = currentComment.getShareText();
                                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Example Forum");
                                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                                startActivity(Intent.createChooser(sharingIntent, "" + getResources().getString(R.string.paylap)));


                            }
                        });
                    } catch (NullPointerException ne) {

                    }


                    // Opens the follower list, or shows a message when there are no followers.
                    holder.profileInfoIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {


                            if (currentComment.getFollowCount().equals("0")) {
                                Toast.makeText(activity, activity.getResources().getString(R.string.bu_pylsm_no_takip), Toast.LENGTH_LONG).show();


                            } else {

                                Intent LikeListIntent = new Intent(activity, LikeListActivity.class);
                                LikeListIntent.putExtra("id", currentComment.getId());
                                LikeListIntent.putExtra("UserName", "");
                                LikeListIntent.putExtra("bolge", "takip");
                                activity.startActivity(LikeListIntent);
                            }

                        }
                    });


                    // Opens the owner's profile for signed-in users.
                    holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (new UserInfo(activity).username.equals("")) {
                                creditManager.showAlert("" + (getResources().getString(R.string.member_information)), "", 2, 0, false);

                            } else {
                                UyeBilgiAsync task = new UyeBilgiAsync(activity, fragmentManager);
                                task.execute("uyebilgi", currentComment.getOwner());

                            }


                        }


                    });

                    holder.commentIcon.setOnClickListener(new ShareMenuClickListener(this, holder));


                    commentEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                    // sendIcon must be found before setupCommentInput, which attaches its click
                    // listener.
                    sendIcon = (ImageView) rootView.findViewById(R.id.yorumgondertus);
                    setupCommentInput();

                    // Added after setupCommentInput's watcher on the same view, so that watcher
                    // runs first on each change and sends the typing notice; this one builds a
                    // packet but only sets typingSent.
                    commentEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (!typingSent) {
                                final JSONObject veri = new JSONObject();
                                try {
                                    veri.put("kimden", new UserInfo(activity).username);
                                    veri.put("yaziyormu", true);
                                    veri.put("id", postId);
                                    veri.put("yenitip", "1");
                                    veri.put("bilgi", "");
                                    veri.put("kimlik", "yorumyaziyor");
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                try {
                                    typingSent = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }
                    });


                    holder.commentCountText.setText(currentComment.getCommentCount());
                    holder.likeCountText.setText(currentComment.getLikeCount());
                    holder.bodyText.setText(currentComment.getReadCount());
                    try {
                        // The title is stored encoded; when decoding fails, the raw text is shown.
                        holder.title.setText(TextHelper.decode(currentComment.getTitle()));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        holder.title.setText(currentComment.getTitle());
                    }

                    // Takes the first image URL from the body; an empty result leaves the picture
                    // hidden.
                    String avatarImage = AppHelper.extractImageUrl(currentComment.getBody(), 0);


                    if (!avatarImage.equals("")) {

                        holder.avatar.setVisibility(View.VISIBLE);

                        Picasso.get().load(avatarImage).into(holder.avatar);


                        final String url = avatarImage;
                        // Tapping the picture opens it full screen.
                        holder.avatar.setOnClickListener(view -> openPhotoViewer(url, view));
                    }

                    // The body keeps the image inside [IMG] tags; the text view shows the rest.
                    String contentText = currentComment.getBody().replace("[IMG]" + avatarImage + "[/IMG]", "");

                    try {
                        // Same decode fallback as for the title.
                        holder.contentText.setText(TextHelper.decode(contentText));
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.contentText.setText(contentText);
                    }
                    holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                    // Links in the body become clickable.
                    Linkify.addLinks(holder.contentText, Linkify.ALL);

                    // The bell's icon and tag start from the saved set, and its click listener
                    // then flips them.
                    if (isSharedPost(currentComment.getId()) == 0) {
                        headerImage.setImageResource(R.drawable.zilacik);
                        headerImage.setTag(0);

                    } else {
                        headerImage.setImageResource(R.drawable.zilkapali);
                        headerImage.setTag(1);
                    }


                    holder.dateText.setText(currentComment.getAuthor());

                    // The icons for new comments and for the like state come from the post item.
                    holder.newCommentIcon.setImageResource(currentComment.getIconRes());
                    holder.likeIcon.setImageResource(R.drawable.paylasim_yildiz2);
                    holder.likeIcon2.setImageResource((currentComment.getLikeIconRes()));
                    holder.lastSenderText.setText(currentComment.getOwner());

                    creditManager.applySegoeFont(holder.contentText, holder.title, holder.dateText);
                    if (!(holder.likeIcon.getDrawable() == (getActivity().getResources().getDrawable(R.drawable.paylasim_yildiz2)))) {
                        holder.likeIcon.setVisibility(View.INVISIBLE);
                    }
                    holder.likeCountText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            Intent LikeListIntent = new Intent(activity, LikeListActivity.class);
                            LikeListIntent.putExtra("id", currentComment.getId());
                            LikeListIntent.putExtra("UserName", "");
                            LikeListIntent.putExtra("bolge", "");
                            activity.startActivity(LikeListIntent);


                        }
                    });
                    holder.countText.setText(currentComment.getFollowCount());
                    holder.countText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            if (currentComment.getFollowCount().equals("0")) {
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.bu_pylsm_no_takip), Toast.LENGTH_LONG).show();


                            } else {

                                Intent LikeListIntent = new Intent(activity, LikeListActivity.class);
                                LikeListIntent.putExtra("id", currentComment.getId());
                                LikeListIntent.putExtra("UserName", "");
                                LikeListIntent.putExtra("bolge", "takip");
                                activity.startActivity(LikeListIntent);

                            }


                        }
                    });


                    explosionField = ExplosionField.attach(activity);


                    // Toggles the like. Liking sends "1", raises the count and marks the post
                    // liked, so a count of "12" becomes "13"; unliking sends "0" and lowers it
                    // again. The label shows the new count at once, without waiting for the
                    // server.
                    holder.likeIcon2.setOnClickListener(new View.OnClickListener() {
                        public int lastCount;

                        @Override
                        public void onClick(final View v) {

                            // Requires cacheHelper.status == 1 (connected). cacheHelper is never
                            // assigned in this method, so it must be set elsewhere first.
                            if (cacheHelper.status == 1) {

                                // Without a signed-in user only a message is shown.
                                if (new UserInfo(activity).username.equals("")) {
                                    creditManager.showMessage("" + (getActivity().getResources().getString(R.string.internet_connection)), "Tamam", 2);

                                } else {

                                    if (currentComment.getLiked().equals("0")) {
                                        holder.likeIcon2.setImageResource(R.drawable.deryaabla_begen);
                                        // The explosion animation runs on the tapped view; 600 ms
                                        // later the view's scale and alpha are restored and the
                                        // liked icon is set again.
                                        getExplosionField(PaylasimOku_Fragment.this).explode(v);
                                        new PaylasimPopMenuAsync(activity, fragmentManager).execute("paylasimmenuislem", "1", currentComment.getId(), currentComment.getOwner(), "20");
                                        lastCount = Integer.parseInt(currentComment.getLikeCount()) + 1;
                                        currentComment.setLikeCount(Integer.toString(lastCount));
                                        currentComment.setLiked("1");

                                        new Handler().postDelayed(

                                                new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        v.setScaleX(1);
                                                        v.setScaleY(1);
                                                        v.setAlpha(1f);
                                                        holder.likeIcon2.setImageResource(R.drawable.deryaabla_begen);
                                                    }
                                                }, 600);

                                    } else {
                                        new PaylasimPopMenuAsync(activity, fragmentManager).execute("paylasimmenuislem", "0", currentComment.getId(), currentComment.getOwner(), "20");
                                        holder.likeIcon2.setImageResource((R.drawable.begen2));
                                        lastCount = Integer.parseInt(currentComment.getLikeCount()) - 1;
                                        currentComment.setLikeCount(Integer.toString(lastCount));
                                        currentComment.setLiked("0");

                                    }

                                    holder.likeCountText.setText(currentComment.getLikeCount());
                                }
                            } else {
                                AppHelper.showNoInternetAlert(activity);
                            }
                        }
                    });


                    listView = (ListView) rootView.findViewById(R.id.paylasimyorumlari);
                    // Pull-to-refresh reloads only while connected; otherwise the spinner stops
                    // and an alert shows.
                    refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {


                        @Override
                        public void onRefresh(SwipyRefreshLayoutDirection direction) {
                            {
                                if (cacheHelper.status == 1) {
                                    refreshView();

                                } else {
                                    refreshLayout.setRefreshing(false);
                                    AppHelper.showNoInternetAlert(activity);
                                }

                            }

                        }

                    });

                    // Opening the drawer reconnects a dropped socket and shows two one-time
                    // notices. On the first opening (pageIndex2 0) it also loads comments and
                    // shows the search field.
                    drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                        @Override
                        public void onDrawerOpened() {

                            if (Build.VERSION.SDK_INT > 19) {
                                if (!socketClient.connected()) {
                                    socketClient.connect();
                                }
                            }
                            // A warning about comment rules is shown until it is acknowledged.
                            if (creditManager.getIntPref("yorumyazuyari") == 0) {
                                new LovelyStandardDialog(activity, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                        .setTopColorRes(R.color.white)
                                        .setButtonsColorRes(R.color.siyah)
                                        .setIcon(R.drawable.engelbuyuk)
                                        .setTitle(getActivity().getResources().getString(R.string.pls_dikkt))
                                        .setMessage(getActivity().getResources().getString(R.string.big_alert))
                                        .setPositiveButton(getActivity().getResources().getString(R.string.tm_anldm), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                creditManager.putStringPref("yorumyazuyari", "1");
                                            }

                                        })
                                        .show();
                            }
                            creditManager.showOnceDialog("Cevapyaz3", getActivity().getResources().getString(R.string.pylasim_o_anda), R.drawable.onlineusericon2, 0);
                            if (pageIndex2 == 0 && !activity.isFinishing()) {

                                commentInput.setVisibility(View.VISIBLE);
                                Toast.makeText(activity, "" + getActivity().getResources().getString(R.string.drag_dawn_to_refresh), Toast.LENGTH_LONG).show();
                                // Loads page one and sets pageIndex2 so later openings do not
                                // reload.
                                if (cacheHelper.status == 1) {
                                    PaylasimYorumlarAsync task = new PaylasimYorumlarAsync(activity, listView, fragmentManager, comments, 1, refreshLayout, sendButton, null, PaylasimOku_Fragment.this);
                                    task.execute(postId, currentComment.getOwner(), "");
                                    pageIndex2 = 1;
                                } else {
                                    AppHelper.showNoInternetAlert(activity);
                                }


                            }

                        }
                    });
                    // Closing the drawer hides the search buttons.
                    drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                        @Override
                        public void onDrawerClosed() {

                            cancelButton.setVisibility(View.GONE);
                            actionButton2.setVisibility(View.GONE);

                        }
                    });
                }
            }

            // These listeners are set whenever the post has a state, even when the drawer wiring
            // above was skipped.
            commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // Focus on the search field shows its search and clear buttons; losing
                        // focus hides the keyboard.
                        cancelButton.setVisibility(View.VISIBLE);
                        actionButton2.setVisibility(View.VISIBLE);
                    } else {
                        hideKeyboardFrom(activity);
                    }

                }
            });


            // Runs the search: reloads page one with the field's text as the filter, when
            // connected.
            this.cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {


                    if (cacheHelper.status == 1) {
                        comments.clear();
                        listView.setAdapter(null);
                        PaylasimYorumlarAsync task = new PaylasimYorumlarAsync(activity, listView, fragmentManager, comments, 1, refreshLayout, sendButton, null, PaylasimOku_Fragment.this);
                        task.execute(postId, currentComment.getOwner(), commentInput.getText().toString());
                        pageIndex2 = 1;
                        hideKeyboardFrom(activity);

                    } else {
                        Toast.makeText(activity, "" + getActivity().getResources().getString(R.string.internet_connection), Toast.LENGTH_LONG).show();

                    }


                }
            });

            // Clears the filter by reloading page one with empty search text; the field keeps its
            // text.
            this.actionButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    comments.clear();
                    listView.setAdapter(null);
                    PaylasimYorumlarAsync task = new PaylasimYorumlarAsync(activity, listView, fragmentManager, comments, 1, refreshLayout, sendButton, null, PaylasimOku_Fragment.this);
                    task.execute(postId, currentComment.getOwner(), "");
                    pageIndex2 = 1;


                }
            });
            // The smiley button opens the broadcast reaction picker.
            smileButton = (ImageButton) rootView.findViewById(R.id.smileac);


            smileButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showSmileyPicker();

                        }


                    }
            );

            // A campaign value of "1" opens the drawer right away.
            if (campaignPostId != null) {
                if (campaignPostId.equals("1")) {
                    drawer.open();
                }
            }
        }

        // Privacy: on a private post, a viewer who is neither owner nor member loses every input
        // control and the drawer, while others only see the notice. On a hidden post such viewers
        // lose the input controls, and every non-owner sees the notice.
        if (items.size() > 0) {
            Comment post = (Comment) items.get(0);
            if ((new UserInfo(activity).username).equals(post.getOwner())) {
                isOwner = true;
            }
            if (post.isPrivate().equals("1")) {
                if (!isOwner && !isMember) {
                    creditManager.showMessage(getActivity().getResources().getString(R.string.just_py_owner_see), "", 2);
                    optionsButton.setVisibility(View.INVISIBLE);
                    sendIcon.setVisibility(View.INVISIBLE);
                    smileButton.setVisibility(View.INVISIBLE);
                    avatarPreview.setVisibility(View.INVISIBLE);
                    attachButton.setVisibility(View.INVISIBLE);
                    sendButton.setVisibility(View.INVISIBLE);
                    drawer.setVisibility(View.INVISIBLE);
                    commentEditor.setVisibility(View.INVISIBLE);


                } else {
                    creditManager.showMessage(getActivity().getResources().getString(R.string.just_py_owner_see), "", 2);
                }
            }

            if (post.isHidden().equals("1")) {
                if ((!isMember) && !((new UserInfo(activity).username).equals(post.getOwner()))) {
                    optionsButton.setVisibility(View.INVISIBLE);
                    sendIcon.setVisibility(View.INVISIBLE);
                    smileButton.setVisibility(View.INVISIBLE);
                    avatarPreview.setVisibility(View.INVISIBLE);
                    attachButton.setVisibility(View.INVISIBLE);
                }
                if (!((new UserInfo(activity).username).equals(post.getOwner()))) {
                    creditManager.showMessage(getActivity().getResources().getString(R.string.just_py_owner_see), "", 2);
                }
            }
        }
        try {
            // For a followed, live post the host activity reloads after 500 ms; a missing loader
            // instance is caught.
            if (PaylasimOkuAsync.getInstance().followedStatus && currentComment.isLive()) {
                PaylasimOku.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        new CountDownTimer(500, 500) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {

                                PaylasimOku.getInstance().reload();
                            }

                        }.start();

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;

    }


    public ImageView postImageView;
    public ImageView postAvatarView;
    public Button confirmButton;
    public int screenHeight;
    public ImageView previewImage;
    // Adapter of notificationList, created by the first showBanner call.
    public NotificationAdapter notificationAdapter;

    // Leaves the session with a broadcast notice unless already left, resets the comment loader's
    // static counters, removes every socket listener, disconnects, and releases the sound players.
    // All steps share one try block, so a failure stops the remaining ones.
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (!hasLeft) {
                leavePaySession(false);
            }
            // These statics outlive the fragment, so they are reset for the next screen.
            PaylasimYorumlarAsync.previousCount = 0;
            PaylasimYorumlarAsync.loadingMore = false;
            // off() removes every listener before disconnecting, so no callback reaches this
            // destroyed fragment.
            socketClient.off();
            socketClient.disconnect();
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

    // Marks the user as inactive; while still joined, isLoading records that the session should be
    // refreshed on resume.
    @Override
    public void onPause() {
        super.onPause();
        try {
            activeState = "0";
            if (!hasLeft) {
                isLoading = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Rejoins after a pause. On the first resume for a post other than the last opened one, it
    // also joins with socket notices, announces the device and loads page one of comments. It then
    // records this post as the last opened one and reconnects a dropped socket.
    @Override
    public void onResume() {
        super.onResume();
        activeState = "1";
        // After a pause the join request is repeated without socket notices, and the 60-second
        // timer restarts.
        if (isLoading) {
            joinPaySession(true);
            notifyTimer.start();
            isLoading = false;
        }
        // Runs once per newly opened post, because lastOpenedPostId is updated below.
        if (postId != PaylasimOku.lastOpenedPostId) {
            String str = "paylasim";
            try {
                joinPaySession(false);
                activity = getActivity();
                JSONObject joinData = new JSONObject();
                joinData.put("gonderen", new UserInfo(activity).username);
                joinData.put(str, "1");
                joinData.put("id", postId);
                joinData.put("cihaz", "1");
                // requireNonNull throws when session is null, so this branch needs the socket set
                // up above API level 19.
                Objects.requireNonNull(session);
                joinData.put("auth", "YOUR_SOCKET_AUTH_KEY");
                socketClient.emit("baglandi", joinData);

                // Comments load only while connected; pageIndex2 and commentsLoaded then mark them
                // as loaded.
                if (cacheHelper.status == 1) {
                    new PaylasimYorumlarAsync(activity, listView, fragmentManager,
                            comments, 1, refreshLayout, sendButton, null, this)
                            .execute(postId, currentComment.getId(), "");

                    this.pageIndex2 = 1;
                    commentsLoaded = true;
                } else {
                    AppHelper.showNoInternetAlert(activity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PaylasimOku.lastOpenedPostId = postId;
        try {
            // Reconnects a socket that dropped while the screen was away.
            if (!socketClient.connected()) {
                socketClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Attaches the photo the camera wrote to imagePath. From API 24 the path comes from imagePath,
    // below that from photoUri; in both cases saveRotatedPhoto writes a copy and returns it as
    // attachedFile. Afterwards attachedBitmap is replaced by the full-size photo rotated 90
    // degrees, or a toast shows when the photo cannot be decoded.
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
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            Matrix matrix = new Matrix();
            matrix.postRotate(90.0F);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
            attachedBitmap = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Failed to load", Toast.LENGTH_SHORT).show();
        }
    }

    // Attaches an image picked from the gallery. For content URIs from the legacy provider checked
    // below, the bitmap is saved to a new file; for other content URIs and for non-content URIs,
    // the resolved path is used. A null path or bitmap leaves the attachment unchanged, and a
    // malformed URI is printed.
    @RequiresApi(api = 19)
    public final void onGalleryResult(Intent intent) {
        if (intent != null) {
            ImagePicker2 picker = new ImagePicker2();
            try {
                URI uri = new URI(intent.getData().toString());
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    // Files from Google Drive's legacy provider have no local path, so the bitmap is saved to a new file
                    if ("com.google.android.apps.docs.storage.legacy".equals(uri.getAuthority())) {
                        picker.getPath(activity, intent.getData());
                        Bitmap bitmap = picker.getBitmap();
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

    // Grid adapter for the smiley pickers: icons and labels are parallel arrays read by position,
    // and the count comes from the icons.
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

            // A new row is inflated and bound only when no row is recycled; a recycled row is
            // returned as it is.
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

    // Adapter over comments2, the banners shown in the notification bubble; showBanner inserts at
    // the top and refreshes it.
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

            // Rows are recycled, with their views kept in a NotificationHolder tag.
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
            // The second image shows or hides per item and loads from its own URL.
            holder.rozet.setVisibility(item.getSecondImageVisibility());
            try {
                Picasso.get().load(item.getSecondImageUrl()).into(holder.rozet);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Picasso.get().load(item.getPhotoUrl()).into(holder.fotograf);

            // Tapping the text opens the notification's post.
            holder.bildirim.setOnClickListener(v -> openNotification(item, v));
            return row;

        }

        /**
         * A notification for the post already open only shows a toast; any other opens that post
         * in a new PaylasimOku screen.
         */
        private void openNotification(Comment item, View v) {
            if (postId.equals(item.getPostId())) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.makeToast(getActivity(),
                                getActivity().getResources().getString(R.string.in_this_sh)).show();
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

    // Checks in the background for a special notice for this user. The reply's first object gives
    // mesaj, baslik and cikis. When mesaj is not empty, a non-cancellable dialog shows it, and
    // cikis "1" clears the stored user info at once and finishes the activity when confirmed.
    public class OzelBildirimKontrol extends AsyncTask<String, Void, ArrayList<String>> {

        /**
         * Set to 1 by any failure and reset at the end of onPostExecute.
         */
        public int hataVar = 0;

        @Override
        public void onPreExecute() {
        }

        @Override
        public ArrayList<String> doInBackground(String... arg0) {

            StrictMode.setThreadPolicy(threadPolicy);
            // Holds mesaj, baslik and cikis in that order, or stays empty when the reply cannot be
            // read.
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
                    // The request is recorded by Firebase Performance Monitoring.
                    HttpResponse resp = FirebasePerfHttpClient.execute(httpClient, httpPost); //firebase
                    is = resp.getEntity().getContent();
                } catch (Exception e) {
                    hataVar = 1;
                }

                try {
                    // Reads the whole reply line by line, adding a newline after each line.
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
                    // Only the first object of the reply array is read.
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
                // An empty list throws on get(0); the exception is caught, and no dialog shows.
                if (!donen.get(0).toString().equals("")) {
                    new LovelyStandardDialog(activity)
                            .setTitle(donen.get(1).toString())
                            .setMessage(donen.get(0).toString())
                            .setCancelable(false)
                            .setPositiveButton("Tamam", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (donen.get(2).toString().equals("1")) {
                                        activity.finish();
                                    }
                                }
                            })
                            .show();

                    // The user info is cleared before the dialog is confirmed.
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

    // Posts a "kimyaziyor" request for the post id given as the first argument and returns an
    // empty string. konum must be assigned before execute, because doInBackground reads its
    // threadPolicy and activity.
    public class Yasaklimi extends AsyncTask<String, Void, String> {
        public PaylasimOku_Fragment konum;

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... arg0) {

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
                    // Read and connect timeouts come from AppHelper.
                    connection.setReadTimeout(AppHelper.readTimeout);
                    connection.setConnectTimeout(AppHelper.connectTimeout);
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);

                    OutputStream os = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // The pairs are written as a form-encoded body.
                    writer.write(AppHelper.buildQuery(nameValuePairs));

                    writer.flush();
                    writer.close();
                    os.close();

                    connection.connect();

                    // Opening the response stream makes the connection send the request and wait
                    // for the reply.
                    InputStream inputStream = connection.getInputStream();

                } catch (Exception e) {

                }

            } catch (Exception e) {

            }

            return "";
        }
    }

    // Views of one notification row, kept as the row's tag.
    public static class NotificationHolder {
        public TextView bildirim;
        public ImageView fotograf;
        public ImageView rozet;
    }

    // Grid adapter for the sticker dialog, reading gifList by position. The constructor stores the
    // screen size in the fragment's screenWidth and screenHeight, and each new row is a square one
    // third of the screen wide, so a 1080 px screen gives 360 px tiles.
    public class GifAdapter extends BaseAdapter {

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

            // The current item is kept in the fragment field adapterHolder while the row is bound.
            adapterHolder = gifList.get(position);

            if (row == null) {

                row = inflater.inflate(R.layout.adapter_gifler, null);
                holder = new GifHolder();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay()
                        .getMetrics(displayMetrics);

                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;

                // The diagonal in inches picks a branch, and both branches set the same square
                // size.
                float yInches = height / displayMetrics.ydpi;
                float xInches = width / displayMetrics.xdpi;
                double diagonalInches = Math.sqrt(xInches * xInches + yInches
                        * yInches);
                if (diagonalInches >= 6.5) {
                    // 6.5inch device or bigger

                    row.setLayoutParams(new AbsListView.LayoutParams(
                            screenWidth / 3, screenWidth / 3));

                } else {
                    // smaller device

                    row.setLayoutParams(new AbsListView.LayoutParams(
                            screenWidth / 3, screenWidth / 3));
                }

                holder.photo = (ImageView) row
                        .findViewById(R.id.paydakiler_pfoto);
                holder.creditIcon = (ImageView) row
                        .findViewById(R.id.gifkrediicon);
                holder.priceText = (TextView) row
                        .findViewById(R.id.stickersatinalmabilgi);
                row.setTag(holder);

            } else {
                holder = (GifHolder) row.getTag();
            }

            // Glide plays the sticker as a GIF, with a placeholder until it loads; the tile's text
            // shows the price or status.
            Glide.with(activity)
                    .asGif()
                    .load(adapterHolder.getImageUrl())
                    .placeholder(R.drawable.fotoonizle).into(holder.photo);
            holder.priceText.setText(adapterHolder.getPriceText());


            return row;
        }
    }










    // Grid adapter for the commenter dialog; it inflates a new view on every call and reads
    // commenterNames and commenterPhotos by position.
    public class CommenterAdapter extends BaseAdapter {

        public CommenterAdapter() {

            Point size = new Point();
            Display display = activity.getWindowManager()
                    .getDefaultDisplay();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;

        }

        /**
         * Opens the profile of the commenter at that position.
         */
        private void showUserInfo(final int position, View v) {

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
            view = inflater.inflate(R.layout.adapter_paydakiler_alertgorunum, null);

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            // screen diagonal in inches
            float x = dm.heightPixels / dm.ydpi;
            float y = dm.widthPixels / dm.xdpi;
            double screenInches = Math.sqrt(y * y + x * x);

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

            // The photo value is appended straight after SITE_URL + "/resimler", with no separator
            // added.
            Picasso.get().load(MainActivity.SITE_URL + "/resimler" + commenterPhotos.get(position)).into(holder.photo);

            // set name
            holder.priceText.setText(commenterNames.get(position));
            // Tapping the photo opens that user's profile.
            holder.photo.setOnClickListener((View v) -> {
                showUserInfo(position, v);
            });

            // return the view
            return view;
        }


    }

    // Views of one grid tile, shared by both grid adapters; CommenterAdapter puts the username
    // into priceText.
    public static class GifHolder {
        public TextView priceText;
        public ImageView photo, creditIcon;
    }


}
