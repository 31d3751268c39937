/*
 * RecyclerView adapter that shows each PalmistryResult as a card and lets the user delete or rate
 * it. onCreateViewHolder inflates the card, and PalmistryResultHolder looks up its views once.
 * onBindViewHolder fills those views and wires the click and rating listeners. Both delete and
 * rating pass through a confirmation AlertDialog, then a post to the main looper, then an
 * asynchronous POST. Only a true "status" changes the shared results list or the result, after
 * which notifyDataSetChanged runs on the UI thread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import tools.TextArcClass;

import utility.URLImageParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

public class PalmistryResultsAdapter extends RecyclerView.Adapter<PalmistryResultsAdapter.PalmistryResultHolder> {

    /**
     * This is the caller's list, not a copy; deleteFortune removes rows from it.
     */
    public ArrayList<PalmistryResult> results;
    public Context context;
    public Activity activity;
    public AppHelper messageHelper;
    /**
     * Its status is checked only before a delete; any value other than 1 blocks the request.
     */
    public ConnectionChecker networkChecker;

    public PalmistryResultsAdapter(Activity activityItem, ArrayList<PalmistryResult> resultsArray, Context contextItem) {
        this.context = contextItem;
        this.results = resultsArray;
        this.activity = activityItem;
        this.networkChecker = new ConnectionChecker(activity);
        this.messageHelper = new AppHelper(activity);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PalmistryResultHolder holder, @SuppressLint("RecyclerView") int position) {
        // The result and position are captured by the listeners below when the row is bound.
        final PalmistryResult result = results.get(position);

        holder.questionButton.setOnClickListener(view -> showFortuneInfo(result, view));

        holder.fortuneTellerName.setText(String.format(activity.getResources().getString(R.string.palmistry_fortune_teller_info),
                result.getTellerName()));

        holder.ratingLabel.setText(result.getRatingText());
        // The bar is shown only while getRatingText is an empty string.
        holder.ratingBar.setVisibility((result.getRatingText().equals(""))
                ? View.VISIBLE
                : View.GONE);
        // This also fires for the programmatic setRating(0) in resetRating, but confirmRating
        // ignores 0 because it rounds to 0.
        holder.ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) ->
                confirmRating(holder, result, ratingBar, rating, fromUser));

        holder.deleteButton.setOnClickListener(view -> confirmDelete(result, position, view));

        // Applies the font to seven of the card's text views.
        messageHelper.applySegoeFont(
                holder.heartLineText,
                holder.lifeLineText,
                holder.mindLineText,
                holder.fateLineText,
                holder.infoText,
                holder.additionalInfoText,
                holder.resultDateText
        );

        // Each line's HTML gets its own URLImageParser as the ImageGetter, bound to its own
        // TextView, so embedded images load into that view.
        final URLImageParser pHeartLine = new URLImageParser(holder.heartLineText, activity.getApplicationContext());
        Spanned heartLine = Html.fromHtml(result.getHeartLine(), pHeartLine, null);
        holder.heartLineText.setText(heartLine);

        final URLImageParser pMindLine = new URLImageParser(holder.mindLineText, activity.getApplicationContext());
        Spanned mindLine = Html.fromHtml(result.getMindLine(), pMindLine, null);
        holder.mindLineText.setText(mindLine);

        final URLImageParser pLifeLine = new URLImageParser(holder.lifeLineText, activity.getApplicationContext());
        Spanned lifeLine = Html.fromHtml(result.getLifeLine(), pLifeLine, null);
        holder.lifeLineText.setText(lifeLine);

        final URLImageParser pFateLine = new URLImageParser(holder.fateLineText, activity.getApplicationContext());
        Spanned fateLine = Html.fromHtml(result.getFateLine(), pFateLine, null);
        holder.fateLineText.setText(fateLine);

        // This is plain string concatenation, so a null field shows as "null".
        holder.infoText.setText(
                result.getDate() + " "
                        + result.getTime() + " "
                        + result.getCity() + " "
                        + result.getCountry());

        holder.additionalInfoText.setText(String.format(
                activity.getResources()
                        .getString(R.string.palmistry_additional_info),
                result.getAdditionalInfo()));

        holder.resultDateText.setText(result.getResultDate());

        holder.couponLayout.setVisibility(
                (result.hasCoupon())
                        ? View.VISIBLE
                        : View.GONE
        );

        holder.couponText.setText(result.getCouponText());

        // Load errors are only printed, so the rest of the bind still runs; NO_CACHE skips
        // Picasso's memory-cache lookup.
        try {
            Picasso.get().load(result.getBadgeUrl())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .error(R.drawable.fotoonizle)
                    .placeholder(R.drawable.fotoonizle)
                    .into(holder.badgeImage);
            Picasso.get().load(result.getTellerImageUrl())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .error(R.drawable.fotoonizle)
                    .placeholder(R.drawable.fotoonizle)
                    .into(holder.framePhoto);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.fortuneTypeText.setText(result.getFortuneType());
        holder.fortuneTypeText.setVisibility(View.VISIBLE);

        holder.framePhoto.setVisibility(View.VISIBLE);
        holder.badgeImage.setVisibility(View.VISIBLE);
        holder.arcLayout.setVisibility(View.VISIBLE);

        // Recycled holders already hold an arc from an earlier bind; clearing prevents them from
        // stacking.
        holder.arcLayout.removeAllViews();
        holder.arcLayout.invalidate();
        TextArcClass tac = new TextArcClass(context);
        tac.setText("");
        tac.setText(result.getDate());
        // Radius 85 with center angle -90 places the date along the arc.
        tac.setRadius(85);
        tac.setCenterAngle(-90);
        tac.setTextSize(22);
        holder.palmistryResultLayout.setBackground(activity.getResources().getDrawable(R.drawable.activity_rounded_shape_cevap_golge_white_arka_2));
        Picasso.get().load(R.drawable.fal_sonucu_stroke).into(holder.photo1Shape);
        Picasso.get().load(R.drawable.fal_sonucu_stroke).into(holder.photo2Shape);
        Picasso.get().load(R.drawable.fal_sonucu_stroke).into(holder.photo3Shape);
        tac.setTextColor(activity.getResources().getColor(R.color.textview_arc_color));

        tac.invalidate();
        tac.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        // This replaces the WRAP_CONTENT just set; layout params values are in pixels.
        tac.getLayoutParams().width = 85;
        tac.getLayoutParams().height = 85;

        holder.arcLayout.addView(tac);

        try {
            // Each photo URL is SITE_URL, then the image-path string resource, then the photo
            // name.
            Picasso.get().load(MainActivity.SITE_URL + activity.getResources().getString(R.string.palmistry_image_destination) + result.getPhoto1())
                    .error(R.drawable.fotoonizle).placeholder(R.drawable.fotoonizle).into(holder.photo1);
            Picasso.get().load(MainActivity.SITE_URL + activity.getResources().getString(R.string.palmistry_image_destination) + result.getPhoto2())
                    .error(R.drawable.fotoonizle).placeholder(R.drawable.fotoonizle).into(holder.photo2);
            Picasso.get().load(MainActivity.SITE_URL + activity.getResources().getString(R.string.palmistry_image_destination) + result.getPhoto3())
                    .error(R.drawable.fotoonizle).placeholder(R.drawable.fotoonizle).into(holder.photo3);
            // The teller image is loaded again here, into a second view and without NO_CACHE.
            Picasso.get().load(result.getTellerImageUrl())
                    .error(R.drawable.fotoonizle).into(holder.fortuneTellerImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public PalmistryResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.adapter_palmistry_results, parent, false);

        return new PalmistryResultHolder(view);
    }

    /**
     * Views are looked up once per inflated row; an id missing from the layout leaves its field
     * null.
     */
    public class PalmistryResultHolder extends RecyclerView.ViewHolder {

        public RelativeLayout palmistryResultLayout, lineResultLayout;
        public TextView resultDateText;
        public TextView infoText;
        public RelativeLayout tileBackground;
        public ImageView photo1, photo2, photo3;
        public CircleImageView photo1Shape, photo2Shape, photo3Shape;
        public ImageView framePhoto;
        public ImageView badgeImage;
        public FrameLayout arcLayout;
        public TextView fortuneTypeText;
        public TextView fortuneTellerName;
        public ImageView fortuneTellerImage;
        public TextView heartLineText;
        public TextView mindLineText;
        public TextView lifeLineText;
        public TextView fateLineText;

        public TextView additionalInfoText;
        public TextView deleteButton;
        public TextView questionButton;

        public TextView ratingLabel;
        public RatingBar ratingBar;

        public RelativeLayout couponLayout;
        public ImageView couponImage;
        public TextView couponText;

        public PalmistryResultHolder(@NonNull View itemView) {
            super(itemView);
            palmistryResultLayout = itemView.findViewById(R.id.relativePalmistryResult);
            lineResultLayout = itemView.findViewById(R.id.lineResultLayer);
            resultDateText = itemView.findViewById(R.id.resultDate);
            infoText = itemView.findViewById(R.id.bilgiler);
            tileBackground = itemView.findViewById(R.id.tileBackground);
            photo1 = itemView.findViewById(R.id.cfoto1);
            photo2 = itemView.findViewById(R.id.foto2);
            photo3 = itemView.findViewById(R.id.foto3);
            photo1Shape = itemView.findViewById(R.id.foto1Shape);
            photo2Shape = itemView.findViewById(R.id.foto2Shape);
            photo3Shape = itemView.findViewById(R.id.foto3Shape);
            badgeImage = itemView.findViewById(R.id.badgeImage);
            arcLayout = itemView.findViewById(R.id.arcRelative);
            framePhoto = itemView.findViewById(R.id.frame_falci_photo);
            fortuneTypeText = itemView.findViewById(R.id.fal_turu_text);
            fortuneTellerName = itemView.findViewById(R.id.bakanfalci);
            fortuneTellerImage = itemView.findViewById(R.id.falciresim);

            deleteButton = itemView.findViewById(R.id.silbuton);

            ratingLabel = itemView.findViewById(R.id.puanlamayazi);
            ratingBar = itemView.findViewById(R.id.puanlama);

            additionalInfoText = itemView.findViewById(R.id.additionalInfo);
            questionButton = itemView.findViewById(R.id.sorundugme);

            couponLayout = itemView.findViewById(R.id.relative_coupon_code);
            couponImage = itemView.findViewById(R.id.coupon_code_img);
            couponText = itemView.findViewById(R.id.coupon_code_txt_view);

            heartLineText = itemView.findViewById(R.id.heartLineText);
            mindLineText = itemView.findViewById(R.id.mindLineText);
            lifeLineText = itemView.findViewById(R.id.lifeLineText);
            fateLineText = itemView.findViewById(R.id.fateLineText);
        }
    }

    /**
     * Posts the id to the delete endpoint. The row with that id is removed only when the
     * JSON "status" is true. A missing or non-boolean status raises JSONException, which is only
     * printed.
     */
    private void deleteFortune(String id, int deletePosition) {
        // The arguments are false for the no-response fix, with ports 80 and 443 for HTTP and
        // HTTPS.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();

        params.put("id", id);

        // parseResponse returns null, so responseObject is not used; the raw response string is
        // parsed with JSONObject instead.
        client.post(MainActivity.API_URL + "/api/palmFortune/delete", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object responseObject) {
                try {
                    JSONObject result = new JSONObject(response);
                    boolean status = result.getBoolean("status");

                    if (status) {
                        // Only the first row whose id matches is removed; the list is notified
                        // even if none matched.
                        for (int i = 0; i < results.size(); i++) {
                            if (id.equals(results.get(i).getId())) {
                                results.remove(i);
                                break;
                            }
                        }
                        // The whole list is refreshed on the UI thread, which rebinds every
                        // visible row.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        messageHelper.showAlert(
                                activity.getResources().getString(R.string.hata_olustu_dene),
                                "", 2, 0, false
                        );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network or HTTP failures leave the list unchanged and show nothing.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String responseString, Object responseObject) {

            }

            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    /**
     * The negative button has no listener, so it only closes the dialog.
     */
    private void confirmDelete(final PalmistryResult result, final int deletePosition, View view) {
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(activity);
        confirmDialog.setTitle(context.getResources().getString(R.string.snc_c_11));
        confirmDialog.setNegativeButton(context.getResources().getString(R.string.no_string),
                null);
        confirmDialog.setPositiveButton("Evet",
                (dialogInterface, i) -> {
                    // Connectivity is read when "Evet" is tapped; without it, a toast is shown and
                    // no request is sent.
                    if (networkChecker.status == 1) {
                        postDelete(result.getId(), deletePosition);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.no_int_connect), Toast.LENGTH_SHORT).show();
                    }
                });
        confirmDialog.create().show();
    }

    /**
     * deleteFortune runs on a later main-looper turn, not inside the dialog callback.
     */
    public final void postDelete(final String id, final int deletePosition) {
        new Handler(Looper.getMainLooper()).post(() -> deleteFortune(id, deletePosition));
    }

    private void confirmRating(final PalmistryResultHolder holder, final PalmistryResult result,
                               final RatingBar ratingBar, final float rating, final boolean fromUser) {

        // The rating is rounded, for example 3.5 stars to 4, and the same value is shown and sent.
        // A value under 0.5 rounds to 0, so no dialog appears.
        if (Math.round(rating) > 0) {
            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(activity);
            confirmDialog.setTitle(String.format(
                    context.getResources().getString(R.string.ofs_12),
                    String.valueOf(Math.round(rating)).toString()
            ));
            // "No" sets the bar back to 0; the listener fires again but stops at the round check.
            confirmDialog.setNegativeButton(
                    context.getResources().getString(R.string.no_string),
                    (dialog, which) -> resetRating(holder, dialog, which)
            );
            confirmDialog.setPositiveButton("Evet",
                    (dialog, which) -> postRating(result, rating, holder, dialog, which));
            confirmDialog.create().show();
        }
    }

    private void postRating(final PalmistryResult result, final float rating, final PalmistryResultHolder holder,
                            final DialogInterface dialog, final int which) {
        // dialog and which are not used; only the request is posted.
        new Handler(Looper.getMainLooper()).post(() -> submitRating(result, rating, holder));
    }

    private void submitRating(final PalmistryResult result, final float rating,
                              PalmistryResultHolder holder) {
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();

        params.put("id", result.getId());
        // point is sent as the rounded integer in string form.
        params.put("point", String.valueOf(Math.round(rating)));

        client.post(MainActivity.API_URL + "/api/palmFortune/point", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object responseObject) {
                try {
                    JSONObject getResponse = new JSONObject(response);
                    boolean status = getResponse.getBoolean("status");

                    if (status) {
                        // pointText is stored on the result and the bar is hidden before all rows
                        // are refreshed.
                        result.setPointText(getResponse.getString("pointText"));
                        holder.ratingBar.setVisibility(View.GONE);
                        activity.runOnUiThread(PalmistryResultsAdapter.this::notifyDataSetChanged);
                    } else {
                        messageHelper.showAlert(
                                activity.getResources().getString(R.string.hata_olustu_dene),
                                "", 2, 0, false
                        );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String responseString, Object responseObject) {

            }

            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    public static void resetRating(PalmistryResultHolder holder, DialogInterface dialog, int which) {
        // dialog and which are ignored; only the bar is cleared.
        holder.ratingBar.setRating(0.0f);
    }

    private void showFortuneInfo(PalmistryResult result, View view) {
        // Shows a message built from the snc_c_12 string with the result id.
        messageHelper.showMessage(
                String.format(context.getResources().getString(R.string.snc_c_12), result.getId()),
                "", 1
        );
    }



}
