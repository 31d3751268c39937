package fallar;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

/**
 * What the private fortune screens Ozel_Fal and Ozel_Katina_Fali share: the coupon dialog and
 * its check with the site (a good coupon lowers kredi by its rate), and the exit question on
 * back. couponType names the fortune to the coupon check and to the order.
 */
public abstract class CouponFortuneActivity extends AppCompatActivity {
    public final String couponType;
    public AppHelper appHelper;
    public LayoutInflater inflater;
    public TextView couponDescTextView, creditInfoTxt;
    public EditText couponEditText;
    public RelativeLayout couponLayout;
    public ImageView couponImage;
    public int kredi = 0;
    public String couponCode = "", couponRate = "0.0";
    public int isCouponUsed = 0, isGeneralCoupon = 0;
    public boolean couponStatus = false;

    protected CouponFortuneActivity(String couponType) {
        this.couponType = couponType;
    }

    public final void showCouponDialog() {
        View view = inflater.inflate(R.layout.coupon_layout_alert, null);
        couponEditText = (EditText) view.findViewById(R.id.coupon_code_area_edit_txt);
        Button send = (Button) view.findViewById(R.id.coupon_send_btn);
        couponEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new InputFilter.AllCaps()});

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.coupon_alert_bg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        send.setOnClickListener(v -> {
            String code = couponEditText.getText().toString().trim();
            if (code.length() < 6) {
                Toast.makeText(CouponFortuneActivity.this, getResources().getString(R.string.coupon_code_at_least_alert), Toast.LENGTH_LONG).show();
            } else if (code.length() > 20) {
                Toast.makeText(CouponFortuneActivity.this, getResources().getString(R.string.coupon_code_at_most_alert), Toast.LENGTH_LONG).show();
            } else {
                applyCoupon(code);
                dialog.dismiss();
            }
        });
    }

    public final void applyCoupon(final String code) {
        if (!couponStatus) {
            couponImage.setClickable(false);
            couponDescTextView.setClickable(false);
        }
        AsyncHttpClient client = new AsyncHttpClient(true, 80, 443);
        RequestParams params = new RequestParams();
        params.put("user", new UserInfo(this).username);
        params.put("token", appHelper.getFcmToken(CouponFortuneActivity.this));
        params.put("type", couponType);
        params.put("couponCode", code);
        params.put("device", "android");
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
                        couponRate = jsonObject.getString("couponRate");
                        isGeneralCoupon = jsonObject.getInt("isGeneral");
                        kredi = kredi - (int) (kredi * Float.parseFloat(couponRate));
                        creditInfoTxt.setVisibility(View.VISIBLE);
                        creditInfoTxt.setText(String.format(getResources().getString(R.string.cupon_credit_text_for_fortunes), String.valueOf(kredi)));
                        appHelper.showMessage(couponMessage, "Tamam", 1);
                    } else {
                        appHelper.showMessage(couponMessage, "Tamam", 3);
                        couponImage.setClickable(true);
                        couponDescTextView.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
