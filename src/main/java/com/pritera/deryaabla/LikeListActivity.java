/*
 * Lists users tied to one item, either the likes on a comment or followers depending on the
 * "bolge" extra, fetched a page at a time from the server into a ListView. onCreate reads the
 * intent extras, sets the header and starts an inner task for page 1. Each task posts the id and
 * an operation name, parses the JSON array into LikerItem rows, and on the UI thread appends them
 * to the activity's likeList. Page 1 binds an adapter to that list and later pages only notify it.
 * Each finished task installs a scroll listener that starts the next page's task, until the
 * server's page count is reached.
 */
package com.pritera.deryaabla;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.LikeListAdapter;
import unnamed.LikerItem;

public class LikeListActivity extends AppCompatActivity {

    public TextView messageText;
    public ImageView headerImage;
    public ProgressBar progressBar;

    /**
     * Value of the "bolge" extra. Every task reads this field rather than its execute argument: an
     * empty string requests comment likes, any other value requests followers.
     */
    public String section;

    public AppHelper apiHelper;

    /**
     * One list is shared by every page task and the adapter: page 1 clears it in the task
     * constructor and each task appends its rows in onPostExecute, so the adapter sees all pages
     * loaded so far.
     */
    public ArrayList<LikerItem> likeList;
    public LikeListAdapter adapter;
    public FragmentManager fragmentManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);

        apiHelper = new AppHelper(this);
        fragmentManager = getSupportFragmentManager();
        messageText = findViewById(R.id.commentLikeIs);
        headerImage = findViewById(R.id.headerimage);

        String id = getIntent().getStringExtra("id");
        getIntent().getStringExtra("UserName");
        section = getIntent().getStringExtra("bolge"); // "" lists comment likes, "takip" lists followers

        // Only "takip" swaps the header text and image; other values keep the layout's defaults.
        if (section.equals("takip")) {

            messageText.setText(getResources().getString(R.string.lik_lst1));
            headerImage.setImageDrawable(getResources().getDrawable(R.drawable.paytakipkisi));
        }

        ListView replyLikeList = findViewById(R.id.likedPerson);
        progressBar = findViewById(R.id.progressBarLikeList);

        likeList = new ArrayList<>();

        // When page 1 finishes, this adapter is replaced by one built over the same list, and
        // later pages refresh that one.
        adapter = new LikeListAdapter(LikeListActivity.this, likeList, replyLikeList, fragmentManager);

        // Passing page 1 makes the task constructor clear likeList before any rows arrive.
        new ReplyLikeListAsyncler( this,replyLikeList,likeList, 1,id).execute(section);
    }

    /**
     * Fetches one page in the background, then adds its rows to the shared list given to the
     * constructor and binds or refreshes the adapter on the UI thread.
     */
    public class ReplyLikeListAsyncler extends AsyncTask<String, Void, ArrayList> {

        public int page;
        public int itemIndex;
        public int scrollDelta;
        /**
         * Per-task flag that this task's scroll listener sets to 1 when it starts the next page,
         * so further scroll events on that listener cannot start it twice.
         */
        public int isLoadingMore;

        /**
         * Set to 1 by a failure while connecting or reading, or in the scroll callback;
         * onPostExecute then takes the error branch instead of binding rows.
         */
        public int hasError = 0;

        /**
         * Last "toplamsayfa" value read from this page's rows, kept as text and compared with the
         * page number to decide whether more pages exist; it stays null if the page had no rows.
         */
        public String totalPages;
        /**
         * Text of an entry that has a "msg" key, shown when the list is still empty after this
         * page.
         */
        public String serverMessage;
        public String loadingText;
        public String commentId;

        public Activity activity;

        public ListView listView;

        public ConnectionChecker connectionChecker;

        public AppHelper apiHelper;

        public ArrayList<LikerItem> items;
        /**
         * Rows parsed on the background thread are kept apart from items, so the shared list is
         * only changed on the UI thread in onPostExecute.
         */
        public ArrayList<LikerItem> pageRows = new ArrayList<>();

        public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();


        public ReplyLikeListAsyncler(Activity activity, ListView listView, ArrayList<LikerItem> lists, int page, String id) {

            connectionChecker = new ConnectionChecker(activity);
            this.activity = activity;

            this.listView = listView;
            this.page = page;

            this.items = lists;
            this.commentId = id;

            apiHelper = new AppHelper(activity);
            apiHelper.scheduleTaskTimeout(0, this, 1);

            // On the first page the shared list is emptied here, on the thread that creates the
            // task, so rows from an earlier load are dropped before the request starts.
            if (page == 1) {

                items.clear();

                scrollDelta = 0;
                itemIndex = 0;
                loadingText = getResources().getString(R.string.lik_lst2);
            } else {

                itemIndex = 0;
                loadingText = getResources().getString(R.string.lik_lst3);
            }
        }


        @Override
        public ArrayList doInBackground(String... strings) {

            URL url;
            HttpURLConnection urlConnection;

            String webPage;
            InputStream inputStream = null;

            LikerItem item = null;

            try {

                // Applies the permit-all policy to the worker thread running this method.
                StrictMode.setThreadPolicy(threadPolicy);

                ArrayList params = new ArrayList();
                params.add(new BasicNameValuePair("yorumlar_id", commentId));

                // An empty section gives the operation "yorumlar_like", anything else
                // "takipedenler"; the page number goes in the query string as sira.
                if (section.equals("")) {
                    params.add(new BasicNameValuePair("islem", "yorumlar_like"));
                } else params.add(new BasicNameValuePair("islem", "takipedenler"));

                try {

                    url = new URL(MainActivity.SITE_URL+"/app2/paylasim.php?sira=" + page);

                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    urlConnection.setReadTimeout(AppHelper.readTimeout);
                    urlConnection.setConnectTimeout(AppHelper.connectTimeout);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    OutputStream os = urlConnection.getOutputStream();

                    // The form body is encoded as ISO-8859-9, while the reply is read below as
                    // UTF-8.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "ISO-8859-9"));
                    writer.write(AppHelper.buildQuery(params));

                    writer.flush();
                    writer.close();

                    os.close();

                    urlConnection.connect();
                    inputStream = urlConnection.getInputStream();

                } catch (Exception e) {
                    // After a connection failure inputStream stays null, so building the reader
                    // below fails as well and is caught by the next handler.
                    hasError = 1;
                }

                try {

                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder stringBuilder = new StringBuilder();
                    String newLine;

                    while ((newLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(newLine + "\n");
                    }

                    inputStream.close();

                    webPage = stringBuilder.toString();


                    try {

                        // The reply must be a JSON array of objects. A parse error is swallowed,
                        // leaving in pageRows the rows read before it, with hasError still 0.
                        JSONArray postArray = new JSONArray(webPage);

                        ArrayList<String> keyList = new ArrayList<>();

                        for (int i = 0; i < postArray.length(); i++) {

                            JSONObject post = postArray.getJSONObject(i);

                            keyList.clear();

                            // The key names are collected so optional keys can be tested; an
                            // object with "msg" is taken as a message, not a row.
                            for (int j = 0; j < post.names().length(); j++) {

                                keyList.add(post.names().getString(j));
                            }

                            if (keyList.contains("msg")) {

                                serverMessage = post.getString("msg");
                            } else {

                                item = new LikerItem();

                                item.setLikeId(post.getString("like_id"));

                                // yorumlar_id is optional. Each other key is required, and a
                                // missing one throws JSONException, which ends parsing of the rest
                                // of the array.
                                if (keyList.contains("yorumlar_id")) {

                                    item.setCommentId(post.getString("yorumlar_id"));
                                }

                                item.setUserName(post.getString("kullaniciadi"));
                                item.setRowCount(post.getString("satirsayi"));
                                item.setTotalPages(post.getString("toplamsayfa"));
                                item.setPhoto(post.getString("pfoto"));
                                item.setUserId(post.getString("u_id"));

                                totalPages = post.getString("toplamsayfa");

                                pageRows.add(item);
                            }
                        }

                    } catch (JSONException ignored) {
                    }

                } catch (Exception e) {
                    hasError = 1;
                }

            } catch (Exception e) {
                hasError = 1;
            } finally {
                // Because the return is in finally, the method yields the shared items list even
                // after an exception, so onPostExecute receives the same list object it appends
                // to.
                return items;
            }
        }

        @Override
        public void onPreExecute() {

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public void onPostExecute(final ArrayList results) {

            // Appending before the size check means results, which is this same list, counts every
            // row loaded so far and not only this page's rows.
            items.addAll(pageRows);

            isLoadingMore = 0;

            progressBar.setVisibility(View.GONE);

            // Rows are bound only when the connection checker's status is 1 and no step set
            // hasError; otherwise the else branch runs.
            if (connectionChecker.status == 1 && hasError == 0) {

                try {

                    if (results.size() < 1) {
                        apiHelper.showMessage(serverMessage, "Tamam", 2);
                    } else {

                        // Page 1 binds a new adapter over the shared list. Later pages have
                        // already appended to that list, so a change notification is enough.
                        if (page == 1) {

                            adapter = new LikeListAdapter(LikeListActivity.this, results, listView, fragmentManager);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        // Each finished task sets its own listener in place of the previous one,
                        // so the captured page is always the last page loaded.
                        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                scrollDelta = totalItemCount - visibleItemCount;

                                int newPage = page + 1;

                                int lastItem = firstVisibleItem + visibleItemCount;

                                try {

                                    // load the next page once the last row is visible
                                    if (lastItem == results.size()) {
                                        // Example: with toplamsayfa "3", page 1's listener starts
                                        // page 2 once the last row shows, page 2's listener starts
                                        // page 3, and page 3's listener stops because "3" equals
                                        // "3".
                                        if (isLoadingMore == 0 && !totalPages.equals(Integer.toString(page))) {

                                            isLoadingMore = 1;

                                            new ReplyLikeListAsyncler(activity, listView, items, newPage, commentId).execute(section);
                                        }
                                    }
                                } catch (Exception e) {
                                    hasError = 1;
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    hasError = 1;
                }

            } else {
                // With no connection or a failed request, the error goes to the helper with this
                // task, and a short toast is shown as well.
                apiHelper.handleProgressDialog(0, "", true, this, 0);
                Toast.makeText(activity, getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
