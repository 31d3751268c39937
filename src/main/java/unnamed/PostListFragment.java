/*
 * Fragment that shows a fixed list of forum categories and opens PaylasimBolum for the chosen one.
 * onAttach fills in the activity, region and fragment manager if they are missing. onCreateView
 * loads 36 titles and 36 links from string resources into parallel lists. setupList then turns the
 * titles into adapter rows and wires clicks to the link at the same index. loadPosts starts a
 * PaylasimAsync for the region, and onPause cancels it. setUserVisibleHint shows or hides the
 * banner owned by MainActivity, and the static instance points at the fragment whose view was
 * created last.
 */
package unnamed;

import ZalsaBex.PaylasimAsync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.PaylasimBolum;
import com.pritera.deryaabla.R;

import java.util.ArrayList;

@SuppressLint({"NewApi", "ValidFragment"})
public class PostListFragment extends Fragment {

    public static boolean adsLoaded = false;

    // Set in onCreateView once the list is built, so getInstance returns null until some instance
    // has created its view.
    public static PostListFragment instance = null;
    // Raw list of ShareItem rows, rebuilt by setupList and handed to the adapter as this same
    // object.
    public ArrayList items = new ArrayList();
    // Read from MainActivity at construction, which may give null. newInstance overwrites it, and
    // onAttach and onCreateView fill it only while it is still null.
    public Activity activity = MainActivity.getInstance();
    public FragmentManager fragmentManager;
    // Created only in setupActionBar. setUserVisibleHint reads it inside its try block.
    public AppHelper actionBar;

    // titles and links are parallel: index n of one belongs to index n of the other, and clicks
    // look up both by the same position.
    public ArrayList<String> titles = new ArrayList<String>();
    public ArrayList<String> links = new ArrayList<String>();
    // Chooses the behaviour: "genel", "paylasimlarim" and "takipettiklerim" get their own titles,
    // "paylasimlarim" and "yorumlarim" auto-open the first category, and the value is passed on to
    // PaylasimAsync.
    public String region;

    public ListView listView;

    public PaylasimAsync loadTask;

    public static PostListFragment getInstance() {
        return instance;
    }

    // Values go into plain fields; region is also kept in the arguments bundle.
    public static final PostListFragment newInstance(Activity activity, FragmentManager fragmentManager, String region) {
        final PostListFragment fragment = new PostListFragment();
        fragment.activity = activity;
        fragment.fragmentManager = fragmentManager;
        fragment.region = region;
        // Only region reaches the arguments. When the fragment is recreated by the framework,
        // activity and fragmentManager come back through onAttach instead.
        final Bundle args = new Bundle();
        args.putString("region", region);
        fragment.setArguments(args);
        return fragment;
    }

    // Builds one row per title with empty link, image, date and description. items is
    // cleared first, so a second call rebuilds the rows.
    public void setupList() {
        items.clear();
        for (int n = 0; n < titles.size(); n++) {
            final ShareItem item = new ShareItem();
            item.setTitle(titles.get(n));
            item.setLink("");
            item.setImageUrl("");
            item.setDate("");
            item.setDescription("");
            items.add(item);
        }
        try {
            // For these two regions the first category (index 0) opens at once with this region as
            // bolge. If titles is empty, links.get(0) throws, the catch skips the launch, and the
            // list below is still set up.
            if (this.region.equals("paylasimlarim") || this.region.equals("yorumlarim")) {
                final Intent i = new Intent(activity, PaylasimBolum.class);
                i.putExtra("tip", links.get(0));
                i.putExtra("pos", 0);
                i.putExtra("bolge", this.region);
                i.putExtra("subtitle", titles.get(0).toString());
                startActivity(i);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // listView must already be assigned, which onCreateView does just before calling
        // setupList.
        listView.setAdapter(new ShareAdapter(activity, fragmentManager, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView parent, final View view, final int pos, final long id) {
                final Intent i = new Intent(PostListFragment.this.activity, PaylasimBolum.class);
                i.putExtra("tip", links.get(pos));
                i.putExtra("pos", pos);
                i.putExtra("bolge", "genel");
                i.putExtra("subtitle", titles.get(pos).toString());
                startActivity(i);
            }
        });

    }

    // Each call replaces loadTask with a new task for the current region, so onPause cancels only
    // the most recent one. A failure to create or start the task is printed and ignored.
    public void loadPosts() {
        try {
            loadTask = new PaylasimAsync(activity, listView, fragmentManager, this.region);
            loadTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setupActionBar() {

        // Before setting the title, content_frame is replaced by a fresh PostListFragment for the
        // same region under the tag "Forum_Tag". commitAllowingStateLoss lets this go through even
        // after the host has saved its state.
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, PostListFragment.newInstance(activity, fragmentManager, region),
                "Forum_Tag");
        transaction.commitAllowingStateLoss();
        // AppHelper is built from activity, so a missing one falls back to MainActivity's instance
        // first.
        if (activity == null) {
            activity = MainActivity.getInstance();
        }
        actionBar = new AppHelper(activity);
        // "genel" uses a literal title and is the only branch without an isAdded check. The other
        // branches read string resources, and while the fragment is not added they set nothing.
        if (this.region.equals("genel")) {
            actionBar.setActionBarTitle("Forum");

        } else if (this.region.equals("paylasimlarim")) {
            if (isAdded()) {
                actionBar.setActionBarTitle(activity.getResources().getString(R.string.pylsmlrinz));
                // The same key "banaozelpaylasimtanit" is passed in all three non-"genel"
                // branches.
                actionBar.showOnceDialog("banaozelpaylasimtanit", activity.getResources().getString(R.string.pylsm_tanit),
                        R.drawable.info, 0);
            }

        } else if (this.region.equals("takipettiklerim")) {
            if (isAdded()) {
                actionBar.setActionBarTitle("Takip Ettikleriniz");
                actionBar.showOnceDialog("banaozelpaylasimtanit", activity.getResources().getString(R.string.pylsm_tanit),
                        R.drawable.info, 0);
            }

        } else {
            if (isAdded()) {
                actionBar.setActionBarTitle(activity.getResources().getString(R.string.yrmlarnz));
                actionBar.showOnceDialog("banaozelpaylasimtanit", activity.getResources().getString(R.string.pylsm_tanit),
                        R.drawable.info, 0);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (this.activity == null) {
            this.activity = activity;
        }
        if (this.region == null && getArguments() != null) {
            this.region = getArguments().getString("region");
        }
        if (this.fragmentManager == null) {
            this.fragmentManager = getFragmentManager();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_paylasim, container, false);
        // With no MainActivity instance, every activity in the task is finished and MainActivity
        // is started. View creation still continues below.
        if (MainActivity.getInstance() == null) {
            ActivityCompat.finishAffinity(requireActivity());
            startActivity(new Intent(getActivity(), MainActivity.class));
        }
        if (activity == null) {
            activity = MainActivity.getInstance();
        }
        setHasOptionsMenu(false);
        titles.clear();
        links.clear();
        // With no activity, or when not added, both lists stay empty. setupList then builds zero
        // rows, and the automatic launch fails inside its catch.
        if (activity != null && isAdded()) {

            // The order of these 36 titles fixes each row's position, and therefore which link a
            // click sends.
            titles.add(activity.getResources().getString(R.string.d_abla_gelen));
            titles.add(activity.getResources().getString(R.string.mhbbt));
            titles.add(activity.getResources().getString(R.string.dertler));
            titles.add(activity.getResources().getString(R.string.iliski_hk));
            titles.add(activity.getResources().getString(R.string.itiraflar));
            titles.add(activity.getResources().getString(R.string.gicik_oldklariniz));
            titles.add(activity.getResources().getString(R.string.en_sevdkleriniz));
            titles.add(activity.getResources().getString(R.string.gzel_szler));
            titles.add(activity.getResources().getString(R.string.ilginc_olaylar));
            titles.add(activity.getResources().getString(R.string.havas_ilmi));
            titles.add(activity.getResources().getString(R.string.gbelik));
            titles.add(activity.getResources().getString(R.string.ozel_gun_mesajlari));
            titles.add(activity.getResources().getString(R.string.gnaydnmsj));
            titles.add(activity.getResources().getString(R.string.egitim));
            titles.add(activity.getResources().getString(R.string.aile));
            titles.add(activity.getResources().getString(R.string.evlilikler));
            titles.add(activity.getResources().getString(R.string.arkliklar));
            titles.add(activity.getResources().getString(R.string.durum));
            titles.add(activity.getResources().getString(R.string.tarihte_bugn));
            titles.add(activity.getResources().getString(R.string.resm_paylasm));
            titles.add(activity.getResources().getString(R.string.komik_vid));
            titles.add(activity.getResources().getString(R.string.orgu_dikis_nakis));
            titles.add(activity.getResources().getString(R.string.kadn_hst));
            titles.add(activity.getResources().getString(R.string.hayat_keske));
            titles.add(activity.getResources().getString(R.string.cilt_bkm));
            titles.add(activity.getResources().getString(R.string.gncl_hbr));
            titles.add(activity.getResources().getString(R.string.bgn_nasil_his));
            titles.add(activity.getResources().getString(R.string.komik_ilginc));
            titles.add(activity.getResources().getString(R.string.ruya_ne_gordun));
            titles.add(activity.getResources().getString(R.string.eger_sa));
            titles.add(activity.getResources().getString(R.string.tavsiye_oneri));
            titles.add(activity.getResources().getString(R.string.iyiki));
            titles.add(activity.getResources().getString(R.string.bugun_dgm_gnm));
            titles.add(activity.getResources().getString(R.string.siirler));
            titles.add(activity.getResources().getString(R.string.ymk_tarif));
            titles.add(activity.getResources().getString(R.string.platonik_ask));

            // Links go in the same order as the titles, so linkN pairs with the Nth title. Both
            // lists must stay the same length, because clicks index them by one position.
            links.add(activity.getResources().getString(R.string.link1));
            links.add(activity.getResources().getString(R.string.link2));
            links.add(activity.getResources().getString(R.string.link3));
            links.add(activity.getResources().getString(R.string.link4));
            links.add(activity.getResources().getString(R.string.link5));
            links.add(activity.getResources().getString(R.string.link6));
            links.add(activity.getResources().getString(R.string.link7));
            links.add(activity.getResources().getString(R.string.link8));
            links.add(activity.getResources().getString(R.string.link9));
            links.add(activity.getResources().getString(R.string.link10));
            links.add(activity.getResources().getString(R.string.link11));
            links.add(activity.getResources().getString(R.string.link12));
            links.add(activity.getResources().getString(R.string.link13));
            links.add(activity.getResources().getString(R.string.link14));
            links.add(activity.getResources().getString(R.string.link15));
            links.add(activity.getResources().getString(R.string.link16));
            links.add(activity.getResources().getString(R.string.link17));
            links.add(activity.getResources().getString(R.string.link18));
            links.add(activity.getResources().getString(R.string.link19));
            links.add(activity.getResources().getString(R.string.link20));
            links.add(activity.getResources().getString(R.string.link21));
            links.add(activity.getResources().getString(R.string.link22));
            links.add(activity.getResources().getString(R.string.link23));
            links.add(activity.getResources().getString(R.string.link24));
            links.add(activity.getResources().getString(R.string.link25));
            links.add(activity.getResources().getString(R.string.link26));
            links.add(activity.getResources().getString(R.string.link27));
            links.add(activity.getResources().getString(R.string.link28));
            links.add(activity.getResources().getString(R.string.link29));
            links.add(activity.getResources().getString(R.string.link30));
            links.add(activity.getResources().getString(R.string.link31));
            links.add(activity.getResources().getString(R.string.link32));
            links.add(activity.getResources().getString(R.string.link33));
            links.add(activity.getResources().getString(R.string.link34));
            links.add(activity.getResources().getString(R.string.link35));
            links.add(activity.getResources().getString(R.string.link36));

        }

        // Assigned before setupList, which sets this view's adapter and click listener.
        listView = (ListView) view.findViewById(R.id.paylasimliste);

        // titles and links are cleared and refilled on each view creation on the same instance.
        setupList();

        // Set only after the list is wired, so getInstance never returns this fragment before its
        // view exists.
        instance = this;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Cancels with true as the argument. If loadPosts never ran, loadTask is null, and the
        // exception is caught and printed.
        super.onPause();
        try {
            loadTask.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only when the fragment becomes visible and MainActivity still has an instance,
        // because the banner views live there.
        if (isVisibleToUser && MainActivity.getInstance() != null) {
            try {

                // Any value but "1" for remove_ad shows a banner. A new AdHelper replaces the one
                // held by MainActivity on every visible hint.
                if (!actionBar.getPrefOrEmpty("remove_ad").equals("1")) {
                    MainActivity.getInstance().bannerLayout.setVisibility(View.VISIBLE);
                    MainActivity.getInstance().bannerAd = new AdHelper(activity, activity);
                    MainActivity.getInstance().bannerAd.load(MainActivity.getInstance().bannerLayout);
                } else {
                    MainActivity.getInstance().bannerLayout.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Any exception here, including one thrown while actionBar is not yet set, is
                // printed, and the banner's state stays unchanged.
                e.printStackTrace();
            }

        }

    }

}
