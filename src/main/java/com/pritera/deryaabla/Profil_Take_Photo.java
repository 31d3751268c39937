/*
 * Takes a photo with the camera app and sends it through the profile editing flow. If the first
 * permission in AppPermissions.PERMISSIONS is granted, onCreate creates an empty JPEG in the app's
 * pictures folder and asks the camera, under request code 5, to write into it through the file
 * provider. The photo is turned upright, saved to the media store, and its URI goes to
 * Profile_Next_Activity as "selected_bitmap" under request code 2000. A successful result from the
 * next screen returns to the caller as "selected_image"; a cancel or back press opens Fotolar
 * instead.
 */
package com.pritera.deryaabla;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import unnamed.AppPermissions;
import unnamed.BitmapUtils;
import androidx.core.content.ContextCompat;

public class Profil_Take_Photo extends AppCompatActivity {

    public Uri photoUri;
    public String photoPath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for request 5 whatever the result code, so a cancelled capture also reaches the
        // decode step and then the cancel branch below.
        if(requestCode==5){
            Bitmap bitmap = null;
            try {
                // If no photo was written, decodeFile returns null, and the exception that follows
                // is caught below.
                // The saved copy is turned by the angle the photo's EXIF orientation gives.
                Matrix matrix = BitmapUtils.uprightMatrix(photoPath);
                bitmap = BitmapFactory.decodeFile(photoPath);
                int originalWidth = bitmap.getWidth();
                int originalHeight = bitmap.getHeight();
                // Scaling to the bitmap's own size gives a same-size copy, which is then drawn
                // through the rotation matrix.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, originalWidth, originalHeight,
                        true);
                Bitmap rotatedBitmap = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                // insertImage stores the rotated bitmap as a new media row and returns that row's
                // content URI as a string.
                String path = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), rotatedBitmap,"sampleapp" + System.currentTimeMillis(), null);
                Uri bitmapUri = Uri.parse(path);
                Intent intent = new Intent(getApplicationContext(), Profile_Next_Activity.class);
                intent.putExtra("selected_bitmap", bitmapUri.toString());
                startActivityForResult(intent,2000);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        // Requests 400 and 2000 both pass the path from the next screen to the caller and finish.
        if (requestCode == 400 && resultCode == RESULT_OK) {
            String imagePath = data.getStringExtra("selected_image");
            Intent intent = new Intent(this,Fotolar.class);
            intent.putExtra("selected_image", imagePath);
            setResult(RESULT_OK, intent);
            finish();
        }

        if (requestCode == 2000 && resultCode == RESULT_OK) {
            String imagePath = data.getStringExtra("selected_image");
            Intent intent = new Intent(this,Fotolar.class);
            intent.putExtra("selected_image", imagePath);
            setResult(RESULT_OK, intent);
            finish();
        }
        // Any cancelled request, the camera capture included, sends the user back to Fotolar.
        if(resultCode == RESULT_CANCELED){
            startActivity(new Intent(this,Fotolar.class));
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this,Fotolar.class));
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil__take__photo);

        if(hasPermission(AppPermissions.PERMISSIONS[0])) {
            File photoDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            try {
                File photo = File.createTempFile("photo", ".jpg", photoDir);
                photoPath = photo.getAbsolutePath();
                // getUriForFile throws if no provider has this authority or if the file lies
                // outside the provider's configured paths. This is the same authority that
                // Photo_Next_Activity.isLocalProviderUri checks.
                photoUri = FileProvider.getUriForFile(this, "com.pritera.deryaabla.fileprovider", photo);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, 5);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else{
            Intent intent = new Intent(this,Fotolar.class);
            // Without the permission, Fotolar starts as the root of a new task, and this task is
            // cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    public boolean hasPermission(String permission) {
            return ContextCompat.checkSelfPermission(this,permission) == PackageManager.PERMISSION_GRANTED;
    }
}
