package welroza;
import ZalsaBex.PaylasimYorumlarAsync;
import ZalsaBex.UserSearch;
import ZalsaBex.YaziGonderAsyncCopy;

import SelriFen.PaylasimYorumAdapter;

import adapter.UserSearchSuggestion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pritera.deryaabla.AutoResizeEditText;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.loopj.android.http.RequestParams;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.TextEncoder;
import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;
import unnamed.FragmentEventListener;
import unnamed.EventListener;
import unnamed.PermissionUtil;
import unnamed.MentionSuggestionSource;
import unnamed.Comment;
import unnamed.CommentItem;
import unnamed.AttachmentHandler;
import unnamed.SocketClient;
import unnamed.ActionListener;
import unnamed.PermissionHelper;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.NotificationPrefs;

@SuppressLint({ "NewApi", "ValidFragment" })
public class PaylasimOku_Fragment extends Fragment implements FragmentEventListener, MentionSuggestionSource, ActionListener, AttachmentHandler, EventListener {

    public MediaPlayer chimePlayer;
    public QueryToken currentToken;
    public ImageView avatarView;
    public ImageView avatarImage2;
    public ImageView avatarImage3;
    public ImageView arrowImage;
    public ImageView avatarPreview;
    public File attachedFile;
    public ImageView backgroundImage;
    public Bitmap attachedBitmap;
    public TextView headerText;
    public ArrayList<String> mentionNames;
    public TextView titleText2;
    public String imagePath;
    public TextView countText2;
    public Button sendButton;
    public ImageButton attachButton;
    public ListView commentListView;
    public SwipyRefreshLayout refreshLayout;
    public List<UserSearchSuggestion> mentionSuggestions;
    public EditText commentText;
    public AutoResizeEditText commentEdit;
    public AutoResizeEditText commentEditor;
    public TextView dayEventsText;
    public ImageView emojiButton;
    public Activity activity;
    public FragmentManager fragmentManager;
    public ArrayList<String> commenterNames;
    public AppHelper appHelper;
    public ArrayList<String> commenterPhotos;
    public GridView stickerGrid;
    public String postId;
    public String campaignPostId;
    public AlertDialog.Builder dialogBuilder;
    public SlidingDrawer drawer;
    public TextView dateText;
    public ImageView closeIcon;
    public ConnectionChecker cacheHelper;
    public Button sendButton2;
    public String currentUser;
    public String deviceId;
    public Button actionButton2;
    public Button actionButton3;
    public ImageView iconView1;
    public ImageView iconView2;
    public Comment currentComment;
    public AlertDialog alertDialog2;
    public String commentBody;
    public ListView commentList;
    public CommentAdapter commentAdapter;
    public MediaPlayer clickSound;
    public SocketClient socketClient;
    public ArrayList items = new ArrayList<>();
    public int columnCount = 2;
    public boolean typingSent = false;
    public String replyText = "";
    public boolean isReplying = false;
    public String lastSearch = "";
    public String lastQuery = "";
    public final String campaignKey;
    public final String eventTarget;
    public boolean hasReply;
    public String activeState;
    public boolean isSticker;
    public String replyToId;
    public Uri photoUri;

    // Builds a placeholder comment for the text the user just sent and appends it to the shared
    // comment list. The list then scrolls to it and the count on the comments button goes up by
    // one. The source value "edit" reads commentEdit; any other value reads commentEditor.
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
        newItem.setTextColor(R.color.gray);
        newItem.setTimestamp(Calendar.getInstance().getTimeInMillis());
        // When lastSearch is empty the item becomes a flat 10px row with a negative bottom
        // padding. Otherwise it shows lastSearch in bold above lastQuery.
        if (lastSearch.equals("")) {
            newItem.setType(4);
            newItem.setHtmlContent(Html.fromHtml(""));
            newItem.setLayoutParams(new RelativeLayout.LayoutParams(-1, 10));
            newItem.setPaddingTop(0);
            newItem.setPaddingBottom(-appHelper.convertDpToPx(10));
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
        newItem.setAvatarUrl(postId);
        newItem.setTimeText(MainActivity.siteUrl + "/resimler/uyelerkucuk/" + appHelper.getProfilePhoto());
        newItem.setAttachedBitmap(attachedBitmap);
        if (attachedBitmap != null) {
            newItem.setMediaVisibility(View.VISIBLE);
        } else {
            // Text containing ".gif" is treated as a GIF URL and not shown as plain text.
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
                    PaylasimYorumlarAsync.getCurrent().comments.add(newItem);
                    PaylasimYorumAdapter.getInstance().notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    PaylasimYorumAdapter.getInstance().animateLast = true;
                    PaylasimYorumAdapter.getInstance().notifyDataSetChanged();
                    // animateLast is reset after 500 ms, so only the item just added gets the
                    // entry animation.
                    new CountDownTimer(500, 500) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            PaylasimYorumAdapter.getInstance().animateLast = false;
                        }
                    }.start();
                    // Both steps are wrapped in try blocks, so a missing list or adapter does not
                    // stop the sound and the counter update below.
                    commentListView.smoothScrollToPosition(PaylasimYorumlarAsync.getCurrent().comments.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (new NotificationPrefs(activity, "yorumses").value.equals("1")) {
                    if (!chimePlayer.equals(null)) {
                        if (appHelper.getIntPref("yorumlarmute") == 0)
                            chimePlayer.start();
                    }
                }
                // currentComment.getCount() must be a numeric string, or parseInt throws inside
                // this runnable.
                sendButton.setText("Yorumlar " + String.valueOf(Integer.parseInt(currentComment.getCount()) + 1));
            }
        });
    }

    // Asks the server for the commenters of this post. lastValue goes out as "yasaklilar" and is
    // also handed to the response handler.
    public void fetchCommenters(String lastValue) {
        AsyncHttpClient gClient = new AsyncHttpClient(true, 80, 443);
        RequestParams loginRequestParams = new RequestParams();
        loginRequestParams.put("kullanici", new UserInfo(activity).username);
        loginRequestParams.put("islem", "payyorumculari");
        loginRequestParams.put("yasaklilar", lastValue);
        loginRequestParams.put("id", this.postId);
        loginRequestParams.put("deviceid", this.deviceId);

        gClient.post(MainActivity.siteUrl + "/app2/paylasim.php", loginRequestParams, new PaylasimOku_Fragment.CommentsResponseHandler(this, lastValue));
    }

    // Loads the users currently on this post and shows them in a dialog with a grid. The first
    // array element's "satirsayisi" gives the row count. A count below 1 shows the "nobody"
    // message.
    public void showCommenters() {
        AsyncHttpClient gClient = new AsyncHttpClient(true, 80, 443);
        RequestParams loginRequestParams = new RequestParams();
        loginRequestParams.put("kullanici", new UserInfo(activity).username);
        loginRequestParams.put("islem", "paydakiyorumcular");
        loginRequestParams.put("id", this.postId);
        loginRequestParams.put("deviceid", this.deviceId);
        gClient.post(MainActivity.apiUrl + "/app/uyeislem.php", loginRequestParams, new BaseJsonHttpResponseHandler<Object>() {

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

                        setLoadingState(true);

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
                            // If parsing failed above, jArray or json_data is null here. The
                            // result is then a NullPointerException and not a JSONException, so
                            // this catch does not handle it.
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
                            // The lists are replaced with new ones and not just refilled, so
                            // anything holding the old lists does not see the new names.
                            commenterNames = new ArrayList<String>();
                            commenterPhotos = new ArrayList<String>();
                            // Every element, including index 0, is read for "yorumcu" and "pfoto".
                            // An element missing either key is skipped, but a name may already
                            // have been added without its photo.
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

    public void sendComment(String source) {
        // An empty username means the user is not logged in, so the comment is not sent and a
        // message is shown.
        if (new UserInfo(activity).username.equals("")) {
            appHelper.showMessage(getActivity().getResources().getString(R.string.must_be_member_of_transaction), "Tamam", 2);
        } else {
            String textOut;
            if (source.equalsIgnoreCase("edit")) {
                textOut = commentEdit.getText().toString();
            } else {
                textOut = commentEditor.getText().toString();
            }
            // Text may be empty only when a file is attached.
            if (textOut.length() < 1 && attachedFile == null) {
                appHelper.showMessage(getActivity().getResources().getString(R.string.no_comment), "Tamam", 3);
            } else {
                if (source.equalsIgnoreCase("edit")) {
                    commentBody = commentEdit.getText().toString();
                } else {
                    commentBody = commentEditor.getText().toString();
                }
                isSticker = false;
                hideKeyboard(activity);
                try {
                    PaylasimYorumlarAsync.getCurrent().listView.smoothScrollToPosition(PaylasimYorumlarAsync.getCurrent().comments.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stays null when nothing is attached. The send task then gets a null bitmap and
                // newMode stays false.
                Bitmap bmpRotated = null;
                boolean newMode = false;
                if (attachedFile != null) {
                    newMode = true;
                    Bitmap bmp = decodeSampledBitmap(attachedFile);
                    android.graphics.Matrix matrix = new android.graphics.Matrix();
                    // Every attached image is turned by 90 degrees, whatever its orientation was
                    // on disk.
                    matrix.postRotate(90);
                    // Scaling to the bitmap's own width and height keeps the size unchanged. The
                    // rotation is applied in the next step.
                    Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
                    bmpRotated = Bitmap.createBitmap(bmp2, 0, 0, bmp2.getWidth(), bmp2.getHeight(), matrix, true);
                }
                try {
                    Bundle params = new Bundle();
                    params.putString("kullanici", new UserInfo(activity).username);
                    params.putString("id", postId);
                    params.putString("token", appHelper.getToken());
                    FirebaseAnalytics.getInstance(activity).logEvent("YorumGonder", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The upload runs asynchronously. The local bubble added next shows up at once,
                // without waiting for the server to reply.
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
                        getDeviceName(),
                        appHelper.getProfilePhoto());
                // This must run before the editors are cleared below, because addLocalComment
                // reads the text straight from the editor again.
                addLocalComment(source);
                // Clears the attachment only after addLocalComment has copied attachedBitmap into
                // the new item.
                attachedBitmap = null;
                attachedFile = null;
                JSONObject newData = new JSONObject();
                try {
                    newData.put("yorum", TextEncoder.encode(textOut));
                    newData.put("tarih", appHelper.getCurrentDate());
                    newData.put("kimden", new UserInfo(activity).username);
                    newData.put("pfoto", MainActivity.siteUrl + "/resimler/uyelerkucuk/" + appHelper.getProfilePhoto());
                    newData.put("gonderen", new UserInfo(activity).username);
                    newData.put("id", this.postId);
                    newData.put("ekveri", appHelper.getEmptyValue(false));
                    newData.put("kimlik", "yeniyorum");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (source.equalsIgnoreCase("edit")) {
                    commentEdit.setText("");

                } else {
                    commentEditor.setText("");
                }
            }
        }
    }

    // Runs only when the camera check passes. The photo is written to a temporary file shared
    // through the FileProvider authority, and imagePath remembers where it went.
    public final void takePhoto() {
        if (PermissionHelper.checkCamera(activity)) {
            File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            try {
                File imageFile = File.createTempFile("photo", ".jpg", storageDir);
                imagePath = imageFile.getAbsolutePath();
                photoUri = FileProvider.getUriForFile(getActivity(), "com.pritera.deryaabla.fileprovider", imageFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, PermissionHelper.CAMERA_REQUEST_CODE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public List<String> getSuggestions(@NonNull QueryToken queryToken) {
        mentionSuggestions.clear();
        currentToken = queryToken;
        List<String> buckets = Arrays.asList("people-network");
        // A user lookup is started only when the editor holds more than one character and the
        // token starts with "@" with something after it. The results arrive later through
        // onSuggestionsLoaded.
        if (commentEditor.getText().toString().length() > 1
                && queryToken.b().startsWith("@")
                && queryToken.b().toString().length() > 1) {
            new UserSearch(activity, fragmentManager, this).execute("usersearch", queryToken.a(), currentComment.getToken());
        }
        // Returns the bucket list right away. The suggestions come in asynchronously.
        return buckets;
    }

    public final void pickImage() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), PermissionHelper.GALLERY_REQUEST_CODE);
    }

    public void clearPhoto() {
        attachedFile = null;
    }

    public void showPaylasimFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Opens a new reader fragment for the same post and items. Below, the section and forum
        // fragments are hidden if they are showing.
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

    @Override
    public void onAttachmentChoice(int id, int action) {
        boolean permissionGranted = PermissionUtil.hasPermissions(activity, activity);
        // Action 0 opens the camera and any other action opens the gallery. Without permission
        // nothing happens.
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

    // Loads attachedFile, not finalFile, into attachedBitmap rotated by 90 degrees. It then writes
    // the unrotated downsampled bitmap to "camera" followed by finalFile's name in external
    // storage.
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
            // If decoding failed above, bmp is null here and this throws a NullPointerException,
            // which neither catch handles.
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


    // Decodes the file downsampled by a power of two, so that both sides stay at or above 90px.
    public final Bitmap decodeSampledBitmap(File f) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // This first pass only fills outWidth and outHeight. It returns no pixels, so its
            // result is ignored and the stream is opened again below.
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            final int REQUIRED_WIDTH = 90;
            final int REQUIRED_HEIGHT = 90;
            // Largest power-of-two sample size that keeps both sides at least 90px
            int scale = 1;
            // Halves only while both halved sides still reach 90px. Example: a 1000x800 image
            // gives 500x400, 250x200 and 125x100, so the scale ends at 8; one more halving would
            // give 62x50, which is too small.
            while (o.outWidth / scale / 2 >= REQUIRED_WIDTH && o.outHeight / scale / 2 >= REQUIRED_HEIGHT)
                scale *= 2;
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // Decodes with the chosen sample size. Returns null if the file cannot be opened, and
            // callers that go on to call getWidth() on the result would then fail.
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {
        }
        return null;
    }

    @Override
    public void onSuggestionsLoaded(List<UserSearchSuggestion> suggestions) {
        mentionSuggestions.clear();
        mentionSuggestions.addAll(suggestions);
    }

    @Override
    public void onActionSelected(String id) {
        // "change" reopens the picker, and "remove" clears both the attachment and its preview
        // icon. Any other id is ignored.
        if (id.equalsIgnoreCase("change")) {
            PermissionHelper.showPickerDialog(getActivity(), mentionNames, this, getActivity().getResources().getString(R.string.select_option), 0);
        } else if (id.equalsIgnoreCase("remove")) {
            attachButton.setImageResource(R.drawable.ic_attachment);
            attachedFile = null;
            attachedBitmap = null;
        }
    }

    // Always returns false. An open drawer is closed first; otherwise, or if the drawer is
    // missing, the activity is finished.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK, and other request codes, are ignored. Gallery results go
        // through the returned Uri, and camera results go through the intent data.
        if (requestCode == PermissionHelper.GALLERY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            attachFromUri(data);
        } else if (requestCode == PermissionHelper.CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            attachImage(data);
        }
    }

    // Keeps the first Activity this fragment is attached to. Later attaches do not replace it.
    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // The recursive call comes back with activity already set, so it stops after one extra
        // pass. The second pass runs super.onAttach a second time.
        if (activity == null) {
            activity = a;
            onAttach(a);
        }
    }
}
