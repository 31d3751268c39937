/*
 * Shows fortune cards in a grid, where null entries inserted by insertAds mark ad slots, and opens
 * the matching screen when a card is tapped. insertAds changes the given list and sets firstAdded,
 * and after that onBindViewHolder shows an ad instead of a card at positions 6, 13, 20 and so on.
 * Taps go to openItem, which may open an ad link, switch MainActivity's pager, start the card's
 * activity or send the user to login. A user counts as logged in when the username is non-empty.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pritera.deryaabla.LoginYeni;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;

import java.util.List;

public class FortuneGridAdapter extends RecyclerView.Adapter<FortuneGridAdapter.ItemHolder> {

    public Context context;
    public List<FortuneCard> items;
    public Activity activity;
    public AppHelper preferences;
    public FragmentManager manager;
    /**
     * This becomes true once insertAds has put a null into the list, and no position is an ad slot
     * before then.
     */
    public boolean firstAdded = false;
    public GridLayoutManager mGridLayoutManager;
    public RecyclerView recyclerView;

    public class ItemHolder extends RecyclerView.ViewHolder {

         public RelativeLayout background;
         public RelativeLayout adLayout;
         public ImageView fortuneIcon;
         public ImageView diamondIcon;
         public ImageView newIcon;
         public LinearLayout homeLayout;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            homeLayout = (LinearLayout) itemView.findViewById(R.id.linear_homepage_layout);
            background = (RelativeLayout) itemView.findViewById(R.id.rv_anasayfa_bg);
            adLayout = (RelativeLayout) itemView.findViewById(R.id.rv_ad_layout);
            fortuneIcon = (ImageView) itemView.findViewById(R.id.fortune_icon);
            diamondIcon = (ImageView) itemView.findViewById(R.id.fortuneDiamond);
            newIcon = (ImageView) itemView.findViewById(R.id.fortuneisNew);
        }
    }

    public FortuneGridAdapter(Context context, Activity activity, List<FortuneCard> items, FragmentManager manager, GridLayoutManager gridLayoutManager, AppHelper preferences2, RecyclerView recyclerView2) {
        preferences = preferences2;
        this.activity = activity;
        this.manager = manager;
        this.recyclerView = recyclerView2;
        this.context = context;
        this.items = items;
        this.mGridLayoutManager = gridLayoutManager;
    }

    @NonNull
    @Override
    public FortuneGridAdapter.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_anasayfa, parent, false);
        FortuneGridAdapter.ItemHolder i = new FortuneGridAdapter.ItemHolder(v);
        return i;
    }

    private void openItem(int position, FortuneCard item, View v) {
        try {
            Intent intent;
            // At position 1, when the ad value "reklamdurum" is "1" and the username is not one
            // fixed name, the tap opens the ad value "url" with an ACTION_VIEW intent instead of
            // the card.
            if ((preferences.getAdValue("reklamdurum").equals("1")) && position == 1 && !new UserInfo(activity).username.equals("BOSCH KAHVE FALI")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(preferences.getAdValue("url")));
                activity.startActivity(intent);
                return;
            }

            // This card starts no activity: it moves MainActivity's pager to page 4, and only for
            // a non-empty username.
            if (item.getTitle().equals("Paylaşımlar")) {
                if (!new UserInfo(activity).username.equals(""))
                    MainActivity.getInstance().pager.setCurrentItem(4);
            } else {
                if (!item.requiresLogin()) {
                    intent = new Intent(activity, item.getActivityClass());
                    // The "newyear" extra is added only for the card at position 0, and only while
                    // the "yeniyil" preference is non-empty.
                    if (!(preferences.getPrefOrEmpty("yeniyil").equals("")) && position == 0)
                        intent.putExtra("newyear", "newyear");
                    activity.startActivity(intent);
                } else {
                    if (!new UserInfo(activity).username.equals("")) {
                        intent = new Intent(activity, item.getActivityClass());
                        if (!(preferences.getPrefOrEmpty("yeniyil").equals("")) && position == 0)
                            intent.putExtra("newyear", "newyear");
                        activity.startActivity(intent);
                    } else {
                        // A user with no username goes to LoginYeni with the tapped position as a
                        // string and request code 1, so the result comes back to the activity's
                        // onActivityResult.
                        Intent intent2 = new Intent(activity, LoginYeni.class);
                        intent2.putExtra("pos", Integer.toString(position));
                        intent2.putExtra("tab", 0);
                        activity.startActivityForResult(intent2, 1);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed, and the tap then does nothing more.
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FortuneGridAdapter.ItemHolder holder, @SuppressLint("RecyclerView") int position) {
        // This cast is outside the try, so the context passed to the constructor must be an
        // Activity or binding throws.
        preferences = new AppHelper((Activity) context);
        try {
            FortuneCard item = items.get(position);
            // Once firstAdded is set, this matches every position p where p % 7 == 6. Example: for
            // position 13, 13 % 7 is 6, so the card is hidden and an ad loads into adLayout.
            if ((position == 6 && firstAdded) || (position > 6 && ((position % 7) == 6) && firstAdded)) {
                holder.background.setVisibility(View.GONE);
                holder.adLayout.setVisibility(View.VISIBLE);
                try {
                    loadAd(holder.adLayout, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (item == null || item.getTitle().equals("")){
                // placeholder entry (ad slot) without a card: the view is left untouched
            } else {
                holder.background.setVisibility(View.VISIBLE);
                holder.adLayout.setVisibility(View.GONE);
                try {
                    // Icon failures are caught on their own so that the badges and the click
                    // listener below are still set.
                    int src = item.getIconRes();
                    Glide.with(context).load(src).into(holder.fortuneIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (item.getDiamondFlag() == 1)
                        holder.diamondIcon.setVisibility(View.VISIBLE);
                    else
                        holder.diamondIcon.setVisibility(View.GONE);
                    if (item.getNewFlag() == 1)
                        holder.newIcon.setVisibility(View.VISIBLE);
                    else
                        holder.newIcon.setVisibility(View.GONE);
                    // The lambda captures this bind's position and item, and each rebind replaces
                    // the listener.
                    holder.background.setOnClickListener((v) -> openItem(position, item, v));

                    // The tooltip and flash run only for the card whose title matches the slot
                    // machine string.
                    if (item.getTitle().equals(activity.getResources().getString(R.string.slot_machine_initial))) {
                        try {
                            activity.runOnUiThread(new TooltipRunnable(this, holder));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new AdHelper is created each time an ad slot is bound.
     */
    public final void loadAd(RelativeLayout adKey, Activity activity) {
        AdHelper adHelper = new AdHelper(activity, activity);
        adHelper.load(adKey);
    }

    /**
     * Replaces the list and redraws every item without inserting any ad slots.
     */
    public void setItems(List<FortuneCard> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * items now refers to this same list, so the list must support add. The loop reads the size
     * again on each pass, so it also visits the entries it inserts. Example with 10 cards: i from
     * 0 to 5 changes nothing, at i = 6 a null goes in at index 6 to make 11 entries, and the
     * remaining passes insert nothing.
     */
    public void insertAds(List<FortuneCard> fortuneList) {
        this.items = fortuneList;
        if(fortuneList.size() > 0) {
            for (int i = 0; i < fortuneList.size(); i++) {
                if (i % 7 == 6) {
                    fortuneList.add(i, null);
                    firstAdded = true;
                    notifyItemChanged(i);
                }
                if (fortuneList.size() > 5) {
                    // Example: a list of exactly 6 cards gets a null added at index 6 on the first
                    // pass.
                    if (fortuneList.size() == 6 || (((fortuneList.size()-1) % 6) == 0 && (fortuneList.size() % 7 == 6))) {
                        int a = fortuneList.size();
                        if (a == 6)
                            a = 6;
                        fortuneList.add(a, null);
                        firstAdded = true;
                        notifyItemChanged(a);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }
}
