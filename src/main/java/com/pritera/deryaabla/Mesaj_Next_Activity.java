/*
 * Takes an image chosen elsewhere, lets the user crop it with UCrop, passes the crop to
 * Mesaj_Image_Edit_Activity for editing, and hands the edited path back to its own caller.
 * loadImage picks the source from one of two extras: selected_image, a plain file path, or
 * selected_bitmap, a Uri string resolved to a path where possible. It then previews the image with
 * Glide and starts the crop. onActivityResult chains the two steps: the crop result launches the
 * editor, and the editor's result is copied into this activity's result before it finishes.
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

import java.io.File;

import unnamed.UriPathUtils;

public class Mesaj_Next_Activity extends AppCompatActivity {

    public Intent intent;
    public ImageView imageShare;

    /**
     * imageUrl and bitmapPath keep these marker values until loadImage replaces one of them;
     * onActivityResult uses them to tell which extra was used.
     */
    public String imageUrl = "imgurl";
    public String bitmapPath = "imgbitmap";
    /**
     * Computed once per instance from the clock at construction, so each instance writes its crop
     * to its own cache file name.
     */
    public final String croppedFileName = "cropped"+ System.currentTimeMillis();

    // Resolves a document, content or file Uri to a local file path
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getPathFromUri(Context context, Uri uri) {
        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        Uri contentUri = null;
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            // For documents served under this authority, the document id itself is returned as the
            // path.
            if (isAppProviderUri(uri)) {
                return DocumentsContract.getDocumentId(uri);
            }
            if (UriPathUtils.isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                // Only the primary volume is mapped: "primary:DCIM/a.jpg" becomes the external
                // storage directory plus "/DCIM/a.jpg". Other volumes fall through and return
                // null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else {
                if (UriPathUtils.isDownloadsDocument(uri)) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    // Ids starting with "raw:" carry the file path itself. Other ids are parsed
                    // as a long, and a non-numeric id resolves to null.
                    if (documentId.startsWith("raw:")) {
                        return documentId.substring(4);
                    }
                    try {
                        return UriPathUtils.getDataColumn(context,
                                ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                        Long.valueOf(documentId)), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
                if (UriPathUtils.isMediaDocument(uri)) {
                    // The id has the form "type:rowId"; for example, "image:42" queries the image
                    // table for _id 42.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    return UriPathUtils.getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
        } else {
            // Outside document Uris, Google Photos content Uris yield their last path segment,
            // other content Uris are looked up in the data column, and file Uris give their path.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                if (UriPathUtils.isGooglePhotosUri(uri)) {
                    return uri.getLastPathSegment();
                }
                return UriPathUtils.getDataColumn(context, uri, null, null);
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        // Any other Uri, such as an http one or a non-primary external document, gives null.
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isAppProviderUri(Uri uri) {
        // Matches only Uris whose authority equals this fixed string exactly.
        return "com.derya.abla".equals(uri.getAuthority());
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesaj__next);

        imageShare = findViewById(R.id.imageShare);
        ImageView ivBack = findViewById(R.id.ivBackArrow);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvShare = findViewById(R.id.tvShare);

        // The crop screen is launched straight from onCreate; this layout serves as a preview
        // behind it.
        loadImage();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    public final void startCrop(@NonNull Uri uri) {

        // The output goes to a file in the app cache, named by croppedFileName.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), croppedFileName)));
        uCrop.withAspectRatio(1, 1);
        uCrop.withAspectRatio(3, 4);
        uCrop.useSourceImageAspectRatio();
        uCrop.withAspectRatio(2, 3);
        uCrop.withAspectRatio(16, 9);
        // Result images are limited to 2500 by 2500 pixels; the options from buildCropOptions are
        // applied afterwards.
        uCrop.withMaxResultSize(2500, 2500);
        uCrop.withOptions(buildCropOptions());
        uCrop.start(this);
    }

    public final UCrop.Options buildCropOptions() {

        UCrop.Options options = new UCrop.Options();

        // Quality 100 asks for the highest compression quality for the cropped image.
        options.setCompressionQuality(100);


        options.useSourceImageAspectRatio();
        // Free-style cropping lets the user drag the frame to any ratio.
        options.setFreeStyleCropEnabled(true);

        options.setToolbarTitle("Kirp");

        options.setHideBottomControls(false);

        options.setToolbarColor(getResources().getColor(R.color.colorPrimaryDark));
        options.setToolbarColor(getResources().getColor(R.color.colorPrimary));

        return options;

    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    public final void loadImage() {
        intent = getIntent();
        // selected_image wins when both extras exist. With neither, nothing is loaded and no crop
        // starts.
        if (intent.hasExtra("selected_image")) {
            imageUrl = intent.getStringExtra("selected_image");
            Glide.with(getApplicationContext())
                    .load(imageUrl)
                    .into(imageShare);


            startCrop(Uri.parse("file://" + imageUrl));
        } else if (intent.hasExtra("selected_bitmap")) {
            bitmapPath = intent.getStringExtra("selected_bitmap");
            String realPath = getPathFromUri(getApplicationContext(), Uri.parse(bitmapPath));
            // If the Uri cannot be resolved to a path, the original Uri is passed to Glide and
            // UCrop unchanged.
            Uri source = realPath != null ? Uri.parse("file://" + realPath) : Uri.parse(bitmapPath);
            Glide.with(getApplicationContext())
                    .load(source)
                    .into(imageShare);


            startCrop(source);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        final Uri resultUri;

        // 69 is UCrop's crop request code, the one uCrop.start(this) uses.
        if (requestCode == 69 && resultCode == RESULT_OK) {
            resultUri = UCrop.getOutput(data);
            if (resultUri != null) {


                imageShare.setImageURI(resultUri);
                // Exactly one of these matches after a crop. A selected_bitmap source leaves
                // imageUrl at "imgurl" and uses request 400; a selected_image source leaves
                // bitmapPath at "imgbitmap" and uses 2000.
                if (imageUrl.equals("imgurl")) {
                    Intent intent = new Intent(this, Mesaj_Image_Edit_Activity.class);
                    intent.putExtra("selected_image", resultUri.toString());
                    startActivityForResult(intent,400);

                }
                if (bitmapPath.equals("imgbitmap")) {
                    Intent intent = new Intent(this, Mesaj_Image_Edit_Activity.class);
                    intent.putExtra("selected_image", resultUri.toString());
                    startActivityForResult(intent,2000);

                }


            }
        }


        // Cancelling the crop ends this activity without setting a result.
        if (requestCode == 69 && resultCode == RESULT_CANCELED) {
            finish();
        }
        // Both editor request codes forward the edited path from selected_image, unchanged, to
        // this activity's caller with RESULT_OK.
        if (requestCode == 400 && resultCode == RESULT_OK) {

            String imagePath = data.getStringExtra("selected_image");
            Intent sendingData = new Intent();
            sendingData.putExtra("selected_image",imagePath);
            setResult(RESULT_OK,sendingData);
            finish();
        }
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            String imagePath = data.getStringExtra("selected_image");
            Intent sendingData = new Intent();
            sendingData.putExtra("selected_image",imagePath);
            setResult(RESULT_OK,sendingData);
            finish();
        }

    }
}
