/*
 * Binds ReplyItem rows to the reply layout through a ViewHolder, filling in name, cleaned text, a
 * relative time and a like count. Each row gets three actions: the photo opens the writer's
 * profile, the like count loads the likers into a dialog, and a long press asks whether to delete.
 * A confirmed delete starts DeleteReplyAsyncler and removes the row from the shared list at once,
 * without waiting for the request. The current member's name is read from UserInfo when the long
 * press happens.
 */
package unnamed;

import SelriFen.PaylasimYorumAdapter;
import ZalsaBex.DeleteReplyAsyncler;
import ZalsaBex.ReplyLikeListAsyncler;
import ZalsaBex.UyeBilgiAsync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
 * The replies under one comment: writer, text, time and likes. Tapping the likes lists who liked
 * the reply; the writer of a reply and the writer of the comment can delete it with a long press.
 */
public class ReplyAdapter extends BaseAdapter {

    public Activity activity;
    public ArrayList<ReplyItem> items;
    public ListView listView;
    /**
     * The comment these replies sit under, sent with each delete.
     */
    public String commentId;
    public FragmentManager fragmentManager;
    /**
     * Name of the comment's writer. It is compared with the member's name so that writer can
     * delete any reply under the comment.
     */
    public String commentOwner;
    public LayoutInflater inflater;

    public ReplyAdapter(Activity activity, ArrayList<ReplyItem> items, ListView listView, String commentId, FragmentManager fragmentManager, String commentOwner) {
        this.activity = activity;
        this.items = items;
        this.listView = listView;
        this.commentId = commentId;
        this.fragmentManager = fragmentManager;
        this.commentOwner = commentOwner;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static class ViewHolder {
        public ImageView photoView;
        public TextView nameView, textView, timeView, likeView;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_cevaplar, parent, false);
            holder = new ViewHolder();
            holder.photoView = convertView.findViewById(R.id.cevappfoto);
            holder.nameView = convertView.findViewById(R.id.cevapgonderen);
            holder.textView = convertView.findViewById(R.id.cevapyazi);
            holder.timeView = convertView.findViewById(R.id.cevapzaman);
            holder.likeView = convertView.findViewById(R.id.cevapbegeni);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ReplyItem item = items.get(position);
        // A null entry is returned without binding, so nothing below is set for that row.
        if (item == null) {
            return convertView;
        }
        holder.nameView.setText(item.getUsername());
        holder.textView.setText(HtmlCleaner.clean(item.getCommentReply()));
        String time = "";
        try {
            // The time is parsed as a whole number for formatTimeAgo. A value that does not parse,
            // such as "12:30", is shown as the raw text instead.
            time = PaylasimYorumAdapter.formatTimeAgo(Long.parseLong(item.getTime()), activity);
        } catch (NumberFormatException e) {
            time = item.getTime();
        }
        holder.timeView.setText(time);
        // The like value is the format argument of a string resource, so the wording stays in the
        // resources.
        holder.likeView.setText(activity.getResources().getString(R.string.begeni_sayisi, item.getLike()));
        // An empty address skips Picasso. The cancel stops an older load for a recycled row from
        // replacing the placeholder.
        if (!item.getProfilePhoto().equals("")) {
            Picasso.get().load(item.getProfilePhoto()).error(R.drawable.fotoyok2).into(holder.photoView);
        } else {
            Picasso.get().cancelRequest(holder.photoView);
            holder.photoView.setImageResource(R.drawable.fotoyok2);
        }
        // This and the listeners below are set again on each bind and capture this row's item, so
        // a recycled row acts on the reply it now shows.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UyeBilgiAsync(activity, fragmentManager).execute("uyebilgi", item.getUsername());
            }
        });
        holder.likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLikers(item);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Read on every long press, so a login change made after binding is seen.
                String me = new UserInfo(activity).username;
                // Deletion is offered only to a member with a non-empty name who wrote either the
                // reply or the comment. Returning false leaves the press unhandled.
                if (me.equals("") || !(me.equals(item.getUsername()) || me.equals(commentOwner))) {
                    return false;
                }
                confirmDelete(item);
                // Returning true consumes the long press, so no other long-click handling follows.
                return true;
            }
        });
        return convertView;
    }

    // Loads who liked the reply and lists them in a dialog.
    public void showLikers(ReplyItem item) {
        // A fresh ListView is made on each tap and handed to the task, which passes it back with
        // page 1 of the likers.
        final ListView likersList = new ListView(activity);
        ReplyLikeListAsyncler task = new ReplyLikeListAsyncler(activity, likersList, new ArrayList<LikerItem>(), 1, item.getReplyId());
        // The listener is set before execute, so it is in place when the load ends.
        task.resultListener = new ListLoadListener() {
            @Override
            public void onListLoaded(ArrayList<LikerItem> likers, ListView list) {
                // The adapter and the dialog are built only when the list arrives. If the task
                // never calls back, no dialog appears.
                list.setAdapter(new LikeListAdapter(activity, likers, list, fragmentManager));
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getResources().getString(R.string.begenenler))
                        .setView(list)
                        .setPositiveButton("Tamam", null)
                        .show();
            }
        };
        task.execute();
    }

    public void confirmDelete(final ReplyItem item) {
        new AlertDialog.Builder(activity)
                .setMessage(activity.getResources().getString(R.string.cevap_sil_emin))
                .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request runs in the background, and the row is removed
                        // straight after without waiting for its answer.
                        new DeleteReplyAsyncler(activity, commentId, item.getReplyId(), new UserInfo(activity).username).execute();
                        // items is the caller's own list, so this also removes the first entry
                        // equal to item from it. notifyDataSetChanged then redraws the ListView.
                        items.remove(item);
                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton("Hayır", null)
                .show();
    }
}
