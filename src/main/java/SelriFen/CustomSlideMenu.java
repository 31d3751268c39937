/*
 * Feeds a navigation menu list with rows built from a list of MenuItem objects. The constructor
 * picks a display mode from viewType and a static mode shared by every instance, clears the info
 * line of the first eight entries, stops any pull-to-refresh spinner and posts a refresh to the UI
 * thread. getView builds each row with a title, a Picasso-loaded icon, HTML info text and an icon
 * size. It also starts a message check for row 8 and hides the "Mesajlar" row depending on stored
 * preferences.
 */
package SelriFen;

import ZalsaBex.MesajKontrolAsync;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pritera.deryaabla.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.MenuItem;
import unnamed.NotificationPrefs;

public class CustomSlideMenu extends BaseAdapter {

	public Context context;
	public ArrayList menuItems;
	public int viewType;
	public LayoutInflater inflater;
	public AppHelper helper;
	public Activity activity;
	public int cellHeight;
	/**
	 * Static, so its value carries across every adapter instance: once an instance is built with
	 * viewType 2 it becomes 1, and any later instance with another viewType gets displayMode 0
	 * instead of its own viewType.
	 */
	public static int displayModeShared;
	public int displayMode;
	public int limit;
	public TextView messageView;
	public ArrayList pendingItems = new ArrayList();

	public CustomSlideMenu(

			Activity thisActivity, ArrayList menuItems, int viewType,
			int cellHeight, int limit) {
		this.activity = thisActivity;
		helper = new AppHelper(thisActivity);

		this.cellHeight = cellHeight;
		this.viewType = viewType;
		this.context = thisActivity;
		this.menuItems = menuItems;
		this.limit = limit;
		// Trace: first instance with viewType 3 sets shared and own mode to 3; a second with
		// viewType 2 sets both to 1; a third with viewType 3 then gets mode 0 while shared stays
		// 1.
		if (viewType != 2) {
			if (displayModeShared == 1) {
				displayMode = 0;
			} else {
				displayModeShared = viewType;
				displayMode = viewType;
			}

		} else {
			displayMode = 1;
			displayModeShared = 1;
		}
		inflater = (LayoutInflater) thisActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ConnectionChecker checker = new ConnectionChecker(thisActivity);

		// Hide the info line of the first eight menu entries and clear its text
		for (int i = 0; i < 8; i++) {
			// A list with fewer than eight entries makes get throw, which is caught below and ends
			// the loop early, so short lists are accepted.
			try {
				MenuItem currentItem1 = (MenuItem) menuItems.get(i);
				currentItem1.setInfoVisibility(8);

				currentItem1.setInfo("" + "");
				try {

					// findViewById returns null when the activity has no such view, and the
					// resulting NullPointerException is swallowed so the loop continues.
					SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) thisActivity
							.findViewById(R.id.container);
					pullToRefresh.setRefreshing(false);
				} catch (NullPointerException npe) {
				}

			} catch (Exception e) {
				e.printStackTrace();

				break;
			}

		}

		// Posted through runOnUiThread so the adapter change is signalled on the main thread.
		thisActivity.runOnUiThread(new Runnable() {
			public void run() {

				notifyDataSetChanged();
			}
		});

	}

	@Override
	public int getCount() {

		return menuItems.size();

	}

	@Override
	public Object getItem(int position) {

		return menuItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final MenuViewHolder holder;

		MenuItem currentItem1 = null;

		currentItem1 = (MenuItem) menuItems.get(position);
		holder = new MenuViewHolder();

		// convertView is ignored, so every call inflates a fresh row and a fresh holder that is
		// never stored as a tag.
		View rowView = inflater.inflate(com.pritera.deryaabla.R.layout.drawer_list_item, null);

		holder.baslikV = (TextView) rowView.findViewById(com.pritera.deryaabla.R.id.baslik);

		holder.iconV = (ImageView) rowView.findViewById(com.pritera.deryaabla.R.id.icon);
		holder.bilgiV = (TextView) rowView.findViewById(com.pritera.deryaabla.R.id.bilgi);

		helper.applySegoeFont(holder.baslikV, holder.bilgiV);

		// Each getView call for position 8 with the preference at "1" starts a new
		// MesajKontrolAsync and replaces messageView with this row's info view.
		if (position == 8) {
			NotificationPrefs messagePrefs = new NotificationPrefs(activity,
					"mesajbildirimleri");

			if (messagePrefs.value.equals("1")) {
				messageView = holder.bilgiV;
				new MesajKontrolAsync(activity, holder.bilgiV).execute();
			}
		}

		holder.baslikV.setText(currentItem1.getTitle());
		if (currentItem1.getTitle().equals("Mesajlar")) {
			if (helper.getIntPref("sadecefal") == 0) {

				// INVISIBLE keeps the row's space in the list while hiding its content.
				rowView.setVisibility(View.INVISIBLE);

			} else
				rowView.setVisibility(View.VISIBLE);
		}
		Picasso.get().load(currentItem1.getIconUrl()).into(holder.iconV);

		holder.bilgiV.setText(Html.fromHtml(currentItem1.getInfo()));

		holder.iconV.requestLayout();
		// The icon is forced square, with both width and height set to the item's icon size.
		holder.iconV.getLayoutParams().height = currentItem1.getIconSize();
		holder.iconV.getLayoutParams().width = currentItem1.getIconSize();

		return rowView;

	}

	/**
	 * The adapter and ikondegeri fields must be assigned before execute, because doInBackground
	 * and onPostExecute read them without checks.
	 */
	public class icondegistir extends AsyncTask<String, Void, String[]> {

		public String ikondegeri;
		public CustomSlideMenu adapter;

		@Override
		public void onPreExecute() {
		}

		@Override
		public String[] doInBackground(String... params) {
			AppHelper appHelper = adapter.helper;
			AppHelper.loadBitmap(ikondegeri);
			throw null;
		}

		@Override
		public void onPostExecute(String[] result) {
			adapter.activity.runOnUiThread(new Runnable() {
				public void run() {

					icondegistir.this.adapter.notifyDataSetChanged();

				}
			});
		}

	}

	public static class MenuViewHolder {
		public TextView baslikV;
		public TextView bilgiV;
		public ImageView iconV;

	}

}
