/*
 * Shows the signed-in user's friend lists below two horizontal story strips, and fills them
 * through four async tasks: one each for story friends, the friend list, friends' stories and the
 * user's own story. The fragment owns four lists that the adapters built in onCreateView and every
 * task batch share, so each reload works on the same list instances. onCreateView wires views,
 * adapters and listeners, and onResume clears the lists and starts the tasks. Pull-to-refresh and
 * the options spinner also start new batches, and the spinner changes listType. A non-empty
 * UserInfo username decides whether the friend and story views are shown.
 */
package unnamed;

import ZalsaBex.ArkadaslarAsync;
import ZalsaBex.Current_User_Story_Async;
import ZalsaBex.User_Stories_Async;
import ZalsaBex.User_Story_Friends_Async;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import arrays.MyStoriesArrays;
import arrays.StoriesArrays;
import arrays.Story_FriendsArrays;

import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.pritera.deryaabla.Story_Share_Activity;
import com.pritera.deryaabla.UyeAra;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import androidx.core.app.ActivityCompat;

@SuppressLint({ "NewApi", "ValidFragment" }) public class FriendsFragment
    extends Fragment
{
  // Set to the fragment whose onCreateView ran last; null until then and never reset in this
  // class.
  public static FriendsFragment instance;
  // When set, loadData only creates the tasks without starting them.
  public static boolean arkadasyukle;
  // Adapter over myStories for userStoryRecycler; created in onCreateView, so it is null before
  // the view exists.
  public StoryAdapter storyAdapter;
  // Adapter over friends for friendsList, given listType when it is built; later assignments to
  // the field do not reach it.
  public FriendListAdapter friendsListAdapter;
  // Compared with "0" in setUserVisibleHint, where that value hides the ad container; the empty
  // default takes the remove_ad preference path.
  public String adStatus = "";
  public RecyclerView storyRecycler;
  public RecyclerView userStoryRecycler;
  public SwipeRefreshLayout swipeRefresh;
  public ListView friendsList;
  public TextView listInfo;
  public TextView hiddenText;
  public CircleImageView storyPhotoUser;
  public CircleImageView storyAdd;
  public CircleImageView storySeenCircle;
  public int selectedIndex = 0;
  public FragmentManager fragmentManager;
  public Activity activity;
  // Sent as the single argument to ArkadaslarAsync. The spinner sets it to one of six values, and
  // onResume and pull-to-refresh reuse it, so a reload keeps the chosen list.
  public String listType = "arkadaslar";
  public Spinner optionsSpinner;
  public ArkadaslarAsync friendsAsync;
  // False until the spinner's first selection event has run, so that event at position 0 does not
  // repeat the load that onResume starts.
  public boolean reloadFriends = false;
  // Shared by friendsListAdapter, storiesAdapter and every ArkadaslarAsync and User_Stories_Async
  // batch; cleared in place, never replaced.
  public ArrayList<CommentItem> friends = new ArrayList<>();
  public Current_User_Story_Async currentUserStoryAsync;
  public ArrayList<MyStoriesArrays> myStories = new ArrayList<>();
  public User_Stories_Async userStoriesAsync;
  public ArrayList<StoriesArrays> stories = new ArrayList<>();
  public User_Story_Friends_Async storyFriendsAsync;
  public ArrayList<Story_FriendsArrays> storyFriends = new ArrayList<>();
  public AppHelper appHelper;
  public StoryAdapter2 storiesAdapter;
  // Reset to false on every spinner event.
  public boolean loading = false;
  
  // Empties the four shared lists and reattaches the existing adapters, leaving the views blank
  // until the tasks run again. Needs onCreateView to have run first, since it dereferences views
  // and adapters without null checks. Setting each adapter to null first makes every view drop its
  // adapter before the same adapter is set again.
  public void setAdapters()
  {
    this.myStories.clear();
    this.stories.clear();
    this.friends.clear();
    this.storyFriends.clear();
    this.storyRecycler.setNestedScrollingEnabled(false);
    this.friendsList.setAdapter(null);
    this.storyRecycler.setAdapter(null);
    this.userStoryRecycler.setAdapter(null);
    this.friendsList.setAdapter(this.friendsListAdapter);
    this.storyRecycler.setAdapter(this.storiesAdapter);
    this.userStoryRecycler.setAdapter(this.storyAdapter);
    this.storyAdapter.notifyDataSetChanged();
    this.storiesAdapter.notifyDataSetChanged();
    ViewCompat.setNestedScrollingEnabled(this.storyRecycler, false);
    this.listInfo.setText("");
  }
  
  public static FriendsFragment getInstance()
  {
    return instance;
  }
  
  // Builds a fragment whose activity field falls back to MainActivity's instance when the argument
  // is null; appHelper is still built with the argument as passed.
  public static final FriendsFragment newInstance(Activity activity, FragmentManager fragmentManager, String listType)
  {
    FriendsFragment fragment = new FriendsFragment();
    fragment.activity = activity;
    fragment.fragmentManager = fragmentManager;
    fragment.appHelper = new AppHelper(activity);
    fragment.activity = activity;
    if (activity == null) {
      fragment.activity = MainActivity.getInstance();
    }
    fragment.fragmentManager = fragmentManager;
    fragment.listType = listType;
    // The argument is overwritten here, so every new instance, including the one made by
    // reloadFragment, starts on the own friends list.
    fragment.listType = "arkadaslar";
    return fragment;
  }
  
  // Creates a fresh batch of the four tasks over the shared lists, passing the adapters to the two
  // story tasks, and starts them unless arkadasyukle is set. Any exception thrown while building
  // or starting them is printed and swallowed, and tasks after the failing one do not start.
  public void loadData()
  {
    try
    {
      this.storyFriendsAsync = new User_Story_Friends_Async(this.activity, this.fragmentManager, this.storyFriends);
      this.friendsAsync = new ArkadaslarAsync(this.activity, this.friendsList, this.fragmentManager, this.friends, 1, null, this.listInfo, "");
      this.userStoriesAsync = new User_Stories_Async(this.activity, this.storyRecycler, this.fragmentManager, this.stories, this.friends, this.storiesAdapter, this.storyFriends);
      this.currentUserStoryAsync = new Current_User_Story_Async(this.activity, this.userStoryRecycler, this.fragmentManager, this.myStories, this.storyAdapter, this.hiddenText, this.storyPhotoUser, this.storyAdd, this.storySeenCircle);
      if (!arkadasyukle)
      {
        this.storyFriendsAsync.execute(new String[0]);
        this.friendsAsync.execute(new String[] { this.listType });
        this.userStoriesAsync.execute(new String[0]);
        this.currentUserStoryAsync.execute(new String[0]);
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Without this call, the menu callbacks below are not invoked for this fragment.
    setHasOptionsMenu(true);
  }
  
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    super.onCreateOptionsMenu(menu, inflater);
    // Menu items come from MainActivity's updateToolbarMenu; the inflater is not used here.
    MainActivity.getInstance().updateToolbarMenu();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_arkadaslar, container, false);
    // With no MainActivity alive, the task's activities are closed and MainActivity is started. Building
    // the view still carries on, falling back to the host activity when no other is known.
    if (MainActivity.getInstance() == null)
    {
      ActivityCompat.finishAffinity(requireActivity());
      startActivity(new Intent(getActivity(), MainActivity.class));
    }
    // Later code uses this field without checks for adapters, intents and resources.
    if (this.activity == null) {
      this.activity = MainActivity.getInstance();
    }
    if (this.activity == null) {
      this.activity = requireActivity();
    }
    this.friendsList = ((ListView)view.findViewById(R.id.yenilistebildirim));
    this.listInfo = ((TextView)view.findViewById(R.id.listebilgi));
    LinearLayout layout = (LinearLayout)view.findViewById(R.id.arkadaslarframe);
    this.hiddenText = ((TextView)view.findViewById(R.id.hidden_txt));
    this.storyPhotoUser = ((CircleImageView)view.findViewById(R.id.story_photo_user));
    this.storyAdd = ((CircleImageView)view.findViewById(R.id.story_ekle));
    this.storySeenCircle = ((CircleImageView)view.findViewById(R.id.story_seen_circle));
    this.storyRecycler = ((RecyclerView)view.findViewById(R.id.recycler_view_story));
    this.userStoryRecycler = ((RecyclerView)view.findViewById(R.id.recycler_view_user_story));
    this.storyRecycler.setHasFixedSize(true);
    this.userStoryRecycler.setHasFixedSize(true);
    // Orientation 0 is LinearLayoutManager.HORIZONTAL, so both story strips scroll sideways.
    RecyclerView.LayoutManager storyLayoutManager = new LinearLayoutManager(getContext(), 0, false);
    RecyclerView.LayoutManager userStoryLayoutManager = new LinearLayoutManager(getContext(), 0, false);
    storyLayoutManager.setAutoMeasureEnabled(true);
    userStoryLayoutManager.setAutoMeasureEnabled(true);
    this.storyRecycler.setLayoutManager(storyLayoutManager);
    this.userStoryRecycler.setLayoutManager(userStoryLayoutManager);
    // Clearing the shared lists and detaching the old adapters before building new ones keeps a
    // recreated view from starting with items left over from an earlier view.
    this.myStories.clear();
    this.stories.clear();
    this.friends.clear();
    this.storyFriends.clear();
    this.friendsList.setAdapter(null);
    this.storyRecycler.setAdapter(null);
    this.userStoryRecycler.setAdapter(null);
    // All three adapters wrap the same list instances the tasks receive later, so a task and an
    // adapter given the same list share one set of items.
    this.storyAdapter = new StoryAdapter(this.activity, this.myStories, this.fragmentManager);
    this.storiesAdapter = new StoryAdapter2(this.activity, this.stories, this.friends, this.fragmentManager, this.storyFriends);
    this.friendsListAdapter = new FriendListAdapter(this.activity, this.friends, this.fragmentManager, this.listType);
    // The add button and the user's story photo both open Story_Share_Activity, started from the
    // activity field rather than from the fragment.
    this.storyAdd.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        Intent intent = new Intent(FriendsFragment.this.activity, Story_Share_Activity.class);
        FriendsFragment.this.activity.startActivity(intent);
      }
    });
    this.storyPhotoUser.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        Intent intent = new Intent(FriendsFragment.this.activity, Story_Share_Activity.class);
        FriendsFragment.this.activity.startActivity(intent);
      }
    });
    // Story views start hidden (GONE) and are shown only in the logged-in branch below.
    this.storyPhotoUser.setVisibility(8);
    this.hiddenText.setVisibility(8);
    this.storyAdd.setVisibility(8);
    this.storySeenCircle.setVisibility(8);
    // Throughout this class an empty UserInfo username counts as logged out, which hides the
    // friend list and its info text.
    if (!new UserInfo(this.activity).username.equals("")) {
      this.friendsList.setVisibility(0);
      this.listInfo.setVisibility(0);
    } else {
      this.friendsList.setVisibility(8);
      this.listInfo.setVisibility(8);
    }
    if (!new UserInfo(this.activity).username.equals(""))
    {
      this.storyPhotoUser.setVisibility(0);
      this.hiddenText.setVisibility(0);
      this.storyAdd.setVisibility(0);
      this.storySeenCircle.setVisibility(0);
      this.friendsList.setVisibility(0);
      this.listInfo.setVisibility(0);
      // The swipe listener is installed only for a logged-in user; otherwise swipeRefresh stays
      // null.
      this.swipeRefresh = ((SwipeRefreshLayout)view.findViewById(R.id.swipearkadaslar));
      this.swipeRefresh.setColorSchemeColors(-16776961, -65536, -256);
      this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
      {
        @Override
        public void onRefresh()
        {
          // The login check runs again at refresh time, so a user who has logged out since the
          // view was built gets no reload.
          if (!new UserInfo(FriendsFragment.this.activity).username.equals(""))
          {
            FriendsFragment fragment = FriendsFragment.this;
            // Each refresh builds a new batch of four tasks and passes listType, so the list
            // chosen in the spinner is reloaded. Unlike loadData, the two story tasks get null
            // instead of the adapters.
            fragment.storyFriendsAsync = new User_Story_Friends_Async(fragment.activity, fragment.fragmentManager, fragment.storyFriends);
            fragment.storyFriendsAsync.execute(new String[0]);
            fragment.friendsAsync = new ArkadaslarAsync(fragment.activity, fragment.friendsList, fragment.fragmentManager, fragment.friends, 1, null, fragment.listInfo, "");
            fragment.friendsAsync.execute(new String[] { fragment.listType });
            fragment.userStoriesAsync = new User_Stories_Async(fragment.activity, fragment.storyRecycler, fragment.fragmentManager, fragment.stories, fragment.friends, null, fragment.storyFriends);
            fragment.userStoriesAsync.execute(new String[0]);
            fragment.currentUserStoryAsync = new Current_User_Story_Async(fragment.activity, fragment.userStoryRecycler, fragment.fragmentManager, fragment.myStories, null, fragment.hiddenText, fragment.storyPhotoUser, fragment.storyAdd, fragment.storySeenCircle);
            fragment.currentUserStoryAsync.execute(new String[0]);
            if (!new UserInfo(fragment.activity).username.equals("")) {
              fragment.friendsList.setVisibility(0);
              fragment.listInfo.setVisibility(0);
            } else {
              fragment.friendsList.setVisibility(8);
              fragment.listInfo.setVisibility(8);
            }
          }
        }
      });
    }
    else
    {
      this.storyPhotoUser.setVisibility(8);
      this.hiddenText.setVisibility(8);
      this.storyAdd.setVisibility(8);
      this.storySeenCircle.setVisibility(8);
      this.friendsList.setVisibility(8);
      this.listInfo.setVisibility(8);
    }
    // The order of these six strings must match positions 0 to 5 in onItemSelected.
    String[] options = {
        this.activity.getResources().getString(R.string.arklarim),
        this.activity.getResources().getString(R.string.onay_bkleyen_arks),
        this.activity.getResources().getString(R.string.istk_gonderdiklerim_arks),
        this.activity.getResources().getString(R.string.takip_arks),
        this.activity.getResources().getString(R.string.beni_tkp_arks),
        this.activity.getResources().getString(R.string.engel_arks) };
    this.optionsSpinner = ((Spinner)view.findViewById(R.id.arkadassecenekler));
    // R.layout.spinner serves both the closed spinner and its dropdown rows, because no separate
    // dropdown layout is set.
    ArrayAdapter<String> adapter = new ArrayAdapter<>(this.activity, R.layout.spinner, options);
    this.optionsSpinner.setAdapter(adapter);
    this.optionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id)
      {
        FriendsFragment fragment = FriendsFragment.this;
        // Any scroll listener on the friend list is removed before a different list type loads.
        fragment.friendsList.setOnScrollListener(null);
        fragment.loading = false;
        // Position 0 is the own friends list, the others select the list type sent to the server.
        if (position == 0)
        {
          // Position 0 only reloads when reloadFriends is set, after the spinner's first selection
          // (onResume loads that list).
          if (fragment.reloadFriends)
          {
            // listType is reset before the tasks are built, so the friends task receives
            // "arkadaslar".
            fragment.listType = "arkadaslar";
            fragment.storyFriendsAsync = new User_Story_Friends_Async(fragment.activity, fragment.fragmentManager, fragment.storyFriends);
            fragment.storyFriendsAsync.execute(new String[0]);
            fragment.friendsAsync = new ArkadaslarAsync(fragment.activity, fragment.friendsList, fragment.fragmentManager, fragment.friends, 1, null, fragment.listInfo, "");
            fragment.friendsAsync.execute(new String[] { fragment.listType });
            fragment.userStoriesAsync = new User_Stories_Async(fragment.activity, fragment.storyRecycler, fragment.fragmentManager, fragment.stories, fragment.friends, null, fragment.storyFriends);
            fragment.userStoriesAsync.execute(new String[0]);
            fragment.currentUserStoryAsync = new Current_User_Story_Async(fragment.activity, fragment.userStoryRecycler, fragment.fragmentManager, fragment.myStories, null, fragment.hiddenText, fragment.storyPhotoUser, fragment.storyAdd, fragment.storySeenCircle);
            fragment.currentUserStoryAsync.execute(new String[0]);
          }
        }
        else if (position == 1)
        {
          // Positions 1 to 5 start tasks that are not kept in the task fields, then store the
          // matching list type so that onResume and pull-to-refresh reload the same list.
          new User_Story_Friends_Async(fragment.activity, fragment.fragmentManager, fragment.storyFriends).execute(new String[0]);
          new ArkadaslarAsync(fragment.activity, fragment.friendsList, fragment.fragmentManager, fragment.friends, 1, null, fragment.listInfo, "").execute(new String[] { "onaybekleyenler2" });
          new User_Stories_Async(fragment.activity, fragment.storyRecycler, fragment.fragmentManager, fragment.stories, fragment.friends, null, fragment.storyFriends).execute(new String[0]);
          new Current_User_Story_Async(fragment.activity, fragment.userStoryRecycler, fragment.fragmentManager, fragment.myStories, null, fragment.hiddenText, fragment.storyPhotoUser, fragment.storyAdd, fragment.storySeenCircle).execute(new String[0]);
          fragment.listType = "onaybekleyenler2";
        }
        else if (position == 2)
        {
          new User_Story_Friends_Async(fragment.activity, fragment.fragmentManager, fragment.storyFriends).execute(new String[0]);
          new ArkadaslarAsync(fragment.activity, fragment.friendsList, fragment.fragmentManager, fragment.friends, 1, null, fragment.listInfo, "").execute(new String[] { "istekgonderdiklerim" });
          new User_Stories_Async(fragment.activity, fragment.storyRecycler, fragment.fragmentManager, fragment.stories, fragment.friends, null, fragment.storyFriends).execute(new String[0]);
          new Current_User_Story_Async(fragment.activity, fragment.userStoryRecycler, fragment.fragmentManager, fragment.myStories, null, fragment.hiddenText, fragment.storyPhotoUser, fragment.storyAdd, fragment.storySeenCircle).execute(new String[0]);
          fragment.listType = "istekgonderdiklerim";
        }
        else if (position == 3)
        {
          new User_Story_Friends_Async(fragment.activity, fragment.fragmentManager, fragment.storyFriends).execute(new String[0]);
          new ArkadaslarAsync(fragment.activity, fragment.friendsList, fragment.fragmentManager, fragment.friends, 1, null, fragment.listInfo, "").execute(new String[] { "takip" });
          new User_Stories_Async(fragment.activity, fragment.storyRecycler, fragment.fragmentManager, fragment.stories, fragment.friends, null, fragment.storyFriends).execute(new String[0]);
          new Current_User_Story_Async(fragment.activity, fragment.userStoryRecycler, fragment.fragmentManager, fragment.myStories, null, fragment.hiddenText, fragment.storyPhotoUser, fragment.storyAdd, fragment.storySeenCircle).execute(new String[0]);
          fragment.listType = "takip";
        }
        else if (position == 4)
        {
          new User_Story_Friends_Async(fragment.activity, fragment.fragmentManager, fragment.storyFriends).execute(new String[0]);
          new ArkadaslarAsync(fragment.activity, fragment.friendsList, fragment.fragmentManager, fragment.friends, 1, null, fragment.listInfo, "").execute(new String[] { "takipbeni" });
          new User_Stories_Async(fragment.activity, fragment.storyRecycler, fragment.fragmentManager, fragment.stories, fragment.friends, null, fragment.storyFriends).execute(new String[0]);
          new Current_User_Story_Async(fragment.activity, fragment.userStoryRecycler, fragment.fragmentManager, fragment.myStories, null, fragment.hiddenText, fragment.storyPhotoUser, fragment.storyAdd, fragment.storySeenCircle).execute(new String[0]);
          fragment.listType = "takipbeni";
        }
        else if (position == 5)
        {
          new User_Story_Friends_Async(fragment.activity, fragment.fragmentManager, fragment.storyFriends).execute(new String[0]);
          new ArkadaslarAsync(fragment.activity, fragment.friendsList, fragment.fragmentManager, fragment.friends, 1, null, fragment.listInfo, "").execute(new String[] { "engelliler" });
          new User_Stories_Async(fragment.activity, fragment.storyRecycler, fragment.fragmentManager, fragment.stories, fragment.friends, null, fragment.storyFriends).execute(new String[0]);
          new Current_User_Story_Async(fragment.activity, fragment.userStoryRecycler, fragment.fragmentManager, fragment.myStories, null, fragment.hiddenText, fragment.storyPhotoUser, fragment.storyAdd, fragment.storySeenCircle).execute(new String[0]);
          fragment.listType = "engelliler";
        }
        // Set after every position, so from the second selection on, choosing position 0 reloads
        // the own list.
        fragment.reloadFriends = true;
      }
      
      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
        FriendsFragment.this.loading = false;
      }
    });
    // Published only after the view, adapters and listeners exist.
    instance = this;
    ((NotificationManager)getActivity().getSystemService("notification")).cancelAll();
    return view;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Only the uyeara item is handled here, by opening UyeAra; every other item goes to the
    // default handling.
    if (item.getItemId() != R.id.uyeara) {
      return super.onOptionsItemSelected(item);
    }
    Intent intent = new Intent(this.activity, UyeAra.class);
    this.activity.startActivity(intent);
    return true;
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Runs on every resume, and after onCreateView on first show, so each time the fragment
    // returns the lists are emptied and all four tasks restart. As with pull-to-refresh, the story
    // tasks get null adapters and the friends task gets the current listType.
    this.myStories.clear();
    this.stories.clear();
    this.friends.clear();
    this.storyFriends.clear();
    this.friendsAsync = new ArkadaslarAsync(this.activity, this.friendsList, this.fragmentManager, this.friends, 1, null, this.listInfo, "");
    this.friendsAsync.execute(new String[] { this.listType });
    this.storyFriendsAsync = new User_Story_Friends_Async(this.activity, this.fragmentManager, this.storyFriends);
    this.storyFriendsAsync.execute(new String[0]);
    this.userStoriesAsync = new User_Stories_Async(this.activity, this.storyRecycler, this.fragmentManager, this.stories, this.friends, null, this.storyFriends);
    this.userStoriesAsync.execute(new String[0]);
    this.currentUserStoryAsync = new Current_User_Story_Async(this.activity, this.userStoryRecycler, this.fragmentManager, this.myStories, null, this.hiddenText, this.storyPhotoUser, this.storyAdd, this.storySeenCircle);
    this.currentUserStoryAsync.execute(new String[0]);
    // Visibility is set again here because the login state may have changed while the fragment was
    // paused.
    if (!new UserInfo(this.activity).username.equals("")) {
      this.friendsList.setVisibility(0);
      this.listInfo.setVisibility(0);
    } else {
      this.friendsList.setVisibility(8);
      this.listInfo.setVisibility(8);
    }
  }
  
  // Replaces whatever is in content_frame with a new instance tagged "Arkadas_Tag"; because
  // newInstance resets listType, the new fragment shows the own friends list. Exceptions from the
  // transaction, such as a commit after state has been saved, are printed and ignored.
  public void reloadFragment()
  {
    try
    {
      FragmentTransaction transaction = this.fragmentManager.beginTransaction();
      transaction.replace(R.id.content_frame, newInstance(this.activity, this.fragmentManager, this.listType), "Arkadas_Tag");
      transaction.commit();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }
  
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    super.setUserVisibleHint(isVisibleToUser);
    // Only a visible fragment with a live MainActivity touches the shared ad container. adStatus
    // "0" hides the container and drops the ad view, a remove_ad preference of "1" only hides it,
    // and any other value shows it and loads a new AdHelper.
    if ((isVisibleToUser) && (MainActivity.getInstance() != null)) {
      try
      {
        if (this.adStatus.equals("0")) {
          try
          {
            MainActivity.getInstance().adContainer.setVisibility(8);
            MainActivity.getInstance().adHelper.adView = null;
            return;
          }
          catch (Exception exception)
          {
            exception.printStackTrace();
            return;
          }
        }
        try
        {
          if (this.appHelper.getPrefOrEmpty("remove_ad").equals("1"))
          {
            MainActivity.getInstance().adContainer.setVisibility(8);
            return;
          }
          MainActivity.getInstance().adContainer.setVisibility(0);
          // A new AdHelper is built each time this path runs, replacing the one MainActivity held.
          MainActivity.getInstance().adHelper = new AdHelper(this.activity, this.activity);
          MainActivity.getInstance().adHelper.load(MainActivity.getInstance().adContainer);
          return;
        }
        catch (Exception exception)
        {
          exception.printStackTrace();
          return;
        }
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
  }
}
