/*
 * Shows a list of numbered boxes from KftItem objects and lets a logged-in user claim one through
 * a server request. getView reuses rows through a tagged holder and picks each box background from
 * a six-drawable cycle, or a "full" drawable when the label matches kft_full_str. A click on a box
 * whose state is not "1" disables that view and runs kftislem. kftislem POSTs the user name, the
 * operation and the 1-based number, then reads mesaj and veri from the first JSON object in the
 * reply. onPostExecute shows the message and, when veri is "1", marks the clicked item full and
 * refreshes it; otherwise it re-enables the view. The fields tiklananindex and secilenview carry
 * the click into onPostExecute, so a second click before the reply overwrites them.
 */
package SelriFen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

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
import unnamed.KftItem;
import androidx.core.content.ContextCompat;
import unnamed.UserInfo;

import zenvorix.KFTBala;

public class KftBalaAdapter extends BaseAdapter {

	public Activity activity;
	public KftItem currentItem;

	/**
	 * Indexed by position % 6, so position 7 gives index 1, the pink box, and the pattern repeats
	 * every six rows.
	 */
	public int[] kutudesenleri = new int[] { R.drawable.kft_green_box_one,
			R.drawable.kft_pink_box, R.drawable.kft_green_box_two,
			R.drawable.kft_red_box, R.drawable.kft_blue_box,
			R.drawable.kft_yellow_box };
	public ArrayList<String> veri;
	public ArrayList items;
	public String mesaj, result;
	public AppHelper helper;
	/**
	 * Holds the row view from the most recent getView call.
	 */
	public View tiklananview;
	public int tiklananindex;
	private View secilenview;
	/**
	 * Allows every operation and is installed on the background thread at the start of
	 * doInBackground.
	 */
	public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
	public LayoutInflater inflater;

	public KftBalaAdapter(Activity activity, ArrayList kftItems) {
		this.items = kftItems;
		this.activity = activity;
		helper = new AppHelper(activity);

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		KftViewHolder holder;

		tiklananview = convertView;

		currentItem = (KftItem) items.get(position);
		// Rows are inflated only when the list offers no recycled view; recycled views bring their
		// holder back through the tag.
		if (tiklananview == null) {
			tiklananview = inflater.inflate(R.layout.adapter_kftbala, null);

			holder = new KftViewHolder();

			holder.kutu = (FrameLayout) tiklananview.findViewById(R.id.kftFrame);

			holder.numaravar = (TextView) tiklananview.findViewById(R.id.kftnumara);
			holder.bilgi = (TextView) tiklananview.findViewById(R.id.bilgi);
			tiklananview.setTag(holder);
		} else {
			holder = (KftViewHolder) tiklananview.getTag();
		}
		holder.bilgi.setText(currentItem.getLabel());
		holder.bilgi.setTextColor(currentItem.getColor());
		// Displayed numbers are 1-based, matching the number sent to the server.
		holder.numaravar.setText(Integer.toString(position + 1));

		holder.kutu.setBackground(getBoxDrawable(position, currentItem.getLabel()));
		helper.applySegoeFont(holder.bilgi);

		// A recycled view may have been disabled by an earlier click, so it is enabled again
		// before reuse.
		tiklananview.setEnabled(true);
		tiklananview.setOnClickListener(v -> onItemClick(position, v));

		return tiklananview;
	}

	public final Drawable getBoxDrawable(int position, String letter) {
		int drawableId = kutudesenleri[position%6];
		// A label equal to kft_full_str replaces the cyclic pattern, whatever the position.
		if (letter.equals(activity.getResources().getString(R.string.kft_full_str)))
			drawableId = R.drawable.kft_full_box;
		return ContextCompat.getDrawable(activity, drawableId);
	}

	private void onItemClick(int position, View v) {
		UserInfo userInfo = new UserInfo(activity);
		// An empty username is treated as not logged in and shows the login prompt instead of
		// sending a request.
		if (userInfo.username.equals("")) {
			helper.showLoginRequired();
		} else if (((KftItem) items.get(position)).getState().equals("1")) {
			helper.showMessage(
					activity.getResources().getString(R.string.kutu_dolu_uyari),
					"Tamam", 2);
		} else {
			tiklananindex = position;

			// Disabled until the reply arrives. On success it stays disabled; on failure
			// onPostExecute re-enables the clicked view.
			secilenview = v;
			v.setEnabled(false);
			kftislem islem = new kftislem();
			// The first parameter becomes "islem" and the second "numara", so position 0 is sent
			// as "1".
			islem.execute("kftbalasec",
					String.valueOf(position + 1));
		}
	}

	public static class KftViewHolder {
		public FrameLayout kutu;
		public TextView bilgi;
		public TextView numaravar;
	}

	public class kftislem extends AsyncTask<String, Void, ArrayList<String>> {

		@Override
		public void onPreExecute() {

			// Opened here with a first argument of 1 and closed in onPostExecute with 0, both
			// passing this task.
			helper.handleProgressDialog(1, activity.getResources()
					.getString(R.string.please_wait), false, this, 0);
		}

		@Override
		public ArrayList<String> doInBackground(String... params) {

			StrictMode.setThreadPolicy(policy);

			ArrayList nameValuePairs;
			String jsonStrings = null;
			HttpURLConnection conn = null;

			try {

				UserInfo userInfo = new UserInfo(activity);

				nameValuePairs = new ArrayList();
				nameValuePairs.add(new BasicNameValuePair("kullanici",
						userInfo.username));

				nameValuePairs
						.add(new BasicNameValuePair("islem", params[0]));
				nameValuePairs
						.add(new BasicNameValuePair("numara", params[1]));
			}

			catch (Exception e) {
				// Returns the current veri field, which is null before any earlier run;
				// onPostExecute then throws on get(0) and takes its error branch.
				return veri;
			}

			try {
				// The connection is wrapped by Firebase Performance so the request is measured.
				conn = (HttpURLConnection) FirebasePerfUrlConnection
						.instrument(new URL(
								MainActivity.SITE_URL+"/app2/zenvorix.php").openConnection());

				try {
					conn.setReadTimeout(AppHelper.connectTimeout);
					conn.setConnectTimeout(AppHelper.readTimeout);
					conn.setRequestMethod("POST");

					conn.setDoInput(true);
					conn.setDoOutput(true);
					OutputStream os = conn.getOutputStream();
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(os, "ISO-8859-9"));
					writer.write(AppHelper.buildQuery(nameValuePairs));
					writer.flush();
					writer.close();
					os.close();
					conn.connect();

				} catch (Exception e) {

				}
			} catch (Exception e1) {
			}

			// If the connection failed, conn may be null; the exception is swallowed and
			// jsonStrings stays null, so the JSON parse below fails.
			try {
				// Read server response
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						conn.getInputStream(), "iso-8859-9"), 8);
				StringBuilder sb = new StringBuilder();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				jsonStrings = sb.toString();
			}

			catch (Exception e1) {

			}

			try {
				// Recreated on each run; any parse failure leaves it empty or with one entry, and
				// onPostExecute's get(0) or get(1) then throws into its error branch.
				veri = new ArrayList<String>();

				JSONObject jsonObject;
				{

					// Expects a JSON array whose first object holds the string fields "mesaj" and
					// "veri".
					final JSONArray jSONArray = new JSONArray(jsonStrings);

					jsonObject = jSONArray.getJSONObject(0);
					try {

						veri.add(jsonObject.getString("mesaj"));
						veri.add(jsonObject.getString("veri"));

					} catch (JSONException e1) {

					}

				}

			}

			catch (Exception e1) {

			}

			return veri;
		}

		@Override
		public void onPostExecute(ArrayList<String> pulluzeriliste) {

			try {

				// Close progressDialog
				helper.handleProgressDialog(0, "", false, this, 0);

				mesaj = pulluzeriliste.get(0).toString();

				result = pulluzeriliste.get(1).toString();

				helper.showMessage(


						mesaj, "Tamam", 1);

				try {
					// "1" means the box was claimed; the view stays disabled and the item is
					// relabelled as full.
					if (result.equals("1")) {

						activity.runOnUiThread(() -> {
							if(KFTBala.getInstance() != null) {
								KFTBala.getInstance().refresh();
							}

							// Uses the index saved at click time, not the position of any row now
							// on screen.
							KftItem itemToEdit = (KftItem) getItems(KftBalaAdapter.this).get(tiklananindex);
							itemToEdit.setLabel(activity.getResources().getString(R.string.kft_full_str));
							// White text plus the full label makes getBoxDrawable choose the
							// full-box background on the next redraw.
							itemToEdit.setColor(Color.WHITE);

							notifyDataSetChanged();

						});
					} else {
						// On any other result the clicked view is enabled again so the user can
						// retry.
						secilenview.setEnabled(true);

					}

				} catch (
						Exception e ) {
					e.printStackTrace();
				}

			}

			catch (Exception e) {
				// Any exception above, including an empty or short reply list, re-enables the view
				// and shows a generic error.
				secilenview.setEnabled(true);
				helper.showMessage(activity.getResources().getString(
						R.string.error_occurence_please_try_again), "Tamam", 3);
			}
		}
	}

	/**
	 * Returns the adapter's own list, so changes to its items show after notifyDataSetChanged.
	 */
	public static ArrayList getItems(KftBalaAdapter a) {
		return a.items;

	}

}
