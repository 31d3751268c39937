/*
 * Binds a list of LikerItem rows to a ListView. getView inflates the row layout only when no
 * recycled row is offered, keeps the photo and name views in a ViewHolder stored in the row's tag,
 * and fills them from the item at that position. Photos load through Picasso and fall back to a
 * placeholder drawable. Tapping a row starts UyeBilgiAsync with that member's name. The adapter
 * holds the caller's list itself, so changes the caller makes show after notifyDataSetChanged.
 */
package unnamed;

import ZalsaBex.UyeBilgiAsync;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pritera.deryaabla.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Members who liked a post, comment or reply, or who follow a post: photo and name; a tap opens
 * the member's profile.
 */
public class LikeListAdapter extends BaseAdapter {

    public Activity activity;
    public ArrayList<LikerItem> items;
    public ListView listView;
    public FragmentManager fragmentManager;
    public LayoutInflater inflater;

    public LikeListAdapter(Activity activity, ArrayList<LikerItem> items, ListView listView, FragmentManager fragmentManager) {
        this.activity = activity;
        this.items = items;
        this.listView = listView;
        this.fragmentManager = fragmentManager;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stored in each row's tag so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        public ImageView photoView;
        public TextView nameView;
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
        // The position doubles as the id, so an id names a place in the list, not a member.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the returned row to itself.
            convertView = inflater.inflate(R.layout.adapter_begenenler, parent, false);
            holder = new ViewHolder();
            holder.photoView = convertView.findViewById(R.id.begenenpfoto);
            holder.nameView = convertView.findViewById(R.id.begenenisim);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LikerItem item = items.get(position);
        holder.nameView.setText(item.getUserName());
        // With an empty address Picasso is skipped. The cancel stops an older load started for a
        // recycled row from later replacing the placeholder.
        if (!item.getPhoto().equals("")) {
            Picasso.get().load(item.getPhoto()).error(R.drawable.fotoyok2).into(holder.photoView);
        } else {
            Picasso.get().cancelRequest(holder.photoView);
            holder.photoView.setImageResource(R.drawable.fotoyok2);
        }
        // Set again on every bind, so a recycled row opens the member it shows now, not the one it
        // showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile is looked up by user name, not by user id.
                new UyeBilgiAsync(activity, fragmentManager).execute("uyebilgi", item.getUserName());
            }
        });
        return convertView;
    }
}
