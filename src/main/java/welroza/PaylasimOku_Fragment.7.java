package welroza;

import ZalsaBex.PaylasimOkuAsync;
import ZalsaBex.PaylasimPopMenuAsync;
import ZalsaBex.PaylasimYorumlarAsync;
import ZalsaBex.ProfilVeriDuzeltAsync;
import ZalsaBex.UyeBilgiAsync;

import adapter.UserSearchSuggestion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.facebook.share.widget.ShareDialog;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.material.snackbar.Snackbar;
import com.pritera.deryaabla.AutoResizeEditText;
import com.pritera.deryaabla.GununEnleri;
import com.pritera.deryaabla.LikeListActivity;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.PaylasimOku;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.AdHelper;
import unnamed.AppHelper;
import unnamed.AttachmentHandler;
import unnamed.AuthManager;
import unnamed.CallbackManager;
import unnamed.ChatUtils;
import unnamed.Comment;
import unnamed.CommentItem;
import unnamed.ConnectionChecker;
import unnamed.FragmentEventListener;
import unnamed.EventListener;
import unnamed.HtmlUtils;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import unnamed.ImagePicker;
import android.widget.PopupMenu;
import unnamed.MentionSuggestionSource;
import unnamed.NotificationPrefs;
import androidx.core.app.ActivityCompat;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.SocketClient;
import unnamed.SocketListeners;
import unnamed.TokenHelper;
import unnamed.UserInfo;
import unnamed.ActionListener;

import utility.ExplosionField;

/**
 * Screen that shows one post and its comment drawer. Most state is public and set up in
 * onCreateView; callers are expected to fill items, postId and campaignPostId before the view is
 * created, since the setup reads them directly.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class PaylasimOku_Fragment extends Fragment implements FragmentEventListener, MentionSuggestionSource, ActionListener, AttachmentHandler, EventListener {

    public ExplosionField explosionField;
    public MediaPlayer commentSoundPlayer, commentSound, commentSound2, clickSound, mentionSound, chimePlayer, messageSentSound;
    public CallbackManager callbackManager;
    // Set to this fragment in onCreateView so other code can reach the visible screen; it keeps
    // pointing at the last created instance until another one replaces it.
    public static PaylasimOku_Fragment currentInstance;
    public RelativeLayout bubbleLayout, bannerLayout;
    public LinearLayout bubbleLayout2;
    public ListView listView, notificationList;
    public Button cancelButton, actionButton2, actionButton3, sendButton;
    public ImageView imageView, avatarView, arrowImage, backgroundImage, emojiButton, closeIcon, headerImage, avatarImage, avatarImage2, avatarImage3, avatarPreview, optionsButton, sendIcon;
    public ImageButton smileButton, attachButton;
    public TextView dayEventsText, headerText, titleText2, countText2, dateText, countText, titleText, typingText;
    public Activity activity;
    public Bitmap attachedBitmap;
    public CountDownTimer notifyTimer;
    public AuthManager session;
    public EditText commentInput;
    public PopupMenu chatService;
    public String commentText, campaignPostId, postId, currentUser, pendingComment, commentId, deviceId;
    public boolean commentsLoaded = false, commentsLocked, typingSent, isSticker;
    public AutoResizeEditText commentEditor, commentEdit;
    public RelativeLayout overlayLayout;
    public boolean commentsLoading;
    // Raw list whose first element is read as the Comment for the shown post. An empty list makes
    // onCreateView show a toast and finish the activity.
    public ArrayList items = new ArrayList<>();
    public ArrayList<String> mentionNames;
    public ArrayList<Bitmap> bitmaps;
    public ArrayList<Comment> comments2;
    public ArrayList<CommentItem> comments = new ArrayList<>();
    public AppHelper creditManager;
    public List<UserSearchSuggestion> mentionSuggestions;
    public Comment currentComment, newComment;
    public FragmentManager fragmentManager;
    public LayoutInflater layoutInflater;
    public GifAdapter stickerAdapter;
    public ConnectionChecker cacheHelper;
    public SocketClient socketClient;
    // pageIndex2 stays 0 until the first comment page is requested; the drawer-open handler uses
    // that to load comments only once.
    public int pageIndex2 = 0, commentCount;
    public ShareDialog shareDialog;
    public boolean isMember = false;
    public boolean isOwner = false;
    public boolean cooldownActive = false;
    public SlidingDrawer drawer;
    public SwipyRefreshLayout refreshLayout;

    // Plain view holder for the post header widgets, filled once in onCreateView and captured by
    // the click listeners.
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

    // Builds the whole screen. Order matters: creditManager is created before the reminder dialogs
    // use it, currentComment is taken from items before the state checks read it, and the drawer
    // listeners are registered only when the post state allows comments.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_paylasimoku,
                container, false);
        setHasOptionsMenu(true);
        try {
            ChatUtils.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the fragment has no activity yet, it closes the task's activities and starts MainActivity;
        // everything after this still assumes activity is non-null.
        if (getActivity() == null) {
            ActivityCompat.finishAffinity(requireActivity());
            this.startActivity(new Intent(getActivity(), MainActivity.class));
        }
        if (this.activity == null) {
            this.activity = getActivity();
        }
        layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Labels for the two photo sources; each is added only while attached, so the list can be
        // empty if the fragment is detached.
        mentionNames = new ArrayList<>();
        if (isAdded())
            mentionNames.add(getActivity().getResources().getString(R.string.take_photo));
        if (isAdded())
            mentionNames.add(getActivity().getResources().getString(R.string.choose_existing_photo));

        optionsButton = (ImageView) rootView.findViewById(R.id.options);

        // Entries for the options dialog, in this order: sticker, emoji, gift, photo. Code that
        // maps a clicked position to an action depends on this order.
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
        // Captured so the anonymous listener can call the fragment method without qualifying it.
        final PaylasimOku_Fragment fragment = this;
        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.showOptionsDialog(adapter, view);

            }
        });
        overlayLayout = (RelativeLayout) rootView.findViewById(R.id.paylasimokulayout);
        // Read before the AppHelper fallback below, so creditManager can still be null here on the
        // first creation.
        deviceId = TokenHelper.getToken(activity, creditManager);
        commentSound = MediaPlayer.create(activity, R.raw.bildirim);
        clickSound = MediaPlayer.create(activity, R.raw.notses);
        chimePlayer = MediaPlayer.create(activity, R.raw.notsesyeni);
        commentSound2 = MediaPlayer.create(activity, R.raw.yorumbildirimbubble);
        messageSentSound = MediaPlayer.create(activity, R.raw.messagesent);
        mentionSound = MediaPlayer.create(activity, R.raw.mention);
        commentSoundPlayer = MediaPlayer.create(activity, R.raw.etkinlikozel);
        // One-shot 60 s timer with a single tick equal to the whole duration, so onTick never does
        // useful work; onFinish fires once after a minute and reports idle.
        notifyTimer = new CountDownTimer(60 * 1000L, 60 * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                onIdleTimeout(true);
            }
        }.start();

        if (isAdded()) {
            try {
                if (creditManager == null) {
                    creditManager = new AppHelper(getActivity());
                }
                // The mention-notification prompt appears while the "mentionhatirlatma" flag is 0
                // and mention notifications are not on. Yes and No both set the flag to 1; the
                // third button has no listener, so the prompt returns next time.
                if (creditManager.getIntPrefSafe("mentionhatirlatma") == 0 && !new NotificationPrefs(getActivity(), "bahsetbildirimleri").value.equals("1")) {
                    new LovelyStandardDialog(getActivity(), LovelyStandardDialog.ButtonLayout.VERTICAL)
                            .p(R.color.ana_mor_acik)
                            .v(R.color.kirmizi)
                            .i(R.drawable.mention)
                            .n(getActivity().getResources().getString(R.string.can_get_bild))
                            .m(getActivity().getResources().getString(R.string.bildrm_ac_bilgi))
                            .y("Evet, Aç", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new NotificationPrefs(getActivity(), "bahsetbildirimleri").enable();
                                    Snackbar.make(overlayLayout, getActivity().getResources().getString(R.string.bahsetme_bildirim_acik), Snackbar.LENGTH_LONG).P();
                                    ArrayList<String> args = new ArrayList<>();
                                    args.add("islem");
                                    args.add("kimlik");
                                    // Tells the server to enable tag notifications; the two list
                                    // entries name the request fields matching the two execute
                                    // arguments.
                                    new ProfilVeriDuzeltAsync(getActivity(), fragmentManager, args, 0).execute("etiketbildirim", "bildirimac");
                                    creditManager.setIntPref("mentionhatirlatma", 1);
                                }

                            })
                            .w(getActivity().getResources().getString(R.string.no_open_t), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    creditManager.setIntPref("mentionhatirlatma", 1);

                                }
                            })
                            .x(getActivity().getResources().getString(R.string.snra_htrlat), null)
                            .s();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        if (isAdded()) {
            if (creditManager == null) {
                creditManager = new AppHelper(getActivity());
            }
            // Shown once: the flag is set to 1 only when the user taps the button.
            if (creditManager.getIntPref("slidehatirlatma") == 0) {
                new LovelyStandardDialog(activity, LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .p(R.color.portakal)
                        .v(R.color.kirmizi)
                        .i(R.drawable.slidedown)
                        .n(activity.getResources().getString(R.string.artk_yrmlar_ykari))
                        .m(activity.getResources().getString(R.string.kaydir_asagi))
                        .y("Tamam", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                creditManager.putStringPref("slidehatirlatma", "1");
                            }

                        })
                        .s();
            }
        }

        // The socket client is used only above API 19. Below that, session and socketClient stay
        // null, so every later socket call is guarded by the same check.
        if (Build.VERSION.SDK_INT > 19) {
            session = new AuthManager();
            socketClient = session.getSocket();
            socketClient.on("connect",
                    new SocketListeners.EventCallback() {
                        @Override
                        public void call(Object... args) {

                            PaylasimOku_Fragment.this.sendConnectedMessage(args);

                        }
                    }
            )

                    .on("connect_error", new SocketListeners.EventCallback() {
                        @Override
                        public void call(Object... args) {
                            onSocketConnectError(args);
                        }
                    })

                    .on("connect_timeout", new SocketListeners.EventCallback() {
                        @Override
                        public void call(Object... args) {

                            PaylasimOku_Fragment.this.disconnectChat(args);
                        }

                    })


                    .on("error", new SocketListeners.EventCallback() {
                        @Override
                        public void call(Object... args) {

                            onSocketError(args);
                        }
                    })
                    .on("reconnect", new SocketListeners.EventCallback() {
                        @Override
                        public void call(Object... args) {

                            onSocketReconnect(args);
                        }
                    })

                    .on("reconnect_attempt", new SocketListeners.EventCallback() {
                        @Override
                        public void call(Object... args) {

                            onSocketReconnectAttempt(args);
                        }
                    })
                    .on("reconnect_error", new SocketListeners.EventCallback() {
                        @Override
                        public void call(Object... args) {
                            onSocketReconnectError(args);
                        }
                    })

                    .on("reconnect_failed", new SocketListeners.EventCallback() {
                        @Override
                        public void call(Object... args) {
                            onSocketReconnectFailed(args);

                        }
                    })
                    .on("reconnecting", new SocketListeners.EventCallback() {
                        @Override
                        public void call(Object... args) {
                            onSocketReconnecting(args);
                        }
                    })

                    .on("disconnect", new SocketListeners.EventCallback() {

                        @Override
                        public void call(Object... args) {
                            onSocketDisconnect(args);
                        }

                    });

            // Connection is started after the lifecycle handlers are attached, so the first
            // connect and connect_error events reach them.
            socketClient.connect();

            socketClient.on("mesajlasma", new SocketListeners.EventCallback() {
                @Override
                public void call(Object... args) {
                    PaylasimOku_Fragment.this.handleNewMessage(args);

                }
            });


            // The payload is expected to be a JSONObject in args[0]. A missing or different value
            // leaves obj null, and handleEvent receives null.
            socketClient.on("forumyeni", new SocketListeners.EventCallback() {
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
                        // On a parse failure the event is retried once with isSticker set,
                        // treating it as the sticker form of the payload. isSticker is not reset
                        // here.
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
        actionButton3 = (Button) rootView.findViewById(R.id.tablekapat);
        actionButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubbleLayout2.setVisibility(View.GONE);
            }
        });

        this.imageView = (ImageView) rootView.findViewById(R.id.scrollbottom);
        this.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setVisibility(View.INVISIBLE);
                // Jumps to the last loaded comment; the list comes from the current comments task,
                // so it fails if no task has run yet.
                listView.setSelection(PaylasimYorumlarAsync.getCurrent().comments.size() - 1);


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

        avatarImage2 = (ImageView) rootView.findViewById(R.id.etkinlik_pfoto);
        avatarView = (ImageView) rootView.findViewById(R.id.etkinlik_pfoto2);
        arrowImage = (ImageView) rootView.findViewById(R.id.arrow);
        avatarImage3 = (ImageView) rootView.findViewById(R.id.etkinlik_resim);
        titleText2 = (TextView) rootView.findViewById(R.id.etkinlik_yazi);
        dateText = (TextView) rootView.findViewById(R.id.etkinlik_yazi2);
        countText2 = (TextView) rootView.findViewById(R.id.katildibilgi);
        backgroundImage = (ImageView) rootView.findViewById(R.id.katildi_resim);
        bubbleLayout = (RelativeLayout) rootView.findViewById(R.id.katildirelative);
        countText = (TextView) rootView.findViewById(R.id.buildVersionTxt);

        headerText = (TextView) rootView.findViewById(R.id.cevaptext);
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
        avatarPreview = (ImageView) rootView.findViewById(R.id.smileyorumlar);
        avatarPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                creditManager.showSmileyPickerAuto(commentEdit);
            }
        });

        attachButton = (ImageButton) rootView.findViewById(R.id.img_btn_attachment);
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cached attachment, the source picker opens. From API 33 it opens without
                // a permission check, and on older versions only when storage permission is held.
                // With a cached attachment, that bitmap is shown again.
                if (getCacheFile(PaylasimOku_Fragment.this) == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (isAdded())
                            ImagePicker.showPicker(PaylasimOku_Fragment.this.getActivity(), getPhotoOptions(PaylasimOku_Fragment.this), PaylasimOku_Fragment.this, getActivity().getResources().getString(R.string.select_option), 0);

                    } else {
                        if (ImagePicker.hasPermission(activity)) {
                            if (isAdded())
                                ImagePicker.showPicker(PaylasimOku_Fragment.this.getActivity(), getPhotoOptions(PaylasimOku_Fragment.this), PaylasimOku_Fragment.this, getActivity().getResources().getString(R.string.select_option), 0);

                        }
                    }
                } else {
                    ImagePicker.setImage(activity, attachedBitmap, PaylasimOku_Fragment.this, true);
                }
            }
        });


        try {
            OzelBildirimKontrol baslikKontrol = new OzelBildirimKontrol();
            baslikKontrol.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdHelper adHelper;
        try {
            adHelper = new AdHelper(activity, activity);
            bannerLayout = (RelativeLayout) rootView.findViewById(R.id.relativeBannerLayout);
            adHelper.show(bannerLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }


        drawer = (SlidingDrawer) rootView.findViewById(R.id.slidingDrawer1);
        currentInstance = this;
        shareDialog = new ShareDialog(this);
        callbackManager = CallbackManager.Factory.create();

        final PostHolder holder = new PostHolder();


        bubbleLayout2 = (LinearLayout) rootView.findViewById(R.id.yorumgeldil);
        commentEdit = (AutoResizeEditText) rootView.findViewById(R.id.editText);
        if (isAdded())
            commentEdit.setHint(getResources().getString(R.string.yorum_yazin_pls));
        mentionSuggestions = new ArrayList<>();
        typingText = (TextView) rootView.findViewById(R.id.kimyaziyor);


        try {
            // An empty or "bos" profile photo means none is stored. The Runnable built here is
            // never posted to the handler, so the fetch does not run.
            if (creditManager.getProfilePhoto().equals("") || creditManager.getProfilePhoto().equals("bos")) {
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {


                        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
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
                                    // The response is read as an array whose first object carries
                                    // "profilfoto"; any other shape is only logged.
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


        headerImage = (ImageView) rootView.findViewById(R.id.bildirimdugme);
        headerImage.setVisibility(View.GONE);
        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds 0 or 1 as an Integer, set below from isSharedPost, and must be set
                // before the first click or getTag() is null. With 0 the bell turns off and the id
                // is saved; with 1 it turns back on.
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

        // The first item is the post. A non-numeric comment count throws and finishes the activity
        // through the catch.
        try {
            if (items.size() > 0) {

                currentComment = (Comment) items.get(0);
                commentCount = Integer.parseInt(currentComment.getCommentCount());

                if (currentComment.getShowIcon().equals("1")) {
                    closeIcon.setVisibility(View.VISIBLE);
                }

                // Both branches hide the vote text, so it stays invisible whoever the owner is.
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
        avatarImage = (ImageView) rootView.findViewById(R.id.deryaablapaylasim);
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the current intent with id "0" and restarts the activity, reopening the
                // screen in its default state.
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

                // The campaign dialog is shown only when the stored campaign id already equals
                // this post's campaign id, and then the same id is stored again.
                if (currentComment.isLocked().equals("1") && creditManager.getIntPrefSafe("PaylasimKampanyaId") == Integer.parseInt(currentComment.getCampaignId())) {

                    creditManager.showInfoDialog(currentComment.getCampaignTitle(), "", R.drawable.y_emoji1, "", false);
                    creditManager.setIntPref("PaylasimKampanyaId", Integer.parseInt(currentComment.getCampaignId()));
                }
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        // One-time sticker tooltip; the flag is set even when a resource is missing and the
        // tooltip fails.
        if (isAdded() && creditManager.getIntPref("PaylasimStickerTanitim") == 0) {
            try {
                ViewTooltip.on(activity, optionsButton)
                        .m(ViewTooltip.Position.TOP)
                        .f(true)
                        .e(false, 0)
                        .n(Gravity.CENTER)
                        .s(true)
                        .c(20)
                        .d(20)
                        .h(getActivity().getResources().getColor(R.color.md_red_400))
                        .p(getActivity().getResources().getString(R.string.hrkt_stickr_hzir))
                        .r(Typeface.DEFAULT_BOLD)
                        .q(getActivity().getResources().getColor(R.color.white)).o();

            } catch (Resources.NotFoundException nfe) {
                nfe.printStackTrace();
            }
            creditManager.putStringPref("PaylasimStickerTanitim", "1");
        }


        // Meaning of the post state as this method uses it: "1" is normal, "2" is unpublished and
        // alerts the owner only, "3" is deleted and hides the layout. A non-owner sees only the
        // discontinued notice for any state other than "1". The comment UI below is wired only
        // outside state "3" for owners or state "1" for others.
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

                    try {
                        if (isSharedPost(currentComment.getId()) == 0) {
                            holder.badgeIcon.setVisibility(View.INVISIBLE);
                        } else {
                            holder.badgeIcon.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {

                    }
                    try {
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

                    sendIcon = (ImageView) rootView.findViewById(R.id.yorumgondertus);
                    setupCommentInput();

                    commentEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Only the first edit sets typingSent. The typing payload is built but
                            // never sent here, and typingSent is never reset in this method.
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
                        holder.title.setText(HtmlUtils.format(currentComment.getTitle()));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        holder.title.setText(currentComment.getTitle());
                    }

                    // The first image URL from the body, or "" when there is none. In that case
                    // the avatar view keeps its layout visibility.
                    String avatarImage = AppHelper.extractImageUrl(currentComment.getBody(), 0);


                    if (!avatarImage.equals("")) {

                        holder.avatar.setVisibility(View.VISIBLE);

                        Picasso.get().load(avatarImage).into(holder.avatar);


                        final String url = avatarImage;
                        holder.avatar.setOnClickListener(view -> openPhotoViewer(url, view));
                    }

                    // The body keeps the image inside [IMG] tags; the text view shows the rest.
                    String contentText = currentComment.getBody().replace("[IMG]" + avatarImage + "[/IMG]", "");

                    try {
                        holder.contentText.setText(HtmlUtils.format(contentText));
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.contentText.setText(contentText);
                    }
                    holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
                    Linkify.addLinks(holder.contentText, Linkify.ALL);

                    if (isSharedPost(currentComment.getId()) == 0) {
                        headerImage.setImageResource(R.drawable.zilacik);
                        headerImage.setTag(0);

                    } else {
                        headerImage.setImageResource(R.drawable.zilkapali);
                        headerImage.setTag(1);
                    }


                    holder.dateText.setText(currentComment.getAuthor());

                    holder.newCommentIcon.setImageResource(currentComment.getIconRes());
                    holder.likeIcon.setImageResource(R.drawable.paylasim_yildiz2);
                    holder.likeIcon2.setImageResource((currentComment.getLikeIconRes()));
                    holder.lastSenderText.setText(currentComment.getOwner());

                    creditManager.applySegoeFont(holder.contentText, holder.title, holder.dateText);
                    // Compares Drawable instances by reference; getDrawable returns a new object,
                    // so this is normally true and hides the star.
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


                    holder.likeIcon2.setOnClickListener(new View.OnClickListener() {
                        public int lastCount;

                        @Override
                        public void onClick(final View v) {

                            // Requires cacheHelper.status == 1 (connected). cacheHelper is never
                            // assigned in this method, so it must be set elsewhere first.
                            if (cacheHelper.status == 1) {

                                if (new UserInfo(activity).username.equals("")) {
                                    creditManager.showMessage("" + (getActivity().getResources().getString(R.string.internet_connection)), "Tamam", 2);

                                } else {

                                    if (currentComment.getLiked().equals("0")) {
                                        holder.likeIcon2.setImageResource(R.drawable.deryaabla_begen);
                                        getExplosionField(PaylasimOku_Fragment.this).explode(v);
                                        new PaylasimPopMenuAsync(activity, fragmentManager).execute("paylasimmenuislem", "1", currentComment.getId(), currentComment.getOwner(), "20");
                                        // Optimistic count: "12" becomes "13" on like and "11" on
                                        // unlike, before the server replies. The liked flag flips
                                        // between "0" and "1".
                                        lastCount = Integer.parseInt(currentComment.getLikeCount()) + 1;
                                        currentComment.setLikeCount(Integer.toString(lastCount));
                                        currentComment.setLiked("1");

                                        // Resets the view after 600 ms, once the explosion
                                        // animation has scaled and faded it.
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
                    refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {


                        @Override
                        public void onRefresh(SwipyRefreshLayoutDirection direction) {
                            {
                                if (cacheHelper.status == 1) {
                                    loadComments();

                                } else {
                                    refreshLayout.setRefreshing(false);
                                    AppHelper.showNoInternetAlert(activity);
                                }

                            }

                        }

                    });

                    drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                        @Override
                        public void onDrawerOpened() {

                            // Reconnects the socket if it dropped while the drawer was closed.
                            if (Build.VERSION.SDK_INT > 19) {
                                if (!socketClient.isConnected()) {
                                    socketClient.connect();
                                }
                            }
                            if (creditManager.getIntPref("yorumyazuyari") == 0) {
                                new LovelyStandardDialog(activity, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                        .p(R.color.white)
                                        .v(R.color.siyah)
                                        .i(R.drawable.engelbuyuk)
                                        .n(getActivity().getResources().getString(R.string.pls_dikkt))
                                        .m(getActivity().getResources().getString(R.string.big_alert))
                                        .y(getActivity().getResources().getString(R.string.tm_anldm), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // The flag is read with getFlag but written with
                                                // setString; the dialog keeps appearing unless those
                                                // two share storage.
                                                creditManager.putStringPref("yorumyazuyari", "1");
                                            }

                                        })
                                        .s();
                            }
                            creditManager.showOnceDialog("Cevapyaz3", getActivity().getResources().getString(R.string.pylasim_o_anda), R.drawable.onlineusericon2, 0);
                            // The first page is fetched only on the first open while online.
                            // pageIndex2 is set to 1 only after a successful start, so an offline
                            // open retries on the next open.
                            if (pageIndex2 == 0 && !activity.isFinishing()) {

                                commentInput.setVisibility(View.VISIBLE);
                                Toast.makeText(activity, "" + getActivity().getResources().getString(R.string.drag_dawn_to_refresh), Toast.LENGTH_LONG).show();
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
                    drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                        @Override
                        public void onDrawerClosed() {

                            cancelButton.setVisibility(View.GONE);
                            actionButton2.setVisibility(View.GONE);

                        }
                    });
                }
            }

            commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        cancelButton.setVisibility(View.VISIBLE);
                        actionButton2.setVisibility(View.VISIBLE);
                    } else {
                        hideKeyboardFrom(activity);
                    }

                }
            });


            // Searches comments with the input text, after clearing the list and adapter so old
            // rows are not mixed with results.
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

            // Closes the search by reloading the full comment list from the first page.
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
            smileButton = (ImageButton) rootView.findViewById(R.id.smileac);


            smileButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showSmileyPicker();

                        }


                    }
            );

            // A campaignPostId of "1" opens the comment drawer straight away.
            if (campaignPostId != null) {
                if (campaignPostId.equals("1")) {
                    drawer.open();
                }
            }
        }

        if (items.size() > 0) {
            Comment post = (Comment) items.get(0);
            if ((new UserInfo(activity).username).equals(post.getOwner())) {
                isOwner = true;
            }
            // Private posts are fully locked for anyone who is neither owner nor member. Owners
            // and members still get the notice. commentEditor is never assigned in this method, so
            // it must be set elsewhere before this point.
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

            // Hidden posts disable posting controls for non-members who are not the owner, and
            // every non-owner sees the notice.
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
            // For live posts with the participants flag set, the activity is reloaded after a 500
            // ms timer on the UI thread.
            if (PaylasimOkuAsync.getInstance().showParticipantsFlag && currentComment.isLive()) {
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

}
