/*
 * Binds a list of CommentItem rows for one of three list kinds chosen by mode: blocked users
 * ("engelliler"), followed users ("takip") and, for any other value, friends. getView inflates or
 * recycles a row, fills it from the item at that position, and attaches click handlers. Tapping
 * the photo opens the member's profile through UyeBilgiAsync, and tapping the name opens a popup
 * menu for that list kind. Each menu first checks that a username is stored and that the
 * ConnectionChecker status is not 0. Actions that change a relation update items locally (usually
 * by removing the row), refresh the list, and send the action with the shown name through
 * ProfilVeriDuzeltAsync or PaylasimPopMenuAsync.
 */
package unnamed;

import ZalsaBex.PaylasimPopMenuAsync;
import ZalsaBex.ProfilVeriDuzeltAsync;
import ZalsaBex.UyeBilgiAsync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pritera.deryaabla.Fotolar;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.PaylasimBolum;
import com.pritera.deryaabla.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import static android.graphics.Typeface.BOLD;
import android.widget.PopupMenu;

public class FriendListAdapter extends BaseAdapter {
    /**
     * Backing list read by getCount, getItem and getView; menu actions remove from it by the bound
     * position and then call notifyDataSetChanged.
     */
    public ArrayList<CommentItem> items;
    public ArrayList<Integer> hiddenPositions = new ArrayList<>();
    /**
     * Supplies the font setup, the dp-to-pixel conversion and the message dialogs that the menus
     * show.
     */
    public AppHelper dialogs;
    /**
     * Its status field is read by every menu; a value of 0 shows a no-connection message instead
     * of any entries.
     */
    public ConnectionChecker connection;
    /**
     * Picks the row styling and the menu in getView: "engelliler", "takip", or anything else for
     * the friend list; it is compared with equals, so a null value throws inside getView's try
     * block.
     */
    public String mode;
    /**
     * Handed to the async tasks that open profiles or edit data; the block and remove-from-list
     * actions pass null instead.
     */
    public FragmentManager fragmentManager;
    public Activity activity;
    /**
     * Item for the row being bound, set at the start of each getView call and read during that
     * call.
     */
    public CommentItem currentItem;

    public FriendListAdapter(Activity activity, ArrayList<CommentItem> items, FragmentManager fragmentManager, String mode){
        this.items = items;
        this.activity = activity;
        // A null activity falls back to MainActivity.getInstance(); this has to happen before the
        // checker and helper below are built, because both take this.activity.
        if (activity == null)
            this.activity = MainActivity.getInstance();

        this.fragmentManager = fragmentManager;
        this.connection = new ConnectionChecker(this.activity);
        this.dialogs = new AppHelper(this.activity);
        this.mode=mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }
    /**
     * Cached child views of one row, stored as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView approvalView;
        public ImageView statusIcon;
        public ImageView photoView;
        public ImageView wrapperView;
        public int stateCode;
    }
    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            currentItem = items.get(position); //Mevcut elemanı al

        } catch (Exception e){
            try{
                e.printStackTrace();
            }catch (Exception e2){
                e2.printStackTrace();
                return convertView;
            }
        }

        try {
           ViewHolder holder;

            // Inflation happens only for a new row; a recycled convertView already carries its
            // ViewHolder in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.adapter_arkadaslar, parent, false
                );

                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(R.id.arkadasisim);
                holder.approvalView = convertView.findViewById(R.id.onaydurum);
                holder.statusIcon = convertView.findViewById(R.id.status);
                holder.photoView = convertView.findViewById(R.id.pfoto);
                holder.wrapperView = convertView.findViewById(R.id.wrapper);
                // stateCode is taken only when the row is first inflated, from the item bound at
                // that moment, and a recycled row keeps that value.
                holder.stateCode = currentItem.getStateCode();

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Blocked list: the name is bold red, the photo falls back to fotoyok2 on a load
            // error, and tapping the name opens the unblock menu.
            if (mode.equals("engelliler")) {

                //Mevcut elemanın değerlerini al

                holder.nameView.setText(currentItem.getName());
                dialogs.applySegoeFont(holder.approvalView, holder.nameView);
                holder.nameView.setTypeface(null, BOLD); //kalın yap
                holder.nameView.setTextColor(Color.RED);
                holder.statusIcon.setVisibility(currentItem.getStatusIconVisibility());
                holder.photoView.setOnClickListener(v -> onBlockedAvatarClick(holder,v));
                Picasso.get().load(currentItem.getPhotoUrl()).error(R.drawable.fotoyok2).into(holder.photoView);

                // Listeners are set again on every bind, so the captured position matches the item
                // now shown in this possibly recycled row.
                holder.nameView.setOnClickListener(v -> showBlockedMenu(holder,position,v)); //isime tıklayınca seçenekler gözüksün

                return convertView;


            } else if(mode.equals("takip")) {

                //Mevcut elemanın değerlerini al

                holder.nameView.setText(currentItem.getName());
                dialogs.applySegoeFont(holder.approvalView, holder.nameView);
                holder.nameView.setTypeface(null, BOLD); //kalın yap
                holder.nameView.setTextColor(Color.BLACK);
                holder.statusIcon.setVisibility(currentItem.getStatusIconVisibility());
                // Following list: same look as the blocked list but in black, and tapping the name
                // opens the follow menu.
                holder.photoView.setOnClickListener(v -> onFollowingAvatarClick(holder,v));
                try {
                    Picasso.get().load(currentItem.getPhotoUrl()).error(R.drawable.fotoyok2).into(holder.photoView);
                } catch (Exception e){
                    e.printStackTrace();
                }
                holder.nameView.setOnClickListener(v -> showFollowingMenu(holder,position,v)); //isime tıklayınca seçenekler gözüksün
                return convertView;
            } else {

        // Friend list (any other mode): 2 dp of padding on every side, converted to pixels for the
        // screen density.
        convertView.setPadding(
                dialogs.convertDpToPx(2),
                dialogs.convertDpToPx(2), dialogs.convertDpToPx(2),
                dialogs.convertDpToPx(2));


        try {
            // No error image is set here, unlike the blocked and following branches.
            Picasso.get().load(currentItem.getPhotoUrl()).into(holder.photoView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Mevcut elemanın değerlerini al

        holder.nameView.setText(currentItem.getName());
        try {
            // The status icon image is loaded from a URL only in this mode; the other modes only
            // set its visibility.
            Picasso.get().load(currentItem.getStatusIconUrl()).into(holder.statusIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.statusIcon.setVisibility(currentItem.getStatusIconVisibility());
        // Only this mode fills the subtitle line, which is shown in gray under the bold name.
        holder.approvalView.setText(currentItem.getSubtitle());

        dialogs.applySegoeFont(holder.approvalView, holder.nameView);
        holder.nameView.setTypeface(null, BOLD); //kalın yap
        holder.nameView.setTextColor(Color.BLACK);
        holder.approvalView.setTextColor(Color.GRAY);
        dialogs.applySegoeFont(holder.nameView, holder.approvalView);

        holder.photoView.setOnClickListener(v -> onAvatarClick(holder,v));  //Fotoğrafa tıklayınca
            holder.nameView.setOnClickListener(v -> showFriendMenu(holder,position,v)); //isime tıklayınca seçenekler gözüksün
        }
        }
        catch (Exception e){
            // Any failure while binding is printed, and the row is still returned, possibly only
            // partly filled.
            e.printStackTrace();
        }

        return convertView;



    }


    /**
     * Ids are plain positions, so they shift when menu actions remove items.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    //Arkadaşın profil sayfasına gitme
    private void onAvatarClick(ViewHolder holder, View view) {
        // The displayed name is the member key sent with the "uyebilgi" request that opens the
        // profile.
        String name = holder.nameView.getText().toString();
        new UyeBilgiAsync(activity, fragmentManager).execute("uyebilgi", name);
    }

    //Arkadaş menü
    private void showFriendMenu(ViewHolder holder,int position,View view) {
        // The popup is created up front, but it is shown only when both guards below pass.
        PopupMenu popup = new PopupMenu(activity, view);

        // Guards: an empty stored username or a connection status of 0 shows a message dialog and
        // no menu.
        if ((new UserInfo(activity)).username.equals("")) {
            dialogs.showMessage(activity.getResources().getString(R.string.must_be_member_of_transaction), "Tamam", 2);
        } else if (connection.status == 0) {
            dialogs.showMessage(activity.getResources().getString(R.string.no_int_connect), "Tamam", 2);
        } else {
            // The item is looked up again by the position captured at bind time, and its status
            // string decides which entries are added.
            final CommentItem clickedItem = items.get(position);
            // Menu.add takes group, id, order and title; the id drives the switch below and the
            // order places the entries. For status "1" the entries come out as photos (0), approve
            // (2), remove from list (3), profile (4), block (5). For "0" they are photos, cancel
            // request, profile; for "2" photos, unfriend, profile. Any other status yields only
            // photos and profile.
            popup.getMenu().add(0, 0, 0, holder.nameView.getText() + activity.getResources().getString(R.string.foto_gor));
            if (clickedItem.getStatus().equals("0")) {
                popup.getMenu().add(1, 1, 1, holder.nameView.getText() + activity.getResources().getString(R.string.istek_iptal_et));

            } else if (clickedItem.getStatus().equals("1")) {
                popup.getMenu().add(2, 2, 2, holder.nameView.getText() + activity.getResources().getString(R.string.istek_onay));
                popup.getMenu().add(6, 6, 3, activity.getResources().getString(R.string.liste_cikar));
                popup.getMenu().add(5, 5, 5, activity.getResources().getString(R.string.kisi_engelle));
            } else if (clickedItem.getStatus().equals("2")) {
                popup.getMenu().add(3, 3, 3, holder.nameView.getText() + activity.getResources().getString(R.string.arkadas_cikar));
            }
            popup.getMenu().add(4, 4, 4, holder.nameView.getText() + activity.getResources().getString(R.string.profil_gor));

            popup.show();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // A fresh list is made on every click, and the action that needs it fills it
                    // with the two strings it passes to ProfilVeriDuzeltAsync.
                    final ArrayList<String> gelenler = new ArrayList<>();
                    Intent intent;
                    switch (item.getItemId()) {
                        case 0://profil foto göster
                            // Opens Fotolar with the friend's name under the "arkadas" extra.
                            intent = new Intent(activity, Fotolar.class);
                            intent.putExtra("arkadas", holder.nameView.getText().toString());
                            activity.startActivity(intent);
                            break;
                        case 1://istek iptal et
                            // Cancelling a request removes the row first. Because this callback
                            // runs on the UI thread, runOnUiThread runs notifyDataSetChanged at
                            // once, and the "arkcikar" request is sent afterwards.
                            items.remove(position);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                            gelenler.add("islem");
                            gelenler.add("arkadas");
                            new ProfilVeriDuzeltAsync(activity, fragmentManager, gelenler, 1).execute("arkcikar", holder.nameView.getText().toString());
                            break;

                        case 2: //istek onayla
                            // Approval keeps the row: it sets the item's status to "2" and clears
                            // the approval text, then sends "arkonay".
                            clickedItem.setStatus("2");
                            holder.approvalView.setText("");
                            gelenler.add("islem");
                            gelenler.add("arkadas");
                            new ProfilVeriDuzeltAsync(activity, fragmentManager, gelenler, 1).execute("arkonay", holder.nameView.getText().toString());
                            break;
                        case 3: //arkadaş çıkar
                            // Unfriending asks for confirmation first. Only "Evet" removes the row
                            // and sends "arkcikar"; "Hayır" just closes the dialog.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                            alertDialogBuilder.setMessage(activity.getResources().getString(R.string.arkadas_cikar_emin_misin));
                            alertDialogBuilder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                    items.remove(position);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                    gelenler.add("islem");
                                    gelenler.add("arkadas");
                                    new ProfilVeriDuzeltAsync(activity, fragmentManager, gelenler, 1).execute("arkcikar", holder.nameView.getText().toString());

                                }
                            });

                            alertDialogBuilder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            break;
                        case 4: //Profil gör
                            new UyeBilgiAsync(activity, fragmentManager).execute("uyebilgi", holder.nameView.getText().toString());
                            break;
                        case 5:
                            //Arkadaşı engelle

                            AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(activity);
                            // Blocking also asks for confirmation. On "Evet" it sends "engel" with
                            // the "islem"/"veri" strings and a null FragmentManager, and only then
                            // removes the row.
                            alertDialogBuilder2.setMessage(activity.getResources().getString(R.string.arkadas_engelle_emin_misin));
                            alertDialogBuilder2.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                    gelenler.add("islem");
                                    gelenler.add("veri");
                                    new ProfilVeriDuzeltAsync(activity, null, gelenler, 1).execute("engel", holder.nameView.getText().toString());
                                    items.remove(position);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });

                                }
                            });

                            alertDialogBuilder2.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });

                            AlertDialog alertDialog2 = alertDialogBuilder2.create();
                            alertDialog2.show();
                            break;

                        case 6:
                            //Arkadaşı listeden çıkar

                            AlertDialog.Builder alertDialogBuilder3 = new AlertDialog.Builder(activity);

                            // Removing from the list follows the same steps as blocking, but sends
                            // "arklistedencikar".
                            alertDialogBuilder3.setMessage(activity.getResources().getString(R.string.liste_cikar_emin_misin));
                            alertDialogBuilder3.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                    gelenler.add("islem");
                                    gelenler.add("veri");
                                    new ProfilVeriDuzeltAsync(activity, null, gelenler, 1).execute("arklistedencikar", holder.nameView.getText().toString());
                                    items.remove(position);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });

                                }
                            });

                            alertDialogBuilder3.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });

                            AlertDialog alertDialog3 = alertDialogBuilder3.create();
                            alertDialog3.show();
                            break;
                        default:
                            break;
                    }
                    // Returns false for every entry, so the click is not reported as handled.
                    return false;
                }
            });
        }
    }

    //Takip edilen profiline gitme
    private void onFollowingAvatarClick(ViewHolder holder, View view) {
        // Same as onAvatarClick: the shown name is sent with "uyebilgi".
        String name = holder.nameView.getText().toString();
        new UyeBilgiAsync(activity, fragmentManager).execute("uyebilgi", name);
    }


    //Engellilerin menüsü
    private void showBlockedMenu(ViewHolder holder,int position,View view){
        PopupMenu popup = new PopupMenu(activity, view);

        // Same username and connection guards as the friend menu.
        if ((new UserInfo(activity)).username.equals("")) {
            dialogs.showMessage(activity.getResources().getString(R.string.must_be_member_of_transaction), "Tamam", 2);
        } else if (connection.status == 0) {
            dialogs.showMessage(activity.getResources().getString(R.string.no_int_connect), "Tamam", 2);
        } else {

            // The only entry has id 0 and a hard-coded title rather than a string resource.
            popup.getMenu().add(0, 0, 0, holder.nameView.getText() + " Engelini Kaldır");
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    final ArrayList<String> gelenler = new ArrayList<>();
                    switch (item.getItemId()) {

                        case 0://engeli kaldır

                            // Unblocking drops the row right away and then sends "engelkaldir"
                            // with the shown name.
                            items.remove(position);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });

                            gelenler.add("islem");
                            gelenler.add("arkadas");
                            new ProfilVeriDuzeltAsync(activity, fragmentManager, gelenler, 1).execute("engelkaldir", holder.nameView.getText().toString());

                            break;

                    }
                    return false;
                }
            });


        }

        // show() runs even after a guard message, when no entry has been added to the popup.
        popup.show();
    }


    //Takip edilen menüsü
    private void showFollowingMenu(ViewHolder holder,int position,View view){
        PopupMenu popup = new PopupMenu(activity, view);

        if ((new UserInfo(activity)).username.equals("")) {
            dialogs.showMessage(activity.getResources().getString(R.string.must_be_member_of_transaction), "Tamam", 2);
        } else if (connection.status == 0) {
            dialogs.showMessage(activity.getResources().getString(R.string.no_int_connect), "Tamam", 2);
        } else {

            // Both entries use order 0, so they keep the order in which they were added: see all
            // posts first, then unfollow.
            popup.getMenu().add(1, 1, 0, holder.nameView.getText() + " Tüm Paylaşımlarını Gör");
            popup.getMenu().add(0, 0, 0, holder.nameView.getText() + " Takibi Bırak");
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Id 0 unfollows: the row is removed at once, and PaylasimPopMenuAsync gets
                    // "paylasimmenuislem", "12", an empty string, the name and "1".
                    if (item.getItemId() == 0) {

                        final ArrayList<String> gelenler = new ArrayList<>();
                        items.remove(position);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });

                        new PaylasimPopMenuAsync(activity, fragmentManager).execute("paylasimmenuislem", Integer.toString(12), "", holder.nameView.getText().toString(), Integer.toString(1));

                    } else if(item.getItemId() == 1){

                        // Id 1 opens PaylasimBolum for this person with "bolge" set to "genel";
                        // "kisi" is put as the view's CharSequence, not as a String.
                        Intent intent = new Intent(activity, PaylasimBolum.class);
                        intent.putExtra("kisi", holder.nameView.getText());
                        intent.putExtra("bolge", "genel");
                        activity.startActivity(intent);

                    }

                    return false;
                }
            });


        }

        popup.show();

    }


    //Engelliye tıklayınca
    private void onBlockedAvatarClick(ViewHolder holder, View view) {
        // Same profile lookup as the other avatar handlers, keyed by the shown name.
        String name = holder.nameView.getText().toString();
        new UyeBilgiAsync(activity, fragmentManager).execute("uyebilgi", name);
    }


}
