/*
 * A RecyclerView adapter over SubscriptionItem objects. Each row takes its picture from the item's
 * drawable id and its title and description from the store's ProductDetails, and a tap passes that
 * same ProductDetails to the SubscriptionListener. The adapter only reports the choice; what
 * happens next is up to the listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.pritera.deryaabla.R;

import java.util.List;

/**
 * The list of the no-ads screen: each subscription shows its picture, title and description, and
 * a tap hands its product to the listener, which starts the purchase.
 */
public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.SubscriptionHolder> {

    public interface SubscriptionListener {
        /**
         * Called from a row's click handler, on the UI thread, with the product that row shows.
         */
        void onSubscriptionSelected(ProductDetails product);
    }

    public List<SubscriptionItem> items;
    public SubscriptionListener listener;

    public SubscriptionAdapter(List<SubscriptionItem> items, SubscriptionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public class SubscriptionHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView description;

        public SubscriptionHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.subscriptionImage);
            title = itemView.findViewById(R.id.subscriptionTitle);
            description = itemView.findViewById(R.id.subscriptionDescription);
        }
    }

    @NonNull
    @Override
    public SubscriptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's context, so the adapter needs no stored context of its own.
        return new SubscriptionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_subscription, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionHolder holder, int position) {
        final SubscriptionItem item = items.get(position);
        holder.image.setImageResource(item.getImage());
        holder.title.setText(item.getProductDetails().getTitle());
        holder.description.setText(item.getProductDetails().getDescription());
        // The listener is set again on every bind and captures that bind's item, so a recycled row
        // always reports the product it currently shows.
        holder.itemView.setOnClickListener(v -> listener.onSubscriptionSelected(item.getProductDetails()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
