/*
 * Shows a grid of one user's photos fetched from the server and lets the owner add, promote or
 * delete them. onCreate reads the "arkadas" extra, builds the reusable upload dialog and starts
 * FotoAsync. FotoAsync posts to arkadaslar.php and fills the parallel lists row by row; its
 * onPostExecute branches on the first row's "veri" value and binds GridAdapter, which reads those
 * lists by grid position. Adding a photo runs photoİncele, then a runtime-permission chain, then
 * the camera or a gallery activity, and finally onActivityResult, which puts the chosen bitmap
 * into the dialog. The dialog's upload button starts UploadPhotoTask; its uploadPhoto posts the
 * image as Base64 JPEG and restarts the activity when the server answers "1".
 */
package com.pritera.deryaabla;

import ZalsaBex.ProfilVeriDuzeltAsync;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppHelper;
import unnamed.BitmapUtils;
import androidx.core.content.ContextCompat;
import unnamed.UserInfo;
import androidx.core.app.ActivityCompat;

/**
 * The instance fields are shared by the network tasks, the grid adapter, the menus and the
 * activity-result handlers. Their contents therefore depend on whether FotoAsync has finished and
 * on what the user has picked so far.
 */
public class Fotolar extends AppCompatActivity {
    /**
     * Parallel lists that FotoAsync fills in the same order, one entry per JSON row. Index i in
     * each list describes the same photo, and GridAdapter, the context menu and the pager lookup
     * all read them by that shared index.
     */
    public ArrayList<String> ProfilFotolar = new ArrayList<>();
    public ArrayList<String> IDler = new ArrayList<>();
    public ArrayList<String> veriList = new ArrayList<>();
    public ArrayList<String> begenisayı = new ArrayList<>();
    public ArrayList<String> begeniler = new ArrayList<>();
    /**
     * rozetler holds 0 (View.VISIBLE) when the row's "oncelik" is "1" and 8 (View.GONE) otherwise.
     * It is passed straight to setVisibility for the badge icon of that cell.
     */
    public ArrayList<Integer> rozetler = new ArrayList<>();
    public ArrayList<String> islemler = new ArrayList<>();
    public ArrayList<String> oncelik = new ArrayList<>();
    /**
     * onaybekliyor holds 0 (VISIBLE) when the row's "onay" is "1" and 8 (GONE) otherwise. It
     * drives the label in each cell, and a value of 0 also blocks the id-0 context action.
     */
    public ArrayList<Integer> onaybekliyor = new ArrayList<>();
    /**
     * gelenkullanici is the username taken from the "arkadas" extra in onCreate. Comparing it with
     * the signed-in UserInfo username decides between owner and visitor behaviour across the
     * class. fotoKaynagi is set to "kamera" before the storage request on the camera path.
     */
    public String resimYolu="/storage/emulated/0/", kontrolprofil, kaynak, resimAdı="Foto.jpg", gelenkullanici, fotoKaynagi="", secilenResim=null;
    public GridAdapter gridAdapter;
    /**
     * Set in onCreate so getInstance can return the running instance. It keeps pointing at the
     * last created Fotolar until another one replaces it.
     */
    public static Fotolar _notMain;
    public GridView gridView;
    /**
     * kontrol_foto is 1 only when the viewer owns the photos, and onCreateOptionsMenu adds the
     * menu only then. kimbakiyor and resimPos are filled in FotoAsync.onPostExecute from the
     * launching intent.
     */
    public int kontrol_foto, kimbakiyor, resimPos;
    /**
     * bitmap is the image currently shown in the dialog and the one UploadPhotoTask sends;
     * onActivityResult and rotateBitmap replace it. bitmap2 holds the half-size decode used in
     * case 100.
     */
    public Bitmap bitmap, bitmap2;
    /**
     * dialog and image are created once in onCreate, and image is the ImageView inside the dialog
     * layout. onActivityResult uses both, so it relies on onCreate having built them.
     */
    public AlertDialog dialog;
    public ImageView image;
    public static Fotolar getInstance(){
        return _notMain;
    }
    /**
     * Permissive thread policy. Once a thread passes it to StrictMode.setThreadPolicy, StrictMode
     * stops flagging network and disk access on that thread.
     */
    public StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    /**
     * Set just before the camera intent starts and read back in onActivityResult, which runs in a
     * separate callback, so the capture location has to survive in fields. photoPath is the file
     * path and photoUri its FileProvider content URI.
     */
    public String photoPath;
    public Uri photoUri;
    public String klasör="Fotoyukleme";
    public AppHelper yardımcı;


    // Request codes: 154 gallery, 155 camera, 159 storage access before the camera
    public boolean checkPermission(int permission) {
        // Cases 154 and 159 check the same storage permission, while 155 also needs CAMERA. API 33
        // and later use READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE. A result of 0 is
        // PackageManager.PERMISSION_GRANTED, and any code not listed falls through to return
        // false.
        switch (permission) {
            case 154: {
                // Check for read media/storage permissions
                if ((Build.VERSION.SDK_INT >= 33
                        ? ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.READ_MEDIA_IMAGES)
                        : ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)) == 0) {
                    return true;
                }
                break;
            }
            case 155: {
                // Check for camera permissions
                if (

                        (
                                (Build.VERSION.SDK_INT >= 33
                                        ? ContextCompat.checkSelfPermission(this,
                                        android.Manifest.permission.READ_MEDIA_IMAGES)
                                        : ContextCompat.checkSelfPermission(this,
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE)) == 0)
                                &&
                                (ContextCompat.checkSelfPermission(this,
                                        android.Manifest.permission.CAMERA)
                                        == 0)
                        ) {
                    return true;
                }

                break;
            }
            case 159:
            {


                if (
                        ( (Build.VERSION.SDK_INT >= 33
                                ? ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.READ_MEDIA_IMAGES)
                                : ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE)) == 0)

                ) {
                    return true;
                }
                break;

            }
        }

        return false;
    }
    /**
     * Reads the whole response body line by line and adds a "\n" after every line, so a body of
     * "1" comes back as "1\n"; callers trim before comparing for that reason. An exception from
     * getInputStream reaches the caller, while one raised during reading is printed and the text
     * read so far is returned.
     */
    public String readResponse(HttpURLConnection con) throws IllegalStateException, IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));

        StringBuilder sb = new StringBuilder();
        try {

            String line = "";

            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String stringResponse = sb.toString();

        return stringResponse;

    }
    /**
     * Encodes the bitmap as a quality-100 JPEG, then as Base64 with the DEFAULT flag (0), and
     * posts it to banaozel.php with the fixed "islem" and "onay" fields and the signed-in
     * username. The request runs on a new thread, so this method returns at once. All UI work,
     * including the handleProgressDialog call with 0 that answers UploadPhotoTask.onPreExecute,
     * goes back through runOnUiThread.
     */
    public void uploadPhoto(Bitmap arr) {
        // Applies the permissive policy to the calling thread; the network call itself happens on
        // the new thread started below.
        StrictMode.setThreadPolicy(policy);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        arr.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        final String encodedImage = Base64.encodeToString(b, 0);



        final ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("image", encodedImage));
        postParameters.add(new BasicNameValuePair("islem", "fotogonder"));
        postParameters.add(new BasicNameValuePair("onay", "1"));
        postParameters.add(new BasicNameValuePair("kullanici", new UserInfo(this).username));
        //Creating a Thread
        new Thread(new Runnable() {
            public void run() {

                try {// Connection Establishment


                     // FirebasePerfUrlConnection.instrument wraps the connection so Firebase
                     // Performance Monitoring records the request. Both timeouts come from
                     // AppHelper.
                     HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument((URLConnection)(new URL(MainActivity.SITE_URL + "/app/banaozel.php")).openConnection());
                    con.setReadTimeout(AppHelper.readTimeout);
                    con.setConnectTimeout(AppHelper.connectTimeout);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    OutputStream os = con.getOutputStream();
                    // The body is written as ISO-8859-9 text built by AppHelper.buildQuery.
                    // Closing the writer flushes it before connect and the read that follows.
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "ISO-8859-9"));

                    writer.write(AppHelper.buildQuery(postParameters));
                    writer.flush();
                    writer.close();
                    os.close();
                    con.connect();
                    final String response = readResponse(con);






                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            yardımcı.handleProgressDialog(0, "", true, null,1);

                            // A trimmed answer of "1" shows the onaylanacak_photo alert and
                            // restarts the activity so FotoAsync reloads the grid. "2" shows the
                            // limit_photo_upload_txt alert. Anything else shows photo_upload_error
                            // and logs a "Fotolar" analytics event with the username and
                            // "yuklemehatasi".
                            if(response.trim().equals("1"))
                            {
                                yardımcı.showAlert(getResources().getString(R.string.onaylanacak_photo), "", 1,0, true);
                                restartActivity();

                            }

                            else if(response.trim().equals("2")){

                                yardımcı.showAlert(getResources().getString(R.string.limit_photo_upload_txt), "", 3,0, false);
                            }

                            else
                            {

                                yardımcı.showAlert(getResources().getString(R.string.photo_upload_error), "", 3,0, false);
                                try{



                                    Bundle params = new Bundle();
                                    params.putString("kullanici", new UserInfo(Fotolar.this).username);
                                    params.putString("bilgi", "yuklemehatasi");



                                    //FirebaseAnalytics
                                    FirebaseAnalytics.getInstance(Fotolar.this).logEvent("Fotolar", params);


                                }catch (Exception e){e.printStackTrace();}
                            }


                        }
                    });
                }

                catch(Exception e){

                    // A failure while building, sending or reading the request ends here. The
                    // progress dialog call and a long toast run on the UI thread, and the error is
                    // printed.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            yardımcı.handleProgressDialog(0, "", true, null,1);
                            Toast.makeText(
                                    Fotolar.this,getResources().getString(R.string.hata_olustu_text_dene), Toast.LENGTH_LONG).show();
                        }
                    });

                    System.out.println("Error in http connection "+e.toString());
                }
            }
        }).start();
    }
    public void openGallery(int REQUEST_CODE) {
        // The gallery screen's result returns to onActivityResult under the given code; case 400
        // there expects a "selected_image" string extra.
        Intent gallery = new Intent(this, Profil_Photo_Galeri_Intent.class);
        startActivityForResult(gallery, REQUEST_CODE);
    }
    public void photoİncele()
    {
        // Offers the entries of R.array.profilfotosecenekleri. Index 0 takes a photo with the
        // camera, index 1 picks from the gallery, and other indexes do nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.upload_a_new_photo));
        builder.setItems(R.array.profilfotosecenekleri, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:

                        // Runtime permissions exist only from API 23, so older devices go straight
                        // to the camera. On API 23 and later the camera opens only when storage
                        // and camera are both granted. Otherwise the missing step is requested,
                        // and onRequestPermissionsResult continues the chain from 159 to 155 and
                        // then to kameraAc.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (checkPermission(159)){

                                if (checkPermission(155)) {
                                    // File.createTempFile puts random characters between prefix
                                    // and suffix, so the name is "photo", the current
                                    // milliseconds, a random part and ".jpg", in the app-specific
                                    // Pictures directory. The FileProvider authority must match
                                    // the provider declared for the app, or getUriForFile throws.
                                    String timeStamp =
                                            "photo"
                                                    + System.currentTimeMillis();
                                    File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                                    File image = null;
                                    try {
                                        image = File.createTempFile(
                                                timeStamp,  /* prefix */
                                                ".jpg",     /* suffix */
                                                storageDir      /* directory */
                                        );
                                        photoPath = image.getAbsolutePath();
                                        photoUri = FileProvider.getUriForFile(Fotolar.this, "com.pritera.deryaabla.fileprovider", image);
                                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                        startActivityForResult(cameraIntent, 5);


                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    requestPermission(155);
                                }



                            }
                            else {
                                // fotoKaynagi is set before the storage request.
                                // onRequestPermissionsResult case 159 then asks for the camera
                                // once storage is granted.
                                fotoKaynagi="kamera";
                                requestPermission(159);
                            }


                        }
                        else{
                            // The same capture steps as the API 23 branch, without any permission
                            // check.
                            String timeStamp =
                                    "photo"
                                            + System.currentTimeMillis();
                            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                            File image = null;
                            try {
                                image = File.createTempFile(
                                        timeStamp,  /* prefix */
                                        ".jpg",     /* suffix */
                                        storageDir      /* directory */
                                );
                                photoPath = image.getAbsolutePath();
                                photoUri = FileProvider.getUriForFile(Fotolar.this, "com.pritera.deryaabla.fileprovider", image);
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                startActivityForResult(cameraIntent, 5);


                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 1:
                        // Gallery path. On API 23 and later the gallery opens only once storage
                        // permission is granted; a request with code 154 makes
                        // onRequestPermissionsResult open it after the user agrees.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (checkPermission(154))
                            {
                                openGallery(400);
                            }
                            else
                                requestPermission(154);
                        }
                        else
                            openGallery(400);

                        break;


                    default:
                        break;
                }
            }
        });
        AlertDialog profilsecenekalert = builder.create();
        profilsecenekalert.show();
    }
    /**
     * Creates a new temporary JPEG, stores its path and content URI in photoPath and photoUri, and
     * starts the camera to write into it. onRequestPermissionsResult calls it once CAMERA is
     * granted. If creating the file fails, the error is printed and no camera starts.
     */
    public void kameraAc(int REQUEST_CODE)
    {

        String timeStamp =
                "photo"
                        + System.currentTimeMillis();
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(
                    timeStamp,  /* prefix */
                    ".jpg",     /* suffix */
                    storageDir      /* directory */
            );
            photoPath = image.getAbsolutePath();
            photoUri = FileProvider.getUriForFile(Fotolar.this, "com.pritera.deryaabla.fileprovider", image);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
            // The result is always handled as a camera capture (request code 5)
            startActivityForResult(cameraIntent, 5);


        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Holds the views of one grid cell; GridAdapter creates a new holder on every getView call.
     */
    public static class ViewHolder {
        public ImageView photo;
        public ImageView kırpılanpp;

        public TextView onaybekliyor;
        public ImageView begeniyazi;
        public FrameLayout fml;

    }
    /**
     * Relaunches the activity with its own intent, so the new instance gets the same extras and
     * runs FotoAsync again with new, empty lists. overridePendingTransition(0, 0) on both sides
     * and FLAG_ACTIVITY_NO_ANIMATION suppress the close and open animations.
     */
    public void restartActivity() {
        Intent intent = this.getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }
    /**
     * Codes 154 and 159 ask for the same storage permission and differ only in the code reported
     * back. onRequestPermissionsResult uses that code to open the gallery (154) or go on to the
     * camera request (159). In each case both branches send the identical request; the rationale
     * check only decides whether a long toast appears first.
     */
    public void requestPermission(int permission) {
        switch (permission) {
            case 154: {
                if (ActivityCompat.shouldShowRequestPermissionRationale(Fotolar.this,
                        Manifest.permission.CAMERA)) {

                    Toast.makeText(Fotolar.this, getResources().getString(R.string.permission_for_gallery_take), Toast.LENGTH_LONG).show();

                    if (Build.VERSION.SDK_INT >= 33) {
                        ActivityCompat.requestPermissions(Fotolar.this,
                                new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                154);
                    } else {
                        ActivityCompat.requestPermissions(Fotolar.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                154);
                    }


                } else {
                    // No explanation needed, we can request the permission.

                    if (Build.VERSION.SDK_INT >= 33) {
                        ActivityCompat.requestPermissions(Fotolar.this,
                                new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                154);
                    } else {
                        ActivityCompat.requestPermissions(Fotolar.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                154);
                    }

                }

                break;
            }
            case 155: {
                if (ActivityCompat.shouldShowRequestPermissionRationale(Fotolar.this, Manifest.permission.CAMERA)) {

                    Toast.makeText(Fotolar.this, getResources().getString(R.string.kamera_izin_gerek), Toast.LENGTH_LONG).show();

                    ActivityCompat.requestPermissions(Fotolar.this,
                            new String[]{Manifest.permission.CAMERA},
                            155);


                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(Fotolar.this,
                            new String[]{Manifest.permission.CAMERA},
                            155
                    );

                }

                break;
            }
            case 159: {
                if (ActivityCompat.shouldShowRequestPermissionRationale(Fotolar.this,
                        Manifest.permission.CAMERA)) {

                    Toast.makeText(Fotolar.this, getResources().getString(R.string.permission_for_gallery_take), Toast.LENGTH_LONG).show();

                    if (Build.VERSION.SDK_INT >= 33) {
                        ActivityCompat.requestPermissions(Fotolar.this,
                                new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                159);
                    } else {
                        ActivityCompat.requestPermissions(Fotolar.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                159);
                    }

                } else {
                    // No explanation needed, we can request the permission.

                    if (Build.VERSION.SDK_INT >= 33) {
                        ActivityCompat.requestPermissions(Fotolar.this,
                                new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                159);
                    } else {
                        ActivityCompat.requestPermissions(Fotolar.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                159);
                    }

                }

                break;
            }
        }
    }
    /**
     * Any result other than RESULT_OK is ignored, including a cancelled camera or gallery screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            // When the request code is 100, it means the user has requested to capture a new photo
            case 100:
                try {
                    // Fetch the newly captured photo bitmap and display it in the image view
                    Matrix matrix = BitmapUtils.uprightMatrix(photoUri.getPath());
                    // Case 100 decodes the file at inSampleSize 2, which halves each dimension, so
                    // a 4000x3000 capture becomes 2000x1500. It then applies BitmapUtils' upright
                    // matrix and shows the result at 200x200 dp. Any exception is swallowed,
                    // leaving the dialog, already shown, with its previous image.
                    dialog.show();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    bitmap2 = BitmapFactory.decodeFile(photoUri.getPath(), options);
                    bitmap = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);
                    image.setImageBitmap(bitmap);
                    image.getLayoutParams().width=yardımcı.convertDpToPx(200);
                    image.getLayoutParams().height=yardımcı.convertDpToPx(200);



                } catch (Exception e) {
                }
                break;

            case 400:
                // The gallery result carries the chosen image as the "selected_image" string.
                // BitmapUtils.decodePath decodes it, and it is shown in the dialog at 200x200 dp.
                dialog.show();

                Uri uri = Uri.parse(data.getStringExtra("selected_image"));
                bitmap = BitmapUtils.decodePath(uri.toString());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    image.setImageBitmap(bitmap);
                } else {
                    image.setImageBitmap(bitmap);
                }
                image.getLayoutParams().width=yardımcı.convertDpToPx(200);
                image.getLayoutParams().height=yardımcı.convertDpToPx(200);
                break;
            case 5:
                // Camera capture: rotate, save to the gallery and open the next screen
                try {
                    // The capture is turned by the angle its EXIF orientation gives. The
                    // scaled copy keeps the same width and height, so it only duplicates the
                    // bitmap.
                    Matrix rotatematrix = BitmapUtils.uprightMatrix(photoPath);
                    Bitmap imageBitmap = BitmapFactory.decodeFile(photoPath);
                    int width = imageBitmap.getWidth();
                    int height = imageBitmap.getHeight();
                    Bitmap roatabled=Bitmap.createScaledBitmap(imageBitmap, width, height, true);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(roatabled, 0, 0, roatabled.getWidth(), roatabled.getHeight(), rotatematrix, true);

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    // insertImage stores rotatedBitmap in the shared media store under a title of
                    // "fotoapp" plus milliseconds and returns its content URI as a string. That
                    // URI goes to Profile_Next_Activity, whose result comes back under code 2000.
                    String path = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), rotatedBitmap, "fotoapp"+ System.currentTimeMillis(), null);
                    Uri tempUri=Uri.parse(path);
                    Intent intent=new Intent(getApplicationContext(), Profile_Next_Activity.class);
                    intent.putExtra("selected_bitmap", tempUri.toString());
                    startActivityForResult(intent, 2000);
                }catch (Exception e){e.printStackTrace();}
                break;


            case 2000:
                // The next screen returns a path in "selected_image", and the decoded bitmap
                // becomes the upload candidate. setLayout runs after show so it sizes the window
                // now showing: full screen width, with height wrapping the content.
                Bitmap selectedBitmap = BitmapUtils.decodePath(data.getStringExtra("selected_image"));
                try {
                    bitmap=selectedBitmap;
                }catch (Exception e){e.printStackTrace();
                    bitmap=selectedBitmap;}


                image.setImageBitmap(bitmap);

                dialog.show();
                dialog.getWindow().setLayout(ActionBar.LayoutParams.FILL_PARENT,ActionBar.LayoutParams.WRAP_CONTENT);

                break;
        }
    }
    /**
     * Rotates by 90 degrees clockwise, stores the result in the bitmap field and also returns it.
     * Each tap of the rotate button therefore turns the current image another quarter, and four
     * taps bring it back. The upload sends the rotated version. Example: a 400x300 bitmap becomes
     * 300x400.
     */
    public Bitmap rotateBitmap(Bitmap bitmap)
    {
        Matrix rotatematrix=new Matrix();
        rotatematrix.postRotate(90);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap bitmap_width_high= Bitmap.createScaledBitmap(bitmap, width, height, true);

        Bitmap rotatedBitmap = Bitmap.createBitmap( bitmap_width_high, 0, 0,  bitmap_width_high.getWidth(),  bitmap_width_high.getHeight(), rotatematrix, true);
        this.bitmap=rotatedBitmap;
        return this.bitmap;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // R.menu.fotolar is added only when kontrol_foto is 1, that is, for the owner. Returning
        // true still lets the options menu display, left empty for visitors.
        if(kontrol_foto==1)
            getMenuInflater().inflate(R.menu.fotolar, menu);
        //menu battonu ekleme
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        photoİncele();
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        // Context actions appear only for the photo grid, and only when the signed-in user is
        // gelenkullanici. Id 2 is offered when the photo's oncelik is "1" and id 0 otherwise, so
        // exactly one of them appears, always together with id 1.
        if(v.getId()== R.id.arkfotolar){


            if (gelenkullanici.equals(new UserInfo(getApplicationContext()).username)) {

                gridView = (GridView) v;
                AdapterView.AdapterContextMenuInfo info =(AdapterView.AdapterContextMenuInfo) menuInfo;
                if (oncelik.get(info.position).toString().equals("1")) {

                    menu.add(2, 2, 2, getResources().getString(R.string.idontwantpp));


                }

                else {

                    menu.add(0, 0, 0, getResources().getString(R.string.ppyap));

                }
                menu.add(1, 1, 1, getResources().getString(R.string.dlt_photo));


            }
        }


    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Maps the item id to the kaynak value sent: id 0 gives "4", id 1 gives "5" and id 2 gives
        // "1". islemler gets four names and execute gets four strings in matching order:
        // "profilfotoislem", kaynak, the file name and the id at the pressed position.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int 位置=info.position;
        switch (item.getItemId()) {
            case 0:
                kaynak="4";
                break;
            case 1:
                kaynak="5";
                break;
            case 2:
                kaynak="1";
                break;
        }

        islemler.add("islem");
        islemler.add("veri");
        islemler.add("fotoisim");
        islemler.add("fotoid");


        // Id 0 is refused with an alert when the photo's onaybekliyor entry is 0, which means its
        // "onay" was "1". Otherwise the request starts and the activity restarts at once, without
        // waiting for ProfilVeriDuzeltAsync to finish.
        if (item.getItemId() == 0 && onaybekliyor.get(位置) == 0) {
            yardımcı.showAlert(getResources().getString(R.string.not_identified_before_pp), "", 2,0, false);

        }
        else {
            new ProfilVeriDuzeltAsync(Fotolar.this, null, islemler, 0).execute(new String[]{"profilfotoislem", kaynak, ProfilFotolar.get(位置).toString(),IDler.get(位置).toString()});
            restartActivity();
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Adapter over the parallel lists. getCount follows ProfilFotolar, so the other lists must
     * hold at least as many entries. getItem and getItemId return fixed values, so clicks and
     * menus resolve photos by position only.
     */
    public class GridAdapter extends BaseAdapter {


        public LayoutInflater inf;


        public GridAdapter() {
            this.inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {

            return ProfilFotolar.size();

        }

        @Override
        public Object getItem(int position) {
            return null;

        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            // A new view is inflated for every position instead of reusing convertView. Each cell
            // therefore starts without the marker that may be added below.
            convertView = inf.inflate(R.layout.adapter_resimler, null);

            // Each cell gets a fixed height of 100 dp, converted to pixels for the current screen
            // density.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, yardımcı.convertDpToPx(100));
            convertView.setLayoutParams(params);


            ViewHolder viewHolder = new ViewHolder();
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.picture);
            viewHolder.fml  = (FrameLayout) convertView.findViewById(R.id.fml);
            viewHolder.begeniyazi=(ImageView)convertView.findViewById(R.id.pfotoicon);
            viewHolder.onaybekliyor=(TextView)convertView.findViewById(R.id.onaybekliyor);
            viewHolder.onaybekliyor.setVisibility(onaybekliyor.get(position));

            viewHolder.begeniyazi.setVisibility(rozetler.get(position));

            // Loads the small version from the site's "/resimler/uyelerkucuk/" path. It shows
            // fotoonizle while loading and hata if loading fails.
            Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/"+ProfilFotolar.get(position).toString()).placeholder(R.drawable.fotoonizle).error(R.drawable.hata).
                    into(viewHolder.photo);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(yardımcı.convertDpToPx(20),yardımcı.convertDpToPx(20));
            viewHolder.kırpılanpp = new ImageView(Fotolar.this);


            params2.gravity = Gravity.LEFT;


            viewHolder.kırpılanpp.setLayoutParams(params2);
            viewHolder.kırpılanpp.setImageResource(R.drawable.onayson);
            // The 20x20 dp onayson marker goes on the first cell only, and only if some row has
            // oncelik "1", whichever row that is.
            if(position==0) {
                if (oncelik.contains("1")) {
                    viewHolder.fml.addView(viewHolder.kırpılanpp);
                }
            }



            return convertView;






        }

    }

    /**
     * Resimleri Asyncli şekilde getiriir
     */
    public class FotoAsync extends AsyncTask<String, Void, String> {

        /**
         * Shows the loading progress dialog before the request; onPostExecute makes the matching
         * call with 0.
         */
        @Override
        public void onPreExecute() {
            yardımcı.handleProgressDialog(1, Fotolar.this.getResources().getString(R.string.fotos_ykle_bekle), true, FotoAsync.this,1);

        }

        /**
         * Posts "arkfotolari" with the requested username to arkadaslar.php, reads the body as
         * ISO-8859-9, and appends one entry per JSON object to each parallel list. Each stage
         * swallows its errors. With no connection, inputStream stays null, reading fails, result
         * stays null and parsing then fails, leaving the lists unchanged. The method ends by
         * returning params[0].
         */
        @Override
        public String doInBackground(String... params) {
            InputStream inputStream = null;
            String result = null;

            try {
                StrictMode.setThreadPolicy(policy);

                ArrayList<NameValuePair> postDataParams = new ArrayList<NameValuePair>();
                postDataParams.add(new BasicNameValuePair("islem", "arkfotolari"));
                postDataParams.add(new BasicNameValuePair("ark", params[0]));
                postDataParams.add(new BasicNameValuePair("kullanici", new UserInfo(Fotolar.this).username));
                try {


                     HttpURLConnection con = (HttpURLConnection) FirebasePerfUrlConnection.instrument((URLConnection)(new URL(MainActivity.SITE_URL + "/app2/arkadaslar.php")).openConnection());
                    con.setReadTimeout(AppHelper.readTimeout);
                    con.setConnectTimeout(AppHelper.connectTimeout);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    OutputStream os = con.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "ISO-8859-9"));

                    writer.write(AppHelper.buildQuery(postDataParams));
                    writer.flush();
                    writer.close();
                    os.close();
                    con.connect();
                    inputStream = con.getInputStream();
                } catch (Exception e) {
                }



                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "ISO-8859-9"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    inputStream.close();
                    result = sb.toString();
                } catch (Exception e) {

                }


                try {

                    JSONArray jsonArray = new JSONArray(result);


                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ProfilFotolar.add(jsonObject.getString("fotoadi"));
                        IDler.add(jsonObject.getString("id"));
                        veriList.add(jsonObject.getString("veri"));
                        begenisayı.add(jsonObject.getString("begenisayi"));
                        begeniler.add(jsonObject.getString("kim"));
                        oncelik.add(jsonObject.getString("oncelik"));

                        if(jsonObject.getString("oncelik").equals("1"))
                        {
                            rozetler.add(0);
                        }
                        else
                        {
                            rozetler.add(8);



                        }


                        if(jsonObject.getString("onay").equals("1"))
                            onaybekliyor.add(0);

                        else
                            onaybekliyor.add(8);

                        // kontrolprofil is overwritten on every row, so it ends with the last
                        // row's "profilfotogoz" value.
                        kontrolprofil = jsonObject.getString("profilfotogoz");

                    }

                } catch (JSONException e) {
                }


            } catch (Exception e) {
            }

            return params[0];
        }

        /**
         * The first row's "veri" decides the outcome. 1 binds the grid. 0 reports no photos: an
         * alert for the owner, or a message naming gelenkullanici for others. 2 to 5 each show
         * their own message. With no rows get(0) throws, and the catch shows
         * photo_upload_an_error; a non-numeric value ends the same way.
         */
        @Override
        public void onPostExecute(String gelenimei) {


            try {
                yardımcı.handleProgressDialog(0, "", false, FotoAsync.this,1);
                int kontrol = Integer.parseInt(veriList.get(0).toString());
                switch (kontrol) {
                    case 0:
                        if(gelenkullanici.equals(new UserInfo(Fotolar.this).username))
                        yardımcı.showAlert(Fotolar.this.getResources().getString(R.string.no_photos), "", 2,0, false);

                        else
                            yardımcı.showMessage(String.format(Fotolar.this.getResources().getString(R.string.ark_with_no_photos),gelenkullanici), "Tamam",2);

                        break;
                    case 1:
                        // The grid is only filled here, so it stays empty unless the first row's
                        // veri is 1. Each tap opens FotolarPager with just the tapped index in
                        // "pos".
                        gridView.setAdapter(gridAdapter);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


                                Intent ıntent = new Intent(getApplicationContext(), FotolarPager.class);

                                ıntent.putExtra("pos", position);


                                startActivity(ıntent);

                            }
                        });
                        break;
                    case 2:

                        yardımcı.showMessage(Fotolar.this.getResources().getString(R.string.not_uye_photos), "Tamam", 2);

                        break;
                    case 3:


                        yardımcı.showMessage(Fotolar.this.getResources().getString(R.string.dont_want_see_photos), "Tamam", 2);

                        break;
                    case 4:

                        yardımcı.showMessage(Fotolar.this.getResources().getString(R.string.just_friends_see_photos), "Tamam", 2);

                        break;
                    case 5:


                        yardımcı.showMessage(Fotolar.this.getResources().getString(R.string.couldnt_see_photos), "Tamam", 2);

                        break;
                    default:
                        break;

                }
            }catch (Exception e){
                yardımcı.showMessage(Fotolar.this.getResources().getString(R.string.photo_upload_an_error), "Tamam", 3);
            }


            // When the intent carries kimbakiyor 1, the pager opens directly at the photo whose id
            // equals the "fotoid" extra. Example: ids ["12","15"] with fotoid "15" give position
            // 1. The loop keeps the last match, and with no match resimPos keeps its earlier
            // value, 0 on a new instance. A missing extras bundle throws and is ignored.
            try
            {
                kimbakiyor=getIntent().getExtras().getInt("kimbakiyor");
                if(kimbakiyor==1)
                {
                    String yenifotoid=getIntent().getExtras().getString("fotoid");
                    for(int i=0; i<IDler.size(); i++){

                        if(IDler.get(i).toString().equals(yenifotoid)){

                            resimPos=i;
                        }
                    }

                    Intent ıntent = new Intent(getApplicationContext(), FotolarPager.class);

                    ıntent.putExtra("pos", resimPos);


                    startActivity(ıntent);

                }




            }
            catch (Exception e){}


        }
    }

    /**
     * Shows the upload progress dialog, then calls uploadPhoto with the current bitmap in the
     * background. uploadPhoto starts its own thread and reports back through runOnUiThread, which
     * is where the dialog closes, so onPostExecute has nothing left to do.
     */
    public class UploadPhotoTask extends AsyncTask<Void, Void, String> {

        @Override
        public void onPreExecute() {
            yardımcı.handleProgressDialog(1, getResources().getString(R.string.bkle_photo_upload), true, UploadPhotoTask.this,1);
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public String doInBackground(Void... unused) {
            StrictMode.setThreadPolicy(policy);

                try {
                    uploadPhoto( bitmap);
                } catch (Exception e) {
                }


            return null;
        }

        @Override
        public void onPostExecute(String msg) {

        }
    }

    /**
     * Each case seeds a map with the permission as granted, then overwrites it with the real
     * results, so the lookup never returns null. With empty arrays the seed stays and the check
     * passes. 154 then opens the gallery, 159 goes on to request the camera, and 155 opens the
     * camera. A denial in any of them shows the erisim_izin_ver toast. Other codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 154: {

                Map<String, Integer> perms = new HashMap<>();
                // Initial
                if(Build.VERSION.SDK_INT >= 33) {
                    perms.put(android.Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                }
                else {
                    perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                }
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for read media/storage permission
                String permStringToCheck="";
                if(Build.VERSION.SDK_INT >= 33){
                    permStringToCheck=android.Manifest.permission.READ_MEDIA_IMAGES;
                }
                else
                {
                    permStringToCheck=android.Manifest.permission.READ_EXTERNAL_STORAGE;
                }
                Integer getcontactsresult = perms.get(permStringToCheck);
                if (getcontactsresult == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    openGallery(400);
                } else {
                    // Permission Denied
                    Toast.makeText(Fotolar.this, getResources().getString(R.string.erisim_izin_ver), Toast.LENGTH_SHORT)
                            .show();

                }

                break;
            }

            case 159: {

                Map<String, Integer> perms = new HashMap<>();
                // Initial
                if(Build.VERSION.SDK_INT >= 33) {
                    perms.put(android.Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                }
                else {
                    perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                }
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for read media/storage permission
                String permStringToCheck="";
                if(Build.VERSION.SDK_INT >= 33){
                    permStringToCheck=android.Manifest.permission.READ_MEDIA_IMAGES;
                }
                else
                {
                    permStringToCheck=android.Manifest.permission.READ_EXTERNAL_STORAGE;
                }
                Integer getcontactsresult = perms.get(permStringToCheck);

                if (getcontactsresult == PackageManager.PERMISSION_GRANTED)
                {
                    requestPermission(155);
                } else {
                    // Permission Denied
                    Toast.makeText(Fotolar.this, getResources().getString(R.string.erisim_izin_ver), Toast.LENGTH_SHORT)
                            .show();

                }

                break;
            }
            case 155: {

                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(android.Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for CAMERA
                Integer getcontactsresult = perms.get(android.Manifest.permission.CAMERA);
                if (getcontactsresult == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    kameraAc(100);
                } else {
                    // Permission Denied
                    Toast.makeText(Fotolar.this, getResources().getString(R.string.erisim_izin_ver), Toast.LENGTH_SHORT)
                            .show();

                }

                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_fotolar);

        try{
            gelenkullanici=getIntent().getExtras().getString("arkadas");
        }
        catch (Exception e){e.printStackTrace();}

        // Replaces the VM policy with one built without any detections enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        yardımcı=new AppHelper(this);
        yardımcı.setActivity(this);
        gridAdapter=new GridAdapter();
        ActionBar ab = getSupportActionBar();

        // The owner view gets the fotolariniz title, a one-time info dialog under the key
        // "fototanit", and kontrol_foto 1 so the add-photo menu appears. Visitors get a title
        // formatted with gelenkullanici and no menu.
        if(gelenkullanici.equals(new UserInfo(Fotolar.this).username)) {
            ab.setTitle(getResources().getString(R.string.fotolariniz));
            yardımcı.showOnceDialog("fototanit", getResources().getString(R.string.fotolariniz_bilgilendirme), R.drawable.fotoyok2, 0);

            kontrol_foto = 1;
        }

        else
        {
            ab.setTitle(String.format(getResources().getString(R.string.ark_fotolari),gelenkullanici));
            kontrol_foto = 0;
        }

        gridView=(GridView)findViewById(R.id.arkfotolar);

        // Registering the grid makes a long press call onCreateContextMenu with the grid as the
        // view, which is how the id check there matches R.id.arkfotolar.
        registerForContextMenu(gridView);

        _notMain=this;

        // FotoAsync starts before the upload dialog is built; its onPostExecute uses only gridView
        // and gridAdapter, which are already set.
        new FotoAsync().execute(gelenkullanici);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.adapter_custom_toast_foto, null);

        // image is the preview inside the upload dialog. onActivityResult fills it, and the rotate
        // button turns the current bitmap through rotateBitmap.
        image = (ImageView) dialogView.findViewById(R.id.toast_resim);
        ImageView rotate= (ImageView) dialogView.findViewById(R.id.rotateprofil);
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.setImageBitmap(rotateBitmap(bitmap));
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.foto_ykle));
        // Set your custom layout
        builder.setView(dialogView);
// Add OK button
        builder.setPositiveButton(getResources().getString(R.string.ykle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Handle OK button click
                UploadPhotoTask uploadPhotoTask = new UploadPhotoTask();
                uploadPhotoTask.execute();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel_alert), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        // Created once and reused for every chosen photo; onActivityResult only calls show on it.
        dialog = builder.create();




    }

}
