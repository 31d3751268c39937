package com.pritera.deryaabla;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;

import cz.msebera.android.httpclient.Header;
import unnamed.AppHelper;
import unnamed.BitmapUtils;
import unnamed.DeviceInfo;
import unnamed.GalleryFragment;
import unnamed.UserInfo;

/**
 * Shares a new story: the gallery (GalleryFragment) picks a photo, Photo_Next_Activity crops and
 * edits it and hands it back here under "selected_image", and it is sent to the stories API.
 * The friends screen reloads the stories when it shows again.
 */
public class Story_Share_Activity extends AppCompatActivity {

    public AppHelper helper;
    public boolean sharing;
    public String shareUrl = MainActivity.API_URL + "/api/stories/add";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_share);
        helper = new AppHelper(this);

        if (savedInstanceState == null) {
            // The gallery lists the device's photo folders, so it needs the media read permission
            if (ContextCompat.checkSelfPermission(this, readPermission()) == PackageManager.PERMISSION_GRANTED) {
                showGallery();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{readPermission()}, 154);
            }
        }
    }

    public String readPermission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public final void showGallery() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.story_share_container, GalleryFragment.newInstance())
                .commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 154) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showGallery();
            } else {
                Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    // Photo_Next_Activity comes back here (clearing the screens above) with the edited photo
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("selected_image")) {
            shareStory(intent.getStringExtra("selected_image"));
        }
    }

    public final void shareStory(String imagePath) {
        Bitmap bitmap = BitmapUtils.decodePath(imagePath);
        if (bitmap == null) {
            Toast.makeText(this, getResources().getString(R.string.hikaye_paylasilamadi), Toast.LENGTH_SHORT).show();
            return;
        }
        sharing = true;
        helper.handleProgressDialog(1, getResources().getString(R.string.hikaye_paylasiliyor), false, null, 0);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        RequestParams params = new RequestParams();
        params.put("username", new UserInfo(this).username);
        params.put("image", Base64.encodeToString(BitmapUtils.compress(bitmap, 90), Base64.DEFAULT));
        params.put("token", helper.getToken());
        params.put("device_model", DeviceInfo.getPhoneModel());

        client.post(shareUrl, params, new BaseJsonHttpResponseHandler<Object>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Object parsed) {
                sharing = false;
                helper.handleProgressDialog(0, "", false, null, 0);
                try {
                    // The reply names the new story: [{"id": ...}]
                    new JSONArray(response).getJSONObject(0).getString("id");
                    Toast.makeText(Story_Share_Activity.this, getResources().getString(R.string.hikaye_paylasildi), Toast.LENGTH_SHORT).show();
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(Story_Share_Activity.this, getResources().getString(R.string.hikaye_paylasilamadi), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object parsed) {
                sharing = false;
                helper.handleProgressDialog(0, "", false, null, 0);
                Toast.makeText(Story_Share_Activity.this, getResources().getString(R.string.hikaye_paylasilamadi), Toast.LENGTH_SHORT).show();
            }

            @Override
            public Object parseResponse(String response, boolean isFailure) throws Throwable {
                return null;
            }
        });
    }
}
