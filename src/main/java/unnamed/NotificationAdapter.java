/*
 * Binds a list of CommentItem notifications into rows and gives the slot at index 1 to an ad. The
 * constructor inserts a null placeholder at that index in the caller's own list, and getView loads
 * the ad into that row's layout. Every other row shows the sender name and photo, a decoded
 * message, a quoted preview, an icon and a relative time from formatTimeAgo. Tapping the name or
 * the photo runs UyeBilgiAsync with the user name.
 */
package unnamed;

import ZalsaBex.UyeBilgiAsync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;

public class NotificationAdapter extends BaseAdapter {
    public AppHelper thisDevice;
    public ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * getView sets this from the current row's text, then shows it in the message view.
     */
    public String decodedText;
    public Activity activity;

    public FragmentManager fm;
    /**
     * Points at the layout of the row that getView bound most recently.
     */
    public RelativeLayout rl;
    /**
     * Set only when the constructor has inserted the ad placeholder, and getView loads an ad only
     * while it is true.
     */
    public boolean adLoadedOnce = false;

    public LayoutInflater inflater;
    public ConnectionChecker sPref;

    /**
     * This is the list object the caller passed in, not a copy, so the caller also sees the
     * placeholder the constructor adds.
     */
    public ArrayList<CommentItem> meslist;

    public NotificationAdapter(Activity context, ArrayList<CommentItem> veriler, FragmentManager fm) {
        this.meslist = veriler;
        this.activity = context;
        this.fm = fm;
        sPref = new ConnectionChecker(context);
        thisDevice = new AppHelper(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        try {
            // A non-empty list gets a null at index 1, which shifts the later items down by one.
            // For example, three items become four and the former index 1 moves to index 2. An
            // empty list is left alone, so no ad row appears.
            if (veriler.size() > 0) {

                veriler.add(1, null);
                adLoadedOnce = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String formatTimeAgo(long epochMs, Context context) {
        // Values below 1_000_000_000_000 are taken as seconds and multiplied by 1000, and larger
        // values are used as milliseconds.
        if (epochMs < 1_000_000_000_000L) {
            epochMs *= 1000L;
        }
        long localeCurrentTime = Calendar.getInstance().getTimeInMillis();

        // Future times and non-positive times both give the capitalised Şimdi, while a past time
        // under a minute gives the lowercase şimdi.
        if (epochMs > localeCurrentTime) {
            return "Şimdi";
        }

        if (epochMs <= 0) {
            return "Şimdi";
        }

        // The bands use truncating division. A 45-minute diff gives 45 dk, and 50 to 89 minutes
        // gives 1 sa. A diff of 3 h 10 min is 11,400,000 ms, and 11,400,000 / 3,600,000 gives 3
        // sa. From 24 to 47 hours gives dün, and 72 hours gives 3 gü.
        long diff = localeCurrentTime - epochMs;
        if (diff < 60L * 1000L) {
            return "şimdi";
        } else if (diff < 2L * 60L * 1000L) {
            return "1 dk";
        } else if (diff < 50L * 60L * 1000L) {
            return diff / (60L * 1000L) + " dk";
        } else if (diff < 90L * 60L * 1000L) {
            return "1 sa";
        } else if (diff < 24L * 60L * 60L * 1000L) {
            return diff / (60L * 60L * 1000L) + " sa";
        } else if (diff < 48L * 60L * 60L * 1000L) {
            return "dün";
        } else {
            return diff / (24L * 60L * 60L * 1000L) + " gü";
        }
    }

    /**
     * Plain holder for one row's views. getView fills a fresh one per row and does not store it on
     * the view.
     */
    public static class ViewHolder {
        public ImageView iconView;
        public TextView nameView;


        public TextView messageView;
        public TextView previewView;
        public TextView dateView;
        public ImageView photoView;
    }

    /**
     * Creates a new AdHelper on each call, passing the activity as both constructor arguments, and
     * hands it the given layout.
     */
    public final void loadAdInto(RelativeLayout rl, Activity activity) {
        AdHelper h = new AdHelper(activity, activity);
        h.load(rl);
    }

    @Override
    public int getCount() {
        return meslist.size();
    }

    @Override
    public Object getItem(int position) {
        return meslist.get(position);
    }

    /**
     * Ids are the positions themselves, so they count the placeholder row too.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            // An empty list returns the incoming convertView unchanged.
            if (meslist.size() > 0) {

                final CommentItem message = meslist.get(position);
                // A new row is inflated on every call, and this replaces the recycled convertView
                // instead of reusing it.
                convertView = inflater.inflate(R.layout.adapter_bildirim, null);

                RelativeLayout rlMain = convertView.findViewById(R.id.bildirimrelative);
                this.rl = rlMain;

                // Position 1 holds the null placeholder, so the ad is loaded here. The next use of
                // message then throws, and the outer catch returns this row with only the ad.
                if (position == 1 && position > 0) {
                    try {
                        if (adLoadedOnce) {
                            loadAdInto(rlMain, activity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                ViewHolder holder = new ViewHolder();

                holder.iconView = convertView.findViewById(R.id.iconresim);
                holder.nameView = convertView.findViewById(R.id.bildirimkisi);
                holder.messageView = convertView.findViewById(R.id.bildirimyazi);
                holder.previewView = convertView.findViewById(R.id.onizleme);
                holder.photoView = convertView.findViewById(R.id.pfotobildirim);
                holder.dateView = convertView.findViewById(R.id.tarih);


                // The background colour comes from each CommentItem.
                convertView.setBackgroundColor(message.getBackgroundColor());

                try {

                    // Tapping the name starts a user lookup for this row's user name, using the
                    // adapter's FragmentManager.
                    holder.nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new UyeBilgiAsync(activity, fm).execute("uyebilgi", message.getUserName());
                        }
                    });

                    Picasso.get().load(message.getPhotoUrl()).into(holder.photoView);
                    // Pads the row by 2 dp on each side, converted to pixels for this device.
                    convertView.setPadding(thisDevice.convertDpToPx(2), thisDevice.convertDpToPx(2), thisDevice.convertDpToPx(2), thisDevice.convertDpToPx(2));
                    String eskiDeger = message.getUserName();
                    holder.nameView.setText(eskiDeger);

                    String type = message.getType();
                    // substring(14) needs a text of at least 14 characters. A shorter text throws,
                    // and the catch below skips the rest of this block.
                    if (type.equals("3")) {
                        // the first 14 characters hold the image file name, the rest is the text
                        decodedText = TextHelper.decode(message.getText().substring(14, message.getText().length()));
                        String url = message.getText().substring(0, 14);
                        // The 14-character name is appended to SITE_URL plus a fixed path.
                        Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + url).into(holder.iconView);
                    } else {
                        decodedText = TextHelper.decode(message.getText());
                        // For every type other than 3, the icon comes from the item's own URL and
                        // the whole text is decoded.
                        Picasso.get().load(message.getIconUrl()).into(holder.iconView);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    holder.messageView.setText(decodedText);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.messageView.setText(decodedText);
                }

                try {
                    // The preview is decoded and wrapped in double quotes. If decoding throws, the
                    // raw preview is quoted instead.
                    holder.previewView.setText("\"" + TextHelper.decode(message.getPreview()) + "\"");
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.previewView.setText("\"" + message.getPreview() + "\"");
                }

                try {
                    // The item time becomes a relative label such as 3 sa.
                    holder.dateView.setText(" " + formatTimeAgo(message.getTime(), activity));
                    thisDevice.applySegoeFont(holder.nameView);
                    holder.nameView.setTypeface(null, Typeface.BOLD);
                    holder.previewView.setTextColor(message.getTextColor());

                    // Tapping the photo starts the same user lookup as tapping the name.
                    holder.photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new UyeBilgiAsync(activity, fm).execute("uyebilgi", message.getUserName());

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return convertView;

    }
}
