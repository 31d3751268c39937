/*
 * Binds each FortuneResult in items to an inflated row: its texts, the fortune HTML, photos loaded
 * with Picasso, a curved name label, and either a default or a new-year look. items, fortunerNames
 * and imageUrlList are read with the same position, so they must stay equal in length and order;
 * ConfirmDeleteListener removes from all three together. Row buttons get small listener objects
 * that keep this adapter and use its public fields. The question and rating flows post to the
 * server through the inner OzelFalIslem task. Play taps prepare a MediaPlayer and pass it to the
 * FalActionListener the caller supplied.
 */
package com.pritera.deryaabla;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import tools.TextArcClass;

import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.UserInfo;
import unnamed.FortuneResult;

import utility.URLImageParser;

public class OzelFalSonucAdapter extends RecyclerView.Adapter<OzelFalSonucAdapter.FalViewHolder> {

    // 👇 MediaPlayer sesi çalmak için global tutuyoruz
    public MediaPlayer mediaPlayer;
    /**
     * Set to 1 when OzelFalIslem.onPostExecute fails to clear focus, as happens with the rating
     * flow's null EditText; this class never sets it back to 0.
     */
    public int focusFailed = 0;
    /**
     * Built from the activity; its status must be 1 for a delete to go ahead and for focus to be
     * cleared after a post.
     */
    public ConnectionChecker sessionManager;
    public Activity activity;
    /**
     * Raw list whose elements are cast to FortuneResult at bind. The constructor swaps this empty
     * list for the caller's, so both share one list object.
     */
    public ArrayList items = new ArrayList();
    /**
     * Teller names by row position, read with the same index as items; get throws if this list is
     * shorter.
     */
    public ArrayList<String> fortunerNames;
    public Context context;
    public LayoutInflater layoutInflater;
    /**
     * Teller photo URLs by row position; each bind reads index i twice, once for frame_falci_photo
     * and once for falciResim.
     */
    public ArrayList<String> imageUrlList = new ArrayList();
    public RecyclerView recyclerView;
    /**
     * Shows messages, applies the font, and reads the yeniyil preference that forces the new-year
     * look.
     */
    public AppHelper dialogHelper;
    /**
     * Receives each play tap together with the MediaPlayer prepared in playAudio.
     */
    public final FalActionListener continueListener;

    /**
     * Callback for the play button; the adapter prepares the player but never starts, pauses or
     * releases it itself.
     */
    public interface FalActionListener {
        void onPlayClicked(FortuneResult item, int position,
                           ImageView playBtn, MediaPlayer mp);
    }

    /**
     * Lists are kept by reference, not copied, so a caller's later edits show at the next bind
     * once the adapter is notified. The LayoutInflater given here is used only for dialogs; rows
     * are inflated from the parent's context.
     */
    public OzelFalSonucAdapter(
            Activity activity,
            ArrayList items,
            Context context,
            RecyclerView recyclerView,
            LayoutInflater layoutInflater,
            ArrayList<String> fortunerNames,
            ArrayList<String> imageUrlList,
            FalActionListener continueListener
    ) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.continueListener = continueListener;
        this.items = items;
        this.activity = activity;
        this.imageUrlList = imageUrlList;
        this.fortunerNames = fortunerNames;
        this.sessionManager = new ConnectionChecker(activity);
        this.layoutInflater = layoutInflater;
        this.dialogHelper = new AppHelper(activity);
    }

    /**
     * Static accessor that AskQuestionClickListener uses to inflate the question dialog layout.
     */
    public static LayoutInflater getLayoutInflater(OzelFalSonucAdapter adapter) {
        return adapter.layoutInflater;
    }

    // 👇 Ses kaydını hazırlayıp dinleyiciye iletiyoruz
    private void playAudio(FortuneResult item, int position, FalViewHolder holder, View v) {
        // MediaPlayer.create returns null when the source can't be prepared, and a thrown error
        // leaves the field at its previous value, so the callback may get null or an older player.
        try {
            mediaPlayer = MediaPlayer.create(context, Uri.parse(item.getAudioUrl()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Because the field is passed, each tap replaces the single adapter-wide player.
        continueListener.onPlayClicked(item, position, holder.playRecordButton, mediaPlayer);

        // Play butonu durum güncelle
        notifyItemChanged(position);
    }

    /**
     * Puts back the colours captured in the holder's constructor, matched by index, so this
     * array's order must equal that of defaultTextColors; for example, index 0 is cevap in both.
     * This is needed because a reused holder may still carry the new-year white text.
     */
    private void restoreDefaultTextColors(FalViewHolder holder) {
        TextView[] views = {holder.cevap, holder.puanlamaBar, holder.bilgiler, holder.niyet, holder.ozelFalSonucu, holder.falciIsim, holder.ek_bilgi};
        for (int k = 0; k < views.length; k++) {
            views[k].setTextColor(holder.defaultTextColors[k]);
        }
    }

    /**
     * Holders are reused across positions, so every view whose state depends on the item is set
     * again here and every listener is replaced.
     */
    @Override
    public void onBindViewHolder(@NonNull final FalViewHolder holder, final int i) {

        FortuneResult result = (FortuneResult) items.get(i);

        holder.sorundugme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message comes from the R.string.snc_c_12 format, with the item id as its
                // argument.
                dialogHelper.showMessage(String.format(context.getResources().getString(R.string.snc_c_12), result.getId()), "", 1);
            }
        });

        // The same button's visibility is overwritten further down by getAskButtonVisibility, so
        // that later value is the one shown.
        holder.sorudugme.setVisibility(result.getQuestionVisibility());

        try {
            holder.playRecordButton.setVisibility(result.getPlayVisibility());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The icon follows isPlaying; the notifyItemChanged in playAudio makes a rebind read
            // it again.
            if (result.isPlaying()) {
                holder.playRecordButton.setImageResource(R.drawable.teller_pause_icon);
            } else {
                holder.playRecordButton.setImageResource(R.drawable.teller_play_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // New listener objects are created on every bind, each capturing this row's item.
        holder.sorudugme.setOnClickListener(new AskQuestionClickListener(this, result));
        holder.cevap.setVisibility(result.getAnswerVisibility());
        holder.cevap.setText(result.getAnswerText());
        holder.sorudugme.setVisibility(result.getAskButtonVisibility());
        holder.falciIsim.setText(fortunerNames.get(i).toString());
        holder.puanlamaBar.setText(result.getRatingText()); //puan
        holder.yildizDegerlendirme.setVisibility(result.getRatingVisibility());
        // Only the bar's visibility and listener are set at bind; its rating value is left as it
        // was.
        holder.yildizDegerlendirme.setOnRatingBarChangeListener(new RatingChangeListener(this, holder, result));
        // Position i is fixed into the delete listener at this bind.
        holder.silbuton.setOnClickListener(new DeleteClickListener(this, result, i));
        dialogHelper.applySegoeFont(holder.ozelFalSonucu, holder.bilgiler, holder.niyet, holder.okunmus, holder.ek_bilgi);
        // Passed to Html.fromHtml as the ImageGetter, so each img tag in the fortune HTML is
        // resolved through it; it is built with the TextView it fills.
        URLImageParser p = new URLImageParser(holder.ozelFalSonucu, activity.getApplicationContext());
        Spanned htmlSpan = Html.fromHtml(result.getFortuneHtml(), p, null);
        holder.ozelFalSonucu.setText(htmlSpan);
        holder.bilgiler.setText(result.getInfo());
        // R.string.ofs_13 is formatted with the intention as its only argument.
        holder.niyet.setText(String.format(activity.getResources().getString(R.string.ofs_13), result.getIntention()));
        holder.ek_bilgi.setText(result.getExtraInfo());
        holder.okunmus.setText(result.getReadStatus());

        if (result.hasCoupon()) {
            holder.relative_coupon_code.setVisibility(View.VISIBLE);
        } else {
            holder.relative_coupon_code.setVisibility(View.GONE);
        }

        // The text is set even while the coupon block is hidden.
        holder.coupon_code_txt_view.setText(result.getCouponCode());


        // NO_CACHE skips Picasso's memory cache for both reading and storing, so the badge is
        // fetched again on each bind; the same drawable shows while loading and on error.
        Picasso.get().load(result.getBadgeUrl()).memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.fotoonizle).placeholder(R.drawable.fotoonizle).into(holder.badgeImg);
        try {
            // Wrapped in a try because imageUrlList.get(i) throws when that list is shorter than
            // items.
            Picasso.get().load(this.imageUrlList.get(i).toString()).memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.fotoonizle).placeholder(R.drawable.fotoonizle).into(holder.frame_falci_photo);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // These four views are made visible on every bind, and no branch here hides them.
        holder.fal_turu_text.setText(result.getFortuneType());
        holder.fal_turu_text.setVisibility(View.VISIBLE);
        holder.frame_falci_photo.setVisibility(View.VISIBLE);
        holder.badgeImg.setVisibility(View.VISIBLE);
        holder.arcRelative.setVisibility(View.VISIBLE);
        // Cleared so that the single TextArcClass added by whichever theme branch runs below is
        // the container's only child on a reused holder.
        holder.arcRelative.removeAllViews();
        holder.arcRelative.invalidate();
        final TextArcClass listTextArcClass = new TextArcClass(this.context);
        listTextArcClass.setText("");
        // Takes the first word of the info text. If it contains no space, the whole text is
        // used; for example, "Ayşe 30 yaş" gives "Ayşe".
        listTextArcClass.setText(result.getInfo().split(" ", 2)[0]);
        // The same radius, centre angle and text size are used for every row.
        listTextArcClass.setRadius(85);
        listTextArcClass.setCenterAngle(-90);
        listTextArcClass.setTextSize(22);

        //YENİ YIL TEMASI UYGULANACAK
        String yeni_yil_tema_uygula = dialogHelper.getPrefOrEmpty("yeniyil");
        // A non-empty yeniyil preference forces the new-year look on every row bound. Only when it
        // is empty does the item decide: "1" gives the same look, and any other value or null
        // gives the default one.
        if (yeni_yil_tema_uygula.equals("")) {

            //Tema durumunu kontrol edelim
            if (result.getTheme() != null) {
                if (result.getTheme().equals("1")) {
                    // This branch and the forced branch set white text; the default branches
                    // restore the colours the row had when it was created.
                    holder.cevap.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.puanlamaBar.setTextColor(activity.getResources().getColor(R.color.white));

                    // New-year background with the ice image and tree shown; the default branches
                    // hide both and restore the plain background.
                    holder.ozelFalSonucRelative.setBackground(activity.getResources().getDrawable(R.drawable.yeni_yil_ozel_fal_sonuc_bg));
                    holder.ice_img.setVisibility(View.VISIBLE);
                    holder.newYearTree.setVisibility(View.VISIBLE);
                    holder.bilgiler.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.niyet.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.ozelFalSonucu.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.falciIsim.setTextColor(activity.getResources().getColor(R.color.white));
                    holder.ek_bilgi.setTextColor(activity.getResources().getColor(R.color.white));

                    // All four photo frames switch to the new-year stroke drawable; the default
                    // branches load the plain stroke.
                    Picasso.get().load(R.drawable.fal_sonucu_stroke_yilbasi).into(holder.foto1Shape);
                    Picasso.get().load(R.drawable.fal_sonucu_stroke_yilbasi).into(holder.foto2Shape);
                    Picasso.get().load(R.drawable.fal_sonucu_stroke_yilbasi).into(holder.foto3Shape);
                    Picasso.get().load(R.drawable.fal_sonucu_stroke_yilbasi).into(holder.foto4Shape);

                    holder.tileBackground.setBackground(activity.getResources().getDrawable(R.drawable.tile_repeat_android_fal_sonucu_yil_basi));

                    listTextArcClass.setTextColor(activity.getResources().getColor(R.color.white));
                    listTextArcClass.invalidate();
                    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, but the next two lines replace
                    // both sides with a fixed 85 pixels before the view is added, so only the
                    // CENTER gravity stays in effect.
                    listTextArcClass.setLayoutParams(new FrameLayout.LayoutParams(
                            -2, -2, Gravity.CENTER
                    ));
                    listTextArcClass.getLayoutParams().width = 85;
                    listTextArcClass.getLayoutParams().height = 85;
                    holder.arcRelative.addView(listTextArcClass);
                } else {
                    // Default look: text colours go back to their layout values and the new-year
                    // images are hidden.
                    restoreDefaultTextColors(holder);
                    holder.ozelFalSonucRelative.setBackground(activity.getResources().getDrawable(R.drawable.activity_rounded_shape_cevap_golge_white_arka_2));
                    holder.ice_img.setVisibility(View.GONE);
                    holder.newYearTree.setVisibility(View.GONE);
                    holder.tileBackground.setBackground(activity.getResources().getDrawable(R.drawable.tile_repeat_android_fal_sonucu));

                    Picasso.get().load(R.drawable.fal_sonucu_stroke).into(holder.foto1Shape);
                    Picasso.get().load(R.drawable.fal_sonucu_stroke).into(holder.foto2Shape);
                    Picasso.get().load(R.drawable.fal_sonucu_stroke).into(holder.foto3Shape);
                    Picasso.get().load(R.drawable.fal_sonucu_stroke).into(holder.foto4Shape);

                    listTextArcClass.setTextColor(activity.getResources().getColor(R.color.textview_arc_color));
                    listTextArcClass.invalidate();
                    listTextArcClass.setLayoutParams(new FrameLayout.LayoutParams(
                            -2, -2, Gravity.CENTER
                    ));
                    listTextArcClass.getLayoutParams().width = 85;
                    listTextArcClass.getLayoutParams().height = 85;
                    holder.arcRelative.addView(listTextArcClass);
                }
            } else {
                // A null theme gets the same default look as any value other than "1".
                restoreDefaultTextColors(holder);
                holder.ozelFalSonucRelative.setBackground(activity.getResources().getDrawable(R.drawable.activity_rounded_shape_cevap_golge_white_arka_2));
                holder.ice_img.setVisibility(View.GONE);
                holder.newYearTree.setVisibility(View.GONE);
                holder.tileBackground.setBackground(activity.getResources().getDrawable(R.drawable.tile_repeat_android_fal_sonucu));

                Picasso.get().load(R.drawable.fal_sonucu_stroke).into(holder.foto1Shape);
                Picasso.get().load(R.drawable.fal_sonucu_stroke).into(holder.foto2Shape);
                Picasso.get().load(R.drawable.fal_sonucu_stroke).into(holder.foto3Shape);
                Picasso.get().load(R.drawable.fal_sonucu_stroke).into(holder.foto4Shape);

                listTextArcClass.setTextColor(activity.getResources().getColor(R.color.textview_arc_color));
                listTextArcClass.invalidate();
                listTextArcClass.setLayoutParams(new FrameLayout.LayoutParams(
                        -2, -2, Gravity.CENTER
                ));
                listTextArcClass.getLayoutParams().width = 85;
                listTextArcClass.getLayoutParams().height = 85;
                holder.arcRelative.addView(listTextArcClass);
            }
        } else {
            // Forced by the preference; this is the same styling as an item theme of "1".
            holder.cevap.setTextColor(activity.getResources().getColor(R.color.white));
            holder.puanlamaBar.setTextColor(activity.getResources().getColor(R.color.white));

            holder.ozelFalSonucRelative.setBackground(activity.getResources().getDrawable(R.drawable.yeni_yil_ozel_fal_sonuc_bg));
            holder.ice_img.setVisibility(View.VISIBLE);
            holder.newYearTree.setVisibility(View.VISIBLE);
            holder.bilgiler.setTextColor(activity.getResources().getColor(R.color.white));
            holder.niyet.setTextColor(activity.getResources().getColor(R.color.white));
            holder.ozelFalSonucu.setTextColor(activity.getResources().getColor(R.color.white));
            holder.falciIsim.setTextColor(activity.getResources().getColor(R.color.white));
            holder.ek_bilgi.setTextColor(activity.getResources().getColor(R.color.white));

            Picasso.get().load(R.drawable.fal_sonucu_stroke_yilbasi).into(holder.foto1Shape);
            Picasso.get().load(R.drawable.fal_sonucu_stroke_yilbasi).into(holder.foto2Shape);
            Picasso.get().load(R.drawable.fal_sonucu_stroke_yilbasi).into(holder.foto3Shape);
            Picasso.get().load(R.drawable.fal_sonucu_stroke_yilbasi).into(holder.foto4Shape);

            holder.tileBackground.setBackground(activity.getResources().getDrawable(R.drawable.tile_repeat_android_fal_sonucu_yil_basi));

            listTextArcClass.setTextColor(activity.getResources().getColor(R.color.white));
            listTextArcClass.invalidate();
            listTextArcClass.setLayoutParams(new FrameLayout.LayoutParams(
                    -2, -2, Gravity.CENTER
            ));
            listTextArcClass.getLayoutParams().width = 85;
            listTextArcClass.getLayoutParams().height = 85;
            holder.arcRelative.addView(listTextArcClass);
        }


        // Each URL is SITE_URL + "/resimler/" + folder + file name; with folder "a/" and file
        // "b.jpg" it ends in "/resimler/a/b.jpg". Unlike the badge, these photos use Picasso's
        // memory cache.
        Picasso.get().load(MainActivity.SITE_URL + "/resimler/" + result.getPhotoPath() + result.getPhoto1()).error(R.drawable.fotoonizle).placeholder(R.drawable.fotoonizle).into(holder.foto1);
        Picasso.get().load(MainActivity.SITE_URL + "/resimler/" + result.getPhotoPath() + result.getPhoto2()).error(R.drawable.fotoonizle).placeholder(R.drawable.fotoonizle).into(holder.foto2);
        Picasso.get().load(MainActivity.SITE_URL + "/resimler/" + result.getPhotoPath() + result.getPhoto3()).error(R.drawable.fotoonizle).placeholder(R.drawable.fotoonizle).into(holder.foto3);
        // The fourth photo takes its folder from getLastPhotoPath instead of getPhotoPath.
        Picasso.get().load(MainActivity.SITE_URL + "/resimler/" + result.getLastPhotoPath() + result.getPhoto4()).error(R.drawable.fotoonizle).placeholder(R.drawable.fotoonizle).into(holder.foto4);
        // Same teller photo URL as frame_falci_photo, but with memory caching and no placeholder.
        Picasso.get().load(this.imageUrlList.get(i).toString()).error(R.drawable.fotoonizle).into(holder.falciResim);

        try {
            // The lambda captures result and i from this bind, so a tap plays the item the row
            // showed when it was last bound.
            holder.playRecordButton.setOnClickListener(v -> playAudio(result, i, holder, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public FalViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params and RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_ozelfalsonuclari, viewGroup, false);
        return new FalViewHolder(itemView);
    }

    public int getItemCount() {
        // Only items sets the count; fortunerNames and imageUrlList are indexed up to it.
        return this.items.size();
    }

    public int getItemViewType(int i) {
        // One view type for all rows; the base class returns 0.
        return super.getItemViewType(i);
    }


    /**
     * Looks up every row view once at creation so that binds only set them. As an inner class,
     * each holder keeps a reference to the adapter.
     */
    public class FalViewHolder extends RecyclerView.ViewHolder {
        public ImageView newYearTree;
        public RelativeLayout ozelFalSonucRelative;
        public ImageView ice_img;
        public TextView ozelFalSonucu;
        public TextView bilgiler;
        public TextView niyet;
        public RelativeLayout tileBackground;
        public CircleImageView foto1Shape;
        public CircleImageView foto2Shape;
        public CircleImageView foto3Shape;
        public CircleImageView foto4Shape;
        public ImageView badgeImg;
        public FrameLayout arcRelative;
        public ImageView frame_falci_photo;
        public TextView fal_turu_text;
        public TextView okunmus;
        public TextView ek_bilgi;
        public ImageView playRecordButton;
        public ImageView foto1;
        public ImageView foto2;
        public ImageView foto3;
        public ImageView foto4;
        public TextView falciIsim;
        public ImageView falciResim;
        public TextView silbuton;
        public Button sorudugme;
        public TextView puanlamaBar;
        public RatingBar yildizDegerlendirme;
        public TextView cevap;
        public TextView sorundugme;
        public RelativeLayout relative_coupon_code;
        public ImageView coupon_code_img;
        public TextView coupon_code_txt_view;
        public ColorStateList[] defaultTextColors;

        public FalViewHolder(@NonNull View view) {
            super(view);
            this.newYearTree = (ImageView) view.findViewById(R.id.newYearTree);
            this.ozelFalSonucRelative = (RelativeLayout) view.findViewById(R.id.relativeOzelFalSonuc);
            this.ice_img = (ImageView) view.findViewById(R.id.new_year_ice_img);
            this.ozelFalSonucu = (TextView) view.findViewById(R.id.falsonucu);
            this.bilgiler = (TextView) view.findViewById(R.id.bilgiler);
            this.niyet = (TextView) view.findViewById(R.id.niyet);
            this.tileBackground = (RelativeLayout) view.findViewById(R.id.tileBackground);
            this.foto1Shape = (CircleImageView) view.findViewById(R.id.foto1Shape);
            this.foto2Shape = (CircleImageView) view.findViewById(R.id.foto2Shape);
            this.foto3Shape = (CircleImageView) view.findViewById(R.id.foto3Shape);
            this.foto4Shape = (CircleImageView) view.findViewById(R.id.foto4Shape);
            this.badgeImg = (ImageView) view.findViewById(R.id.badgeImage);
            this.arcRelative = (FrameLayout) view.findViewById(R.id.arcRelative);
            this.frame_falci_photo = (ImageView) view.findViewById(R.id.frame_falci_photo);
            this.fal_turu_text = (TextView) view.findViewById(R.id.fal_turu_text);
            this.okunmus = (TextView) view.findViewById(R.id.okunmusmu);
            this.ek_bilgi = (TextView) view.findViewById(R.id.ekbilgi);
            this.playRecordButton = (ImageView) view.findViewById(R.id.play_record);
            this.foto1 = (ImageView) view.findViewById(R.id.cfoto1);
            this.foto2 = (ImageView) view.findViewById(R.id.foto2);
            this.foto3 = (ImageView) view.findViewById(R.id.foto3);
            this.foto4 = (ImageView) view.findViewById(R.id.foto4);
            this.falciIsim = (TextView) view.findViewById(R.id.bakanfalci);
            this.falciResim = (ImageView) view.findViewById(R.id.falciresim);
            this.silbuton = (TextView) view.findViewById(R.id.silbuton);
            this.sorudugme = (Button) view.findViewById(R.id.sorudugme);
            this.puanlamaBar = (TextView) view.findViewById(R.id.puanlamayazi);
            this.yildizDegerlendirme = (RatingBar) view.findViewById(R.id.puanlama);
            this.cevap = (TextView) view.findViewById(R.id.cevap);
            this.sorundugme = (TextView) view.findViewById(R.id.sorundugme);
            this.relative_coupon_code=view.findViewById(R.id.relative_coupon_code);
            this.coupon_code_img=view.findViewById(R.id.coupon_code_img);
            this.coupon_code_txt_view=view.findViewById(R.id.coupon_code_txt_view);
            // Captures the layout's original colours before any bind, in the order
            // restoreDefaultTextColors reads them; reordering one list without the other swaps
            // colours between views.
            this.defaultTextColors = new ColorStateList[]{cevap.getTextColors(), puanlamaBar.getTextColors(), bilgiler.getTextColors(), niyet.getTextColors(), ozelFalSonucu.getTextColors(), falciIsim.getTextColors(), ek_bilgi.getTextColors()};
        }
    }

    /**
     * Posts one action to ozelfalsonuclari.php off the UI thread. Argument [0] is the action, sent
     * as islem. Argument [1] is the value, sent as puan: the score for puanver and the question
     * text for sorusor. Argument [2] is the item id. Fewer than three arguments throws in
     * doInBackground.
     */
    public class OzelFalIslem extends AsyncTask<String, Void, String> {

        public EditText editText;

        /**
         * The EditText is used only in onPostExecute; the rating flow passes null.
         */
        public OzelFalIslem(EditText arit) {
            editText = arit;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... strings) {
            String response = null;
            // Lifts StrictMode's checks for this worker thread before the blocking call.
            StrictMode.setThreadPolicy(new
                    StrictMode.ThreadPolicy.Builder().permitAll().build());
            ArrayList<BasicNameValuePair> postParams = new ArrayList<>();

            // The username is read from UserInfo on each run and sent as the user field.
            UserInfo userInfo = new UserInfo(activity);

            postParams.add(new BasicNameValuePair("islem", strings[0]));
            postParams.add(new BasicNameValuePair("puan", strings[1]));
            postParams.add(new BasicNameValuePair("id", strings[2]));
            postParams.add(new BasicNameValuePair("user", userInfo.username));


            InputStream inputStream = null;
            try {
                HttpPost httpPost = new HttpPost(MainActivity.SITE_URL + "/app2/ozelfalsonuclari.php");
                // Form fields are encoded as ISO-8859-9, while the reply below is decoded as
                // UTF-8.
                httpPost.setEntity(new UrlEncodedFormEntity(postParams, "ISO-8859-9"));

                HttpClient httpClient = new DefaultHttpClient();

                // Any failure while building or sending is swallowed and leaves inputStream null;
                // the read below then fails on it and the method returns null.
                inputStream = FirebasePerfHttpClient.execute(httpClient, httpPost).getEntity().getContent();
            } catch (Exception ignored) {
            }
            try {
                // Each line gets a trailing newline, so a one-line reply "ok" comes back as
                // "ok\n"; 8 is the reader's buffer size in chars.
                BufferedReader reader =
                        new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder stringBuilder = new StringBuilder();
                while (true) {
                    String nextLine = reader.readLine();
                    if (nextLine == null) {
                        break;
                    }
                    stringBuilder.append(nextLine + "\n");
                }
                inputStream.close();
                return stringBuilder.toString();
            } catch (Exception ignored) {
                // response was never assigned, so any read failure returns null.
                return response;
            }
        }

        @Override
        public void onPostExecute(String response) {
            // The reply string is not used. The only step is clearing the input's focus when
            // status is 1; a null EditText there throws, which sets focusFailed to 1.
            if (sessionManager.status == 1) {
                try {
                    editText.clearFocus();
                } catch (Exception e) {
                    focusFailed = 1;
                }
            }
        }
    }

}
