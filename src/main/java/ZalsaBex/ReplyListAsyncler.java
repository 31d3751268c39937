/*
 * Loads one page of replies to a comment from the server and shows them in a ListView, then loads
 * more pages as the user scrolls. doInBackground posts the comment id and the current username,
 * with the page number in the URL. It parses the JSON array into ReplyItem rows, and turns entries
 * carrying "msg" into toasts instead. onPostExecute runs on the UI thread: it merges the rows into
 * the shared replies list, builds the adapter on page 1 or refreshes it on later pages, and
 * installs a scroll listener that starts the next page's task. Callers pass the comment id and the
 * reply owner to execute, in that order.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.ReplyAdapter;
import unnamed.ReplyItem;
import unnamed.UserInfo;

@SuppressLint("NewApi")
public class ReplyListAsyncler extends AsyncTask<String, Void, ArrayList> {
    public Activity activity;
    public ListView listView;
    public ArrayList<ReplyItem> replies;
    /**
     * page is the 1-based page this task requests. loading turns to 1 once this task's scroll
     * listener has started a next-page task, so that listener starts at most one.
     */
    public int page, loading;
    /**
     * Static, so it is shared by all instances. It is reset to 0 when a page-1 task is built and
     * overwritten on every scroll with totalItemCount minus visibleItemCount; for example, 20 rows
     * with 8 visible gives 12.
     */
    public static int scrollDelta;
    /**
     * commentId and replyOwner are copied from execute's two arguments in doInBackground and
     * passed on to the adapter and to the next page's task. lastRequestedPage receives the
     * "toplamsayfa" value of each parsed row.
     */
    public String title, replyOwner, lastRequestedPage, commentId, username;
    /**
     * errorFlag becomes 1 when the request, the read or a UI step throws.
     */
    public int errorFlag = 0, itemCount;
    public AppHelper helper;
    public ConnectionChecker connectivity;
    public FragmentManager fragmentManager;
    public ProgressBar progressBar;
    public ReplyAdapter adapter;
    /**
     * Permits every StrictMode check. It is installed on the worker thread at the start of
     * doInBackground.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    /**
     * replies is the list the ListView shows, shared across pages. adapter may be null for page 1
     * because onPostExecute builds a new one there, but later pages call notifyDataSetChanged on
     * the adapter passed in.
     */
    public ReplyListAsyncler(Activity activity, ListView listView, ArrayList<ReplyItem> replies, int page, ReplyAdapter adapter, FragmentManager fragmentManager, ProgressBar progressBar) {
        connectivity = new ConnectionChecker(activity);
        this.activity = activity;
        this.listView = listView;
        this.page = page;
        this.fragmentManager = fragmentManager;
        this.progressBar = progressBar;
        this.replies = replies;
        if (adapter != null) {
            this.adapter = adapter;
        }
        helper = new AppHelper(activity);
        // Hands this task to AppHelper.scheduleTaskTimeout at construction, before execute is
        // called.
        helper.scheduleTaskTimeout(0, this, 1);
        // Page 1 starts over: its rows replace the shared list's in onPostExecute.
        if (page == 1) {
            scrollDelta = 0;
            itemCount = 0;
            title = activity.getResources().getString(R.string.ykle_cevaplar);
        }
    }

    @Override
    public void onPreExecute() {
        // Shown on the UI thread here and hidden again first thing in onPostExecute.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public ArrayList doInBackground(String... params) {
        // Every page gathers its rows apart, so a list on screen is not changed from this thread.
        ArrayList<ReplyItem> rows = new ArrayList<ReplyItem>();
        try {
            StrictMode.setThreadPolicy(threadPolicy);
            ArrayList<NameValuePair> nameValuePairs;
            nameValuePairs = new ArrayList<>();
            // params[0] is the comment id and params[1] the reply owner. Both are kept for
            // building the adapter and the next page's task.
            commentId = params[0];
            replyOwner = params[1];

            username = new UserInfo(activity).username;
            nameValuePairs.add(new BasicNameValuePair("islem", "dertyorumlari_reply"));
            nameValuePairs.add(new BasicNameValuePair("comment_id", params[0]));
            nameValuePairs.add(new BasicNameValuePair("kullaniciadi", new UserInfo(activity).username));
            InputStream is = null;
            String result = null;
            try {
                // The page number travels in the URL's sira parameter while the other fields go in
                // the POST body; for example, page 3 requests paylasim.php?sira=3.
                URL url = new URL(MainActivity.SITE_URL+"/app2/paylasim.php?sira="+page);
                // Wrapped by Firebase Performance so the request is measured. Both timeouts come
                // from AppHelper's static values.
                HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conn.setReadTimeout(AppHelper.readTimeout);
                conn.setConnectTimeout(AppHelper.connectTimeout);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The form body is written and its stream closed before connect and
                // getInputStream. A failure anywhere in this block sets errorFlag and leaves is
                // null.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                String query = AppHelper.buildQuery(nameValuePairs);
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
                is = conn.getInputStream();
            } catch (Exception e) {
                errorFlag = 1;
            }
            try {
                // Decodes the body as UTF-8 and joins the lines with \n. If is is null, the read
                // throws, which sets errorFlag and leaves result null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception e) {
                errorFlag = 1;
            }
            // Declared outside the loop; only entries without "msg" are added.
            ReplyItem reply = null;
            try {
                JSONArray jArray = new JSONArray(result);
                ArrayList<String> replyItem = new ArrayList<>();
                // Each element is either a message object, recognised by a "msg" key, or a reply
                // row. replyItem is refilled with the element's key names to tell the two apart.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    replyItem.clear();
                    for (int r = 0; r < json_data.names().length(); r++) {
                        replyItem.add(json_data.names().getString(r));
                    }
                    if (replyItem.contains("msg")) {
                        // Toast is shown on the UI thread.
                        final String msg = json_data.getString("msg");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // Every field is read with getString, so a row missing any of these keys
                        // throws JSONException. That ends the loop and keeps only the rows
                        // gathered before it.
                        reply = new ReplyItem();
                        reply.setCommentId(json_data.getString("comment_id"));
                        reply.setReplyId(json_data.getString("reply_id"));
                        reply.setCommentReply(json_data.getString("comment_reply"));
                        reply.setUsername(json_data.getString("kullaniciadi"));
                        reply.setLike(json_data.getString("like"));
                        reply.setTotalPages(json_data.getString("toplamsayfa"));
                        // Overwritten per row, so it ends as the last row's value. The scroll
                        // listener compares it with page to decide whether another page exists.
                        lastRequestedPage = json_data.getString("toplamsayfa");
                        reply.setTime(json_data.getString("time"));
                        reply.setRowCount(json_data.getString("satirsayi"));
                        reply.setIsLiked(json_data.getString("isliked"));
                        reply.setProfilePhoto(json_data.getString("pfoto"));
                        // Rows are gathered here and added to the shared list on the UI thread.
                        rows.add(reply);
                    }
                }
            } catch (JSONException e) {
            }
        } catch (Exception e) {
            errorFlag = 1;
        }
        // The rows are returned even after a failure; an empty list then reaches onPostExecute.
        return rows;
    }

    @Override
    public void onProgressUpdate(Void... params) {

    }

    @Override
    public void onPostExecute(final ArrayList result) {
        // Reset before the listener below is installed, so the new listener can start the next
        // page.
        loading = 0;
        progressBar.setVisibility(View.GONE);
        // Rows are applied only when connectivity.status is 1. Otherwise the fetched rows are
        // dropped and a no-connection toast is shown.
        if (connectivity.status == 1) {
            try {
                // Page 1's rows replace the shared list's, and later pages' rows are added to it,
                // here on the UI thread.
                if (page == 1) {
                    replies.clear();
                }
                replies.addAll(result);
                // Tests the merged list, so a later page that returns nothing leaves the earlier
                // rows in place and shows no message.
                if (replies.size() < 1) {
                    helper.showMessage(activity.getResources().getString(R.string.no_reply_for_comment), "Tamam", 2);
                } else {
                    if (page == 1) {
                        // Only page 1 is reversed, so its rows appear in the opposite of server
                        // order. Rows from later pages are appended after them in server order.
                        Collections.reverse(replies);
                        // A fresh adapter replaces any passed in, and it becomes the adapter that
                        // later page tasks refresh.
                        adapter = new ReplyAdapter(activity, replies, listView, commentId, fragmentManager, replyOwner);
                        listView.setAdapter(adapter);
                        // Posted with a 2 ms delay, and it scrolls to position replies.size(), the
                        // end of the list.
                        scrollToPositionDelayed(2, replies.size());
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // Each finished page installs its own listener, replacing the previous page's,
                    // so page and loading in the check below belong to the latest task.
                    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) { }
                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem,
                                             int visibleItemCount, int totalItemCount) {
                            ReplyListAsyncler.scrollDelta = totalItemCount - visibleItemCount;
                            // Example: on page 2 with a page total of "3", the values differ, so
                            // page 3 is requested. On page 3 with "3" they match, and paging
                            // stops.
                            int nextPage = page + 1;
                            // This is one past the last visible position, so it equals
                            // replies.size() when the last row is on screen; for example, first
                            // item 12 plus 8 visible gives 20 when there are 20 rows.
                            int currentFirstVisibleItem = firstVisibleItem + visibleItemCount;
                            try {
                                if (currentFirstVisibleItem == replies.size()) {
                                    // loading = 1 blocks more requests until this task finishes;
                                    // lastRequestedPage holds the server's page total; it stays
                                    // null when no rows came, which stops paging.
                                    if ((loading == 0) && lastRequestedPage != null && (!lastRequestedPage.equals(Integer.toString(page)))) {
                                        loading = 1;
                                        new ReplyListAsyncler(activity, listView, replies, nextPage, adapter, fragmentManager, progressBar).execute(commentId, replyOwner);
                                    }
                                }
                            } catch (Exception e) {
                                errorFlag = 1;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                errorFlag = 1;
            }
        }
        else {
            helper.handleProgressDialog(0, "", true, this, 0);
            Toast.makeText(activity, activity.getResources().getString(R.string.no_internet_connection_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, here the UI thread. Any exception from
     * the scroll is swallowed.
     */
    public void scrollToPositionDelayed (long delayMillis, final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    listView.smoothScrollToPosition(position);
                } catch (Exception ignored) { }
            } }, delayMillis);
    }
}
