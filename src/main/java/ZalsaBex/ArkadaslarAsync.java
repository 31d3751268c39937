/*
 * Loads one page of a user's friend-style list from the server and shows it in a ListView,
 * chaining further pages as the user scrolls. The constructor stores the list view, the shared row
 * list and the adapter. doInBackground POSTs the mode and the username, parses the JSON rows into
 * CommentItems and posts each one onto the UI thread, appending it to the shared list.
 * onPostExecute sets the header count, builds or refreshes the adapter and installs a scroll
 * listener, which starts a new task for the next page. A kapat value beginning with "1" turns the
 * header into a close button, and a row click then sends a post link to that friend.
 */
package ZalsaBex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.MainActivity;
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
import unnamed.CommentItem;
import unnamed.ConnectionChecker;
import unnamed.DialogUtils;
import unnamed.FriendsFragment;
import unnamed.FriendListAdapter;
import unnamed.UserInfo;

@SuppressLint("NewApi")
public class ArkadaslarAsync extends AsyncTask<String, Void, ArrayList> {

    /**
     * Static, so every instance shares it: it is reset to 0 when a page-1 task is built, and each
     * scroll callback sets it to totalItemCount - visibleItemCount.
     */
    public static int scrollDelta;
    /**
     * A permit-all policy, applied in doInBackground to the worker thread that does the network
     * I/O.
     */
    public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
            .permitAll().build();
    public Activity activity;
    public AppHelper loader;
    public int errorFlag = 0;
    public ConnectionChecker connectionInfo;
    public ListView lv;
    public int sayfa;
    /**
     * Load guard: the scroll listener sets it to 1 when it starts the next page, so later scroll
     * callbacks on this instance start no duplicate load; onPostExecute resets it to 0.
     */
    public int yukarmi = 0;
    public FragmentManager fm;
    public String yukleme;
    public ArrayList<CommentItem> derece;
    public FriendListAdapter adp;
    public int sayac;
    /**
     * The toplamsayfa value of the last parsed row; it stays null when a page has no rows.
     */
    public String maxpages;
    public String kapat;
    /**
     * The satirsayisi value of the last parsed row, shown as the count in the header.
     */
    public String ysayisi;
    public String arsivbilgi;
    public String post_id;
    public TextView headertext;
    public String mode;
    public String kullanici;

    /**
     * kapat must not be null, because its length is read. For example, "1123" gives kapat "1" and
     * post_id "123"; "0" gives kapat "0" with post_id null; "" gives kapat "0".
     */
    public ArkadaslarAsync(Activity activity, ListView lv, FragmentManager fm, ArrayList<CommentItem> derece2, int sayfa, FriendListAdapter adp2, TextView headertext, String kapat) {
        connectionInfo = new ConnectionChecker(activity);
        this.activity = activity;

        this.lv = lv;
        this.fm = fm;
        this.sayfa = sayfa;
        this.derece = derece2;
        if (adp2 != null)
            this.adp = adp2;

        // A leading "1" marks share mode; the rest is the id of the post to share
        if (kapat.length() > 0) {
            this.kapat = kapat.substring(0, 1);
            if (this.kapat.equals("1")) {
                this.post_id = kapat.substring(1, kapat.length());
            }
        } else
            this.kapat = "0";
        if (adp2 != null)
            this.adp = adp2;
        this.headertext = headertext;
        loader = new AppHelper(activity);
        loader.scheduleTaskTimeout(0, ArkadaslarAsync.this, 1);
        // Page 1 starts a fresh list (cleared in doInBackground, when the load starts); later pages
        // append to the same list and keep what is already shown.
        if (sayfa == 1) {
            scrollDelta = 0;
            this.sayac = 0;
            this.yukleme = "Arkadaş Listesi Yükleniyor...";
        } else if (sayfa > 1) {
            this.sayac = 0;
            this.yukleme = "Devamı Yükleniyor...";
        }

    }

    @Override
    public ArrayList doInBackground(String... select) {
        try {

            // Applies the permit-all policy on this background thread before any network call.
            StrictMode.setThreadPolicy(policy);
            // Queued before this load's rows, so a load started before it can't leave its rows in.
            if (sayfa == 1) {
                this.activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        derece.clear();
                    }
                });
            }
            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            // If no argument is passed, select[0] throws, the outer catch sets errorFlag, and no
            // request is made. A null mode falls back to "arkadaslar", but islem below still sends
            // the raw select[0].
            this.mode = select[0];
            if (this.mode == null) {
                this.mode = "arkadaslar";
            }

            this.kullanici = new UserInfo(activity).username;
            nameValuePairs.add(new BasicNameValuePair("islem", select[0]));
            nameValuePairs.add(new BasicNameValuePair("kullanici", new UserInfo(activity).username));

            HttpURLConnection urlConnection = null;
            // Post request to the server
            try {
                // The page number goes in the query string as sira; the form body carries only
                // islem and kullanici.
                URL url = new URL(MainActivity.SITE_URL + "/app2/arkadaslar2.php?sira=" + this.sayfa);
                urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.setReadTimeout(AppHelper.readTimeout);
                urlConnection.setConnectTimeout(AppHelper.connectTimeout);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                        os, "UTF-8"));
                writer.write(AppHelper.buildQuery(nameValuePairs));

                writer.flush();
                writer.close();
                os.close();
                urlConnection.connect();

            } catch (Exception e) {
                // If opening the connection fails, urlConnection can still be null, so the read
                // below throws as well and sets errorFlag again.
                errorFlag = 1;
            }

            String content = null;
            // it reads the response
            try {
                // The response is decoded as ISO-8859-9 while the request body was written as
                // UTF-8; the reader uses an 8-character buffer.
                BufferedReader rd = new BufferedReader(new InputStreamReader(
                        urlConnection.getInputStream(), "ISO-8859-9"), 8);

                String line = "";
                StringBuilder builder = new StringBuilder();
                while ((line = rd.readLine()) != null) {
                    builder.append(line + '\n');
                }
                content = builder.toString();
            } catch (Exception e) {
                errorFlag = 1;
            }

            JSONArray json = null;
            // Parses the response and adds the items to the list
            try {
                // A parse failure is swallowed by the empty catch without setting errorFlag, so
                // any rows posted before it stay in the list.
                json = new JSONArray(content);
                for (int i = 0; i < json.length(); i++) {
                    JSONObject first = json.getJSONObject(i);
                    final CommentItem item = new CommentItem();
                    // Both branches differ in the fields they read: the engelliler branch reads
                    // fewer of them and forces arsivbilgi to "0". In the other branch the second
                    // setInfo call, with eklemebilgi, replaces the id set just before it.
                    if (mode.equals("engelliler")) {

                        // Retrieving json data

                        this.maxpages = first.getString("toplamsayfa");

                        item.setText(first.getString("arkyaz"));
                        item.setSubtitle(first.getString("satirsayisi"));
                        item.setPhoto(first.getString("pfoto"));
                        item.setInfo(first.getString("id"));
                        if (first.getString("online").equals("1")) {
                            item.setStatusIcon(R.drawable.status);
                            // 0 is the value of View.VISIBLE, so online users show the status icon
                            // and offline users hide it.
                            item.setStatusVisibility(0);
                        } else {
                            item.setStatusVisibility(View.INVISIBLE);
                            item.setStatusIcon(R.drawable.offline);
                        }

                        this.arsivbilgi = "0";
                    } else {
                        this.maxpages = first.getString("toplamsayfa");

                        if (first.getString("online").equals("1")) {
                            item.setStatusIcon(R.drawable.status);
                            item.setStatusVisibility(0);
                        } else {
                            item.setStatusVisibility(View.INVISIBLE);
                            item.setStatusIcon(R.drawable.offline);
                        }

                        item.setText(first.getString("arkyaz"));
                        item.setSubtitle(first.getString("satirsayisi"));
                        item.setInfo(first.getString("id"));
                        item.setDetail(first.getString("ekleyen"));
                        item.setInfo(first.getString("eklemebilgi"));
                        item.setData(first.getString("eklemeveri"));
                        item.setPending(first.getString("onaybekleyen"));
                        item.setPhoto(first.getString("pfoto"));
                        try {
                            // arkistekbilgi is optional: if it is missing, the previous row's
                            // value is kept, and onPostExecute treats a value never set as "0".
                            this.arsivbilgi = first.getString("arkistekbilgi");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Rows are added on the UI thread because derece backs the adapter. The posts
                    // are queued in order after the page-1 clear, and onPostExecute is delivered
                    // to the main thread after them, so every row is in place by then.
                    this.activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            derece.add(item);
                        }
                    });
                    // Overwritten on every row, so only the last row's satirsayisi is used.
                    ysayisi = first.getString("satirsayisi");

                }
            } catch (JSONException e) {
            }
        } catch (Exception e) {
            errorFlag = 1;
        }
        // Returns the same shared list object that was passed into the constructor.
        return derece;
    }

    @Override
    public void onPostExecute(final ArrayList derece) {
        yukarmi = 0;
        // Any status other than 1 skips all list updates and only closes the loading state and
        // shows a toast.
        if (connectionInfo.status == 1) {
            try{
            if (this.arsivbilgi == null) {
                this.arsivbilgi = "0";
            }

            loader.handleProgressDialog(0, "", true, this, 0);
            if(FriendsFragment.getInstance()!=null && FriendsFragment.getInstance().swipeRefresh!=null) {
                try {
                    FriendsFragment.getInstance().swipeRefresh.setRefreshing(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // A static flag on the fragment, set after every load that reaches this branch.
            FriendsFragment.arkadasyukle=true;
            try {
                if (this.arsivbilgi.equals("1")) {
                    headertext.setVisibility(View.VISIBLE);
                    headertext.setText(this.activity.getResources().getString(R.string.ark_1_1));
                    headertext.setBackgroundColor(this.activity.getResources().getColor(R.color.portakal));
                    headertext.setTextColor(Color.WHITE);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            if (this.mode == null) {
                this.mode = "arkadaslar";
            }

            // An empty page has no rows and so no satirsayisi: it counts as 0.
            if (this.ysayisi == null && errorFlag == 0) {
                this.ysayisi = "0";
            }

            // Only arkadaslar also publishes the count to the fragment's adStatus; a mode not
            // listed here leaves the header text unchanged.
            if (this.mode.equals("arkadaslar")) {
                if (FriendsFragment.getInstance() != null)
                    FriendsFragment.getInstance().adStatus = this.ysayisi;
                headertext.setText(this.ysayisi + " Arkadaş");
            } else if (this.mode.equals("onaybekleyenler2")) {
                headertext.setText(this.ysayisi + " Onay Bekleyen");
            } else if (this.mode.equals("istekgonderdiklerim")) {
                headertext.setText(this.ysayisi + " İstek Gönderdiğim");
            } else if (this.mode.equals("takipbeni")) {
                headertext.setText(this.ysayisi + " Beni Takip Eden");
            } else if (this.mode.equals("takip")) {
                headertext.setText(this.ysayisi + " Takip Edilen");
            } else if (this.mode.equals("engelliler")) {
                headertext.setText(this.ysayisi + " Engelli");
            }

            if (this.ysayisi != null) {
                if (this.ysayisi.equals("0")) {
                    // A count of "0" detaches the adapter, so the list shows nothing.
                    lv.setAdapter(null);
                }

            }
                try{
            // Page 1 builds a new adapter over derece; later pages reuse the adp handed down by
            // the previous task and only notify it. For example, sayfa 2 with ysayisi "15" calls
            // adp.notifyDataSetChanged().
            if (this.sayfa == 1
                    && !this.ysayisi.equals("0")) {
                adp = new FriendListAdapter(activity, derece, fm, mode);
                lv.setAdapter(adp);
            } else {
                if (!this.ysayisi.equals("0")) {
                    adp.notifyDataSetChanged();
                }
            }
                }catch (Exception ex){ex.printStackTrace();}

            // Share mode replaces the count text set above with a close button that finishes the
            // activity.
            if (this.kapat.equals("1")) {
                headertext.setText("Kapat");
                headertext.setTextColor(Color.RED);
                loader.applySegoeFont(headertext);

                headertext.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ArkadaslarAsync.this.activity.finish();
                    }
                });

                // HERHANGİ BİR ÜYEYE TIKLANDIĞINDA ÇALIŞACAK OLAN KODLAR
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> a, View v, int p,
                                            long id) {
                        // The click position is used directly as an index into derece, so list
                        // positions must match list indices.
                        CommentItem bilgi = (CommentItem) derece.get(p);
                        DialogUtils.makeToast(ArkadaslarAsync.this.activity,
                                "Paylaşım  " + bilgi.getName()
                                        + " Arkadaşınıza Gönderildi").show();

                        // Sends the message text carrying the post_id link, together with the
                        // recipient's name and the current username.
                        new YaziGonderAsync(ArkadaslarAsync.this.activity, null, null, 1, false).execute("mesajgonder", "Arkadaşınız size bir paylaşım gönderdi.Paylaşımı okumak için tıklayın.<a href=\"index.php?s=paylasimoku&id=" + post_id + ">Paylaşımı Oku</a>", "", bilgi.getName(), new UserInfo(activity).username);
                    }
                });
            }

            lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    scrollDelta = totalItemCount - visibleItemCount;
                    int sayfa = ArkadaslarAsync.this.sayfa + 1;
                    int sayim = firstVisibleItem + visibleItemCount;

                    try {
                        // The condition holds when the last row is visible: firstVisibleItem 10,
                        // visibleItemCount 5 and a list of 15 rows give sayim 15. The next page
                        // loads unless maxpages equals the current sayfa, so maxpages "3" on page
                        // 3 stops. A null maxpages throws here and the catch skips the load.
                        if (sayim == derece.size()
                                && yukarmi == 0) {
                            if (!ArkadaslarAsync.this.maxpages.equals(String
                                    .valueOf(ArkadaslarAsync.this.sayfa))) {
                                yukarmi = 1;
                                // The new task shares the same row list, adapter and header, and
                                // gets the local sayfa, which is this page plus 1.
                                new ArkadaslarAsync(ArkadaslarAsync.this.activity,
                                        ArkadaslarAsync.this.lv, ArkadaslarAsync.this.fm,
                                        derece, sayfa, adp, ArkadaslarAsync.this.headertext, ArkadaslarAsync.this.kapat).execute(mode);
                            }
                        }
                    } catch (Exception e) {
                        errorFlag = 1;
                    }
                }
            });

            // Clears errorFlag before the task finishes.
            if (errorFlag == 1) {
                errorFlag = 0;
            }
        } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No connection: closes the loading state and shows the no-connection string.
            loader.handleProgressDialog(0, "", true, this, 0);
            Toast.makeText(activity, activity.getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPreExecute() {
        // Starts the fragment's swipe-refresh spinner if the fragment and its view exist;
        // onPostExecute stops it.
        try {
            if (FriendsFragment.getInstance() != null && FriendsFragment.getInstance().swipeRefresh != null) {
                try {
                    FriendsFragment.getInstance().swipeRefresh.setRefreshing(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex){ex.printStackTrace();}
    }

    @Override
    public void onProgressUpdate(Void... values) {
    }
}
