/*
 * Shows one circle per friend who owns at least one story, using the friend list to decide who
 * appears and the story list for the images. getItemCount rebuilds the owners list, and each bind
 * maps its position to an owner, loads that owner's first story image and sends two POST requests.
 * One request colors the ring by the last story's seen state, and the other appends seen owner and
 * story pairs to parallel lists. Tapping the image opens the story viewer after a short delay,
 * passing that owner's stories and their seen story.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import arrays.StoriesArrays;
import arrays.Story_FriendsArrays;

import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.Other_User_Story_Activity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

/**
 *
 *  RecyclerView için adapter sınıfı
 *
 * */
public class StoryAdapter2 extends RecyclerView.Adapter<StoryAdapter2.StoryViewHolder> {

    public ArrayList<StoriesArrays> stories;
    public ArrayList<CommentItem> comments;
    public Activity activity;
    public FragmentManager fragmentManager;

    public ConnectionChecker checker;
    public AppHelper helper;
    public String placeholder = "";
    public ArrayList<Story_FriendsArrays> friends;
    /**
     * Distinct friend names that own at least one story. It is rebuilt on each count, so its size
     * is the item count.
     */
    public ArrayList<String> owners = new ArrayList<String>();

    public StoryAdapter2(Activity activity, ArrayList<StoriesArrays> storiess, ArrayList<CommentItem> comments, FragmentManager fragmentManager,ArrayList<Story_FriendsArrays> friends ) {
        stories = storiess;
        this.comments = comments;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.friends =  friends;
        checker = new ConnectionChecker(activity);
        helper = new AppHelper(activity);

    }

    @NonNull
    @Override
    public StoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View mView = LayoutInflater.from(activity).inflate(R.layout.adapter_stories,viewGroup,false);
        return new StoryViewHolder(mView);
    }

    /**
     * Owners whose story image has already been requested. Binds track loaded images per row and
     * do not use this list.
     */
    public ArrayList<String> loadedOwners = new ArrayList<String>();
    /**
     * Parallel lists filled by fetchSeenOwners: index k of seenedOwners names the owner of the
     * story at index k of seenedStories.
     */
    public ArrayList<String> seenedOwners = new ArrayList<String>();
    public ArrayList<String> seenedStories = new ArrayList<String>();
    public ArrayList<String> allowners = new ArrayList<String>();

    public String currentStory = "";
    public String URL_LASTSTORY = MainActivity.API_URL + "/api/stories/laststory";
    public int cursor = 0;
    public String URL_SEEN = MainActivity.API_URL + "/api/stories/storyseendetail";

    /**
     * Each flag is set true when its request starts and false when it ends in success or failure;
     * every bind first resets both to false.
     */
    public boolean storyRequestPending;
    public boolean seenRequestPending;



    /**
     * Waits 500 ms, then collects this friend's stories and starts Other_User_Story_Activity with
     * them and the clicked position.
     */
    private void showStoryDetail(Story_FriendsArrays friendsArrays, int p, View v) { // o kişinin hikayesine gitme

        //gecikme
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> imgs = new ArrayList<String>();
                ArrayList<String> id = new ArrayList<String>();
                ArrayList<String> date = new ArrayList<String>();
                ArrayList<String> date2 = new ArrayList<String>();

                String isim =  friendsArrays.getName();
                String photo = friendsArrays.getPhoto();
                // Stories are matched by owner name, and imgs, id, date and date2 stay
                // index-aligned in the order of the stories list; example: owners [a, b, a] give
                // friend a two entries, taken from positions 0 and 2.
                for (int i = 0; i < stories.size();i++) {
                    if(stories.get(i).getOwner().equals(friendsArrays.getName())) {
                        imgs.add(stories.get(i).getImage());
                        id.add(stories.get(i).getStoryId());
                        date.add(stories.get(i).getNowDate());
                        date2.add(stories.get(i).getEndDate());
                    }
                }
                // The scan does not stop at a match, so the last seen pair for this name decides
                // currentStory.
                for (int j = 0;j< seenedOwners.size();j++) {
                    if(isim.equals(seenedOwners.get(j))) {
                        currentStory = seenedStories.get(j);
                    }
                }
                UserInfo userInfo = new UserInfo(activity);
                Bundle bundle = new Bundle();
                // The full story list is sent twice, inside the bundle under liste and again as
                // listData, alongside the owner's filtered lists.
                bundle.putSerializable("liste",stories);
                Intent mIntent = new Intent(activity,Other_User_Story_Activity.class);
                mIntent.putExtra("isim",isim);
                mIntent.putExtra("BUNDLE",bundle);
                mIntent.putExtra("imgs", imgs);
                mIntent.putExtra("storyids", id);
                mIntent.putExtra("photo", photo);
                mIntent.putExtra("now_dates", date);
                mIntent.putExtra("end_dates", date2);
                mIntent.putExtra("current_story", currentStory);
                mIntent.putExtra("pos",p);
                mIntent.putExtra("listData",stories);
                mIntent.putExtra("friends",friends);
                activity.startActivity(mIntent);
            }
        },500);

    }


    /**
     * The response handler is created inside the runnable posted to the main looper, so its
     * callbacks can update the holder's views.
     */
    public final void checkSeenStatus(final String owner, final String sender, final StoryViewHolder holder) { // son hikaye görüldü mü kontrol eder
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                StoryAdapter2.this.storyRequestPending = true;
                // Port 80 serves http and port 443 serves https; the first argument turns off the
                // library's workaround for missing responses.
                AsyncHttpClient httpClient2 = new AsyncHttpClient(false, 80, 443);
                RequestParams params2 = new RequestParams();
                params2.put("sahip", owner);
                params2.put("gonderen", sender);
                httpClient2.post(URL_LASTSTORY, params2, new BaseJsonHttpResponseHandler<Object>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody, Object handler) {
                        try {
                            StoryAdapter2.this.storyRequestPending = false;
                            // The body is expected to be a JSON array whose first element
                            // describes the last story; a non-JSON body or an empty array throws
                            // JSONException, which is printed and leaves the ring unchanged.
                            JSONArray array = new JSONArray(responseBody);
                            JSONObject object2 = (JSONObject) array.get(0);
                            // The ring turns gray when the returned owner equals the requested
                            // one, and uses the other shape otherwise.
                            if (object2.getString("sahip").equals(owner)) {
                                holder.storySeenShape.setImageResource(R.drawable.ic_derya_story_circle_gray);
                            } else {
                                holder.storySeenShape.setImageResource(R.drawable.story_btn_shapee);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, Object handler) {
                        StoryAdapter2.this.storyRequestPending = false;
                    }

                    @Override
                    public Object parseResponse(String rawAsyncHttpResponse, boolean first) throws Throwable {
                        return null;
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = 0;
        owners.clear();
        // The nested scan keeps the order in which owners first appear among the stories; example:
        // stories owned by b, a, b with friends a and b give owners [b, a] and a count of 2, and a
        // story whose owner is not a friend adds nothing.
        for (int i = 0; i < stories.size(); i++) {
            String owner = stories.get(i).getOwner();
            for (int j = 0; j < friends.size(); j++) {
                if (friends.get(j).getName().equals(owner)) {
					if(!owners.contains(friends.get(j).getName())) {
						owners.add(friends.get(j).getName());
					}			
                }
            }
        }
        count = owners.size();
        return count;
    }

    /**
     * Called from onBindViewHolder without the main-looper post that checkSeenStatus uses.
     */
    public final void fetchSeenOwners(final String owner, final String sender) { // görülen hikayeleri sahipleriyle birlikte getirir



        StoryAdapter2.this.seenRequestPending = true;
        AsyncHttpClient httpClient2 = new AsyncHttpClient(false, 80, 443);
        RequestParams params2 = new RequestParams();
        params2.put("sahip", owner);
        params2.put("gonderen", sender);
        httpClient2.post(URL_SEEN, params2, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, Object handler) {
                try {
                    StoryAdapter2.this.seenRequestPending = false;
                    JSONArray array = new JSONArray(responseBody);
                    // Each element adds one pair, appended and never replaced, so binding the same
                    // owner again adds the same pairs again; an element without either key stops
                    // the loop, and the pairs added before it remain.
                    for (int k = 0; k < array.length(); k++) {

                        JSONObject object2 = array.getJSONObject(k);
                        seenedOwners.add(object2.getString("sahip"));
                        seenedStories.add(object2.getString("story"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, Object handler) {
                StoryAdapter2.this.seenRequestPending = false;
            }

            @Override
            public Object parseResponse(String rawAsyncHttpResponse, boolean first) throws Throwable {
                return null;
            }
        });
    }

    /**
     * Returns the first friend with this exact name, or null if there is none; each entry in
     * owners has a match, because getItemCount adds only friend names.
     */
    private Story_FriendsArrays friendForOwner(String name) {
        for (Story_FriendsArrays f : friends) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final StoryViewHolder storyViewHolder, int i) {
        // Position i indexes the owners list; the matching friend is looked up by name.
        final Story_FriendsArrays story_friendsArray = friendForOwner(owners.get(i));

        seenRequestPending = false;
        storyRequestPending = false;
        // This pass adds only friend names that are missing from owners, so after getItemCount has
        // built the list it leaves it unchanged.
        for (int owner_counter = 0; owner_counter < stories.size(); owner_counter++) {

            String owner = stories.get(owner_counter).getOwner();
            for (int owner_counter2 = 0; owner_counter2 < friends.size(); owner_counter2++) {
                if (friends.get(owner_counter2).getName().equals(owner)) {
					if(!owners.contains(friends.get(owner_counter2).getName())) {
						owners.add(friends.get(owner_counter2).getName());

					}
                }
            }

        }
        for (int owner_counter3 = 0; owner_counter3 < friends.size(); owner_counter3++) {

            String owner = friends.get(owner_counter3).getName();
            for (int owner_counter4 = 0; owner_counter4 < owners.size(); owner_counter4++) {
                if (!allowners.contains(owners)) {
                    allowners.add(owners.get(owner_counter4));
                    if (owners.get(owner_counter4).equals(owner)) {

                    }
                }
            }

        }

            // check holds at most this friend's name, so only the first of the owner's stories, in
            // list order, loads an image into the row.
            ArrayList<String> check = new ArrayList<String>();
        for (int j = 0;j<stories.size();j++) {

            if(stories.get(j).getOwner().equals(story_friendsArray.getName())) {
                if(!check.contains(stories.get(j).getOwner())) {
                    check.add(stories.get(j).getOwner());
                    // SDK_INT above O_MR1 means API 28 or later, which uses Picasso's default
                    // caches; older releases bypass both the memory and the network cache and
                    // fetch again on each bind.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                        Picasso.get().load(stories.get(j).getImage()).into(storyViewHolder.storyPhoto);

                    } else {
                        Picasso.get().load(stories.get(j).getImage()).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(storyViewHolder.storyPhoto);
                    }
                }

            }
        }
        // The lambda captures the bind position i, which the viewer receives as pos.
        storyViewHolder.storyPhoto.setOnClickListener(v -> {
            showStoryDetail(story_friendsArray, i, v);
        });
        // Both requests go out on every bind, carrying the owner's name and the current user's
        // name.
        UserInfo userInfo = new UserInfo(activity);
        String user = userInfo.username;
        checkSeenStatus(story_friendsArray.getName(), user, storyViewHolder);
        fetchSeenOwners(story_friendsArray.getName(), user);
        // The ring animation restarts on every bind.
        Animation an = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.burcdondur);
        storyViewHolder.storySeenShape.startAnimation(an);
    }


    /**
     * Holds the row's story image and the ring that shows the seen state.
     */
    public class StoryViewHolder extends RecyclerView.ViewHolder  {
        public CircleImageView storyPhoto;
        public CircleImageView storySeenShape;

        public StoryViewHolder(@NonNull View itemView) {
            super(itemView);
            storyPhoto= itemView.findViewById(R.id.story_photo);
            storySeenShape= itemView.findViewById(R.id.story_seen_shape);
        }
    }
}
