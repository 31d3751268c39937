/*
 * Provides a searchable dictionary screen: the search box starts a background task that POSTs the
 * word and an operation name to the server and turns the JSON array it returns into list titles
 * and full entries. Titles and entries are filled side by side in the outer activity's fields, so
 * a row's position in the list picks the matching entry when tapped. Any failing step sets a
 * shared error flag, which onPostExecute shows as a message and then clears. A progress dialog
 * opens in onPreExecute and is closed in onPostExecute.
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

public class Fal_Sozluk extends AppCompatActivity {
    /**
     * Allows every operation, including network access; it is applied on the task thread before
     * the request is made.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    //DictionaryEntry ile id,baslik,icerik yani sözlük için
    public ArrayList entries;
    /**
     * Row labels shown in the list, kept in the same order as entries; both are replaced at the
     * start of each search.
     */
    public ArrayList<String> titles;
    /**
     * errorFlag is 1 after any failed step until onPostExecute shows the message and sets it back
     * to 0; totalPages holds the value read from the last JSON object parsed.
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
        setContentView(R.layout.main_activity_fal_sozluk);
        RelativeLayout mainlayout = findViewById(R.id.analayout);
        dialogHelper = new AppHelper(this);
        adManager = new AdHelper(this,getApplicationContext());
        adManager.load();
        searchView = findViewById(R.id.ruyatabiriarama);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        resultList=findViewById(R.id.ruyatabiriliste);
        // Shows the intro text once, keyed by "kahvesozluktanit".
        dialogHelper.showOnceDialog("kahvesozluktanit", getResources().getString(R.string.aranacak_bilgilendirme), android.R.drawable.ic_menu_search, 0);

        //(ara) butonunda en az iki harf ile arama yapılır, arama metni silindiğinde
        //boş kelime ile sorgu çalışır
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A one-letter query such as "a" only shows the alert, while "ab" starts a search.
                if (query.length() > 1) {
                    new RuyaArama().execute("sozlukara",query);
                } else {
                    dialogHelper.showAlert(getResources().getString(R.string.at_least_two_letters),"",2,0,false);
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Fires only when the box has been cleared, so the server is asked with an empty
                // word.
                if (query.length() < 1) {
                    new RuyaArama().execute("sozlukara",query);
                }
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
                // New lists are made for each run, so results from an earlier search are dropped
                // before the request.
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
                    // Wraps the connection for Firebase Performance monitoring; the cast below
                    // needs it to be an HTTP connection so the POST settings can be made.
                    URLConnection urlConnection = (URLConnection)FirebasePerfUrlConnection.instrument(url1.openConnection());
                    HttpURLConnection conn = (HttpURLConnection) urlConnection;
                    conn.setReadTimeout(AppHelper.readTimeout);
                    conn.setConnectTimeout(AppHelper.connectTimeout);
                    conn.setRequestMethod("POST"); conn.setDoInput(true); conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    // The form body is written in ISO-8859-9, and the reply below is read in the
                    // same charset.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "ISO-8859-9"));
                    writer.write(AppHelper.buildQuery(nameValuePairs));
                    writer.flush();
                    writer.close();
                    os.close();
                    conn.connect();
                    is = conn.getInputStream();
                } catch (Exception e) {
                    // On failure is stays null, so the read step below also fails and json stays
                    // null.
                    errorFlag=1;
                }
                 // json veri
                try {
                    // Reads the whole reply line by line with an 8-character buffer, adding a
                    // newline after each line.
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
                        // Overwritten for every object, so the last one wins; a non-numeric value
                        // throws NumberFormatException, which skips the JSONException catch and
                        // reaches the outer catch, leaving the lists partly filled.
                        totalPages = Integer.parseInt(jsonObject.getString("toplamsayfa"));
                        e.setId( jsonObject.getString("id"));
                        e.setTitle( jsonObject.getString("baslik"));
                        // Title and entry are added in the same pass, so index i in titles matches
                        // index i in entries.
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
            // Returns the shared titles list itself, which becomes the adapter's data.
            return titles;
        }

        @Override
        public void onPostExecute(ArrayList<String> list) {
            try {
                // Closes the progress dialog opened in onPreExecute before any error message
                // appears.
                dialogHelper.handleProgressDialog(0, "", true, RuyaArama.this,1);
                // Only replaces the adapter when totalPages is at least 1; otherwise the list
                // keeps its current adapter.
                if (totalPages >= 1) {   // sonucseti
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Fal_Sozluk.this, android.R.layout.simple_list_item_1, list);
                    resultList.setAdapter(arrayAdapter);
                }
            } catch(Exception e){
                errorFlag = 1;
            }
                if (errorFlag==1) {
                    dialogHelper.showMessage(getResources().getString(R.string.sonuc_hata_ykle),"Tamam", 3);
                    // Cleared so the next search starts with no error.
                    errorFlag = 0;
                }

            // Set again after every search; it reads entries when tapped, so it always uses the
            // newest results.
            resultList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {   // tıklanan kaydın başlığı ve içeriği gösterilir
            public void onItemClick(AdapterView<?> listView,View itemView,int itemPosition, long itemId)
            {
                // For a reply with two objects, a tap on row 1 picks the second entry, since both
                // lists were filled in the same order.
                DictionaryEntry entry = (DictionaryEntry)entries.get(itemPosition); //seçtiği kaydın bilgilerini getir
                String mesaj="Kahve Falında " + entry.getTitle() + " Simgesi" +" \n" + entry.getContent();
                dialogHelper.showInfoDialog(mesaj,"" , R.drawable.not_kahve,"",false);
            }
        });
        }

    }
}
