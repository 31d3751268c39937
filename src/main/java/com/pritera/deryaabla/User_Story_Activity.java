/*
 * Plays a user's stories one after another in a StoriesProgressView, five seconds each, keeping
 * storyIndex in step with the progress callbacks. Story URLs, ids and end dates come from intent
 * extras as parallel lists that share the same index. Each time the story changes, it reloads the
 * viewer list for that story id, rebinds the options menu to the new index and refreshes the
 * posted-time label. Tapping the eye icon swaps the story screen for a viewers panel. The options
 * menu starts the delete flow through StoryOptionsListener.
 */
package com.pritera.deryaabla;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.shts.android.storiesprogressview.StoriesProgressView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import android.widget.PopupMenu;
import unnamed.StoryViewer;
import unnamed.StoryViewersAdapter;
import com.loopj.android.http.AsyncHttpClient;
import unnamed.ImageLoader;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class User_Story_Activity extends AppCompatActivity implements StoriesProgressView.StoriesListener {

    public ImageView storyImage;
    public ImageView optionIcon;
    public ImageView protoStoryImage;
    public ImageView storyPhoto;
    public ImageView down_button;
    public ImageView viewersEyeIcon;
    public ImageView backEyeIcon;
    public ImageView recycerLine;
    public TextView usernameText;
    public TextView viewersCountText;
    public TextView backViewersCountText;
    public TextView seenText;
    public TextView dateText;
    /**
     * Raw intent lists; setupStories copies images and ids into storyUrls and storyIdList.
     */
    public ArrayList<String> storyImages;
    public ArrayList<String> storyIDS;
    /**
     * nowDates supplies only the count for updateDate. endDates must have at least as many
     * entries, because both are read with the same index.
     */
    public ArrayList<String> nowDates;
    public ArrayList<String> endDates;
    public StoriesProgressView storiesProgressView;
    /**
     * Same order as storyUrls. loadViewers and DeleteRequestTask look up the id of the shown story
     * here by index.
     */
    public List<String> storyIdList;
    public List<String> storyUrls;
    public LinearLayout lv_ly;
    public LinearLayout storyLyoutu;


    public String userName;
    public String userPhoto;
    public View skipButton;
    public View reverseButton;

    public RecyclerView viewersRecycler;
    public StoryViewersAdapter adapter;
    public List<StoryViewer> viewers;
    public AppHelper userSession;
    /**
     * These flags are set to true when the matching request is posted and back to false when its
     * response or failure arrives.
     */
    public boolean profileLoading;
    public boolean deleting;
    public boolean viewersLoading;
    /**
     * Position of the shown story. It starts at 0, is raised by onNext and is lowered by onPrev,
     * but never below 0.
     */
    public int storyIndex = 0;

    /**
     * Set on every press. A release more than minHoldDuration milliseconds later counts as a hold.
     */
    public long lastTouchTime = 0;
    public long minHoldDuration = 500;

    /**
     * deleteUrl is read by DeleteRequestTask, and allSeenUrl by loadViewers.
     */
    public String deleteUrl = MainActivity.API_URL + "/api/stories/delete";
    public String allSeenUrl = MainActivity.API_URL + "/api/stories/allseen";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_user_story);

        storiesProgressView = findViewById(R.id.stories);
        storyImage = findViewById(R.id.image);
        storyPhoto = findViewById(R.id.story_photo);
        usernameText = findViewById(R.id.story_username);
        optionIcon = findViewById(R.id.story_option_icon);
        viewersRecycler = findViewById(R.id.recyclerview);
        viewers = new ArrayList<>();
        viewersCountText = findViewById(R.id.goz_txt);
        viewersEyeIcon = findViewById(R.id.goz);
        backEyeIcon = findViewById(R.id.back_goz);
        backViewersCountText = findViewById(R.id.back_goz_txt);
        protoStoryImage = findViewById(R.id.proto_story);
        recycerLine = findViewById(R.id.recycler_line);
        lv_ly = findViewById(R.id.lv_ly);
        down_button = findViewById(R.id.down_btn);
        seenText = findViewById(R.id.it_seen);
        dateText = findViewById(R.id.date_story);
        storyLyoutu = findViewById(R.id.story_linear_layout);

        userName = getIntent().getStringExtra("isim");
        userPhoto = getIntent().getStringExtra("photo");

        userSession = new AppHelper(this);
        profileLoading = false;
        deleting = false;

        LinearLayoutManager recLayoutManager = new LinearLayoutManager(this);
        viewersRecycler.setLayoutManager(recLayoutManager);
        // The adapter is given the same viewers list that loadViewers clears and refills.
        adapter = new StoryViewersAdapter(getApplicationContext(), viewers, this, getSupportFragmentManager());
        viewersRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Unchecked casts: these extras must be ArrayList<String>. "storyids" needs at least as
        // many entries as "imgs", because every story index is also used to look up an id.
        storyImages = (ArrayList<String>) getIntent().getSerializableExtra("imgs");
        storyIDS = (ArrayList<String>) getIntent().getSerializableExtra("storyids");

        nowDates = (ArrayList<String>) getIntent().getSerializableExtra("now_dates");
        endDates = (ArrayList<String>) getIntent().getSerializableExtra("end_dates");

        // Only nowDates, endDates and dateText are needed, so the label can be set before the
        // stories start.
        updateDate(storyIndex);

        getIntent().getBundleExtra("BUNDLE");

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);

        // Hides every view of the viewers panel so the screen opens in story mode.
        // showViewersPanel and hideViewersPanel flip these same views.
        viewersRecycler.setVisibility(View.GONE);
        backEyeIcon.setVisibility(View.GONE);
        backViewersCountText.setVisibility(View.GONE);
        protoStoryImage.setVisibility(View.GONE);
        seenText.setVisibility(View.GONE);
        storyLyoutu.setVisibility(View.GONE);
        recycerLine.setVisibility(View.GONE);
        down_button.setVisibility(View.GONE);

        setupStories(storyImages, storyIDS);

        usernameText.setText(userName);

        // The photo name cached in the session is used unless it equals "bos" or is empty. In that
        // case loadProfilePhoto fetches it and caches it for later.
        if (!userSession.getProfilePhoto().equals("bos") && !userSession.getProfilePhoto().equals("")) {
            Picasso.get()
                    .load(MainActivity.SITE_URL +"/resimler/uyelerkucuk/" + userSession.getProfilePhoto())
                    .into(storyPhoto);
        }else {

            if (profileLoading == false) {
                loadProfilePhoto(userName);
            }
        }

        //Viewers
        viewers.clear();
        // Counters start at "0". loadViewers only overwrites them when the response has at least
        // one viewer.
        viewersLoading = false;
        viewersCountText.setText("0");
        backViewersCountText.setText("0");
        loadViewers(storyIndex);

        //Bind views
        reverseButton = findViewById(R.id.reverse);
        // Each button gets both a click listener and touchListener. A long hold returns true on
        // release, which consumes the event so the click never fires.
        reverseButton.setOnClickListener(view -> {
            onReverseClick(view);
        });
        reverseButton.setOnTouchListener(touchListener);

        skipButton = findViewById(R.id.skip);
        skipButton.setOnClickListener(view -> {
            onSkipClick(view);
        });


        skipButton.setOnTouchListener(touchListener);

        // Binds the menu to story 0. onNext and onPrev rebind it, so the menu always targets the
        // shown story.
        bindOptionsIcon(storyIndex);
    }

    // Holding pauses the story; releasing resumes it, and a long hold consumes the click
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false leaves the press to the view, so a later release can still
                    // produce a click.
                    lastTouchTime = System.currentTimeMillis();
                    storiesProgressView.pause();
                    return false;
                case MotionEvent.ACTION_UP:
                    long now = System.currentTimeMillis();
                    storiesProgressView.resume();
                    // For example, a 700 ms hold gives 500 < 700, so the event is consumed and no
                    // skip happens. A 300 ms tap returns false, and the click goes through.
                    return minHoldDuration < now - lastTouchTime;
            }
            return false;
        }
    };


    /**
     * skip() moves the progress view forward, and it reports the move through onNext or
     * onComplete. The viewers request here uses storyIndex as it stands when this line runs.
     */
    private void onSkipClick(View view) {
        viewersLoading = false;
        storiesProgressView.skip();
        viewers.clear();

        loadViewers(storyIndex);
    }

    private void onReverseClick(View view) {
        viewersLoading = false;
        storiesProgressView.reverse();

        viewers.clear();

        if (storyIndex == 0) {
            loadViewers(0);
        } else {
            loadViewers(storyIndex);
        }
    }

    /**
     * Fetches the user's profile photo name and shows it. On success the name is stored in the
     * session, so later screens skip this request. The body must be a JSON array whose first
     * object has "profilfoto"; JSON errors are printed, and the loading flag is already cleared by
     * then.
     */
    public final void loadProfilePhoto(final String userName) {
        if (userSession.getProfilePhoto().equals("") || userSession.getProfilePhoto().equals("bos")) {
            // The placeholder check is repeated here because the method is public and may be
            // called on its own.
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            profileLoading = true;

                            // The arguments keep the library's default handling of missing
                            // responses and use ports 80 and 443.
                            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                            RequestParams params = new RequestParams();
                            params.put("kullanici", userName);
                            params.put("islem", "profilfoto");
                            params.put("token", userSession.getToken());

                            client.post(MainActivity.SITE_URL + "/app2/uyeislem.php", params, new BaseJsonHttpResponseHandler<Object>() {

                                @Override
                                public void onFailure(int id, Header[] headers, Throwable t, String err, Object errObj) {
                                    profileLoading = false;
                                }

                                @Override
                                public void onSuccess(int id, Header[] headers, String result, Object respObj) {
                                    try {
                                        // Cleared before parsing, so a malformed body still ends
                                        // the loading state.
                                        profileLoading = false;
                                        JSONObject items = (JSONObject) new JSONArray(result).get(0);

                                        userSession.setProfilePhoto(items.getString("profilfoto"));

                                        Picasso.get()
                                                .load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + items.getString("profilfoto"))
                                                .into(storyPhoto);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public Object parseResponse(String t, boolean parsed) throws Throwable {
                                    // Returning null makes respObj null; onSuccess parses the raw
                                    // result string instead.
                                    return null;
                                }
                            });

                        }
                    });
        }

    }

    /**
     * Copies the lists, sets the story count and a 5000 ms duration per story, and starts at
     * storyIndex. The first image is loaded here and later ones with Glide in onNext and onPrev.
     * images must hold an entry at storyIndex.
     */
    public final void setupStories(ArrayList<String> images, ArrayList<String> storyIds) {
        storyUrls = new ArrayList<>(images);
        storyIdList = new ArrayList<>(storyIds);
        storiesProgressView.setStoriesCount(storyUrls.size());
        storiesProgressView.setStoryDuration(5000L);
        storiesProgressView.setStoriesListener(this);
        storiesProgressView.startStories(storyIndex);

        ImageLoader.load(storyUrls.get(storyIndex), storyImage, null, "");
    }

    // Shows how long ago the story at the given index was posted, based on its end date
    public final void updateDate(int index) {
        String gecenSure = "";
        List<String> gecenSures = new ArrayList<>();

        for (int i = 0; i < nowDates.size(); i++) {
            Date date = new Date();
            long getBasicTime = date.getTime();
            // Current time in epoch seconds; endDates values are parsed as epoch seconds too.
            long StoryTimeStamps = date.getTime() / 1000;

            // Seconds left until the end date. For example, 10 hours left gives Difference 36000,
            // hr 10 and min 600, so 1440 - 600 = 840, the hr_once branch is taken, and it shows
            // goGoHr = 24 - 10 = 14.
            long Difference = (Integer.parseInt(endDates.get(i)) - StoryTimeStamps);
            long hr = Difference / 3600;

            long min = Difference / 60;
            int goGoHr = (int) (24 - hr);

            // Less than one whole hour left, or an end date already passed, selects
            // story_bitmis_saat.
            if (hr == 0 || hr <= 0) {
                gecenSure = getResources().getString(R.string.story_bitmis_saat);
            } else if (1440 - min < 59) {
                gecenSure = String.format(getResources().getString(R.string.dk_once), String.valueOf(1440 - min));
            } else {
                gecenSure = String.format(getResources().getString(R.string.hr_once),String.valueOf(goGoHr));

            }

            gecenSures.add(gecenSure);
        }

        // A label is built for every story but only the one at index is shown. An index out of
        // range is printed and leaves the text unchanged.
        try {
            dateText.setText(gecenSures.get(index));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void bindOptionsIcon(int storyIndex) {
        // Replaces any earlier listener. The lambda captures the index passed in, not the field.
        optionIcon.setOnClickListener(view -> {
            showOptionsMenu(storyIndex, view);
        });
    }

    private void showOptionsMenu(final int index, View view) {
        // DeleteCancelListener resumes the progress on No, while DeleteConfirmListener finishes
        // the activity instead.
        storiesProgressView.pause();

        PopupMenu itemPopupMenu = new PopupMenu(view.getContext(), optionIcon);
        itemPopupMenu.inflate(R.menu.pop_up_story_options);
        itemPopupMenu.setOnMenuItemClickListener(new StoryOptionsListener(this, index));
        itemPopupMenu.show();

    }

    /**
     * Posts a request for the viewers of the story at index. On success the list is rebuilt from a
     * JSON array of objects with "gonderen" and "image", and both counters show its size. The id
     * is read from storyIdList when the posted runnable runs, so index must be valid then.
     */
    public final void loadViewers(final int index) {
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        viewersLoading = true;

                        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                        RequestParams params = new RequestParams();
                        params.put("story_id", storyIdList.get(index));

                        client.post(allSeenUrl, params, new BaseJsonHttpResponseHandler<Object>() {

                            @Override
                            public void onFailure(int id, Header[] headers, Throwable t, String err, Object errObj) {
                                viewersLoading = false;
                            }

                            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                            @Override
                            public void onSuccess(int id, Header[] headers, String result, Object respObj) {
                                try {
                                    // Cleared again so this response replaces whatever the list
                                    // holds when it arrives instead of appending to it.
                                    viewers.clear();
                                    viewersLoading = false;

                                    JSONArray items = new JSONArray(result);

                                    for (int i = 0; i < items.length(); i++) {
                                        JSONObject currentItem = items.getJSONObject(i);

                                        StoryViewer next = new StoryViewer();
                                        next.setUserName(currentItem.getString("gonderen"));
                                        next.setImageUrl(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + currentItem.getString("image"));

                                        viewers.add(next);
                                        // The adapter and counters are refreshed after each item,
                                        // so an empty array leaves them as they were before the
                                        // call.
                                        adapter.setItems(viewers);

                                        viewersCountText.setText(String.valueOf(viewers.size()));
                                        backViewersCountText.setText(String.valueOf(viewers.size()));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public Object parseResponse(String t, boolean parsed) throws Throwable {
                                return null;
                            }
                        });

                    }
                });

        // Both panel listeners are set again on every call, each replacing the last.
        viewersEyeIcon.setOnClickListener(view -> {
            showViewersPanel(view);
        });
        recycerLine.setOnClickListener(view -> {
            hideViewersPanel(view);
        });

    }

    private void showViewersPanel(View view) {
        // Calls this activity's own onPause, which pauses the progress view before the story
        // controls are hidden.
        onPause();

        viewersEyeIcon.setVisibility(View.GONE);
        optionIcon.setVisibility(View.GONE);
        viewersRecycler.setVisibility(View.VISIBLE);


        lv_ly.setVisibility(View.GONE);
        usernameText.setVisibility(View.GONE);
        dateText.setVisibility(View.GONE);
        storyPhoto.setVisibility(View.GONE);

        storiesProgressView.setVisibility(View.GONE);
        reverseButton.setVisibility(View.GONE);
        skipButton.setVisibility(View.GONE);

        backEyeIcon.setVisibility(View.VISIBLE);
        viewersCountText.setVisibility(View.GONE);

        backViewersCountText.setVisibility(View.VISIBLE);

        protoStoryImage.setVisibility(View.VISIBLE);
        seenText.setVisibility(View.VISIBLE);
        storyLyoutu.setVisibility(View.VISIBLE);
        recycerLine.setVisibility(View.VISIBLE);
        down_button.setVisibility(View.VISIBLE);


        // The panel shows the current story's image as a preview, loaded with Glide.
        Glide.with(getApplicationContext()).load(storyUrls.get(storyIndex)).into(protoStoryImage);
    }

    private void hideViewersPanel(View view) {
        // The reverse of showViewersPanel: onResume restarts the progress, and the views are shown
        // or hidden the other way round.
        onResume();

        storyLyoutu.setVisibility(View.GONE);
        backViewersCountText.setVisibility(View.GONE);
        protoStoryImage.setVisibility(View.GONE);
        seenText.setVisibility(View.GONE);
        backEyeIcon.setVisibility(View.GONE);

        recycerLine.setVisibility(View.GONE);
        down_button.setVisibility(View.GONE);
        viewersRecycler.setVisibility(View.GONE);
        viewersEyeIcon.setVisibility(View.VISIBLE);
        viewersCountText.setVisibility(View.VISIBLE);
        optionIcon.setVisibility(View.VISIBLE);

        usernameText.setVisibility(View.VISIBLE);
        lv_ly.setVisibility(View.VISIBLE);
        dateText.setVisibility(View.VISIBLE);
        storyPhoto.setVisibility(View.VISIBLE);

        storiesProgressView.setVisibility(View.VISIBLE);
        reverseButton.setVisibility(View.VISIBLE);
        skipButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNext() {
        viewersLoading = false;
        viewers.clear();

        viewersCountText.setText("0");
        backViewersCountText.setText("0");

        ++storyIndex;

        Glide.with(getApplicationContext()).load(storyUrls.get(storyIndex)).into(storyImage);

        bindOptionsIcon(storyIndex);

        loadViewers(storyIndex);

        updateDate(storyIndex);

    }

    @Override
    public void onPrev() {
        viewersLoading = false;
        viewers.clear();
        viewersCountText.setText("0");
        backViewersCountText.setText("0");

        // At the first story the viewer state is still reset, but the index stays at 0 and nothing
        // is reloaded.
        if (storyIndex - 1 < 0) return;
        --storyIndex;
        Glide.with(getApplicationContext())
                .load(storyUrls.get(storyIndex))
                .into(storyImage);

        bindOptionsIcon(storyIndex);

        loadViewers(storyIndex);

        updateDate(storyIndex);
    }

    @Override
    public void onComplete() {
        // Runs after the last story ends and closes the screen.
        finish();
    }

    @Override
    public void onDestroy() {
        // Releases the progress view before the activity's own teardown.
        storiesProgressView.destroy();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {;
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // Keeps the progress in step with the lifecycle; the viewers panel also calls these two
        // methods directly.
        storiesProgressView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        storiesProgressView.resume();
        super.onResume();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
