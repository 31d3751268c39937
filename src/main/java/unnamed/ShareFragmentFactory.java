/*
 * A fragment that sets itself up and shows itself through its own methods. create stores the
 * section's arguments, with defaults in place of null; show swaps the fragment into the frame; and
 * onCreateView inflates the list and starts PaylasimBolumAsync at page 1 with the type and region.
 * The strings and the position survive recreation through onSaveInstanceState and the bundle read
 * in onCreateView. The activity, the fragment manager and the list are not saved; they are taken
 * from the host or created empty when null.
 */
package unnamed;

import ZalsaBex.PaylasimBolumAsync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pritera.deryaabla.R;

import java.util.ArrayList;

/**
 * The posts of one forum section (PaylasimBolum's content): create() takes the section's tip,
 * region and title, show() puts the list into content_frame_paylasimbolum under tag
 * "Ext_TagPaylasimBolum", and the list loads page by page with PaylasimBolumAsync.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class ShareFragmentFactory extends Fragment {

    public Activity activity;
    public FragmentManager fragmentManager;
    // These defaults match what create substitutes for null, so a fragment the framework recreates
    // starts with region "genel" and empty strings until the bundle is read.
    public String type = "", region = "genel", subtitle = "", person = "";
    public int position;
    public ArrayList<PostItem> items;
    public ListView listView;

    public ShareFragmentFactory create(Activity activity, FragmentManager fragmentManager, String type, ArrayList<PostItem> items,
                                       int position, String region, String subtitle, String person) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.type = type == null ? "" : type;
        this.items = items == null ? new ArrayList<PostItem>() : items;
        this.position = position;
        this.region = region == null ? "genel" : region;
        this.subtitle = subtitle == null ? "" : subtitle;
        this.person = person == null ? "" : person;
        return this;
    }

    public void show() {
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame_paylasimbolum, this, "Ext_TagPaylasimBolum")
                .commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paylasimbolum, container, false);
        // These fallbacks cover a fragment the framework recreated, where create never ran and the
        // fields are still null.
        if (activity == null) {
            activity = getActivity();
        }
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }
        if (items == null) {
            items = new ArrayList<PostItem>();
        }
        // Saved values override the fields. Each read passes the current field as its default, so
        // a missing key keeps the value create set.
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("sff_type", type);
            region = savedInstanceState.getString("sff_region", region);
            subtitle = savedInstanceState.getString("sff_subtitle", subtitle);
            person = savedInstanceState.getString("sff_person", person);
            position = savedInstanceState.getInt("sff_position", position);
        }
        listView = view.findViewById(R.id.paylasimbolumliste);
        // An empty subtitle leaves the activity's title as it was.
        if (!subtitle.equals("")) {
            activity.setTitle(subtitle);
        }
        // This runs on every view creation, so returning to the fragment starts a new load of page
        // 1. The last two arguments are passed as empty strings.
        new PaylasimBolumAsync(activity, listView, fragmentManager, items, 1, null, false).execute(type, region, "", "");
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("sff_type", type);
        outState.putString("sff_region", region);
        outState.putString("sff_subtitle", subtitle);
        outState.putString("sff_person", person);
        outState.putInt("sff_position", position);
    }
}
