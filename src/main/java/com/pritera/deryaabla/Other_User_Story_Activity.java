/*
 * Plays one friend's stories as a timed slideshow and moves through the friend list passed in the
 * launching intent. onCreate keeps only the stories whose owner matches the selected friend's
 * name, in four parallel lists: url, id, kind and time. It hands the urls to StoriesProgressView
 * through setData, and the progress view then calls onNext, onPrev and onComplete. Tap zones,
 * horizontal swipes and the end of a friend's last story all rebuild those lists for the
 * neighbouring friend and restart at that friend's story 0. Story changes are posted to a seen
 * endpoint, a second request collects seen records for the current owner, and a reply box sends a
 * text message to the owner.
 */
package com.pritera.deryaabla;

import ZalsaBex.YaziGonderAsync;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import arrays.StoriesArrays;
import arrays.Story_FriendsArrays;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.shts.android.storiesprogressview.StoriesProgressView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import unnamed.ImageLoader;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Implements StoriesListener so the progress view can drive story changes through onNext, onPrev
 * and onComplete.
 */
public class Other_User_Story_Activity extends AppCompatActivity implements StoriesProgressView.StoriesListener {

    /**
     * Stories of every friend, read from the "listData" extra; each friend switch filters this
     * list again by owner name.
     */
    public ArrayList<StoriesArrays> allStories;
    /**
     * Ordered friend list; friendIndex points into it. Index 0 blocks going back, and the last
     * index ends the activity when moving forward.
     */
    public ArrayList<Story_FriendsArrays> friends;
    /**
     * VIEWS
     */
    public StoriesProgressView progressView;

    public ImageView storyImage, avatarView;
    public TextView friendnameview , dateview;
    public View reverseView;
    /**
     * Tap target for moving forward; a tap on the last story of a friend switches to the next
     * friend.
     */
    public View skipView;
    public LinearLayout touchBoard;
    public RelativeLayout relTouchBoard;
    public Button replyView;
    public EditText replyTxt;
    public LinearLayout listLayout;

    public String userName;
    public String avatarUrl;
    public String viewerId;
    /**
     * Set on ACTION_DOWN. Only touchX is compared with the release position to detect a swipe.
     */
    public float touchX , touchY;
    /**
     * storyIndex is the position of the shown story in storyUrls and the current lists.
     * friendIndex is the position of the shown owner in friends.
     */
    public int storyIndex, friendIndex;
    /**
     * Press start time in milliseconds. The friend-swipe paths reset it to 0.
     */
    public long touchDownTime = 0L;
    /**
     * Presses longer than this many milliseconds are consumed by touchListener, so they do not
     * count as taps.
     */
    public long tapThreshold = 500L;

    /**
     * STORY INFO
     */
    public List<String> storyUrls;
    /**
     * Snapshot copied in setData. seen_detail_add reads the id to report from it by index.
     */
    public List<String> storyIds;

    /**
     * Android App Helper
     */
    public AppHelper session;

    /**
     * Set to true while a seen report is in flight and back to false when it answers or fails.
     * Friend switches also reset it to false.
     */
    public boolean storyRequestPending;
    /**
     * Holds the "current_story" extra as text before it is parsed into storyIndex. Friend switches
     * set it to "0".
     */
    public String storyIndexs;

    /**
     * These four fields are assigned the same list objects as urlList, idList, kindList and
     * timeList, not copies. Clearing urlList therefore also empties currentUrls.
     */
    public ArrayList<String> currentUrls;
    public ArrayList<String> currentIds;
    public ArrayList<String> currentKinds;
    public ArrayList<String> currentTimes;

    /**
     * Endpoint that receives one viewer and story id pair per displayed story.
     */
    public String seenAddUrl = MainActivity.API_URL + "/api/stories/seen_add";
    /**
     * Parallel to seendetaisstoryids: entry k of each comes from record k of a dapitstream
     * response. Responses append, and only the friend-switch paths clear both lists.
     */
    public ArrayList<String> seendetailliste = new ArrayList<>();
    public ArrayList<String> seendetaisstoryids = new ArrayList<>();
    public boolean seendetailrequestpending;
    public String yazmaktasiyim = "";

    /**
     * Endpoint queried by dapitstream with the owner and the viewer.
     */
    public String seendetailget = MainActivity.API_URL + "/api/stories/storyseendetail";




    /**
     * Per-friend parallel lists, so index i in each list describes the same story. They are
     * cleared and refilled on every friend switch rather than replaced.
     */
    public ArrayList<String> urlList = new ArrayList<String>();
    public ArrayList<String> idList = new ArrayList<String>();
    public ArrayList<String> kindList = new ArrayList<String>();
    public ArrayList<String> timeList = new ArrayList<String>();


    /**
     * Builds the first friend's story set from the intent extras and starts playback. setData must
     * run after storyIndex is parsed, and seen_detail_add and timeandete must run after setData,
     * because they read what setData and the filtering loop fill.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user_story);

        session = new AppHelper(Other_User_Story_Activity.this);

        progressView = (StoriesProgressView) findViewById(R.id.stories);
        storyImage = (ImageView) findViewById(R.id.image);

        touchBoard = (LinearLayout)findViewById(R.id.touchboard);
        relTouchBoard = (RelativeLayout) findViewById(R.id.rel_touchboard);
            skipView = findViewById(R.id.skip);

        reverseView = findViewById(R.id.reverse);
        avatarView = (ImageView) findViewById(R.id.story_photo);
        friendnameview = (TextView) findViewById(R.id.story_username);
        replyView = (Button) findViewById(R.id.story_message_reply_button);
        replyTxt = (EditText) findViewById(R.id.story_message_reply_edittext);
        listLayout = (LinearLayout)findViewById(R.id.lv_ly);
        dateview = (TextView) findViewById(R.id.date_story);




        // The viewer's username is sent as "gonderen" in both server requests.
        UserInfo userinfo = new UserInfo(this);
        viewerId = userinfo.username;

        Bundle bundle = getIntent().getBundleExtra("BUNDLE");

        // Initialises the global Universal Image Loader instance with a default configuration
        // built from this activity.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(Other_User_Story_Activity.this)
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
        // Unchecked casts of serialized extras. If either extra is missing, the later get or size
        // calls throw.
        allStories = (ArrayList<StoriesArrays>) getIntent().getSerializableExtra("listData");

        friends = (ArrayList<Story_FriendsArrays>) getIntent().getSerializableExtra("friends");

        // Defaults to the first friend when "pos" is absent. An index outside friends makes the
        // next get throw.
        friendIndex = getIntent().getIntExtra("pos" , 0);

        Story_FriendsArrays model = friends.get(friendIndex);

        String getlisttitle = model.getName();
        String getlistimage = model.getImage();
        // Keeps the order of allStories. Example: with owners [a, b, a] and friend a, urlList
        // holds entries 0 and 2 in that order.
        for (int i = 0; i < allStories.size(); i++)
        {
            if (allStories.get(i).getOwner().equals(model.getName()))
            {
                urlList.add(allStories.get(i).getUrl());
                idList.add(allStories.get(i).getId());
                kindList.add(allStories.get(i).getKind());
                timeList.add(allStories.get(i).getTime());
            }
        }
        userName  =   getlisttitle;
        avatarUrl =   getlistimage;

        try {
            // getStringExtra returns null when the extra is absent. That null is passed on to the
            // parse below.
            storyIndexs = getIntent().getStringExtra("current_story");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        currentUrls = urlList;
        currentIds  = idList;
        currentKinds= kindList;
        currentTimes= timeList;
        // Only posts work to the main looper, so the request is built after onCreate returns.
        dapitstream(model.getName() , viewerId);
        try
        {
            // A null or non-numeric extra throws NumberFormatException, which is caught.
            // storyIndex then keeps its default of 0, so playback starts at the friend's first
            // story.
            storyIndex  = Integer.parseInt(storyIndexs);
        }
        catch (NumberFormatException ex) // handle your exception
        {
            ex.printStackTrace();
        }
        setData(currentUrls, currentIds);

        friendnameview.setText(userName);
        Glide.with(getApplicationContext())
                .load(avatarUrl).into(avatarView);

        // Marks no seen report as pending just before seen_detail_add queues one.
        storyRequestPending = false;

        setupClicks();

        // Reports the starting story as seen by this viewer.
        seen_detail_add(viewerId,storyIndex);
        timeandete(storyIndex);
    }



    /**
     * Copies both lists, so later clears of urlList and idList leave storyUrls and storyIds
     * untouched until the next call. The progress view gets one 5-second segment per url and
     * starts at storyIndex. An empty list, or a storyIndex past its end, makes the final get
     * throw.
     */
    public final void setData(ArrayList<String> stories, ArrayList<String> storyIds) {
        this.storyUrls = new ArrayList<>(stories);
        this.storyIds = new ArrayList<>(storyIds);

        progressView.setStoriesCount(storyUrls.size());
        progressView.setStoryDuration(5000L);
        progressView.setStoriesListener(this);
        progressView.startStories(storyIndex);

        ImageLoader.load(storyUrls.get(storyIndex), storyImage, null,"");
    }


    /**
     * Posts a seen report for storyIds[index] on the main looper. storyIds is read when the
     * runnable runs, not when this method is called, so a setData in between changes which id is
     * sent.
     */
    public final void seen_detail_add(final String test ,final int index){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                storyRequestPending = true;
                // The AsyncHttpClient arguments are false, 80 and 443.
                AsyncHttpClient fsd = new AsyncHttpClient(false, 80, 443);
                RequestParams rp = new RequestParams();
                rp.put("gonderen", test);
                rp.put("story_id", storyIds.get(index));

                // Asynchronous post. The handler methods below run when the server answers.
                fsd.post(seenAddUrl, rp,
                        new BaseJsonHttpResponseHandler<Object>() {
                            @Override
                            public Object parseResponse(String rawJsonData, boolean isFailure)
                                    throws Throwable {
                                // Returns the raw body, so parsedResponse in onSuccess is that
                                // same string.
                                return rawJsonData;
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  String content, Object parsedResponse) {
                                try {
                                    // Cleared before parsing, so a JSON error still leaves the
                                    // flag false.
                                    storyRequestPending = false;

                                    // Expects a JSON array whose first element is an object;
                                    // neither value is used afterwards. An empty array or
                                    // non-array body throws JSONException, which is caught.
                                    JSONArray jsonArray = new JSONArray(content);
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                    String resimismi = parsedResponse.toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                  String errorResponce, Object parsedResponse) {
                                // A failed report only resets the flag and is not retried.
                                storyRequestPending = false;
                            }
                        });
            }
        });
    }
    /**
     * Asks the server for seen records with the owner name (test1) and viewer (test2). For each
     * returned object it appends its "sahip" and "story" strings to the two seen lists.
     */
    public final void dapitstream(String test1 , String test2){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                seendetailrequestpending = true;
                AsyncHttpClient fsd = new AsyncHttpClient(false, 80, 443);
                RequestParams rp = new RequestParams();
                rp.put("sahip", test1);
                rp.put("gonderen", test2);


                fsd.post(seendetailget, rp,
                        new BaseJsonHttpResponseHandler<Object>() {
                            @Override
                            public Object parseResponse(String rawJsonData, boolean isFailure)
                                    throws Throwable {
                                // Returns null because onSuccess parses the raw content itself.
                                return null;
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  String content, Object parsedResponse) {
                                try {
                                    seendetailrequestpending = false;

                                    // A record missing either key throws JSONException and stops
                                    // the loop. Records before it stay in the lists.
                                    JSONArray filterarray = new JSONArray(content);
                                    for (int p = 0; p < filterarray.length(); p++){
                                        JSONObject rec = filterarray.getJSONObject(p);
                                        seendetailliste.add(rec.getString("sahip"));
                                        seendetaisstoryids.add(rec.getString("story"));

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                  String errorResponce, Object parsedResponse) {
                                seendetailrequestpending = false;
                            }
                        });
            }
        });
    }

    /**
     * Builds a time label for every story of the current friend and shows label i. Each label
     * compares the story's time value, read as epoch seconds, with the current time. A non-numeric
     * or out-of-int-range time throws NumberFormatException here, and an i outside the lists
     * throws on the final get.
     */
    public final void timeandete(int i)
    {
        ArrayList<String> RespostTimeFormat = new ArrayList<>();
        for (int l = 0; l < currentKinds.size(); l++)
        {
            Date date = new Date();
            long Times = date.getTime();
            long Times2 = date.getTime();
            // Current time in whole seconds.
            long Finalis = Times2 / 1000;

            long epochLong = Integer.parseInt(currentTimes.get(l));
            // Seconds from now until the stored time; negative when the stored time is past.
            long newepochlong = epochLong - Finalis;
            int hours = (int) (newepochlong / 3600);
            int mintctis = (int) (newepochlong / 60);
            // Any difference under 3600 seconds, including negative ones, gives hours 0 and this
            // fixed label. Example: 1800 seconds gives hours 0.
            if  (hours <= 0){  RespostTimeFormat.add(getResources().getString(R.string.story_bitmis_saat));}
            else {
                // Example: a difference of 84600 seconds gives hours 23 and minutes 1410, so 1440
                // − 1410 = 30, which is under 59 and shows the minute label with 30. A difference
                // of 36000 seconds gives hours 10 and minutes 600; 840 is not under 59, so it
                // shows the hour label with 24 − 10 = 14.
                mintctis = 1440 - mintctis;
                if (mintctis < 59) {RespostTimeFormat.add(String.format(getResources().getString(R.string.dk_once),
                        String.valueOf(mintctis)));}
                else
                {RespostTimeFormat.add(String.format(getResources().getString(R.string.hr_once),
                        String.valueOf(24-hours)));}
            }
        }
        dateview.setText( RespostTimeFormat.get(i) );

    }

    /**
     * Installs the tap, reply and text listeners; it runs again on many navigation paths. Each
     * setOnClickListener call replaces the previous listener, but addTextChangedListener adds one
     * more watcher per call.
     */
    public final void setupClicks() {

        reverseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first story of a friend, a back tap moves to the previous friend. It does
                // nothing on the first friend.
                if (storyIndex-1 < 0)
            {
                if (friendIndex==0)
                {

                }
                else
                {
                    storyImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_slide));
                    setupClicks();
                    progressView.pause();
                    // friendIndex is at least 1 here, so the modulo never wraps. Example: index 3
                    // with 5 friends becomes 2.
                    friendIndex = ((friendIndex - 1) % friends.size());

                    seendetailliste.clear();
                    seendetaisstoryids.clear();
                    // The new friend always starts at their first story.
                    storyIndex = 0;//start at the first story

                    // Because the current lists alias these lists, this also empties currentUrls
                    // and the other current lists. storyUrls stays as it was until setData.
                    urlList.clear();
                    idList.clear();
                    kindList.clear();
                    timeList.clear();

                    Story_FriendsArrays model = friends.get(friendIndex);

                    dapitstream(model.getName() , viewerId);

                    String getlisttitle = model.getName();
                    String getlistimage = model.getImage();
                    for (int newj = 0; newj < allStories.size(); newj++)
                    {
                        if (allStories.get(newj).getOwner().equals(model.getName()))
                        {
                            urlList.add(allStories.get(newj).getUrl());
                            idList.add(allStories.get(newj).getId());
                            kindList.add(allStories.get(newj).getKind());
                            timeList.add(allStories.get(newj).getTime());
                        }
                    }
                    userName  =   getlisttitle;
                    avatarUrl =   getlistimage;
                    storyIndexs = String.valueOf(storyIndex);


                    currentUrls = urlList;
                    currentIds  = idList;
                    currentKinds= kindList;
                    currentTimes= timeList;

                    try
                    {
                        // Parses the "0" just stored, so storyIndex stays 0.
                        storyIndex  = Integer.parseInt(storyIndexs);
                    }
                    catch (NumberFormatException ex) // handle your exception
                    {
                        ex.printStackTrace();
                    }
                    // Restarts the progress view with the new friend's story count at segment 0.
                    setData(currentUrls, currentIds);


                    friendnameview.setText(userName);
                    Glide.with(getApplicationContext())
                            .load(avatarUrl).into(avatarView);

                    storyRequestPending = false;

                    seen_detail_add(viewerId , storyIndex);//add this story as viewed by the viewer
                    timeandete(storyIndex);
                    replyTxt.setCursorVisible(false);
                    replyTxt.setVisibility(View.INVISIBLE);
                    // Closes any keyboard opened for the reply box on the old friend.
                    hideSoftKeyboard(v);
                }
            }
            else
            {
                replyTxt.setVisibility(View.INVISIBLE);
                replyTxt.setCursorVisible(false);
                hideSoftKeyboard(v);
                // Steps the progress view back one segment; the image change itself happens in
                // onPrev.
                progressView.reverse();
            }
            }
        });
        // touchListener sees the same touch first, and its ACTION_UP result decides whether this
        // click fires.
        reverseView.setOnTouchListener(touchListener);

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the friend's last story, a forward tap ends the activity if this is the last
                // friend. Otherwise it switches to the next friend.
                if (storyIndex == storyUrls.size()-1)
                {
                    setupClicks();

                    if (friendIndex==friends.size()-1)
                    {
                        hideSoftKeyboard(v);
                        finish();
                    }
                    else
                    {
                        storyImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_slide));
                        // friendIndex is below size − 1 here, so the modulo does not wrap.
                        // Example: index 2 with 4 friends becomes 3.
                        friendIndex = ((friendIndex + 1) % friends.size());
                        progressView.pause();
                        storyIndex = 0;//start at the first story
                        seendetailliste.clear();
                        seendetaisstoryids.clear();
                        urlList.clear();
                        idList.clear();
                        kindList.clear();
                        timeList.clear();

                        Story_FriendsArrays model = friends.get(friendIndex);
                        dapitstream(model.getName() , viewerId);

                        String getlisttitle = model.getName();
                        String getlistimage = model.getImage();
                        for (int newj = 0; newj < allStories.size(); newj++)
                        {
                            if (allStories.get(newj).getOwner().equals(model.getName()))
                            {
                                urlList.add(allStories.get(newj).getUrl());
                                idList.add(allStories.get(newj).getId());
                                kindList.add(allStories.get(newj).getKind());
                                timeList.add(allStories.get(newj).getTime());
                            }
                        }
                        userName  =   getlisttitle;
                        avatarUrl =   getlistimage;
                        storyIndexs = String.valueOf(storyIndex);


                        currentUrls = urlList;
                        currentIds  = idList;
                        currentKinds= kindList;
                        currentTimes= timeList;
                        // A second request for the same owner. Both responses append to the seen
                        // lists cleared above.
                        dapitstream(model.getName() , viewerId);

                        try
                        {
                            storyIndex  = Integer.parseInt(storyIndexs);
                        }
                        catch (NumberFormatException ex) // handle your exception
                        {
                            ex.printStackTrace();
                        }
                        setData(currentUrls, currentIds);


                        friendnameview.setText(userName);
                        Glide.with(getApplicationContext())
                                .load(avatarUrl).into(avatarView);

                        storyRequestPending = false;

                        seen_detail_add(viewerId , storyIndex);//add this story as viewed by the viewer
                        timeandete(storyIndex);
                        replyTxt.setCursorVisible(false);
                        hideSoftKeyboard(v);
                        replyTxt.setVisibility(View.INVISIBLE);
                    }
                }
                else
                    {
                        hideSoftKeyboard(v);
                        replyTxt.setVisibility(View.INVISIBLE);
                        replyTxt.setCursorVisible(false);
                        // Advances the progress view one segment; onNext then loads the next
                        // image.
                        progressView.skip();
                }

            }
        });
        skipView.setOnTouchListener(touchListener);


        // Gives the reply box focus once per setupClicks call.
        replyTxt.requestFocus();
        replyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replyTxt.setCursorVisible(true);
                // Resize mode lets the layout shrink when the keyboard opens.
                Other_User_Story_Activity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // Calls this activity's onPause directly, which pauses the progress view so the
                // story timer stops.
                onPause();
            }
        });
        // Every edit callback pauses playback, so the timer stays stopped while the viewer types.
        replyTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                onPause();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                onPause();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                onPause();
            }
        });


        replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first press only reveals the box. 100 ms later it focuses the box and opens
                // the keyboard, and playback is paused right away.
                if (replyTxt.getVisibility() == View.INVISIBLE)
                {
                    replyTxt.setVisibility(View.VISIBLE);
                    // Bound to the looper of the calling thread, which is the main thread inside a
                    // click handler.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Code here will run in UI thread
                            replyTxt.setFocusable(true);
                            replyTxt.requestFocus();
                            replyTxt.setCursorVisible(true);
                            replyTxt.performClick();
                            InputMethodManager imm = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(replyTxt, InputMethodManager.SHOW_IMPLICIT);
                            Other_User_Story_Activity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }, 100 /*time in milliseconds*/);


                    onPause();
                }
                else if (replyTxt.getText().toString().trim().length() < 1) {
                    Toast toast1 = Toast.makeText(Other_User_Story_Activity.this, getResources().getString(R.string.blank_message_error), Toast.LENGTH_SHORT);
                    toast1.show();
                }
                else {

                    // Starts the send with the typed text, the owner's name and the viewer's
                    // profile photo among its arguments.
                    new YaziGonderAsync(Other_User_Story_Activity.this, null, replyTxt, 0, false)
                            .execute("mesajgondergenel3", replyTxt.getText().toString(), "", userName, "1", "0",session.getProfilePhoto(),"");
                    // The box is cleared and the toast shown as soon as the send starts, not after
                    // it completes.
                    replyTxt.setText("");
                    Toast toast1 = Toast.makeText(Other_User_Story_Activity.this, getResources().getString(R.string.msj_gonderildi), Toast.LENGTH_SHORT);
                    toast1.show();
                    hideSoftKeyboard(v);
                    replyTxt.setCursorVisible(false);
                    // Restarts the story timer that the reply box paused.
                    progressView.resume();
                }
            }
        });

    }

    /**
     * Shared by both tap zones. Press-down pauses playback and hides the overlay so only the story
     * image shows. Release restores the overlay, resumes playback, handles a horizontal swipe as a
     * friend switch, and decides whether the tap still counts as a click.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = motionEvent.getX();
                    touchY = motionEvent.getY();
                    touchDownTime = System.currentTimeMillis();
                    progressView.pause();
                    setupClicks();
                    replyTxt.setCursorVisible(false);
                    replyTxt.setVisibility(View.INVISIBLE);
                    replyView.setVisibility(View.INVISIBLE);
                    friendnameview.setVisibility(View.INVISIBLE);
                    avatarView.setVisibility(View.INVISIBLE);
                    dateview.setVisibility(View.INVISIBLE);
                    progressView.setVisibility(View.INVISIBLE);
                    replyTxt.setCursorVisible(false);
                    replyTxt.setVisibility(View.INVISIBLE);
                    hideSoftKeyboard(view);
                    // Returning false lets the view's own touch handling run, so a later release
                    // can still fire the click listener.
                    return false;

                case MotionEvent.ACTION_UP:
                    // The reply box is shown and then hidden again below, so after a release it
                    // stays invisible.
                    replyTxt.setVisibility(View.VISIBLE);
                    replyView.setVisibility(View.VISIBLE);
                    friendnameview.setVisibility(View.VISIBLE);
                    avatarView.setVisibility(View.VISIBLE);
                    dateview.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.VISIBLE);
                    replyTxt.setVisibility(View.INVISIBLE);

                    float touchXRight = motionEvent.getX();
                    motionEvent.getY();

                    long now = System.currentTimeMillis();
                    progressView.resume();
                    replyTxt.setCursorVisible(false);
                    // pressEnd stays 0 after a friend swipe, so the duration check below is false for it.
                    long pressEnd = 0L;

                    // swipe to the right: previous friend
                    if (touchX - touchXRight < -60)
                    {
                        // A right swipe on the first friend changes nothing, but the return value
                        // below still consumes it.
                        if (friendIndex==0)
                        {

                        }
                        else
                            {
                            // Drops the old back-tap handler; setupClicks on the next line
                            // installs a fresh one.
                            reverseView.setOnClickListener(null);
                            storyImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_slide));
                            setupClicks();
                            progressView.pause();
                            friendIndex = ((friendIndex - 1) % friends.size());

                            seendetailliste.clear();
                            seendetaisstoryids.clear();
                            storyIndex = 0;//start at the first story

                            urlList.clear();
                            idList.clear();
                            kindList.clear();
                            timeList.clear();

                            Story_FriendsArrays model = friends.get(friendIndex);

                            dapitstream(model.getName() , viewerId);

                            String getlisttitle = model.getName();
                            String getlistimage = model.getImage();
                            for (int newj = 0; newj < allStories.size(); newj++)
                            {
                                if (allStories.get(newj).getOwner().equals(model.getName()))
                                {
                                    urlList.add(allStories.get(newj).getUrl());
                                    idList.add(allStories.get(newj).getId());
                                    kindList.add(allStories.get(newj).getKind());
                                    timeList.add(allStories.get(newj).getTime());
                                }
                            }
                            userName  =   getlisttitle;
                            avatarUrl =   getlistimage;
                            storyIndexs = String.valueOf(storyIndex);


                            currentUrls = urlList;
                            currentIds  = idList;
                            currentKinds= kindList;
                            currentTimes= timeList;

                            try
                            {
                                storyIndex  = Integer.parseInt(storyIndexs);
                            }
                            catch (NumberFormatException ex) // handle your exception
                            {
                                ex.printStackTrace();
                            }
                            setData(currentUrls, currentIds);


                            friendnameview.setText(userName);
                            Glide.with(getApplicationContext())
                                    .load(avatarUrl).into(avatarView);

                            storyRequestPending = false;

                            seen_detail_add(viewerId , storyIndex);//add this story as viewed by the viewer
                            timeandete(storyIndex);
                            replyTxt.setCursorVisible(false);
                            hideSoftKeyboard(view);
                            // Zeroing now makes the else branch below set pressEnd to 0, so the
                            // press-length test cannot consume this touch.
                            touchDownTime = 0L;
                            now = 0L;
                        }

                    }

                    // swipe to the left: next friend
                    if (touchX - touchXRight > 60 && friendIndex != friends.size()-1) {
                        // Drops the old forward-tap handler; setupClicks below installs a fresh
                        // one. On the last friend a left swipe skips this branch.
                        skipView.setOnClickListener(null);

                        storyImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_slide));
                        setupClicks();
                        friendIndex = ((friendIndex + 1) % friends.size());
                        progressView.pause();
                        seendetailliste.clear();
                        seendetaisstoryids.clear();
                        storyIndex = 0;//start at the first story

                        urlList.clear();
                        idList.clear();
                        kindList.clear();
                        timeList.clear();

                        Story_FriendsArrays model = friends.get(friendIndex);
                        dapitstream(model.getName() , viewerId);

                        String getlisttitle = model.getName();
                        String getlistimage = model.getImage();
                        for (int newj = 0; newj < allStories.size(); newj++)
                        {
                            if (allStories.get(newj).getOwner().equals(model.getName()))
                            {
                                urlList.add(allStories.get(newj).getUrl());
                                idList.add(allStories.get(newj).getId());
                                kindList.add(allStories.get(newj).getKind());
                                timeList.add(allStories.get(newj).getTime());
                            }
                        }
                        userName  =   getlisttitle;
                        avatarUrl =   getlistimage;
                        storyIndexs = String.valueOf(storyIndex);


                        currentUrls = urlList;
                        currentIds  = idList;
                        currentKinds= kindList;
                        currentTimes= timeList;
                        dapitstream(model.getName() , viewerId);
                        try
                        {
                            storyIndex  = Integer.parseInt(storyIndexs);
                        }
                        catch (NumberFormatException ex) // handle your exception
                        {
                            ex.printStackTrace();
                        }
                        setData(currentUrls, currentIds);


                        friendnameview.setText(userName);
                        Glide.with(getApplicationContext())
                                .load(avatarUrl).into(avatarView);

                        storyRequestPending = false;

                        seen_detail_add(viewerId , storyIndex);//add this story as viewed by the viewer
                        timeandete(storyIndex);
                        // Keeps the press start cleared after the switch, as on the right-swipe
                        // path.
                        touchDownTime = 0l;
                        replyTxt.setCursorVisible(false);
                        hideSoftKeyboard(view);
                    } else {
                        // Runs whenever the left-swipe branch is not taken, right swipes included.
                        // Example: a tap released 200 ms after press-down with 10 px of movement
                        // returns false, so the click fires. An 800 ms hold returns true and is
                        // consumed.
                        pressEnd = now;
                    }

                    // a swipe, or a press longer than the threshold, is consumed and does not count as a click
                    return Math.abs(touchX - touchXRight) > 60 || tapThreshold < pressEnd - touchDownTime;
            }
            // Move and other actions are not consumed.
            return false;
        }
    };

    /**
     * Called by the progress view when a segment ends or after skip(). It moves to the next story,
     * loads its image, reports it as seen and refreshes the time label.
     */
    @Override
    public void onNext() {
        storyIndex++;
        Glide.with(getApplicationContext())
                .load(storyUrls.get(storyIndex)).into(storyImage);
        seen_detail_add(viewerId,storyIndex);
        timeandete(storyIndex);

    }

    @Override
    public void onPrev() {

        // The first story of a friend has no previous story, so nothing changes.
        if ((storyIndex - 1) < 0) return;
        storyIndex--;
        Glide.with(getApplicationContext())
                .load(storyUrls.get(storyIndex)).into(storyImage);
        seen_detail_add(viewerId,storyIndex);
        timeandete(storyIndex);

    }

    /**
     * Closes the soft keyboard of the window that holds the given view.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Called when the friend's last segment finishes. On the last friend the activity ends;
     * otherwise it switches to the next friend at story 0, as the forward tap does.
     */
    @Override
    public void onComplete() {
        if (friendIndex==friends.size()-1)
        {
            finish();
        }
        else
        {
            storyImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_slide));
            setupClicks();
            // friendIndex is below size − 1 here, so the modulo does not wrap.
            friendIndex = ((friendIndex + 1) % friends.size());
            progressView.pause();
            seendetailliste.clear();
            seendetaisstoryids.clear();
            storyIndex = 0;//start at the first story

            urlList.clear();
            idList.clear();
            kindList.clear();
            timeList.clear();

            Story_FriendsArrays model = friends.get(friendIndex);
            dapitstream(model.getName() , viewerId);

            String getlisttitle = model.getName();
            String getlistimage = model.getImage();
            for (int newj = 0; newj < allStories.size(); newj++)
            {
                if (allStories.get(newj).getOwner().equals(model.getName()))
                {
                    urlList.add(allStories.get(newj).getUrl());
                    idList.add(allStories.get(newj).getId());
                    kindList.add(allStories.get(newj).getKind());
                    timeList.add(allStories.get(newj).getTime());
                }
            }
            userName  =   getlisttitle;
            avatarUrl =   getlistimage;
            storyIndexs = String.valueOf(storyIndex);


            currentUrls = urlList;
            currentIds  = idList;
            currentKinds= kindList;
            currentTimes= timeList;
            // Requests the seen records again, the same as the forward-tap path does.
            dapitstream(model.getName() , viewerId);

            try
            {
                storyIndex  = Integer.parseInt(storyIndexs);
            }
            catch (NumberFormatException ex) // handle your exception
            {
                ex.printStackTrace();
            }
            setData(currentUrls, currentIds);


            friendnameview.setText(userName);
            Glide.with(getApplicationContext())
                    .load(avatarUrl).into(avatarView);

            storyRequestPending = false;

            seen_detail_add(viewerId , storyIndex);//add this story as viewed by the viewer
            timeandete(storyIndex);

        }

    }


    @Override
    public void onDestroy() {
        // Releases the progress view before the activity is torn down.
        progressView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Also runs right after onCreate, resuming the segment that setData started.
        progressView.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Also called directly by the reply box code to stop the story timer.
        progressView.pause();
        super.onPause();
    }

    /**
     * Pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}

}
