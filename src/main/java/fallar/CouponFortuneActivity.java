/*
 * Holds the state and dialogs that a private fortune order screen needs before it sends an order.
 * A subclass passes couponType to the constructor and must assign appHelper, inflater and the
 * coupon and info views before it calls any method here, because none of them is set in this
 * class. initFormDialog builds the info dialog. showCouponDialog checks the typed code's length
 * and hands it to applyCoupon. applyCoupon posts the code to the site, and an accepted code lowers
 * kredi and fills couponCode, couponRate, isCouponUsed and isGeneralCoupon for the order.
 */
package fallar;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

/**
 * What the private fortune screens Ozel_Fal and Ozel_Katina_Fali share: the form dialog whose
 * name, marital status, sex and age fill bilgiHead, the coupon dialog and its check with the site
 * (a good coupon lowers kredi by its rate), and the exit question on back. couponType names the
 * fortune to the coupon check and to the order.
 */
public abstract class CouponFortuneActivity extends AppCompatActivity {
    /**
     * Sent as the "type" parameter of the coupon check, so the site can match the coupon to this
     * kind of fortune.
     */
    public final String couponType;
    /**
     * Never assigned here; initFormDialog and applyCoupon dereference it, so a subclass must set
     * it first.
     */
    public AppHelper appHelper;
    public LayoutInflater inflater;
    public TextView couponDescTextView, creditInfoTxt, bilgiHead;
    /**
     * Created by initFormDialog but not shown there; the subclass decides when to show it.
     */
    public AlertDialog bilgiDialog;
    /**
     * Filled by appHelper.fillPickerLists and used as the spinners' adapter data, so a spinner's
     * selected position is also the index read back from its list.
     */
    public ArrayList<String> yasSpinner = new ArrayList<String>(), cinsSpinner = new ArrayList<String>(), medenihalSpinner = new ArrayList<String>();
    public EditText couponEditText;
    public RelativeLayout couponLayout;
    public ImageView couponImage;
    /**
     * Price in credits; an accepted coupon lowers it once by the returned rate.
     */
    public int kredi = 0;
    /**
     * couponCode stays empty until the site accepts a code; couponRate is the site's fraction as
     * text, parsed as a float when applied.
     */
    public String couponCode = "", couponRate = "0.0";
    /**
     * isCouponUsed turns 1 on acceptance; isGeneralCoupon holds the site's "isGeneral" integer.
     */
    public int isCouponUsed = 0, isGeneralCoupon = 0;
    /**
     * Set true after any successful HTTP reply, accepted or not; while it is false, applyCoupon
     * makes the coupon image and text unclickable before it sends.
     */
    public boolean couponStatus = false;

    protected CouponFortuneActivity(String couponType) {
        this.couponType = couponType;
    }

    public void initFormDialog() {
        appHelper.fillPickerLists(yasSpinner, medenihalSpinner, cinsSpinner);

        // Inflated without a parent because the AlertDialog supplies the window the view lives in.
        View dialogView = inflater.inflate(R.layout.ozel_fal_alert, null);
        final Spinner medenihalspin = (Spinner) dialogView.findViewById(R.id.medenihalspin);
        final Spinner yasspin = (Spinner) dialogView.findViewById(R.id.yasspin);
        final Spinner cinsspin = (Spinner) dialogView.findViewById(R.id.cinsspin);
        final EditText ad = (EditText) dialogView.findViewById(R.id.ad);
        medenihalspin.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, medenihalSpinner));
        yasspin.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, yasSpinner));
        cinsspin.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cinsSpinner));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.canli_6));
        builder.setView(dialogView);
        // Created here so the click handler below can dismiss it.
        bilgiDialog = builder.create();

        Button dialogTamam = (Button) dialogView.findViewById(R.id.tamam);
        dialogTamam.setOnClickListener(v -> {
            // A name of fewer than two characters shows a warning and keeps the dialog open.
            if (ad.length() < 2) {
                appHelper.showMessage(getResources().getString(R.string.anlik_3), "Tamam", 2);
            } else {
                bilgiDialog.dismiss();
                // Joins name, marital status, sex and age with single spaces, looking each list up
                // at its spinner's selected position.
                bilgiHead.setText(ad.getText() + " " + medenihalSpinner.get(medenihalspin.getSelectedItemPosition()) + " " + cinsSpinner.get(cinsspin.getSelectedItemPosition()) + " " + yasSpinner.get(yasspin.getSelectedItemPosition()));
            }
        });
    }

    public final void showCouponDialog() {
        View view = inflater.inflate(R.layout.coupon_layout_alert, null);
        couponEditText = (EditText) view.findViewById(R.id.coupon_code_area_edit_txt);
        Button send = (Button) view.findViewById(R.id.coupon_send_btn);
        // Typed text is capped at 20 characters and upper-cased as it is entered.
        couponEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new InputFilter.AllCaps()});

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.coupon_alert_bg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The listener is set after show(), which works because the button only reacts once it is
        // tapped.
        send.setOnClickListener(v -> {
            String code = couponEditText.getText().toString().trim();
            // The trimmed code must be 6 to 20 characters; for example, "  ABC12 " trims to five
            // characters and gets the too-short toast.
            if (code.length() < 6) {
                Toast.makeText(CouponFortuneActivity.this, getResources().getString(R.string.coupon_code_at_least_alert), Toast.LENGTH_LONG).show();
            } else if (code.length() > 20) {
                Toast.makeText(CouponFortuneActivity.this, getResources().getString(R.string.coupon_code_at_most_alert), Toast.LENGTH_LONG).show();
            } else {
                // The dialog closes as soon as the request starts; the outcome arrives later
                // through the response handler.
                applyCoupon(code);
                dialog.dismiss();
            }
        });
    }

    public final void applyCoupon(final String code) {
        // Blocks repeated taps while the first check is pending; the handlers below re-enable them
        // on rejection or failure.
        if (!couponStatus) {
            couponImage.setClickable(false);
            couponDescTextView.setClickable(false);
        }
        // Uses plain ports 80 and 443.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        params.put("user", new UserInfo(this).username);
        params.put("token", appHelper.getFcmToken(CouponFortuneActivity.this));
        params.put("type", couponType);
        params.put("couponCode", code);
        params.put("device", "android");
        // loopj delivers these callbacks on the looper of the thread that started the request,
        // here the UI thread, so the handlers may touch views.
        client.post(MainActivity.API_URL + "/api/couponCode/control", params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(rawResponse);
                    String couponMessage = jsonObject.getString("message");
                    if (jsonObject.getBoolean("status")) {
                        isCouponUsed = 1;
                        couponLayout.setVisibility(View.GONE);
                        couponCode = code;
                        // The rate must be stored before it is applied on the next lines.
                        couponRate = jsonObject.getString("couponRate");
                        isGeneralCoupon = jsonObject.getInt("isGeneral");
                        // The discount is truncated before it is subtracted, so rounding favours
                        // the price. For example, kredi 100 with rate "0.25" gives 75, and kredi
                        // 10 with the same rate gives 10 - 2 = 8.
                        kredi = kredi - (int) (kredi * Float.parseFloat(couponRate));
                        creditInfoTxt.setVisibility(View.VISIBLE);
                        creditInfoTxt.setText(String.format(getResources().getString(R.string.cupon_credit_text_for_fortunes), String.valueOf(kredi)));
                        appHelper.showMessage(couponMessage, "Tamam", 1);
                    } else {
                        // The site's message explains the rejection; the coupon controls become
                        // tappable again so another code can be tried.
                        appHelper.showMessage(couponMessage, "Tamam", 3);
                        couponImage.setClickable(true);
                        couponDescTextView.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both branches and after a JSON error.
                couponStatus = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Object response) {
                couponImage.setClickable(true);
                couponDescTextView.setClickable(true);
            }

            @Override
            public Object parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                .setTopColorRes(R.color.ana_mor_acik)
                .setButtonsColorRes(R.color.kirmizi)
                .setIcon(R.drawable.menu_cikis)
                .setTitle(getResources().getString(R.string.cikmak_emin_misiniz))
                .setCancelable(false)
                .setPositiveButton("Evet", v -> finish())
                .setNegativeButton(getResources().getString(R.string.no_string), null)
                .show();
    }
}
