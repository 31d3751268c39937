/*
 * Shows a paged list of members fetched from the server, with sorting from an action-bar dropdown,
 * search through a text dialog, pull-to-refresh and loading of further pages on scroll. Every load
 * goes through LoadUsersTask, which posts the sort key, the search term and the current page,
 * parses the JSON reply into CommentItem objects and adds them to the users list on the UI thread.
 * onPostExecute builds a new UserAdapter for page 1 or refreshes the existing one for later pages,
 * then advances page. The activity fields page, searching, searchText, loadingFlag and errorFlag
 * are shared by the listeners and the task, which read and reset them.
 */
package com.pritera.deryaabla;

import ZalsaBex.UyeBilgiAsync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.AdLoader;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;
import unnamed.CommentItem;
import unnamed.AdHelper;

public class Online_Uyeler extends AppCompatActivity {

    public AppHelper utils;
    /**
     * Server's satirsayisi value shown in the header; only updated while searching is 0, so a
     * search does not overwrite it.
     */
    public String rowCount;
    /**
     * Server's toplamsayfa as a string; each parsed item overwrites it, so the last item of a
     * reply wins, and the scroll listener compares it with page.
     */
    public String totalPages;
    /**
     * Term reused by the scroll listener for next-page loads; empty when no search is active.
     */
    public String searchText;
    /**
     * Shared row data for the adapter; UserAdapter inserts a null at index 1 as the banner row, so
     * sizes and positions include that placeholder.
     */
    public ArrayList<CommentItem> users = new ArrayList<CommentItem>();
    public SwipeRefreshLayout refreshLayout;
    public RelativeLayout bannerLayout;
    /**
     * Allows everything; it is applied on the background thread in doInBackground before the
     * network call.
     */
    public StrictMode.ThreadPolicy strictPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    //ViewHolder
    public static class ViewHolder {
        public TextView name;
        public ImageView photo;
        public ImageView status;
    }

    /**
     * Next page to request, sent as sira; set to 1 before a fresh load and incremented after every
     * delivered result.
     */
    public int page = 1;
    /**
     * Set to 1 by any failure in the task or scroll listener; onPostExecute shows one message and
     * resets it to 0.
     */
    public int errorFlag = 0;
    public String loadingMessage;
    /**
     * Gate for scroll loading: 1 while a next-page task runs, reset to 0 in onPostExecute so only
     * one such task starts at a time.
     */
    public int loadingFlag;
    public String username;
    /**
     * 1 while showing search results; it picks the header text and the toast in onPostExecute.
     */
    public int searching = 0;

    public LayoutInflater inflater;
    public ListView listView;
    public TextView headerText;

    public ConnectionChecker session;
    public UserAdapter adapter;
    public ActionBar.OnNavigationListener sortListener;
    public AdHelper adManager;

    /**
     * Pull-to-refresh handler: only when ConnectionChecker reports status 1 does it reset to page
     * 1, clear the list and reload with the girisdesc sort key and no search term; otherwise
     * nothing happens.
     */
    private void refresh() {

        ConnectionChecker checker = new ConnectionChecker(Online_Uyeler.this);
        int net = checker.status;

        if (net == 1) {
            page = 1;
            users.clear();
            new LoadUsersTask().execute("girisdesc", "");
            searching = 0;
            searchText = "";
        }
    }

    /**
     * onCreate itself starts no load; loads come from the navigation callback, refresh, the search
     * dialog or scrolling.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_online__uyeler);

        listView = (ListView) findViewById(R.id.onlineuyelerliste);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.container);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                refresh();
            }
        });

        // A NullPointerException from AdLoader is ignored, so the screen still opens without that
        // ad.
        try {
            new AdLoader(this, this, true);
        } catch (NullPointerException e) {

        }

        adManager = new AdHelper(this, getApplicationContext());
        adManager.load();

        ActionBar actionbar = getSupportActionBar();
        headerText = (TextView) findViewById(R.id.ustbilgi);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_LIST);

        ArrayList<String> navList = new ArrayList<>();

        session = new ConnectionChecker(this);
        utils = new AppHelper(this);
        utils.setActivity(this);

        inflater = (LayoutInflater) Online_Uyeler.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        navList.add(getResources().getString(R.string.online_u1));
        navList.add(getResources().getString(R.string.online_u2));
        navList.add(getResources().getString(R.string.online_u3));
        navList.add(getResources().getString(R.string.online_u4));

        // This local adapter only feeds the dropdown; it is separate from the UserAdapter field of
        // the same name.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getBaseContext(), android.R.layout.simple_spinner_dropdown_item, navList);
        getSupportActionBar().setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_LIST);
        // Clears searchText so later scroll loads are not filtered, then starts a page-1 load with
        // the chosen sort key.
        sortListener = new ActionBar.OnNavigationListener() {

            @Override
            public boolean onNavigationItemSelected(int position, long id) {

                searchText = "";

                switch (position) {

                    // Each position maps to a sort key sent as siralama. Every position resets
                    // the page to 1.
                    case 0:
                        page = 1;
                        new LoadUsersTask().execute("girisdesc", "");
                        break;

                    case 1:
                        page = 1;
                        new LoadUsersTask().execute("girisasc", "");
                        break;

                    case 2:
                        page = 1;
                        // This position sends an underscore as the search term, unlike the other
                        // positions, which send an empty string.
                        new LoadUsersTask().execute("adasc", "_");
                        break;

                    case 3:
                        page = 1;
                        new LoadUsersTask().execute("addesc", "");
                        break;

                }

                return false;
            }
        };

        // Registers the four labels and the listener; dropdown position 0 maps to girisdesc.
        getSupportActionBar().setListNavigationCallbacks(adapter, sortListener);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.onlineuyeler, menu);
        return true;
    }

    /**
     * Only the search item is handled; the result always comes from the superclass, even after the
     * dialog opens.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.search) {

            LovelyTextInputDialog dialog;
            dialog = new LovelyTextInputDialog(Online_Uyeler.this);
            dialog.setTopColorRes(R.color.acikportakal);
            dialog.setTitle(getResources().getString(R.string.online_u5));
            dialog.setMessage(getResources().getString(R.string.online_u6));
            dialog.setIcon(R.drawable.arama);
            dialog.setInputFilter(getResources().getString(R.string.online_u7), new LovelyTextInputDialog.TextFilter() {

                @Override
                public boolean check(String s) {
                    // The dialog accepts only one or more word characters, so input with spaces or
                    // punctuation is rejected before confirmation.
                    return s.matches("\\w+");
                }
            });
            dialog.setConfirmButton("Ara", new LovelyTextInputDialog.OnTextInputConfirmListener() {

                @Override
                public void onTextInputConfirmed(String s) {

                    // One character such as "a" gets a toast; "ab" passes and starts a search, so
                    // the else branch covers every other length.
                    if (s.length() < 2) {
                        Toast.makeText(Online_Uyeler.this, getResources().getString(R.string.online_u7), Toast.LENGTH_LONG).show();
                    } else if (s.length() > 1) {

                        users.clear();

                        // Notifies an existing adapter so the cleared list shows empty at once,
                        // before the search results arrive.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });

                        searching = 1;
                        searchText = s;
                        page = 1;
                        new LoadUsersTask().execute("girisdesc", s);
                    }
                }
            });

            dialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Row adapter over the activity's users list; it holds no copy, so later appends show after
     * notifyDataSetChanged.
     */
    public class UserAdapter extends BaseAdapter {

        public boolean hasPlaceholder = false;

        /**
         * Inserts the banner placeholder at index 1 when the list is not empty; with five users
         * the size becomes six and row 1 is the banner, and a single user also works because
         * adding at index size is allowed.
         */
        public UserAdapter() {

            try {
                if (users.size() > 0) {
                    users.add(1, null);
                    hasPlaceholder = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View rowView, ViewGroup arg2) {

            // Each call inflates a fresh row and ignores rowView, so no row state carries over
            // between positions.
            View listItem = inflater.inflate(R.layout.adapter_arkadaslar, null);
            bannerLayout = (RelativeLayout) listItem.findViewById(R.id.arkadaslarrelative);

            //the placeholder row shows a banner, the rest show a user
            if (users.get(position) == null) {
                // A null entry is the placeholder row; its layout receives a banner instead of
                // user data.
                showBanner(bannerLayout, Online_Uyeler.this);
            } else {

                ViewHolder holder = new ViewHolder();
                //our views
                holder.name = (TextView) listItem.findViewById(R.id.arkadasisim);
                holder.photo = (ImageView) listItem.findViewById(R.id.pfoto);
                holder.status = (ImageView) listItem.findViewById(R.id.status);

                // Binding or image loading errors are only logged, leaving the row partly filled.
                try {
                    holder.name.setText(users.get(position).getUsername());
                    utils.applySegoeFont(holder.name);
                    holder.name.setTypeface(null, Typeface.BOLD);
                    holder.name.setTextColor(Color.BLACK);

                    Picasso.get().load(users.get(position).getPhoto()).into(holder.photo);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //lets put padding
            listItem.setPadding(utils.convertDpToPx(2), utils.convertDpToPx(2), utils.convertDpToPx(2), utils.convertDpToPx(2));

            return listItem;
        }

    }

    /**
     * Creates a new AdHelper for each call and loads a banner into the given layout, separate from
     * the activity's adManager.
     */
    public final void showBanner(RelativeLayout layout, Activity activity) {
        AdHelper adManager = new AdHelper(activity, activity);
        adManager.load(layout);
    }

    /**
     * One fetch of one page; it must be constructed on the UI thread because the constructor reads
     * page and clears users.
     */
    public class LoadUsersTask extends AsyncTask<String, Void, String> {

        /**
         * Page 1 clears the list and uses the first-load message; later pages keep existing rows
         * and use the continuation message, which onPreExecute shows.
         */
        public LoadUsersTask() {
            if (page == 1) {
                users.clear();
                loadingMessage = getResources().getString(R.string.online_u8);
            } else {
                loadingMessage = getResources().getString(R.string.devami_ykleniyor);
            }
            utils.scheduleTaskTimeout(0, LoadUsersTask.this, 1);
        }

        @Override
        public String doInBackground(String... StrVals) {
            try {

                // Applies the permit-all policy to this worker thread only.
                StrictMode.setThreadPolicy(strictPolicy);

                //Building the request parameters
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                UserInfo session = new UserInfo(getApplicationContext());
                // Stores the session username in the activity field as well as sending it as
                // kullanici.
                username = session.username;

                //Adding data
                nameValuePairs.add(new BasicNameValuePair("islem", "chat"));
                nameValuePairs.add(new BasicNameValuePair("kullanici", username));
                nameValuePairs.add(new BasicNameValuePair("siralama", StrVals[0]));
                nameValuePairs.add(new BasicNameValuePair("aramaterim", StrVals[1]));

                InputStream is = null;
                String result = null;

                try {

                    //connecting and sending data to server
                    URL url = new URL(MainActivity.SITE_URL + "/app2/arkadaslar.php?sira=" + page);
                    // Wraps the connection for Firebase Performance monitoring, then posts the
                    // parameters as a form body with AppHelper's timeouts.
                    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    conn.setReadTimeout(AppHelper.readTimeout /* milliseconds */);
                    conn.setConnectTimeout(AppHelper.connectTimeout /* milliseconds */);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();

                    //Writing parameters to server
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os));
                    // StrVals[0] is the sort key and StrVals[1] the search term; both must be
                    // supplied by every execute call.
                    writer.write(AppHelper.buildQuery(nameValuePairs));


                    writer.flush();
                    writer.close();
                    os.close();
                    conn.connect();

                    //Getting response
                    is = conn.getInputStream();  //input stream
                } catch (Exception e) {
                    // On failure is stays null, so the decode step below fails too and also sets
                    // errorFlag.
                    errorFlag = 1;
                }

                // Reads the reply as Turkish ISO-8859-9 text line by line, appending a newline
                // after each line.
                try {
                    //Decoding returned response as ISO-8859-9
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-9"), 8);

                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    //Adding response to string
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    result = sb.toString();

                } catch (Exception e) {
                    errorFlag = 1;
                }

                // A JSONException ends parsing quietly and keeps the items already posted; any
                // other exception reaches the outer catch and sets errorFlag.
                try {
                    //Parsing result string and adding to the list
                    JSONArray resultArray = new JSONArray(result);

                    // Each array element is one member with username, row count, photo and the
                    // page total.
                    for (int i = 0; i < resultArray.length(); i++) {

                        JSONObject in = resultArray.getJSONObject(i);

                        // Items are added through runOnUiThread so the list changes only on the
                        // main thread; these posts are queued before the result, so they run
                        // before onPostExecute reads users.
                        final CommentItem userItem = new CommentItem();
                        totalPages = in.getString("toplamsayfa");
                        userItem.setUsername(in.getString("kullaniciadi"));
                        userItem.setRowCount(in.getString("satirsayisi"));
                        userItem.setPhoto(in.getString("pfoto"));
                        if (searching == 0) {
                            rowCount = in.getString("satirsayisi");
                        }

                        //adding user
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addUser(userItem);
                            }
                        });
                    }
                } catch (JSONException e) {

                }

            } catch (Exception e) {
                errorFlag = 1;
            } finally {
                // Always returns "ok", so onPostExecute runs after failures too and relies on
                // errorFlag rather than the result.
                return "ok";
            }
        }

        /**
         * Runs on the UI thread, appending after any placeholder already in the list.
         */
        private void addUser(CommentItem item) {
            users.add(item);
        }

        @Override
        public void onPostExecute(final String result) {

            // Reopens the scroll gate before anything else, even when the connection check fails.
            loadingFlag = 0;

            // Checks the status captured when onCreate built session, not a fresh check.
            if (session.status == 1) {

                refreshLayout.setRefreshing(false);

                try {

                    // Closes the progress dialog opened in onPreExecute.
                    utils.handleProgressDialog(0, "", true, LoadUsersTask.this, 1);

                    if (searching == 1) {
                        Toast.makeText(Online_Uyeler.this, getResources().getString(R.string.online_u9), Toast.LENGTH_LONG).show();
                    }

                    // An empty reply skips the header, the adapter and the listeners but still
                    // advances page.
                    if (users.size() >= 1) {

                        if (searching == 0) {
                            headerText.setText(String.format(getResources().getString(R.string.online_u10), rowCount));
                        } else {
                            // During a search the header shows the first row's own row count
                            // instead of rowCount.
                            headerText.setText(String.format(getResources().getString(R.string.online_u11), users.get(0).getRowCount()));
                        }
                        utils.applySegoeFont(headerText);

                        // Page 1 gets a new adapter, which also inserts the banner placeholder;
                        // later pages only refresh rows.
                        if (page == 1) {
                            adapter = new UserAdapter();
                            listView.setAdapter(adapter);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }

                        //setting onclick listener to open the member's info
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Opens the member's info by the username at the clicked position,
                                // which counts the placeholder row.
                                try {
                                    new UyeBilgiAsync(Online_Uyeler.this, null)
                                            .execute("uyebilgi", users.get(position).getUsername());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        //setting onScroll listener to load the next page
                        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                // Index one past the last visible row; with firstVisibleItem 8 and
                                // 5 visible rows it is 13, which triggers a load when users holds
                                // 13 entries.
                                int lastInScreen = firstVisibleItem + visibleItemCount;

                                try {
                                    if (lastInScreen == users.size()) {

                                        if (loadingFlag == 0) {
                                            // With totalPages "3", page is 2 and then 3 on later
                                            // scrolls, so pages 1 to 3 load; at page 4 the check
                                            // fails and loading stops.
                                            if (Integer.parseInt(totalPages) >= page) {
                                                loadingFlag = 1;
                                                // Next pages always use the girisdesc sort key with
                                                // the current searchText.
                                                new LoadUsersTask().execute("girisdesc", searchText);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    errorFlag = 1;
                                }
                            }
                        });

                    }
                    // Advanced after every result, including an empty one, so the next request
                    // asks for the following page.
                    page++;

                } catch (Exception e) {
                    errorFlag = 1;
                }

                // One message per result however many steps failed, then the flag is cleared for
                // the next task.
                if (errorFlag == 1) {
                    utils.showMessage(getResources().getString(R.string.online_u12),
                            "Tamam",
                            3);
                    errorFlag = 0;
                }

            } else {
                // Without a connection the dialog is closed with a different last argument and a
                // toast replaces the list update.
                utils.handleProgressDialog(0, "", true, LoadUsersTask.this, 0);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_int_connect), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPreExecute() {
            // Shows the message chosen in the constructor; the dialog stays open until
            // onPostExecute closes it.
            utils.handleProgressDialog(1, loadingMessage, false, LoadUsersTask.this, 1);
        }
    }


}
