/*
 * A BaseAdapter that shows PostItem rows with native ad rows mixed in. The constructor inserts
 * null placeholders into the caller's list. getView treats each null element as an ad slot: it
 * hides the section area and loads an ad into the post container. Other rows get their text,
 * counters, icons and three images bound. The most recently built adapter is kept in a static
 * field so other code can reach it and its list.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pritera.deryaabla.FotoGoster;
import com.pritera.deryaabla.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PostAdapter extends BaseAdapter {
    public Activity activity;
    public LayoutInflater inflater;
    public ArrayList<PostItem> items;
    public AppHelper linker;
    /**
     * Set by every constructor call. getInstance returns null until an adapter has been built.
     */
    public static PostAdapter instance;
    public RelativeLayout sectionRelative, postRelative;
    /**
     * True once the constructor saw a non-empty list. getView loads ads for null rows only when it
     * is true.
     */
    public boolean hasItems = false;
    public int adInterval;
    public FragmentManager fragmentManager;

    public PostAdapter(Activity act, ArrayList<PostItem> dt, FragmentManager fm, int interval){
        items = dt;
        adInterval = interval;
        activity = act;
        fragmentManager = fm;
        linker = new AppHelper(act);
        instance = this;
        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try {
            hasItems = true;
            if (dt.size() < 1){
                hasItems = false;
            }
            // items and dt are the same list, so these inserts change the caller's list. With 20
            // posts and interval 2, a null goes to index 1 (size 21) and then to index 18. With 5
            // posts and interval 1, index 9 exceeds size 6, so add throws
            // IndexOutOfBoundsException. The catch logs it and only the first placeholder remains.
            if (hasItems) {
                // placeholder row for an ad at position 1
                dt.add(1, null);

                // placeholder row for an ad, relative to adInterval value
                dt.add(adInterval * 9, null);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the list field itself, placeholders included, so its positions match adapter
     * positions.
     */
    public static ArrayList getItems(PostAdapter instance) {
        return instance.items;
    }

    public static PostAdapter getInstance() {
        return instance;
    }

    /**
     * Creates a new AdHelper on every call, passing the activity as both arguments, and loads into
     * the given container.
     */
    public final void loadNativeAd(RelativeLayout postRelative, Activity activity) {
        AdHelper adHelper = new AdHelper(activity, activity);
        adHelper.load(postRelative);
    }

    /**
     * Holds the lookups for a single getView call. It is never stored on the row, so the lookups
     * run again for every row.
     */
    public static class ViewHolder{
        public TextView tipView;
        public TextView commentCountView, readCountView, likeCountView, titleView, contentView, extraInfoView, authorView, lastCommentView, lastCommenterView;
        public ImageView mobileIcon, newCommentIcon, favoriteIcon, profileImageView, postImageView, lastCommenterImageView;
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
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated on every call and the passed-in view is replaced. Each row
        // therefore starts from the layout defaults.
        view = inflater.inflate(R.layout.adapter_paylasimbolum, null);
        ViewHolder holder = null;

        // These shared fields are overwritten on each call, so they point at the most recently
        // drawn row.
        postRelative = view.findViewById(R.id.paylasimbolumrelative);
        sectionRelative = view.findViewById(R.id.bolumrelative);
        if (items.get(position) == null) { // ad rows: the placeholders the constructor inserted
            if (hasItems) {
                sectionRelative.setVisibility(View.GONE);
                postRelative.setBackground(null);
                loadNativeAd(postRelative, activity);
            }
        } else {
            sectionRelative.setVisibility(View.VISIBLE); // non-ad row
            postRelative.setBackground(activity.getResources().getDrawable(R.drawable.activity_rounded_shape_golge));
            holder = new ViewHolder();

            holder.commentCountView = (TextView) view.findViewById(R.id.yorumsayi);
            holder.likeCountView = (TextView) view.findViewById(R.id.begenisayi);
            holder.readCountView = (TextView) view.findViewById(R.id.okunmasayi);
            holder.titleView = (TextView) view.findViewById(R.id.paylasimbaslik);
            holder.contentView = (TextView) view.findViewById(R.id.paylasimicerik);
            holder.extraInfoView = (TextView) view.findViewById(R.id.ekbilgi);
            holder.mobileIcon = (ImageView) view.findViewById(R.id.cepbilgi);
            holder.newCommentIcon = (ImageView) view.findViewById(R.id.yeniyorum);
            holder.favoriteIcon = (ImageView) view.findViewById(R.id.yildizli);
            holder.authorView = (TextView) view.findViewById(R.id.gonderen);
            holder.profileImageView = (ImageView) view.findViewById(R.id.pfoto);
            holder.lastCommentView = (TextView) view.findViewById(R.id.sonyorum);
            holder.lastCommenterView = (TextView) view.findViewById(R.id.sonyorumgonderen);
            holder.lastCommenterImageView = (ImageView) view.findViewById(R.id.sonyorumpfoto);
            holder.postImageView = (ImageView) view.findViewById(R.id.paylasimresim);
            holder.tipView = (TextView) view.findViewById(R.id.tip);
        }

        // For an ad row, holder is still null, so the first statement throws NullPointerException
        // and the catch ends binding. Any exception in a post row likewise stops binding at that
        // step, and the remaining views keep their layout defaults.
        try{
            holder.tipView.setText(items.get(position).getType());
            // The listener looks up the item when it is clicked, not when the row is drawn. If the
            // list changes in between, it sends the URL of whatever item is at that position then.
            holder.postImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, FotoGoster.class);
                    intent.putExtra("", "uyefoto");
                    intent.putExtra("url", ((PostItem) getItems(PostAdapter.this).get(position)).getImageUrl());
                    activity.startActivity(intent);
                }
            });
            holder.commentCountView.setText(
                    items.get(position).getCommentCount().toString()
            );

            holder.likeCountView.setText(
                    items.get(position).getLikeCount().toString()
            );

            holder.readCountView.setText(
                    items.get(position).getReadCount().toString()
            );

            // If TextHelper.decode throws, the undecoded title is shown instead. The content and
            // last comment below use the same fallback.
            try {
                holder.titleView.setText(
                        TextHelper.decode(
                                items.get(position)
                                        .getTitle().toString()
                        )
                );
            } catch (Exception e){
                e.printStackTrace();
                holder.titleView.setText(
                        items.get(position)
                                .getTitle().toString()
                );
            }


            // Removes only the tag wrapping this item's own image URL, because that image is shown
            // in postImageView. For example, Hi[IMG]a.jpg[/IMG] with image URL a.jpg becomes Hi.
            String textish = items.get(position)
                    .getContent()
                    .replace("[IMG]" + items.get(position).getImageUrl() + "[/IMG]", "");
            try {
                holder.contentView.setText(TextHelper.decode(textish));
            } catch (Exception e){
                e.printStackTrace();
                holder.contentView.setText(textish);
            }

            // The font is applied after both texts are set. If an earlier step throws, this line
            // is not reached.
            linker.applySegoeFont(holder.titleView, holder.contentView);

            holder.extraInfoView.setText(
                    items.get(position).getExtraInfo().toString()
            );

            holder.favoriteIcon.setImageResource(
                    items.get(position).getFavoriteIconRes(holder.favoriteIcon)
            );

            holder.authorView.setText(
                    items.get(position).getAuthor()
            );

            // Picasso finishes these loads after getView has returned.
            Picasso.get().load(
                    items.get(position).getProfilePhotoUrl()
            ).into(holder.profileImageView);

            Picasso.get().load(
                    items.get(position).getLastCommenterPhotoUrl()
            ).into(holder.lastCommenterImageView);

            Picasso.get().load(
                    items.get(position).getImageUrl()
            ).into(holder.postImageView);

            // One visibility value from the item controls the last commenter's photo, name and
            // comment together.
            holder.lastCommenterImageView.setVisibility(
                    items.get(position).getLastCommentVisibility()
            );

            holder.lastCommenterView.setVisibility(
                    items.get(position).getLastCommentVisibility()
            );

            holder.lastCommentView.setVisibility(
                    items.get(position).getLastCommentVisibility()
            );

            try {
                holder.lastCommentView.setText(
                        TextHelper.decode(
                                items.get(position)
                                        .getLastComment()
                        )
                );
            }catch (Exception e){
                e.printStackTrace();

                holder.lastCommentView.setText(
                        items.get(position)
                                .getLastComment()
                );
            }

            holder.lastCommenterView.setText(
                    items.get(position).getLastCommenter()
            );

            holder.postImageView.setVisibility(
                    items.get(position).getImageVisibility()
            );
        } catch(Exception e){
            e.printStackTrace();
        }

        return view;
    }
}
