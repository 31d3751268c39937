/*
 * Lists content items a page at a time, with a spinner choosing the listing and scrolling to the
 * end fetching later pages. Selecting a spinner entry resets paging, empties the list and calls
 * loadItems with the entry's position. Scrolling to the last row calls loadItems for the next page
 * while more pages remain. loadItems posts the request, appends the parsed ContentItems to
 * m_contentList and either installs a new ItemAdapter for page 1 or refreshes the existing one.
 * Tapping a row opens IcerikOku with that item's id. The scroll listener, the spinner listener and
 * the response handler all share page, toplam_sayfa, loading and m_contentList.
 */
package com.pritera.deryaabla;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.ContentItem;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.DeviceInfo;
import unnamed.UserInfo;

public class Icerik extends AppCompatActivity
{
	
	public ListView mListView;
	public LayoutInflater inflater;
	/**
	 * An untyped list that holds ContentItem objects, cast back on every read.
	 */
	public ArrayList m_contentList=new ArrayList();
	/**
	 * Stops onScroll, which fires repeatedly, from requesting the same next page more than once.
	 */
	public boolean loading=false;
	/**
	 * page is the 1-based page last requested. toplam_sayfa is the page count from the latest
	 * reply and stays 0 until a reply arrives, so no scroll-triggered load can start before then.
	 */
	public int page=1,toplam_sayfa=0;
	public ItemAdapter listAdapter;
	/**
	 * Spinner position as text, sent as "bolge".
	 */
	public String region="0";
	public final String siralama="karisik";
	public AppHelper helper;
	public Spinner spinner;
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_icerik);

		try
		{
			Bundle bundle = new Bundle();
			bundle.putString("kullanici",(new UserInfo(Icerik.this)).username);
			bundle.putString("bilgi", "sayfa");
			FirebaseAnalytics.getInstance(Icerik.this).logEvent("IcerikListe",bundle);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}


		
		mListView=(ListView)findViewById(R.id.icerikliste);
		helper=new AppHelper(this);
		inflater=(LayoutInflater)Icerik.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		String[] siralama_items = new String[] 
		{ 
			getResources().getString(R.string.icrk_1), 
			getResources().getString(R.string.icrk_2), 
			getResources().getString(R.string.icrk_3), 
			getResources().getString(R.string.icrk_4), 
			getResources().getString(R.string.icrk_5)  
		};
		 
		spinner=(Spinner) findViewById(R.id.iceriksiralamaspinner);
		mListView=(ListView)findViewById(R.id.icerikliste);
		ArrayAdapter<String> adapter = new ArrayAdapter<String> (this,R.layout.spinner,siralama_items);
		spinner.setAdapter(adapter);
		// A Spinner reports its initial selection once it is laid out, so the first page load
		// comes from here rather than from onCreate.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				page=1;toplam_sayfa=0;
				// The list is emptied and the adapter notified before it is detached, so no view
				// reads a stale count.
				if(m_contentList.size()>0 && listAdapter!=null)
				{
					m_contentList.clear();
					listAdapter.notifyDataSetChanged();
				}
				mListView.setAdapter(null);
				// For example, the third entry gives "2".
				region=String.valueOf(arg2);
				loadItems(region);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{

			}
		});
		
		
		page=1;
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			@Override
		    public void onScrollStateChanged(AbsListView view,int scrollState){}
			
		    @Override
		    public void onScroll(AbsListView view,int firstVisible,int visibleCount, int totalCount) 
		    {
		        // load the next page once the end of the list is visible
		        boolean loadMore=false;
		        try
		        {
		        	// Example: with 20 items, firstVisible 12 and visibleCount 8 gives 20, so when
		        	// toplam_sayfa is 3 and page is 1, page 2 is requested.
		        	loadMore=(firstVisible+visibleCount)==m_contentList.size();
				    if (loadMore && !loading && toplam_sayfa>page) 
				    {
				    	loading=true;
				    	page=page+1;
				    	loadItems(region);
				    }
		        }
		        catch(Exception e){}
		    }
		});
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		Runtime.getRuntime().gc();
	}

	public final void loadItems(String region_id)
	{
		// The first page and later pages show different loading messages.
		if(page==1)
			AppHelper.showLoading(getResources().getString(R.string.icrk_6), true, Icerik.this);
		else
			AppHelper.showLoading(getResources().getString(R.string.icrk_7), true, Icerik.this);

		// Arguments are: no fix for NoHttpResponseException, HTTP port 80 and HTTPS port 443.
		AsyncHttpClient client= new AsyncHttpClient(false, 80, 443);
		RequestParams params=new RequestParams();
		params.put("kullanici",(new UserInfo(Icerik.this)).username);
		params.put("islem", "icerikliste");
		params.put("bolge",region_id);
		// "sira" carries the page number.
		params.put("sira", String.valueOf(page));
		params.put("token",helper.getToken());
		params.put("telmodel", DeviceInfo.getPhoneModel());
		client.post(MainActivity.SITE_URL+"/app2/icerik.php", params, new BaseJsonHttpResponseHandler<Object>()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response, Object errorResponse) 
			{
					try
					{
						AppHelper.showLoading("", false, Icerik.this);
						JSONArray jArray=new JSONArray(response);
						JSONObject json_data=null;
						// loading is only cleared on a successful parse; a JSON error
						// leaves it true and stops further paging.
						loading=false;	
						for(int i=0;i<jArray.length();i++)
						{
							ContentItem item=new ContentItem();
							json_data=(JSONObject) jArray.get(i);
							item.setTitle(json_data.getString("baslik"));
							item.setId(json_data.getString("id"));
							item.setDate(json_data.getString("tarih"));
							// The begenisayi and toplamsayfa values must be integer text for
							// parseInt.
							item.setLikeCount(Integer.parseInt(json_data.getString("begenisayi")));
							item.setReadCount(json_data.getString("okunmasayi"));
							item.setPhoto(json_data.getString("foto"));
							// Every item overwrites toplam_sayfa, so the last item's value wins;
							// an empty reply leaves the previous value.
							toplam_sayfa=Integer.parseInt(json_data.getString("toplamsayfa"));
							m_contentList.add(item);
						}

						// Page 1 needs a new adapter because onItemSelected detached the old one.
						if(page==1)
						{
							listAdapter= new ItemAdapter();
							mListView.setAdapter(listAdapter);
						}
						else
							listAdapter.notifyDataSetChanged();
							
						// position indexes m_contentList directly, since rows map one-to-one to
						// list entries.
						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
						{
							public void onItemClick(AdapterView<?> parent, View view,int position, long id)
							{
								ContentItem item=(ContentItem)m_contentList.get(position);
								Intent i=new Intent(Icerik.this,IcerikOku.class);
								i.putExtra("id",item.getId());
								startActivity(i);
							}
						});
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
						
					}
			}
			
			@Override
			public Object parseResponse(String response, boolean json) throws Throwable 
			{
				// Returning null makes the typed response always null; onSuccess works from the
				// raw string instead.
				return null;
			}
	
			// Failures close the progress dialog, step back the page and allow loading again.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error,String content, Object errorResponse) 
			{
				AppHelper.showLoading("", false, Icerik.this);
				// Stepping back lets the next scroll retry the same page; page 1 is never
				// decremented.
				if(page>1)
					page=page-1;
				loading=false;
				Toast.makeText(Icerik.this, "Bağlantı hatası", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder
	{
		public TextView titleView;
		public TextView dateView;
		public TextView readCountView;
		public ImageView imageView;
	}
	  
	public class ItemAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return m_contentList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return m_contentList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Row ids are positions, matching the indexing used by the click listener.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder=null;
			ContentItem item=(ContentItem)m_contentList.get(position);
			
		    // Rows are inflated only when no recycled view is given.
		    if(convertView == null)
		    {
		    	convertView=inflater.inflate(R.layout.adapter_icerikliste,null);
		        holder=new ViewHolder();
		        holder.titleView=(TextView)convertView.findViewById(R.id.icerikbaslik);
		        holder.readCountView=(TextView)convertView.findViewById(R.id.icerikokunma);
		        holder.dateView=(TextView)convertView.findViewById(R.id.iceriktarih);
		        holder.imageView=(ImageView) convertView.findViewById(R.id.icerikimage);
		        convertView.setTag(holder);
		        
		    }
		    else
		        holder=(ViewHolder)convertView.getTag();

		    holder.titleView.setText(item.getTitle());
	        holder.dateView.setText(item.getDate());
	        // For example, 15 reads and 3 likes show as "15 okunma | 3 beğenme".
	        holder.readCountView.setText(item.getReadCount()+" okunma | "+item.getLikeCount()+" beğenme");
			// The photo field holds a file name appended to the site's "/resimler/makale/" path.
			Picasso.get().load(MainActivity.SITE_URL+"/resimler/makale/"+item.getPhoto())
					.placeholder(R.drawable.fotoonizlecroplu)
					.into(holder.imageView);
			
	        return convertView;
		}
	}

}
