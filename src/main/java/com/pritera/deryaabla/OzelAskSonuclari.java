/*
 * Loads the current user's special love-reading results from the server and shows them as a list.
 * onCreate checks connectivity and, if connected, starts OzelFalSonuclariCek. That task posts the
 * username in the background, parses the JSON array reply into FortuneResult objects in the shared
 * results list, and sets the loadFailed and hasResults flags. Its onPostExecute reads those flags
 * to pick a toast or a prompt, then binds SonuclariAdapter, which draws rows from the same results
 * list and deletes items from it. OzelFalIslem is a separate task whose activity and input fields
 * must be assigned before it is executed.
 */
package com.pritera.deryaabla;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.perf.network.FirebasePerfHttpClient;

import ZalsaBex.PaylasimPopMenuAsync;

import fallar.Ozel_Ask_Fali;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.FortuneResult;
import unnamed.UserInfo;

/**
 * Ozel ask falinda yazilmis olan sonuclari sunucudan cekip
 * ekrana yazdiran etkinlik.
 */
public class OzelAskSonuclari extends AppCompatActivity
{
    // Sonuclari listeleyecek liste gorunumu
    public ListView listView;
    // Tum sonuclarin yazragi
    public ArrayList results;
    /**
     * Reassigned to a new object for every JSON element in the parse loop, and each object is
     * added to results, so after the loop it only points at the last parsed item.
     */
    public FortuneResult currentResult;
    // Baglanti kontrol nesnesi
    public ConnectionChecker session;
    // Islem esnasinda gosterilecek surec penceresi
    public ProgressDialog progressDialog;
    // Eger yuklenemezse 1 degerini alacak
    public int loadFailed = 0;
    // Sonuc var mi yok mu?
    public boolean hasResults;
    // Google tracker
    public Tracker tracker;
    // Yardimci internal nesnesi
    public AppHelper helper;

    public ArrayList<String> yenileriniCekilecekler = new ArrayList<>();
    public ArrayList<String> yenileriniCekilenler  = new ArrayList<>();

    // Arka plan islemlerinde kullanilan, her seye izin veren politika
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_ozel_ask_sonuclari);

        // Google analytics icin tracker baslat
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        tracker = application.getTracker();
        tracker.setScreenName(getResources().getString(R.string.oas_1));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The dialog is built before the task is executed because the task's onPreExecute shows
        // it; being cancelable lets the user dismiss it, which is why onPostExecute checks
        // isShowing before dismissing.
        progressDialog = new ProgressDialog(this);
        // Must exist before the task runs, since doInBackground appends to it and the adapter
        // later reads it by position.
        results = new ArrayList();

        progressDialog.setMessage(getResources().getString(R.string.oas_2));
        progressDialog.setCancelable(true);
        listView = (ListView)findViewById(R.id.liste);

        session = new ConnectionChecker(this);
        helper = new AppHelper(this);

        // The fetch starts only when ConnectionChecker reports status 1; otherwise AppHelper shows
        // its no-internet dialog, and the list never gets an adapter because only onPostExecute
        // sets one.
        if(session.status == 1)
        {
            new OzelFalSonuclariCek().execute();
        }
        else
        {
            helper.showNoInternetDialog(this);
        }

        try
        {
            // Clears any notification posted with id 36; a failure here is only logged, so the
            // screen still finishes opening.
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(36);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        ActionBar ab = getSupportActionBar();
        ab.setTitle(getResources().getString(R.string.ozel_ask_fali_sonuc_title));

    }

    /*
    * Etkinlik olustuktan sonra ekrana cikacak olan
    * menuyu tanimlar ve ayarlar
    */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ozel__fal, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    /*
    * Menu ogelerine tiklanmasini saglar ve yapilacak herhangi
    * bir islem varsa yapilmasini saglar
    */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_settings)
        {
            // Only the settings item gets handling here, and it shows the oas_3 message; every
            // item, including this one, is still passed to super below.
            helper.showMessage(getResources().getString(R.string.oas_3), "", 1);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner sinif. Asenkron bir islem olarak tum sonuclari ceker,
     * FortuneResult tipinde nesneler olusturur ve onPostExecute
     * kisminda listeyi ekrana bindirir.
     *
     */
    public class OzelFalSonuclariCek extends AsyncTask<String, Void, ArrayList>
    {
        @Override
        public void onPreExecute()
        {
            // onPreExecute runs on the UI thread before doInBackground, so the dialog is visible
            // for the whole network call.
            progressDialog.show();
        }

        @Override
        public ArrayList doInBackground(String... params)
        {
            // Applies the permit-all policy built in the field to the worker thread before any
            // network work.
            StrictMode.setThreadPolicy(threadPolicy);

            new ArrayList<>();
            // Starts empty so that a failed request or read leaves "" to parse; new JSONArray("")
            // throws a JSONException that is swallowed below, leaving results untouched and
            // hasResults at its default false.
            String returnString = "";

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // The server receives two form fields: islem with the fixed value ozelaskyorumlari,
            // and user with the username read through UserInfo.
            nameValuePairs.add(new BasicNameValuePair("islem", "ozelaskyorumlari"));
            nameValuePairs.add(new BasicNameValuePair("user", new UserInfo(OzelAskSonuclari.this).username));
            InputStream response = null;

            try
            {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(MainActivity.SITE_URL + "/app2/ozelaskyorumlari.php");
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs);
                post.setEntity(formEntity);
                // The request goes through Firebase Performance's wrapper, which executes it with
                // the given client while recording network metrics.
                HttpResponse cevap = FirebasePerfHttpClient.execute(client, post);
                HttpEntity result = cevap.getEntity();
                response = result.getContent();

            }
            catch (Exception e)
            {
                // After a failed request, response stays null, so the read block below throws too
                // and also sets loadFailed.
                loadFailed = 1;
            }

            try
            {
                // The reader uses an 8-character buffer, and each line is appended with a newline;
                // the rebuilt text keeps its newlines, which JSON parsing treats as whitespace.
                BufferedReader reader = new BufferedReader(new InputStreamReader(response, "UTF-8"), 8);
                StringBuilder stringBuilder = new StringBuilder();
                // Okuyana kadar islemlere devam et
                String line;
                while ((line = reader.readLine()) != null)
                {
                    // Okunan her bir satiri cevap yazisina ekle
                    stringBuilder.append(line + "\n");
                }

                response.close();
                // returnString is only replaced once the whole body has been read; any failure
                // before this leaves it empty.
                returnString = stringBuilder.toString();
            }
            catch (Exception e)
            {
                loadFailed = 1;
            }

            try
            {
                // PHP den cekilen json dizisini nesneye cevir
                JSONArray jsonArray = new JSONArray(returnString);

                // Donen deger sifir ise liste bos demektir
                if (jsonArray.length() < 1)
                {
                    hasResults = false;
                }
                else
                {
                    hasResults = true;
                }

                // Each array element becomes one FortuneResult; a missing key makes getString
                // throw, which ends the loop at that element while items already added stay in
                // results.
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject single = jsonArray.getJSONObject(i);
                    currentResult = new FortuneResult();

                    // Yorumun ID sini kaydet
                    currentResult.setId(single.getString("id"));
                    currentResult.setDate(single.getString("tarih"));
                    // Four JSON fields per person are joined with newlines, so each person text
                    // view shows four lines; person2 is filled before person1, but the order has
                    // no effect.
                    currentResult.setPerson2(single.getString("isim2") + "\n" + single.getString("burc2") + "\n" + single.getString("yas2") + "\n" + single.getString("medeni2"));
                    currentResult.setPerson1(single.getString("isim1") + "\n" + single.getString("burc1") + "\n" + single.getString("yas1") + "\n" + single.getString("medeni1"));

                    // An okunma value of exactly "0" marks the item with the oas_4 label and calls
                    // helper.changePrefCounter("ozelask", false) once for each such item; any
                    // other value leaves the label empty.
                    if(single.getString("okunma").equals("0"))
                    {
                        // Fal okunmamissa bunu isaretliyoruz
                        currentResult.setReadCount(getResources().getString(R.string.oas_4));
                        helper.changePrefCounter("ozelask", false);
                    }
                    else
                    {
                        currentResult.setReadCount("");
                    }

                    // Eger gecerli bir fal sonucu yoksa bilgi yazisini kaydet
                    // Aksi halde alinan yazi geldigi gibi kaydet
                    if(single.getString("falsonuc").length() <  1)
                    {
                        currentResult.setResultText(getResources().getString(R.string.oas_5));
                        currentResult.setReadCount("");
                    }
                    else
                    {
                        currentResult.setResultText(single.getString("falsonuc"));
                    }

                    currentResult.setExtraInfo(single.getString("ekbilgiler"));

                    currentResult.setCouponCode(single.getString("couponCode"));
                    currentResult.setCouponRate(single.getString("couponRate"));

                    // hasCoupon follows only from couponCode: for example, "" gives false and the
                    // adapter hides the coupon layout, while any non-empty code shows it.
                    if(single.getString("couponCode").isEmpty())
                    {
                        currentResult.setHasCoupon(false);
                    }
                    else
                    {
                        currentResult.setHasCoupon(true);
                    }

                    currentResult.setCouponDescription(single.getString("couponDescription"));

                    // Yorumu listeye ekle
                    results.add(currentResult);
                }
            }
            catch (JSONException ex)
            {
            }

            // Returns the shared field itself; onPostExecute ignores its parameter and the adapter
            // reads the results field directly.
            return results;
        }

        @Override
        public void onPostExecute(ArrayList huh)
        {
            // Nothing in this method runs unless status is still 1, so the dialog is only
            // dismissed on that path.
            if(session.status == 1)
            {
                try
                {
                    if (progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                    // A failure takes precedence: the no-connection toast is shown, the
                    // empty-results prompt is skipped, and the adapter is still set below with
                    // whatever results hold.
                    if (loadFailed == 1)
                    {
                        Toast.makeText(OzelAskSonuclari.this, getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
                    }
                    // Fal sonucu yoksa kullaniciya yeni bir fal isteyip istemedigini soralim
                    else if (!hasResults)
                    {
                        // When the reply parsed as an empty array, the user is asked about a new
                        // reading: Evet opens Ozel_Ask_Fali and the no button finishes this
                        // activity.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(OzelAskSonuclari.this);
                        alertDialog.setTitle(getResources().getString(R.string.oas_6));
                        alertDialog.setMessage(getResources().getString(R.string.oas_7));

                        alertDialog.setPositiveButton("Evet", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Ozel ask fali etkinligini ac
                                Intent i = new Intent(OzelAskSonuclari.this, Ozel_Ask_Fali.class);
                                startActivity(i);
                            }
                        });

                        alertDialog.setNegativeButton(getResources().getString(R.string.no_string), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Etkinligi kapat
                                finish();
                            }
                        });

                        alertDialog.create().show();
                    }

                    // The adapter is set on every path that gets this far, so with no results the
                    // prompt appears over an empty list.
                    listView.setAdapter(new SonuclariAdapter());
                } catch (Exception e)
                {
                    loadFailed = 1;
                }
            }
        }
    }

    /**
     * Groups the views of one row so getView can fill them; a new holder is built on every call
     * and is not stored on the row.
     */
    public static class ViewHolder
    {
        public Button deleteButton, questionButton;
        // Sonuc , ekstra bilgiler , kisi bilgileri , okunma durumu , tarih , ikinci kisi bilgisi , kupon yazisi
        public TextView resultText, extraInfoText, person1Text, readCountText, dateText, person2Text, couponText;
        // Yilbasi agaci, yilbasi buz resmi ve kupon resmi
        public ImageView treeImage, iceImage, couponImage;
        // Sonuc bindirecegimiz arka plan katmani ve kupon katmani
        public RelativeLayout resultLayout, couponLayout;
    }

    /**
     * Every method reads the activity's results field, so a removal followed by
     * notifyDataSetChanged is reflected in the count and the rows.
     */
    public class SonuclariAdapter extends BaseAdapter
    {
        public LayoutInflater inflater;

        public SonuclariAdapter()
        {
            // Liste tasarimini bindirmek icin gerekli nesne
            inflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return results.size();
        }

        @Override
        public Object getItem(int position)
        {
            return results.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0; the click handlers in getView work by position and by the
            // captured FortuneResult instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = new ViewHolder();
            // convertView is always replaced with a fresh inflation, so no row inherits state from
            // a recycled one, such as the new-year background and white text set below, which have
            // no reset branch.
            convertView = inflater.inflate(R.layout.adapter_ozel_ask_sonuclari, null);

            // Captured as final so the click listeners act on this row's item even after the list
            // changes.
            final FortuneResult result = (FortuneResult) results.get(position);

            holder.resultLayout = (RelativeLayout)convertView.findViewById(R.id.relativeAskSonuc);
            holder.resultText = (TextView)convertView.findViewById(R.id.falsonuc);
            holder.extraInfoText = (TextView)convertView.findViewById(R.id.ekbilgi);
            holder.person1Text = (TextView)convertView.findViewById(R.id.kisibilgi);
            holder.readCountText = (TextView)convertView.findViewById(R.id.okunma);
            holder.dateText = (TextView)convertView.findViewById(R.id.tarih);
            holder.person2Text = (TextView)convertView.findViewById(R.id.kisi2);
            holder.treeImage = (ImageView)convertView.findViewById(R.id.newYearTree);
            holder.iceImage = (ImageView)convertView.findViewById(R.id.new_year_ice_img);
            holder.deleteButton = (Button)convertView.findViewById(R.id.silbuton);
            holder.questionButton = (Button)convertView.findViewById(R.id.sorundugme);

            holder.couponLayout = (RelativeLayout)convertView.findViewById(R.id.relative_coupon_code);
            holder.couponImage = (ImageView)convertView.findViewById(R.id.coupon_code_img);
            holder.couponText = (TextView)convertView.findViewById(R.id.coupon_code_txt_view);


            holder.questionButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The message text is the snc_c_12 format string filled with this result's id.
                    helper.showMessage(String.format(getResources().getString(R.string.snc_c_12), result.getId()), "", 1);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(OzelAskSonuclari.this);
                    // Silme onayi soralim
                    alert.setTitle(getResources().getString(R.string.snc_c_11));

                    // A null listener means the no button only closes the confirmation.
                    alert.setNegativeButton(getResources().getString(R.string.no_string), null);

                    alert.setPositiveButton("Evet", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1)
                        {
                            // Deletion proceeds only when status is 1; otherwise a toast is shown
                            // and the item stays in the list.
                            if (session.status == 1)
                            {
                                // Sends the delete request through PaylasimPopMenuAsync with five
                                // string arguments; the local removal below does not wait for the
                                // server's reply.
                                new PaylasimPopMenuAsync(OzelAskSonuclari.this, null).execute("ozelfalsil", "1", result.getId(), "ozelask","");
                                // Siliyoruz
                                results.remove(position);
                                // Redraws all rows, so the positions captured by the other rows'
                                // listeners are rebuilt after the removal shifts indexes.
                                notifyDataSetChanged();
                            }
                            else
                            {
                                Toast.makeText(OzelAskSonuclari.this, getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    alert.create().show();

                }
            });

            // The font is applied to six text views; the coupon text is not among them.
            helper.applySegoeFont(holder.resultText, holder.extraInfoText, holder.person1Text, holder.person2Text
                    ,holder.readCountText, holder.dateText);

            holder.resultText.setText(result.getResultText());
            holder.extraInfoText.setText(result.getExtraInfo());
            holder.dateText.setText(result.getDate());
            holder.readCountText.setText(result.getReadCount());
            holder.person1Text.setText(result.getPerson1());
            holder.person2Text.setText(result.getPerson2());

            // Gelen kuponun olup olmadigi bilgisine gore katmani goster ya da gizle
            if(result.hasCoupon())
            {
                // The coupon layout's visibility follows hasCoupon, while the coupon text is set
                // on every row either way.
                holder.couponLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.couponLayout.setVisibility(View.GONE);
            }
            holder.couponText.setText(result.getCouponText());

            // Yeni yil ayari varsa yeni yil icin ozel tasarimi gosteriyoruz
            if(!helper.getPrefOrEmpty("yeniyil").equals(""))
            {
                holder.resultLayout.setBackground(getResources().getDrawable(R.drawable.yeni_yil_ozel_fal_sonuc_bg));
                holder.iceImage.setVisibility(View.VISIBLE);
                holder.treeImage.setVisibility(View.VISIBLE);

                // Yazilari beyaz yapiyoruz
                holder.dateText.setTextColor(getResources().getColor(R.color.white));
                holder.extraInfoText.setTextColor(getResources().getColor(R.color.white));
                holder.resultText.setTextColor(getResources().getColor(R.color.white));
                holder.person1Text.setTextColor(getResources().getColor(R.color.white));
                holder.person2Text.setTextColor(getResources().getColor(R.color.white));
                holder.readCountText.setTextColor(getResources().getColor(R.color.white));
            }

            return convertView;
        }
    }

    /**
     * Background task that posts three caller-supplied parameters plus the username to
     * ozelfalsonuclari.php; activity must be set before execute, and input must be set before
     * completion.
     */
    public class OzelFalIslem extends AsyncTask<String, Void, String>
    {
        public OzelAskSonuclari activity;
        public EditText input;

        @Override
        public void onPreExecute()
        {

        }

        @Override
        public String doInBackground(String... params)
        {
            // Reads the policy from the assigned activity, so activity must not be null at this
            // point.
            StrictMode.setThreadPolicy(activity.threadPolicy);

            new ArrayList<>();
            // Starts as null, so any failure below makes the task return null.
            String returnString = null;

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // params needs at least three entries; with fewer, indexing throws and the task fails.
            nameValuePairs.add(new BasicNameValuePair("islem", params[0]));
            nameValuePairs.add(new BasicNameValuePair("puan", params[1]));
            nameValuePairs.add(new BasicNameValuePair("id", params[2]));
            nameValuePairs.add(new BasicNameValuePair("user", new UserInfo(activity).username));
            InputStream response = null;

            try
            {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(MainActivity.SITE_URL + "/app2/ozelfalsonuclari.php");
                // This form body is encoded with the ISO-8859-9 charset instead of the default.
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, "ISO-8859-9");
                post.setEntity(formEntity);
                HttpResponse cevap = FirebasePerfHttpClient.execute(client, post);
                HttpEntity result = cevap.getEntity();
                response = result.getContent();

            }
            catch (Exception e)
            {
            }

            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(response, "UTF-8"), 8);
                StringBuilder stringBuilder = new StringBuilder();
                // Okuyana kadar islemlere devam et
                String line;
                while ((line = reader.readLine()) != null)
                {
                    // Okunan her bir satiri cevap yazisina ekle
                    stringBuilder.append(line + "\n");
                }

                response.close();
                returnString = stringBuilder.toString();
            }
            catch (Exception e)
            {

            }
            return returnString;
        }

        @Override
        public void onPostExecute(String result)
        {
            // The result string is not used; on the connected path the only effect is clearing
            // focus from input, and an exception there, such as an unassigned input, sets the
            // activity's loadFailed to 1.
            if (activity.session.status == 1)
            {
                try
                {
                    input.clearFocus();
                }
                catch (Exception e)
                {
                    activity.loadFailed = 1;
                }
            }
        }
    }
}
