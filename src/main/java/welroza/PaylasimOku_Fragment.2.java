package welroza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.AutoResizeEditText;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.AppHelper;
import unnamed.UserInfo;
import unnamed.GifItem;
import unnamed.FragmentEventListener;
import unnamed.EventListener;
import unnamed.MentionSuggestionSource;
import unnamed.Comment;
import unnamed.CommentItem;
import unnamed.AttachmentHandler;
import unnamed.SocketClient;
import unnamed.ActionListener;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

@SuppressLint({"NewApi","ValidFragment"})
public class PaylasimOku_Fragment extends Fragment implements
        FragmentEventListener,MentionSuggestionSource,
        ActionListener,AttachmentHandler,
        EventListener {

    public String postId ;
    public ArrayList<Bitmap> bitmaps;
    public ArrayList<GifItem> gifList;
    public AppHelper creditManager;
    public String deviceId;
    public Activity activity;
    public GridView stickerGrid;
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog alertDialog;
    public LovelyStandardDialog infoDialog;
    public TextView titleText2,headerText,statusText;
    public ImageView avatarImage2,avatarImage3;
    public int iconResId;
    public String notificationText,avatarUrl;
    public String currentUser;

    public FragmentManager fragmentManager;

    public ArrayList items = new ArrayList();
    public ArrayList<CommentItem> apiItems = new ArrayList();
    public Comment comment;
    public boolean isLoading;
    public int pageIndex = 0, pageSize = 10,columnCount = 2;
    public int stickerPrice;
    public String lastQuery ="";

    // Records a share id in a per-user string set in SharedPreferences, keyed by the current
    // username followed by "paylasimidler".
    public void saveShareId(String id){
        currentUser = new UserInfo(activity).username;
        String key = currentUser + "paylasimidler";
        String packageName = activity.getPackageName();
        SharedPreferences sp = activity.getApplicationContext().getSharedPreferences(packageName, 0);
        // The set returned here is the stored instance, so it is added to and then copied into a
        // fresh HashSet before saving. Putting back the same instance may not be seen as a change.
        Set<String> savedSet = sp.getStringSet(key, new HashSet<String>());
        savedSet.add(id);
        Set<String> toSave = new HashSet<String>(savedSet);
        // The saved copy also gets one extra element: the set size after adding the id, plus one.
        // For example, {a,b} plus id c becomes {a,b,c}, so "4" is added and {a,b,c,"4"} is stored.
        toSave.add(String.valueOf((savedSet.size() + 1)));
        SharedPreferences.Editor e = sp.edit();
        // commit() writes synchronously, so the set is on disk before the method returns.
        e.putStringSet(key, toSave).commit();
        String[] idArray = savedSet.toArray(new String[savedSet.size()]);

        activity.runOnUiThread(new Runnable() {
            public void run() {
            }
        });

    }

    // Downloads one sticker preview and appends it to bitmaps once it finishes.
    public class BitmapDownloadTask extends AsyncTask<String, Bitmap, Bitmap>  {
        public String imageUrl;

        public BitmapDownloadTask(String imageUrl){
            this.imageUrl = "";
            this.imageUrl = imageUrl;
        }
        @Override
        public Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;

            try {
                // The thread policy is set on the worker thread before opening the connection.
                StrictMode.setThreadPolicy(threadPolicy);
                URL url = new URL(imageUrl);
                // The connection is wrapped by Firebase Performance so the request is traced like
                // other network calls.
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
                input.close();

            } catch (IOException e) {
                bitmap = null;
            }

            return bitmap;
        }


        /**
         * This runs on the UI thread. Entries are appended in the order downloads finish, not the
         * order they were started, and a null result is appended too.
         */
        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            bitmaps.add(bitmap);
        }

    }



    // Shows a reaction banner for an incoming socket message. It reads "yorum" for the reaction
    // code and "kimden" and "pfoto" for the sender's name and photo.
    public void showReaction(JSONObject jo1){
        try{
            // The sound plays only when the "yorumlarmute" setting is 0. The playing check stops a
            // reaction that is already sounding from being restarted.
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
            // An unknown reaction code matches no case. The banner then reuses the text, icon and
            // photo from the previous reaction, or nulls on the first call.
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
            // All view changes are posted to the UI thread, since this method can be called from a
            // socket callback.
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
                    // Swing starts together with BounceInUp on the same icon, so the icon bounces
                    // in while it swings for 1.5 s.
                    YoYo.with(Techniques.Swing)
                            .duration(1500)
                            .playOn(avatarImage3);
                    // A single 3000 ms interval means onTick never does useful work. onFinish
                    // starts the 1 s fade out after the banner has been visible for 3 s.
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



    public SlidingDrawer drawer;
    public GifAdapter stickerAdapter;
    public Button cancelButton;
    public boolean typingSent;
    public int maxCount=30;
    public String pendingComment;
    public SocketClient socketClient;


    // Wires the comment box: the cursor moves to the end of the text, the send icon is set up, and
    // a one-time typing notice is sent.
    public final void setupCommentInput(){
        commentEditor = commentEdit;
        // Setting the selection is posted so it runs after the view has laid out its text.
        commentEditor.post(new Runnable() {
            public void run() {
                commentEditor.setSelection(commentEditor.getText().length());
            }
        });
        // The sticker picker also sends through this listener by calling performClick, so changes
        // here affect sticker sends too.
        iconView1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendComment("rich");
                headerText.setVisibility(View.GONE);
            }
        });
        commentEditor.setText(commentEdit.getText().toString());
        // The listener is added after setText, so restoring the existing text does not send a
        // typing notice.
        commentEditor.addTextChangedListener(new TextWatcher(){
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // the typing notice is sent only once
                if(!typingSent) {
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
                        socketClient.emit("forumyeni", category);
                        // The flag is set only after emit returns. If emit throws, the next
                        // keystroke tries again.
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

    public ImageView avatarView,avatarImage,avatarPreview,emojiButton;
    public ImageView iconView1;
    public ListView commentList;
    public AutoResizeEditText commentEdit,commentEditor;

    public MediaPlayer commentSound,commentSound2,chimePlayer,notificationSound;

    // Opens the sticker dialog right away with a wait message, then fills the grid when the
    // "giflistesi" request returns.
    public void showStickerPicker() {
        Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.wait_pls), Toast.LENGTH_SHORT).show();
        showGridAlert(false);
        dialogBuilder.setTitle(getActivity().getResources().getString(R.string.stckr_lst));
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
        AsyncHttpClient httpClient = new AsyncHttpClient(true, 80, 443);
        RequestParams requestParams = new RequestParams();
        // The server takes the username, post id and device id along with the operation name, so
        // purchase state comes back per user.
        requestParams.put("kullanici", new UserInfo(activity).username);
        requestParams.put("islem", "giflistesi");
        requestParams.put("id", postId);
        requestParams.put("deviceid", deviceId);
        httpClient.post(MainActivity.SITE_URL+"/app2/genelislem.php", requestParams, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int s, Header[] headers, String responseString, Object response) {
                // The response is parsed on the UI thread because the adapter and grid are created
                // from it.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        AppHelper.showToast(getActivity(),getActivity().getResources().getString(R.string.new_sticker_upcomng));
                        // Both lists are replaced on every load. Any downloads still running from
                        // a previous load append to the new bitmaps list.
                        gifList = new ArrayList<>();
                        bitmaps = new ArrayList<>();
                        JSONArray ja = null;
                        try {
                            ja = new JSONArray(responseString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // If the response is not a JSON array, ja stays null and this loop throws.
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
                                // "kredi" must be an integer string. A non-numeric value throws
                                // NumberFormatException, which the JSONException catch does not
                                // handle.
                                fk.setCredit(Integer.parseInt(jo.getString("kredi")));
                                fk.setId(jo.getString("id"));
                                // "satinalindi" equal to "1" marks the sticker as owned. Otherwise
                                // a "kredi" of "0" is labelled free and any other value shows its
                                // credit price.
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
                                BitmapDownloadTask bitmapDownloader = new BitmapDownloadTask(jo.getString("gifurl"));
                                // One download is started per sticker. Their bitmaps feed the
                                // preview in the confirmation dialog.
                                bitmapDownloader.execute();
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                            // The item is added even when a field failed to parse, so gifList
                            // positions stay aligned with the server array.
                            gifList.add(fk);
                        }


                        stickerAdapter = new GifAdapter();
                        stickerGrid.setAdapter(stickerAdapter);
                        stickerAdapter.notifyDataSetChanged();
                        stickerGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                final GifItem fk = gifList.get(position);
                                // An owned sticker is sent at once: its URL becomes the comment
                                // text and the send icon is clicked.
                                if(fk.isPurchased()){
                                    commentEditor.setText(fk.getGifUrl());
                                    iconView1.performClick();
                                    alertDialog.dismiss();
                                }else if(creditManager.getCreditCount()<fk.getCredit() && !fk.isPurchased() && fk.getCredit()<1){
                                    creditManager.showInsufficientCreditDialog("Sticker");
                                }else{
                                    String openString;
                                    if(fk.getCredit()==0)
                                        openString = getActivity().getResources().getString(R.string.ucretsz_olan);
                                    else
                                        openString = fk.getCredit()+ " Kredi Karşılığında";
                                    infoDialog = new LovelyStandardDialog(activity);
                                    try {
                                        // The preview is looked up by grid position in the
                                        // completion-ordered bitmaps list. A missing entry only
                                        // skips the image.
                                        infoDialog.j(bitmaps.get(position));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    infoDialog.n(openString+" Bu Stickerı Satın Alacaksınız. Onaylıyor musunuz?")
                                            .m(getActivity().getResources().getString(R.string.stckr_bilgi))
                                            .y(getActivity().getResources().getString(R.string.vt_ony), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // On confirmation, the credit cost, sticker id and
                                                    // grid position are passed on to forwardAction with
                                                    // this fragment.
                                                    forwardAction(PaylasimOku_Fragment.this,fk.getCredit(),fk.getId(),position);
                                                }
                                            })
                                            .w(getActivity().getResources().getString(R.string.no_string), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                            .s();
                                }
                            }
                        });
                    }
                });
            }

            // A failed request leaves the dialog open with an empty grid.
            @Override
            public void onFailure(int s, Header[] headers, Throwable throwable, String responseString, Object o) {

            }

            @Override
            public Object parseResponse(String responseBody, boolean parse) throws Throwable {
                return null;
            }


        });
    }

}
