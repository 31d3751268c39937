/*
 * Loads one page of the users who liked a reply and appends them to a list shared with the caller,
 * then keeps loading further pages as the list is scrolled. The constructor clears that list when
 * pageIndex is 1; doInBackground posts the operation and reply id with the page number in the
 * query, and turns each reply row into a LikerItem kept in pageRows, or into message for a "msg"
 * row. onPostExecute merges pageRows into the shared list, hands the first page to resultListener
 * or refreshes the adapter for later pages, and installs a scroll listener that starts the next
 * page task.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.ListLoadListener;
import unnamed.LikerItem;

@SuppressLint("NewApi")
public class ReplyLikeListAsyncler extends AsyncTask<String, Void, ArrayList> {
    public ConnectionChecker cc;

    public String message;

    public Activity activity;
    /**
     * The caller's list, shared by every page task for the same list view; doInBackground never
     * changes it, so it is modified only in the constructor and onPostExecute.
     */
    public ArrayList<LikerItem> items;
    /**
     * Filled on the worker thread and merged into items on the UI thread in onPostExecute.
     */
    public ArrayList<LikerItem> pageRows = new ArrayList<>();
    /**
     * loading is per task: 0 after onPostExecute, 1 once this task's scroll listener has started
     * the next page, so that listener starts it only once.
     */
    public int pageIndex, loading;
    public ListView listView;
    /**
     * Static, so shared by all tasks of this class; reset when a first page is requested.
     */
    public static int remainingItems;
    public String replyId;
    public int pageCounter;
    /**
     * Set only when pageIndex is 1; null for later pages.
     */
    public String allLikesLabel;

    public AppHelper dialogHelper;

    /**
     * Not set by the constructor; the caller assigns it before execute. Only the first page calls
     * it, and if it is null that page is added to items without notice.
     */
    public ListLoadListener resultListener;

    public ReplyLikeListAsyncler(Activity activity, ListView listView, ArrayList<LikerItem> items, int pageIndex, String replyId) {
        cc = new ConnectionChecker(activity);
        this.activity = activity;
        this.listView = listView;
        this.pageIndex = pageIndex;
        this.items = items;
        this.replyId = replyId;
        dialogHelper = new AppHelper(activity);
        dialogHelper.scheduleTaskTimeout(0, this,1);

        // A first-page request clears the caller's list at once, before the request has been sent.
        if (pageIndex == 1)
        {
            this.items.clear();
            remainingItems = 0;
            pageCounter=0;
            allLikesLabel=activity.getResources().getString(R.string.tum_severler);
        }
    }

    public StrictMode.ThreadPolicy pten_a = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    public int problemvar=0;

    /**
     * Holds toplamsayfa of the last parsed row; if no row was parsed it stays null, and
     * lastPage.equals in onScroll throws, is caught, and no further page is loaded.
     */
    public String lastPage;
    @Override
    public ArrayList doInBackground(String... i) {
        URL url;

        ArrayList<LikerItem> paylasimlar;

        try
        {
            StrictMode.setThreadPolicy(pten_a);

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("islem", "dertyorumlari_reply_like"));
            nameValuePairs.add(new BasicNameValuePair("dertyorumlari_reply_id", replyId));

            InputStream is = null;
            try
            {
                // The page number travels in the query string while the operation and reply id go
                // in the POST body.
                String siteadresi = MainActivity.SITE_URL + "/app2/paylasim.php?sira="+pageIndex;
                url = new URL(siteadresi);
                HttpURLConnection httpConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                httpConn.setReadTimeout(AppHelper.readTimeout);
                httpConn.setConnectTimeout(AppHelper.connectTimeout);
                httpConn.setRequestMethod("POST");
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);

                OutputStream os = httpConn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));
                writer.write(AppHelper.buildQuery(nameValuePairs));
                writer.flush();
                writer.close();
                os.close();
                httpConn.connect();
                is = httpConn.getInputStream();
            }
            catch(Exception e)
            {

                problemvar=1;
            }
            String result= null;
            try
            {
                // If is stayed null, constructing the reader throws and problemvar is set; the
                // reply is read as UTF-8.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {  sb.append(line + "\n"); }
                is.close();
                result = sb.toString();

            } catch (Exception e) {problemvar=1;}

            try
            {

                JSONArray jArray = new JSONArray(result);

                ArrayList<String> swcnames = new ArrayList<String>();
                LikerItem db = null;

                for(int t=0; t < jArray.length(); t++)
                {
                    JSONObject irow = jArray.getJSONObject(t);

                    swcnames.clear();
                    // Key names are copied so the row can be checked for "msg" before any liker
                    // field is read.
                    for(int r=0; r < irow.names().length(); r++) { swcnames.add(irow.names().getString(r)); }
                    // a row with "msg" carries a server message; no item is added for it
                    if (swcnames.contains("msg"))
                    {
                        message = irow.getString("msg");
                    }
                    else
                    {

                        db = new LikerItem();
                        db.setLikeId(irow.getString("like_id"));
                        db.setReplyId(irow.getString("dertyorumlari_reply_id"));
                        db.setUsername(irow.getString("kullaniciadi"));
                        db.setRowCount(irow.getString("satirsayi"));
                        db.setTotalPages(irow.getString("toplamsayfa"));
                        db.setPhoto(irow.getString("pfoto"));
                        // Every liker row carries the total page count; the last one read wins.
                        lastPage = irow.getString("toplamsayfa");

                        pageRows.add(db);
                    }
                }

            }
            catch (JSONException e)
            {

            }

        }
        catch (Exception e)
        {
            problemvar=1;

        } finally {
            // The shared items reference is returned, not pageRows, so results in onPostExecute is
            // the same list after the merge.
            paylasimlar = items;
        }

        return paylasimlar;

    }

    @Override
    public void onPostExecute(final ArrayList results) {
            loading=0;
        // Merged before any check, so rows are kept even when the error or no-connection branch
        // runs.
        items.addAll(pageRows);
        // A problemvar of 1 also leads to the else branch, so a failed request shows the
        // no-connection toast.
        if (cc.status==1 && problemvar==0)
        {

                try {
                    // Counts the whole shared list: if the first page returns only a "msg" row the
                    // size is 0 and the server message shows; message is null when no such row
                    // came.
                    if (results.size() < 1) {
                        dialogHelper.showMessage(message, "Tamam",2);
                    } else {

                        if (pageIndex==1)
                        {
                            if(resultListener !=null)
                            {
                                resultListener.onListLoaded(items,listView);
                            }

                        }
                        else if (listView.getAdapter() instanceof BaseAdapter)
                        {
                            // later pages were added to the list the adapter shows
                            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                        }

                        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {


                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // Number of items not on screen; 10 items with 6 visible gives 4.
                                remainingItems = totalItemCount - (visibleItemCount);
                                int tenlastendd=pageIndex;

                                try{
                                    // load more once the end of the list is visible
                                    if (firstVisibleItem + visibleItemCount == results.size() &&
                                            loading==0 && !(lastPage.equals(Integer.toString(pageIndex)))) {

                                        loading=1;
                                        // The new task shares items and the list view; its own
                                        // onPostExecute replaces this scroll listener with one
                                        // bound to the next page index.
                                        new ReplyLikeListAsyncler(activity, listView,items, pageIndex + 1, replyId).execute();

                                    }
                                }
                                catch(Exception e)
                                {
                                    problemvar=1;
                                }
                            }
                        });

                    }

                }catch(Exception e)
                {
                    problemvar=1;
                }

        }
        else
        {
            // onPreExecute opens no dialog, so this only closes one opened elsewhere.
            dialogHelper.handleProgressDialog(0,"",true,this,0);
            Toast.makeText(activity,this.activity.getResources().getString(R.string.no_internet_connection_available), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onProgressUpdate(Void... values) {
    }

}
