/*
 * Receives an image through the launching intent, shows it, and opens the UCrop screen on it at
 * once. A plain path from "selected_image" is wrapped as a file URI. A URI from "selected_bitmap"
 * is first resolved to a file path by getRealPathFromUri, and the URI itself is used when that
 * gives null. The crop result comes back through onActivityResult, which shows it and passes it to
 * ImageEditActivity with request code 400; that screen's result goes to Story_Share_Activity, and
 * this activity then finishes, as it also does when the crop is cancelled.
 */
package com.pritera.deryaabla;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;

import imagedit.ImageEditActivity;

import java.io.File;

import unnamed.UriPathUtils;

public class Photo_Next_Activity extends AppCompatActivity {

    public ImageView imageView;

    public String imagePath;
    public String bitmapPath;
    public Intent intent;

    /**
     * Set once when the instance is built, so every crop in one activity writes to the same cache
     * file: "cropped" plus the creation time in milliseconds.
     */
    public final String outputName= "cropped" + System.currentTimeMillis();

    /**
     * Checks the URI's authority, not its document id, so it is true only for URIs served by the
     * app's own file provider.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isLocalProviderUri(Uri authority) {
        return "com.pritera.deryaabla.fileprovider".equals(authority.getAuthority());
    }

    /**
     * Maps a document, content or file URI to a file system path, or returns null when no branch
     * matches. Document URIs are split by provider: the app's own provider returns the raw
     * document id, an external storage id such as "primary:DCIM/a.jpg" gives the external storage
     * directory plus "/DCIM/a.jpg", and downloads and media ids are looked up through
     * UriPathUtils.getDataColumn. Other content URIs are queried directly, except those
     * UriPathUtils.isGooglePhotosUri accepts, which return their last path segment. File URIs
     * return their path.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getRealPathFromUri(Context context, Uri uri) {
        int sdk = Build.VERSION.SDK_INT;
        Uri contentUri = null;
        // DocumentProvider
        if (sdk >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if (isLocalProviderUri(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                return id;
            }
            if (UriPathUtils.isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];

                // Only the primary volume is mapped; any other volume type falls out of the
                // branch, and the method returns null.
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (UriPathUtils.isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                // Ids starting with "raw:" carry the file path itself. Other ids are parsed as a
                // long, and a non-numeric id resolves to null.
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                }
                try {
                    Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    return UriPathUtils.getDataColumn(context, downloadUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (UriPathUtils.isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                String type = split[0];
                // Media ids look like "image:45": the prefix chooses the MediaStore table and the
                // number after the colon is matched against _id. Any other prefix leaves
                // contentUri null.
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                String selection = "_id=?";
                String[] selectionArgs = new String[]{
                        split[1]
                };
                return UriPathUtils.getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            if (UriPathUtils.isGooglePhotosUri(uri)) {
                return uri.getLastPathSegment();
            }
            return UriPathUtils.getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public final void startCrop(@NonNull Uri uri) {

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), outputName)));

        uCrop.withAspectRatio(1, 1);
        uCrop.withAspectRatio(3, 4);
        uCrop.useSourceImageAspectRatio();
        uCrop.withAspectRatio(2, 3);
        uCrop.withAspectRatio(16, 9);
        // UCrop scales results larger than 2500 pixels on a side down to fit.
        uCrop.withMaxResultSize(2500,2500);

        uCrop.withOptions(getCropOptions());
        // The crop result comes back to onActivityResult under UCrop.REQUEST_CROP.
        uCrop.start(Photo_Next_Activity.this);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful crop is shown in the preview, then passed on as a URI string to the editor
        // under request code 400.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                imageView.setImageURI(resultUri);
                Intent intent = new Intent(Photo_Next_Activity.this, ImageEditActivity.class);
                intent.putExtra("selected_image", resultUri.toString());
                startActivityForResult(intent, 400);
            }
        }

        // The edited photo goes to the story screen, which shares it.
        if (requestCode == 400 && resultCode == RESULT_OK) {
            Intent share = new Intent(Photo_Next_Activity.this, Story_Share_Activity.class);
            share.putExtra("selected_image", data.getStringExtra("selected_image"));
            // CLEAR_TOP with SINGLE_TOP reuses a Story_Share_Activity already in the task and
            // closes the activities above it, instead of stacking a new copy.
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(share);
            finish();
        }

        // Backing out of the crop screen closes this activity too.
        if(requestCode == UCrop.REQUEST_CROP && resultCode== RESULT_CANCELED){
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo__next);

        imageView = (ImageView)findViewById(R.id.imageShare);

        ImageView closeShare = (ImageView)findViewById(R.id.ivBackArrow);
        closeShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        final TextView tvShare = findViewById(R.id.tvShare);

        // The crop starts as soon as the screen is created, from whichever extra the intent
        // carries.
        loadSelectedImage();
    }

    // Crop screen options.
    public final UCrop.Options getCropOptions() {
        // Settings for the crop screen: full compression quality, free-form cropping with the
        // bottom controls shown, and a toolbar titled "Kirp".
        UCrop.Options options = new UCrop.Options();

        options.setCompressionQuality(100);
        options.useSourceImageAspectRatio();
        options.setFreeStyleCropEnabled(true);
        options.setToolbarTitle("Kirp");
        options.setHideBottomControls(false);
        options.setToolbarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));

        return options;
    }

    //load picked image
    @RequiresApi(api = Build.VERSION_CODES.N)
    public final void loadSelectedImage() {

        intent = getIntent();
        if(intent.hasExtra("selected_image")) {
            imagePath = intent.getStringExtra("selected_image");
            Glide.with(getApplicationContext())
                    .load(imagePath)
                    .into(imageView);
            startCrop(Uri.parse("file://"+imagePath));
        }
        else if(intent.hasExtra("selected_bitmap")) {
            bitmapPath = intent.getStringExtra("selected_bitmap");
            // The extra is a URI string. When it resolves to a path, the preview and the crop read
            // that file; otherwise both use the original URI.
            String realPath = getRealPathFromUri(getApplicationContext(),Uri.parse(bitmapPath));
            Uri source = realPath != null ? Uri.parse("file://"+realPath) : Uri.parse(bitmapPath);
            Glide.with(getApplicationContext())
                    .load(source)
                    .into(imageView);
            startCrop(source);
        }
    }

}
