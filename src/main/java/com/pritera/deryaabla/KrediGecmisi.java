/*
 * Shows a paged history list for the region given in the "bolge" intent extra and loads further
 * pages as the user scrolls to the end. loadPage posts the page number and appends each returned
 * row to items. It then either attaches HistoryAdapter on the first page or notifies it on later
 * ones. The scroll listener asks for page+1 when the last loaded row is visible, no load is
 * running and totalPages exceeds page. page, totalPages and loading are shared between that
 * listener and the response handlers.
 */
package com.pritera.deryaabla;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ContentItem;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.UserInfo;

public class KrediGecmisi extends AppCompatActivity {

    LayoutInflater inflater;
    AppHelper util;
    ArrayList <ContentItem> items;
    /**
     * Read from the "bolge" extra, which must be present because equals is called on it. Only
     * "satinalma" and "harcama" set a title; any other value keeps the default title.
     */
    String region;
    /**
     * One-based page counter. totalPages stays 0 until the first response, so the scroll listener
     * requests nothing more before then.
     */
    int page=1;
    int totalPages;
    boolean loading=false;
    ListView listView;

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_kredi_gecmisi);
        region =getIntent().getStringExtra("bolge");
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(region.equals("satinalma")) getSupportActionBar().setTitle(getResources().getString(R.string.kkg_1));
        else if (region.equals("harcama")) getSupportActionBar().setTitle(getResources().getString(R.string.kkg_2));
        util =new AppHelper(this);
        items=new ArrayList<ContentItem>();
        listView =(ListView)findViewById(R.id.kredigecmisilist);

        try{
            Bundle params = new Bundle();
            params.putString("kullanici",new UserInfo(this).username);
            params.putString("bolge", region);

            // Analytics logging sits in its own try so a failure there does not stop the screen
            // from loading.
            FirebaseAnalytics.getInstance(this).logEvent("KrediGecmisi", params);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }


        // The first page is requested before the scroll listener is attached; later pages come
        // only from scrolling.
        loadPage(page);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // For example, with firstVisibleItem 15, visibleItemCount 5 and 20 loaded rows,
                // lastInScreen is 20, so page 2 is requested if totalPages is above 1 and nothing
                // is loading.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                try{
                    // onScroll fires repeatedly while the end stays visible, and the loading flag
                    // keeps that from sending the same page twice.
                    if((lastInScreen == items.size()) && (!loading) && (totalPages>page)){
                        page++;
                        loadPage(page);
                    }

                }
                catch(Exception ex){

                }

            }
        });

    }

    public void loadPage(int pg){
        loading=true;
        AppHelper.showLoading(getResources().getString(R.string.please_wait),true,this);
        AsyncHttpClient httpClient=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("kullanici",new UserInfo(this).username);
        params.put("islem","kredigecmisi");
        params.put("bolge", region);
        params.put("sira",String.valueOf(pg));
        httpClient.post(MainActivity.SITE_URL + "/app2/genelislem.php", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object additionalData){
                try{
                    AppHelper.showLoading("",false,KrediGecmisi.this);
                    JSONArray jsonArray=new JSONArray(response);
                    loading=false;
                    for(int i = 0; i < jsonArray.length(); i++){
                        ContentItem item=new ContentItem();
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        // The "baslik" value is stored as the id and the "id" value as the entry
                        // id; HistoryAdapter shows getId as the row title, so the two must stay in
                        // step.
                        item.setId(object.getString("baslik"));
                        item.setDescription(object.getString("aciklama"));
                        item.setEntryId(object.getString("id"));
                        // Every row carries the total page count, and the last row's value is the
                        // one kept.
                        totalPages=Integer.parseInt(object.getString("toplamsayfa"));
                        items.add(item);
                    }
                    // Later pages append to the same items list, so notifying the adapter set on
                    // the first page is enough.
                    if(listView.getAdapter()==null) listView.setAdapter(new HistoryAdapter());
                    else ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,Throwable error, String response, Object additionalData) {
                AppHelper.showLoading("",false,KrediGecmisi.this);
                // Rolls page back so that the next scroll to the end retries the page that failed;
                // page 1 is never rolled back.
                if (pg > 1) page = pg - 1;
                loading=false;

            }

            @Override
            public Object parseResponse(String rawData, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }



    public class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @SuppressLint("WrongViewCast")
        @Override
        public View getView(int position, View contentView, ViewGroup parent) {

            ContentItem item=items.get(position);
            // Reuses Duyurular.AnnouncementHolder for its titleView, descriptionView and
            // numberView fields.
            Duyurular.AnnouncementHolder holder;
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.adapter_kredi_gecmisi, null);
                holder = new Duyurular.AnnouncementHolder();
                holder.titleView =(TextView)contentView.findViewById(R.id.baslik);
                holder.descriptionView =(TextView)contentView.findViewById(R.id.aciklama);
                holder.numberView =(TextView)contentView.findViewById(R.id.sayi);
                contentView.setTag(holder);
            }
            else {
                holder = (Duyurular.AnnouncementHolder) contentView.getTag();
            }
            // Rows are numbered from 1 in list order.
            holder.numberView.setText(String.valueOf(position+1));
            holder.titleView.setText(item.getId());
            holder.descriptionView.setText(item.getDescription());
            return contentView;
        }
    }
}
