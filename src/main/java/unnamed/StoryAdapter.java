/*
 * Shows a user's stories in a RecyclerView as a single circular entry that opens a popup menu when
 * its photo is tapped. Binding always loads the image of the first story in the list, whatever the
 * position. Choosing "view" copies every story's image URL, id, now date and end date into
 * parallel lists and starts the story viewer with them and the whole list; choosing "add" starts
 * the share screen. Menu clicks also record the chosen action and the first story's user name in
 * public fields.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import arrays.MyStoriesArrays;

import com.pritera.deryaabla.R;
import com.pritera.deryaabla.Story_Share_Activity;
import com.pritera.deryaabla.User_Story_Activity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import android.widget.PopupMenu;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.StoryViewHolder> {

    public ArrayList<MyStoriesArrays> stories;

    public Activity activity;

    public FragmentManager fragmentManager;

    public ConnectionChecker preferenceHelper;

    public AppHelper databaseHelper;

    /**
     * Stays "" until a menu item is chosen, then holds "view" or "add" for the last choice.
     */
    public String lastAction = "";

    public String userName = "";

    /**
     * The list is kept by reference, so later changes to it show up here once the adapter is
     * notified.
     */
    public StoryAdapter(Activity activity, ArrayList<MyStoriesArrays> stories, FragmentManager fragmentManager) {

        this.stories = stories;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        preferenceHelper = new ConnectionChecker(activity);
        databaseHelper = new AppHelper(activity);
    }

    @NonNull
    @Override
    public StoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.story_item_x, parent, false);
        return new StoryViewHolder(view);
    }

    public class StoryViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView storyPhoto,storyBorder;

        public TextView addStoryText;

        public StoryViewHolder(@NonNull View itemView) {
            super(itemView);

            storyPhoto = itemView.findViewById(R.id.story_photo);
            addStoryText = itemView.findViewById(R.id.addstory_text);
            storyBorder = itemView.findViewById(R.id.story_border);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StoryViewHolder holder, int position) {

        // This item is not used below; the photo comes from index 0.
        MyStoriesArrays singleStories = stories.get(position);

        // Every bound row shows the first story's image, so the list must not be empty when
        // binding runs.
        Picasso.get()
                .load(stories.get(0).getImageUrl())
                .into(holder.storyPhoto);

        // The caption is the same string resource for every row.
        holder.addStoryText.setText(activity.getResources().getString(R.string.hkym_1));

        holder.storyPhoto.setOnClickListener(v -> {
            showStoryMenu(holder,v);
        });
    }

    // All stories are shown behind a single entry
    @Override
    public int getItemCount() {
        // Collapses any number of stories into one row: 3 stories give 1 item, 1 gives 1, and an
        // empty list gives 0, so no row is bound.
        if(stories.size()>1) {
            return 1;
        } else {
            return stories.size();
        }
    }

    private void showStoryMenu(StoryViewHolder holder,View view) {
        // The menu is anchored to the photo view of the tapped row.
        PopupMenu popupMenu = new PopupMenu(view.getContext(), holder.storyPhoto);
        popupMenu.inflate(R.menu.popup_story);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.view_story: {
                        lastAction = "view";
                        ArrayList img_list = new ArrayList();
                        ArrayList storyids_list = new ArrayList();
                        ArrayList now_date_list = new ArrayList();
                        ArrayList end_date_list = new ArrayList();
                        try {
                            // If the name lookup throws, the error is printed and userName keeps
                            // its previous value, "" on first use.
                            userName = stories.get(0).getUserName().toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Index i in each of the four lists refers to story i, so the viewer can
                        // read them in step.
                        for (int i = 0; i < stories.size(); i++) {
                            img_list.add(stories.get(i).getImageUrl());
                            storyids_list.add(stories.get(i).getStoryId());
                            now_date_list.add(stories.get(i).getNowDate());
                            end_date_list.add(stories.get(i).getEndDate());
                        }
                        Bundle arg = new Bundle();
                        // The full story list also travels in a Bundle under "liste", passed as
                        // the "BUNDLE" extra.
                        arg.putSerializable("liste", stories);

                        Intent intent = new Intent(activity, User_Story_Activity.class);
                        intent.putExtra("isim", userName);
                        intent.putExtra("BUNDLE", arg);
                        intent.putExtra("imgs", img_list);
                        intent.putExtra("storyids", storyids_list);
                        intent.putExtra("now_dates", now_date_list);
                        intent.putExtra("end_dates", end_date_list);
                        activity.startActivity(intent);
                        break;
                    }
                    case R.id.add_story: {
                        lastAction = "add";
                        Intent intent = new Intent(activity, Story_Share_Activity.class);
                        activity.startActivity(intent);
                        break;
                    }
                }
                // Returning false reports the click as not consumed, even after an activity was
                // started.
                return false;
            }
        });
        popupMenu.show();
    }

}
