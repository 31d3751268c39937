package com.pritera.deryaabla;

import ZalsaBex.ProfilVeriDuzeltAsync;
import ZalsaBex.UyeBilgiAsync;
import ZalsaBex.YaziGonderAsync;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.loopj.android.http.RequestParams;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valvara.MesajlarBildirimServis;

import unnamed.AdHelper;
import unnamed.AdLoader;
import unnamed.AppHelper;
import unnamed.AuthManager;
import com.gitonway.lee.niftynotification.lib.Configuration;
import unnamed.BitmapUtils;
import unnamed.CommentItem;
import unnamed.ConnectionChecker;
import unnamed.DeviceInfo;
import androidx.emoji.text.FontRequestEmojiCompatConfig;
import androidx.core.provider.FontRequest;
import androidx.emoji.text.EmojiCompat;
import io.socket.emitter.Emitter;
import unnamed.GifItem;
import unnamed.TextHelper;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import android.widget.PopupMenu;
import com.gitonway.lee.niftynotification.lib.NiftyNotificationView;
import unnamed.NotificationPrefs;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import io.socket.client.Socket;
import unnamed.TokenHelper;
import unnamed.UserInfo;

public class MesajlarOku extends AppCompatActivity {
    /**
     * Set to true by the scroll listener each time an older page is requested. It is static, so
     * its value outlives a single instance of this screen.
     */
    public static boolean listDirty;
    /**
     * The live chat screen, set in onCreate and again in onResume and cleared in onDestroy. It is
     * null whenever no instance is between those calls, so callers of getInstance() must check for
     * null.
     */
    public static MesajlarOku instance;
    /**
     * True when the latest history request returned at least one row. onPostExecute then clears
     * loginvisible so the scroll listener may ask for the next page; after an empty page it stays
     * false and paging stops.
     */
    public static boolean resetPaging;
    /**
     * Adapter row count taken just before an older page is requested. After the page is prepended,
     * the difference from the new count tells how far to shift the scroll position. onDestroy
     * resets it to 0.
     */
    public static int previousItemCount;
    public MessageListAdapter adapter;
    public GifItem item45;
    /**
     * Username of the chat partner, read from the "kisi" extra. Socket events are matched against
     * it, and requests and socket payloads are addressed to it. onDestroy sets it to null.
     */
    public String kisi;
    public String kullaniciadi;
    public String photopath;
    /**
     * Position of the last row that played the slide-in animation, so the same newest row is not
     * animated twice.
     */
    public int lastAnimatedPosition;
    /**
     * Connection state checked before sending and before each history load; a status of 0 is
     * treated as offline.
     */
    public ConnectionChecker calCon;
    public ListView msjlist;
    /**
     * Value of the "nereden" extra. When it is 1, the back key opens Mesajlar instead of only
     * leaving this screen. It stays 0 if the extra is missing.
     */
    public int layaninc;
    /**
     * Swipe container whose refresh gesture reloads the whole conversation from page 1 through
     * refreshMessages.
     */
    public SwipyRefreshLayout mSwipeRefreshLayout;
    public EditText xmessageText;
    public Tracker mTracker;
    public CommentItem item;
    /**
     * Label that shows the "typing" notice. It is cleared when a message arrives or when the
     * five-second timer in say finishes.
     */
    public TextView yaziyorgosterge;
    /**
     * Five-second one-shot timer that clears the typing label. Each typing event cancels and
     * restarts it, so the notice lasts five seconds after the last event.
     */
    public CountDownTimer say;
    public Socket mSocket;
    public String andTokn;
    public LayoutInflater inflater;
    public RelativeLayout rr;
    public String recName;
    /**
     * Sticker bitmaps filled by GifDownloadTask. They are added in the same order as gifItemList,
     * so that the grid position can find the icon for the purchase dialog.
     */
    public ArrayList<Bitmap> gifList;
    public ImageView imekle;
    public AdLoader madss;
    public String imagePath;
    public AdHelper toolHelperMsjOku;
    public Uri imageUri;
    /**
     * Full-screen dialog that previews a picked or captured photo with a caption box. It is built
     * once in onCreate and shown again by each image result.
     */
    public AlertDialog previewDialog;
    /**
     * The image that is attached to the next message. The image results set it, rotateBitmap
     * replaces it, and the send handler copies it into the new row.
     */
    public Bitmap previewBitmap;
    public AuthManager iosoc;
    public Bitmap srcBtmp;
    public MediaPlayer mediaPlayer;
    public ImageView previewImageToast;
    public MenuItem optionPromptApply;
    public EditText toastEditText;
    public MenuItem optionPromptDismiss;
    public MenuItem optionsBell;
    /**
     * Value of the "limit" field of the last history row that was parsed.
     */
    public int messageLimit;
    public CommentItem anchorItem;
    /**
     * The first visible row position, saved just before an older page is requested and used to put
     * the list back after the new rows are prepended.
     */
    public int scrollAnchorPosition;
    /**
     * A row count compared with the last visible position in onScroll to decide whether incoming
     * messages should scroll the list down.
     */
    public int listScrollUntil;
    /**
     * Pixel offset passed to setSelectionFromTop when the scroll position is restored. It is taken
     * from the bottom of the first visible child, or 0 if there is none.
     */
    public int scrollOffset;
    public ImageView sendMesaj;
    public AlertDialog infoDialog;
    public AlertDialog blockDialog;
    public GridView paydakilerGridView;
    /**
     * The last visible position seen by the scroll listener when it matched listScrollUntil. It
     * lets the listener tell a fresh arrival at that spot from a repeat callback.
     */
    public int lastLocal;
    public AlertDialog gifDialogShow;
    public AlertDialog.Builder gifDialog;
    public AppHelper helper;
    public ArrayList<GifItem> gifItemList;
    /**
     * Paging gate. It is 1 while an older page is loading, and stays 1 after a page comes back
     * empty. The scroll listener only starts a new request while it is 0.
     */
    public int loginvisible;
    public StickerGridAdapter gifListArrayAdapter;
    /**
     * Total page count reported by the server, kept as the raw string and compared with pageNumber
     * as text.
     */
    public String totalPages;
    public LovelyStandardDialog gifInfoDialog;
    public String loadingimsj;
    public int screenWidth;
    /**
     * "satirsayi" from the last parsed row. A page with no rows leaves the old value unchanged,
     * and before any row has arrived it is null.
     */
    public String rowCount;
    public int screenHeight;
    /**
     * Marks why the storage permission was requested. The camera path sets it to "kamera" before
     * it asks for storage.
     */
    public String permissionNeedFor = "";
    /**
     * Base64 text of the chosen photo, passed as the last argument of YaziGonderAsync. An empty
     * string means no image. It is reset after every send and when the preview is cancelled.
     */
    public String encodedImage = "";
    // değer 1 iken gelmez, 0 ise gelir
    public final String ONLY_ONCE;
    /**
     * Set when a gallery or preview image result has been accepted.
     */
    public boolean photOselcted;
    public int pageSize;
    /**
     * Path of the picked image. When it is not empty, the sent row shows the local bitmap instead
     * of loading a URL.
     */
    public String selectedPhoto;
    /**
     * Permit-all thread policy, installed on the background threads of MesajGonderenler and
     * GifDownloadTask before they open network connections.
     */
    public StrictMode.ThreadPolicy tPo;
    /**
     * Rows shown by MessageListAdapter from top to bottom, all of them CommentItem. History pages
     * are inserted at the front and live or sent messages are added at the end. Changes happen on
     * the UI thread.
     */
    public ArrayList messages;
    /**
     * True from onCreate until onDestroy. It decides whether read receipts are sent back, whether
     * the typing sound plays, and the colour of the preview in the conversation list.
     */
    public boolean chatVisible;
    /**
     * 1-based page of history to fetch, sent as the "sira" query value. The scroll listener
     * increases it and refreshMessages sets it back to 1.
     */
    public int pageNumber;
    /**
     * Throttle for outgoing typing events. It is true for five seconds after one is emitted.
     */
    public boolean yaziyor;
    /**
     * Ensures the one-in-fifteen ad reload after a send is tried at most once per screen instance.
     */
    public boolean adClickAdded;
    /**
     * True when the "notification" extra is "1". Pressing back then opens the conversation list
     * after this screen finishes.
     */
    public boolean fromNotification;
    /**
     * Tells the adapter to animate the newest row once. It is set whenever rows are appended and
     * cleared after the animation starts.
     */
    public boolean afterSend;
    /**
     * Set by the preview dialog's send button so that a message with an empty caption but an image
     * passes the empty-text check once.
     */
    public boolean imgViev;
    /**
     * True after the typing sound has played; it is reset when a message arrives. This way the
     * sound plays once per typing burst, not once per typing event.
     */
    public boolean yollama;
    /**
     * Current night-mode state. toggleNightMode sets it, and every row reads it through
     * applyLayoutTheme.
     */
    public boolean nigtmod;
    /**
     * Divisor that computeTierFlag derives from the user's points.
     */
    public int defaltCard;
    /**
     * Counter tested by computeTierFlag. While it is 0 the method always returns "0".
     */
    public int sessionEntry;
    /**
     * True from the moment an older page is requested until 500 ms after it has been placed. This
     * stops the scroll listener from firing a second request while the list is still settling at
     * the top.
     */
    public boolean scrolldan;
    /**
     * Whether an incoming message scrolls the list to the bottom. The scroll listener updates it.
     */
    public boolean pageScroll;

    public MesajlarOku() {
        // Preference key of the sticker tooltip that is shown once in onCreate.
        ONLY_ONCE = "PaylasimStickerTanitim";
        photOselcted = false;
        pageSize = 5;
        selectedPhoto = "";
        tPo = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        messages = new ArrayList<>();
        chatVisible = false;
        pageNumber = 1;
        yaziyor = false;
        adClickAdded = false;
        fromNotification = false;
        afterSend = false;
        imgViev = false;
        yollama = false;
        nigtmod = false;
        defaltCard = 0;
        sessionEntry = 0;
        scrolldan = false;
        // Starts true, so the first incoming messages scroll into view before any scroll callback
        // has run.
        pageScroll = true;
    }

    /**
     * Returns the value it stored, so callers can set and test it in one expression.
     */
    public static boolean setListDirty(boolean listDirty) {
        MesajlarOku.listDirty = listDirty;
        return listDirty;
    }

    public static boolean isResetPaging() {
        return resetPaging;
    }

    public static boolean setResetPaging(boolean resetPaging) {
        MesajlarOku.resetPaging = resetPaging;
        return resetPaging;
    }

    public static MesajlarOku getInstance() {
        return instance;
    }

    /**
     * Turns a message time into a short Turkish relative label. It accepts either seconds or
     * milliseconds and returns null for times in the future or at or below zero.
     */
    public static String formatRelativeTime(long timestamp, Context context) {
        // Values below 10^12 are taken to be seconds, because history rows carry times that pass
        // through Integer.parseInt. A ten-digit seconds value is multiplied by 1000 to become
        // milliseconds.
        if (timestamp < 1000000000000L) {
            timestamp *= 1000;
        }
        Calendar c = Calendar.getInstance();
        long currentTime = c.getTimeInMillis();
        // A null result reaches setText directly in the adapter, so the time label stays empty for
        // future-dated rows.
        if (timestamp <= currentTime && timestamp > 0) {
            long timeInterval = currentTime - timestamp;
            // Buckets by elapsed time: under 1 minute, under 2, under 50 minutes, under 90
            // minutes, under a day, under two days, then whole days. All products fit in int; the
            // largest is 172,800,000 ms.
            if (timeInterval < 60 * 1000) {
                return "Şimdi";
            } else if (timeInterval < 2 * 60 * 1000) {
                return "1 dk";
            } else if (timeInterval < 50 * 60 * 1000) {
                return timeInterval / (1000 * 60) + " dk";
            } else if (timeInterval < 90 * 60 * 1000) {
                return "1 sa";
            } else if (timeInterval < 24 * 60 * 60 * 1000) {
                return timeInterval / (1000 * 60 * 60) + " sa";
            } else if (timeInterval < 2 * 24 * 60 * 60 * 1000) {
                return "dün";
            } else {
                // Integer division rounds down. For example, 3.5 days (302,400,000 ms) shows as "3
                // gü".
                return timeInterval / (1000 * 60 * 60 * 24) + " gü";
            }
        } else {
            return null;
        }
    }

    public String computeTierFlag() {
        // the interval depends on the user's points
        String power = helper.getPrefOrEmpty("kftpuan");
        int userPower = Integer.parseInt(power.equals("") ? "0" : power);
        // The divisor rises with the points. For example, 3,000 points gives 3, 10,000 gives 4 and
        // 150,000 gives 6.
        if (userPower < 2000) defaltCard = 3;
        else if (userPower >= 2000 && userPower < 5000) defaltCard = 3;
        else if (userPower >= 5000 && userPower < 20000) defaltCard = 4;
        else if (userPower > 20000 & userPower < 100000) defaltCard = 5;
        else if (userPower >= 100000) defaltCard = 6;
        else defaltCard = 2;

        // Returns "1" only when sessionEntry is non-zero and not a multiple of the divisor. For
        // example, with divisor 3, sessionEntry 7 gives 7 % 3 = 1, so "1"; 9 gives "0". The send
        // button passes this result as the sixth argument of YaziGonderAsync.
        if (sessionEntry != 0 && sessionEntry % defaltCard != 0) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Sets the menu items that depend on stored preferences after onCreateOptionsMenu has inflated
     * the menu. It must run after onCreate, because toggleNightMode recolours views that onCreate
     * looked up.
     */
    public void setupMenuItems(Menu menu) {
        // Only one of the two sound items is visible. When "mesajlarmute" reads 0, which playSound
        // treats as sound on, only the item that turns sound off is shown.
        if (helper.getIntPref("mesajlarmute") == 0) {
            menu.findItem(R.id.muteon).setVisible(false);
        } else {
            menu.findItem(R.id.muteoff).setVisible(false);
        }

        // optionsBell is assigned before toggleNightMode is called, because that method changes
        // this item's icon.
        optionsBell = menu.findItem(R.id.nightModeItem);
        String modeCurrent = helper.getPrefOrEmpty(getResources().getString(R.string.night_mode_messages));
        // Re-applies the stored night-mode choice to the views. toggleNightMode also writes the
        // same value back to preferences.
        if (!modeCurrent.equals(getResources().getString(R.string.night_mode_on_messages)))
            toggleNightMode(false);
        else
            toggleNightMode(true);

        optionPromptApply = menu.findItem(R.id.muteon);
        optionPromptDismiss = menu.findItem(R.id.muteoff);
    }

    /**
     * Updates the conversation-list entry for this contact after a block ("engel") or notification
     * ("bildirim") change. The change runs on the Mesajlar activity's UI thread and does nothing
     * when that screen does not exist.
     */
    public void updateChatFlag(final String type, final boolean action) {
        if (type.equals("engel")) {
            if (Mesajlar.getInstance() != null) {
                Mesajlar.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Matches entries by sender against kisi. Matching entries below the top
                        // also set afterSend, which this screen's adapter reads.
                        for (int u = 0; u < Mesajlar.getInstance().conversations.size(); u++) {
                            if (Mesajlar.getInstance().conversations.get(u).getSender().equals(kisi)) {
                                if (u != 0)
                                    afterSend = true;

                                CommentItem item = Mesajlar.getInstance().conversations.get(u);
                                // 0 and 4 are View.VISIBLE and View.INVISIBLE. INVISIBLE hides the
                                // marker but keeps its space in the row layout.
                                if (action)
                                    item.setBlockedVisibility(0);
                                else
                                    item.setBlockedVisibility(4);
                                Mesajlar.getInstance().adapter.notifyDataSetChanged();
                            }
                        }

                        // A second refresh of the Mesajlar adapter is queued on this activity's UI
                        // thread after the loop.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Mesajlar.getInstance().adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        } else if (type.equals("bildirim") && Mesajlar.getInstance() != null) {
            Mesajlar.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int u = 0; u < Mesajlar.getInstance().conversations.size(); u++) {
                        if (Mesajlar.getInstance().conversations.get(u).getSender().equals(kisi)) {
                            if (u != 0)
                                afterSend = true;

                            CommentItem item = Mesajlar.getInstance().conversations.get(u);
                            // For "bildirim" the flag drives the left-hand marker of the entry.
                            // true shows it and false hides it while keeping its space.
                            if (action)
                                item.setLeftVisibility(0);
                            else
                                item.setLeftVisibility(4);
                            Mesajlar.getInstance().adapter.notifyDataSetChanged();
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Mesajlar.getInstance().adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    /**
     * Tells the server that this user has read the conversation with kisi ("okunduyap"). The
     * response and any failure are ignored, and parseResponse returns null, so nothing is parsed.
     */
    public void markAsRead() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The false and 80/443 arguments choose the client's SSL handling and HTTP/HTTPS
                // ports. The same setup is used for every AsyncHttpClient in this class.
                AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                RequestParams rq = new RequestParams();
                rq.put("kullaniciadi", new UserInfo(MesajlarOku.this).username);
                rq.put("kisi", kisi);
                rq.put("islem", "okunduyap");

                client.post(MainActivity.SITE_URL + "/app2/mesajlaryeni2.php", rq, new BaseJsonHttpResponseHandler<Object>() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Object object) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String r, Object object) {
                    }

                    @Override
                    public Object parseResponse(String responseString, boolean isFailure) throws Throwable {
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Plays a raw sound resource unless "mesajlarmute" is non-zero. Only one MediaPlayer is kept:
     * the previous one is released before a new one is created.
     */
    public void playSound(int sound) {
        if (helper.getIntPref("mesajlarmute") == 0) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // MediaPlayer.create returns null when the resource cannot be prepared. The null
                // check skips playback in that case, but mediaPlayer is still overwritten.
                MediaPlayer player = MediaPlayer.create(getApplicationContext(), sound);
                mediaPlayer = player;
                if (player != null) {
                    try {
                        player.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the socket and its listeners. onResume calls it, so a fresh set of handlers is
     * attached each time the screen comes to the front. It also announces a read receipt for this
     * conversation.
     */
    public void connectSocket() {
        int sdk = Build.VERSION.SDK_INT;
        // On API 19 and below no socket is created here. mSocket keeps its earlier value, possibly
        // null, and the emit calls further down rely on their try blocks.
        if (sdk > 19) {
            if (mSocket != null) {
                // off() removes every listener from the old socket before the field is replaced,
                // so the old socket no longer calls into this activity.
                mSocket.off();
            }
            iosoc = new AuthManager();
            mSocket = iosoc.getSocket();
        }
        if (sdk > 19) {
            // On each connect the user identifies itself with "baglandi", sending sender, an auth
            // field and device "1". If that emit throws, a new socket is built, connected and the
            // event is sent once more.
            mSocket.on("connect", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    JSONObject recval = new JSONObject();
                    try {
                        recval.put("gonderen", new UserInfo(MesajlarOku.this).username);
                        recval.put("auth", "SOCKET_AUTH_KEY");
                        recval.put("cihaz", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        mSocket.emit("baglandi", recval);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            AuthManager manager = new AuthManager();
                            mSocket = manager.getSocket();
                            mSocket.connect();
                            mSocket.emit("baglandi", recval);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }).on("connect_error", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    for (Object e : args) {
                    }
                }
            }).on("connect_timeout", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                }
            }).on("error", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                }
            }).on("reconnect", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                }
            }).on("reconnect_attempt", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                }
            }).on("reconnect_error", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                }
            }).on("reconnect_failed", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                }
            }).on("reconnecting", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                }
            }).on("disconnect", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                }
            });
        }
        // Sends an "okundu" read receipt to kisi every time the socket is rebuilt, so the partner
        // sees this chat as read whenever the screen returns to the front.
        JSONObject jsmesajlasmaChk = new JSONObject();
        try {
            jsmesajlasmaChk.put("gonderen", new UserInfo(this).username);
            jsmesajlasmaChk.put("alan", kisi);
            jsmesajlasmaChk.put("mesaj", "");
            jsmesajlasmaChk.put("kimlik", "okundu");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            mSocket.emit("mesajlasma", jsmesajlasmaChk);
        } catch (Exception e) {
        }
        // The date string is fixed when the listener is registered. Rows built for incoming
        // messages carry the date of the last onResume, not the date they arrived.
        Calendar dateza = Calendar.getInstance();
        final String tarihSekl = new SimpleDateFormat("dd-MMM-yyyy").format(dateza.getTime());

        if (sdk > 19) {
            // Handles every "mesajlasma" event. args[0] is a JSONObject with "gonderen", "alan",
            // "kimlik", "mesaj" and, for new messages, "addedImageUrl" and "pfoto". It runs on the
            // socket's thread, so UI work is posted with runOnUiThread.
            mSocket.on("mesajlasma", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    final JSONObject data = (JSONObject) args[0];
                    String kimlik;
                    try {
                        // Any new message to this user, from any sender, first updates the
                        // conversation list, if that screen exists.
                        if (data.getString("alan").equals(new UserInfo(MesajlarOku.this).username)
                                && data.getString("kimlik").equals("yenimesaj")) {
                            final String sender = data.getString("gonderen");
                            if (Mesajlar.getInstance() != null) {
                                Mesajlar.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean flag = false;
                                        for (int l = 0; l < Mesajlar.getInstance().conversations.size(); l++) {
                                            CommentItem msjimc = Mesajlar.getInstance().conversations.get(l);
                                            if (msjimc.getSender().equals(sender)) {
                                                if (l != 0)
                                                    afterSend = true;
                                                CommentItem msjimc2 = Mesajlar.getInstance().conversations.get(l);
                                                // The preview turns black when the message comes
                                                // from the partner of this open chat, and red when
                                                // it comes from anyone else or this chat is not
                                                // visible.
                                                if (sender.equals(kisi) && chatVisible)
                                                    msjimc2.setColor(Color.BLACK);
                                                else
                                                    msjimc2.setColor(Color.RED);

                                                try {
                                                    msjimc2.setMessage(Mesajlar.getInstance().formatMessage(data.getString("mesaj")));
                                                    msjimc2.setImageUrl(data.getString("addedImageUrl"));
                                                    msjimc2.setRightVisibility(8);
                                                    // An empty "addedImageUrl" hides the image marker (8
                                                    // is GONE); any other value shows it (0 is VISIBLE).
                                                    if (!data.getString("addedImageUrl").equals("")) {
                                                        msjimc.setImageVisibility(0);
                                                    } else {
                                                        msjimc.setImageVisibility(8);
                                                    }
                                                    msjimc.setBlockedVisibility(4);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // The updated entry is moved to index 0 so the
                                                // conversation with the newest message sits at the
                                                // top. listSynced is cleared after the move.
                                                Mesajlar.getInstance().conversations.remove(l);
                                                Mesajlar.getInstance().conversations.add(0, msjimc2);
                                                Mesajlar.getInstance().listSynced = false;
                                                flag = true;
                                            }
                                        }

                                        // No existing entry matched the sender, so a new red entry
                                        // is created at the top of the list.
                                        if (!flag) {
                                            afterSend = true;
                                            CommentItem msjimc2 = new CommentItem();
                                            msjimc2.setColor(Color.RED);
                                            try {
                                                msjimc2.setImageUrl(data.getString("addedImageUrl"));
                                                if (!data.getString("addedImageUrl").equals("")) {
                                                    msjimc2.setImageVisibility(0);
                                                } else {
                                                    msjimc2.setImageVisibility(8);
                                                }
                                                msjimc2.setMessage(Mesajlar.getInstance().formatMessage(data.getString("mesaj")));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                photopath = data.getString("pfoto");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            msjimc2.setSender(sender);
                                            String okons = "";
                                            // okons keeps only the last 14 characters of the
                                            // sender's photo path. For example, a 30-character
                                            // path gives its final 14 characters, and a path of 14
                                            // characters or fewer leaves it empty.
                                            if (photopath.length() > 14) {
                                                okons = photopath.substring(photopath.length() - 14);
                                            } else if (photopath.length() > 14) {
                                                if (photopath.substring(photopath.length() - 14).equals("k/fotoyok2.png"))
                                                    okons = "fotoyok2.png";
                                            }

                                            msjimc2.setPhotoUrl(okons);
                                            msjimc2.setId(okons);
                                            msjimc2.setTime(Calendar.getInstance().getTimeInMillis());
                                            msjimc2.setStatusIcon(R.drawable.zilkapali);
                                            msjimc2.setReadIcon(R.drawable.mesaj_solok);
                                            msjimc2.setLeftVisibility(4);
                                            msjimc2.setRightVisibility(4);
                                            msjimc2.setBadgeVisibility(8);
                                            msjimc2.setBlockedVisibility(4);
                                            Mesajlar.getInstance().conversations.add(0, msjimc2);
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Mesajlar.getInstance().adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                        // An event is handled below only if it comes from kisi and is addressed to
                        // this user. Anything else, if it is a new message to this user from a
                        // contact not flagged in isContactFlagged, plays a sound and shows a
                        // two-second banner that opens a chat with that sender. Then the handler
                        // returns.
                        if (!data.getString("gonderen").equals(kisi)
                                || !data.getString("alan").equals(new UserInfo(MesajlarOku.this).username)) {
                            // a message from another conversation: show a banner unless that contact is muted
                            if (data.getString("kimlik").equals("yenimesaj")
                                    && data.getString("alan").equals(new UserInfo(MesajlarOku.this).username)
                                    && isContactFlagged(data.getString("gonderen")) != 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            playSound(R.raw.messagesent);
                                            Configuration config = new Configuration.Builder().setDisplayDuration(2000L)
                                                    .setAnimDuration(250L).setBackgroundColor("#f58ea6").build();
                                            NiftyNotificationView.build(MesajlarOku.this,
                                                    data.getString("gonderen") + " mesaj gönderdi", Effects.flip,
                                                    R.id.mLyout, config)
                                                    .setIcon(R.drawable.y_mesajgonder)
                                                    .setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            Intent intent = new Intent(MesajlarOku.this, MesajlarOku.class);
                                                            try {
                                                                intent.putExtra("kisi", data.getString("gonderen"));
                                                                intent.putExtra("pfoto", data.getString("pfoto"));
                                                                startActivity(intent);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            return;
                        }
                        // A JSONException while reading these fields ends the handler without any
                        // UI change.
                        kimlik = data.getString("kimlik");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    switch (kimlik) {
                        // The partner has blocked this user. Only a message is shown here; leaving
                        // the chat is not done by this handler.
                        case "engel":
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        helper.showMessage(data.getString("gonderen") + " sizi şimdi engelledi. Konuşmadan çıkacaksınız", "", 2);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return;
                        case "okundu":
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Waits 500 ms and then marks every row as read, because the
                                    // receipt covers the whole conversation, not one message.
                                    new CountDownTimer(500L, 500L) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            for (int bj = 0; bj < messages.size(); bj++) {
                                                ((CommentItem) messages.get(bj)).setStatusIcon(R.drawable.okundu);
                                            }
                                            try {
                                                adapter.notifyDataSetChanged();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }.start();
                                }
                            });
                            if (Mesajlar.getInstance() != null) {
                                Mesajlar.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int l = 0; l < Mesajlar.getInstance().conversations.size(); l++) {
                                            CommentItem msjimc2 = Mesajlar.getInstance().conversations.get(l);
                                            if (msjimc2.getSender().equals(kisi)) {
                                                if (l != 0)
                                                    afterSend = true;
                                                // Shows the read marker on the partner's entry in
                                                // the conversation list.
                                                msjimc2.setRightVisibility(0);
                                                msjimc2.setReadIcon(R.drawable.okundu);
                                            }
                                        }

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Mesajlar.getInstance().adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                });
                            }
                            // Also records the read state on the server.
                            markAsRead();
                            return;
                        case "yaziyor":
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows the typing notice and restarts the five-second timer
                                    // that clears it.
                                    yaziyorgosterge.setText(String.format(getResources().getString(R.string.msjk_6), kisi));
                                    try {
                                        say.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    say.start();
                                    // The typing sound plays once until the next message resets
                                    // yollama, and only while this chat is visible.
                                    if (!yollama && chatVisible) {
                                        yollama = true;
                                        playSound(R.raw.yaziyor);
                                    }
                                }
                            });
                            try {
                                // Mirrors the typing state in the conversation list when that
                                // screen is active.
                                if (Mesajlar.getInstance() != null && Mesajlar.getInstance().active) {
                                    Mesajlar.getInstance().showTyping(data.getString("gonderen"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return;
                        case "yenimesaj":
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    yaziyorgosterge.setText("");
                                }
                            });

                            // Answers at once with a read receipt to recName, but only while this
                            // chat is visible. The payload's "mesaj" carries the current draft
                            // text.
                            JSONObject jsmesajlasma2 = new JSONObject();
                            try {
                                jsmesajlasma2.put("gonderen", new UserInfo(MesajlarOku.this).username);
                                jsmesajlasma2.put("alan", recName);
                                jsmesajlasma2.put("mesaj", xmessageText.getText().toString());
                                jsmesajlasma2.put("kimlik", "okundu");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (chatVisible)
                                    mSocket.emit("mesajlasma", jsmesajlasma2);
                            } catch (Exception e) {
                            }

                            try {
                                // Builds the incoming row with the left bubble visible, the right
                                // one GONE and the read icon. The partner's photo comes from
                                // photopath.
                                final CommentItem newMessage = new CommentItem();
                                newMessage.setReadState("0");
                                newMessage.setColor(R.color.portakal);
                                newMessage.setLeftVisibility(0);
                                newMessage.setRightVisibility(8);
                                newMessage.setTime(Calendar.getInstance().getTimeInMillis());
                                newMessage.setSender(data.getString("gonderen"));
                                newMessage.setReceiver(data.getString("alan"));
                                newMessage.setId("");
                                newMessage.setDate(tarihSekl);

                                newMessage.setImageUrl(data.getString("addedImageUrl"));
                                if (!data.getString("addedImageUrl").equals("")) {
                                    newMessage.setImageVisibility(0);
                                } else {
                                    newMessage.setImageVisibility(8);
                                }

                                try {
                                    newMessage.setMessage(Mesajlar.getInstance().formatMessage(data.getString("mesaj")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                newMessage.setPhotoUrl(photopath);
                                newMessage.setStatusIcon(R.drawable.okundu);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The row is added on the UI thread because the
                                            // adapter reads messages there.
                                            messages.add(newMessage);
                                        } catch (Exception e) {
                                            try {
                                                e.printStackTrace();
                                            } catch (IllegalStateException ex) {
                                                ex.printStackTrace();
                                                return;
                                            }
                                        }
                                        try {
                                            afterSend = true;
                                            adapter.notifyDataSetChanged();
                                            // The list scrolls to the bottom only when pageScroll
                                            // allows it. Otherwise the user's scroll position is
                                            // kept.
                                            if (pageScroll) {
                                                msjlist.smoothScrollToPosition(messages.size());
                                            }
                                        } catch (Exception e) {
                                            try {
                                                e.printStackTrace();
                                            } catch (IllegalStateException ex) {
                                                ex.printStackTrace();
                                                return;
                                            }
                                        }

                                        try {
                                            // Clears yollama so the next typing burst plays its
                                            // sound again, then plays the new-message sound.
                                            yollama = false;
                                            playSound(R.raw.yenimesajses2);
                                        } catch (IllegalStateException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return;
                        default:
                            return;
                    }
                }
            });
        }
    }

    /**
     * Asks the server to buy sticker stickerId for credit credits. The grid is hidden while the
     * request runs and shown again on success or failure. position indexes gifItemList for the
     * local update.
     */
    public final void buySticker(int credit, String stickerId, final int position) {
        Toast.makeText(this, getResources().getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
        paydakilerGridView.setVisibility(View.INVISIBLE);
        final GifItem selected = gifItemList.get(position);
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams rq = new RequestParams();
        rq.put("kullanici", new UserInfo(this).username);
        rq.put("islem", "stickersatinal");
        rq.put("id", stickerId);
        rq.put("token", helper.getToken());
        rq.put("cihaz", "0");
        rq.put("kredi", String.valueOf(credit));
        try {
            rq.put("telmodel", DeviceInfo.getModel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(MainActivity.SITE_URL + "/app2/genelislem.php", rq, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Object object) {
                paydakilerGridView.setVisibility(View.VISIBLE);
                Toast.makeText(MesajlarOku.this,
                        getResources().getString(R.string.error_occurence_please_try_again), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String r, Object object) {
                paydakilerGridView.setVisibility(View.VISIBLE);
                try {
                    // The response is a JSON array whose first object carries "veri" (the
                    // outcome), "mesaj" (the text to show) and, on a paid purchase, "kredi".
                    JSONObject json = (JSONObject) new JSONArray(r).get(0);
                    String veri = json.getString("veri");
                    // "1": paid purchase. The local credit count drops by the server's "kredi",
                    // for example 50 − 20 = 30, and the item is marked as bought.
                    if (veri.equals("1")) {
                        helper.showInfoDialog(json.getString("mesaj"), "", R.drawable.onayson, "", false);
                        helper.setCredits(helper.getCreditCount() - Integer.parseInt(json.getString("kredi")));
                        gifItemList.get(position).setPurchased(true);
                        gifItemList.get(position).setLabel(getResources().getString(R.string.aa_lindi));
                        gifListArrayAdapter.notifyDataSetChanged();
                    } else if (veri.equals("2")) {
                        helper.showInfoDialog(json.getString("mesaj"), "", R.drawable.onayson, "", false);
                        selected.setPurchased(true);
                        selected.setLabel(getResources().getString(R.string.aa_lindi));
                        gifListArrayAdapter.notifyDataSetChanged();
                    } else if (veri.equals("3")) {
                        helper.showInsufficientCreditDialog("sticker");
                    } else {
                        helper.showInfoDialog(json.getString("mesaj"), "", R.drawable.onayson, "", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Object parseResponse(String responseString, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Clears the stored user data and shows a dialog that cannot be cancelled; its only button
     * closes this screen.
     */
    public void showBlockedDialog() {
        new UserInfo(this).clear();
        new LovelyStandardDialog(this).setTitle(getResources().getString(R.string.msjk_7)).setCancelable(false)
                .setPositiveButton("Tamam", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
    }

    /**
     * Reloads the conversation from page 1. When the connection check fails, it only shows the
     * no-internet dialog and leaves the rows in place.
     */
    public void refreshMessages() {
        cancelNotification();
        if (new ConnectionChecker(this).status == 1) {
            messages.clear();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            pageNumber = 1;
            // With pageNumber back at 1, onPostExecute creates a new adapter instead of keeping
            // the scroll anchor.
            new MesajGonderenler().execute(kisi);
        } else {
            helper.showNoInternetDialog(this);
        }
    }

    /**
     * Removes this app's notification with the fixed id shown. A missing notification service is
     * ignored.
     */
    public void cancelNotification() {
        try {
            final int NOTIFICATION_ID = 1325200;
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(ns);
            notificationManager.cancel(NOTIFICATION_ID);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Checks a permission group by request code: 154 is image storage, 155 is image storage plus
     * camera, and 159 is image storage alone. From API 33 (TIRAMISU) storage means
     * READ_MEDIA_IMAGES, and before that READ_EXTERNAL_STORAGE. 0 is PERMISSION_GRANTED, and
     * unknown codes return false.
     */
    public boolean hasPermission(int permissionCode) {
        if (permissionCode == 154) {
            int permissionCurrentState = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionCurrentState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                permissionCurrentState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (permissionCurrentState != 0) {
                return false;
            } else {
                return true;
            }
        } else if (permissionCode == 155) {
            int permissionCurrentState = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionCurrentState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                permissionCurrentState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            int camPer = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (permissionCurrentState == 0 && camPer == 0) {
                return true;
            } else {
                return false;
            }
        } else if (permissionCode == 159) {
            int permissionCurrentState = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionCurrentState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                permissionCurrentState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionCurrentState == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Deletes one key from the package-named preferences. In the same editor the later remove
     * replaces the pending put, so the key ends up absent.
     */
    public void clearStoredKey(String key) {
        String prefName = getPackageName();
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor shEditor = sharedPreferences.edit();
        shEditor.putString(key, "");
        shEditor.remove(key);
        shEditor.apply();
    }

    /**
     * Opens the in-app gallery screen. Its result comes back to onActivityResult under
     * requestCode; this class uses 400.
     */
    public void openGalleryPicker(int requestCode) {
        Intent intent = new Intent(MesajlarOku.this, Profil_Photo_Galeri_Intent.class);
        startActivityForResult(intent, requestCode);
    }

    // marks the last message in the list as sent
    public void markLastSent() {
        // Switches the icon of the last row to "sent". An empty list makes get(-1) throw
        // IndexOutOfBoundsException, which is not caught here.
        item = (CommentItem) messages.get(messages.size() - 1);
        item.setStatusIcon(R.drawable.gonderildi);
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty temporary JPEG in the app's external Pictures folder and asks the camera
     * app to write into it through the FileProvider URI. The result is handled in onActivityResult
     * under request code 5, using imagePath.
     */
    public void openCamera(int requestCode) {
        String nameoffile = "photo" + System.currentTimeMillis();
        File storagedirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imagefile;
        try {
            imagefile = File.createTempFile(nameoffile, ".jpg", storagedirectory);
            imagePath = imagefile.getAbsolutePath();
            imageUri = FileProvider.getUriForFile(MesajlarOku.this, "com.pritera.deryaabla.fileprovider", imagefile);
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(i, 5);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits a "yenimesaj" event to receiver with this user's small profile photo URL and optional
     * image URL. First it rewrites the conversation-list entry for kisi to show this outgoing text
     * with a "sent" marker.
     */
    public void sendSocketMessage(final String message, String receiver, final String imageUrl) {
        JSONObject jsmesajgonder = new JSONObject();
        try {
            jsmesajgonder.put("gonderen", new UserInfo(this).username);
            jsmesajgonder.put("alan", receiver);
            jsmesajgonder.put("mesaj", message);
            jsmesajgonder.put("kimlik", "yenimesaj");
            jsmesajgonder.put("songonderen", new UserInfo(this).username);
            // "time" is sent in milliseconds, as a string.
            jsmesajgonder.put("time", String.valueOf(Calendar.getInstance().getTimeInMillis()));
            jsmesajgonder.put("pfoto", MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + helper.getProfilePhoto());
            jsmesajgonder.put("addedImageUrl", imageUrl);
            if (Mesajlar.getInstance() != null) {
                Mesajlar.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int l = 0; l < Mesajlar.getInstance().conversations.size(); l++) {
                            CommentItem msjimc = Mesajlar.getInstance().conversations.get(l);
                            if (msjimc.getSender().equals(kisi)) {
                                if (l != 0)
                                    afterSend = true;
                                CommentItem msjimc2 = Mesajlar.getInstance().conversations.get(l);
                                msjimc2.setColor(Color.BLACK);
                                msjimc2.setImageUrl(imageUrl);
                                // An empty imageUrl hides the image marker (8 is GONE).
                                if (!imageUrl.equals("")) {
                                    msjimc2.setImageVisibility(0);
                                } else {
                                    msjimc2.setImageVisibility(8);
                                }
                                msjimc2.setMessage(Mesajlar.getInstance().formatMessage(message));
                                msjimc.setRightVisibility(0);
                                msjimc.setReadIcon(R.drawable.gonderildi);
                                msjimc.setBlockedVisibility(4);
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Mesajlar.getInstance().adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            mSocket.emit("mesajlasma", jsmesajgonder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours one message row for night mode (preferScheme true) or day mode. The adapter calls it
     * for every row, because recycled rows keep their earlier colours.
     */
    public void applyLayoutTheme(Boolean preferScheme, FrameLayout containerLayout, TextView mesajygoster, TextView mesajygoster2, RelativeLayout sa, RelativeLayout sagaMesajLayout, TextView tarih, TextView tarih2) {
        if (preferScheme) {
            sa.setBackground(getResources().getDrawable(R.drawable.yorum_buble_black));
            sagaMesajLayout.setBackground(getResources().getDrawable(R.drawable.yorum_buble_outgoing_black));
            containerLayout.setBackgroundColor(getResources().getColor(R.color.black_for_night_mode));
            mesajygoster.setTextColor(Color.WHITE);
            mesajygoster2.setTextColor(Color.WHITE);
            tarih.setTextColor(Color.WHITE);
            tarih2.setTextColor(Color.WHITE);
        } else {
            sa.setBackground(getResources().getDrawable(R.drawable.yorum_buble));
            sagaMesajLayout.setBackground(getResources().getDrawable(R.drawable.yorum_buble_outgoing));
            containerLayout.setBackgroundColor(getResources().getColor(R.color.white));
            mesajygoster.setTextColor(Color.BLACK);
            mesajygoster2.setTextColor(Color.BLACK);
            tarih.setTextColor(Color.BLACK);
            tarih2.setTextColor(Color.BLACK);
        }
    }

    /**
     * Handles image results: 5 is a camera capture into imagePath, 100 decodes imageUri into the
     * preview, 400 is a gallery pick and 2000 comes back from Mesaj_Next_Activity. Results other
     * than RESULT_OK are ignored, and every branch except 5 shows the preview dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    try {
                        // Case 5 fixes the photo's orientation with the matrix from
                        // BitmapUtils.uprightMatrix, saves the upright copy to MediaStore, and
                        // passes its content URI to Mesaj_Next_Activity. That screen answers under
                        // 2000.
                        Matrix matrix = BitmapUtils.uprightMatrix(imagePath);
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

                        Bitmap sharpedBitmap = Bitmap.createScaledBitmap(bitmap,
                                bitmap.getWidth(), bitmap.getHeight(), true);
                        Bitmap rotatedBitmap = Bitmap.createBitmap(sharpedBitmap, 0, 0,
                                sharpedBitmap.getWidth(), sharpedBitmap.getHeight(), matrix, true);

                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                        // insertImage returns a content URI string. If the insert fails, the parse
                        // or later steps throw, and the catch below swallows it.
                        String bitmaplokal = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), rotatedBitmap, "chatapp" + System.currentTimeMillis(), null);
                        Uri photoUri = Uri.parse(bitmaplokal);

                        Intent intent = new Intent(getApplicationContext(), Mesaj_Next_Activity.class);
                        intent.putExtra("selected_bitmap", photoUri.toString());
                        startActivityForResult(intent, 2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 100:
                    try {
                        // Case 100 decodes the file at imageUri's path into the preview dialog and
                        // shows it at 200 dp square. Any failure leaves the dialog showing
                        // whatever it held before.
                        Matrix matrix = BitmapUtils.uprightMatrix(imageUri.getPath());

                        previewDialog.show();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize 2 halves each side. For example, a 4000×3000 photo decodes
                        // at 2000×1500, a quarter of the pixels.
                        options.inSampleSize = 2;
                        srcBtmp = BitmapFactory.decodeFile(imageUri.getPath(), options);

                        Bitmap rotatedBitmap = Bitmap.createBitmap(srcBtmp, 0, 0, srcBtmp.getWidth(), srcBtmp.getHeight(), matrix, true);
                        previewBitmap = rotatedBitmap;

                        previewImageToast.setImageBitmap(rotatedBitmap);
                        previewImageToast.getLayoutParams().width = helper.convertDpToPx(200);
                        previewImageToast.getLayoutParams().height = helper.convertDpToPx(200);
                    } catch (Exception ex) {
                    }
                    break;
                case 400: {
                    photOselcted = true;
                    previewDialog.show();
                    Window window = previewDialog.getWindow();
                    // FLAG_NOT_TOUCH_MODAL and clearing FLAG_DIM_BEHIND let touches outside the
                    // dialog reach the activity, and the screen behind stays undimmed.
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    String vg = data.getStringExtra("selected_image");
                    Uri.parse(vg);
                    // selectedPhoto marks the send as carrying a local image. encodedImage carries
                    // the compressed bytes as Base64 text (flag 0 is DEFAULT).
                    selectedPhoto = data.getStringExtra("selected_image");
                    previewBitmap = BitmapUtils.decodePath(vg);
                    encodedImage = Base64.encodeToString(BitmapUtils.compress(BitmapUtils.decodePath(vg), 100), 0);

                    if (Build.VERSION.SDK_INT < 23) {
                        previewImageToast.setImageBitmap(previewBitmap);
                    } else {
                        previewImageToast.setImageBitmap(previewBitmap);
                    }
                    previewImageToast.getLayoutParams().width = helper.convertDpToPx(200);
                    previewImageToast.getLayoutParams().height = helper.convertDpToPx(200);
                    break;
                }
                // Case 2000 receives the image path chosen on Mesaj_Next_Activity. It fills
                // selectedPhoto, encodedImage and the preview the same way as a gallery pick, then
                // shows the dialog.
                case 2000: {
                    photOselcted = true;
                    String vg = data.getStringExtra("selected_image");
                    Bitmap selectedBitmap = BitmapUtils.decodePath(vg);
                    selectedPhoto = data.getStringExtra("selected_image");
                    encodedImage = Base64.encodeToString(BitmapUtils.compress(BitmapUtils.decodePath(vg), 100), 0);

                    try {
                        previewBitmap = selectedBitmap;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        previewBitmap = selectedBitmap;
                    }
                    previewImageToast.setImageBitmap(previewBitmap);

                    Window window = previewDialog.getWindow();
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    previewDialog.show();
                    break;
                }
            }
        }
    }

    /**
     * After the default back handling, a chat opened from a notification opens the conversation
     * list, so the user does not land outside the app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isFinishing() && fromNotification) {
            startActivity(new Intent(MesajlarOku.this, Mesajlar.class));
        }
    }

    /**
     * Runs the long-press menu built in onCreateContextMenu. Item ids: 0 deletes, 1 blocks after
     * confirmation, 2 reports after confirmation, 3 copies the text and 5 opens the sender's
     * profile. Id 88, the date line, has no action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem aitem) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aitem.getMenuInfo();
        final int itemPostion = info.position;
        final CommentItem msgThread = (CommentItem) messages.get(itemPostion);
        final ArrayList<String> paramsss = new ArrayList<>();
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        int menuItemIndex = aitem.getItemId();
        switch (menuItemIndex) {
            case 0:
                paramsss.add("islem");
                paramsss.add("alan");
                paramsss.add("id");
                // The three names in paramsss go with the three values passed to execute. The row
                // is removed locally right away, without waiting for the server's answer.
                new ProfilVeriDuzeltAsync(MesajlarOku.this, null, paramsss, 0).execute("tekmesajsil", msgThread.getSender(), msgThread.getId());
                messages.remove(itemPostion);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            case 1:
                alert.setTitle(getResources().getString(R.string.emin_misiniz));
                alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        paramsss.add("islem");
                        paramsss.add("veri");
                        // Blocking marks the conversation-list entry, sends the request to the
                        // server and tells the partner over the socket with "engel".
                        updateChatFlag("engel", true);
                        new ProfilVeriDuzeltAsync(MesajlarOku.this, null, paramsss, 1).execute("engel", msgThread.getSender());
                        sendBlockRequest();
                    }
                });
                alert.setNegativeButton(getResources().getString(R.string.no_string), null);
                alert.create().show();
                break;
            case 2:
                alert.setTitle(getResources().getString(R.string.emin_misiniz));
                alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        paramsss.add("islem");
                        paramsss.add("alan");
                        paramsss.add("id");
                        new ProfilVeriDuzeltAsync(MesajlarOku.this, null, paramsss, 1).execute("mesajsikayet", msgThread.getSender(), msgThread.getId());
                    }
                });
                alert.setNegativeButton(getResources().getString(R.string.no_string), null);
                alert.create().show();
                break;
            case 3:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(msgThread.getMessage());
                Toast.makeText(MesajlarOku.this, getResources().getString(R.string.copied_txt), Toast.LENGTH_LONG).show();
                break;
            case 5:
                new UyeBilgiAsync(MesajlarOku.this, null).execute("uyebilgi", msgThread.getSender());
                break;
        }
        return super.onContextItemSelected(aitem);
    }

    /**
     * Builds the screen. It reads the extras, wires the attachment popup, the typing watcher, the
     * send button and the preview dialog, and starts the first history load. The socket is opened
     * later, in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets up EmojiCompat with the downloadable emoji font from the Google Play services font
        // provider; the certificates come from the array resource.
        FontRequest fontRequest = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms",
                "Noto Color Emoji Compat", R.array.com_google_android_gms_fonts_certs);
        EmojiCompat.init(new FontRequestEmojiCompatConfig(getApplication(), fontRequest));

        setContentView(R.layout.main_activity_mesaj_oku);
        mTracker = ((AnalyticsApplication) getApplication()).getTracker();
        mTracker.setScreenName(getResources().getString(R.string.oku_msj_2));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // kisi is required. Without extras getExtras() returns null and this line throws.
        kisi = getIntent().getExtras().getString("kisi");
        helper = new AppHelper(MesajlarOku.this);
        recName = kisi;

        try {
            // A missing "notification" extra makes equals throw, and the catch leaves
            // fromNotification false.
            if (getIntent().getExtras().getString("notification").equals("1")) {
                fromNotification = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        madss = new AdLoader(MesajlarOku.this, getApplicationContext(), Boolean.FALSE);

        rr = findViewById(R.id.mesajokurelative);
        chatVisible = true;

        mSwipeRefreshLayout = findViewById(R.id.container);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            layaninc = getIntent().getExtras().getInt("nereden");
        } catch (Exception e) {
        }

        // The static instance is set before the helpers that may look it up are created.
        instance = this;
        try {
            photopath = getIntent().getStringExtra("pfoto");
        } catch (Exception e) {
            e.printStackTrace();
        }

        calCon = new ConnectionChecker(MesajlarOku.this);
        // The keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle bundleTest = new Bundle();
        bundleTest.putString("kullanici", new UserInfo(MesajlarOku.this).username);
        bundleTest.putString("alan", kisi);
        bundleTest.putString("token", helper.getToken());
        FirebaseAnalytics.getInstance(MesajlarOku.this).logEvent("MesajOku", bundleTest);

        toolHelperMsjOku = new AdHelper(MesajlarOku.this, getApplicationContext());
        toolHelperMsjOku.load();

        cancelNotification();

        xmessageText = findViewById(R.id.mesajyaz);
        yaziyorgosterge = findViewById(R.id.yaziyorbilgi);

        getSupportActionBar().setTitle(kisi);
        helper.showNoInternetDialog(MesajlarOku.this);
        kullaniciadi = new UserInfo(MesajlarOku.this).username;
        helper.setActivity(MesajlarOku.this);

        // A one-time hint, keyed by "mesajokutanit2".
        helper.showOnceDialog("mesajokutanit2", getResources().getString(R.string.msjk_1), R.drawable.alert_cop, 5);

        if (pageNumber == 1) {
            loadingimsj = String.format(getResources().getString(R.string.msjk_2), kisi);
        } else {
            loadingimsj = getResources().getString(R.string.devami_ykleniyor);
        }

        msjlist = findViewById(R.id.mesajliste);
        // Long-pressing a row opens the context menu built in onCreateContextMenu.
        registerForContextMenu(msjlist);

        xmessageText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    msjlist.setVerticalScrollbarPosition(0);
                }
            }
        });

        sendMesaj = findViewById(R.id.mesajgonderdugme);
        imekle = findViewById(R.id.imageekle);

        // The attachment popup offers camera, gallery, emoji and stickers.
        imekle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(v.getContext(), imekle);
                popup.inflate(R.menu.pop_up_mesajlar_photos);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.foto_cek_pop_up:
                                // Camera on API 23 and above: storage (159) must be granted, then
                                // storage plus camera (155). Each missing step asks for that
                                // permission, and onRequestPermissionsResult continues the chain.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (hasPermission(159)) {
                                        if (hasPermission(155)) {
                                            String nameoffile = "photo" + System.currentTimeMillis();
                                            File storagedirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                                            File imagefile;
                                            try {
                                                imagefile = File.createTempFile(nameoffile, ".jpg", storagedirectory);
                                                imagePath = imagefile.getAbsolutePath();
                                                imageUri = FileProvider.getUriForFile(MesajlarOku.this, "com.pritera.deryaabla.fileprovider", imagefile);
                                                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                                startActivityForResult(i, 5);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            requestPermissionFor(155);
                                        }
                                    } else {
                                        // When storage is missing, the 159 request runs first. If
                                        // it is granted, the 155 request follows, and if that is
                                        // granted openCamera runs.
                                        permissionNeedFor = "kamera";
                                        requestPermissionFor(159);
                                    }
                                } else {
                                    String nameoffile = "photo" + System.currentTimeMillis();
                                    File storagedirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                                    File imagefile;
                                    try {
                                        imagefile = File.createTempFile(nameoffile, ".jpg", storagedirectory);
                                        imagePath = imagefile.getAbsolutePath();
                                        imageUri = FileProvider.getUriForFile(MesajlarOku.this, "com.pritera.deryaabla.fileprovider", imagefile);
                                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                        startActivityForResult(i, 5);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;

                            case R.id.galeri_sec_pop_up:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (hasPermission(154)) {
                                        openGalleryPicker(400);
                                    } else {
                                        requestPermissionFor(154);
                                    }
                                } else {
                                    openGalleryPicker(400);
                                }
                                break;
                            case R.id.smiley_sec_pop_up:
                                helper.showSmileyPicker(xmessageText);
                                break;

                            case R.id.sticker_sec_pop_up:
                                showStickerShop();
                                break;
                            default:
                                break;
                        }
                        // Returning false does not stop the popup from closing after a choice.
                        return false;
                    }
                });
                popup.show();
            }
        });

        // One-shot timer with a single tick at five seconds; only onFinish matters.
        say = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                yaziyorgosterge.setText("");
            }
        };
        Calendar dateza = Calendar.getInstance();
        new SimpleDateFormat("dd-MMM-yyyy").format(dateza.getTime());

        // When no profile photo name is stored, or it is "bos", it is fetched from the server and
        // stored. Sent rows and socket payloads build their photo URL from this name.
        if (helper.getProfilePhoto().equals("") || helper.getProfilePhoto().equals("bos")) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                    RequestParams rq = new RequestParams();
                    rq.put("kullanici", new UserInfo(MesajlarOku.this).username);
                    rq.put("islem", "profilfoto");
                    client.post(MainActivity.SITE_URL + "/app2/uyeislem.php", rq, new BaseJsonHttpResponseHandler<Object>() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String r, Object object) {
                            try {
                                JSONObject json = (JSONObject) new JSONArray(r).get(0);
                                helper.setProfilePhoto(json.getString("profilfoto"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Object object) {
                        }

                        @Override
                        public Object parseResponse(String responseString, boolean isFailure) throws Throwable {
                            return null;
                        }
                    });
                }
            });
        }
        // Every text change, including the programmatic clear after a send, can emit a "yaziyor"
        // event to kisi.
        xmessageText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                JSONObject jsTn = new JSONObject();
                try {
                    jsTn.put("gonderen", new UserInfo(MesajlarOku.this).username);
                    jsTn.put("alan", kisi);
                    jsTn.put("mesaj", xmessageText.getText().toString());
                    jsTn.put("kimlik", "yaziyor");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // the typing event is sent at most once every 5 seconds
                    if (!yaziyor) {
                        // yaziyor is set before the emit and cleared by a five-second timer. For
                        // example, ten keystrokes within three seconds send one event.
                        yaziyor = true;
                        mSocket.emit("mesajlasma", jsTn);
                        new CountDownTimer(5000, 5000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                yaziyor = false;
                            }
                        }.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A swipe hint shown while "slidehatirlatma" is 0. Pressing its button stores "1" so it
        // does not return.
        if (helper.getIntPref("slidehatirlatma") == 0) {
            LovelyStandardDialog dialog = new LovelyStandardDialog(MesajlarOku.this, LovelyStandardDialog.ButtonLayout.VERTICAL);
            dialog.setTopColorRes(R.color.ana_mor_acik);
            dialog.setButtonsColorRes(R.color.kirmizi);
            dialog.setIcon(R.drawable.toast_bilgi_swipe_kaydir);
            dialog.setTitle(getResources().getString(R.string.msjk_3));
            dialog.setMessage(getResources().getString(R.string.msjk_4));
            dialog.setPositiveButton("Tamam", v -> helper.putStringPref("slidehatirlatma", "1"))
                    .show();
        }

        // Sends the draft. It rejects empty text unless an image is attached through the preview,
        // starts the server request, adds a "sending" row at once and plays a sound. The draft and
        // attachment are cleared in every case.
        sendMesaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() means a draft of only spaces counts as empty. imgViev lets an image with
                // an empty caption through.
                if (xmessageText.getText().toString().trim().length() < 1 && !imgViev) {
                    helper.showMessage(getResources().getString(R.string.msjk_5), "Tamam", 2);
                } else {
                    if (calCon.status == 0)
                        helper.showNoInternetDialog(MesajlarOku.this);
                    else {
                        try {
                            Bundle bundleMsjGonder = new Bundle();
                            bundleMsjGonder.putString("kullanici", new UserInfo(MesajlarOku.this).username);
                            bundleMsjGonder.putString("alan", kisi);
                            bundleMsjGonder.putString("token", helper.getToken());
                            FirebaseAnalytics.getInstance(MesajlarOku.this).logEvent("MesajGonder", bundleMsjGonder);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        imgViev = false;
                        // Arguments in order: action name, text, an empty value, receiver, "0",
                        // the tier flag, this user's photo name and the Base64 image, which is
                        // empty when there is none.
                        new YaziGonderAsync(MesajlarOku.this, null, xmessageText, 1, false).execute("mesajgondergenel3", xmessageText.getText().toString(), "", kisi, "0", computeTierFlag(), helper.getProfilePhoto(), encodedImage);
                        // The new row is shown right away with a "sending" icon and the local
                        // bitmap. markLastSent can later switch the icon of the last row.
                        item = new CommentItem();
                        item.setReadState("0");
                        item.setColor(R.color.acikportakal);
                        item.setStatusIcon(R.drawable.gonderiyor);
                        item.setBitmap(previewBitmap);
                        item.setImageUrl(selectedPhoto);
                        if (!selectedPhoto.equals("")) {
                            item.setImageVisibility(0);
                        } else {
                            item.setImageVisibility(8);
                        }

                        item.setLeftVisibility(8);
                        item.setRightVisibility(0);
                        item.setTime(Calendar.getInstance().getTimeInMillis());
                        // A local image row shows message.getBitmap() in the adapter instead of
                        // loading a URL.
                        if (!selectedPhoto.equals(""))
                            item.setLocalImage(true);

                        item.setSender(kisi);
                        item.setReceiver(new UserInfo(getApplicationContext()).username);
                        item.setId("");
                        Calendar dateza = Calendar.getInstance();
                        String tarihSekl = new SimpleDateFormat("dd-MMM-yyyy").format(dateza.getTime());
                        item.setDate(tarihSekl);
                        item.setPhotoUrl(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + helper.getProfilePhoto());
                        item.setMessage(Mesajlar.getInstance().formatMessage(xmessageText.getText().toString()));

                        messages.add(item);
                        try {
                            // Before the first page has loaded, adapter is null. The call then
                            // throws into the catch, so the row waits in messages until the
                            // adapter is created.
                            if (!adapter.equals(null)) {
                                afterSend = true;
                                adapter.notifyDataSetChanged();
                                msjlist.smoothScrollToPosition(messages.size());
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                        playSound(R.raw.notsesyeni);
                    }
                }

                // One second after the first send of this screen, there is a one-in-fifteen chance
                // (nextInt(15) == 3) that the ad loader is destroyed and created again.
                new CountDownTimer(1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        if (!adClickAdded) {
                            adClickAdded = true;
                            if (new Random().nextInt(15) == 3) {
                                try {
                                    madss.destroy();
                                    madss = new AdLoader(MesajlarOku.this, getApplicationContext(), Boolean.FALSE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }.start();

                // The fields are cleared even when the checks above rejected the send, so a
                // rejected image is dropped.
                selectedPhoto = "";
                xmessageText.setText("");
                encodedImage = "";
                toastEditText.setText("");
            }
        });

        // Device token used as "token" in history requests and as "deviceid" in the sticker list
        // request.
        andTokn = TokenHelper.getToken(this, helper);
        // First history load, page 1.
        new MesajGonderenler().execute(kisi);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                refreshMessages();
            }
        });

        // The preview view holds the photo, a caption box and a rotate button. It is inflated once
        // and reused by every image result.
        View previewView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.adapter_custom_toast_mesaj_with_image, null);
        previewImageToast = previewView.findViewById(R.id.toast_resim);
        toastEditText = previewView.findViewById(R.id.toast_edit_message);

        ImageView rotateImageOnDispach = previewView.findViewById(R.id.rotateprofil);
        rotateImageOnDispach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap rotates the current previewBitmap a further 90 degrees.
                previewImageToast.setImageBitmap(rotateBitmap(previewBitmap));
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        builder.setTitle("");
        builder.setView(previewView);
        // Moves the caption into the message box and sets imgViev so an empty caption is allowed,
        // then triggers the normal send path.
        builder.setPositiveButton(getResources().getString(R.string.gonder_kayit), (dialog, whichButton) -> {
            xmessageText.setText(toastEditText.getText().toString());
            imgViev = true;
            sendMesaj.performClick();
        });

        // Cancelling drops the encoded image and the caption. selectedPhoto and previewBitmap keep
        // their values until the next send clears them.
        builder.setNegativeButton(getResources().getString(R.string.cancel_alert), (dialog, whichButton) -> {
            encodedImage = "";
            toastEditText.setText("");
        });

        previewDialog = builder.create();

        // Shows the sticker tooltip on the attachment button once, then stores "1" under
        // ONLY_ONCE.
        if (helper.getIntPref(ONLY_ONCE) == 0) {
            try {
                ViewTooltip.on(this, imekle).position(ViewTooltip.Position.TOP).clickToHide(true).autoHide(false, 0L).setTextGravity(17).withShadow(true).arrowHeight(20).arrowWidth(20)
                        .color(getResources().getColor(R.color.md_red_400))
                        .text(getResources().getString(R.string.hrkt_stickr_hzir))
                        .textTypeFace(Typeface.DEFAULT_BOLD).textColor(getResources().getColor(R.color.white)).show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            helper.putStringPref(ONLY_ONCE, "1");
        }
    }

    /**
     * The menu appears only for rows whose sender equals kisi. Other rows get no items. Each
     * item's id selects the action in onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.mesajliste) {
            msjlist = (ListView) v;
            AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
            CommentItem selected = (CommentItem) messages.get(acmi.position);
            if (selected.getSender().equals(kisi)) {
                menu.add(0, 5, 0, getResources().getString(R.string.profil_gor));
                menu.add(3, 3, 1, getResources().getString(R.string.msjk_9));
                menu.add(88, 88, 1, String.format(getResources().getString(R.string.msjk_10), selected.getDate()));
                menu.add(0, 0, 0, getResources().getString(R.string.msjk_11));
                menu.add(1, 1, 1, getResources().getString(R.string.msg_act_14));
                menu.add(2, 2, 2, getResources().getString(R.string.msg_act_15));
            }
        }
    }

    /**
     * The bell icon shows the mute state stored for this contact. setupMenuItems then fills in the
     * other state-dependent items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mesajoku, menu);
        MenuItem itm = menu.findItem(R.id.mesajokubildirim);

        if (isContactFlagged(kisi) == 1)
            itm.setIcon(R.drawable.zilkapali);
        else itm.setIcon(R.drawable.zilacik);
        setupMenuItems(menu);
        return true;
    }

    /**
     * Clears the static state and closes the socket. mediaPlayer is null if no sound ever played;
     * its release then throws into the catch, after the socket is already closed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        previousItemCount = 0;
        instance = null;
        try {
            // Listeners are removed before close() so no handler runs against the destroyed
            // screen.
            Emitter emitter = mSocket;
            if (emitter != null) {
                emitter.off();
                mSocket.close();
                mSocket = null;
            }
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        kisi = null;
        try {
            chatVisible = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Runtime.getRuntime().gc();
    }

    /**
     * When the screen was opened with "nereden" 1, back opens the conversation list and finishes.
     * Returning false stops the default back handling for that key press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK && layaninc == 1) {
                startActivity(new Intent(this, Mesajlar.class));
                finish();
                return false;
            }
        } catch (Exception e) {
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The bell toggles this contact's mute flag. Other items switch night mode, show an info
     * alert, or store "mesajlarmute" as "0" (sound on) or "1" (sound off), swapping which of the
     * two items is visible.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.mesajokubildirim) {
            // Flagging the contact mutes its banners in the socket handler and shows the muted
            // bell. The other branch removes the flag through addBlockedContact.
            if (isContactFlagged(kisi) == 0) {
                addFlaggedContact(kisi);
                item.setIcon(R.drawable.zilkapali);
                updateChatFlag("bildirim", true);
            } else {
                item.setIcon(R.drawable.zilacik);
                addBlockedContact(kisi);
                updateChatFlag("bildirim", false);
            }
            return true;
        }
        if (id == R.id.nightModeItem) {
            if (nigtmod)
                toggleNightMode(false);
            else
                toggleNightMode(true);
        } else if (id == R.id.mesajokuinfo) {
            helper.showAlert(getResources().getString(R.string.msjk_8), "Tamam", 1, 0, false);
        } else if (id == R.id.muteon) {
            helper.putStringPref("mesajlarmute", "0");
            item.setVisible(false);
            optionPromptDismiss.setVisible(true);
            Toast.makeText(MesajlarOku.this, getResources().getString(R.string.canli_22), Toast.LENGTH_LONG).show();
        } else if (id == R.id.muteoff) {
            Toast.makeText(MesajlarOku.this, getResources().getString(R.string.canli_23), Toast.LENGTH_LONG).show();
            helper.putStringPref("mesajlarmute", "1");
            item.setVisible(false);
            optionPromptApply.setVisible(true);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * On pause it removes the preference stored under the contact's name. It also stops
     * MesajlarBildirimServis when message notifications are enabled ("" or "1") and the service is
     * running.
     */
    @Override
    public void onPause() {
        super.onPause();
        clearStoredKey(kisi);
        Intent intent = new Intent(MesajlarOku.this, MesajlarBildirimServis.class);
        if (new NotificationPrefs(this, "mesajbildirimleri").value.equals("")
                || new NotificationPrefs(this, "mesajbildirimleri").value.equals("1")) {
            try {
                if (helper.getServiceRunningState(MesajlarBildirimServis.class) == 1)
                    stopService(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Continues the permission chains. 154 opens the gallery, 159 (storage granted) asks for 155,
     * and 155 (camera granted) opens the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        String storagePermission = Manifest.permission.READ_MEDIA_IMAGES;
        if (requestCode == 154) {
            // Each map is seeded with 0 (granted) for the permission that is checked, and real
            // results then overwrite it. If the arrays come back empty, for example when the
            // request is interrupted, the seed stands and the flow continues as if granted.
            Map<String, Integer> results = new HashMap<>();
            if (Build.VERSION.SDK_INT >= 33) {
                results.put(Manifest.permission.READ_MEDIA_IMAGES, 0);
            } else {
                results.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
            }
            if (Build.VERSION.SDK_INT < 33) {
                storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
            }
            for (int i = 0; i < permissions.length; i++) {
                results.put(permissions[i], grantResults[i]);
            }
            if (results.get(storagePermission) == 0) {
                openGalleryPicker(400);
            } else {
                Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 155) {
            Map<String, Integer> results = new HashMap<>();
            results.put(Manifest.permission.CAMERA, 0);
            for (int i = 0; i < permissions.length; i++) {
                results.put(permissions[i], grantResults[i]);
            }
            // The camera is opened with requestCode 100. The capture itself is still handled in
            // case 5 of onActivityResult.
            if (results.get(Manifest.permission.CAMERA) == 0) {
                openCamera(100);
            } else {
                Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 159) {
            Map<String, Integer> results = new HashMap<>();
            if (Build.VERSION.SDK_INT >= 33) {
                results.put(Manifest.permission.READ_MEDIA_IMAGES, 0);
            } else {
                results.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
            }
            if (Build.VERSION.SDK_INT < 33) {
                storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
            }
            for (int i = 0; i < permissions.length; i++) {
                results.put(permissions[i], grantResults[i]);
            }
            if (results.get(storagePermission) == 0) {
                requestPermissionFor(155);
            } else {
                Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver), Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Re-registers this instance, rebuilds the socket and connects it if needed. It also clears
     * notification 2 and redraws rows that may have changed while the screen was in the
     * background.
     */
    @Override
    public void onResume() {
        super.onResume();

        instance = this;
        recName = kisi;
        connectSocket();

        try {
            if (!mSocket.connected()) mSocket.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Removes flagged_contact from this user's set under the key username +
     * "mesajbildirimkontrol". It writes a new HashSet copy, which also gets the string form of the
     * remaining size plus one. For example, {"a","b"} without "b" is stored as {"a","2"}.
     */
    public void addBlockedContact(String flagged_contact) {
        kullaniciadi = new UserInfo(MesajlarOku.this).username;
        String packageName = getPackageName();
        SharedPreferences enable_contacts = getApplicationContext().getSharedPreferences(packageName, Context.MODE_PRIVATE);
        Set<String> blocked_contacts = enable_contacts.getStringSet(kullaniciadi + "mesajbildirimkontrol", new HashSet<String>());
        blocked_contacts.remove(flagged_contact);
        Set<String> complete = new HashSet<String>(blocked_contacts);
        complete.add(String.valueOf(blocked_contacts.size() + 1));
        enable_contacts.edit().putStringSet(kullaniciadi + "mesajbildirimkontrol", complete).commit();
        String[] vlhg = blocked_contacts.toArray(new String[blocked_contacts.size()]);
        Toast.makeText(MesajlarOku.this, String.format(getResources().getString(R.string.msjk_16), kisi), Toast.LENGTH_LONG).show();
    }

    /**
     * Returns 1 when the contact is in this user's stored set and 0 otherwise. The set is read
     * from the package-named preferences each time.
     */
    public int isContactFlagged(String flagged_contact) {
        kullaniciadi = new UserInfo(MesajlarOku.this).username;
        String packageName = getPackageName();
        Set<String> flagged_contacts = getApplicationContext().getSharedPreferences(packageName, Context.MODE_PRIVATE).getStringSet(kullaniciadi + "mesajbildirimkontrol", new HashSet<String>());
        if (flagged_contacts.contains(flagged_contact)) {
            return 1;
        } else return 0;
    }

    /**
     * Adds flagged_contact to the same set and writes a new HashSet copy with the string of the
     * new size plus one. For example, {"a"} plus "b" is stored as {"a","b","3"}. commit() writes
     * synchronously.
     */
    public void addFlaggedContact(String flagged_contact) {
        kullaniciadi = new UserInfo(MesajlarOku.this).username;
        String packageName = getPackageName();
        SharedPreferences enable_contacts = getApplicationContext().getSharedPreferences(packageName, Context.MODE_PRIVATE);
        Set<String> flagged_contacts = enable_contacts.getStringSet(kullaniciadi + "mesajbildirimkontrol", new HashSet<String>());
        flagged_contacts.add(flagged_contact);
        Set<String> complete = new HashSet<String>(flagged_contacts);
        complete.add(String.valueOf(flagged_contacts.size() + 1));
        enable_contacts.edit().putStringSet(kullaniciadi + "mesajbildirimkontrol", complete).commit();
        String[] vlhg = flagged_contacts.toArray(new String[flagged_contacts.size()]);
        Toast.makeText(MesajlarOku.this, String.format(getResources().getString(R.string.msjk_15), kisi), Toast.LENGTH_LONG).show();
    }

    /**
     * Asks for the permissions behind 154, 155 or 159. Both branches of each case make the same
     * request; a positive rationale check for CAMERA only adds an explanatory toast first.
     */
    public void requestPermissionFor(int permissionToRequest) {
        if (permissionToRequest == 154) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, getResources().getString(R.string.permission_for_gallery_take), Toast.LENGTH_LONG).show();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 154);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 154);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 154);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 154);
                }
            }
        } else if (permissionToRequest == 155) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, getResources().getString(R.string.kamera_izin_gerek), Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 155);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 155);
            }
        } else if (permissionToRequest == 159) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, getResources().getString(R.string.permission_for_gallery_take), Toast.LENGTH_LONG).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 159);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 159);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 159);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 159);
                }
            }
        }
    }

    /**
     * Marks every row as read on the UI thread. It can be called from any thread.
     */
    public void markAllRead() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int bj = 0; bj < messages.size(); bj++) {
                    ((CommentItem) messages.get(bj)).setStatusIcon(R.drawable.okundu);
                }
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the typing notice for five seconds, restarting the timer. Unlike the socket path, it
     * plays no sound.
     */
    public void showTyping() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yaziyorgosterge.setText(String.format(getResources().getString(R.string.msjk_6), kisi));
                try {
                    say.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                say.start();
            }
        });
    }

    /**
     * Applies and stores the night-mode choice to the screen, the message box and the menu icon.
     * It then redraws the rows so applyLayoutTheme recolours them. optionsBell must already be
     * set, because it is used without a check.
     */
    public final void toggleNightMode(Boolean enabled) {
        if (enabled) {
            helper.putStringPref(getResources().getString(R.string.night_mode_messages),
                    getResources().getString(R.string.night_mode_on_messages));
            nigtmod = true;
            optionsBell.setIcon(R.drawable.night_mode_off_icon_messages);
            rr.setBackgroundColor(getResources().getColor(R.color.black_for_night_mode));
            msjlist.setBackgroundColor(getResources().getColor(R.color.black_for_night_mode));
            mSwipeRefreshLayout.setBackgroundColor(getResources().getColor(R.color.black_for_night_mode));
            xmessageText.setBackground(getResources().getDrawable(R.drawable.edittextroundblack));
            xmessageText.setHintTextColor(Color.WHITE);
            yaziyorgosterge.setTextColor(Color.WHITE);
            xmessageText.setTextColor(Color.WHITE);
        } else {
            helper.putStringPref(getResources().getString(R.string.night_mode_messages),
                    getResources().getString(R.string.night_mode_off_messages));
            nigtmod = false;
            optionsBell.setIcon(R.drawable.night_mode_on_icon);
            rr.setBackgroundColor(Color.WHITE);
            msjlist.setBackgroundColor(Color.WHITE);
            mSwipeRefreshLayout.setBackgroundColor(Color.WHITE);
            yaziyorgosterge.setTextColor(getResources().getColor(R.color.koyuportakal));
            xmessageText.setTextColor(Color.BLACK);
            xmessageText.setBackground(getResources().getDrawable(R.drawable.edittextround));
            xmessageText.setHintTextColor(getResources().getColor(R.color.black_50));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Prepares the builder for a full-screen grid dialog. Both layouts must contain the
     * paydakilergrid view, which becomes paydakilerGridView. showStickerShop uses the sticker
     * layout (false).
     */
    public void prepareGifDialog(boolean showParticipants) {
        gifDialog = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View layout2;
        if (showParticipants) {
            layout2 = inflater.inflate(R.layout.adapter_paydakiler_alert, null);
        } else {
            layout2 = inflater.inflate(R.layout.adapter_gifler_alert, null);
        }
        gifDialog.setView(layout2);
        FrameLayout blurFrame = layout2.findViewById(R.id.paydakilerblurframe);
        paydakilerGridView = layout2.findViewById(R.id.paydakilergrid);
    }

    /**
     * Tells the partner over the socket that this user has blocked them. The receiving side
     * handles "engel" in connectSocket's switch.
     */
    public void sendBlockRequest() {
        JSONObject jsTnsil = new JSONObject();
        try {
            jsTnsil.put("gonderen", new UserInfo(MesajlarOku.this).username);
            jsTnsil.put("alan", kisi);
            jsTnsil.put("kimlik", "engel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSocket.emit("mesajlasma", jsTnsil);
    }

    /**
     * Rotates bm 90 degrees clockwise through a copy. The result replaces previewBitmap, so
     * repeated taps add up to 180, 270 and 360 degrees. encodedImage is not changed here.
     */
    public Bitmap rotateBitmap(Bitmap bm) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);

        Bitmap sharpedBitmap = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true);
        previewBitmap = Bitmap.createBitmap(sharpedBitmap, 0, 0, sharpedBitmap.getWidth(), sharpedBitmap.getHeight(), matrix, true);
        return previewBitmap;
    }

    /**
     * Opens the sticker dialog at once and requests the list. On response it builds one GifItem
     * per entry, starts one thumbnail download each and fills the grid. Tapping a bought sticker
     * sends its URL as a message text, which the adapter renders as a GIF.
     */
    public void showStickerShop() {
        Toast.makeText(this, getResources().getString(R.string.wait_pls), Toast.LENGTH_SHORT).show();
        prepareGifDialog(false);
        gifDialog.setTitle(getResources().getString(R.string.stckr_lst));
        gifDialogShow = gifDialog.create();
        gifDialogShow.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        gifDialogShow.show();
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams rq = new RequestParams();
        rq.put("kullanici", new UserInfo(this).username);
        rq.put("islem", "giflistesi");
        rq.put("id", "empty");
        rq.put("deviceid", andTokn);
        client.post(MainActivity.SITE_URL + "/app2/genelislem.php", rq, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final String r, Object object) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppHelper.showToast(MesajlarOku.this, getResources().getString(R.string.new_sticker_upcomng));
                        // Both lists are rebuilt on each response, so reopening the shop starts
                        // from an empty list.
                        gifItemList = new ArrayList<>();
                        gifList = new ArrayList<>();
                        JSONArray jArray;
                        try {
                            jArray = new JSONArray(r);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jArray = null;
                        }
                        for (int i = 0; i < jArray.length(); i++) {
                            GifItem giflerdenAlan = new GifItem();
                            JSONObject json;
                            try {
                                json = (JSONObject) jArray.get(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                json = null;
                            }
                            try {
                                giflerdenAlan.setUrl(json.getString("gifurl"));
                                giflerdenAlan.setCredit(Integer.parseInt(json.getString("kredi")));
                                giflerdenAlan.setId(json.getString("id"));
                                if (json.getString("satinalindi").equals("1")) {
                                    giflerdenAlan.setPurchased(true);
                                    giflerdenAlan.setLabel(getResources().getString(R.string.aa_lindi));
                                } else {
                                    giflerdenAlan.setPurchased(false);
                                    // Labels: already bought, free when "kredi" is "0", otherwise
                                    // the price followed by " Kredi".
                                    if (json.getString("kredi").equals("0")) {
                                        giflerdenAlan.setLabel(getResources().getString(R.string.ucret_yok_sticker));
                                    } else {
                                        giflerdenAlan.setLabel(json.getString("kredi") + " Kredi");
                                    }
                                }
                                // Tasks started with execute() run one after another, so
                                // thumbnails are added to gifList in the order the stickers are
                                // listed here.
                                new GifDownloadTask(json.getString("gifurl")).execute();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            gifItemList.add(giflerdenAlan);
                        }
                        gifListArrayAdapter = new StickerGridAdapter();
                        paydakilerGridView.setAdapter(gifListArrayAdapter);
                        gifListArrayAdapter.notifyDataSetChanged();
                        paydakilerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                                final GifItem selected = gifItemList.get(arg2);
                                if (selected.isPurchased()) {
                                    // A bought sticker is sent as its URL text through the normal
                                    // send path, and the dialog closes.
                                    xmessageText.setText(selected.getUrl());
                                    sendMesaj.performClick();
                                    gifDialogShow.dismiss();
                                } else if (helper.getCreditCount() < selected.getCredit() && !selected.isPurchased() && selected.getCredit() < 1) {
                                    helper.showInsufficientCreditDialog("Sticker");
                                } else {
                                    // Free stickers are labelled as free; others show the credit
                                    // price in the confirmation title.
                                    String sticker_conrol = selected.getCredit() == 0
                                            ? getResources().getString(R.string.ucretsz_olan)
                                            : selected.getCredit() + " Kredi Karşılığında";

                                    gifInfoDialog = new LovelyStandardDialog(MesajlarOku.this);
                                    try {
                                        // The confirmation icon is the downloaded thumbnail at the
                                        // same grid position. A missing thumbnail only loses the
                                        // icon.
                                        gifInfoDialog.setIcon(gifList.get(arg2));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    gifInfoDialog.setTitle(sticker_conrol + " Bu Stickerı Satın Alacaksınız. Onaylıyor musunuz?")
                                            .setMessage(getResources().getString(R.string.stckr_bilgi))
                                            .setPositiveButton(getResources().getString(R.string.vt_ony), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    buySticker(selected.getCredit(), selected.getId(), arg2);
                                                }
                                            })
                                            .setNegativeButton(getResources().getString(R.string.no_string), new View.OnClickListener() {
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Object object) {
            }

            @Override
            public Object parseResponse(String responseString, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Holds the views of one message row. Most fields come in pairs, and getView fills both
     * members of a pair the same way; which one the user sees depends on which bubble is visible.
     */
    public static class MessageViewHolder {
        public TextView messageText;
        public TextView messageText2;
        public FrameLayout containerLayout;
        public TextView timeText;
        public TextView timeText2;
        public ImageView gifImage1;
        public ImageView gifImage2;
        public ImageView profileImage;
        public ImageView readStatus1;
        public ImageView readStatus2;
        public RelativeLayout leftBubble;
        public RelativeLayout rightBubble;
        public ImageView photo1;
        public ImageView photo2;
    }

    /**
     * Holds the views of one sticker cell in the shop grid.
     */
    public static class StickerViewHolder {
        public ImageView stickerPreview;
        public ImageView gifCreditIcon;
        public TextView stickerPriceText;
    }

    /**
     * Grid adapter over gifItemList. Each cell loads its animated sticker with Glide and shows the
     * label set in showStickerShop. Item clicks read gifItemList directly, not getItem.
     */
    public class StickerGridAdapter extends BaseAdapter {
        public StickerGridAdapter() {
            // The constructor records the screen size that sets the cell width.
            Display disp = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            disp.getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        }

        @Override
        public int getCount() {
            return gifItemList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StickerViewHolder zer0;

            item45 = gifItemList.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_gifler, null);
                zer0 = new StickerViewHolder();
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Physical size in inches comes from pixels divided by dpi on each axis; the
                // diagonal is their Pythagorean length. Both branches give square cells one third
                // of the screen width; for example, a 1080-pixel width gives 360×360.
                float y = dm.heightPixels / dm.ydpi;
                float x = dm.widthPixels / dm.xdpi;
                double screenInces = Math.sqrt(x * x + y * y);
                if (screenInces >= 6.5) {
                    convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 3, screenWidth / 3));
                } else {
                    convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 3, screenWidth / 3));
                }
                zer0.stickerPreview = convertView.findViewById(R.id.paydakiler_pfoto);
                zer0.gifCreditIcon = convertView.findViewById(R.id.gifkrediicon);
                zer0.stickerPriceText = convertView.findViewById(R.id.stickersatinalmabilgi);
                convertView.setTag(zer0);
            } else {
                zer0 = (StickerViewHolder) convertView.getTag();
            }
            // Glide's asGif() plays the sticker animation. The placeholder shows while it loads.
            Glide.with(MesajlarOku.this).asGif()
                    .load(item45.getUrl())
                    .placeholder(R.drawable.fotoonizle)
                    .into(zer0.stickerPreview);
            zer0.stickerPriceText.setText(item45.getLabel());
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Downloads one sticker URL and decodes it as a single Bitmap for the purchase dialog icon.
     * Any IOException yields null, which is still added, so the later entries keep their
     * positions.
     */
    public class GifDownloadTask extends AsyncTask<String, Bitmap, Bitmap> {

        public String url = "";

        public GifDownloadTask(String url) {
            this.url = url;
        }

        @Override
        public Bitmap doInBackground(String... strings) {
            try {
                // The permit-all policy lets this thread open the connection without StrictMode
                // intervening.
                StrictMode.setThreadPolicy(tPo);
                // The connection is wrapped for Firebase Performance monitoring before it is used.
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
                connection.setDoInput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                return bitmap;
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            gifList.add(bitmap);
        }
    }

    /**
     * List adapter over messages. It shows each row as a left (partner) or right (own) bubble with
     * text, a GIF sticker, an attached photo, a relative time and a status icon, and it animates
     * the newest row once after an append.
     */
    public class MessageListAdapter extends BaseAdapter {

        public MesajlarOku activity = MesajlarOku.this;

        /**
         * Inflater used for new rows; recycled rows reuse their holder.
         */
        public LayoutInflater minf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /**
         * Popup for a row with delete (group 0), copy (group 1) and a date line (group 88, no
         * action). Deleting removes the row locally right after starting the server request. The
         * method always returns false.
         */
        private boolean showMessageMenu(final CommentItem model, final int location, View v) {
            final PopupMenu popup = new PopupMenu(MesajlarOku.this, v);
            popup.getMenu().add(0, 0, 0, getResources().getString(R.string.msjk_13));
            popup.getMenu().add(1, 1, 0, getResources().getString(R.string.msjk_9));
            popup.getMenu().add(88, 88, 1, String.format(getResources().getString(R.string.msjk_10), model.getDate()));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popup.show();
                }
            });

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (menuItem.getGroupId() == 0) {
                        ArrayList<String> param = new ArrayList<>();
                        param.add("islem");
                        param.add("alan");
                        param.add("id");
                        new ProfilVeriDuzeltAsync(MesajlarOku.this, null, param, 0).execute("tekmesajsil", model.getSender(), model.getId());
                        messages.remove(location);
                        Toast.makeText(MesajlarOku.this, getResources().getString(R.string.msjk_14), Toast.LENGTH_LONG).show();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else if (menuItem.getGroupId() == 1) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(model.getMessage());
                        Toast.makeText(MesajlarOku.this, getResources().getString(R.string.copied_txt), Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            });

            return false;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are read straight from messages, so a change to the list must be followed by
            // notifyDataSetChanged on the UI thread.
            final CommentItem message = (CommentItem) messages.get(position);
            View row;
            MessageViewHolder holder;

            if (convertView == null) {
                row = minf.inflate(R.layout.adapter_mesajoku, null);
                holder = new MessageViewHolder();
                holder.messageText = row.findViewById(R.id.mesajoku_icerik);
                holder.messageText2 = row.findViewById(R.id.mesajoku_icerik2);
                holder.timeText = row.findViewById(R.id.mesajicerik_tarih);
                holder.timeText2 = row.findViewById(R.id.mesajicerik_tarih2);
                holder.leftBubble = row.findViewById(R.id.mesajokulayout);
                holder.rightBubble = row.findViewById(R.id.mesajokulayout2);
                holder.profileImage = row.findViewById(R.id.profilfotomesajoku);
                holder.readStatus1 = row.findViewById(R.id.okunmabilgi);
                holder.readStatus2 = row.findViewById(R.id.okunmabilgi2);
                holder.gifImage1 = row.findViewById(R.id.mesaj_oku_gif1);
                holder.gifImage2 = row.findViewById(R.id.mesaj_oku_gif2);
                holder.photo1 = row.findViewById(R.id.mesaj_oku_foto1);
                holder.photo2 = row.findViewById(R.id.mesaj_oku_foto2);
                holder.containerLayout = row.findViewById(R.id.mesajOkuMainLayout);
                row.setTag(holder);
            } else {
                holder = (MessageViewHolder) convertView.getTag();
                row = convertView;
            }

            // Only 0 (VISIBLE) shows a bubble; 4 and 8 both make it GONE here.
            holder.leftBubble.setVisibility(message.getLeftVisibility() == 0 ? View.VISIBLE : View.GONE);
            holder.rightBubble.setVisibility(message.getRightVisibility() == 0 ? View.VISIBLE : View.GONE);
            holder.rightBubble.setOnLongClickListener(new MessageLongClickListener(this, message, position));
            holder.leftBubble.setOnLongClickListener(new MessageLongClickListener(this, message, position));

            holder.profileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new UyeBilgiAsync(MesajlarOku.this, null).execute("uyebilgi", message.getSender());
                }
            });

            // The profile picture shows only next to the partner's bubble, not next to this user's
            // own messages.
            if (holder.rightBubble.getVisibility() == View.VISIBLE)
                holder.profileImage.setVisibility(View.GONE);
            else
                holder.profileImage.setVisibility(View.VISIBLE);

            holder.leftBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tapping a left bubble that carries a shared post id opens that post.
                        // Rows without an id do nothing.
                        if (message.getPostId() != null && !message.getPostId().equals("")) {
                            Intent intent = new Intent(MesajlarOku.this, PaylasimOku.class);
                            intent.putExtra("id", message.getPostId());
                            intent.putExtra("bolge", "genel");
                            intent.putExtra("kimlik", "1");
                            intent.putExtra("tip", "");
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Status icons are loaded by resource id through Picasso, with the read icon as the
            // fallback.
            Picasso.get().load(message.getPhotoUrl()).error(R.drawable.user).into(holder.profileImage);
            Picasso.get().load(message.getStatusIcon()).error(R.drawable.okundu).into(holder.readStatus1);
            Picasso.get().load(message.getStatusIcon()).error(R.drawable.okundu).into(holder.readStatus2);

            try {
                // The text is decoded and turned into a smiley span. If that throws, plain decoded
                // text is used instead.
                holder.messageText.setText(helper.buildSmileySpannable(TextHelper.decode(message.getMessage()), 0));
            } catch (Exception e) {
                holder.messageText2.setText(TextHelper.decode(message.getMessage()));
            }
            try {
                holder.messageText2.setText(helper.buildSmileySpannable(TextHelper.decode(message.getMessage()), 0));
            } catch (Exception e) {
                holder.messageText2.setText(TextHelper.decode(message.getMessage()));
            }
            // An empty image URL hides the photo views, which matters for recycled rows. Local
            // images show the kept bitmap, and remote ones load with an error placeholder.
            if (message.getImageUrl().equals("")) {
                holder.photo1.setVisibility(View.GONE);
                holder.photo2.setVisibility(View.GONE);
            } else if (message.isLocalImage()) {
                holder.photo1.setImageBitmap(message.getBitmap());
                holder.photo2.setImageBitmap(message.getBitmap());
                holder.photo1.setVisibility(View.VISIBLE);
                holder.photo2.setVisibility(View.VISIBLE);
            } else {
                holder.photo1.setVisibility(View.VISIBLE);
                holder.photo2.setVisibility(View.VISIBLE);
                Picasso.get().load(message.getImageUrl()).error(R.drawable.error).into(holder.photo1);
                Picasso.get().load(message.getImageUrl()).error(R.drawable.error).into(holder.photo2);
            }

            // Any text containing ".gif" is treated as a sticker URL: it is loaded into the GIF
            // views and the text views are hidden. Sticker messages are sent as bare URLs.
            if (message.getMessage().contains(".gif")) {
                holder.gifImage1.setVisibility(View.VISIBLE);
                holder.gifImage2.setVisibility(View.VISIBLE);
                try {
                    Glide.with(MesajlarOku.this).load(message.getMessage()).placeholder(R.drawable.fotoonizle).into(holder.gifImage1);
                    Glide.with(MesajlarOku.this).load(message.getMessage()).placeholder(R.drawable.fotoonizle).into(holder.gifImage2);
                    holder.messageText.setText("");
                    holder.messageText2.setText("");
                    holder.messageText.setVisibility(View.GONE);
                    holder.messageText2.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            } else {
                holder.gifImage1.setVisibility(View.GONE);
                holder.gifImage2.setVisibility(View.GONE);
                holder.messageText.setVisibility(View.VISIBLE);
                holder.messageText2.setVisibility(View.VISIBLE);
            }

            // Each call recomputes the relative label, so a redraw moves "Şimdi" on to "1 dk" and
            // so on.
            holder.timeText.setText(formatRelativeTime(message.getTime(), getApplicationContext()));
            holder.timeText2.setText(formatRelativeTime(message.getTime(), getApplicationContext()));

            // Yorum alanina katilan emoji resimlerini ekledik
            helper.applySegoeFont(holder.messageText, holder.timeText);

            // the newest row slides in once after new messages were added
            if (position == messages.size() - 1 && afterSend) {
                // lastAnimatedPosition keeps the same last position from animating again when
                // afterSend is set once more before the list grows.
                if (lastAnimatedPosition != position) {
                    lastAnimatedPosition = position;
                    row.startAnimation(AnimationUtils.loadAnimation(MesajlarOku.this, android.R.anim.slide_in_left));
                    afterSend = false;
                }
            }
            // Theme colours are applied last, so every recycled row takes the current mode.
            applyLayoutTheme(nigtmod, holder.containerLayout, holder.messageText, holder.messageText2, holder.leftBubble, holder.rightBubble, holder.timeText, holder.timeText2);
            return row;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Loads one page of conversation history for the user in params[0]. It posts a form to the
     * server on a background thread, turns each row into a CommentItem and inserts it at the front
     * of messages. onPostExecute then sets up or refreshes the list and the scroll listener that
     * requests older pages.
     */
    public class MesajGonderenler extends AsyncTask<String, Void, ArrayList> {

        public MesajGonderenler() {
            // The task is registered with the helper's timeout handling as soon as it is created,
            // before execute runs.
            helper.scheduleTaskTimeout(0, MesajGonderenler.this, 1);
        }

        @Override
        public ArrayList doInBackground(String... params) {
            ArrayList<BasicNameValuePair> nameValuePairs;
            String result2;
            InputStream is;
            try {
                StrictMode.setThreadPolicy(tPo);
                nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("islem", "mesajoku"));
                nameValuePairs.add(new BasicNameValuePair("kisi", params[0]));
                nameValuePairs.add(new BasicNameValuePair("kullaniciadi", new UserInfo(MesajlarOku.this).username));
                nameValuePairs.add(new BasicNameValuePair("token", andTokn));
                result2 = null;
                is = null;
            } catch (Exception e) {
                // If building the request fails, the current rows are returned untouched.
                return messages;
            }
            try {
                // pageNumber is read on the background thread. Its value at this moment decides
                // which page is fetched.
                URL url = new URL(MainActivity.SITE_URL + "/app2/mesajlaryeni2.php?sira=" + pageNumber);
                HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                conn.setReadTimeout(AppHelper.readTimeout);
                conn.setConnectTimeout(AppHelper.connectTimeout);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                writer.write(AppHelper.buildQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();
                // Any network failure leaves is null. The reader below then throws into its catch,
                // result2 stays null, and the JSON step fails quietly, leaving the rows unchanged.
                conn.connect();
                is = conn.getInputStream();
            } catch (Exception e) {
            }

            try {
                // The whole body is read line by line, with a newline added after each line,
                // before JSON parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result2 = sb.toString();
            } catch (Exception e) {
            }

            try {
                JSONArray jArray = new JSONArray(result2);
                // An empty page turns resetPaging off, so onPostExecute does not reopen paging.
                // That stops further requests once the history runs out.
                if (jArray.length() > 0) {
                    setResetPaging(true);
                } else {
                    setResetPaging(false);
                }

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json = jArray.getJSONObject(i);
                    final CommentItem msjimc = new CommentItem();

                    msjimc.setReadState(json.getString("okunma"));

                    if (json.getString("gonderen").equals(kullaniciadi)) {
                        msjimc.setColor(R.color.acikgri);
                        msjimc.setRightVisibility(8);
                    } else {
                        msjimc.setColor(R.color.portakal);
                        msjimc.setRightVisibility(0);
                    }

                    msjimc.setSender(json.getString("gonderen"));
                    msjimc.setReceiver(json.getString("alan"));
                    msjimc.setId(json.getString("id"));
                    // A non-numeric "limit" throws into the outer catch. The rows already queued
                    // are kept, and the rest of the page is skipped.
                    messageLimit = Integer.parseInt(json.getString("limit"));

                    // "okunma" equal to "1" gets the read icon; any other value gets the sent
                    // icon.
                    if (json.getString("okunma").equals("1"))
                        msjimc.setStatusIcon(R.drawable.okundu);
                    else
                        msjimc.setStatusIcon(R.drawable.gonderildi);

                    msjimc.setImageUrl(json.getString("messageimage"));
                    if (!json.getString("messageimage").equals("")) {
                        msjimc.setImageVisibility(0);
                    } else {
                        msjimc.setImageVisibility(8);
                    }

                    String krktr = json.getString("mesaj");
                    if (krktr.contains("index.php?s=paylasimoku")) {
                        // a shared post: keep its id and show a short notice instead of the link
                        msjimc.setPostId(krktr.split("id=")[1].split(">P")[0]);
                        if (json.getString("gonderen").equals(new UserInfo(MesajlarOku.this).username))
                            krktr = getResources().getString(R.string.ark_py_gndrdin);
                        else
                            krktr = getResources().getString(R.string.ark_pylsm_gonderdi);
                    } else {
                        msjimc.setPostId("");
                    }
                    msjimc.setMessage(Mesajlar.getInstance().formatMessage(krktr));

                    // A photo name shorter than 20 characters gets the small-photo URL prefix
                    // once. Longer values are taken as full URLs, and a null path is built from
                    // the first row's "pfoto". For example, "abc.jpg" becomes SITE_URL +
                    // "/resimler/uyelerkucuk/abc.jpg".
                    if (photopath != null) {
                        if (photopath.length() < 20)
                            photopath = MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + photopath;
                    } else {
                        photopath = MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + json.getString("pfoto");
                    }

                    // Sets the final bubble side: the right one for this user's own messages and
                    // the left one for the partner's. Both sides use the same photopath.
                    if (json.getString("gonderen").equals(new UserInfo(getApplicationContext()).username)) {
                        msjimc.setPhotoUrl(photopath);
                        msjimc.setLeftVisibility(8);
                        msjimc.setRightVisibility(0);
                    } else {
                        msjimc.setPhotoUrl(photopath);
                        msjimc.setRightVisibility(8);
                        msjimc.setLeftVisibility(0);
                    }

                    msjimc.setTotalPages(json.getString("toplamsayfa"));
                    msjimc.setDate(json.getString("tarih"));
                    // "time" is parsed as an int of seconds; formatRelativeTime turns it into
                    // milliseconds.
                    msjimc.setTime(Integer.parseInt(json.getString("time")));
                    msjimc.setLocalImage(false);

                    rowCount = json.getString("satirsayi");
                    totalPages = json.getString("toplamsayfa");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each row is inserted at index 0, so the last array element ends up
                            // first. These posts join the main looper queue before onPostExecute
                            // is delivered, so all rows are in place when it runs.
                            messages.add(0, msjimc);
                        }
                    });
                }
            } catch (Exception e) {
            }

            return messages;
        }

        @Override
        public void onPostExecute(ArrayList arr) {
            // A non-empty page clears loginvisible so the scroll listener may ask for the next
            // page.
            if (isResetPaging()) loginvisible = 0;
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                helper.handleProgressDialog(0, "", false, MesajGonderenler.this, 1);
                // A "0" row count means there is no conversation yet. Then a message is shown and
                // no adapter is set. A null rowCount throws into the catch and the error message
                // appears.
                if (rowCount.equals("0")) {
                    helper.showMessage(String.format(getResources().getString(R.string.msjk_12), kisi), "Tamam", 2);
                } else {
                    // Page 1, whether the first load or after a refresh, gets a new adapter bound
                    // to the list, which also puts the list at its start.
                    if (pageNumber == 1) {
                        adapter = new MessageListAdapter();
                        msjlist.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // For older pages the rows are already prepended. After the redraw
                                // the list is moved so the row the user was looking at stays in
                                // place.
                                adapter.notifyDataSetChanged();
                                messages.indexOf(anchorItem);
                                msjlist.clearFocus();
                                msjlist.setFocusable(true);

                                // keep the previously visible row in place after older messages are prepended
                                msjlist.setSelectionFromTop(scrollAnchorPosition + adapter.getCount() - previousItemCount, scrollOffset);

                                // scrolldan is cleared after 500 ms, giving the restored position
                                // time to settle before reaching the top can trigger another page.
                                new CountDownTimer(500, 500) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        scrolldan = false;
                                    }
                                }.start();
                            }
                        });
                    }
                }

                // The listener is set again after every load, replacing the previous one.
                msjlist.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // pageScroll becomes true only on the first callback where the last
                        // visible position reaches listScrollUntil at a new value. Repeat
                        // callbacks at the same spot set it to false.
                        int lastVisible = firstVisibleItem + visibleItemCount;
                        if (lastVisible == listScrollUntil) {
                            if (lastLocal != lastVisible) {
                                lastLocal = lastVisible;
                                pageScroll = true;
                            } else {
                                pageScroll = false;
                            }
                        }
                        // Reaching the top asks for the next older page. This happens only when no
                        // load is settling, paging is open, the list is not empty and pageNumber
                        // has not reached totalPages.
                        if (firstVisibleItem == 0 && visibleItemCount != 0) {
                            try {
                                if (!scrolldan && loginvisible == 0 && messages.size() > 0) {
                                    // The comparison is textual. For example, with totalPages "3",
                                    // pages 2 and 3 are fetched in turn, and after that
                                    // "3".equals("3") stops further requests.
                                    if (!totalPages.equals(Integer.toString(pageNumber))) {
                                        pageNumber++;
                                        scrolldan = true;
                                        loginvisible = 1;
                                        setListDirty(true);

                                        // burada scrolleri tutup tekrar ayarlıyoruz
                                        scrollAnchorPosition = msjlist.getFirstVisiblePosition();
                                        // The count before loading and the first child's bottom
                                        // edge are saved so onPostExecute can restore the view
                                        // after the rows are prepended.
                                        previousItemCount = adapter.getCount();

                                        View v = msjlist.getChildAt(0);
                                        scrollOffset = (v == null) ? 0 : v.getBottom();

                                        new MesajGonderenler().execute(kisi);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }
                });
            } catch (Exception e) {
                helper.showMessage(getResources().getString(R.string.mesajlar_yuklenirken_hata), "Tamam", 3);
            }
        }

        /**
         * Shows the loading dialog when online. When offline, it stops any swipe-refresh
         * animation, disables swipe refresh, cancels the task before its background work starts
         * and shows the no-internet dialog.
         */
        @Override
        public void onPreExecute() {
            if (calCon.status == 1) {
                helper.handleProgressDialog(1, loadingimsj, true, MesajGonderenler.this, 0);
            } else {
                // yenilemeyi iptal et
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(false);
                }
                cancel(true);
                helper.showNoInternetDialog(MesajlarOku.this);
            }
        }
    }
}
