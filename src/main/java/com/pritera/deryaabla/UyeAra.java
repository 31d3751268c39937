/*
 * Searches members by name on the site's server and lists the matches, loading further pages as
 * the user scrolls to the bottom. Submitting a query of at least three characters resets page to 1
 * and starts a MemberSearchTask. That task posts the query and page number, parses a JSON array of
 * names and appends them to members on the UI thread. Its onPostExecute binds MemberAdapter and
 * attaches a click listener that opens member info and a scroll listener that starts the next
 * task. The activity, listeners and tasks share page, loadingMore, totalPages and hasError. page
 * is reset on submit and advanced by onPostExecute.
 */
package com.pritera.deryaabla;

import ZalsaBex.UyeBilgiAsync;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;
import unnamed.CommentItem;

public class UyeAra extends AppCompatActivity {
    /**
     * Backing list for MemberAdapter; tasks append to it through runOnUiThread, while the text
     * listener and a first-page task constructor clear it.
     */
    public ArrayList<CommentItem> members = new ArrayList<>();
    public ListView resultList;
    public MemberAdapter adapter;
    public LayoutInflater inflater;
    public SearchView searchView;
    /**
     * Latest text from onQueryTextChange; the scroll listener reuses it to fetch later pages of
     * the same search.
     */
    public String query;
    /**
     * Next page to request, starting at 1; sent as the sira URL parameter and incremented after
     * each task that finishes with a connection.
     */
    public int page = 1;
    public String progressMessage;
    /**
     * Page count taken from the toplamsayfa field, kept as a string and parsed only when
     * scrolling; stays null until a response has at least one row.
     */
    public String totalPages;
    public String userName;
    public ConnectionChecker connectivity;
    public AppHelper utils;
    /**
     * Set to 1 while a scroll-started task runs, so repeated onScroll callbacks don't start
     * duplicates; onPostExecute resets it to 0.
     */
    public int loadingMore;
    /**
     * Set to 1 by any caught failure in the task or scroll listener; onPostExecute shows one error
     * message and clears it.
     */
    public int hasError = 0;
    /**
     * Permits every operation; it is installed on the task's worker thread, and since thread
     * policies are per thread it does not change the UI thread.
     */
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_uye_ara);
        connectivity = new ConnectionChecker(UyeAra.this);
        utils = new AppHelper(UyeAra.this);
        inflater = (LayoutInflater)getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        searchView = (SearchView) findViewById(R.id.aramachatkutu);
        resultList = (ListView) findViewById(R.id.uyesonuc);
        adapter = new MemberAdapter();

        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                query = newText;
                // Shortening the query below three characters empties the results so stale matches
                // don't stay on screen; typing alone never starts a search.
                if (newText.length() < 3 && members.size() > 0)
                {
                    members.clear();
                    adapter.notifyDataSetChanged();
                }
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {   
                // Queries under three characters are rejected with a toast, the same minimum the
                // change listener uses.
                if (query.length() < 3) Toast.makeText(UyeAra.this,getResources().getString(R.string.yof_8),
                        Toast.LENGTH_LONG).show();
                else
                {
                	if (members.size() > 0){
                		members.clear();
                		adapter.notifyDataSetChanged();
                	}
                	// A new search starts at the first page, before the task's constructor and the
                	// worker thread read page.
                	page = 1;
                	new MemberSearchTask().execute(query);
                }
                // Returning false lets SearchView also carry out its default submit action.
                return false;
            }       
        });
        // Opens the search field at start instead of showing only the search icon.
        searchView.setIconified(false);
    }

    /**
     * Holds a row's views in the row's tag so a recycled row skips findViewById.
     */
    public static class ViewHolder{
        public TextView nameView;
        public ImageView statusView;
    }

    public class MemberAdapter extends BaseAdapter {
        @Override
        public int getCount() {           
            return members.size();
        }
        @Override
        public Object getItem(int position) {           
            return members.get(position);
        }
        @Override
        public long getItemId(int position) {    
            return position;
        }
        @SuppressLint("NewApi")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no recycled row is available, so a new row is inflated and
            // its holder attached.
            if (convertView == null){
                convertView = inflater.inflate(R.layout.adapter_arkadaslar, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.arkadasisim);
                holder.statusView = (ImageView) convertView.findViewById(R.id.status);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setPadding(utils.convertDpToPx(2), utils.convertDpToPx(2), utils.convertDpToPx(2), utils.convertDpToPx(2));
            
            final CommentItem member = members.get(position);
            holder.nameView.setText(member.getName());
            // The row layout's status icon is hidden; only the name is shown, bold and black, with
            // 2dp padding on each side.
            holder.statusView.setVisibility(View.GONE);
			utils.applySegoeFont(holder.nameView);
			holder.nameView.setTypeface(null, Typeface.BOLD);
			holder.nameView.setTextColor(Color.BLACK);
            return convertView;
        }
    }

    /**
     * Each instance fetches one page. Because the constructor reads page on the UI thread, page
     * must be set before the task is created.
     */
    public class MemberSearchTask extends AsyncTask<String, Void, String> {
        public MemberSearchTask(){
            // Page 1 clears the list and picks the first-search message; later pages keep existing
            // rows and use the load-more message.
            if (page == 1){
                members.clear();
                progressMessage = getResources().getString(R.string.yof_9);
            }else
            {
                progressMessage = getResources().getString(R.string.yof_10);      
            }
            // Registers this task with the helper's timeout scheduling before it runs.
            utils.scheduleTaskTimeout(0,this, 1);
        }

        @Override
        public void onPreExecute() {
            // Shows the helper's progress dialog with the message chosen in the constructor.
            utils.handleProgressDialog(1, progressMessage, false, this, 1);
        }
        
		@Override
		public String doInBackground(String... sorgu) {
            try {       
            	StrictMode.setThreadPolicy(threadPolicy);
            	List<NameValuePair> params = new ArrayList<NameValuePair>();
            	userName = new UserInfo(UyeAra.this.getApplicationContext()).username;
                InputStream inputStream = null;
                String result = null;
                // islem names the operation, kullanici the current user and aramaterim the search
                // text; the page travels in the URL as sira.
                params.add(new BasicNameValuePair("islem", "uyeara"));
                params.add(new BasicNameValuePair("kullanici", userName));
                params.add(new BasicNameValuePair("aramaterim", sorgu[0]));
                try {                     
                	HttpURLConnection httpCon = (HttpURLConnection) FirebasePerfUrlConnection.instrument( 
                			new URL(MainActivity.SITE_URL + "/app2/arkadaslar.php?sira=" + page).openConnection()); 
                    httpCon.setReadTimeout(AppHelper.readTimeout);  
                    httpCon.setConnectTimeout(AppHelper.connectTimeout);  
                    httpCon.setRequestMethod("POST"); 
                    httpCon.setDoInput(true);  
                    httpCon.setDoOutput(true); 
                    OutputStream os = httpCon.getOutputStream(); 
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os));                
                    // The body is written and closed before connect and getInputStream, which send
                    // the POST and wait for the reply.
                    writer.write(AppHelper.buildQuery(params));
                    writer.flush();  
                    writer.close();  
                    os.close();
                    httpCon.connect(); 
                    inputStream = httpCon.getInputStream();  
                }catch(Exception e) { 
                	hasError = 1;
                }
                try{
                    // The reply is decoded as ISO-8859-9 (Turkish Latin) text, and each line is
                    // re-joined with a newline.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "ISO-8859-9"),8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine())!=null) 
                    	sb.append(line + "\n");
                    inputStream.close();
                    result = sb.toString();
                }catch(Exception e){ 
                	hasError = 1;
                }
                try{
                    // Expects one object per member, e.g.
                    // [{"kullaniciadi":"...","satirsayisi":"...","toplamsayfa":"3"}]. Each row
                    // overwrites totalPages, so the last row's value is kept. A malformed body
                    // ends parsing without setting hasError and keeps the rows already posted.
                    JSONArray dizi = new JSONArray(result);
                    for (int i=0; i<dizi.length(); i++) 
                    {
                        JSONObject json = dizi.getJSONObject(i);
                        CommentItem member = new CommentItem();
                        totalPages = json.getString("toplamsayfa");
                        member.setName(json.getString("kullaniciadi"));
                        member.setCount(json.getString("satirsayisi"));
                        // members is changed on the UI thread, before onPostExecute tells the
                        // adapter.
                        runOnUiThread(() -> members.add(member));
                    }
                }catch(JSONException ignored) 
                {
                }
            }catch (Exception e){
            	hasError = 1;
            }catch(Throwable ignored) 
            {
            }
            // Always returns "ok"; onPostExecute ignores it and reads members and hasError
            // instead.
            return "ok";
        }

		@Override
		public void onPostExecute(String result) {          
        	// Cleared first so the next scroll to the bottom can start another page.
        	loadingMore = 0;
        	// status comes from the ConnectionChecker made in onCreate; any value other than 1
        	// takes the no-connection branch.
        	if (connectivity.status == 1) 
            {
        		try
        		{
        			utils.handleProgressDialog(0, "", true, this, 1);
	            	 
	            	 // With no rows held, the no-results toast is shown and no list listeners are
	            	 // attached.
	            	 if (members.size() < 1)
	            	 {
	            		 Toast.makeText(UyeAra.this,getResources().getString(R.string.yof_11),
	                             Toast.LENGTH_LONG).show();
	            	 }
	            	 else
	            	 {
	            		 // The first page gets a fresh adapter bound to the list; later pages only
	            		 // refresh the existing one, because their rows were appended.
	            		 if (page == 1)
	            		 {
	            			 adapter = new MemberAdapter();
	            			 resultList.setAdapter(adapter);
	            		 }else{
	            			 adapter.notifyDataSetChanged();
	            		 }
	            		 
	            		 resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            			 @Override
	            			 public void onItemClick(AdapterView<?> adapter, View view, int position, long l) {
	            				// Opens the member's info through UyeBilgiAsync, passing the
	            				// operation name and the clicked member's name.
	            				new UyeBilgiAsync(UyeAra.this, null).execute("uyebilgi", members.get(position).getName());
	            			}
	            		 });
	            		 resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
	            			 @Override
	            			 public void onScrollStateChanged(AbsListView view, int scrollState) {
	            			 }
	            			 @Override
	            			 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	            				 // Example: with 20 rows loaded, firstVisibleItem 12 and 8 visible
	            				 // rows give 20, which equals members.size(), so the next page is
	            				 // considered.
	            				 int lastInScreen = firstVisibleItem + visibleItemCount;       
	            				 try
	            				 {
	            					 // Fires when the last loaded row comes into view. It loads
	            					 // the next page if there is no load in progress and
	            					 // totalPages reaches page. A non-numeric totalPages lands in
	            					 // the catch.
	            					 if((lastInScreen == members.size())){
	            						 if (loadingMore == 0 && Integer.parseInt(totalPages) >= page){
	            							 loadingMore = 1;
	            							 new MemberSearchTask().execute(query);
	            						 }
	            					 }
	            				 }catch(Exception e)
	            				 {
	            					 hasError = 1;
	            				 }
	            			 }
	            		 });	 
	            	 }
	            	 // Advanced even when no rows came back. Example: after page 1, page is 2;
	            	 // with totalPages "3", scrolling loads pages 2 and 3, then page becomes 4 and
	            	 // 3 >= 4 fails, so loading stops.
	            	 page+=1;
        		}catch (Exception e)
        		{
        			hasError = 1;
        		}
        		// The error message is shown once per task and the flag is reset so the next task
        		// starts clean.
        		if (hasError == 1){
        			 utils.showMessage(getResources().getString(R.string.error_occurence_please_try_again), "Tamam", 3);
        			 hasError = 0;
        	     }
            }else{
            	// Without a connection the dialog is closed and the no-connection toast shown;
            	// page is left unchanged, so the next attempt requests the same page.
            	utils.handleProgressDialog(0, "", true, this, 0);
            	Toast.makeText(
                        getApplicationContext(),getResources().getString(R.string.no_int_connect),
                        Toast.LENGTH_LONG).show();
            }	   
        }
    }
}
