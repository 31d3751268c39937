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

import unnamed.NotificationBuilder;
import unnamed.AppHelper;
import android.widget.PopupMenu;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;
import unnamed.FragmentEventListener;
import unnamed.GifItem;
import unnamed.EventListener;
import unnamed.MentionSuggestionSource;
import unnamed.Comment;
import unnamed.CommentItem;
import unnamed.AttachmentHandler;
import unnamed.SocketClient;
import unnamed.ActionListener;
import unnamed.AuthManager;
import unnamed.NotificationConfig;
import unnamed.CallbackManager;
import unnamed.ListDialogBuilder;

import utility.ExplosionField;

@SuppressLint({"NewApi", "ValidFragment"})
public class PaylasimOku_Fragment extends Fragment implements FragmentEventListener, MentionSuggestionSource, ActionListener, AttachmentHandler, EventListener {

    // Downloads one image from the URL given at construction; the execute parameters are ignored.
    public class BitmapDownloadTask extends AsyncTask<String, Bitmap, Bitmap> {
        public String imageUrl = "";

        public BitmapDownloadTask(String mURL) {
            this.imageUrl = mURL;
        }

        @Override
        public Bitmap doInBackground(String... params) {

            try {
                // The thread policy is built with permitAll, so setting it here lifts StrictMode
                // network checks for this thread before the blocking download.
                StrictMode.setThreadPolicy(threadPolicy);

                URL url = new URL(imageUrl);
                // The connection is wrapped by Firebase Performance so the request is timed; the
                // wrapper is cast back to HttpURLConnection for the calls that follow.
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                // decodeStream returns null when the bytes are not a decodable image, so this
                // method can return null without an exception.
                Bitmap myBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                return myBitmap;
            } catch (IOException e) {
                // Any I/O failure yields a null bitmap rather than an exception, and that null is
                // still delivered to onPostExecute.
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the UI thread. The result is appended even when it is null, so readers of
            // bitmaps must expect null entries, and entries arrive in completion order rather than
            // start order.
            bitmaps.add(result);

        }
    }

    public static long lastRequestTime;
    public static long groupCooldownMillis;
    public static int commentCount;
    public static int commentCount2;
    public static PaylasimOku_Fragment currentInstance;
    public static String currentTag;
    public MediaPlayer likePlayer;
    public ImageButton smileClick;
    public MediaPlayer messageSentSound;
    public QueryToken currentToken;
    public TextView commentNoDatatext;
    public ImageView headerImage;
    public ImageView avatarImage2;
    public RelativeLayout mainLayout;
    public ImageView avatarImage3;
    public TextView countText;
    public ImageView closeStickerParent;
    public CountDownTimer btnTimer;
    public ImageView avatarView;
    public RelativeLayout replyLayout;
    public ImageView arrowImage;
    public File cacheFile;
    public ImageView connectImage;
    public Bitmap att;
    public TextView titleText2;
    public ArrayList<String> mentionNames;
    public TextView dateText;
    public String imagePath;
    public TextView messageButtonLabel;
    public Button retryBtn;
    public ImageButton attachImageButtonClick;
    public ListView listView;
    public LayoutInflater inflater;
    public SwipyRefreshLayout refreshLayout;
    public List<UserSearchSuggestion> mentionSuggestions;
    public EditText commentInput;
    public AutoResizeEditText commentEdit;
    public RelativeLayout imageLayout;
    public AutoResizeEditText commentEditor;
    public AuthManager session;
    public TextView replyHeaderText;
    public ImageView replyHeaderImage;
    public Activity activity;
    public int iconResId;
    public FragmentManager fragmentManager;
    public ArrayList<String> nameList;
    public AppHelper creditManager;
    public ArrayList<String> idList;
    public GridView stickerGrid;
    public ArrayList<GifItem> gifList;
    public String postId;
    public String campaignPostId;
    public AlertDialog.Builder dialogBuilder;
    public SlidingDrawer drawer;
    public TextView coversheetTitle;
    public AlertDialog alertDialog;
    public ImageView coversheetImage;
    public StickerAdapter stickerAdapter;
    public PopupMenu itemPopupMenu;
    public LovelyStandardDialog standardDialog;
    public ConnectionChecker cacheHelper;
    public Button likeButton;
    public int scrollX;
    public String currentUser;
    public Button sendButton;
    public int pageIndex2;
    public String comment;
    public Button actionButton2;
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
    public ArrayList<Bitmap> bitmaps;
    public ExplosionField explosionField;
    public String activeState;
    public MediaPlayer messageSound;
    public Comment newComment;
    public MediaPlayer commentSound;
    public MediaPlayer clickSound;
    public ListView commentList;
    public MediaPlayer chimePlayer;
    public CommentAdapter commentAdapter;
    public MediaPlayer mentionSound;
    public SocketClient socketClient;
    public String cevapKimlik = "";
    public ArrayList items = new ArrayList<>();
    public ArrayList<CommentItem> comments = new ArrayList<>();
    public int lockCounter = 0;
    public boolean isMember = false;
    public boolean typingSent = false;
    public int visibleCount = 10;
    public int stepCount = 2;
    public int cooldownSeconds = 30;
    public boolean closed = false;
    public boolean showPhoto = false;
    public String replyText = "";
    public boolean isReplying = false;
    public String lastSearch = "";
    public String lastQuery = "";
    public final String campaignKey; // SharedPreferences için tekil anahtar
    public final String stickerIntroKey;
    public boolean hasReply;
    public String pendingComment;
    public boolean isSticker;
    public ArrayList<Comment> comments2;
    public boolean likeBlocked;
    public String notificationSender;
    public int gifCount;
    public String campaignUrl;
    public Uri selectedUri;
    public StrictMode.ThreadPolicy threadPolicy;
    public boolean drawerOpenFlag;
    public int commentNumber;
    public int replyCount;
    public String notificationText;
    public String avatarUrl;
    public String notificationAvatar;
    public int priceTier;
    public boolean monitor;
    public boolean hasLeft;

    // Sets defaults only. newInstance fills postId, activity and the helpers, so a fragment built
    // with this constructor alone has null references for them.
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
        // One permit-all policy is built per fragment and reused by every download task it starts.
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

    public static void forwardAction(PaylasimOku_Fragment F, int i, String date, int day) {
        F.handleAction(i, date, day);
    }

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public static PaylasimOku_Fragment getInstance() {
        return currentInstance;
    }

    // Maps picker rows to actions by position: 0 opens the sticker picker, 1 to 3 simulate a tap
    // on the matching button. Any other index does nothing, so the row order of the adapter must
    // match these ids.
    private void clickMenuItem(int menuItemId, String bub) {
        if (menuItemId == 0) {
            showStickerPicker();
        } else if (menuItemId == 1) {
            closeStickerParent.performClick();
        } else if (menuItemId == 2) {
            smileClick.performClick();
        } else if (menuItemId == 3) {
            attachImageButtonClick.performClick();
        }

    }

    // The dialog is built only while the fragment is attached, because getActivity() is null
    // otherwise.
    private void showOptionsDialog(ArrayAdapter adapter, View view) {
        if (isAdded()) {
            ((ListDialogBuilder) new ListDialogBuilder(activity)
                    .n(getActivity().getResources().getString(R.string.scnklr)))
                    .setItems(adapter, (menuItemId, bubble) -> clickMenuItem(menuItemId, bubble))
                    .s();
        }
    }

    // Socket'ten gelen yeni mesaj olayında bildirim gösterir
    private void handleNewMessage(final Object[] args) {
        int mNumFlag = -1;

        JSONObject data = (JSONObject) args[0];

        try {
            String gelen_alan = data.getString("alan");


            // Events addressed to another user are ignored; only events whose "alan" equals the
            // logged-in user name go further.
            if (gelen_alan.equals(new UserInfo(activity).username)) {
                String kimlik = data.getString("kimlik");


                // mNumFlag becomes 0 only when kimlik is exactly "yenimesaj". The hash is a fast
                // first check, and equals confirms it because different strings can share a hash.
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


                        // Sound and banner are view work, so they are posted to the UI thread; the
                        // socket callback may run on another thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                try {


                                    try {


                                        // A stored value of 0 for "mesajlarmute" means sound is
                                        // on. The isPlaying check keeps overlapping events from
                                        // restarting the clip.
                                        if (creditManager.getIntPref("mesajlarmute") == 0) {


                                            if (messageSound != null) {

                                                if (!messageSound.isPlaying()) {


                                                    messageSound.start();
                                                }

                                            }
                                        }
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }


                                    NotificationConfig cfg = new NotificationConfig.Builder()
                                            .setDisplayDuration(2000)
                                            .setAnimDuration(250)
                                            .setBackgroundColor("#f58ea6")
                                            .build();

                                    // No banner appears while the activity is finishing, or when
                                    // the sender is in the user's message-notification block set.
                                    if (!activity.isFinishing() && isMessageNotifyBlocked(finalData.getString("gonderen")) != 1) {
                                        NotificationBuilder.build(activity, "" + finalData.getString("gonderen") + " mesaj g\u00f6nderdi", Effects.flip, R.id.mLyout, cfg)
                                                .setIcon(R.drawable.y_mesajgonder)
                                                .setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // Tapping the banner opens the conversation with the
                                                        // sender, passing the sender name and profile photo
                                                        // from the same event.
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

    private void openPhotoViewer(String imageUrl, View imageView) {


        Intent intent = new Intent(activity, FotoGoster.class);
        intent.putExtra("tip", "uyefoto");
        intent.putExtra("url", imageUrl);


        activity.startActivity(intent);

    }

    // Announces this device on the socket as a viewer of the current post. If building the JSON
    // fails, the partly filled object is still emitted.
    private void sendConnectedMessage(Object[] args) {
        JSONObject jsnobject = new JSONObject();
        try {

            jsnobject.put("gonderen", new UserInfo(activity).username);
            jsnobject.put("paylasim", "1");


            // postId must already be set by newInstance, or the id key is sent as absent.
            jsnobject.put("id", postId);

            jsnobject.put("cihaz", "1");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketClient.emit("baglandi", jsnobject);

    }

    private void disconnectChat(Object[] args) {


        socketClient.disconnect();

    }

    // Builds the fragment and wires in its collaborators. Every argument except activity is stored
    // as given.
    public static final PaylasimOku_Fragment newInstance(Activity activity, FragmentManager fragmentManager, ArrayList items, String paylasimId, String kampId) {

        PaylasimOku_Fragment fragment = new PaylasimOku_Fragment();

        fragment.postId = paylasimId;
        fragment.activity = activity;
        fragment.fragmentManager = fragmentManager;
        fragment.campaignPostId = kampId;



        // A null activity falls back to the running PaylasimOku instance for the stored field
        // only. The calls below still use the parameter, so a null argument fails at the AppHelper
        // and UserInfo calls.
        if (activity == null) {
            fragment.activity = PaylasimOku.getInstance();
        }

        fragment.creditManager = new AppHelper(activity);

        // Moderator status is read from the shared async loader when one exists; otherwise
        // isMember keeps its default of false.
        if (PaylasimOkuAsync.getInstance() != null) {
            fragment.isMember = PaylasimOkuAsync.getInstance().moderatorFlag;

        }

        // An empty user name is treated as not logged in. The dialog cannot be cancelled, and its
        // only button closes the activity.
        if (new UserInfo(activity).username.equals("")) {
            new LovelyStandardDialog(activity)
                    .n("" + activity.getResources().getString(R.string.must_be_member))
                    .m("" + activity.getResources().getString(R.string.must_be_member_read_comment))
                    .h(false)
                    .y("Tamam", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }
                    })
                    .s();
        } else {
            // Logged-in users get the rating tip under the "paylasimmenu6" key; the trailing 15 is
            // passed through to showMenuTip unchanged.
            fragment.creditManager.showOnceDialog("paylasimmenu6", "" + activity.getResources().getString(R.string.rating_to_any_member), R.drawable.deryaabla_icon, 15);

        }
        fragment.items = items;


        fragment.cacheHelper = new ConnectionChecker(activity);


        // This repeats the assignments made above and sets the field to the parameter, overriding
        // the PaylasimOku fallback chosen earlier.
        fragment.activity = activity;
        fragment.fragmentManager = fragmentManager;

        return fragment;
    }

    // Picks the sticker layout when stikerler is true and the GIF layout otherwise. Both layouts
    // must contain the grid id looked up below.
    public void showGridAlert(boolean stikerler) {
        // inflater must be assigned before this call, or inflate throws NullPointerException.
        dialogBuilder = new AlertDialog.Builder(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        View dialogView;
        if (stikerler) {
            dialogView = inflater.inflate(R.layout.adapter_paydakiler_alert, null);
        } else {
            dialogView = inflater.inflate(R.layout.adapter_gifler_alert, null);
        }
        dialogBuilder.setView(dialogView);

        FrameLayout frame = (FrameLayout) dialogView.findViewById(R.id.paydakilerblurframe);
        stickerGrid = (GridView) dialogView.findViewById(R.id.paydakilergrid);
    }

    // The per-user set is stored under the user name followed by "paylasimidler", so each account
    // on the device keeps its own set.
    public void rememberSharedPost(String paylasimId) {
        currentUser = new UserInfo(activity).username;

        String vLog = activity.getPackageName();
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(vLog, 0);
        // Changes go into a new HashSet before saving, because the set returned by getStringSet
        // must not be modified.
        Set<String> selections = prefs.getStringSet(currentUser + "paylasimidler", new HashSet<String>());
        selections.remove(paylasimId);

        Set<String> set2 = new HashSet<String>(selections);
        // The value added is the remaining count plus one, not the post id. For example, 3 stored
        // entries with the given id among them leave 2, and "3" is added.
        set2.add(String.valueOf(selections.size() + 1));
        // commit() writes synchronously and blocks the calling thread until the write finishes.
        prefs.edit().putStringSet(currentUser + "paylasimidler", set2).commit();

        String[] arry = new String[selections.size()];
        selections.toArray(arry);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    // Flips the action row between VISIBLE and GONE. A row that is INVISIBLE is treated as hidden
    // and becomes VISIBLE.
    public void toggleOptions() {
        if (actionButtonLayout.getVisibility() == View.VISIBLE)
            actionButtonLayout.setVisibility(View.GONE);
        else
            actionButtonLayout.setVisibility(View.VISIBLE);
    }

    // Returns 1 when the id is in this user's "paylasimidler" set, and 0 otherwise, including when
    // no set has been saved yet.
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

    // Clears every reply-related field together, so a later comment is not sent as a reply with
    // stale text or search terms.
    public void resetReplyState() {
        replyHeaderImage.setVisibility(View.GONE);
        replyHeaderText.setVisibility(View.GONE);
        isReplying = false;
        replyText = "";
        lastQuery = "";
        lastSearch = "";
    }

    // Returns 1 when the sender id is in this user's "mesajbildirimkontrol" set. handleNewMessage
    // uses 1 to suppress the banner.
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

    // Shows an animated banner for a comment event. The id is the post the event belongs to and is
    // compared with postId below.
    public void showCommentNotification(JSONObject data, String id) {



        try {
            // A stored value of 0 for "yorumlarmute" means the comment sound is enabled.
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
            // When the current user is the recipient, the recipient name is replaced by a fixed
            // marker. The same literal is checked later to add the shake, so both strings must
            // stay identical.
            if (alici.equals(new UserInfo(activity).username)) {
                alici = "S?ZE";
            }
            String aciklama = data.getString("aciklama");
            String image_alici = data.getString("pfotoother");

            String icon = data.getString("icon");
            notificationText = gonderen + " " + alici + "\n" + aciklama;

            avatarUrl = data.getString("pfoto");

            notificationAvatar = image_alici;

            // The server sends a drawable name, which is resolved to a resource id. getIdentifier
            // returns 0 when no drawable has that name.
            iconResId = getActivity().getResources().getIdentifier(icon, "drawable", activity.getPackageName());
            // A final copy is needed because alici is reassigned above and cannot be captured by
            // the inner Runnable.
            String finalAlici = alici;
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

                    // The date label links to the other post only when the event belongs to a
                    // different post. For the current post it is INVISIBLE rather than GONE, so
                    // the layout keeps its space.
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


                    // Picasso loads asynchronously; the bounce animations start before the images
                    // have arrived.
                    Picasso.get().load(avatarUrl).into(avatarView);
                    Picasso.get().load(image_alici).into(avatarImage2);
                    Picasso.get().load(R.drawable.arrow).into(arrowImage);


                    YoYo.with(Techniques.BounceInUp)
                            .duration(1000)
                            .playOn(avatarImage2);


                    YoYo.with(Techniques.BounceInUp)
                            .duration(1000)
                            .playOn(avatarView);

                    YoYo.with(Techniques.BounceInUp)
                            .duration(1000)
                            .playOn(arrowImage);

                    // The extra shake plays only when this user is the recipient, as marked above.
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

                    // A 3000 ms timer with a 3000 ms interval fires onFinish once after three
                    // seconds, so the banner fades out three seconds after it appears.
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

}
