/*
 * Shows the member's conversation list. One POST to mesajlaryeni2.php returns a JSON reply, and
 * each entry becomes a CommentItem that ConversationAdapter draws. The static instance lets other
 * screens reach the live activity: onCreate and onResume set it, and onDestroy clears it only if
 * it still points here. The listSynced flag joins the two refresh paths: when it is false, coming
 * back to the front fetches the list again; otherwise rows are only redrawn from memory.
 * showTyping puts a typing line in place of one row's last message, and a five second timer puts
 * the message back.
 */
package com.pritera.deryaabla;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import cz.msebera.android.httpclient.Header;
import unnamed.AppHelper;
import unnamed.CommentItem;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;

/**
 * The member's conversations: one row for each member they exchanged private messages with,
 * newest first, with the last message. A tap opens the conversation in MesajlarOku. While a
 * conversation is open, MesajlarOku keeps these rows up to date (new message, read, typing,
 * blocked, muted) through getInstance().
 */
public class Mesajlar extends AppCompatActivity {
    /**
     * Holds the last created or resumed screen, or null once it is destroyed and no newer one has
     * taken its place; callers of getInstance() must check for null.
     */
    public static Mesajlar instance;
    /**
     * Rows in display order; loadConversations clears and refills it, and both the adapter and the
     * click listener index into it by list position.
     */
    public ArrayList<CommentItem> conversations = new ArrayList<>();
    public ConversationAdapter adapter;
    public ListView list;
    public TextView infoText;
    public AppHelper helper;
    public LayoutInflater inflater;
    /**
     * Set to false when an open conversation moved a row here; the list is asked from the server
     * again when this screen comes back to the front.
     */
    public boolean listSynced = true;
    /**
     * True while this screen is in the front.
     */
    public boolean active = false;
    /**
     * The member whose row shows "typing" for a few seconds.
     */
    public String typingUser = "";
    /**
     * Only one timer is kept; showTyping cancels the previous one so an older timer cannot clear
     * the row of a newer typing sender.
     */
    public CountDownTimer typingTimer;

    public static Mesajlar getInstance() {
        return instance;
    }

    /**
     * A message as it is shown: the sending side doubles backslashes before it stores a message,
     * so they are made single again here.
     */
    public static String formatMessage(String message) {
        // A null message shows as empty text instead of failing in replace. Every pair of
        // backslashes in a row becomes one, so a run of four backslashes shows as two.
        if (message == null) {
            return "";
        }
        return message.replace("\\\\", "\\");
    }

    public void showTyping(final String sender) {
        // Posted to the main thread because the adapter change and the CountDownTimer both need
        // it, while callers may be on another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                typingUser = sender;
                adapter.notifyDataSetChanged();
                if (typingTimer != null) {
                    typingTimer.cancel();
                }
                // The interval equals the total time, so onTick has no work and only onFinish
                // matters, five seconds after the most recent call.
                typingTimer = new CountDownTimer(5000, 5000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // An empty typingUser matches no sender, so getView shows each stored last
                        // message again.
                        typingUser = "";
                        adapter.notifyDataSetChanged();
                    }
                }.start();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_mesajlar);
        // Set before the first load so getInstance() callers can reach this screen at once.
        instance = this;
        helper = new AppHelper(this);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        list = findViewById(R.id.mesajlarliste);
        infoText = findViewById(R.id.mesajlarbilgi);
        adapter = new ConversationAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommentItem conversation = conversations.get(position);
                // Black drops the unread red right away, before any new list comes from the
                // server.
                conversation.setColor(Color.BLACK);
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(Mesajlar.this, MesajlarOku.class);
                // The other member's name and photo file name travel as the kisi and pfoto extras.
                intent.putExtra("kisi", conversation.getSender());
                intent.putExtra("pfoto", conversation.getPhotoUrl());
                startActivity(intent);
            }
        });
        loadConversations();
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        active = true;
        // When the list is still in sync, only a redraw is needed to pick up row fields changed in
        // memory while this screen was behind.
        if (!listSynced) {
            loadConversations();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A screen closing after a newer one has started must not wipe the newer one's reference.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Asks the server for the conversations and shows them.
     */
    public void loadConversations() {
        // Any status other than 1 sends nothing and leaves the current rows as they are.
        if (new ConnectionChecker(this).status != 1) {
            helper.showNoInternetDialog(this);
            return;
        }
        final String username = new UserInfo(this).username;
        RequestParams rq = new RequestParams();
        rq.put("islem", "mesajlar");
        rq.put("kullaniciadi", username);
        rq.put("token", helper.getToken());
        // The body is read as the raw string r; parseResponse returns null, so the typed object
        // passed to onSuccess is unused.
        new AsyncHttpClient(false, 80, 443).post(MainActivity.SITE_URL + "/app2/mesajlaryeni2.php", rq, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String r, Object object) {
                // The muted set is stored per user, under the username followed by
                // mesajbildirimkontrol; a missing entry gives an empty set, so no row shows the
                // bell.
                Set<String> muted = getApplicationContext().getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                        .getStringSet(username + "mesajbildirimkontrol", new HashSet<String>());
                // Cleared before parsing; if the reply breaks partway, the rows parsed before the
                // error stay, and a reply that is not an array leaves the list empty.
                conversations.clear();
                try {
                    JSONArray jArray = new JSONArray(r);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        CommentItem item = new CommentItem();
                        // mine is true when the member sent the last message; it decides the red
                        // colour and whether the read mark shows.
                        boolean mine = json.getString("songonderen").equals(username);
                        item.setSender(json.getString("kisi"));
                        item.setMessage(formatMessage(json.getString("mesaj")));
                        item.setPhotoUrl(json.getString("pfoto"));
                        // The time arrives as a string and is stored as an int; getView passes it
                        // to MesajlarOku.formatRelativeTime.
                        item.setTime(Integer.parseInt(json.getString("time")));
                        // Red until the member has read the other's last message.
                        item.setColor(!mine && json.getString("okunma").equals("0") ? Color.RED : Color.BLACK);
                        item.setImageUrl(json.getString("messageimage"));
                        // 8 is View.GONE and 0 is View.VISIBLE, so the picture icon shows only
                        // when messageimage is non-empty.
                        item.setImageVisibility(json.getString("messageimage").equals("") ? 8 : 0);
                        // The read mark shows on the member's own last message.
                        item.setRightVisibility(mine ? 0 : 4);
                        // okunma 1 picks the read icon and any other value picks the sent icon; on
                        // rows that are not mine, the 4 set above (View.INVISIBLE) hides it.
                        item.setReadIcon(json.getString("okunma").equals("1") ? R.drawable.okundu : R.drawable.gonderildi);
                        item.setStatusIcon(R.drawable.zilkapali);
                        // The bell drawable is the same on every row; only its visibility depends
                        // on whether the member is in the muted set.
                        item.setLeftVisibility(muted.contains(json.getString("kisi")) ? 0 : 4);
                        // Only engel equal to 1 shows the blocked label.
                        item.setBlockedVisibility(json.getString("engel").equals("1") ? 0 : 4);
                        conversations.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The list is marked fresh even if parsing failed, so onResume will not fetch
                // again until something clears the flag.
                listSynced = true;
                infoText.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Object object) {
                // On failure the old rows and listSynced are left unchanged.
                helper.showMessage(getResources().getString(R.string.mesajlar_yuklenirken_hata), "Tamam", 3);
            }

            @Override
            public Object parseResponse(String responseString, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    public static class ConversationHolder {
        public ImageView photo;
        public TextView name;
        public TextView message;
        public TextView time;
        public ImageView readIcon;
        public ImageView muteIcon;
        public ImageView imageIcon;
        public TextView blockedText;
    }

    public class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its views are cached in a ConversationHolder tag; a
            // recycled row takes the holder from its tag, so every field below must be set each
            // time or an old row's values would show.
            ConversationHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_mesajlar, parent, false);
                holder = new ConversationHolder();
                holder.photo = convertView.findViewById(R.id.mesajlar_pfoto);
                holder.name = convertView.findViewById(R.id.mesajlar_kisi);
                holder.message = convertView.findViewById(R.id.mesajlar_mesaj);
                holder.time = convertView.findViewById(R.id.mesajlar_tarih);
                holder.readIcon = convertView.findViewById(R.id.mesajlar_okunma);
                holder.muteIcon = convertView.findViewById(R.id.mesajlar_zil);
                holder.imageIcon = convertView.findViewById(R.id.mesajlar_foto);
                holder.blockedText = convertView.findViewById(R.id.mesajlar_engel);
                convertView.setTag(holder);
            } else {
                holder = (ConversationHolder) convertView.getTag();
            }
            CommentItem conversation = conversations.get(position);
            holder.name.setText(conversation.getSender());
            // The typing row shows the msjk_6 text with the name filled in, but keeps the colour
            // of the stored message.
            if (conversation.getSender().equals(typingUser)) {
                holder.message.setText(String.format(getResources().getString(R.string.msjk_6), typingUser));
            } else {
                holder.message.setText(helper.buildSmileySpannable(conversation.getMessage(), 0));
            }
            holder.message.setTextColor(conversation.getColor());
            holder.time.setText(MesajlarOku.formatRelativeTime(conversation.getTime(), Mesajlar.this));
            // Photos come from the small member picture folder; a failed load shows the default
            // user drawable.
            Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + conversation.getPhotoUrl())
                    .error(R.drawable.user).into(holder.photo);
            holder.readIcon.setImageResource(conversation.getReadIcon());
            holder.readIcon.setVisibility(conversation.getRightVisibility());
            holder.muteIcon.setImageResource(conversation.getStatusIcon());
            holder.muteIcon.setVisibility(conversation.getLeftVisibility());
            holder.imageIcon.setVisibility(conversation.getImageVisibility());
            holder.blockedText.setVisibility(conversation.getBlockedVisibility());
            return convertView;
        }
    }
}
