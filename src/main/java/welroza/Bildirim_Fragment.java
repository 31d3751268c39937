/*
 * Shows the signed-in user's notifications as a paged list that grows as the user scrolls. The
 * inner task posts the user name and a page number to the server, parses the JSON rows into
 * CommentItem objects and appends them to the one list the adapter wraps. Tapping a row marks its
 * id as clicked in SharedPreferences and opens a screen chosen by the row's kind. A long press
 * deletes one row and the options menu deletes them all. Whether any rows came back also decides,
 * through showadi, whether the main activity's banner is shown when this tab becomes visible.
 */
package welroza;

import ZalsaBex.PaylasimPopMenuAsync;
import ZalsaBex.UyeBilgiAsync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.BanaOzel;
import com.pritera.deryaabla.Duvar;
import com.pritera.deryaabla.FotoGoster;
import com.pritera.deryaabla.Fotolar;
import com.pritera.deryaabla.Magaza;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.PaylasimOku;
import com.pritera.deryaabla.R;

import fallar.Ozel_Fal;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;
import unnamed.CommentItem;
import unnamed.NotificationAdapter;
import androidx.core.app.ActivityCompat;
import unnamed.AdHelper;

/**
 * Paging state lives in fields shared by the fragment and its inner task: sayfa, totalsayfa,
 * isbusy, yuklemecevrim and the arngelenler list. Loads are started from onResume, pull-to-refresh
 * and the scroll listener.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class Bildirim_Fragment extends Fragment {
    // Set to the fragment whose onCreateView ran most recently, and returned by getInstance(). It
    // is null until some instance has built its view.
    public static Bildirim_Fragment tmpbildirim;
    public AppHelper s;
    public ConnectionChecker l;
    public FragmentManager fragmentManager;
    // This same list object backs the adapter built for page 1. The task appends to it, the
    // context menu removes from it and delete-all clears it, so positions in the ListView index
    // straight into it.
    public ArrayList<CommentItem> arngelenler = new ArrayList<>();
    // The task applies this to its worker thread before making its network calls.
    public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public BildirimlerAsyncIn asyncin1;
    public NotificationAdapter adapter;
    // Set to "0" after a load that leaves the list empty, and to "1" otherwise. Before any load it
    // is "", and bildirimkontrol treats that like "1".
    public String showadi = "";
    // The next page to request, starting at 1. onResume and pull-to-refresh reset it to 1, and
    // onPostExecute increments it after each load that leaves the list non-empty.
    public int sayfa = 1;
    // The page count from the server, taken from the "toplamsayfa" field of the last row parsed.
    // It stays null until a row has been read.
    public String totalsayfa;
    public int hatakontrol = 0;
    // Read when the object is constructed, so it may be null. newInstance and onCreateView replace
    // it.
    public Activity mActivity = MainActivity.getInstance();
    public String currentsekme = "arkadaslar";
    public SwipeRefreshLayout swipeRefresh;
    public String kullaniciadi;
    public ListView list;
    public int lastsize;
    // Set to 1 when a scroll-triggered load starts and back to 0 in onPostExecute. onScroll fires
    // many times while the last row is visible, and this flag stops it from starting a second
    // request for the same page.
    public int yuklemecevrim;
    public String yazi;
    // Set by onResume before loading and cleared in onPostExecute, so the scroll listener cannot
    // start a page load while the onResume load is still running.
    public boolean isbusy = false;
    // Static, so it is shared by all instances. It holds totalItemCount minus visibleItemCount
    // from the latest onScroll and is zeroed when a page-1 task is built.
    public static int scrollcontrol;
    // loading from onResume only happens when this is set
    public boolean girebilir = false;

    public static Bildirim_Fragment getInstance() {
        return tmpbildirim;
    }

    // If the last load returned no rows, hides the banner and drops its ad view. Otherwise it
    // shows the banner and loads a new AdHelper into it, unless the "remove_ad" preference is "1".
    // Any exception, for example a null MainActivity instance, is printed and ignored.
    private void bildirimkontrol() {
        if (showadi.equals("0")) {
            try {
                MainActivity.getInstance().bannerLayout.setVisibility(View.GONE);
                MainActivity.getInstance().bannerAd.adView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (!s.getPrefOrEmpty("remove_ad").equals("1")) {
                    MainActivity.getInstance().bannerLayout.setVisibility(View.VISIBLE);
                    MainActivity.getInstance().bannerAd = new AdHelper(mActivity, mActivity);
                    MainActivity.getInstance().bannerAd.load(MainActivity.getInstance().bannerLayout);
                } else {
                    MainActivity.getInstance().bannerLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // The activity and fragment manager go straight into fields, so only instances built here have
    // them. onCreateView fills in mActivity when it is null.
    public static final Bildirim_Fragment newInstance(Activity activity, FragmentManager fragmentManager) {
        Bildirim_Fragment bildirimFragment = new Bildirim_Fragment();
        bildirimFragment.mActivity = activity;
        bildirimFragment.fragmentManager = fragmentManager;

        return bildirimFragment;
    }

    // Empties the shared list and gives the ListView a new adapter over it.
    public void yenileadapter() {
        arngelenler.clear();
        list.setAdapter(new NotificationAdapter(mActivity, arngelenler, fragmentManager));
    }

    // AsyncTask instances can run only once, so each call builds a new task. Nothing is loaded
    // unless girebilir is true.
    public void bildirimlistele() {
        if (girebilir) {
            try {
                asyncin1 = new BildirimlerAsyncIn();
                asyncin1.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Item id 0 is the single delete entry added in onCreateContextMenu. The row is removed from
    // the list right after the delete request is started, without waiting for the server's reply.
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int clickPosition = info.position;
        ArrayList<String> bilgiler = new ArrayList<String>();

        int menuItemIndex = item.getItemId();
        if (menuItemIndex == 0) {
            try {
                // The long-pressed position indexes arngelenler because the adapter wraps that
                // same list. The row's id is sent with the "bildirimsil" action.
                new PaylasimPopMenuAsync(mActivity, null).execute("bildirimsil", "1", arngelenler.get(clickPosition).getId(), "bildirimler", "");

                arngelenler.remove(clickPosition);
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Only the notification list gets a menu, and it has one entry with item id 0.
        if (v.getId() == R.id.yenilistebildirim) {
            list = (ListView) v;
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.add(0, 0, 0, mActivity.getResources().getString(R.string.bildr_sil));

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu items come from MainActivity. Its delete-all item is handled in
        // onOptionsItemSelected.
        MainActivity.getInstance().inflateNotificationMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_bildirimler, container, false);

        list = (ListView) rootView.findViewById(R.id.yenilistebildirim);
        // Without a MainActivity instance, the task's activities are closed and MainActivity is started
        // again, since the code below and the banner logic depend on it.
        if (MainActivity.getInstance() == null) {
            ActivityCompat.finishAffinity(requireActivity());
            Intent yenilestir = new Intent(getActivity(), MainActivity.class);
            startActivity(yenilestir);
        }
        // When newInstance supplied no activity, falls back to the MainActivity instance, then to
        // the host activity.
        if (mActivity != null) {
            s = new AppHelper(mActivity);
        } else {
            mActivity = MainActivity.getInstance() != null ? MainActivity.getInstance() : requireActivity();
            s = new AppHelper(mActivity);
        }
        // Lets a long press on a row open the context menu built in onCreateContextMenu.
        registerForContextMenu(list);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipebildirimler);
        // Pull-to-refresh resets to page 1, so the new task's constructor clears the list before
        // the reload. Nothing is loaded while the stored user name is empty.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!new UserInfo(mActivity).username.equals("")) {
                    sayfa = 1;
                    asyncin1 = new BildirimlerAsyncIn();
                    asyncin1.execute();
                }
            }
        });
        swipeRefresh.setColorSchemeColors(Color.BLUE, Color.RED, Color.YELLOW);
        // Publishing this instance here is what the delete-all dialog relies on when it reaches
        // the list through getInstance().
        tmpbildirim = this;
        return rootView;
    }

    // Loads one page of notifications. The constructor runs on the calling thread and prepares the
    // shared state, onPreExecute starts the spinner, doInBackground fetches and parses, and
    // onPostExecute merges the rows and installs the click and scroll listeners.
    public class BildirimlerAsyncIn extends AsyncTask<String, Void, ArrayList<CommentItem>> {

        public BildirimlerAsyncIn() {
            try {
                l = new ConnectionChecker(mActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                s = new AppHelper(MainActivity.getInstance());
            } catch (Exception e) {
                s = new AppHelper(mActivity);
            }
            s.scheduleTaskTimeout(0, this, 1);
            // Page 1 starts from an empty list and a zeroed scroll state. Later pages keep the
            // rows already loaded, and onPostExecute appends to them.
            if (sayfa == 1) {
                // A page-1 load starts from an empty list and a zeroed scroll state.
                arngelenler.clear();
                scrollcontrol = 0;
                lastsize = 0;
                yazi = mActivity.getResources().getString(R.string.bild_ykle);
            } else {
                lastsize = 0;
                yazi = mActivity.getResources().getString(R.string.bild_dvm);

            }
        }

        /**
         * Each stage has its own try block. A failed connection or read sets hatakontrol, and the
         * later stages then fail and are caught. A JSONException stops parsing but keeps the rows
         * already built. Any other exception, such as a non-numeric "time", is caught by the outer
         * block, and the rows built before it are still returned.
         */
        @Override
        public ArrayList<CommentItem> doInBackground(String... f_url) {
            ArrayList<CommentItem> yeniler = new ArrayList<CommentItem>();
            try {

                // This policy is applied to the worker thread that runs the request.
                StrictMode.setThreadPolicy(policy);
                ArrayList<NameValuePair> p = new ArrayList<NameValuePair>();
                kullaniciadi = new UserInfo(mActivity).username;
                p.add(new BasicNameValuePair("kullanici", new UserInfo(mActivity).username));
                p.add(new BasicNameValuePair("islem", "bildirimler"));
                InputStream is = null;
                try {
                    // The page number goes in the query string as "sira". The user name and the
                    // action go in the POST body.
                    URL url = new URL(MainActivity.SITE_URL + "/app2/bildirimlerSon.php?sira=" + sayfa);
                    // Wrapped by Firebase Performance so the request is recorded for network
                    // monitoring.
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                    conn.setReadTimeout(AppHelper.readTimeout);
                    conn.setConnectTimeout(AppHelper.connectTimeout);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // The body is the form-encoded "kullanici" and "islem" pairs, written and
                    // closed before connect().
                    writer.write(AppHelper.buildQuery(p));
                    writer.flush();
                    writer.close();
                    os.close();
                    conn.connect();
                    is = conn.getInputStream();
                } catch (Exception e) {
                    hatakontrol = 1;
                }

                String json = null;
                try {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line endings, so "\n" is added back. JSON treats it as
                        // whitespace.
                        sb.append(line + "\n");
                    }
                    is.close();
                    json = sb.toString();
                } catch (Exception e) {
                    hatakontrol = 1;
                }

                try {
                    JSONArray users = new JSONArray(json);
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject h = users.getJSONObject(i);
                        CommentItem itemshow = new CommentItem();
                        // Overwritten on every row, so the last row's value wins. An empty array
                        // leaves the previous value in place.
                        totalsayfa = h.getString("toplamsayfa");
                        itemshow.setText(h.getString("yazi"));
                        itemshow.setSender(h.getString("bildirimci"));
                        itemshow.setReadState(h.getString("okunma"));
                        itemshow.setKind(h.getString("kimlik"));
                        itemshow.setTimeInfo(h.getString("timebilgi"));
                        itemshow.setNotificationId(h.getString("bildirimid"));
                        itemshow.setId(h.getString("id"));
                        // parseInt throws NumberFormatException, not JSONException, so a bad value
                        // is caught by the outer block instead of the inner one.
                        itemshow.setTime(Integer.parseInt(h.getString("time")));
                        itemshow.setProfilePhoto(h.getString("pfoto"));

                        // "okunma" equal to "0" gives black text. Any other value gives gray.
                        if (h.getString("okunma").equals("0")) {
                            itemshow.setTextColor(Color.BLACK);
                        } else {
                            itemshow.setTextColor(Color.GRAY);

                        }
                        // Ids stored by markClicked get a white background, and all others get
                        // light blue. Preferences are read once for each row.
                        if (isClicked(h.getString("id"))) {
                            itemshow.setBackgroundColor(Color.WHITE);
                        } else {
                            itemshow.setBackgroundColor(Color.parseColor("#E5ECF9"));
                        }

                        // Maps the "bilgiresim" code to an icon. Codes 1 and 5 share an icon, as
                        // do 2 and 3, and any code not listed gets the default notification icon.
                        if (h.getString("bilgiresim").equals("1")) {
                            itemshow.setIcon(R.drawable.bildirim_mesaj);
                        } else if (h.getString("bilgiresim").equals("2")) {
                            itemshow.setIcon(R.drawable.bildirim_arkekle);
                        } else if (h.getString("bilgiresim").equals("3")) {
                            itemshow.setIcon(R.drawable.bildirim_arkekle);
                        } else if (h.getString("bilgiresim").equals("4")) {
                            itemshow.setIcon(R.drawable.bildirim_begen);
                        } else if (h.getString("bilgiresim").equals("5")) {
                            itemshow.setIcon(R.drawable.bildirim_mesaj);
                        } else if (h.getString("bilgiresim").equals("6")) {
                            itemshow.setIcon(R.drawable.menu_kutubulma);
                        } else if (h.getString("bilgiresim").equals("7")) {
                            itemshow.setIcon(R.drawable.bildirim_usernamechanged);
                        } else if (h.getString("bilgiresim").equals("8")) {
                            itemshow.setIcon(R.drawable.bildirim_viewed);
                        } else if (h.getString("bilgiresim").equals("9")) {
                            itemshow.setIcon(R.drawable.fotoyok2);
                        } else if (h.getString("bilgiresim").equals("10")) {
                            itemshow.setIcon(R.drawable.bildirim_voted);
                        } else if (h.getString("bilgiresim").equals("11")) {
                            itemshow.setIcon(R.drawable.bildirim_follow_user);
                        } else if (h.getString("bilgiresim").equals("12")) {
                            itemshow.setIcon(R.drawable.bildirim_follow_topic);
                        } else if (h.getString("bilgiresim").equals("13")) {
                            itemshow.setIcon(R.drawable.kftlogo);
                        } else if (h.getString("bilgiresim").equals("14")) {
                            itemshow.setIcon(R.drawable.bildirim_mention);

                        } else if (h.getString("bilgiresim").equals("901")) {
                            itemshow.setIcon(R.drawable.circle_story_shared_icon);
                        } else {
                            itemshow.setIcon(R.drawable.deryaabla_bildirimler);

                        }

                        itemshow.setPreview(h.getString("onizleme"));
                        yeniler.add(itemshow);

                    }
                } catch (JSONException e) {

                }

            } catch (Exception e) {
                hatakontrol = 1;
            }

            // Only this page's rows are returned. onPostExecute appends them to the shared
            // arngelenler on the main thread, so the page-1 adapter keeps seeing rows added by
            // later pages, which is why later pages only call notifyDataSetChanged.
            return yeniler;
        }

        @Override
        public void onProgressUpdate(Void... progress) {

        }

        @Override
        public void onPostExecute(final ArrayList<CommentItem> yeniler) {
            // result is the shared list itself, not a copy. The listeners below capture it, so
            // they see rows that later pages append.
            final ArrayList<CommentItem> result = arngelenler;
            if (sayfa == 1) {
                // Detaches the old adapter before page 1's rows are added, so it is not left
                // showing a list that changed under it.
                list.setAdapter(null);
            }
            // Appended even when the page is empty. The flags are reset afterwards whatever the
            // outcome, so a failed load does not block later loads.
            result.addAll(yeniler);
            isbusy = false;
            swipeRefresh.setRefreshing(false);
            yuklemecevrim = 0;

            try {

                s.handleProgressDialog(0, "", true, this, 0);
                // For pages after the first, result still holds the earlier rows, so showadi only
                // becomes "0" when nothing at all is loaded.
                if (result.size() < 1) {
                    showadi = "0";
                } else {
                    showadi = "1";
                    MainActivity.getInstance().notificationBadge.setVisibility(View.INVISIBLE);
                    // Page 1 creates the adapter over the shared list, and later pages only notify
                    // it. Because onPostExecute already runs on the main thread, runOnUiThread
                    // runs the Runnable at once.
                    if (sayfa == 1) {

                        adapter = new NotificationAdapter(mActivity, result, fragmentManager);
                        list.setAdapter(adapter);
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });

                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });

                    }

                    // Only advanced when the list is non-empty. For example, a first load of 20
                    // rows moves sayfa from 1 to 2, so the next scroll load asks for sira=2.
                    sayfa = sayfa + 1;

                    // Replaced on every load, and position indexes the shared list.
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent paylasimoku = null;
                            CommentItem item = result.get(position);
                            try {
                                // Whitens the row now and stores its id, so later loads also show
                                // it as clicked through isClicked.
                                item.setBackgroundColor(Color.WHITE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                markClicked(item.getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adapter.notifyDataSetChanged();

                            // notification kinds that open the related post
                            if (item.getKind().equals("1") || item.getKind().equals("2") || item.getKind().equals("6") || item.getKind().equals("8") || item.getKind().equals("11") || item.getKind().equals("16")
                                    || item.getKind().equals("14") || item.getKind().equals("40") || item.getKind().equals("41") || item.getKind().equals("42") || item.getKind().equals("31") || item.getKind().equals("53") || item.getKind().equals("21")) {
                                // Every kind in this group opens the post view with the "kimlik"
                                // extra fixed to "1".
                                paylasimoku = new Intent(mActivity, PaylasimOku.class);
                                paylasimoku.putExtra("id", item.getTargetId());
                                paylasimoku.putExtra("kimlik", "1");
                                paylasimoku.putExtra("bolge", "genel");
                                mActivity.startActivity(paylasimoku);

                            } else if (item.getKind().equalsIgnoreCase("31")) {
                                paylasimoku = new Intent(mActivity, PaylasimOku.class);
                                paylasimoku.putExtra("id", item.getTargetId());
                                paylasimoku.putExtra("kimlik", item.getKind());
                                paylasimoku.putExtra("bolge", "genel");
                                mActivity.startActivity(paylasimoku);
                            } else if (item.getKind().equalsIgnoreCase("32")) {
                                paylasimoku = new Intent(mActivity, BanaOzel.class);
                                startActivity(paylasimoku);
                            }
                            else if (item.getKind().equals("5")) {

                                // Kinds 4 and 5 switch MainActivity's pager to page 2 without
                                // starting an activity.
                                MainActivity.getInstance().pager.setCurrentItem(2);
                            } else if (item.getKind().equals("4")) {
                                MainActivity.getInstance().pager.setCurrentItem(2);
                            } else if (item.getKind().equals("3")) {
                                // A null photo ends the click without navigating. Otherwise at
                                // most the first 14 characters are kept: a 20-character value is
                                // cut to 14, and a 9-character value is used whole.
                                String foto = item.getPhoto();
                                if (foto == null) {
                                    return;
                                }
                                String gosterilecekfoto = foto.substring(0, Math.min(14, foto.length()));
                                paylasimoku = new Intent(mActivity,
                                        FotoGoster.class);
                                paylasimoku.putExtra("url", MainActivity.SITE_URL + "/resimler/uyeler/" + gosterilecekfoto);
                                paylasimoku.putExtra("tip", "uyefoto");
                                mActivity.startActivity(paylasimoku);

                            }else if (item.getKind().equals("25") || item.getKind().equals("26")) {
                                paylasimoku = new Intent(mActivity,
                                        Fotolar.class);
                                paylasimoku.putExtra("arkadas", new UserInfo(mActivity).username);
                                mActivity.startActivity(paylasimoku);
                            }
                            else if (item.getKind().equals("17") || item.getKind().equals("18")) {
                                paylasimoku = new Intent(mActivity,
                                        Duvar.class);
                                mActivity.startActivity(paylasimoku);
                            }
                            else if (item.getKind().equals("20")) {
                                paylasimoku = new Intent(mActivity,
                                        Ozel_Fal.class);
                                mActivity.startActivity(paylasimoku);
                            }
                            else if (item.getKind().equals("50") || item.getKind().equals("51") || item.getKind().equals("52") || item.getKind().equals("54")) {
                                // Looks up the sender's profile by user name through
                                // UyeBilgiAsync.
                                new UyeBilgiAsync(mActivity, fragmentManager).execute("uyebilgi", item.getUsername());

                            }
                            else if (item.getKind().equals("56") || item.getKind().equals("57") || item.getKind().equals("58")) {
                                // Shows the row's link text in an alert dialog.
                                s.showAlert(item.getLink(), "", 1, 0, false);
                            }
                            else if (item.getKind().equals("901")) {
                                MainActivity.getInstance().pager.setCurrentItem(2);
                                currentsekme = "arkadaslar";
                            }
                            else if (item.getKind().equals("300")) {
                                paylasimoku = new Intent(mActivity,
                                        Magaza.class);
                                mActivity.startActivity(paylasimoku);
                            }

                        }
                    });

                    list.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem,
                                             int visibleItemCount, int totalItemCount) {

                            scrollcontrol = totalItemCount - visibleItemCount;
                            // One past the last visible index. For example, with 20 rows loaded,
                            // first visible 12 and 8 visible, this gives 20, which equals
                            // result.size() and triggers the next page.
                            int lastVisibleItem = firstVisibleItem + visibleItemCount;
                            try {
                                // load the next page once the end of the list is reached
                                if (lastVisibleItem == result.size() && yuklemecevrim == 0) {
                                    if (!isbusy) {
                                        // totalsayfa is the page count reported by the server. No
                                        // request is made once sayfa has passed it. If it is null
                                        // or not numeric, parseInt throws and the catch below just
                                        // skips loading.
                                        if (Integer.parseInt(totalsayfa) >= sayfa) {
                                            // Set before execute() so further onScroll calls while
                                            // the last row is visible do not start a second
                                            // request.
                                            yuklemecevrim = 1;
                                            new BildirimlerAsyncIn().execute();
                                        }
                                    }
                                }
                            } catch (Exception ignored) {

                            }
                        }

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }
                    });

                }
            } catch (Exception e1) {
                hatakontrol = 1;
            }

            // Cleared so the next load starts with no recorded failure.
            if (hatakontrol == 1) {
                hatakontrol = 0;
            }

        }

        @Override
        public void onPreExecute() {
            // Stopped again in onPostExecute.
            swipeRefresh.setRefreshing(true);

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After confirmation, sends the "bildirimsiltum" request and empties the list right away.
        // It goes through getInstance(), so it acts on the fragment that built a view most
        // recently.
        if (item.getItemId() == R.id.bildirimmenutumunusil) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage(mActivity.getResources().getString(R.string.kalici_bild_sil));
            builder.setNegativeButton(mActivity.getResources().getString(R.string.no_string), null);
            builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    new PaylasimPopMenuAsync(mActivity, null).execute("bildirimsiltum", "1", "", "bildirimler", "");

                    getInstance().arngelenler.clear();


                    getInstance().list.setAdapter(null);


                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1. isbusy blocks scroll loads until that load finishes,
        // and nothing loads while the stored user name is empty.
        sayfa = 1;
        if (!new UserInfo(mActivity).username.equals("")) {
            isbusy = true;
            bildirimlistele();
        }

    }

    // Clicked ids are kept per user under the key made of the user name and
    // "bildirimtiklamakontrol", in the preferences file named after the package. For example, with
    // {"17"} stored, clicking "25" writes {"17", "25", "3"}, because the marker is the new size
    // plus one.
    public void markClicked(String bildirimid) {
        String kullaniciadi = new UserInfo(mActivity).username;
        String KEY = kullaniciadi + "bildirimtiklamakontrol";
        String PACKAGE_NAME = mActivity.getPackageName();
        SharedPreferences s2 = mActivity.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
        Set<String> set = s2.getStringSet(KEY, new HashSet<String>());
        set.add(bildirimid);

        // a new set with a size marker, so the preference is always rewritten
        Set<String> set2 = new HashSet<>(set);
        set2.add(String.valueOf(set.size() + 1));
        // commit() writes synchronously, so the next isClicked call sees the id.
        s2.edit().putStringSet(KEY, set2).commit();
        String[] allbildirimler = set.toArray(new String[set.size()]);

    }

    // Reads the same per-user set on every call. It returns false when nothing has been stored for
    // this user yet.
    public boolean isClicked(String bildirimid) {
        String kullaniciadi = new UserInfo(mActivity).username;
        String KEY = kullaniciadi + "bildirimtiklamakontrol";
        String PACKAGE_NAME = mActivity.getPackageName();
        SharedPreferences s2 = mActivity.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE);
        Set<String> set = s2.getStringSet(KEY, new HashSet<String>());
        return set.contains(bildirimid);
    }

    // When this tab becomes visible and MainActivity exists, hides the banner at once and after
    // 250 ms runs bildirimkontrol, which shows or hides it according to showadi. Exceptions are
    // printed and ignored.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                if (MainActivity.getInstance() != null) {
                    try {
                        MainActivity.getInstance().bannerLayout.setVisibility(View.GONE);
                        MainActivity.getInstance().bannerAd.adView = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        new Handler(Looper.getMainLooper()).postDelayed(() -> bildirimkontrol(), 250);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
