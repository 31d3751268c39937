/*
 * Binds a list of TopItem to inflated item views, loads each background picture with Picasso and
 * forwards taps to the listener. The list is shared by reference and is replaced as a whole
 * through setItems, which triggers a full rebind.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritera.deryaabla.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The horizontal strip of top items on the home screen: each shows its picture, short title and
 * badge, and a tap hands the item to the listener.
 */
public class TopItemsAdapter extends RecyclerView.Adapter<TopItemsAdapter.ItemHolder> {

    public interface OnItemClickListener {
        void onItemClick(TopItem item, int position);
    }

    public FragmentManager fragmentManager;
    public Activity activity;
    public List<TopItem> items;
    public AppHelper preferences;
    public RecyclerView recyclerView;
    public OnItemClickListener listener;

    public TopItemsAdapter(FragmentManager fragmentManager, Activity context, Activity activity, List<TopItem> items,
                           AppHelper preferences, RecyclerView recyclerView, OnItemClickListener listener) {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.items = items;
        this.preferences = preferences;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView badge;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.topItemImage);
            title = itemView.findViewById(R.id.topItemTitle);
            badge = itemView.findViewById(R.id.topItemBadge);
        }
    }

    /**
     * The list is held, not copied, so later changes made to it show only after another notify
     * call.
     */
    public void setItems(List<TopItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_top_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        final TopItem item = items.get(position);
        holder.title.setText(item.getShortTitle());
        holder.badge.setText(item.getBadge());
        // getBadge must not be null, since the badge is tested with isEmpty. An empty badge hides
        // the view with GONE, so the badge takes no space.
        holder.badge.setVisibility(item.getBadge().isEmpty() ? View.GONE : View.VISIBLE);
        // bgImg must also be non-null. A non-empty address loads with the placeholder shown in the
        // meantime.
        if (!item.getBgImg().isEmpty()) {
            Picasso.get().load(item.getBgImg()).placeholder(R.drawable.top_item_bg).into(holder.image);
        } else {
            // Holders are reused, so the cancel is needed: a load still pending from an earlier
            // item would otherwise finish later and replace the default picture.
            Picasso.get().cancelRequest(holder.image);
            holder.image.setImageResource(R.drawable.top_item_bg);
        }
        // The item is captured at bind time, but the position is read at click time. It therefore
        // reflects moves since binding, and it may be NO_POSITION (-1) if the item has been
        // removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
