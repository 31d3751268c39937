/*
 * Loads pages of the feed served by the paylasimgosterHot operation in the background, appends the
 * posts to a shared list and pages onward as the user scrolls. It sends only the type and
 * username, shows progress with FragmentHome's swipe-refresh indicator, and skips all UI work once
 * cancelled. Next to items it fills a parallel types list with each row's "tip", which the click
 * handler uses to open a post. Every chained task is a new instance with pageIndex one higher that
 * shares items, adapter and types.
 */
package ZalsaBex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.PaylasimOku;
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.FragmentHome;
import unnamed.PostItem;
import unnamed.PostAdapter;
import unnamed.UserInfo;

public class PaylasimHotBolumAsync extends AsyncTask<String, Void, ArrayList> {

    public Activity activity;
    /**
     * Holds "toplamsayfa" from the last parsed row and is compared as text with pageIndex.
     */
    public String totalPages;
    /**
     * rowCount holds "satirsayisi" from the last parsed row, with 0 meaning no result; isLoading
     * lets this instance's scroll listener start at most one next-page task.
     */
    public int rowCount, isLoading;
    public ListView listView;
    public PostAdapter adapter;
    public FragmentManager fragmentManager;
    public int pageIndex, pageCount;
    public String loadingMessage, type;
    public ArrayList<PostItem> items;
    /**
     * Caller-owned list shared by chained tasks, with one "tip" per parsed row, appended on the
     * worker thread.
     */
    public ArrayList<String> types;
    public AppHelper dialogHelper;
    public ConnectionChecker networkHelper;
    /**
     * Shared by all instances and reset to 0 when a page-1 task is constructed.
     */
    public static int scrollDelta;
    public StrictMode.ThreadPolicy gfgPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public int hasError = 0;

    /**
     * The activity is used directly for resources and helpers, so it must not be null.
     */
    public PaylasimHotBolumAsync(Activity activity, ListView listView, FragmentManager fragmentManager, ArrayList<PostItem> items, int pageIndex, PostAdapter adapter, ArrayList<String> types) {
        this.activity = activity;
        this.listView = listView;
        this.fragmentManager = fragmentManager;
        this.pageIndex = pageIndex;
        this.items = items;
        this.types = types;
        if(adapter != null){
            this.adapter = adapter;
        }
        dialogHelper = new AppHelper(activity);
        networkHelper = new ConnectionChecker(activity);
        dialogHelper.scheduleTaskTimeout(0, this, 1);
        // Page 1 and later pages get different loading strings; only page 1 resets the shared
        // scrollDelta.
        if (pageIndex == 1) {
            PaylasimHotBolumAsync.scrollDelta = 0;
            this.pageCount = 0;
            this.loadingMessage = activity.getResources().getString(R.string.sicak_paylasim_yukle);
        } else {
            this.pageCount = 0;
            this.loadingMessage = activity.getResources().getString(R.string.devami_ykleniyor);
        }
    }


    /**
     * Reads only strings[0]; the feed is chosen by the fixed operation below.
     */
    @Override
    public ArrayList doInBackground(String... strings) {
        String set= null;
        type = strings[0];

        // A task that onPreExecute has cancelled for no connection returns before touching the
        // network.
        if (isCancelled()) {
            return null;
        }
        try {
            if (!isCancelled()) {
                StrictMode.setThreadPolicy(gfgPolicy);
                ArrayList nav = new ArrayList();
                nav.add(new BasicNameValuePair("tip", strings[0]));
                nav.add(new BasicNameValuePair("islem", "paylasimgosterHot"));

                // The current username goes in every request, read from UserInfo built on the
                // activity.
                nav.add(new BasicNameValuePair("kullanici", new UserInfo(activity).username));

                InputStream is = null;
                URL url = new URL(MainActivity.SITE_URL + "/app2/paylasim.php?sira=" + pageIndex);

                HttpURLConnection urlConnection = null;
                try {
                    urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    urlConnection.setReadTimeout(AppHelper.readTimeout);
                    urlConnection.setConnectTimeout(AppHelper.connectTimeout);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    OutputStream os = urlConnection.getOutputStream();
                    // The body is written as UTF-8 here.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    writer.write(AppHelper.buildQuery(nav));
                    writer.flush();
                    writer.close();
                    os.close();

                    urlConnection.connect();
                    is = urlConnection.getInputStream();

                } catch (Exception e) {
                    hasError = 1;
                }

                try {
                    // With a null stream, building the reader throws and the catch sets hasError,
                    // leaving set null.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    // The stream is closed after the full body has been read.
                    is.close();
                    set = sb.toString();
                } catch (Exception e) {
                    hasError = 1;
                }

                JSONArray jsonArray = null;
                try {
                    // A body that is not a JSON array throws JSONException, which is swallowed;
                    // rows already parsed stay in items and types.
                    jsonArray = new JSONArray(set);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        final PostItem item = new PostItem();


                        // Overwritten for each row, so the last row's value wins.
                        totalPages = jsonObject.getString("toplamsayfa");
                        // The summary is the first 50 characters plus "...", so an 80-character
                        // text gives 53 characters; an [IMG] tag in it swaps in a fixed label.
                        if (jsonObject.getString("dert").length() > 50) {
                            item.setSummary(jsonObject.getString("dert").substring(0, 50) + "...");
                        } else {
                            item.setSummary(jsonObject.getString("dert"));
                        }
                        if (item.getSummary().contains("[IMG]")) {
                            item.setSummary("[FOTOĞRAF PAYLAŞIMI]");
                        }
                        item.setText(jsonObject.getString("dert"));
                        item.setSender(jsonObject.getString("gonderen"));
                        item.setCommentCount(jsonObject.getString("yorumsayi"));
                        item.setTitle(jsonObject.getString("baslik"));
                        item.setReadCount(jsonObject.getString("okunma"));
                        // Added right away on this thread, while the matching item is added later
                        // on the UI thread.
                        types.add(jsonObject.getString("tip"));


                        // A request type of "takip" makes the follow control visible (0);
                        // otherwise it is hidden but keeps its space (4).
                        if(type.equals("takip")){
                            item.setFollowVisibility(0);
                        } else {
                            item.setFollowVisibility(4);
                        }


                        if (jsonObject.getString("yildizli").equals("0")) {
                            item.setStarIcon(R.drawable.bos);
                        } else {
                            item.setStarIcon(R.drawable.paylasim_yildiz2);
                        }
                        // A non-zero yeniyorum value leaves the new-comment icon unset in this
                        // class.
                        if (jsonObject.getString("yeniyorum").equals("0")) {
                            item.setNewCommentIcon(R.drawable.bos);
                        }
                        item.setPublishState(jsonObject.getString("yayin"));
                        item.setId(jsonObject.getString("id"));
                        item.setScore(jsonObject.getString("puanarti"));
                        item.setPhoto(jsonObject.getString("pfoto"));
                        item.setDate(jsonObject.getString("tarih"));

                        if (jsonObject.getString("arkaplan").equals("red")) {
                            item.setBackgroundRes( R.drawable.arka_deryaabla);
                        } else {
                            item.setBackgroundRes(R.drawable.arka_teky);
                        }
                        // A non-empty yorum shows the comment block with the commenter's name and
                        // photo; otherwise the block is hidden (4).
                        if (!jsonObject.getString("yorum").equals("")) {
                            item.setCommentVisibility(0);
                            item.setComment(jsonObject.getString("yorum"));
                            item.setCommenter(jsonObject.getString("yorumcu"));
                            item.setCommenterPhoto(jsonObject.getString("pfotoy"));
                        } else {
                            item.setCommentVisibility(4);
                        }
                        if (jsonObject.getString("dert").contains("[IMG]")) {
                            item.setImageVisibility(0);
                            String str = jsonObject.getString("dert");
                            int idx = str.indexOf("[IMG]");
                            // collect the text between every [IMG] and its [/IMG]
                            while (idx >= 0) {
                                // Takes the text from after [IMG] to the next [/IMG], since the
                                // length terms cancel: for "a[IMG]x.jpg[/IMG]" it yields "x.jpg".
                                // With no closing tag substring throws and the outer catch sets
                                // hasError.
                                item.addImage(str.substring(idx + "[IMG]".length(), str.indexOf("[/IMG]", idx) - "[/IMG]".length() + "[/IMG]".length()));
                                idx = str.indexOf("[IMG]", idx + 1);
                            }
                        } else {
                            // Posts without [IMG] remove the image area (8, View.GONE).
                            item.setImageVisibility(8);
                        }
                        item.setArkarasi(jsonObject.getString("arkarasi"));
                        item.setCommentPermission(jsonObject.getString("yorumizin"));
                        item.setArkyorum(jsonObject.getString("arkyorum"));
                        item.setFollow(jsonObject.getString("takip"));
                        item.setFollowUser(jsonObject.getString("takipkisi"));
                        // A non-numeric value throws NumberFormatException, which is caught by the
                        // outer catch and ends parsing.
                        rowCount = Integer.parseInt(jsonObject.getString("satirsayisi"));

                        // Each row is added on the UI thread, so the list behind the adapter
                        // changes only there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                items.add(item);
                            }
                        });
                    }
                } catch (JSONException e) {
                }
            }
        } catch (Exception e) {
            hasError = 1;
        } catch (Throwable t) {
            return items;
        }
        return items;
    }

    @Override
    public void onPostExecute(ArrayList items) {
        // The flag is cleared before the cancel check, so it is reset even when no UI work
        // follows.
        isLoading = 0;
        if (isCancelled()) {
            return;
        }
        else if (!isCancelled()) {
            try {
                // Stops the indicator started in onPreExecute and sets suppressLoad; if
                // FragmentHome.getCurrent() fails, the outer catch skips all listener setup.
                FragmentHome.getCurrent().swipeRefresh.setRefreshing(false);
                FragmentHome.getCurrent().suppressLoad = true;
                // A zero row count shows no_result and leaves the adapter alone.
                if (this.rowCount == 0) {
                    dialogHelper.showAlert(activity.getResources().getString(R.string.no_result), "", 2, 0, false);
                }
                else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 builds a new adapter over the shared list with pageIndex (1)
                            // as the last argument; later pages only notify.
                            if (PaylasimHotBolumAsync.this.pageIndex == 1) {
                                adapter = new PostAdapter(activity, PaylasimHotBolumAsync.this.items, fragmentManager, pageIndex);
                                listView.setAdapter(PaylasimHotBolumAsync.this.adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                try {
                    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            final ArrayList bilgiler = new ArrayList();
                            Intent intent = new Intent(activity, PaylasimOku.class);
                            try {
                                // The id comes straight from items at the clicked position.
                                intent.putExtra("id", PaylasimHotBolumAsync.this.items.get(position).getId());
                                intent.putExtra("kimlik", "1");
                                // The region is always "genel", and the type comes from the
                                // parallel types list instead of the request type.
                                // That list has no entries for the ad rows PostAdapter puts into items.
                                intent.putExtra("bolge", "genel");
                                // Subtracts the number of null entries before the position: at
                                // position 5 with one null among items 0 to 4, types index 4 is
                                // read.
                                intent.putExtra("tip", types.get(position - java.util.Collections.frequency(PaylasimHotBolumAsync.this.items.subList(0, position), null)).toString());
                                // Any exception, such as an index out of range, is printed and the
                                // click does nothing.
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                }
                // Replaces the previous task's scroll listener, so paging follows the newest task.
                this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int i) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        scrollDelta = totalItemCount - visibleItemCount;
                        // up is the page the next task requests; cp is the index just past the
                        // last visible row.
                        final int up = PaylasimHotBolumAsync.this.pageIndex + 1;
                        final int cp = firstVisibleItem + visibleItemCount;
                        try {
                            // Loads more only at the list's end, when no load is pending and the
                            // page is not the last (totalPages compared as text).
                            if ((cp == items.size()) && (PaylasimHotBolumAsync.this.isLoading == 0)) {
                                if (!PaylasimHotBolumAsync.this.totalPages.equals(Integer.toString(PaylasimHotBolumAsync.this.pageIndex))) {
                                    PaylasimHotBolumAsync.this.isLoading = 1;
                                    // The next task shares the list, adapter and types and repeats
                                    // only the type argument.
                                    PaylasimHotBolumAsync next = new PaylasimHotBolumAsync(activity, listView, fragmentManager, items, up, adapter, types);
                                    next.execute(type);
                                    // onPreExecute runs inside execute, so a task cancelled for no
                                    // connection shows here at once and the flag is reset for a
                                    // later retry.
                                    if (next.isCancelled()) {
                                        PaylasimHotBolumAsync.this.isLoading = 0;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            hasError = 1;
                        }
                    }
                });
            } catch (Exception e) {
                hasError = 1;
            }


            // Errors caught during parsing or listener setup show no_result with a "Tamam" button
            // (mode 3), then the flag is cleared.
            if (hasError == 1) {
                dialogHelper.showMessage(activity.getResources().getString(R.string.no_result), "Tamam", 3);
                hasError = 0;
            }
        }
    }


    @Override
    public void onCancelled() {
        super.onCancelled();

    }

    @Override
    public void onPreExecute() {

        // A status of 1 starts the swipe-refresh indicator; otherwise the task is cancelled before
        // any work and a no-internet dialog is shown.
        if (networkHelper.status == 1) {
            try {
               FragmentHome.getCurrent().swipeRefresh.setRefreshing(true);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            cancel(true);
            dialogHelper.showNoInternetDialog(this.activity);
        }
    }


    @Override
    public void onProgressUpdate(Void... values) {
    }

}
