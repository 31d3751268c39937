package com.pritera.deryaabla;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.BitmapUtils;

/**
 * Shows the picked profile photo ("selected_image", a file path, or "selected_bitmap", a Uri of
 * the camera shot) and opens Profile_Image_Edit_Activity on a copy of it in the cache folder; the
 * path that screen returns under "selected_image" goes back to this screen's caller.
 */
public class Profile_Next_Activity extends AppCompatActivity {

    public ImageView imageShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_next);
        imageShare = findViewById(R.id.imageShare);

        Intent intent = getIntent();
        Uri source = null;
        if (intent.hasExtra("selected_image")) {
            source = Uri.fromFile(new File(intent.getStringExtra("selected_image")));
        } else if (intent.hasExtra("selected_bitmap")) {
            source = Uri.parse(intent.getStringExtra("selected_bitmap"));
        }
        File copy = source == null ? null : copyToCache(source);
        if (copy == null) {
            finish();
            return;
        }
        imageShare.setImageBitmap(BitmapUtils.decodePath(copy.getPath()));
        Intent edit = new Intent(this, Profile_Image_Edit_Activity.class);
        edit.putExtra("selected_image", Uri.fromFile(copy).toString());
        startActivityForResult(edit, 400);
    }

    /** A copy of the photo in the cache folder, which the editor reads as a file; null if unreadable. */
    public final File copyToCache(Uri uri) {
        File file = new File(getCacheDir(), "profil" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 400 && resultCode == RESULT_OK && data != null) {
            Intent result = new Intent();
            result.putExtra("selected_image", data.getStringExtra("selected_image"));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
