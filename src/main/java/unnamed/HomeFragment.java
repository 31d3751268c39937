/*
 * Builds the home screen: onCreateView inflates the layout, wires the quick-menu and seasonal
 * buttons, fills a three-column grid of FortuneCard items from FortuneCardData, and starts a
 * network request for the horizontal strip of TopItem entries. The request's success handler
 * replaces topItems and installs a new TopItemsAdapter. Clicks on the strip go through launchItem,
 * which maps a server-supplied class key to an activity or opens a URL. Each time the fragment
 * becomes visible, setUserVisibleHint rebuilds the grid, calls the request again and toggles the
 * host's banner. The fragment whose onCreateView ran last is published through the static instance
 * field.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pritera.deryaabla.ActivityNoAds;
import com.pritera.deryaabla.BanaOzel;
import com.pritera.deryaabla.FalSonuclari;
import com.pritera.deryaabla.Fotolar;
import com.pritera.deryaabla.LoginYeni;
import com.pritera.deryaabla.Magaza;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.Mesajlar;
import com.pritera.deryaabla.NewYearActivity;
import com.pritera.deryaabla.Online_Uyeler;
import com.pritera.deryaabla.Ozel_Ruya_Yorumu;
import com.pritera.deryaabla.Ozel_Yildizname;
import com.pritera.deryaabla.PaylasimOku;
import com.pritera.deryaabla.Profil;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;

import ralroTix.Burc_Yorumlari;
import ralroTix.Ruya_Tabirleri;

import fallar.AnlikFal;
import fallar.Ask_Fali;
import fallar.Canli_Fal;
import fallar.Iskambil_Fali;
import fallar.Kahve_Fali;
import fallar.Katina_Giris;
import fallar.LiveStreamFortune;
import fallar.Melek_Fali;
import fallar.OzelTarotFali;
import fallar.Ozel_Ask_Fali;
import fallar.Ozel_Fal;
import fallar.PalmistryFortune;
import fallar.Sesli_Ozel_Fal;
import fallar.Tarot_Fali;
import fallar.Yildizname_Fali;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zenvorix.KFTBala;
import zenvorix.SlotGameActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

/**
 * Fragment that keeps its views, adapters and lists in public fields, reachable through
 * getInstance(); lint's NewApi check is suppressed for every member of the class.
 */
@SuppressLint("NewApi")
public class HomeFragment extends Fragment {

    /**
     * Set to this inside onCreateView, so it is null until the first view is built; no method here
     * clears it, so it keeps the most recently built fragment.
     */
    public static HomeFragment instance = null;
    /**
     * Host activity, set by newInstance or by onAttach when still null; it is the Context for
     * intents, adapters, preferences and requests.
     */
    public Activity activity;
    /**
     * Only set by newInstance; when it is null, replaceWithHome falls back to
     * getFragmentManager().
     */
    public FragmentManager fragmentManager;
    public RecyclerView gridRecycler;
    public GridLayoutManager gridLayoutManager;
    public RelativeLayout mainLayout;
    public LinearLayout linearLayout;
    /**
     * Created in onCreateView, so onResume, showNewYearButton, rebuildFortuneGrid's card loop and
     * the quick-menu listener rely on the view having been built first.
     */
    public AppHelper prefs;
    /**
     * The four titles shown when the "sadecefal" int preference is 0; index n matches case n in
     * the first dialog's switch.
     */
    public ArrayList<String> fortuneMenuTitles = new ArrayList<String>();
    /**
     * The seven titles of the other quick menu; index n in this list is case n in the lambda's
     * switch.
     */
    public ArrayList<String> socialMenuTitles = new ArrayList<String>();
    public FloatingActionButton quickMenuButton;
    public FloatingActionButton christButton;
    public NestedScrollView scrollView;
    public final String contentTipKey = "iceriksayfasitanitildi";
    /**
     * Int preference flag: it is 0 until the shortcut tooltip has been shown to a user with a
     * stored username, then set to 1 so the tooltip is not shown again.
     */
    public final String shortcutTipKey = "kisayoltanitildi4";
    /**
     * Backing list for the grid; onCreateView and rebuildFortuneGrid clear and refill this same
     * list object and pass it to each new FortuneGridAdapter.
     */
    public List<FortuneCard> fortuneCards = new ArrayList<>();
    public FortuneGridAdapter fortuneAdapter;
    public RecyclerView topItemsRecycler;
    public TopItemsAdapter topItemsAdapter;
    /**
     * While true, loadSpecialFortunes sends nothing. It becomes true only after a response parses
     * without JSONException, and only onFailure sets it back to false, so after one success later
     * calls return without a request.
     */
    public boolean requestInFlight = false;
    /**
     * Keeps both values in plain fields, not in the arguments Bundle, so they exist only on
     * instances created through this factory.
     */
    public static final HomeFragment newInstance(Activity activity, FragmentManager fragmentManager) {

        HomeFragment homeFragment = new HomeFragment();
        homeFragment.activity = activity;
        homeFragment.fragmentManager = fragmentManager;

        return homeFragment;
    }

    /**
     * INVISIBLE hides the button but keeps its layout space, unlike GONE; quickMenuButton must
     * already have been bound in onCreateView.
     */
    public void setQuickMenuVisible(boolean visible) {
        if (visible) {
            quickMenuButton.setVisibility(View.VISIBLE);
        } else {
            quickMenuButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the attached activity only when newInstance did not already supply one, so a
     * factory-supplied activity is kept.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (this.activity == null) {
            this.activity = activity;
        }
    }

    /**
     * Order matters here: views are bound first, prefs is created before any listener or card loop
     * reads it, and both adapters are attached before setItems is called on them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_anasayfa, container, false);

        mainLayout = view.findViewById(R.id.anasayfaRelativeAct);
        linearLayout = view.findViewById(R.id.linearLy);
        scrollView = view.findViewById(R.id.nestedScrollView);

        gridRecycler = view.findViewById(R.id.anasayfagrid);
        topItemsRecycler = view.findViewById(R.id.topItemsRecycler);
        // Three columns; the span lookup installed after the card loop lets every seventh item
        // fill all three.
        gridLayoutManager = new GridLayoutManager(activity, 3);

        prefs = new AppHelper(activity);

        quickMenuButton = view.findViewById(R.id.hizlimenufloating);
        christButton = view.findViewById(R.id.christ_float);

        // The lists are cleared and refilled on every onCreateView. Dialog positions in the click
        // handler assume exactly this order.
        fortuneMenuTitles.clear();
        socialMenuTitles.clear();
        // getResources() needs the fragment to be attached to a host, which holds while
        // onCreateView runs.
        fortuneMenuTitles.add(getResources().getString(R.string.kahvefali_baktir));
        fortuneMenuTitles.add(getResources().getString(R.string.kahvefali_yorumlari));
        fortuneMenuTitles.add(getResources().getString(R.string.ozel_fal_yorumlari));
        fortuneMenuTitles.add(getResources().getString(R.string.kft_yarisma_bala));

        socialMenuTitles.add(getResources().getString(R.string.kahvefali_baktir));
        socialMenuTitles.add(getResources().getString(R.string.messages_nv));
        socialMenuTitles.add(getResources().getString(R.string.online_uyeler));
        socialMenuTitles.add(getResources().getString(R.string.profils));
        socialMenuTitles.add(getResources().getString(R.string.bana_ozel_syf));
        socialMenuTitles.add(getResources().getString(R.string.f_photos));
        socialMenuTitles.add(getResources().getString(R.string.kft_yarisma_bala));

        quickMenuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The preference is read on every click, so a change takes effect without
                // rebuilding the view: 0 picks the four-entry fortune menu and any other value the
                // seven-entry menu.
                if (prefs.getIntPref("sadecefal") == 0) {
                    ArrayAdapter<String> arrayAdapter =
                            new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, fortuneMenuTitles);

                    // A new adapter and dialog are built on each click.
                    new ListDialogBuilder(activity)
                            .setTopColorRes(R.color.ana_mor_acik)
                            .setTitle(getResources().getString(R.string.hizli_menu))
                            .setIcon(R.drawable.kisayoliconkucuk)
                            .setChoices(arrayAdapter, new ListDialogBuilder.ItemClickListener<String>() {
                                @Override
                                public void onChoiceSelected(int position, String content) {
                                    // position is an index into fortuneMenuTitles; for example,
                                    // tapping the third title gives 2, which asks MainActivity to
                                    // show its fortune-type dialog with -1.
                                    switch (position) {
                                        case 0: {
                                            Intent i = new Intent(activity, Kahve_Fali.class);
                                            activity.startActivity(i);
                                        }
                                        break;
                                        case 1: {
                                            Intent i = new Intent(activity, FalSonuclari.class);
                                            activity.startActivity(i);
                                        }
                                        break;
                                        case 2: {
                                            // Exceptions from the MainActivity call are printed
                                            // and swallowed, so the click handler does not crash.
                                            try {
                                                if (MainActivity.getInstance() != null) {
                                                    MainActivity.getInstance().showFortuneTypeDialog(-1);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                        case 3: {
                                            Intent i = new Intent(activity, KFTBala.class);
                                            activity.startActivity(i);
                                        }
                                        break;
                                    }
                                }
                            }).show();
                } else {
                    ArrayAdapter<String> arrayAdapter =
                            new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, socialMenuTitles);

                    new ListDialogBuilder(activity)
                            .setTopColorRes(R.color.ana_mor_acik)
                            .setTitle(getResources().getString(R.string.hizli_menu))
                            .setIcon(R.drawable.kisayoliconkucuk)
                            .setChoices(arrayAdapter, (position, content) -> {
                                switch (position) {
                                    case 0: {
                                        Intent i = new Intent(activity, Kahve_Fali.class);
                                        activity.startActivity(i);
                                    }
                                    break;
                                    case 1: {
                                        Intent i = new Intent(activity, Mesajlar.class);
                                        activity.startActivity(i);
                                    }
                                    break;
                                    case 2: {
                                        Intent i = new Intent(activity, Online_Uyeler.class);
                                        activity.startActivity(i);
                                    }
                                    break;
                                    case 3: {
                                        Intent i = new Intent(activity, Profil.class);
                                        // Profil receives tab 0 as an int extra.
                                        i.putExtra("tab", 0);
                                        activity.startActivity(i);
                                    }
                                    break;
                                    case 4: {
                                        Intent i = new Intent(activity, BanaOzel.class);
                                        activity.startActivity(i);
                                    }
                                    break;
                                    case 5: {
                                        Intent i = new Intent(activity, Fotolar.class);
                                        // Passes the stored user's own username as the "arkadas"
                                        // extra, read from UserInfo when the item is clicked.
                                        i.putExtra("arkadas", new UserInfo(activity).username);
                                        activity.startActivity(i);
                                    }
                                    break;
                                    case 6: {
                                        Intent i = new Intent(activity, KFTBala.class);
                                        activity.startActivity(i);
                                    }
                                    break;
                                }
                            }).show();
                }


            }
        });

        // Forwards the click view to openNewYear, which ignores it.
        christButton.setOnClickListener(v -> openNewYear(v));

        // Published after the listeners exist but before the recyclers get their managers and
        // adapters.
        instance = this;

        // The tooltip needs the flag to be 0 and a non-empty username. The flag is set to 1 even
        // when showing throws NotFoundException, so the tooltip is attempted at most once while
        // the preference persists.
        if (prefs.getIntPrefSafe(shortcutTipKey) == 0) {
            if (!new UserInfo(activity).username.equals("")) {
                try {
                    // Anchored above the quick-menu button and dismissed on tap.
                    ViewTooltip.on(activity, quickMenuButton)
                            .position(ViewTooltip.Position.TOP)
                            .clickToHide(true)
                            .duration(5000L)
                            .setTextGravity(Gravity.CENTER)
                            .withShadow(true)
                            .arrowHeight(20)
                            .arrowWidth(20)
                            .color(getResources().getColor(R.color.md_blue_300))
                            .text(getResources().getString(R.string.kisayol_tanis))
                            .textTypeFace(Typeface.DEFAULT_BOLD)
                            .show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                prefs.setIntPref(shortcutTipKey, 1);
            }
        }

        gridRecycler.setLayoutManager(gridLayoutManager);
        // Horizontal, non-reversed list for the top strip.
        topItemsRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The first adapter wraps the still-empty topItems list, with onTopItemClick as its click
        // handler; a successful loadSpecialFortunes response swaps in a new adapter.
        topItemsAdapter = new TopItemsAdapter(fragmentManager, activity, activity, topItems, prefs,
                topItemsRecycler, this::onTopItemClick);
        topItemsRecycler.setAdapter(topItemsAdapter);
        topItemsAdapter.notifyDataSetChanged();
        // The adapter receives fortuneCards before the list is filled; the setItems call after the
        // loop passes the filled list.
        fortuneAdapter = new FortuneGridAdapter(activity, activity, fortuneCards, fragmentManager, gridLayoutManager,
                prefs, gridRecycler);
        gridRecycler.setAdapter(fortuneAdapter);
        fortuneAdapter.notifyDataSetChanged();


        try {
            final FortuneCardData fortuneData = new FortuneCardData();
            fortuneCards.clear();
            // subtitles, images, colors, textColors and keys are indexed with the same i as
            // titles. If one is shorter, an ArrayIndexOutOfBoundsException jumps to the catch
            // below, leaving the grid partly filled and without the span lookup.
            for (int i = 0; i < fortuneData.titles.length; i++) {
                FortuneCard card = new FortuneCard(activity);
                // Index 0 is added only when MainActivity has an instance and the "yeniyil"
                // preference is non-empty. With 10 titles, for example, the grid gets 10 cards in
                // that case and 9 otherwise.
                if (i == 0) {
                    // the first card is only shown while the new year campaign is active
                    if (MainActivity.getInstance() != null) {
                        if (!prefs.getPrefOrEmpty("yeniyil").equals("")) {
                            card.setSubtitle(fortuneData.subtitles[i]);
                            card.setTitle(fortuneData.titles[i]);
                            card.setImage(fortuneData.images[i]);
                            card.setColor(fortuneData.colors[i]);
                            card.setTextColor(fortuneData.textColors[i]);
                            card.setKey(fortuneData.keys[i]);
                            // i is 0 in this branch, so this card is highlighted.
                            if (i == 0) {
                                card.setHighlighted(true);
                            } else {
                                card.setHighlighted(false);
                            }
                            fortuneCards.add(card);
                        }
                    }
                } else {
                    card.setSubtitle(fortuneData.subtitles[i]);
                    card.setTitle(fortuneData.titles[i]);
                    card.setImage(fortuneData.images[i]);
                    card.setColor(fortuneData.colors[i]);
                    card.setTextColor(fortuneData.textColors[i]);
                    card.setKey(fortuneData.keys[i]);
                    // i is at least 1 here, so these cards are not highlighted.
                    if (i == 0) {
                        card.setHighlighted(true);
                    } else {
                        card.setHighlighted(false);
                    }
                    fortuneCards.add(card);
                }

            }
            fortuneAdapter.setItems(fortuneCards);
            // every seventh item spans the whole row
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Returns 3 for positions 6, 13, 20 and so on, and 1 otherwise: positions 0 to
                    // 5 fill two rows of three, and position 6 takes a row alone. These are
                    // adapter positions, so whether the index-0 card exists shifts which card gets
                    // the wide row.
                    return (position % 7 == 6) ? 3 : 1;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Request failures arrive through onFailure; only exceptions thrown while building or
            // sending the request reach this catch, which passes them to reportException.
            loadSpecialFortunes();
        } catch (Exception e) {
            prefs.reportException(e);
        }


        return view;

    }

    /**
     * On every resume, the quick menu becomes visible only when a username is stored. The seasonal
     * button is checked only when MainActivity has an instance; without one, the button keeps its
     * previous visibility.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (new UserInfo(activity).username.equals("")) {
            quickMenuButton.setVisibility(View.INVISIBLE);
        } else {
            quickMenuButton.setVisibility(View.VISIBLE);
        }

        if (MainActivity.getInstance() != null) {
            if (!prefs.getPrefOrEmpty("yeniyil").equals("")) {
                christButton.setVisibility(View.VISIBLE);
                // Loads the raw GIF resource into the button, with DiskCacheStrategy.ALL for its
                // caching.
                Glide.with(activity)
                        .asGif()
                        .load(com.pritera.deryaabla.R.raw.christ_anim)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(christButton);
            } else {
                christButton.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Replaces content_frame with a new HomeFragment under the tag "Anasayfa_Tag", giving it the
     * FragmentManager used here so it can do the same, then shows a MessagePopup built with an
     * empty text and 0.
     */
    public void replaceWithHome() {
        FragmentManager fm = fragmentManager != null ? fragmentManager : getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, HomeFragment.newInstance(activity, fm), "Anasayfa_Tag");
        // commit() schedules the transaction rather than running it at once.
        transaction.commit();

        new MessagePopup(activity, "", 0).show();
    }

    /**
     * Runs each time a pager reports a visibility change. When the fragment becomes visible, it
     * rebuilds the grid, calls loadSpecialFortunes and sets MainActivity's banner from the
     * "remove_ad" preference. prefs is null before onCreateView, and the catch around the banner
     * code absorbs that case.
     */
    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);

        if (isFragmentVisible) {
            rebuildFortuneGrid();
            loadSpecialFortunes();
            if (MainActivity.getInstance() != null) {
                try {
                    // Any value other than "1" shows bannerLayout, replaces MainActivity's
                    // bannerAd with a new AdHelper and loads it into the layout, on every visible
                    // call.
                    if (!prefs.getPrefOrEmpty("remove_ad").equals("1")) {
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

    /**
     * Sends a GET to MainActivity.API_URL plus "/api/specialFortuneControl" with device, username
     * and an ad flag, then rebuilds the top strip from the JSON array in the response body.
     */
    public void loadSpecialFortunes() {
        if (!requestInFlight) {
            AsyncHttpClient httpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // Stays as the initial value if UserInfo throws, and the request is still sent with
            // that kullanici value.
            String username = "";
            try {
                UserInfo userInfo = new UserInfo(activity);
                username = userInfo.username;
            } catch (Exception e) {

            }

            params.put("cihaz", "android");
            params.put("kullanici", username);
            try {
                // This local AppHelper shadows the prefs field, so the ad flag can be read even
                // before onCreateView has set prefs.
                AppHelper prefs = new AppHelper(activity);
                if (!prefs.getPrefOrEmpty("remove_ad").equals("1")) {
                    // isAdSubsActive is sent as "1" when remove_ad is not "1", and left out
                    // otherwise.
                    params.put("isAdSubsActive", "1");
                }
            } catch (Exception e) {

            }

            httpClient.get(MainActivity.API_URL + "/api/specialFortuneControl", params, new BaseJsonHttpResponseHandler<Object>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String msg, Object obj) {
                    // Clears the guard so a later call can retry, and hides the strip on the UI
                    // thread.
                    requestInFlight = false;
                    activity.runOnUiThread(() -> hideList());
                }

                // parseResponse returns null, so obj is null here and the raw body in msg is
                // parsed instead.
                @Override
                public void onSuccess(int statusCode, Header[] headers, String msg, Object obj) {
                    try {

                        // The strip is made visible before parsing. If msg is not a JSON array,
                        // the catch runs before clear(), so the strip stays visible with the old
                        // adapter's items.
                        activity.runOnUiThread(() -> showList());
                        JSONArray jsonArray = new JSONArray(msg);
                        // If a later element throws, the cleared list is left partly rebuilt, no
                        // new adapter is installed and requestInFlight stays false.
                        getTopItems(HomeFragment.this).clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // The ten keys read without a fallback are required: one missing key
                            // throws JSONException and stops the whole loop. "foto" and
                            // "extraData" are optional and default to an empty string.
                            boolean status = jsonObject.getBoolean("status");
                            String mainTitle = jsonObject.getString("mainTitle");
                            String shortTitle = jsonObject.getString("shortTitle");
                            String bgImg = jsonObject.getString("bgImg");
                            String bgTransactionImg = jsonObject.getString("bgTransactionImg");
                            String webView = jsonObject.getString("webView");
                            String className = jsonObject.getString("className");
                            String url = jsonObject.getString("URL");
                            String badge = jsonObject.getString("badge");
                            String needSignUp = jsonObject.getString("needSignUp");
                            String foto = "";
                            try {
                                foto = jsonObject.getString("foto");
                            } catch (JSONException e) {
                            }

                            String extraData = "";
                            try {
                                extraData = jsonObject.getString("extraData");
                            } catch (Exception e) {

                            }


                            // In the constructor, needSignUp comes last, after foto and extraData,
                            // although it is read before them.
                            getTopItems(HomeFragment.this).add(new TopItem(status, mainTitle, shortTitle, bgImg, bgTransactionImg, webView, className, url, badge, foto, extraData, needSignUp));

                        }

                        // setItems updates the old adapter, and the next statement replaces it
                        // with a new one over the same list; that adapter's click lambda goes
                        // through openTopItem to launchItem.
                        topItemsAdapter.setItems(getTopItems(HomeFragment.this));
                        topItemsAdapter = new TopItemsAdapter(fragmentManager, activity, activity, getTopItems(HomeFragment.this), prefs,
                                topItemsRecycler, (item, position) -> openTopItem(HomeFragment.this, item.getClassName(),
                                        item.getUrl(), item.getFoto(), item.getNeedSignUp()));
                        topItemsRecycler.setAdapter(topItemsAdapter);
                        requestInFlight = true;


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public Object parseResponse(String responseBody, boolean isFailure) {
                    return null;
                }
            });
        }
    }

    /**
     * Server-driven entries for the top strip. Only loadSpecialFortunes' success handler refills
     * it; onCreateView passes it straight to the first adapter.
     */
    public List<TopItem> topItems = new ArrayList<>();

    /**
     * Click handler of the first TopItemsAdapter; it forwards the item's fields to launchItem and
     * ignores position.
     */
    private void onTopItemClick(TopItem item, int position) {
        launchItem(item.getClassName(), item.getUrl(), item.getFoto(), item.getNeedSignUp());
    }

    /**
     * Uses the fragment's own startActivity, unlike the quick-menu cases, which call
     * activity.startActivity.
     */
    private void openNewYear(View view) {
        Intent i = new Intent(activity, NewYearActivity.class);
        startActivity(i);
    }

    private void hideList() {

        topItemsRecycler.setVisibility(View.GONE);

    }

    private void showList() {

        topItemsRecycler.setVisibility(View.VISIBLE);

    }

    /**
     * Static accessor used by the anonymous response handler; it returns the fragment's live list,
     * not a copy.
     */
    public static List<TopItem> getTopItems(HomeFragment fragment) {
        return fragment.topItems;
    }

    /**
     * Static bridge for the click lambda; it only forwards to the given fragment's launchItem.
     */
    public static void openTopItem(HomeFragment fragment, String className, String url, String foto, String needSignUp) {
        fragment.launchItem(className, url, foto, needSignUp);
    }

    /**
     * With no stored username and needSignUp equal to "1", opens LoginYeni. Otherwise it picks an
     * activity from className and starts it when url is empty, or opens url instead. className,
     * url and foto must be non-null, and needSignUp must be non-null when no username is stored.
     */
    public final void launchItem(String className, String url, String foto, String needSignUp) {
        if (new UserInfo(activity).username.equals("") && needSignUp.equals("1")) {
            Intent i = new Intent(activity, LoginYeni.class);
            startActivity(i);
        } else {

            Intent intent;
            // For example, "tarotfali" with an empty url starts Tarot_Fali, and an unknown key
            // such as "abc" with an empty url falls to the default and starts Ozel_Fal.
            switch (className) {
                case "ozeltarot":
                    intent = new Intent(activity, OzelTarotFali.class);
                    break;

                case "burcyorumlari":
                    intent = new Intent(activity, Burc_Yorumlari.class);
                    break;

                case "ruyatabirleri":
                    intent = new Intent(activity, Ruya_Tabirleri.class);
                    break;

                case "konusarakcanlifal":
                    intent = new Intent(activity, Sesli_Ozel_Fal.class);
                    break;


                case "ozelkahvefali":
                    intent = new Intent(activity, Ozel_Fal.class);
                    break;
                case "tarotfali":
                    intent = new Intent(activity, Tarot_Fali.class);
                    break;
                case "anlikfal":
                    intent = new Intent(activity, AnlikFal.class);
                    break;
                case "melekfali":
                    intent = new Intent(activity, Melek_Fali.class);
                    break;
                case "askfali":
                    intent = new Intent(activity, Ask_Fali.class);
                    break;
                case "iskambilfali":
                    intent = new Intent(activity, Iskambil_Fali.class);
                    break;
                case "ozelask":
                    intent = new Intent(activity, Ozel_Ask_Fali.class);
                    break;
                case "ozelelfali":
                    intent = new Intent(activity, PalmistryFortune.class);
                    break;
                case "ucretsizkahvefal":
                    intent = new Intent(activity, Kahve_Fali.class);
                    break;
                case "ozelruya":
                    intent = new Intent(activity, Ozel_Ruya_Yorumu.class);
                    break;
                case "ozelyildiz":
                    intent = new Intent(activity, Ozel_Yildizname.class);
                    break;
                case "ozelkatina":
                    intent = new Intent(activity, Katina_Giris.class);
                    break;
                case "magaza":
                    intent = new Intent(activity, Magaza.class);
                    break;
                case "chat":
                    intent = new Intent(activity, Online_Uyeler.class);
                    break;
                case "yildizname":
                    intent = new Intent(activity, Yildizname_Fali.class);
                    break;
                case "kftbala": {
                    intent = new Intent(activity, KFTBala.class);
                }
                break;
                case "canlifal": {
                    intent = new Intent(activity, Canli_Fal.class);
                }
                break;
                case "canliyayinfal": {
                    intent = new Intent(activity, LiveStreamFortune.class);
                }
                break;
                // foto is passed as the "id" extra, together with fixed "kimlik", "bolge" and
                // "notification" strings.
                case "paylasimoku": {
                    intent = new Intent(activity, PaylasimOku.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", foto);
                    bundle.putString("kimlik", "1");
                    bundle.putString("bolge", "genel");
                    bundle.putString("notification", "0");
                    intent.putExtras(bundle);
                }
                break;
                case "adsubsredirection": {
                    intent = new Intent(activity, ActivityNoAds.class);
                }
                break;
                case "fallabeni": {
                    intent = new Intent(activity, SlotGameActivity.class);
                }
                break;
                default:
                    intent = new Intent(activity, Ozel_Fal.class);
                    break;
            }
            // When url is non-empty, the intent chosen above is built but never started; the link
            // is opened instead.
            if (url.isEmpty()) {
                activity.startActivity(intent);
            } else {
                // foto also serves as a link-type marker: for the marker checked here, the view
                // intent is first restricted to one app package, and if no activity handles it, it
                // is retried without the package.
                if (foto.equals("instagram")) {
                    Uri uri = Uri.parse(url);
                    Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                    likeIng.setPackage("com.instagram.android");

                    try {
                        startActivity(likeIng);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    }
                } else {
                    // Other URLs open with a plain ACTION_VIEW intent, with no
                    // ActivityNotFoundException handling at this call.
                    startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    );
                }
            }
        }
    }

    /**
     * Does nothing until onCreateView has created fortuneAdapter and gridRecycler. It then builds
     * a new manager and adapter and refills fortuneCards by the same rules as onCreateView, so a
     * change to "yeniyil" adds or drops the first card on the next rebuild.
     */
    public void rebuildFortuneGrid() {
        try {
            if (fortuneAdapter != null && gridRecycler != null) {
                // A fresh GridLayoutManager is created, so the span lookup must be installed on it
                // again below.
                gridLayoutManager = new GridLayoutManager(activity, 3);
                gridRecycler.setLayoutManager(gridLayoutManager);
                fortuneAdapter = new FortuneGridAdapter(activity, activity, fortuneCards, fragmentManager, gridLayoutManager,
                        prefs, gridRecycler);
                gridRecycler.setAdapter(fortuneAdapter);
                fortuneAdapter.notifyDataSetChanged();
                // This inner try keeps the card loop separate from the setup above, so a failing
                // index still leaves the new adapter attached with the cards added so far.
                try {
                    final FortuneCardData fortuneData = new FortuneCardData();
                    fortuneCards.clear();
                    for (int i = 0; i < fortuneData.titles.length; i++) {


                        FortuneCard card = new FortuneCard(activity);
                        if (i == 0) {
                            if (MainActivity.getInstance() != null) {
                                if (!prefs.getPrefOrEmpty("yeniyil").equals("")) {
                                    card.setSubtitle(fortuneData.subtitles[i]);
                                    card.setTitle(fortuneData.titles[i]);
                                    card.setImage(fortuneData.images[i]);
                                    card.setColor(fortuneData.colors[i]);
                                    card.setTextColor(fortuneData.textColors[i]);
                                    card.setKey(fortuneData.keys[i]);
                                    if (i == 0) {
                                        card.setHighlighted(true);
                                    } else {
                                        card.setHighlighted(false);
                                    }
                                    fortuneCards.add(card);
                                }
                            }
                        } else {
                            card.setSubtitle(fortuneData.subtitles[i]);
                            card.setTitle(fortuneData.titles[i]);
                            card.setImage(fortuneData.images[i]);
                            card.setColor(fortuneData.colors[i]);
                            card.setTextColor(fortuneData.textColors[i]);
                            card.setKey(fortuneData.keys[i]);
                            if (i == 0) {
                                card.setHighlighted(true);
                            } else {
                                card.setHighlighted(false);
                            }
                            fortuneCards.add(card);
                        }


                    }
                    fortuneAdapter.setItems(fortuneCards);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return (position % 7 == 6) ? 3 : 1;
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * visible=false always hides the button. visible=true shows and animates it only when
     * "yeniyil" is non-empty. The red tooltip, which auto-hides after 3000 ms, appears once:
     * "tooltipyeniyil" is stored as "1" before show() is called, so it is not repeated even if
     * showing fails.
     */
    public void showNewYearButton(boolean visible) {
        if (visible) {
            if (!prefs.getPrefOrEmpty("yeniyil").equals("")) {
                christButton.setVisibility(View.VISIBLE);
                Glide.with(activity)
                        .asGif()
                        .load(com.pritera.deryaabla.R.raw.christ_anim)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(christButton);
                if (!prefs.getPrefOrEmpty("tooltipyeniyil").equals("1")) {
                    prefs.putStringPref("tooltipyeniyil", "1");
                    ViewTooltip.on(activity, christButton)
                            .clickToHide(true)
                            .position(ViewTooltip.Position.TOP)
                            .setTextGravity(Gravity.CENTER)
                            .arrowHeight(20)
                            .autoHide(true, 3000L)
                            .arrowWidth(20)
                            .color(getResources().getColor(R.color.red))
                            .textColor(getResources().getColor(R.color.white))
                            .text(getResources().getString(R.string.new_year_tooltip_txt))
                            .textTypeFace(Typeface.DEFAULT_BOLD)
                            .show();
                }
            } else {
                christButton.setVisibility(View.INVISIBLE);
            }
        } else {
            christButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the fragment from the most recent onCreateView, or null if none has run.
     */
    public static HomeFragment getInstance() {
        return instance;
    }

}
