package welroza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.AppHelper;
import android.widget.PopupMenu;
import unnamed.UserInfo;
import unnamed.GifItem;
import unnamed.FragmentEventListener;
import unnamed.EventListener;
import unnamed.MentionSuggestionSource;
import unnamed.Comment;
import unnamed.AttachmentHandler;
import unnamed.SocketClient;
import unnamed.ActionListener;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.DeviceInfo;

@SuppressLint({"NewApi", "ValidFragment"})
@SuppressWarnings("deprecation")
public class PaylasimOku_Fragment extends Fragment implements FragmentEventListener, MentionSuggestionSource, ActionListener, AttachmentHandler, EventListener {

    public int commentCount2, pageSize = 10, screenWidth, scrollX;

    public Activity activity;
    public String feed, commentText;
    public String lastSearch = "", lastQuery = "";
    public boolean cooldownActive = false, isOwner = false, isReplying = false, hasLeft;
    public int cooldownSeconds = 30, priceTier;
    public String activeState, postId;

    public CommentAdapter commentAdapter;
    public ImageView arrowImage;
    public ListView commentList, listView;
    public Button cancelButton, sendButton;
    public final String campaignKey;

    public MediaPlayer mentionSound, commentSoundPlayer;
    public LinearLayout bubbleLayout2;

    public Comment newComment, currentComment;
    public SocketClient socketClient;
    public AppHelper creditManager;
    public ArrayList<Comment> comments2;
    public PopupMenu chatService;
    public SlidingDrawer drawer;
    public SwipyRefreshLayout refreshLayout;
    public GridView stickerGrid;

    public CountDownTimer notifyTimer, hideTimer;

    public FragmentManager fragmentManager;
    public ArrayList<GifItem> gifList;
    public GifAdapter stickerAdapter;
    public ImageView backgroundImage, avatarView, avatarPreview;
    public RelativeLayout bubbleLayout;
    public TextView titleText2;
    public ArrayList items = new ArrayList();
    public ImageView avatarImage2, avatarImage3;

    public class BitmapDownloadTask extends AsyncTask<String, Bitmap, Bitmap> {
        public String imageUrl = "";

        public BitmapDownloadTask(String url) {
            this.imageUrl = url;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            try {
                // The thread policy is reset on this background thread before the network
                // connection opens.
                StrictMode.setThreadPolicy(threadPolicy);
                URL url = new URL(this.imageUrl);
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                input.close();
                return myBitmap;
            } catch (IOException e) {
                return null;
            }
        }
        @Override
        public void onPostExecute(Bitmap b) {
            super.onPostExecute(b);
            bitmaps.add(b);
        }
    }

    // The reply target fields come from lastSearch and lastQuery, and the comment body from
    // commentText, not from the parameters. The jsonArray parameter is never read.
    public void sendForumEntry(JSONArray jsonArray, String username2, String avatarName2, String messagesKey, String createdAt2, String sticker) {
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
        // A zero counter always yields "0", whatever the tier.
        if (scrollX != 0) {
            if (scrollX % priceTier != 0) {
                tip = "1";
            }
        }
        return tip;
    }

    public void joinPaySession(boolean yazilsinmi) {
        // The socket join and typing notices are sent only when the flag is false. The HTTP join
        // request is posted either way, and notifyTimer is started only when the flag is true.
        if (!yazilsinmi) {
            // Sends the "joined" typing notice shortly after the join message below.
            new CountDownTimer(100, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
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
                        // Socket emits are skipped on API level 19 and below, while the HTTP join
                        // request still goes out.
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
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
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
        if (yazilsinmi) {
            notifyTimer.start();
        }
    }

    public void leavePaySession(boolean ayriliyormu) {
        // The hasLeft flag makes repeat calls do nothing until the server confirms the leave. It
        // is reset only in onSuccess, so after a failed request later calls are ignored as well.
        if (!hasLeft) {
            // The periodic notifier is stopped before anything else, so no further typing notices
            // go out once leaving has begun.
            notifyTimer.cancel();
            hasLeft = true;
            // The "left" typing notice goes out only when the flag is false; the HTTP leave
            // request is posted either way.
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
            AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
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
                    hasLeft = false;
                }

                @Override
                public Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    return null;
                }
            });
        }
    }

    // The grid is hidden while the request runs, which blocks a second purchase tap, and it is
    // shown again on both success and failure.
    public final void buySticker(int cameonyHangiKredi, String REQID, int position) {

        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
        stickerGrid.setVisibility(View.INVISIBLE);
        // The item is read before the request, so an out-of-range position throws here before
        // anything is sent.
        GifItem gifItem = (GifItem) gifList.get(position);

        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        com.loopj.android.http.RequestParams requestParams = new com.loopj.android.http.RequestParams();
        requestParams.put("kullanici", new UserInfo(activity).username);
        requestParams.put("islem", "stickersatinal");
        requestParams.put("id", REQID);
        requestParams.put("token", creditManager.getToken());
        requestParams.put("cihaz", "0");
        String amountPaid = String.valueOf(cameonyHangiKredi);
        requestParams.put("kredi", amountPaid);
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
                    JSONArray jsonArray = new JSONArray(rawJsonData);
                    // Only the first element of the response array is read; an empty array or a
                    // non-JSON body is caught as JSONException, and no message is shown.
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    String deger = jsonObject.getString("veri");
                    // veri "1" means the purchase was charged, so the local credit balance is
                    // reduced by the price the server returns, not by the amount sent. veri "2"
                    // marks the item purchased without changing credits, and "3" opens the
                    // purchase page.
                    if (deger.equals("1")) {
                        creditManager.showInfoDialog(jsonObject.getString("mesaj"), "", R.drawable.onayson, "", false);
                        // Example: a balance of 500 and a returned price of 120 leaves 380 stored.
                        int ykredi = creditManager.getCreditCount();
                        int fiyatKredi = Integer.parseInt(jsonObject.getString("kredi"));
                        int odenecekfiyat = ykredi - fiyatKredi;
                        creditManager.setCredits(odenecekfiyat);
                        GifItem gifItem1 = gifList.get(position);
                        gifItem1.setPurchased(true);
                        gifItem1.setStatusText(getActivity().getResources().getString(R.string.aa_lindi));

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

    public void showNewComment(final String alanAdi, final String yorumAlani, final String cameOnYorumunUstTarafi, final int onkullandın, final int oncekitip, final int milisaniye) {

        activity.runOnUiThread(new Runnable() {
            public void run() {

                newComment = new Comment();
                bubbleLayout2.setVisibility(View.VISIBLE);
                newComment.setId(onkullandın);
                newComment.setName(alanAdi);
                String onyukleme2 = cameOnYorumunUstTarafi;
                // Values shorter than 15 characters are treated as bare photo file names and given
                // the small-avatar path; longer values are used as given.
                if (cameOnYorumunUstTarafi.length() < 15) {
                    onyukleme2 = MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + cameOnYorumunUstTarafi;
                }
                newComment.setPhotoUrl(onyukleme2);
                newComment.setType(oncekitip);
                newComment.setText(yorumAlani);
                // Type 0 hides the type indicator; any other type shows it.
                if (oncekitip != 0) {
                    newComment.setTypeVisibility(View.VISIBLE);
                } else {
                    newComment.setTypeVisibility(View.GONE);
                }
                // New comments go to the head of the list, so index 0 is always the newest and the
                // list scrolls to position 0 to show it.
                comments2.add(0, newComment);
                // The adapter is created and attached only for the first comment; later calls
                // depend on commentAdapter already existing.
                if ((commentCount2 < 1)) {
                    commentAdapter = new CommentAdapter();
                    commentList.setAdapter(commentAdapter);
                    commentAdapter.notifyDataSetChanged();
                } else {
                    commentAdapter.notifyDataSetChanged();
                    commentList.smoothScrollToPosition(0);
                }
                try {
                    // The sound plays only when the "yorumlarmute" setting is 0. Failures are
                    // swallowed so that playback problems never stop the comment from being
                    // counted.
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
                commentCount2++;

                // Any earlier hide countdown is cancelled first, so only the latest comment
                // decides when the bubble disappears.
                try {
                    hideTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The delay argument is in seconds and is turned into milliseconds here, so 5
                // becomes a 5,000 ms countdown before the bubble hides.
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

        // Every scroll event restarts the hide countdown, which keeps the bubble on screen while
        // the user is scrolling.
        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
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

    // Stored user info is cleared before the dialog appears. The dialog cannot be cancelled, so
    // the only way out is the button that finishes the activity.
    public void showMemberRequiredDialog() {
        new UserInfo(activity).clear();
        LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(activity)
                .n(getActivity().getResources().getString(R.string.must_be_member))
                .h(false)
                .y("Tamam", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.finish();
                    }
                });
        lovelyStandardDialog.s();
    }

}
