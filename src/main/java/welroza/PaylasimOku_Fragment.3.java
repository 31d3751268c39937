package welroza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.Arrays;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ActionListener;
import unnamed.AttachmentHandler;
import unnamed.DatabaseHelper;
import unnamed.EventListener;
import unnamed.FragmentEventListener;
import unnamed.MentionSuggestionSource;
import unnamed.SocketClient;
import unnamed.UserInfo;

@SuppressLint({"NewApi","ValidFragment"})
public class PaylasimOku_Fragment extends Fragment implements FragmentEventListener, MentionSuggestionSource, ActionListener, AttachmentHandler, EventListener {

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
    public ImageButton icImageButton;
    public ImageView postImage;
    public ImageView userImage;
    public RelativeLayout bubbleLayout;
    public ImageView backgroundImage;
    public TextView countText2;
    public ListView commentListView;
    public LayoutInflater inflater;
    public SwipyRefreshLayout swipeRefreshLayout;
    public Activity activity;
    public FragmentManager fragmentManager;
    public DatabaseHelper dh;
    public String forumID;
    public String postTitle;
    public TextView typingText;
    public AlertDialog alertDialog2;
    public SocketClient socketClient;
    public ArrayList items = new ArrayList<>();
    // This is true for 5 s after each successful per-user send.
    public boolean cooldownActive = false;
    // Overall smiley limit
    public int pageSize = 10;
    // Per-user smiley limit
    public int columnCount = 2;
    public int cooldownSeconds = 30;
    public int scrollPosition;
    public String replyText;
    public String avatarUrl;
    public boolean loading;

    // This shows the general smiley grid for the forum. A click broadcasts the chosen code and
    // locks the picker button for 30 s. No rate counters apply here.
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

        // smilekod must line up index for index with imageIDs and smiletitle (14 entries each).
        // The grid position picks the code that is sent.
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

                JSONObject e = new JSONObject();
                try {
                    e.put("kimlik","yorumyaziyor");
                    e.put("id",forumID);
                    e.put("yenitip","1");
                    e.put("bilgi","etkinlik");
                    e.put("pfoto", MainActivity.SITE_URL + "/resimler/uyelerkucuk/"+dh.getProfilePhoto());
                    // The code taken at the clicked position is what gets broadcast as the comment
                    // text.
                    e.put("yorum",smilekod[position]);
                    e.put("kimden",new UserInfo(activity).username);

                } catch (JSONException ex) { ex.printStackTrace();}

                try {
                    socketClient.emit("forumyeni", e);
                }catch (Exception ex){ex.printStackTrace();}


                // This uses the dialog stored by the most recent show call.
                alertDialog2.dismiss();

                // The picker button is hidden at once and shown again 30000 ms later. Its interval
                // equals its length, so onTick never does any work.
                icImageButton.setVisibility(View.INVISIBLE);
                // The timer is created on the UI thread so that onFinish runs there and can touch
                // the button.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                            new CountDownTimer(30000, 30000) {

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    icImageButton.setVisibility(View.VISIBLE);
                                }
                            }.start();

                    }});
            }
        });




        // The adapter gets only images and titles. The codes are looked up by position in the
        // click listener.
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

        // The dialog is kept in a field so the click listener, which is set up earlier, can
        // dismiss it once it exists.
        alertDialog2 = builder.create();
        try {
            // A show failure, for example when the window is no longer usable, is caught so the
            // fragment does not crash.
            alertDialog2.show();
        }catch (Exception ex){ex.printStackTrace();}


    }

    // This shows a 2 s sliding banner saying a user joined. It reads "kimden" and "pfoto" from the
    // object, and fromid is not used. Any exception, including a missing key, is swallowed, so no
    // banner appears in that case.
    public void showShareNotification(JSONObject object, String fromid)
    {
        try {
            final  String mesaj = object.getString("kimden");
              // The value is stored in a field because the Runnable reads it later on the UI
              // thread.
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
                    // A value longer than 20 characters is treated as a full URL. Anything shorter
                    // is taken as a file name under the small member photo folder on the site.
                    if (avatarUrl.length()>20) {
                        Picasso.get().load(avatarUrl).into(backgroundImage); }
                    else {
                        Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + avatarUrl).into(backgroundImage); }
                    YoYo.with(Techniques.SlideInRight).duration(200).playOn(backgroundImage);
                    YoYo.with(Techniques.SlideInRight).duration(200).playOn(countText2);
                    YoYo.with(Techniques.SlideInRight).duration(200).playOn(bubbleLayout);


                    // The banner stays for 2000 ms and then fades out over 200 ms.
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

    // This holds the label, avatar and badge views of one row so they are not looked up again on
    // reuse.
    public static class NotificationHolder {
        public TextView label;
        public ImageView avatar;
        public ImageView badgeImage;
    }


    // This shows a smiley grid aimed at one user. Sends are limited by a 5 s cooldown, the
    // per-user limit (columnCount) and the overall limit (pageSize). The counters are static, so
    // they are shared by every instance of this fragment.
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


        // Each entry is a drawable resource name that is sent as "icon". It matches imageIDs by
        // index.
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

                if (cooldownActive) {
                    dh.showMessage(getActivity().getResources().getString(R.string.etkilesm_uyari), "", 2);
                    smileIsOk = false;
                }

                // Too many smileys to the same user in a row
                if (userNick.equals(currentTag)){

                    // pageIndex is checked before it is incremented. With columnCount 2, two
                    // smileys to the same user go through and the third is refused.
                    if (pageIndex>=columnCount){
                        dh.showMessage(getActivity().getResources().getString(R.string.etk_uyari2), "", 2);
                        smileIsOk = false;
                        // This starts a 30 s cooldown (cooldownSeconds 30 × 1000 ms) that ticks
                        // once a second. Each refused click starts another timer of its own, and
                        // whichever finishes first resets the counters.
                        new CountDownTimer(cooldownSeconds  * 1000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                // This holds the milliseconds left, for example 29000 after the
                                // first tick. It is 0 once the cooldown ends.
                                lastRequestTime = millisUntilFinished;
                            }

                            public void onFinish() {
                                // Clearing currentTag means the next smiley counts as going to a
                                // new target, whoever it is.
                                currentTag = "";
                                lastRequestTime = 0;
                                pageIndex = 0;
                            }
                        }.start();
                    }

                }

                // Too many smileys in total
                if (groupSmileCount>=pageSize) {
                    dh.showMessage(getActivity().getResources().getString(R.string.cok_etk_uyari), "", 2);
                    smileIsOk = false;
                    new CountDownTimer(cooldownSeconds  * 1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            groupCooldownMillis = millisUntilFinished;
                        }

                        public void onFinish() {
                            // The overall reset also clears currentTag, so the per-user streak is
                            // forgotten at the same time. pageIndex itself is left as it is.
                            currentTag = "";
                            groupCooldownMillis = 0;
                            groupSmileCount = 0;
                        }
                    }.start();
                }

                // A smiley is sent only if all three checks pass: the short cooldown, the per-user
                // limit and the overall limit. A refused click leaves the dialog open.
                if (smileIsOk) {

                    try {
                        // The counters are updated before the payload is built. If a put fails,
                        // the send still uses up a slot in both limits.
                        currentTag = userNick;
                        pageIndex++;
                        groupSmileCount++;
                        e.put("kimlik", "yorumyaziyor");
                        e.put("id", forumID);
                        e.put("yenitip", "1");
                        e.put("bilgi", "etkinlikeachother");
                        e.put("pfoto", MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + dh.getProfilePhoto());
                        e.put("pfotoother", pfotoother);
                        // position indexes smilekod, smileicon and smiletitleDetail in parallel.
                        // All three must stay in the same order as imageIDs and keep the same
                        // length (15), or a click sends the wrong smiley or goes out of bounds.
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
                        // The interval equals the total time, so only onFinish does anything. The
                        // flag clears 5000 ms later.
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


                    // The dialog is dismissed only on a successful pass through the checks. If the
                    // emit throws, the exception is caught and the dialog still closes.
                    alertDialog2.dismiss();
                }
            }
        });


       BaseAdapter adapter = new SmileyAdapter(activity, imageIDs, smiletitle);
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The target nickname appears twice in the message.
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

    // This shows "<name> is writing" on a coloured background. Each call starts its own 5 s timer,
    // so an earlier timer can clear the text a later call set.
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
                        // 0xFFFFFFFF is opaque white, which restores the plain background.
                        typingText.setBackgroundColor(0xFFFFFFFF);
                    }
                }.start();

            }
        });


    }


}
