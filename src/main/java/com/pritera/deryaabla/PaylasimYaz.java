/*
 * Lets a user write a shared post with a title, a message and an optional photo, then send it
 * through YaziGonderAsync with the link and title taken from the starting Intent. The photo comes
 * either from the camera or from a gallery screen, and runtime permissions are asked for first on
 * API 23 and up. Permission request codes 154, 155 and 159 and activity request codes 5, 400 and
 * 2000 tie the steps together. onRequestPermissionsResult and onActivityResult resume the flow,
 * and each step leaves its image in selectedBitmap, which the send button encodes. A camera shot
 * is first passed to Mesaj_Next_Activity, and the image that screen returns becomes the one sent.
 */
package com.pritera.deryaabla;

import ZalsaBex.YaziGonderAsync;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import fallar.BillingManager;
import unnamed.AppHelper;
import unnamed.BitmapUtils;
import unnamed.ConnectionChecker;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import unnamed.UserInfo;

public class PaylasimYaz extends AppCompatActivity {

    public AppHelper uiHelper;
    /**
     * Its status is checked by the send button, and only a value of 1 lets a post go out; any
     * other value shows the no-internet dialog instead.
     */
    public ConnectionChecker memberInfo;
    /**
     * Built in onCreate from items and disposed in onDestroy. Its isPurchased(key) result is sent
     * with every post as a decimal string.
     */
    public BillingManager adapter;
    public String link;
    public String title;
    /**
     * Set to "paylasim" in onCreate, which picks the labels used for the title field, the message
     * field and the send button.
     */
    public String mode;
    public ImageView rotateButton, uploadedImage;
    public TextView photoUploadLabel;
    public String source = "";
    /**
     * Holds the image that is sent. It is replaced by gallery results, by results from
     * Mesaj_Next_Activity and by each press of the rotate button.
     */
    public Bitmap selectedBitmap;
    /**
     * Absolute path of the temp file the camera writes into. The request-code-5 result decodes
     * this path, so it must be set before the camera Intent starts.
     */
    public String photoPath;
    public String key = "dertustte";
    /**
     * Holds just the key. It is filled in onCreate before BillingManager is built from it.
     */
    public ArrayList<String> items = new ArrayList<>();
    public EditText titleInput, messageInput;
    public StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    public int maxTitleLength = 100;
    public int maxMessageLength = 1000;
    /**
     * Becomes true on any RESULT_OK activity result. A photo is attached to the post only when
     * this is true and selectedBitmap is non-null.
     */
    public boolean photoSelected = false;
    public Uri photoUri;


    /**
     * Returns whether the permissions behind a request code are granted. Codes 154 and 159 both
     * check the image-read permission: READ_MEDIA_IMAGES on API 33+ and READ_EXTERNAL_STORAGE
     * below. Code 155 also needs CAMERA. Any other code returns false.
     */
    public boolean hasStoragePermission(int whichPermission) {
        boolean hasPermission = false;
        switch (whichPermission) {
            case 154:
                if ((Build.VERSION.SDK_INT >= 33 ? ContextCompat.checkSelfPermission(PaylasimYaz.this, Manifest.permission.READ_MEDIA_IMAGES) : ContextCompat.checkSelfPermission(PaylasimYaz.this, Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                }
                break;
            case 155:
                if (((Build.VERSION.SDK_INT >= 33 ? ContextCompat.checkSelfPermission(PaylasimYaz.this, Manifest.permission.READ_MEDIA_IMAGES) : ContextCompat.checkSelfPermission(PaylasimYaz.this, Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(PaylasimYaz.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED))
                    hasPermission = true;
                break;
            case 159:
                if ((Build.VERSION.SDK_INT >= 33 ? ContextCompat.checkSelfPermission(PaylasimYaz.this, Manifest.permission.READ_MEDIA_IMAGES) : ContextCompat.checkSelfPermission(PaylasimYaz.this, Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED)
                    hasPermission = true;
                break;
        }
        return hasPermission;
    }

    /**
     * The gallery screen is expected to return the chosen image path as the "selected_image"
     * extra, which onActivityResult reads under code 400.
     */
    public void openGallery(final int requestCode) {
        Intent go = new Intent(PaylasimYaz.this, Profil_Photo_Galeri_Intent.class);
        startActivityForResult(go, requestCode);
    }

    /**
     * Shows the photo-source dialog. Item 0 leads to the camera and item 1 to the gallery, each
     * behind its permission check.
     */
    public void showPhotoOptions() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(this.getResources().getString(R.string.py_act_17));
        builder.setItems(R.array.profilfotosecenekleri, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (Build.VERSION.SDK_INT >= 23) {
                            // Camera chain: if image reading is missing, request 159, whose grant
                            // then requests 155. If image reading is present but CAMERA is not,
                            // request 155 directly. Only with both granted does the camera start
                            // here.
                            if (hasStoragePermission(159)) {
                                if (hasStoragePermission(155)) {
                                    String fileName = "photo" + System.currentTimeMillis();
                                    File storageDirectory = PaylasimYaz.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                                    File imageFile;
                                    try {
                                        // createTempFile adds its own random part to the prefix,
                                        // so two shots in the same millisecond still get separate
                                        // files in the app's pictures directory.
                                        imageFile = File.createTempFile(fileName, ".jpg", storageDirectory);
                                        photoPath = imageFile.getAbsolutePath();
                                        photoUri = FileProvider.getUriForFile(PaylasimYaz.this, "com.pritera.deryaabla.fileprovider", imageFile);
                                        Intent go = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        go.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                        startActivityForResult(go, 5);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    requestPermission(155);
                                }
                            } else {
                                source = "kamera";
                                requestPermission(159);
                            }
                        } else {
                            // Below API 23 permissions are granted at install, so the camera
                            // starts with no runtime check.
                            String fileName = "photo" + System.currentTimeMillis();
                            File storageDirectory = PaylasimYaz.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                            File imageFile;
                            try {
                                imageFile = File.createTempFile(fileName, ".jpg", storageDirectory);
                                photoPath = imageFile.getAbsolutePath();
                                photoUri = FileProvider.getUriForFile(PaylasimYaz.this, "com.pritera.deryaabla.fileprovider", imageFile);
                                Intent go = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                go.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                startActivityForResult(go, 5);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 1:
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (hasStoragePermission(154)) {
                                // The result comes back to onActivityResult under 400, where the
                                // chosen image is decoded.
                                openGallery(400);
                            } else {
                                requestPermission(154);
                            }
                        } else {
                            openGallery(400);
                        }
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Creates the output file and starts the camera. The Intent is always started with request
     * code 5, whatever requestCode is passed in, so a call with 100 still returns through the
     * code-5 branch.
     */
    public void openCamera(final int requestCode) {
        String fileName = "photo" + System.currentTimeMillis();
        File storageDirectory = PaylasimYaz.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile;
        try {
            imageFile = File.createTempFile(fileName, ".jpg", storageDirectory);
            photoPath = imageFile.getAbsolutePath();
            // The camera app writes through this content Uri. The authority string must match the
            // FileProvider declared for the app, or getUriForFile throws.
            photoUri = FileProvider.getUriForFile(PaylasimYaz.this, "com.pritera.deryaabla.fileprovider", imageFile);
            Intent go = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            go.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(go, 5);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Issues the system permission request for a code. Its answer arrives in
     * onRequestPermissionsResult under the same code. When the rationale check is true, a toast
     * explains the request before the same request is made.
     */
    public void requestPermission(final int whichPermission) {
        switch (whichPermission) {
            case 154:
                if (ActivityCompat.shouldShowRequestPermissionRationale(PaylasimYaz.this, Manifest.permission.CAMERA)) {
                    Toast.makeText(PaylasimYaz.this, this.getResources().getString(R.string.permission_for_gallery_take), Toast.LENGTH_LONG).show();
                    if (Build.VERSION.SDK_INT >= 33)
                        ActivityCompat.requestPermissions(PaylasimYaz.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 154);
                    else
                        ActivityCompat.requestPermissions(PaylasimYaz.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 154);
                } else {
                    if (Build.VERSION.SDK_INT >= 33)
                        ActivityCompat.requestPermissions(PaylasimYaz.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 154);
                    else
                        ActivityCompat.requestPermissions(PaylasimYaz.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 154);
                }
                break;
            case 155:
                if (ActivityCompat.shouldShowRequestPermissionRationale(PaylasimYaz.this, Manifest.permission.CAMERA)) {
                    Toast.makeText(PaylasimYaz.this, this.getResources().getString(R.string.kamera_izin_gerek), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(PaylasimYaz.this, new String[]{Manifest.permission.CAMERA}, 155);
                } else
                    ActivityCompat.requestPermissions(PaylasimYaz.this, new String[]{Manifest.permission.CAMERA}, 155);
                break;
            // Asks only for image reading. The grant handler for 159 goes on to request 155, so
            // the camera needs two dialogs in a row.
            case 159:
                if (ActivityCompat.shouldShowRequestPermissionRationale(PaylasimYaz.this, Manifest.permission.CAMERA)) {
                    Toast.makeText(PaylasimYaz.this, this.getResources().getString(R.string.permission_for_gallery_take), Toast.LENGTH_LONG).show();
                    if (Build.VERSION.SDK_INT >= 33)
                        ActivityCompat.requestPermissions(PaylasimYaz.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 159);
                    else
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 159);
                } else {
                    if (Build.VERSION.SDK_INT >= 33)
                        ActivityCompat.requestPermissions(PaylasimYaz.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 159);
                    else
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 159);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for every request code, including 2000, so any successful return shows the
        // image view and the rotate button.
        if (resultCode == RESULT_OK) {
            photoSelected = true;
            uploadedImage.setVisibility(ImageView.VISIBLE);
            rotateButton.setVisibility(ImageView.VISIBLE);
        }

        switch (requestCode) {
            case 5:
                if (resultCode == Activity.RESULT_OK) {

                    try {
                        // Code 5 is a finished camera shot written to photoPath. The upright copy
                        // is stored in the device gallery, and its Uri string is passed on, not
                        // the bitmap itself.
                        Matrix rotateMatrix = BitmapUtils.uprightMatrix(photoPath);
                        Bitmap bitmapPhoto = BitmapFactory.decodeFile(photoPath);
                        // The photo is first copied at its own size and then turned by the angle
                        // its EXIF orientation gives.
                        // The rotated copy is the one saved to MediaStore and handed on to
                        // Mesaj_Next_Activity.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapPhoto, bitmapPhoto.getWidth(), bitmapPhoto.getHeight(), true);
                        Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotateMatrix, true);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmapPhoto.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                        // insertImage returns the content Uri string of the new gallery entry. If
                        // the insert fails and returns null, Uri.parse throws, and the catch below
                        // logs it and skips the hand-off.
                        String path = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), rotatedBitmap, "deryaabla" + System.currentTimeMillis(), null);
                        Uri borderedImage = Uri.parse(path);
                        Intent borderAndIntent = new Intent(getApplicationContext(), Mesaj_Next_Activity.class);
                        borderAndIntent.putExtra("selected_bitmap", borderedImage.toString());
                        // Mesaj_Next_Activity returns under 2000 with its own "selected_image"
                        // path, read in that branch below.
                        startActivityForResult(borderAndIntent, 2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Matrix matrix = BitmapUtils.uprightMatrix(photoUri.getPath());
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // With a sample size of 3, the decoder reads a reduced image instead of
                        // the full-resolution file. The orientation matrix is then applied to that
                        // smaller bitmap.
                        options.inSampleSize = 3;
                        Bitmap bitmapPhoto = BitmapFactory.decodeFile(photoUri.getPath(), options);
                        selectedBitmap = Bitmap.createBitmap(bitmapPhoto, 0, 0, bitmapPhoto.getWidth(), bitmapPhoto.getHeight(), matrix, true);
                        uploadedImage.setImageBitmap(selectedBitmap);
                    } catch (Exception ignored) {
                    }
                }
                break;
            case (400):
                if (resultCode == Activity.RESULT_OK) {
                    // The gallery screen returns a path string. It is decoded by
                    // BitmapUtils.decodePath, and imageURI is built from it as well.
                    String getImagePath = data.getStringExtra("selected_image");
                    Uri imageURI = Uri.parse(getImagePath);
                    selectedBitmap = BitmapUtils.decodePath(getImagePath);
                    // Below API 23 the gallery image is shown turned 90 degrees. rotateBitmap also
                    // stores the turned copy in selectedBitmap, so the turned version is what gets
                    // sent.
                    if (Build.VERSION.SDK_INT < 23) {
                        uploadedImage.setImageBitmap(rotateBitmap(selectedBitmap));
                    } else {
                        uploadedImage.setImageBitmap(selectedBitmap);
                    }
                }
                break;
            case (2000):
                if (resultCode == Activity.RESULT_OK) {
                    // The path comes back from Mesaj_Next_Activity. Its decoded bitmap replaces
                    // selectedBitmap both in the try and in the catch.
                    String getImagePath = data.getStringExtra("selected_image");
                    Bitmap decodedBitmap = BitmapUtils.decodePath(getImagePath);
                    try {
                        selectedBitmap = decodedBitmap;
                    } catch (Exception e) {
                        e.printStackTrace();
                        selectedBitmap = decodedBitmap;
                    }
                    uploadedImage.setImageBitmap(selectedBitmap);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_yaziyaz);
        uiHelper = new AppHelper(PaylasimYaz.this);
        memberInfo = new ConnectionChecker(this);
        // The key must be in items before BillingManager is constructed from it a few lines below.
        items.add(key);
        mode = "paylasim";
        try {
            // If the Intent has no extras, getExtras() returns null, and the NullPointerException
            // is caught and logged, leaving link and title null.
            link = getIntent().getExtras().getString("link");
            title = getIntent().getExtras().getString("baslik");
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().setSubtitle(title);
        adapter = new BillingManager(this, items);
        TextView title_above = (TextView) findViewById(R.id.yazibaslik);
        // This local title shadows the field. Later code uses this.title to reach the String from
        // the Intent.
        TextView title = (TextView) findViewById(R.id.baslik);
        TextView body = (TextView) findViewById(R.id.mesajbaslik);
        TextView titleCharLimit = (TextView) findViewById(R.id.baslikharfsayac);
        TextView bodyCharLimit = (TextView) findViewById(R.id.mesajharfsayac);
        titleInput = (EditText) findViewById(R.id.basliktext);
        messageInput = (EditText) findViewById(R.id.mesajyaztext);
        photoUploadLabel = (TextView) findViewById(R.id.fotoyukleform);
        uploadedImage = (ImageView) findViewById(R.id.yuklenenfoto);
        rotateButton = (ImageView) findViewById(R.id.rotatepaylasim);
        rotateButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Each press replaces selectedBitmap with a copy
                                                // turned another 90 degrees, so four presses bring
                                                // the image back to where it started.
                                                if (selectedBitmap != null)
                                                    uploadedImage.setImageBitmap(rotateBitmap(selectedBitmap));
                                            }
                                        }
        );
        photoUploadLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoOptions();
            }
        });
        uiHelper.showOnceDialog("paylasimyaz2", this.getResources().getString(R.string.py_act_1), R.drawable.mention, 0);
        Toast.makeText(PaylasimYaz.this, this.getResources().getString(R.string.py_act_2), Toast.LENGTH_LONG).show();
        Button sendButton = (Button) findViewById(R.id.yazigondertus);
        // The counters start at the full allowance and then show how many characters are left.
        titleCharLimit.setText(Integer.toString(maxTitleLength));
        bodyCharLimit.setText(Integer.toString(maxMessageLength));
        uiHelper.applySegoeFont(title_above, title, body, titleCharLimit, bodyCharLimit, titleInput, messageInput, sendButton);
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // On a 101-character title, deleting from index 50 to the end leaves 50
                // characters. setText calls this listener again, and the length is now under 100,
                // so the counter shows 50.
                if (titleInput.getText().length() > maxTitleLength) {
                    uiHelper.showMessage(PaylasimYaz.this.getResources().getString(R.string.py_act_3), "Tamam", 2);
                    titleInput.setText(titleInput.getText().delete(50, titleInput.getText().length()));
                } else {
                    // Example: a 30-character title shows 70.
                    titleCharLimit.setText(Integer.toString(maxTitleLength - titleInput.getText().length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Past 1000 characters the message is only warned about, not trimmed, and the
                // counter keeps its last value. Otherwise a 250-character message shows 750.
                if (messageInput.getText().length() > maxMessageLength) {
                    uiHelper.showMessage(PaylasimYaz.this.getResources().getString(R.string.py_act_3), "Tamam", 2);
                } else {
                    bodyCharLimit.setText(Integer.toString(maxMessageLength - messageInput.getText().length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // mode is set to "paylasim" at the top of onCreate, so this branch supplies the labels
        // here.
        if (mode.equals("paylasim")) {
            uiHelper.setActionBarTitle(PaylasimYaz.this.getResources().getString(R.string.py_act_4));
            sendButton.setText(PaylasimYaz.this.getResources().getString(R.string.py_act_5));
            // The format string receives the title from the Intent extras, shown above the title
            // field.
            title_above.setText(String.format(PaylasimYaz.this.getResources().getString(R.string.py_act_6), this.title));
            titleInput.setHint(PaylasimYaz.this.getResources().getString(R.string.py_act_7));
            messageInput.setHint(PaylasimYaz.this.getResources().getString(R.string.py_act_8));
            body.setText(PaylasimYaz.this.getResources().getString(R.string.py_act_9));
        } else {
            uiHelper.setActionBarTitle(PaylasimYaz.this.getResources().getString(R.string.py_act_10));
            title.setVisibility(TextView.GONE);
            titleInput.setVisibility(EditText.GONE);
            titleCharLimit.setVisibility(TextView.GONE);
            title_above.setText(String.format(PaylasimYaz.this.getResources().getString(R.string.py_act_11), this.title));
            titleInput.setHint(PaylasimYaz.this.getResources().getString(R.string.py_act_12));
            sendButton.setText(PaylasimYaz.this.getResources().getString(R.string.py_act_13));
            body.setText(PaylasimYaz.this.getResources().getString(R.string.py_act_12));
            messageInput.setHint(PaylasimYaz.this.getResources().getString(R.string.py_act_14));
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UserInfo is built fresh on every tap, so a login made while this screen is open
                // counts.
                final UserInfo info = new UserInfo(PaylasimYaz.this);
                // Checks run in order: logged-in username, then connectivity, then a non-empty
                // message. The first failure shows its own dialog and stops the send.
                if (info.username.equals("")) {
                    uiHelper.showMessage(PaylasimYaz.this.getResources().getString(R.string.py_act_15), "Tamam", 2);
                } else if (memberInfo.status != 1)
                    uiHelper.showNoInternetDialog(PaylasimYaz.this);
                else if (messageInput.getText().length() < 1) {
                    uiHelper.showMessage(PaylasimYaz.this.getResources().getString(R.string.py_act_16), "Tamam", 3);
                } else {
                    if (photoSelected && selectedBitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Quality 100 is the highest JPEG setting. The whole image is then
                        // Base64-encoded with DEFAULT flags, which adds line breaks to the output.
                        selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] b = baos.toByteArray();
                        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
                        // Argument order: the action name, the message, an empty string, the link,
                        // the title, the purchase flag, the photo flag "1" and the encoded image.
                        // The call without a photo passes "0" and leaves out the last argument.
                        new YaziGonderAsync(PaylasimYaz.this, null, messageInput, 1, true).execute("paylasimgonder", messageInput.getText().toString(), "", link, titleInput.getText().toString(), Integer.toString(adapter.isPurchased(key)), "1", encodedImage);
                    } else {
                        new YaziGonderAsync(PaylasimYaz.this, null, messageInput, 1, true).execute("paylasimgonder", messageInput.getText().toString(), "", link, titleInput.getText().toString(), Integer.toString(adapter.isPurchased(key)), "0");
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the BillingManager built in onCreate.
        adapter.dispose();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 154:
                // Each map is seeded with GRANTED for the permission being checked before the real
                // results are copied in. If the arrays come back empty, the seeded value stays and
                // the flow goes on as if granted.
                Map<String, Integer> perms = new HashMap<>();
                if (Build.VERSION.SDK_INT >= 33)
                    perms.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                else
                    perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, android.content.pm.PackageManager.PERMISSION_GRANTED);

                // Copies each returned permission and its grant result by index, overwriting the
                // seeded entry when the system reported one.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (Build.VERSION.SDK_INT >= 33) {
                    if (perms.get(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)
                        openGallery(400);
                    else
                        Toast.makeText(PaylasimYaz.this, this.getResources().getString(R.string.erism_vermelisn), Toast.LENGTH_SHORT).show();
                } else {
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        openGallery(400);
                    else
                        Toast.makeText(PaylasimYaz.this, this.getResources().getString(R.string.erism_vermelisn), Toast.LENGTH_SHORT).show();
                }
                break;
            case 155:
                Map<String, Integer> perms2 = new HashMap<>();
                perms2.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms2.put(permissions[i], grantResults[i]);
                // A CAMERA grant starts the camera. The shot then returns under request code 5.
                if (perms2.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    openCamera(100);
                else
                    Toast.makeText(PaylasimYaz.this, this.getResources().getString(R.string.erism_vermelisn), Toast.LENGTH_SHORT).show();

                break;
            case 159:
                Map<String, Integer> perms3 = new HashMap<>();
                if (Build.VERSION.SDK_INT >= 33)
                    perms3.put(Manifest.permission.READ_MEDIA_IMAGES, PackageManager.PERMISSION_GRANTED);
                else
                    perms3.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++)
                    perms3.put(permissions[i], grantResults[i]);

                if (Build.VERSION.SDK_INT >= 33) {
                    // Image reading was granted, so the chain goes on to request the camera
                    // permission under 155.
                    if (perms3.get(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)
                        requestPermission(155);
                    else
                        Toast.makeText(PaylasimYaz.this, this.getResources().getString(R.string.erism_vermelisn), Toast.LENGTH_SHORT).show();
                } else {
                    if (perms3.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        requestPermission(155);
                    else
                        Toast.makeText(PaylasimYaz.this, this.getResources().getString(R.string.erism_vermelisn), Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                // Codes other than 154, 155 and 159 are handed to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns a copy turned by a fixed 90 degrees and also stores it in selectedBitmap. A 400x300
     * bitmap comes back as 300x400.
     */
    public Bitmap rotateBitmap(Bitmap inputBitmap) {
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(90);

        // The first call copies at the same width and height. The second applies the rotation
        // matrix, with filtering on for both.
        Bitmap bitmapPhoto = Bitmap.createScaledBitmap(inputBitmap, inputBitmap.getWidth(), inputBitmap.getHeight(), true);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapPhoto, 0, 0, bitmapPhoto.getWidth(), bitmapPhoto.getHeight(), rotateMatrix, true);
        selectedBitmap = rotatedBitmap;
        return rotatedBitmap;
    }
}
