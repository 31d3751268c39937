/*
 * Loads one page of posts from the server in the background, appends them to a list shared with
 * the caller and shows them in a ListView, then starts the next page when the user scrolls to the
 * end. The constructor schedules a timeout and picks the loading text, onPreExecute checks
 * connectivity and opens a progress dialog or cancels, and doInBackground POSTs form fields and
 * turns the JSON array into PostItem objects. onPostExecute builds the adapter on page 1 or
 * notifies it on later pages, then installs click and scroll listeners. Every chained task is a
 * new instance with pageIndex one higher that shares the same items list and adapter.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.PaylasimBolum;
import com.pritera.deryaabla.PaylasimOku;
import com.pritera.deryaabla.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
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
import unnamed.PostItem;
import unnamed.PostAdapter;
import unnamed.UserInfo;

/**
 * Suppresses lint warnings about APIs newer than the minimum SDK level for the whole class.
 */
@SuppressLint("NewApi")
public class PaylasimBolumAsync extends AsyncTask<String, Void, ArrayList> {

    public Activity activity;
    /**
     * totalPages holds the "toplamsayfa" string of the last parsed row and is compared as text
     * with pageIndex to detect the last page.
     */
    public String region, totalPages;
    /**
     * rowCount holds "satirsayisi" from the last parsed row and stays 0 when no row is parsed,
     * which onPostExecute reports as no result; loadingFlag lets this instance's scroll listener
     * start at most one next-page task.
     */
    public int rowCount, loadingFlag, pageCount;
    public ListView listView;
    public PostAdapter adapter;
    public FragmentManager fragmentManager;
    /**
     * One-based page number sent as the sira query parameter; 1 means a fresh list and a new
     * adapter.
     */
    public int pageIndex;
    /**
     * searchMode and searchTerm stay empty unless the third argument is "ara", and are passed
     * unchanged to the next-page task.
     */
    public String loadingMessage, searchMode = "", searchTerm = "", type;
    /**
     * List owned by the caller and backing the adapter; rows are added to it only on the UI
     * thread.
     */
    public ArrayList<PostItem> items;
    public AppHelper dialogHelper;
    public ConnectionChecker networkHelper;
    /**
     * Starts at 1 and becomes pageIndex + 1 on every scroll callback; it is still 1 when page 1
     * passes it to PostAdapter, because the adapter is built before the scroll listener exists.
     */
    public int nextPage;
    /**
     * Shared by all instances: totalItemCount minus visibleItemCount from the latest scroll, reset
     * to 0 whenever a page-1 task is constructed.
     */
    public static int scrollDelta;
    public StrictMode.ThreadPolicy gfgPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    /**
     * Set to 1 by the catch blocks; onPostExecute clears it again.
     */
    public int hasError = 0;
    /**
     * When true, reaching the end of the list sets loadingFlag to 1 without starting a task, so
     * later scrolls on this listener do nothing.
     */
    public boolean pagingDisabled;

    public PaylasimBolumAsync(Activity activity, ListView listView, FragmentManager fragmentManager, ArrayList<PostItem> items, int pageIndex, PostAdapter adapter, boolean pagingDisabled) {
        this.activity = activity;
        this.nextPage = 1;
        this.listView = listView;
        this.fragmentManager = fragmentManager;
        this.pageIndex = pageIndex;
        this.items = items;
        if (activity == null) {
            this.activity = PaylasimBolum.getInstance();
        }
        // A null adapter is allowed for page 1, since onPostExecute creates one there; later pages
        // need the adapter of the first task to call notifyDataSetChanged.
        if(adapter != null){
            this.adapter = adapter;
        }
        dialogHelper = new AppHelper(activity);
        networkHelper = new ConnectionChecker(activity);
        // Registers this task with AppHelper's timeout scheduling at construction, before execute
        // is called.
        dialogHelper.scheduleTaskTimeout(0, this, 1);
        // Both branches set pageCount to 0 and load the same string; only page 1 resets the shared
        // scrollDelta.
        if (pageIndex == 1) {
            PaylasimBolumAsync.scrollDelta = 0;
            this.pageCount = 0;
            try {
                // onPreExecute shows this text in the progress dialog; if the resource is missing
                // the message stays null.
                this.loadingMessage = this.activity.getResources().getString(R.string.loading);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else {
            this.pageCount = 0;
            try {
                this.loadingMessage = this.activity.getResources().getString(R.string.loading);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        this.pagingDisabled = pagingDisabled;
    }


    /**
     * Needs at least three arguments: type, region and mode, plus the search term as a fourth when
     * the mode is "ara"; indexes 0 and 1 are read before the try.
     */
    @Override
    public ArrayList doInBackground(String... strings) {
        String set= null;
        type = strings[0];
        region = strings[1];
        try {
            // Applies the permit-all policy to the worker thread running this method.
            StrictMode.setThreadPolicy(gfgPolicy);
            ArrayList nva = new ArrayList();
            nva.add(new BasicNameValuePair("tip", strings[0]));
            nva.add(new BasicNameValuePair("bolge", strings[1]));
            // The "takipettiklerim" region selects the paylasimgosterHot operation; every other
            // region uses paylasimgoster.
            if(region.equals("takipettiklerim")){
                nva.add(new BasicNameValuePair("islem", "paylasimgosterHot"));
            } else {
                nva.add(new BasicNameValuePair("islem", "paylasimgoster"));
            }
            if (strings[2].equals("ara")) {
                this.searchMode = strings[2];
                nva.add(new BasicNameValuePair("aramaterim", strings[3]));
                this.searchTerm = strings[3];
            }
            // The current username goes in every request, read from UserInfo built on the
            // activity.
            nva.add(new BasicNameValuePair("kullanici", new UserInfo(activity).username));

            // The page number travels in the query string, the other fields in the POST body.
            URL url = new URL(MainActivity.SITE_URL + "/app2/paylasim.php?sira=" + pageIndex);

            HttpURLConnection urlConnection = null;
            try {
                // Wrapping with Firebase Performance records timing for this request.
                urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.setReadTimeout(AppHelper.readTimeout);
                urlConnection.setConnectTimeout(AppHelper.connectTimeout);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));

                // The form body comes from AppHelper.buildQuery; the writer has no charset, so the
                // platform default encoding is used.
                writer.write(AppHelper.buildQuery(nva));
                writer.flush();
                writer.close();
                os.close();

                // getOutputStream has already opened the connection, so this connect call has no
                // further effect.
                urlConnection.connect();
            } catch (Exception e) {
                hasError = 1;
            }

            try {
                // The response is read as UTF-8 line by line and rejoined with "\n" (the second
                // argument is an 8-char buffer).
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = in.readLine()) != null) {
                    sb.append(line + "\n");
                }
                set = sb.toString();
            } catch (Exception e) {
                hasError = 1;
            }


            // A body that is not a JSON array throws JSONException, which is swallowed; rows
            // already posted to the UI thread stay in items.
            JSONArray jsonArray  = null;
            try {
                jsonArray = new JSONArray(set);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = null;
                    jsonObject = jsonArray.getJSONObject(i);

                    final PostItem  item = new PostItem();

                    // Overwritten for each row, so the last row's value is the one the scroll
                    // listener compares.
                    totalPages = jsonObject.getString("toplamsayfa");

                    // The summary is the first 50 characters plus "...", so an 80-character text
                    // gives a 53-character summary; if an [IMG] tag appears in it, a fixed label
                    // replaces it.
                    if (jsonObject.getString("dert").length() > 50) {
                        item.setSummary(jsonObject.getString("dert").substring(0, 50) + "...");
                    } else {
                        item.setSummary(jsonObject.getString("dert"));
                    }
                    if(item.getSummary().contains("[IMG]")){
                        item.setSummary("[FOTOĞRAF PAYLAŞIMI]");
                    }
                    item.setText(jsonObject.getString("dert"));
                    item.setSender(jsonObject.getString("gonderen"));
                    item.setCommentCount( jsonObject.getString("yorumsayi"));
                    item.setTitle( jsonObject.getString("baslik"));
                    item.setReadCount( jsonObject.getString("okunma"));
                    item.setTypeIcon(dialogHelper.findCategoryByLink(jsonObject.getString("tip")));

                    // "0" shows the empty drawable and any other value shows the star; the
                    // new-comment and device icons follow the same "0" rule.
                    if (jsonObject.getString("yildizli").equals("0")) {
                        item.setStarIcon(R.drawable.bos);
                    } else {
                        item.setStarIcon(R.drawable.paylasim_yildiz);
                    }
                    if (jsonObject.getString("yeniyorum").equals("0")) {
                        item.setNewCommentIcon(R.drawable.bos);
                    } else {
                        item.setNewCommentIcon( R.drawable.paylasim_yenimesaj);
                    }
                    item.setPublishState(jsonObject.getString("yayin"));
                    item.setId(jsonObject.getString("id"));
                    item.setScore(jsonObject.getString("puanarti"));


                    if (jsonObject.getString("cep").equals("0")) {
                        item.setDeviceIcon(R.drawable.paylasim_pc);
                    } else {
                        item.setDeviceIcon(R.drawable.paylasim_cep);
                    }
                    item.setDate(jsonObject.getString("tarih"));
                    if (jsonObject.getString("arkaplan").equals("red")) {
                        item.setBackgroundRes(R.drawable.arka_deryaabla);
                    } else {
                        item.setBackgroundRes(R.drawable.arka_teky);
                    }
                    // A non-empty yorum makes the comment block visible (0, View.VISIBLE);
                    // otherwise it is hidden but keeps its space (4, View.INVISIBLE).
                    if (!jsonObject.getString("yorum").equals("")) {
                        item.setCommentVisibility(0);
                        item.setComment(jsonObject.getString("yorum"));
                        item.setCommenter(jsonObject.getString("yorumcu"));
                        item.setCommenterPhoto(jsonObject.getString("pfotoy"));
                    } else {
                        item.setCommentVisibility(4);
                    }
                    if(jsonObject.getString("dert").contains("[IMG]")){
                        item.setImageVisibility(0);
                        String str = jsonObject.getString("dert");
                        int idx = str.indexOf("[IMG]");
                        // collect the text between every [IMG] and its [/IMG]
                        while (idx >= 0) {
                            // Takes the text from just after [IMG] up to the next [/IMG] at or
                            // after idx, since the length subtraction and addition cancel out: for
                            // "a[IMG]x.jpg[/IMG]", idx is 1, start is 6 and end is 11, giving
                            // "x.jpg". An [IMG] with no closing tag makes substring throw, which
                            // the outer catch handles.
                            item.addImage(str.substring(idx + "[IMG]".length(), str.indexOf("[/IMG]", idx) - "[/IMG]".length() + "[/IMG]".length()));
                            idx = str.indexOf("[IMG]", idx + 1);
                        }
                    } else {
                        // Posts without [IMG] remove the image area entirely (8, View.GONE).
                        item.setImageVisibility(8);
                    }
                    item.setArkarasi(jsonObject.getString("arkarasi"));
                    item.setCommentPermission(jsonObject.getString("yorumizin"));
                    item.setArkyorum(jsonObject.getString("arkyorum"));
                    item.setFollow(jsonObject.getString("takip"));
                    item.setFollowUser(jsonObject.getString("takipkisi"));
                    item.setPhoto(jsonObject.getString("pfoto"));
                    // A non-numeric value throws NumberFormatException, which is caught by the
                    // outer catch and ends parsing.
                    rowCount =  Integer.parseInt(jsonObject.getString("satirsayisi"));


                    // Each row is added on the UI thread, so the list behind the adapter is only
                    // changed there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            items.add(item);
                        }
                    });
                }
            } catch (JSONException e) {
            }

            // The returned list is the same object as the items field.
            return items;
        } catch (Exception e) {
            hasError = 1;
        } catch (Throwable t) {
            return items;
        }
        return items;
    }

    @Override
    public void onPostExecute(final ArrayList items) {
        // Clears this instance's flag; the flag that stopped the previous listener belongs to the
        // task that started this one.
        loadingFlag = 0;
        try {
            // Mode 0 here is the counterpart of the mode-1 call in onPreExecute that opened the
            // dialog.
            dialogHelper.handleProgressDialog(0, "", true, this, 0);
            // A zero row count shows the no_result alert and leaves the adapter untouched.
            if (this.rowCount == 0) {
                String msg = activity.getResources().getString(R.string.no_result);
                dialogHelper.showAlert(msg, "", 2, 0, false);
            }  else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 1 builds a new adapter over the shared list; later pages only
                        // notify, because their rows were already added to that list.
                        if (PaylasimBolumAsync.this.pageIndex == 1) {
                            adapter = new PostAdapter(activity, PaylasimBolumAsync.this.items, fragmentManager, nextPage);
                            listView.setAdapter(PaylasimBolumAsync.this.adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            try {
                // A click opens PaylasimOku with the id of items at that position, kimlik "1", and
                // this request's region and type.
                this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final ArrayList bilgiler = new ArrayList();
                        Intent intent = new Intent(activity, PaylasimOku.class);
                        intent.putExtra("id", PaylasimBolumAsync.this.items.get(position).getId());
                        intent.putExtra("kimlik", "1");
                        intent.putExtra("bolge", region);
                        intent.putExtra("tip", type);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.startActivity(intent);
                            }
                        });
                    }
                });
            } catch (Exception e) {
            }
            // Replaces any earlier scroll listener on the list, so only the newest task's state
            // drives paging.
            this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    scrollDelta = totalItemCount - visibleItemCount;
                    int cp = pageIndex;
                    PaylasimBolumAsync.this.nextPage = cp + 1;
                    try{
                        // Paging stops once totalPages equals pageIndex as text, such as "3" and
                        // 3; a null totalPages throws here and the catch sets hasError.
                        if (PaylasimBolumAsync.this.totalPages.equals(Integer.toString(PaylasimBolumAsync.this.pageIndex))) {

                        } else if ((firstVisibleItem + visibleItemCount == items.size()) && (PaylasimBolumAsync.this.loadingFlag == 0)) {
                            if (PaylasimBolumAsync.this.items.size() > 0) {
                                PaylasimBolumAsync.this.loadingFlag = 1;
                                if (!pagingDisabled) {
                                    // The next task shares the list, adapter and paging setting
                                    // and repeats this request's four arguments for page nextPage.
                                    PaylasimBolumAsync next = new PaylasimBolumAsync(activity, listView, fragmentManager, items, nextPage, adapter, pagingDisabled);
                                    next.execute(type, region, searchMode, searchTerm);
                                    // onPreExecute runs inside execute, so a task cancelled for no
                                    // connection shows here at once and the flag is reset so a
                                    // later scroll can retry.
                                    if (next.isCancelled()) {
                                        PaylasimBolumAsync.this.loadingFlag = 0;
                                    }
                                }
                            }
                        }
                    } catch (Exception e){
                        hasError = 1;
                    }

                }
            });
        } catch (Exception e) {
            hasError = 1;
        }


        // The error flag is only cleared; no message is shown in this class.
        if (hasError ==1) {
            hasError = 0;
        }


        }




    @Override
    public void onPreExecute() {
        try {

            // A status of 1 opens the progress dialog; any other status cancels the task, so
            // onCancelled runs instead of onPostExecute, and a no-internet dialog is shown.
            if (networkHelper.status == 1) {
                dialogHelper.handleProgressDialog(1, loadingMessage, false, this, 0);
            } else {
                cancel(true);
                dialogHelper.showNoInternetDialog(this.activity);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * No progress is ever published, so this stays empty.
     */
    @Override
    public void onProgressUpdate(Void... values) {
    }

}
