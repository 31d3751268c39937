/*
 * A RecyclerView adapter over a list of StoryViewer pairs. The first value is the name shown and
 * also the key sent to UyeBilgiAsync when the row is tapped; the second is the photo URL that
 * Picasso loads. setItems replaces the whole list and redraws every row. The activity and fragment
 * manager are held only to hand to UyeBilgiAsync.
 */
package unnamed;

import ZalsaBex.UyeBilgiAsync;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritera.deryaabla.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Who has seen a story: one row per viewer with photo and name; tapping a row opens that
 * member's profile.
 */
public class StoryViewersAdapter extends RecyclerView.Adapter<StoryViewersAdapter.ViewerHolder> {

    public Context context;
    public List<StoryViewer> viewers;
    public Activity activity;
    public FragmentManager fragmentManager;

    public StoryViewersAdapter(Context context, List<StoryViewer> viewers, Activity activity, FragmentManager fragmentManager) {
        this.context = context;
        this.viewers = viewers;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    public void setItems(List<StoryViewer> viewers) {
        this.viewers = viewers;
        // notifyDataSetChanged redraws every row without item animations, since the adapter does
        // not know which rows changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_story_viewers, parent, false);
        return new ViewerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewerHolder holder, int position) {
        final StoryViewer viewer = viewers.get(position);
        holder.nameText.setText(viewer.getFirst());
        // Loading into the same view cancels any earlier Picasso request for it, so a recycled row
        // does not later receive the previous viewer's photo. The placeholder covers the row until
        // the new photo arrives.
        Picasso.get().load(viewer.getSecond()).placeholder(R.drawable.fotoonizle).into(holder.photo);
        holder.itemView.setOnClickListener(v -> {
            // Each tap starts a new task with the action "uyebilgi" and the name exactly as the
            // row shows it.
            new UyeBilgiAsync(activity, fragmentManager).execute("uyebilgi", viewer.getFirst());
        });
    }

    @Override
    public int getItemCount() {
        // The size is read from whatever list setItems last stored, so the count and the rows
        // always come from the same list.
        return viewers.size();
    }

    public class ViewerHolder extends RecyclerView.ViewHolder {
        public CircleImageView photo;
        public TextView nameText;

        public ViewerHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.viewer_photo);
            nameText = itemView.findViewById(R.id.viewer_name);
        }
    }
}
