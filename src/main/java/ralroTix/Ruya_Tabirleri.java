/*
 * Runs a dream interpretation search screen: typing into the search box starts a background task
 * that sends the word with the "ruyatabiriara" operation to the server and reads back a JSON array
 * of entries. Each JSON object gives one list title and one full entry, stored side by side in the
 * activity's fields so a tapped row finds its entry by position. Failures anywhere in the request,
 * read or parse set a shared error flag that onPostExecute reports once and resets. The task shows
 * a progress dialog from onPreExecute until onPostExecute.
 */
package ralroTix;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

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
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.AdHelper;
import unnamed.DictionaryEntry;

public class Ruya_Tabirleri extends AppCompatActivity {
    /**
     * Permits every operation, including network calls; the task sets it on its own thread before
     * connecting.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    //DictionaryEntry ile id,baslik,icerik yani sözlük için
    public ArrayList entries;
    /**
     * Labels for the list rows, in the same order as entries; both lists are recreated on each
     * search.
     */
    public ArrayList<String> titles;
    /**
     * errorFlag goes to 1 on any failure and back to 0 after the message is shown; totalPages is
     * taken from the last JSON object read.
     */
    public int errorFlag=0,totalPages;
    public ListView resultList;
    public SearchView searchView;
    public AppHelper dialogHelper;
    public AdHelper adManager;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_ruya__tabirleri);
        RelativeLayout mainlayout = findViewById(R.id.analayout);
        dialogHelper = new AppHelper(this);
        adManager = new AdHelper(this,getApplicationContext());
        adManager.load();
        searchView = findViewById(R.id.ruyatabiriarama);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        resultList=findViewById(R.id.ruyatabiriliste);
        // The intro dialog is shown only once, under the key "ruyatabiritanit".
        dialogHelper.showOnceDialog("ruyatabiritanit", getResources().getString(R.string.ruya_tabir_bilgi), android.R.drawable.ic_menu_search, 0);

        //(ara) butonunda en az iki harf ile arama yapılır, arama metni silindiğinde
        //boş kelime ile sorgu çalışır
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // At least two characters are needed: "a" gets the alert, "ab" is searched.
                if (query.length() > 1) {
                    new RuyaArama().execute("ruyatabiriara",query);
                } else {
                    dialogHelper.showAlert(getResources().getString(R.string.at_least_two_letters),"",2,0,false);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Runs only once the text is fully cleared, sending an empty word to the server.
                if (query.length() < 1) {
                    new RuyaArama().execute("ruyatabiriara",query);
                }
                // Returning false keeps the SearchView's own handling of text changes.
                return false;
            }
        });
    }

    // Arkaplanda çalışacak
    public class RuyaArama extends AsyncTask<String, Void, ArrayList<String>>  {

        @Override
        public void onPreExecute() {
            dialogHelper.handleProgressDialog(1, getResources().getString(R.string.araniyor), true, RuyaArama.this,0);
        }

        @Override
        public ArrayList<String> doInBackground(String... islemler) {
            //islemler[0] islem adı, islemler[1] aranan kelime
            try {
                // Fresh lists per run, so an earlier search's results are not mixed in.
                titles = new ArrayList<>();
                entries = new ArrayList<>();
                StrictMode.setThreadPolicy(threadPolicy);
                String url = MainActivity.SITE_URL + "/app2/digeruygulamalar.php";
                ArrayList nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("kelime", islemler[1]));
                nameValuePairs.add(new BasicNameValuePair("islem",islemler[0]));
                String json = null;
                InputStream is = null;

                try {
                    URL url1 = new URL(url);
                    // Firebase Performance wraps the connection for monitoring; it is then cast to
                    // HttpURLConnection to set POST, timeouts and input/output.
                    URLConnection urlConnection = (URLConnection)FirebasePerfUrlConnection.instrument(url1.openConnection());
                    HttpURLConnection conn = (HttpURLConnection) urlConnection;
                    conn.setReadTimeout(AppHelper.readTimeout);
                    conn.setConnectTimeout(AppHelper.connectTimeout);
                    conn.setRequestMethod("POST"); conn.setDoInput(true); conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    // Sends the form body as ISO-8859-9, the same charset used to read the reply.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "ISO-8859-9"));
                    writer.write(AppHelper.buildQuery(nameValuePairs));
                    writer.flush();
                    writer.close();
                    os.close();
                    conn.connect();
                    is = conn.getInputStream();
                } catch (Exception e) {
                    // A failure here leaves is null, which makes the following read fail as well.
                    errorFlag=1;
                }
                 // json veri
                try {
                    // Collects the reply into one string, adding a newline after every line it
                    // reads.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "ISO-8859-9"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    json = sb.toString();

                } catch (Exception e) {
                    errorFlag=1;
                }
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for(int i=0;i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        DictionaryEntry e = new DictionaryEntry();
                        // Each object overwrites totalPages; a value that is not a number throws
                        // NumberFormatException, which is not caught by the JSONException handler
                        // and so sets errorFlag in the outer catch.
                        totalPages = Integer.parseInt(jsonObject.getString("toplamsayfa"));
                        e.setId( jsonObject.getString("id"));
                        e.setTitle( jsonObject.getString("baslik"));
                        // Filled in the same iteration as entries, keeping their positions
                        // aligned.
                        titles.add(jsonObject.getString("baslik"));
                        e.setContent( jsonObject.getString("icerik"));
                        entries.add(e);
                    }
                } catch (JSONException e) {

                }
            }
            catch (Exception e) {
                errorFlag=1;
            }
            // Returns the shared titles list that onPostExecute passes to the adapter.
            return titles;
        }

        @Override
        public void onPostExecute(ArrayList<String> list) {
            try {
                dialogHelper.handleProgressDialog(0, "", true, RuyaArama.this,0);
                // The list is refilled only when totalPages is 1 or more; otherwise its current
                // adapter stays.
                if (totalPages >= 1) {   // sonucseti
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Ruya_Tabirleri.this, android.R.layout.simple_list_item_1, list);
                    resultList.setAdapter(arrayAdapter);
                }
            } catch(Exception e){
                errorFlag = 1;
            }
                // The error message is shown after the progress dialog is gone, then the flag is
                // reset for the next search.
                if (errorFlag==1) {
                    dialogHelper.showMessage(getResources().getString(R.string.sonuc_hata_ykle),"Tamam", 3);
                    errorFlag = 0;
                }

            // Reattached on every search; it looks up entries at tap time, so the newest results
            // are used.
            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {   // tıklanan kaydın başlığı ve içeriği gösterilir
            public void onItemClick(AdapterView<?> listView,View itemView,int itemPosition, long itemId)
            {
                // Row position n is entry n, because titles and entries were added together; a tap
                // on the third row shows the third parsed object.
                DictionaryEntry entry = (DictionaryEntry)entries.get(itemPosition); //seçtiği kaydın bilgilerini getir
                String mesaj="Rüyada " + entry.getTitle() + " Görmek" +" \n" + entry.getContent();
                dialogHelper.showInfoDialog(mesaj,"" , R.drawable.menu_ruya,"",false);
            }
        });
        }

    }
}
