package welroza;
import ZalsaBex.PaylasimYorumlarAsync;

import SelriFen.PaylasimYorumAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.facebook.share.widget.ShareDialog;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.PaylasimOku;
import com.pritera.deryaabla.R;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import java.util.ArrayList;
import java.util.Calendar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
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
import unnamed.AttachmentHandler;
import unnamed.ActionListener;
import androidx.core.app.ActivityCompat;

@SuppressLint({"NewApi", "ValidFragment"})
public class PaylasimOku_Fragment extends Fragment implements FragmentEventListener, MentionSuggestionSource, ActionListener, AttachmentHandler, EventListener {

    public MediaPlayer chimePlayer;
    public ImageView iconView1;
    public ImageView iconView2;
    public ImageView avatarImage;
    public TextView countText2;
    public TextView dateText;
    public TextView dayEventsText;
    public Button btn1;
    public ListView commentList;
    public SwipyRefreshLayout refreshLayout;
    public EditText editTextnormal;
    public TextView headerText;
    public ImageView butygonder;
    public Activity activity;
    public FragmentManager fragmentManager;
    public AppHelper appHelper;
    public String postId;
    public String kampanyaid;
    public SlidingDrawer Paylasimyorum_drawer;
    public TextView titleText2;
    public ImageView backgroundImage;
    public ConnectionChecker cacheHelper;
    public Button cancelButton;
    public String currentUser;
    public Button actionButton2;
    public Button actionButton3;
    public GifItem ayark;
    public ShareDialog shareDialog;
    public ImageView closeIcon;
    public ImageView collapseImage;
    public ImageView scrollIcon;
    public TextView yaziyoru;
    public Comment currentComment;
    public MediaPlayer commentSound;
    public MediaPlayer mentionSound;
    public MediaPlayer clickSound;
    public ArrayList items = new ArrayList<>();
    public ArrayList<CommentItem> comments = new ArrayList<>();
    public int pageIndex2 = 0;
    public int pageSize = 10;
    public int columnCount = 2;
    public String replyText = "";
    public boolean yorumvarmi = false;
    public String lastSearch = "";
    public String lastQuery = "";
    public final String campaignkey;
    public final String eventTarget;
    public boolean sticer;
    public String tag;
    public boolean comment_locked;
    public int commentcount;
    public boolean forceScroll;

    // Routes one pushed JSON event by its "kimlik" type. Several independent if-blocks run in
    // sequence, so a single event can trigger more than one reaction. "id", "kimlik" and "kimden"
    // must be present, because getString throws JSONException when a key is missing and that
    // aborts the whole method.
    public void handleEvent( JSONObject loadedData) throws  JSONException {

        final JSONObject veri = loadedData;
        final String id = veri.getString("id");
        final String kim = veri.getString("kimlik");

        // This is the "someone is typing" path. It only updates the typing label and does not
        // depend on which post the fragment shows.
        if(veri.getString("kimlik").equals("yorumyaziyor")) {


            // cevre is true only when sticer is off and "bilgi" is empty. Events that carry a
            // "bilgi" value are handled by the post-specific blocks further down.
            final boolean cevre = sticer != true && (veri.getString("bilgi") == null || veri.getString("bilgi").equals("")) ;

            FragmentActivity vccc = getActivity();

            // If no MainActivity instance exists, the task's activities are closed and MainActivity is
            // started again before the event is handled.
            if(MainActivity.getInstance() ==null) {

                ActivityCompat.finishAffinity(requireActivity());

                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
            if(activity == null) {
                activity = getActivity();
            }
            // This branch does nothing when the fragment is detached or has no activity, or when
            // neither sticer nor cevre holds. In that case the typing label is left untouched.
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
                                        // A JSON null "kimden" is skipped, so "null yazıyor" is
                                        // never shown. Showing a name turns sticer off.
                                        yaziyoru.setText(veri.getString("kimden") + " yazıyor");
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
                                    yaziyoru.setText("");
                                }
                            };

                            // The timer is a new object on every event, so cancel() here only acts
                            // on this instance. Timers from earlier events keep running, and each
                            // one clears the label five seconds after its own start.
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


        // The following blocks apply only to the post this fragment shows (id equals postId). For
        // these, "bilgi" is required: if it is missing, getString throws.
        if(veri.getString("kimlik").equals("yorumyaziyor") && id.equals(postId ) && veri.getString("bilgi").equals("etkinlik")) {

            showReaction(veri);
        }


        // Join notices skip the current user's own events and are shown only while currentComment
        // is active.
        if(veri.getString("kimlik").equals("yorumyaziyor") && id.equals(postId) && veri.getString("bilgi").equals("katildi") && veri.getString("kimden").equals(new UserInfo(activity).username) != true && currentComment.isActive() == true ) {

            try {
                showShareNotification(veri,id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



        // Leave notices follow the same rule: not for the user's own events, and only while
        // currentComment is active.
        if(veri.getString("kimlik").equals("yorumyaziyor") && id.equals(postId) && veri.getString("bilgi").equals("ayrildi") && veri.getString("kimden").equals(new UserInfo(activity).username) != true && currentComment.isActive() == true ) {

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        DialogUtils.makeText(activity, veri.getString("kimden") + " Ayrıldı", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Shown only when the event's "kimden" is the current user on this post, meaning the user
        // themself was blocked here.
        if(veri.getString("kimlik").equals("engel") &&  id.equals(postId) && veri.getString("kimden").equals(new UserInfo(activity).username) == true){
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    appHelper.showMessage(getActivity().getResources().getString(R.string.ysklandin_pyls),"",2);
                }
            });
        }

        // Comment closing is announced for this post whatever the value of "kimden".
        if(veri.getString("kimlik").equals("paylasimyorumakapandi") && id.equals(postId)){
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    appHelper.showMessage(getActivity().getResources().getString(R.string.pylsm_yrma_kapali),"",2);
                }
            });
        }

        // Unlike the join block above, this one has no post-id or active check, so joins on any
        // post are shown.
        if(veri.getString("kimlik").equals("katildi") && veri.getString("kimden").equals(new UserInfo(activity).username) != true) {

            showShareNotification(veri,id);
        }


        if(veri.getString("kimlik").equals("yorumyaziyor") && veri.getString("bilgi").equals("etkinlikeachother")) {

            showCommentNotification(veri,id);
        }

        // Everything below concerns other users' events. The current user's own events fall
        // through to the else branch.
        if(veri.getString("kimden").equals(new UserInfo(activity).username) != true) {


            if (PaylasimYorumlarAsync.getCurrent() != null) {


                // Only events for the post currently open (PaylasimOku.currentPostId) are appended
                // to the live list. Events for other posts go to the notification path in the else
                // branch.
                if (id.equals(PaylasimOku.currentPostId) == true) {


                    // A new comment is appended only when the drawer is open, the loading task has
                    // finished, comments are not locked and the event is "yeniyorum". Appending
                    // while a load is still running would interleave with the items that load
                    // fills in.
                    if (Paylasimyorum_drawer.isOpened() == true && PaylasimYorumlarAsync.getCurrent().finished == true && comment_locked == false && kim.equals("yeniyorum")) {
                        final CommentItem nesne = new CommentItem();
                        try {
                            // A missing "addedImageUrl" is swallowed here, which leaves the item's
                            // image settings at their defaults.
                            nesne.setAddedImageUrl(veri.getString("addedImageUrl"));
                            if (veri.getString("addedImageUrl").equals("")) {
                                nesne.setAddedImageVisibility(View.GONE);
                            } else {
                                nesne.setAddedImageVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {

                        }
                        try {
                            // This calls get(size - 1), which throws IndexOutOfBoundsException
                            // when the list is empty. The outer catch below does not handle that
                            // exception.
                            final CommentItem commentitemaktar = PaylasimYorumlarAsync.getCurrent().comments.get(PaylasimYorumlarAsync.getCurrent().comments.size() - 1);

                            // A mention means the comment text contains "@" followed by the
                            // current username. This plays the mention sound unless "yorumlarmute"
                            // is non-zero.
                            if(veri.getString("yorum").contains("@"+new UserInfo(activity).username) == true){

                                activity.runOnUiThread(new Runnable() {
                                    public void run() {

                                        if(appHelper.getIntPref("yorumlarmute") == 0){
                                            try {
                                                mentionSound.start();
                                            } catch (IllegalStateException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        try {
                                            int color = getActivity().getResources().getColor(R.color.red);
                                            String yz = veri.getString("kimden")+" "+getActivity().getResources().getString(R.string.bhsetti_siz);

                                            showNotification(yz,veri.getString("id"),veri.getString("pfoto"),color,R.drawable.mention,5);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }

                            nesne.setText(veri.getString("yorum"));

                            // A comment whose text contains ".gif" is treated as a GIF link. The
                            // text becomes the image URL and the visible text is cleared.
                            if(veri.getString("yorum").contains(".gif") == true){
                                nesne.setAddedImageUrl(veri.getString("yorum"));
                                nesne.setAddedImageVisibility(View.VISIBLE);
                                nesne.setText("");
                            }
                                nesne.setReactionCount("0");

                            nesne.setUsername(veri.getString("kimden"));
                            nesne.setCommentId(veri.getString("yorumid"));
                            nesne.setLikeLabel("Beğen ");

                            // Comments from these two account names get a distinct bubble
                            // background.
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

                            nesne.setTimestamp(Calendar.getInstance().getTimeInMillis());
                            try {
                                // A reply quote is shown only for a non-empty reply target that is
                                // not the literal string "null". Otherwise the quote area is
                                // hidden and pulled up by a negative 10dp margin to close the gap.
                                if (veri.getString("cevapyazilankisi").equals("") == false && veri.getString("cevapyazilankisi") != null && !veri.getString("cevapyazilankisi").equals("null")) {
                                    nesne.setQuotePadding(5);
                                    nesne.setQuoteMargin(0);
                                    nesne.setQuoteVisibility(0);

                                    // Both values are placed inside HTML, so any markup in the
                                    // user text is interpreted by Html.fromHtml.
                                    nesne.setQuoteText(Html.fromHtml("<b>" + veri.getString("cevapyazilankisi") + "</b><br>" + veri.getString("cevapyazilanyorum")));
                                } else {
                                    nesne.setQuotePadding(0);
                                    nesne.setQuoteMargin(-appHelper.convertDpToPx(10));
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
                            // The item is added to the shared adapter off the UI thread, and
                            // notifyDataSetChanged is posted afterwards.
                            PaylasimYorumAdapter.getInstance().items.add(nesne);

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PaylasimYorumAdapter.getInstance().notifyDataSetChanged();

                                }
                            });

                            // The post's count is stored as a string. If it is not numeric,
                            // parseInt throws and the catch skips the label update.
                            currentComment.setCommentCount(String.valueOf(Integer.parseInt(currentComment.getCommentCount())+1));
                            commentcount++;

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btn1.setText("Yorumlar "+String.valueOf(commentcount));

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                        if(appHelper.getIntPref("yorumlarmute") == 0){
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

                                    // animateLast stays on for 500 ms so the next redraw animates
                                    // the newest row, and is then reset.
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

                                // This label is computed from getCommentCount()+1, and
                                // getCommentCount() was already incremented above. So it can read
                                // one higher than the label set from commentcount.
                                btn1.setText("Yorumlar "+ (String.valueOf(Integer.parseInt(currentComment.getCommentCount())+1)));

                                if(scrollIcon.getVisibility() == View.VISIBLE) {

                                    // Scroll to the new comment when following the list, otherwise only notify
                                    if(PaylasimYorumlarAsync.getCurrent().atBottom == true || PaylasimOku_Fragment.this.forceScroll){

                                        PaylasimOku_Fragment.this.forceScroll = false;
                                        PaylasimYorumlarAsync.getCurrent().listView.smoothScrollToPosition(PaylasimYorumlarAsync.getCurrent().comments.size());
                                    } else {
                                        if(activity.isFinishing() == false){

                                            try {
                                                int color = getActivity().getResources().getColor(R.color.portakal);
                                                String yz = veri.getString("kimden")+" "+getActivity().getResources().getString(R.string.commented);
                                                showNotification(yz,veri.getString("id"),veri.getString("pfoto"),color,R.drawable.y_commentbig,5);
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


                    // This runs for other posts: a notification is shown if the current user is
                    // listed in "kisiler".
                    JSONArray array = null;
                    try {
                        array = veri.getJSONArray("kisiler");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                     boolean XBAB = false;

                     boolean kendi = false;
                    if (array!=null) {
                        for (int i=0 ; i < array.length(); i++){

                            if(array.get(i).toString().equals(new UserInfo(activity).username) == true){
                                XBAB = true;
                            }

                            // Here a String is compared to a Boolean, so equals is always false
                            // and kendi never becomes true through this loop.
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

                            // Quoted comment text is cut to 30 characters plus "...". For example,
                            // a 45-character comment shows only its first 30 characters.
                            if(yaz.length() > 30){
                                mesaj =  veri.getString("kimden")+mesaj+"\""+yaz.substring(0, 30)+"...\"";
                            } else {
                                mesaj =  veri.getString("kimden")+mesaj+" \" "+yaz+"\"";
                            }

                            if (kim.equals("yeniyorum")) {

                                showNotification(mesaj, veri.getString("id"), veri.getString("pfoto"), color, 0, 5);

                            }
                        }
                    }

                }

            }



        }else {

            // The following blocks handle the current user's own-addressed events and use "user"
            // rather than "kimden" as the actor name.
            if(kim.equals("yorumbegen")){
                String yaz = veri.getString("yorum");
                String mesaj = "";
                if(yaz.length() > 30){
                    mesaj =  veri.getString("user") +" "+getActivity().getResources().getString(R.string.liked_a_comment)+"\""+yaz.substring(0, 30)+"...\"";
                } else {
                    mesaj =  veri.getString("user")+" "+getActivity().getResources().getString(R.string.liked_a_comment)+" \" "+yaz+"\"";
                }


                int color = getActivity().getResources().getColor(R.color.portakal);
                showNotification(mesaj,veri.getString("id"),veri.getString("pfoto"),color, R.drawable.y_likebig,5);
            }

            if(kim.equals("yorumemoji")){

                String yaz = veri.getString("yorum");
                String mesaj = "";

                int color = 0;
                int img = 0;
                // "emojiid" values "2" to "5" choose their own icons. "1" and any unknown value
                // fall back to emoji1.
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

                showNotification(mesaj,veri.getString("id"),veri.getString("pfoto"),color, img, 5);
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
                showNotification(mesaj,veri.getString("id"),veri.getString("pfoto"),color, R.drawable.y_replyyeni,5);
            }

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
                showNotification(mesaj,veri.getString("id"),veri.getString("pfoto"),color, R.drawable.cagiriki, 5);

            }

        }



    }

    // Starts the first page of comments for postId with an empty search. The task fills the shared
    // comments list.
    public void loadComments() {
        PaylasimYorumlarAsync task = new PaylasimYorumlarAsync(activity, commentList, fragmentManager,
                comments, 1, refreshLayout, btn1, null, this);
        task.execute(postId, currentComment.getOwnerId(), "");
    }

    // When retry is true, the refresh runs only if cacheHelper reports status 1 and otherwise
    // shows a no-connection toast. When retry is false, the reload is unconditional and ignores
    // searchText.
    public void refreshComments(String searchText, boolean retry) {
        if (retry) {
            int isConnected = cacheHelper.status;
            if (isConnected == 1) {
                // Clearing the list and detaching the adapter before the new task starts keeps
                // stale rows from mixing with the new results.
                comments.clear();
                commentList.setAdapter(null);
                PaylasimYorumlarAsync task = new PaylasimYorumlarAsync(activity, commentList, fragmentManager,
                        comments, 1, refreshLayout, btn1, null, this);
                task.execute(postId, currentComment.getOwnerId(), searchText);
                // pageIndex2 is reset to 1 to match the page the new task loads.
                pageIndex2 = 1;
                hideKeyboard(activity);
                DialogUtils.makeIconToast(getActivity(), getActivity().getResources().getString(R.string.yenilemek_icin),
                        R.drawable.yenileson, getActivity().getResources().getColor(R.color.md_blue_100)).show();
            } else {
                Toast.makeText(activity, "" + getActivity().getResources().getString(R.string.internet_connection), Toast.LENGTH_LONG).show();
            }
        } else {
            comments.clear();
            commentList.setAdapter(null);
            PaylasimYorumlarAsync task = new PaylasimYorumlarAsync(activity, commentList, fragmentManager,
                    comments, 1, refreshLayout, btn1, null, this);
            task.execute(postId, currentComment.getOwnerId(), "");
            pageIndex2 = 1;
        }
    }



}
