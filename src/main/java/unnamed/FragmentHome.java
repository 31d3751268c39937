/*
 * Shows a feed in a ListView, where a spinner picks a category string and each choice loads that
 * feed through a PaylasimHotBolumAsync task. Every load first swaps in a new items list and clears
 * the ListView adapter. It then hands that list, the list view, the fragment manager and tags to a
 * new task and executes it with the category. Swipe-to-refresh reruns the current category through
 * reload, and startLoad is an entry point that suppressLoad can hold back. newInstance supplies
 * activity and fragmentManager, which the bare constructor leaves unset, and the static current
 * field points at the fragment whose view was built last.
 */
package unnamed;

import ZalsaBex.PaylasimHotBolumAsync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import java.util.ArrayList;

@SuppressLint({"NewApi", "ValidFragment"})
public class FragmentHome extends Fragment {

    // Assigned in onCreateView to the fragment whose view was built most recently; null until any
    // view is built.
    public static FragmentHome current;
    // Gates the reload in the position 0 spinner branch.
    public boolean loaded = false;
    // When true, startLoad still creates the task but does not execute it.
    public boolean suppressLoad = false;
    public PaylasimHotBolumAsync sharedSectionTask;
    public ListView listView;
    public int pageIndex = 0;
    public FragmentManager fragmentManager;
    public Spinner spinner;
    public Activity activity;
    // Each load task receives this list; it is replaced by a new list before every load so that
    // each task fills its own list.
    public ArrayList<PostItem> items = new ArrayList<>();
    public ArrayList pendingItems = new ArrayList<>();
    public ArrayList<String> tags = new ArrayList<>();
    // Category string passed to the task; positions 0 and 2 both use the empty string.
    public String category = "";
    public final int limit = 2;
    public boolean selectionPending = false;
    public Toast toast;
    public SwipeRefreshLayout swipeRefresh;
    public AppHelper preferences;
    public static FragmentHome getCurrent() {
        return current;
    }

    // Builds preferences from the given activity, replacing the AppHelper the constructor made.
    public static final FragmentHome newInstance(Activity activity, FragmentManager fragmentManager) {
        FragmentHome fragment = new FragmentHome();
        fragment.activity = activity;
        fragment.fragmentManager = fragmentManager;
        fragment.preferences = new AppHelper(activity);
        return fragment;
    }

    public void startLoad() {
        try {
            // The task is stored even when suppressed, so sharedSectionTask may hold a task that
            // never ran; any exception is only printed.
            sharedSectionTask = new PaylasimHotBolumAsync(activity, listView, fragmentManager, items, 1, null, tags);
            if (!suppressLoad) {
                sharedSectionTask.execute(category);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FragmentHome() {
        // Runs before newInstance assigns activity, so this AppHelper receives the field's initial
        // null value.
        preferences = new AppHelper(activity);
    }

    // Reloads the current category, into a new list, only when a user id is present
    private void reload() {
        String id = new UserInfo(activity).username;
        // If the username is empty, nothing is cleared or loaded and the current list stays.
        if (!id.equals("")) {
            items = new ArrayList<>();
            // Clearing the adapter first leaves the list blank until the new task fills it.
            listView.setAdapter(null);
            sharedSectionTask = new PaylasimHotBolumAsync(activity, listView, fragmentManager, items, 1, null, tags);
            sharedSectionTask.execute(category);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_haberler, container, false);
        listView = view.findViewById(R.id.paylasimbolumliste);
        spinner = view.findViewById(R.id.secenek);

        // With no MainActivity instance, the task stack is finished and MainActivity is started
        // again, yet the view setup below still continues.
        if (MainActivity.getInstance() == null) {
            ActivityCompat.finishAffinity(requireActivity());
            startActivity(new Intent(getActivity(), MainActivity.class));
        }
        // Fallback order for activity: the one from newInstance, then MainActivity's instance,
        // then the host activity, where requireActivity throws if the fragment is not attached.
        if (activity == null) {
            activity = MainActivity.getInstance();
        }
        if (activity == null) {
            activity = requireActivity();
        }

        // Eight labels fill spinner positions 0 to 7; the switch below ties each position to a
        // category string.
        String[] options = {
            activity.getResources().getString(R.string.haber_option_1),
            activity.getResources().getString(R.string.haber_option_2),
            activity.getResources().getString(R.string.haber_option_3),
            activity.getResources().getString(R.string.haber_option_4),
            activity.getResources().getString(R.string.haber_option_5),
            activity.getResources().getString(R.string.haber_option_6),
            activity.getResources().getString(R.string.haber_option_7),
            activity.getResources().getString(R.string.haber_option_8)
        };

        ArrayAdapter<String> spinnerAd = new ArrayAdapter<>(activity, R.layout.spinner, options);
        swipeRefresh = view.findViewById(R.id.swipehaberler);
        swipeRefresh.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW);
        swipeRefresh.setOnRefreshListener(this::reload);
        spinner.setAdapter(spinnerAd);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                selectionPending = false;
                // Positions 1 and 3 to 7 each load a fixed category and position 2 loads the empty
                // one; these branches leave sharedSectionTask unchanged.
                switch (position) {
                    // For example, choosing position 1 sets category to sonyorum, so a later swipe
                    // refresh reloads sonyorum.
                    case 1:
                        listView.setAdapter(null);
                        items = new ArrayList<>();
                        category = "sonyorum";
                        new PaylasimHotBolumAsync(activity, listView, fragmentManager, items, 1, null, tags).execute(category);
                        return;
                    case 3:
                        listView.setAdapter(null);
                        items = new ArrayList<>();
                        category = "takip";
                        new PaylasimHotBolumAsync(activity, listView, fragmentManager, items, 1, null, tags).execute(category);
                        return;
                    case 4:
                        listView.setAdapter(null);
                        items = new ArrayList<>();
                        category = "takipkisi";
                        new PaylasimHotBolumAsync(activity, listView, fragmentManager, items, 1, null, tags).execute("takipkisi");
                        return;
                    case 5:
                        listView.setAdapter(null);
                        items = new ArrayList<>();
                        category = "arkadaslar";
                        new PaylasimHotBolumAsync(activity, listView, fragmentManager, items, 1, null, tags).execute("arkadaslar");
                        return;
                    case 6:
                        listView.setAdapter(null);
                        items = new ArrayList<>();
                        category = "ilksiz";
                        new PaylasimHotBolumAsync(activity, listView, fragmentManager, items, 1, null, tags).execute("ilksiz");
                        return;
                    case 7:
                        listView.setAdapter(null);
                        items = new ArrayList<>();
                        category = "begendigim";
                        new PaylasimHotBolumAsync(activity, listView, fragmentManager, items, 1, null, tags).execute("begendigim");
                        return;
                    case 2:
                        listView.setAdapter(null);
                        items = new ArrayList<>();
                        category = "";
                        new PaylasimHotBolumAsync(activity, listView, fragmentManager, items, 1, null, tags).execute("");
                        return;
                    // Position 0 is also reported when the spinner first shows its selection; it
                    // reloads the empty category only when loaded is true, so that initial report
                    // alone starts no load.
                    default:
                        if (loaded) {
                            category = "";
                            items = new ArrayList<>();
                            listView.setAdapter(null);
                            sharedSectionTask = new PaylasimHotBolumAsync(activity, listView, fragmentManager, items, 1, null, tags);
                            sharedSectionTask.execute(category);
                            return;
                        }
                        return;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        current = this;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs each time the fragment becomes visible while MainActivity exists; unless the
        // remove_ad preference is 1, a new AdHelper is built and loaded on every such call.
        if (isVisibleToUser && MainActivity.getInstance() != null) {
            try {
                // Any value other than 1 keeps the banner visible and loads a new ad into it.
                if (!preferences.getPrefOrEmpty("remove_ad").equals("1")) {
                    MainActivity.getInstance().bannerLayout.setVisibility(View.VISIBLE);
                    MainActivity.getInstance().bannerAd = new AdHelper(activity, activity);
                    MainActivity.getInstance().bannerAd.load(MainActivity.getInstance().bannerLayout);
                } else {
                    MainActivity.getInstance().bannerLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
