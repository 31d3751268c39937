/*
 * Adapts a list of ShareItem objects to a ListView and recycles row views through a ViewHolder
 * kept as each row's tag. The list is held by reference, so changes its owner makes to it appear
 * when the list view next asks for rows.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pritera.deryaabla.R;

import java.util.ArrayList;

/**
 * The forum's section list: one row per ShareItem with its title and, when the site sent them,
 * the sender and date of the section's latest post.
 */
public class ShareAdapter extends BaseAdapter {

    public Activity activity;
    public FragmentManager fragmentManager;
    /**
     * This is a raw list, and each element is cast to ShareItem in getView, so anything else
     * placed in it fails when its row is drawn.
     */
    public ArrayList items;
    public LayoutInflater inflater;

    public ShareAdapter(Activity activity, FragmentManager fragmentManager, ArrayList items) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class ViewHolder {
        public TextView titleView, lastSenderView, lastDateView;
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
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row looks up its three text views. A recycled row reuses the
        // holder stored in its tag, which avoids findViewById on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_paylasimkonular, parent, false);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.konubaslik);
            holder.lastSenderView = convertView.findViewById(R.id.sonkonugonderen);
            holder.lastDateView = convertView.findViewById(R.id.sonkonutarih);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShareItem item = (ShareItem) items.get(position);
        // All three texts are set on every bind, so a recycled row never keeps the previous
        // section's sender or date. The empty defaults in ShareItem leave those fields blank.
        holder.titleView.setText(item.getTitle());
        holder.lastSenderView.setText(item.getLastSender());
        holder.lastDateView.setText(item.getLastDate());
        return convertView;
    }
}
