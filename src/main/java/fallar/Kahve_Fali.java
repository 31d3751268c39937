/*
 * Drives a screen that gathers three photos and a few profile choices, prices the checked add-ons
 * in credits, and posts the order to a server. Photos come from a per-slot camera capture, a
 * per-slot gallery pick, a three-image picker, a custom three-shot camera, or three
 * server-supplied URLs. Each of these paths advances photoCount, and most also set firstBitmap.
 * The send button checks photoCount, the name and the marital choice, adds up totalCost, then runs
 * SendFortuneTask, sometimes after a rewarded ad. sendFortuneRequest posts on a new thread and
 * branches on the reply's first character.
 */
package fallar;

import ZalsaBex.UyeTekilFalVeriAsync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.esafirm.imagepicker.model.Image;
import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pritera.deryaabla.AnalyticsApplication;
import com.pritera.deryaabla.CameraActivityNormal;
import com.pritera.deryaabla.MainActivity;
import com.pritera.deryaabla.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valvara.HazirKahveFaliBildirimServis;
import ZalsaBex.FalVerileriAsync;

import unnamed.ActivityResult;
import unnamed.AdHelper;
import unnamed.AdLoader;
import unnamed.AppHelper;
import unnamed.ConnectionChecker;
import unnamed.GiftBalloonHelper;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import unnamed.PhotoLoader;
import unnamed.PickContract;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.ResultCallback;
import unnamed.ResultLauncher;
import unnamed.RewardedAds;
import unnamed.TokenHelper;
import unnamed.UserInfo;
import com.esafirm.imagepicker.features.ImagePicker;

@SuppressLint("NewApi")
public class Kahve_Fali extends AppCompatActivity {

	/**
	 * Request codes for single-image gallery picks, one per slot. onActivityResult matches them to
	 * fill photo1, photo2 or photo3 and add one to photoCount.
	 */
	private static final int	PICK_IMAGE_REQUEST_1	= 400;
	private static final int	PICK_IMAGE_REQUEST_2	= 500;
	private static final int	PICK_IMAGE_REQUEST_3	= 600;
	/**
	 * Request codes for per-slot camera captures. launchCamera is called with the literals 100,
	 * 200 and 300, which equal these constants, so each capture lands in the matching
	 * CAMERA_PIC_REQUEST case.
	 */
	private static final int	CAMERA_PIC_REQUEST_3	= 300;
	private static final int	CAMERA_PIC_REQUEST_2	= 200;
	private static final int	CAMERA_PIC_REQUEST_1	= 100;
	/**
	 * Permission request codes. They come back to onRequestPermissionsResult, which uses them to
	 * choose what to launch once access is granted.
	 */
	private static final int	GALLERY_PERMISSION		= 154;
	private static final int	CAMERA_PERMISSION		= 155;
	private static final int	GALLERY_PERMISSION_NEW	= 159;
	/**
	 * Request code for the library picker opened by openImagePicker. onActivityResult checks its
	 * result in two places: once before the resultCode test and once inside the RESULT_OK switch.
	 */
	private static final int	IMAGE_PICKER_REQUEST	= 999;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
	 * after destruction.
	 */
	public static Kahve_Fali			instance;
	public RelativeLayout				fortuneInfoLayout;
	public Uri							cameraImageUri;
	public CheckBox						saveInfoCheck;
	public LayoutInflater				layoutInflater;
	public ImageView					topImage;
	public ImageView					profileImage;
	/**
	 * Preferences file named after the package. applyStoredFlag reads it with keys made of the
	 * username followed by a suffix.
	 */
	public SharedPreferences			shsakla;
	public TextView						previousFortunesText;
	public TextView						remainingLimitText;
	public RewardedAds					rewardedAds;
	public String						maritalStatus;
	public String						age;
	public String						gender;
	public RelativeLayout				adLayout;
	public String						fortuneFocus;
	public Spinner						genderSpinner;
	public Spinner						ageSpinner;
	public FalVerileriAsync			fortuneDataRetriever;
	public ImageView					basketIcon;
	public String						token;
	public UyeTekilFalVeriAsync			fortuneDataTask;
	public String						firstImageUrl;
	public Button						soundFortuneButton;
	public TextView						titleText;
	public ViewTooltip					tooltip;
	public TextView						zodiacText;
	public AdLoader						interstitialAds;
	public CheckBox						quickCheck;
	public CheckBox						voiceCheck;
	public CheckBox						questionCheck;
	public ImageView					photo1;
	public RelativeLayout				contentLayout;
	public ImageView					photo2;
	public TextView						readyPhotoButtonText;
	public ImageView					photo3;
	public AppHelper					utils;
	public Bitmap						cachedBitmap;
	public AlertDialog					dialog;
	/**
	 * Bitmap uploaded by sendFortuneRequest in photo mode. Each camera, gallery, picker and
	 * custom-camera result assigns it, so it holds whatever image the latest of those paths
	 * decoded.
	 */
	public Bitmap						firstBitmap;
	public View							dialogView;
	public Bitmap						secondBitmap;
	public RelativeLayout				giftBalloonLayout;
	public Bitmap						thirdBitmap;
	public ImageView					giftStarImage;
	public Spinner						maritalChoiceSpinner;
	public TextView						giftBalloonText;
	public Button						sendButton;
	public TextView						cupPhotoText;
	public Tracker						tracker;
	public String						message;
	public RelativeLayout				giftCreditLayout;
	public RelativeLayout				scrollLayout;
	/**
	 * Number chosen by setMessageForCode and passed to utils.startService after an accepted reply.
	 */
	public int							secilendiinfekezi;
	public ImageView					giftSunImage;
	public ConnectionChecker			sessionmanager;
	public TextView						giftPercentText;
	public AdHelper					bannerHelper;
	public TextView						giftDescriptionText;
	public AdLoader			interstitialHelper;
	public TextView						giftCloseText;
	public PhotoLoader					photoSlotsManager;
	public TextView						readyPhotoText;
	public Button						startButton;
	public CheckBox						previousFortunesCheck;
	public Spinner						focusSpinner;
	public TextView						info;
	public Spinner						maritalSpinner;
	public RelativeLayout				welcomeLayout;
	public RelativeLayout				photoSelectLayout;
	/**
	 * Slot the user last tapped, from 1 to 3. The starting value 5 matches no slot, so a camera
	 * permission result before any tap falls to launchCamera(100), and a single gallery pick opens
	 * nothing.
	 */
	public int							photoSlot					= 5;
	public boolean						hasEnoughCredits			= false;
	public String						confirmCode					= "";
	/**
	 * Permissive StrictMode policy, installed on the background thread that runs
	 * sendFortuneRequest so network calls there are not flagged.
	 */
	public StrictMode.ThreadPolicy		threadPolicy				= new StrictMode.ThreadPolicy.Builder().permitAll().build();
	/**
	 * Key suffix compared in applyStoredFlag. When this key's flag is '1', that method also
	 * reveals the send button.
	 */
	public String						maximumOneFortuneKey		= "ekstra_1_fal_limiti";
	public boolean						previousFortunesChecked		= false;
	/**
	 * Script path under SITE_URL/app/ that sendFortuneRequest posts to. The previous-fortunes
	 * checkbox switches it between falgonderSonHarmanli.php and falgonderSon5.php.
	 */
	public String						endpointUrl					= "falgonderSonHarmanli.php";
	/**
	 * Sent as the 'video' field of every request. Nothing here changes it from '0'.
	 */
	public String						videoFlag					= "0";
	/**
	 * Credit prices the send button adds to totalCost. baseCost applies when extraCredit is set,
	 * and each of the others applies when its checkbox is checked. For example, extraCredit with
	 * voice and quick checked gives 5 + 8 + 5 = 18.
	 */
	public final int					baseCost					= 5;
	public final int					voiceCost					= 8;
	public final int					quickCost					= 5;
	public final int					questionCost				= 5;
	/**
	 * When true, onResume re-enables the send button once the credit count reaches 5 and turns on
	 * extraCredit.
	 */
	public boolean						pendingUnlock				= false;
	/**
	 * Adds baseCost to the price and sends 'ekstrafal'=1. It is cleared after an accepted reply.
	 */
	public boolean						extraCredit					= false;
	/**
	 * Credits deducted locally after an accepted reply. sendFortuneRequest builds it from the same
	 * choices that priced totalCost.
	 */
	public int							extraCost					= 0;
	/**
	 * Running price built on each send tap. It is reset to 0 on the short-credit path, or after an
	 * accepted send that deducted extraCost.
	 */
	public int							totalCost					= 0;
	/**
	 * Preference key that decides whether the start button shows its tooltip. The button writes
	 * '1' here after the first display.
	 */
	public final String					oncekiFalcilarShared		= "oncekifalcigondermeshared";
	/**
	 * Number of filled photo slots. The send button stops below 3. Three-image paths set it to 3
	 * directly, and single-slot paths add one per result.
	 */
	public int							photoCount					= 0;
	/**
	 * Set when a rewarded ad is shown. It selects the alternate messages in setMessageForCode,
	 * adds 'hasRewardedVideo'=1 to the request, and makes onResume send when the user comes back.
	 */
	public boolean						videoWatched				= false;
	/**
	 * Guards used by onResume. fortuneSending is true from onPreExecute until the reply or failure
	 * is handled, and isFortuneSent becomes true only on a '1' reply, so returning from the ad
	 * triggers at most one send.
	 */
	public boolean						isFortuneSent				= false;
	private boolean						fortuneSending				= false;
	/**
	 * Records whether the user chose the multi-image option, so the gallery permission result can
	 * resume the right picker.
	 */
	public boolean						pickMultiple				= false;
	/**
	 * Sent as 'falfotoisim' in photo mode. It comes from the first picked image's name or from the
	 * copy saved by saveBitmapToGallery.
	 */
	public String						photoFileName				= "";
	/**
	 * Created in the constructor. onActivityResult offers every result to it first.
	 */
	public ResultLauncher<Intent>		pickLauncher;
	public String						pendingId					= "0";
	/**
	 * True after the user chooses the server-supplied photos. The upload then sends firstImageUrl
	 * with mode 'hazir' instead of an encoded bitmap.
	 */
	public boolean						useReadyPhotos				= false;
	/**
	 * Checked by loadProfilePicture before it posts the fallback loader.
	 */
	public boolean						profileLoaded				= false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.kahve__fali, menu);
		// The store item uses an action view, so its click is wired to that ImageView directly
		// rather than going through onOptionsItemSelected.
		MenuItem item = menu.findItem(R.id.magazamenuitem);
		basketIcon = (ImageView) item.getActionView();
		basketIcon.setImageDrawable(getResources().getDrawable(R.drawable.addtobasketicon));
		basketIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				utils.openStore("ozelfal");
			}
		});
		return true;
	}

	/**
	 * Called from onCreate when hasSampleFortune is false, and from the settings menu item.
	 * Closing the dialog without pressing the positive button skips incrementSampleFortuneCount.
	 */
	public final void showSampleDialog() {
		new LovelyStandardDialog(this)
				.setIcon(R.drawable.ornekfal)

				.setTitle(getResources().getString(R.string.khv_3))
				.setMessage(getResources().getString(R.string.khv_4))
				.setPositiveButton("Tamam", new OnClickListener() {
					@Override
					public void onClick(View v) {
						utils.incrementSampleFortuneCount();
					}
				}).show();
	}

	/**
	 * Stretches the bitmap to exactly newWidth by newHeight, ignoring aspect ratio. The source is
	 * drawn centred on the target's middle, and the matrix scales about that middle. Example: a
	 * 300x100 image to 150x150 is drawn at (-75, 25), then scaled by 0.5 and 1.5 about (75, 75),
	 * which maps its corners to (0, 0) and (150, 150).
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight,
				Bitmap.Config.ARGB_8888);

		float ratioX = newWidth / (float) bitmap.getWidth();
		float ratioY = newHeight / (float) bitmap.getHeight();
		float middleX = newWidth / 2.0f;
		float middleY = newHeight / 2.0f;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2,
				middleY - bitmap.getHeight() / 2, new Paint(
				Paint.FILTER_BITMAP_FLAG));

		return scaledBitmap;
	}

	/**
	 * Opens the library picker in folder mode, limited to three images, with its own camera tile.
	 * Its result returns to onActivityResult under IMAGE_PICKER_REQUEST, where any count other
	 * than three shows a message.
	 */
	public void openImagePicker() {
		ImagePicker.create(this)
				.folderMode(true)
				.toolbarFolderTitle(getResources().getString(R.string.khv_9))
				.toolbarImageTitle(getResources().getString(R.string.khv_8))
				.toolbarArrowColor(Color.BLACK)
				.includeVideo(false)
				.multi()
				.limit(3)
				.showCamera(true)
				.imageDirectory("Camera")
				.enableLog(false)
				.start(IMAGE_PICKER_REQUEST);
	}

	/**
	 * Public entry that turns on the extra charge for the next send; see extraCredit.
	 */
	public void markExtraCredit(){
		extraCredit = true;
	}

	// Largest power of two not above the given ratio, at least 1
	public static int calculateSampleSize(double maxImageSize) {
		// Example: 38.0 floors to 38 and highestOneBit gives 32. Inputs below 1 floor to 0,
		// highestOneBit(0) is 0, and the method returns 1.
		int k = Integer.highestOneBit((int) Math.floor(maxImageSize));
		if (k == 0) {
			return 1;
		} else {
			return k;
		}
	}

	/**
	 * Returns the live activity or null; see instance.
	 */
	public static Kahve_Fali getInstance() {
		return instance;
	}

	/**
	 * Asks falislem.php for 'hazirfincanfotosu' and expects a JSON array whose first object has
	 * resim, resim2 and resim3 URLs. On success it loads them into the three slots, bypassing
	 * Picasso's memory and network caches, and shows the send button. On a parse error or HTTP
	 * failure, the label keeps the wait text and stays unclickable until the cup-photo tab is
	 * chosen.
	 */
	public void loadReadyPhotos(){
		Toast.makeText(this, getResources().getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		RequestParams params = new RequestParams();
		params.put("islem", "hazirfincanfotosu");

		client.post(MainActivity.SITE_URL+"/app2/falislem.php", params, new BaseJsonHttpResponseHandler<Object>() {
			@Override
			public Object parseResponse(String responseBody, boolean isError) throws Throwable {
				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody, Object parsedResponse) {
				try {
					JSONArray jsonResponse = new JSONArray(responseBody);

					JSONObject temp1 = (JSONObject) jsonResponse.get(0);
					String photoUrl1 = temp1.getString("resim");
					String photoUrl2 = temp1.getString("resim2");
					String photoUrl3 = temp1.getString("resim3");
					// Only the first URL is kept. sendFortuneRequest sends it as 'fotoname' in
					// 'hazir' mode.
					firstImageUrl = photoUrl1;

						Picasso.get()
								.load(photoUrl1)
								.fit()
								.memoryPolicy(MemoryPolicy.NO_CACHE)
								.networkPolicy(NetworkPolicy.NO_CACHE)
								.into(photo1
								);
						Picasso.get()
								.load(photoUrl2)
								.fit()
								.memoryPolicy(MemoryPolicy.NO_CACHE)
								.networkPolicy(NetworkPolicy.NO_CACHE)
								.into(photo2);
						Picasso.get()
								.load(photoUrl3)
								.fit()
								.memoryPolicy(MemoryPolicy.NO_CACHE)
								.networkPolicy(NetworkPolicy.NO_CACHE)
								.into(photo3
								);

						readyPhotoText.setText(getResources().getString(R.string.fincn_kapatildi));
						sendButton.setVisibility(View.VISIBLE);
						// Set to 3 directly so the send button's photoCount check passes while the
						// Picasso loads may still be in progress.
						photoCount = 3;
						photoSlotsManager.load(Kahve_Fali.this, photo1, photo2, photo3);

					} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, Object parsedResponse) {
			}
		});
	}

	/**
	 * Tapping the label toggles the checkbox, which fires the change listener set in onCreate.
	 */
	private void onPreviousFortunesClick(View view) {
		previousFortunesCheck.performClick();
	}

	/**
	 * Switches to server-supplied photos. It zeroes photoCount until loadReadyPhotos succeeds,
	 * makes the slots unclickable so picked images can't mix in, and highlights this tab while
	 * re-enabling the other.
	 */
	private void onReadyPhotoClick(View view) {
		photoCount=0;
		readyPhotoText.setText(getResources().getString(R.string.wait_pls));
		readyPhotoText.setClickable(false);
		// The request is asynchronous, so useReadyPhotos is already true by the time the reply
		// fills the slots.
		loadReadyPhotos();
		useReadyPhotos =true;
		readyPhotoText.setBackgroundColor(getResources().getColor(R.color.ana_tab_mor));
		cupPhotoText.setBackgroundColor(getResources().getColor(R.color.white));
		cupPhotoText.setClickable(true);
		photo1.setClickable(false);
		photo2.setClickable(false);
		photo3.setClickable(false);
	}

	/**
	 * Returns to user-picked photos. It restores placeholders, clears photoSlotsManager, zeroes
	 * photoCount so three new photos are needed, and turns off ready-photo mode.
	 */
	private void onCupPhotoClick(View view) {
		readyPhotoText.setText(getResources().getString(R.string.benim_yerime_kapat));
		photoCount=0;

		readyPhotoText.setClickable(true);
		cupPhotoText.setClickable(false);

		readyPhotoText.setBackgroundColor(getResources().getColor(R.color.white));
		cupPhotoText.setBackgroundColor(getResources().getColor(R.color.ana_tab_mor));
		photo1.setClickable(true);
		photo2.setClickable(true);
		photo3.setClickable(true);

		photo1.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));
		photo2.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));
		photo3.setImageDrawable(getResources().getDrawable(R.drawable.fotogonder_placeholder));
		photoSlotsManager.clear(this, photo1, photo2, photo3);
		useReadyPhotos=false;
	}

	private void onVoiceFortuneClick(View view) {
		startActivity(new Intent(this, Sesli_Ozel_Fal.class));
	}

	/**
	 * Keeps the dialog open when the name is shorter than two characters. Otherwise it stores the
	 * name under 'uyefalisim', the key that the send button and sendFortuneRequest also use.
	 */
	private void onNameDialogOkClick(EditText text, View view) {
		if (text.length() < 2) {
			utils.showMessage(getResources().getString(R.string.anlik_3), "Tamam", 2);
		} else {
			dialog.dismiss();
			utils.putStringPref("uyefalisim", text.getText().toString());

		}
	}

	/**
	 * These static accessors take the activity explicitly and return the value just stored or
	 * read, so callers can use them inline.
	 */
	public static int setPhotoSlot(Kahve_Fali kahve_fali, int which) {
		kahve_fali.photoSlot=which;
	return which;
	}

	public static boolean setPreviousFortunesChecked(Kahve_Fali kahve_fali, boolean b) {
		kahve_fali.previousFortunesChecked=b;
	return b;
	}

	public static boolean isExtraCredit(Kahve_Fali kahve_fali) {
		return kahve_fali.extraCredit;
	}

	public static boolean setExtraCredit(Kahve_Fali kahve_fali, boolean extraCredit) {
		kahve_fali.extraCredit=extraCredit;
		return extraCredit;
	}

	public static int getTotalCost(Kahve_Fali kahve_fali) {
		return kahve_fali.totalCost;
	}

	public static int setTotalCost(Kahve_Fali kahve_fali, int totalCost) {
		kahve_fali.totalCost=totalCost;
		return kahve_fali.totalCost;
	}

	/**
	 * Adds to totalCost instead of replacing it and returns the new sum. For example, starting at
	 * 0, voice (8) then quick (5) gives 13.
	 */
	public static int addTotalCost(Kahve_Fali kahve_fali, int cost) {
		kahve_fali.totalCost+=cost;
		return kahve_fali.totalCost;
	}

	/**
	 * Opens CameraActivityNormal under request code 2000. That screen returns all three images in
	 * one result.
	 */
	public static void openCamera(Kahve_Fali kahve_fali) {
		kahve_fali.startCameraActivity();
	}

	public static ResultLauncher getPickLauncher(Kahve_Fali kahve_fali) {
		return kahve_fali.pickLauncher;

	}

	public static int getExtraCost(Kahve_Fali kahve_fali) {
		return kahve_fali.extraCost;
	}

	public static int setExtraCost(Kahve_Fali kahve_fali, int extraCost) {
		kahve_fali.extraCost=extraCost;
		return kahve_fali.extraCost;
	}

	@Override
	public void onActivityResult(int requestCode,
								 int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// When pickLauncher consumes a result, it returns true and none of the branches below run.
		if (pickLauncher.onActivityResult(requestCode, resultCode, imageReturnedIntent)) return;
		// The library picker result is handled here before resultCode is checked. Exactly three
		// images fill the slots, any other count shows a message, and a null list after RESULT_OK
		// shows the retry error.
		if (requestCode == IMAGE_PICKER_REQUEST) {
			List<com.esafirm.imagepicker.model.Image> images = ImagePicker.getImages(imageReturnedIntent);
			if (images != null) {
				if (images.size() == 3) {
					try {

						for (int i = 0; i < images.size(); i++) {
							// The picker returns file paths, so each one is wrapped as a file URI
							// for decodeScaledBitmap.
							Uri imageUri = Uri.fromFile(new File(images.get(i).getPath()));
							switch (i) {
								case 0:
									// Each slot shows a 150x150 thumbnail. decodeScaledBitmap
									// first subsamples, so a 4000-pixel-wide photo is decoded at
									// 125 pixels before this stretch.
									photo1.setImageBitmap(scaleBitmap(decodeScaledBitmap(imageUri), 150, 150));

									break;
								case 1:
									photo2.setImageBitmap(scaleBitmap(decodeScaledBitmap(imageUri), 150, 150));


									break;
								case 2:

									photo3.setImageBitmap(scaleBitmap(decodeScaledBitmap(imageUri), 150, 150));


									break;
							}
						}
						// The first image is decoded again so that firstBitmap, the upload source,
						// is set.
						firstBitmap = scaleBitmap(decodeScaledBitmap(Uri.fromFile(new File(images.get(0).getPath()))), 150, 150);
						photoSlotsManager.load(Kahve_Fali.this, photo1, photo2, photo3);

					} catch (IOException e) {
						e.printStackTrace();
					}
					// These lines sit outside the try, so the name, the count of 3 and the
					// 'falresimdolu' tag are set even if decoding threw an IOException.
					photoFileName = images.get(0).getName();
					photoCount = 3;
					sendButton.setTag("falresimdolu");
				} else {
					Toast.makeText(this, getResources().getString(R.string.khv_8), Toast.LENGTH_LONG).show();
				}
			} else if(resultCode==RESULT_OK) {
				Toast.makeText(this, getResources().getString(R.string.error_occurence_please_try_again), Toast.LENGTH_LONG).show();
			}

		}
		// Single-slot results only run on RESULT_OK, so cancelling the camera or gallery leaves
		// photoCount unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

				case CAMERA_PIC_REQUEST_1: {
					ImageView fotofal1 = (ImageView) findViewById(R.id.fotofal1);
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();

						// The decoder rounds inSampleSize down to a power of two, so 5 acts as 4
						// and the capture is decoded at a quarter of each dimension.
						options.inSampleSize = 5;
						// cameraImageUri was set by launchCamera before the capture started. Any
						// decode exception is swallowed here, and photoCount still advances below.
						fotofal1.setImageBitmap (firstBitmap= BitmapFactory.decodeFile(cameraImageUri.getPath(), options));
					} catch (Exception e) {

					}

					// Single-slot results add one each. The send button needs the total to reach
					// 3.
					photoCount++;
					break;
				}
				case CAMERA_PIC_REQUEST_2: {
					ImageView fotofal2 = (ImageView) findViewById(R.id.fotofal2);
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();

						options.inSampleSize = 5;
						fotofal2.setImageBitmap (firstBitmap= BitmapFactory.decodeFile(cameraImageUri.getPath(), options));
					} catch (Exception e) {

					}

					photo2.setImageBitmap(firstBitmap);
					photoCount++;
					break;
				}
				case CAMERA_PIC_REQUEST_3: {
					ImageView fotofal3 = (ImageView) findViewById(R.id.fotofal3);
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();

						options.inSampleSize = 5;
						fotofal3.setImageBitmap (firstBitmap= BitmapFactory.decodeFile(cameraImageUri.getPath(), options));
						// Among the single-slot paths, only slot 3, by camera or gallery, sets the
						// 'falresimdolu' tag.
						sendButton.setTag("falresimdolu");
					} catch (Exception e) {

					}
					photo3.setImageBitmap(firstBitmap);
					photoCount++;
					break;
				}


				// Resolves the gallery URI to a file path through the DATA column, then decodes it
				// with a sample size of 5, which acts as 4.
				case PICK_IMAGE_REQUEST_1: {
					ImageView fotofal1 = (ImageView) findViewById(R.id.fotofal1);
					// Let's read picked image data - its URI
					Uri pickedImage = imageReturnedIntent.getData();
					// Let's read picked image path using content resolver
					String[] filePath = {MediaStore.Images.Media.DATA};
					Cursor cursor = getContentResolver().query(pickedImage,
							filePath, null, null, null);
					try {
						// If the query returned null or moving fails, this alerts with khv_11. The
						// getString call below then fails too and shows the khv_12 alert.
						cursor.moveToFirst();
					} catch (Exception f) {
						f.printStackTrace();
						utils.showAlert( getResources().getString(R.string.khv_11), "", 2, 0, false);
					}

					String imagePath = null;
					try {
						imagePath = cursor.getString(cursor
								.getColumnIndex(filePath[0]));

						cursor.close();

						// And we need to decode it into Bitmap object

						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 5;
						BitmapFactory.Options options2 = new BitmapFactory.Options();
						options2.inSampleSize = 10;

						// Slot 1 also saves a copy to the media store so a file name for
						// 'falfotoisim' can be read back. A failure there only skips the name.
						firstBitmap = BitmapFactory.decodeFile(imagePath, options);

					try {
						Uri uri = saveBitmapToGallery(Kahve_Fali.this, firstBitmap);
						File finalFile = new File(getFilePath(uri));

						photoFileName = finalFile.getName();
					} catch (Exception e) {
						e.printStackTrace();
					}
					fotofal1.setImageBitmap(firstBitmap);
						photoCount++;
						photoSlotsManager.load(this, photo1);
					}catch (Exception m)
					{
						m.printStackTrace();
						utils.showAlert( getResources().getString(R.string.khv_12), "", 2, 0, false);

					}
					break;
				}
				case PICK_IMAGE_REQUEST_2: {
					ImageView fotofal2 = (ImageView) findViewById(R.id.fotofal2);
					// Let's read picked image data - its URI
					Uri pickedImage = imageReturnedIntent.getData();
					// Let's read picked image path using content resolver
					String[] filePath = {MediaStore.Images.Media.DATA};
					Cursor cursor = getContentResolver().query(pickedImage,
							filePath, null, null, null);

					String imagePath;
					// If the path lookup fails, this slot alerts and breaks out of the switch
					// before counting the photo.
					try {
						cursor.moveToFirst();
						imagePath = cursor.getString(cursor
								.getColumnIndex(filePath[0]));

						cursor.close();
					} catch (Exception f) {

						utils.showAlert(getResources().getString(R.string.khv_12),"",2,0,false);
						break;
					}

					// And we need to decode it into Bitmap object

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 5;


					firstBitmap = BitmapFactory.decodeFile(imagePath, options);

					fotofal2.setImageBitmap(firstBitmap);
					photoSlotsManager.load(this, photo2);
					photoCount++;
					break;
				}
				case PICK_IMAGE_REQUEST_3: {
					ImageView fotofal3 = (ImageView) findViewById(R.id.fotofal3);
					// Let's read picked image data - its URI
					Uri pickedImage = imageReturnedIntent.getData();
					// Let's read picked image path using content resolver
					String[] filePath = {MediaStore.Images.Media.DATA};
					Cursor cursor = getContentResolver().query(pickedImage,
							filePath, null, null, null);

					String imagePath;
					try {
						cursor.moveToFirst();
						imagePath = cursor.getString(cursor
								.getColumnIndex(filePath[0]));

						cursor.close();
					} catch (Exception f) {

						utils.showAlert(getResources().getString(R.string.khv_12),"",2,0,false);
						break;
					}

					// And we need to decode it into Bitmap object

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 5;


					firstBitmap = BitmapFactory.decodeFile(imagePath, options);

					fotofal3.setImageBitmap(firstBitmap);
					photoSlotsManager.load(this, photo3);
					sendButton.setTag("falresimdolu");
					photoCount++;
					break;
				}
				// Runs inside the RESULT_OK switch, after the block above has already handled the
				// same result. When the library recognises it and returns three images, the slots
				// are decoded again from the paths parsed as URIs.
				case IMAGE_PICKER_REQUEST:
					if (ImagePicker.shouldHandle(requestCode, resultCode, imageReturnedIntent)) {
						List<com.esafirm.imagepicker.model.Image> images = ImagePicker.getImages(imageReturnedIntent);
						if (images != null) {
							if (images.size() == 3) {
								try {

									firstBitmap = scaleBitmap(decodeScaledBitmap(Uri.parse(images.get(0).getPath())), 150, 150);
									photo1.setImageBitmap(scaleBitmap(decodeScaledBitmap(Uri.parse(images.get(0).getPath())), 150, 150));
									photo2.setImageBitmap(scaleBitmap(decodeScaledBitmap(Uri.parse(images.get(1).getPath())), 150, 150));
									photo3.setImageBitmap(scaleBitmap(decodeScaledBitmap(Uri.parse(images.get(2).getPath())), 150, 150));

									photoSlotsManager.load(this, photo1, photo2, photo3);

								} catch (IOException e) {
									e.printStackTrace();
								}
								photoFileName = images.get(0).getName();
								photoCount = 3;
								sendButton.setTag("falresimdolu");
							}
						} else {
							Toast.makeText(this, getResources().getString(R.string.khv_8), Toast.LENGTH_LONG).show();
						}
					}
					break;
			}
		}


		if (resultCode == RESULT_OK) {
			// Result of the custom camera screen. Three images arrive as byte arrays under BMP,
			// BMP2 and BMP3, and the 'kesin' extra is stored in confirmCode.
			if (requestCode == 2000) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				ImageView cekildifal1;
				ImageView cekildifal2;
				ImageView cekildifal3;
				cekildifal1 = (ImageView) findViewById(R.id.fotofal1);
				cekildifal2 = (ImageView) findViewById(R.id.fotofal2);
				cekildifal3 = (ImageView) findViewById(R.id.fotofal3);

				options.inSampleSize = 1;
				byte[] byteArray = imageReturnedIntent.getByteArrayExtra("BMP");
				firstBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
				byteArray = imageReturnedIntent.getByteArrayExtra("BMP2");
				secondBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
				byteArray = imageReturnedIntent.getByteArrayExtra("BMP3");
				thirdBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

				Matrix matrix = new Matrix();
				// postRotate(90) turns each image a quarter turn clockwise. createBitmap with
				// filtering returns a rotated copy, so a W x H image becomes H x W.
				matrix.postRotate(90);
				firstBitmap = Bitmap.createBitmap(firstBitmap, 0, 0, firstBitmap.getWidth(), firstBitmap.getHeight(), matrix, true);
				secondBitmap = Bitmap.createBitmap(secondBitmap, 0, 0, secondBitmap.getWidth(), secondBitmap.getHeight(), matrix, true);
				thirdBitmap = Bitmap.createBitmap(thirdBitmap, 0, 0, thirdBitmap.getWidth(), thirdBitmap.getHeight(), matrix, true);

				cekildifal1.setImageBitmap(firstBitmap);
				cekildifal2.setImageBitmap(secondBitmap);
				cekildifal3.setImageBitmap(thirdBitmap);

				photoCount = 3;
				confirmCode = imageReturnedIntent.getStringExtra("kesin");
				sendButton.setTag("falresimdolu");
				photoSlotsManager.load(this, photo1, photo2, photo3);


			}
		}
	}

	/**
	 * Inserts the bitmap into the device image store with the title 'Title' and returns the parsed
	 * URI string that insertImage gives back. If the insert fails, insertImage returns null,
	 * Uri.parse throws, and the slot-1 caller's catch skips the file name.
	 */
	public Uri saveBitmapToGallery(Context context, Bitmap bitmap) {
		String title = "Title";
		String description = null;

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, description);

		return Uri.parse(path);
	}

	/**
	 * Reads the DATA column of the first row for a content URI. The slot-1 gallery path uses it to
	 * get a file name from the saved copy.
	 */
	public String getFilePath(Uri contentUri) {
		Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
		cursor.moveToFirst();
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		return cursor.getString(column_index);
	}

	/**
	 * Decodes in two passes. The first reads only the bounds, and the second decodes with the
	 * power-of-two sample from calculateSampleSize. Example: 4000x3000 gives ratio 40 and sample
	 * 32, so the bitmap is about 125x93. Returns null when the bounds can't be read;
	 * openInputStream throws FileNotFoundException for an unreadable URI.
	 */
	public Bitmap decodeScaledBitmap(Uri imageUri) throws FileNotFoundException, IOException {
		InputStream input = this.getContentResolver().openInputStream(imageUri);

		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;//optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1)) {
			return null;
		}
		int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight
				: onlyBoundsOptions.outWidth;
		// Integer division: a long side of 199 gives ratio 1 and 250 gives 2. Sizes up to 100 use
		// 1.0, which means no subsampling.
		double ratio = (originalSize > 100) ? (originalSize / 100) : 1.0;
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = calculateSampleSize(ratio);
		bitmapOptions.inDither = true;//optional
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// The bounds pass consumed and closed the first stream, so a fresh one is opened for the
		// real decode.
		input = this.getContentResolver().openInputStream(imageUri);
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();

		return bitmap;
	}

	/**
	 * Cancels the limit task before showing the exit confirmation, so it stays cancelled even if
	 * the user chooses to stay. The dialog can't be dismissed by tapping outside or pressing back,
	 * and only 'Evet' finishes the activity.
	 */
	@Override
	public void onBackPressed() {

		try {
			if (fortuneDataTask!=null)
			{
				fortuneDataTask.cancel(true);

			}

			((LovelyStandardDialog) new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
					.setTopColorRes(R.color.ana_mor_acik)
					.setButtonsColorRes(R.color.kirmizi)
					.setIcon(R.drawable.menu_cikis)
					.setTitle(getResources().getString(R.string.cikmak_emin_misiniz))
					.setCancelable(false))
					.setPositiveButton("Evet", new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					})
					.setNegativeButton(getResources().getString(R.string.no_string), new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					})
					.show();
		} catch (NullPointerException ef) {

		}
	}

	/**
	 * A stored name other than 'bos' or empty is loaded from the members' thumbnail folder on
	 * SITE_URL. Otherwise, unless profileLoaded is set, it posts a fallar.PhotoLoader runnable
	 * (this package's class, not the imported unnamed.PhotoLoader) to the main looper.
	 */
	public final void loadProfilePicture(Activity activity,ImageView imageView) {
		if (!utils.getProfilePhoto().equals("bos") && !utils.getProfilePhoto().equals(""))
		{
			Picasso.get().load(MainActivity.SITE_URL + "/resimler/uyelerkucuk/" + utils.getProfilePhoto()).into(imageView);

		}else
		{
			if (!profileLoaded)
			{
				if (utils.getProfilePhoto().equals("") ||utils.getProfilePhoto().equals("bos") )
				{
					Handler mainHandler = new Handler(Looper.getMainLooper());
					mainHandler.post( new fallar.PhotoLoader(this,activity,imageView));
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_kahve_fali);

		// Screen analytics are sent before any view is bound.
		tracker = ((AnalyticsApplication) getApplication()).getTracker();

		tracker.setScreenName(getResources().getString(R.string.khv_fl_st));
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		// utils, photoSlotsManager and the ad helpers must exist before the listeners below run,
		// because those listeners call into them.
		utils=new AppHelper(this);
		photoSlotsManager=new PhotoLoader(this);
		interstitialAds=new AdLoader(this,getApplicationContext(),false);
		rewardedAds=new RewardedAds(this,getApplicationContext());
		utils.styleActionBar(getSupportActionBar(),getResources().getString(R.string.ucr_khv_f));
		previousFortunesText = findViewById(R.id.oncekifalcilartext);
		previousFortunesText.setOnClickListener(v -> onPreviousFortunesClick(v));
		giftBalloonLayout = (RelativeLayout) findViewById(R.id.hediye_balon_relative_genel);
		giftStarImage = (ImageView) findViewById(R.id.hediye_kredi_balon_yildiz);
		giftBalloonText = (TextView) findViewById(R.id.hediye_kredi_balon_text);
		info = (TextView) findViewById(R.id.bilgiler);

		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		adLayout = (RelativeLayout) findViewById(R.id.maxAdView);
		// A non-empty special info text from utils replaces the default info label.
		if (!utils.getSpecialFortuneInfo().equals("")) {

			info.setText(utils.getSpecialFortuneInfo());
		}
		try {
			// When notifications are off, the notice is shown unless 'alertfalgosterbildirim'
			// holds 'gostermebirdaha'. Any exception from the check is only logged.
			if (!NotificationManagerCompat.from(this).areNotificationsEnabled())  {

				if (!utils.getPrefOrEmpty("alertfalgosterbildirim").equals("gostermebirdaha")) {
					utils.showAppUpdateNotice();
				}
			}
		}catch (Exception gg){
			gg.printStackTrace();


		}
		startButton = (Button) findViewById(R.id.hemenbasla_kahvefali);

		giftCreditLayout = (RelativeLayout) findViewById(R.id.hediyekredi_relative);
		giftSunImage = (ImageView) findViewById(R.id.hediye_kredi_gunes);
		giftPercentText = (TextView) findViewById(R.id.hediye_yuzde);
		giftDescriptionText = (TextView) findViewById(R.id.hediyekredi_aciklama_text);
		giftCloseText = (TextView) findViewById(R.id.hediyekredi_balon_kapat);
		welcomeLayout = (RelativeLayout) findViewById(R.id.falgonder_relative_welcome);


		topImage = (ImageView) findViewById(R.id.falgonder_top_image);
		profileImage = (ImageView) findViewById(R.id.profilPhotoImage);
		utils.loadBadgeImage(topImage,this,false);
		try {
			// The profile picture is shown only when MainActivity is alive with a non-empty
			// username. Failures are logged so they don't stop screen setup.
			if (MainActivity.getInstance() != null && !MainActivity.getInstance().username.equals(""))
			{
				loadProfilePicture(this,profileImage);
				profileImage.setVisibility(View.VISIBLE);
			}
		} catch (Exception ert) {
			ert.printStackTrace();
		}


		photoSelectLayout = (RelativeLayout) findViewById(R.id.fotosec_bolge_relative);
		fortuneInfoLayout = (RelativeLayout) findViewById(R.id.falbilgilerirelative);
		scrollLayout = (RelativeLayout) findViewById(R.id.fal_scroll_relative);

		// The first tap, while the key still reads as 0, shows a tooltip on the previous-fortunes
		// label and writes '1' under that key. Every tap hides the welcome panel and shows the
		// photo and info sections.
		startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (utils.getIntPref(oncekiFalcilarShared)==0) {

					try {
						ViewTooltip
								.on(Kahve_Fali.this, previousFortunesText)
								.position(ViewTooltip.Position.BOTTOM)
								.clickToHide(true)

								.autoHide(false, 0l)
								.setTextGravity(17)
								.withShadow(true)
								.arrowHeight(20)
								.arrowWidth(20)  .color(getResources().getColor( R.color.md_yellow_500))
								.text(getResources().getString( R.string.khv_1))
								.textTypeFace(Typeface.DEFAULT_BOLD)
								.textColor(getResources().getColor( R.color.siyah))
								.show();
					} catch (Resources.NotFoundException e1) {
						e1.printStackTrace();
					}
					utils.putStringPref(oncekiFalcilarShared, "1");
				}

				welcomeLayout.setVisibility(View.GONE);
				photoSelectLayout.setVisibility(View.VISIBLE);
				fortuneInfoLayout.setVisibility(View.VISIBLE);
			}
		});

		readyPhotoText = (TextView) findViewById(R.id.hazirfoto);
		cupPhotoText = (TextView) findViewById(R.id.fincanfotolaritext);
		cupPhotoText.setWidth(AppHelper.getScreenWidth(this) / 2);
		previousFortunesCheck = (CheckBox) findViewById(R.id.oncekifalcilarcheck);

		// Checking swaps the marital list to R.array.medenihal, posts to falgonderSon5.php, and
		// locks the focus spinner on its first entry. Unchecking restores medenihalyeni, the
		// default script and an editable focus spinner. Replacing the adapter changes the list
		// that the stored 'medenihal' index refers to.
		previousFortunesCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setPreviousFortunesChecked(Kahve_Fali.this, isChecked);
				if (!isChecked) {

					focusSpinner.setSelection(0);
					ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(Kahve_Fali.this, R.array.medenihalyeni, R.layout.spinner);
					maritalSpinner.setAdapter(adapter2);
					endpointUrl = "falgonderSonHarmanli.php";
					focusSpinner.setEnabled(true);


				} else {

					ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(Kahve_Fali.this, R.array.medenihal, R.layout.spinner);
					maritalSpinner.setAdapter(adapter2);

					endpointUrl = "falgonderSon5.php";
					focusSpinner.setEnabled(false);
					focusSpinner.setSelection(0);


				}

			}


		});


		readyPhotoText.setOnClickListener(v -> onReadyPhotoClick(v));

		cupPhotoText.setOnClickListener(v -> onCupPhotoClick(v));




			zodiacText = findViewById(R.id.burcadi);


		readyPhotoButtonText= (TextView) findViewById(R.id.hazirfotobutton);
		contentLayout = (RelativeLayout) findViewById(R.id.relativethis2);

		setupGiftViews();
		titleText =findViewById(R.id.falbaslik);
		// The title comes from MainActivity when it is alive and holds a non-empty fortuneTitle.
		if (MainActivity.getInstance() != null && !MainActivity.getInstance().fortuneTitle.equals("")) {

			titleText.setText(MainActivity.getInstance().fortuneTitle);
		}
		soundFortuneButton = (Button) findViewById(R.id.seslifaltanitim);
		soundFortuneButton.setOnClickListener(v -> onVoiceFortuneClick(v));

		sessionmanager = new ConnectionChecker(Kahve_Fali.this);

		utils.setActivity(this);
		// The sample dialog appears on entry until hasSampleFortune reports true.
		if (!utils.hasSampleFortune()) {
			showSampleDialog();
		}
		try {
			RelativeLayout bottomAdLayout = (RelativeLayout) findViewById(R.id.kahvefali_relativegenel);
			AdHelper bottomAdHelper = new AdHelper(Kahve_Fali.this,
					getApplicationContext());
			bottomAdHelper.load(bottomAdLayout);
		} catch (NullPointerException mnl) {

		}

		interstitialHelper = new AdLoader(this, this, false);
		bannerHelper = new AdHelper(this, this);


		ArrayList<String> productKeys = new ArrayList<>();
		productKeys.add("fal_sonucu_2_dakika");
		productKeys.add("falda_soru");
		productKeys.add("ekstra_1_fal_limiti");
		productKeys.add("fal_sonucu_sesli");
		String packageName = this.getPackageName();
		shsakla = this.getApplicationContext().getSharedPreferences(packageName, MODE_PRIVATE);
		// instance is published only here, after most views are bound, so getInstance returns null
		// until this line runs.
		instance = Kahve_Fali.this;
		// Fetched once per creation and sent as 'token' with every request.
		token= TokenHelper.getToken(this,utils);
		// Asks the server whether region 'kahvefali' is closed. A closed reply shows its message.
		checkFortuneClosed("kahvefali");


		dialogView = layoutInflater.inflate(R.layout.ozel_fal_alert, null);

		maritalSpinner = (Spinner) findViewById(R.id.medenihalspin);
		focusSpinner = (Spinner) findViewById(R.id.falkonuspin);
		Spinner spinyas = (Spinner) findViewById(R.id.yasspin);
		Spinner spincins = (Spinner) findViewById(R.id.cinsspin);
		final EditText adtxt = (EditText) findViewById(R.id.ad);
		quickCheck = (CheckBox) findViewById(R.id.checkedTextViewHizliFal);
		voiceCheck = (CheckBox) findViewById(R.id.checkedTextViewSesliFal);
		questionCheck = (CheckBox) findViewById(R.id.checkedTextViewSoruSor);
		saveInfoCheck = (CheckBox) findViewById(R.id.bilgikaydetcheck);

		// Ages 15 to 98. The spinner position plus 15 becomes the age sent, so position 10 is
		// '25'.
		ArrayList<String> yaslar = new ArrayList<>();
		for (int i = 15; i < 99; i++) {
			yaslar.add(Integer.toString(i));
		}




		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.medenihalyeni, R.layout.spinner);

		ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(this, R.array.falkonu, R.layout.spinner);

		ArrayAdapter<CharSequence> adapter4 = ArrayAdapter.createFromResource(this, R.array.cinsiyet, R.layout.spinner);

		ArrayAdapter<String> adapter5 = new ArrayAdapter<>(this, R.layout.spinner, yaslar);




		maritalSpinner.setAdapter(adapter2);
		focusSpinner.setAdapter(adapter3);
		spinyas.setAdapter(adapter5);
		spincins.setAdapter(adapter4);



		// Restores the positions that the selection listeners below stored.
		maritalSpinner.setSelection(utils.getIntPref("medenihal"));
		spincins.setSelection(utils.getIntPref("cinsiyet"));
		spinyas.setSelection(utils.getIntPref("yas"));
		adtxt.setText(utils.getPrefOrEmpty("uyefalisim"));

		// 'dont_save' is written by sendFortuneRequest when saveInfoCheck is checked. In that case
		// every field starts blank, overriding the positions restored above.
		if (utils.getPrefOrEmpty("info_save").equals("dont_save")) {
			spincins.setSelection(0);
			spinyas.setSelection(0);
			maritalSpinner.setSelection(0);

			adtxt.setText("");
			info.setText(getResources().getString(R.string.bilgilr));

		}
		// Re-checks saveInfoCheck when the preference holds 'selected', the value
		// sendFortuneRequest writes alongside 'dont_save'.
		if (utils.getPrefOrEmpty(AppHelper.checkboxTrueValue).equals("selected")) {
			saveInfoCheck.setChecked(true);
		}
		// Each listener stores the position as a string as soon as it changes, so the choice
		// persists even if nothing is sent.
		maritalSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
				utils.putStringPref("medenihal", String.valueOf(pos));

			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		spinyas.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
				utils.putStringPref("yas", String.valueOf(pos));

			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		spincins.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
				utils.putStringPref("cinsiyet", String.valueOf(pos));

			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Built once here. Its OK button validates adtxt, the name field in the main layout, not a
		// field inside dialogView.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.canli_6));
		alertDialogBuilder.setView(dialogView);
		dialog = alertDialogBuilder.create();
		Button tmm = (Button) dialogView.findViewById(R.id.tamam);
		tmm.setOnClickListener(v -> onNameDialogOkClick(adtxt, v));

		sendButton = (Button) findViewById(R.id.falgonder);
		// 'falresimbos' marks no photos. Photo paths switch the tag to 'falresimdolu', while the
		// send check itself relies on photoCount.
		sendButton.setTag("falresimbos");


		maritalChoiceSpinner = (Spinner) findViewById(R.id.medenihalsecenek);

		genderSpinner = (Spinner) findViewById(R.id.cinsiyetsecenek);
		ageSpinner = (Spinner) findViewById(R.id.yassecenek);
		photo1 = (ImageView) findViewById(R.id.fotofal1);
		photo2 = (ImageView) findViewById(R.id.fotofal2);
		photo3 = (ImageView) findViewById(R.id.fotofal3);

		remainingLimitText = (TextView) findViewById(R.id.kalanlimityazi);

		TextView medenihaltext = (TextView) findViewById(R.id.medenihalfal);
		TextView yastext = (TextView) findViewById(R.id.yasfal);
		TextView ciniyettext = (TextView) findViewById(R.id.cinsiyetfal);




		utils.applySegoeFont(sendButton, medenihaltext, yastext, ciniyettext);

		ArrayList<String> params = new ArrayList<>();
		params.add("kullanici");
		params.add("islem");
		params.add("limitbakilsin");
		params.add("kftpuan");


		// When the cached points are 'bos', they are fetched in the background. The limit task
		// below still starts at once with the value cached now.
		if (utils.getKftPoints().equals("bos")) {
			new KftPuanCek().execute();
		}



		// Kept in fortuneDataTask so onBackPressed can cancel it.
		fortuneDataTask = new UyeTekilFalVeriAsync(this, 1, params, "kahve", sendButton);

		try {
			Bundle b = new Bundle();


			b.putString("kullanici", new UserInfo(this).username);
			b.putString("bilgi", "sayfa");

			FirebaseAnalytics firebaseAnalytics2;


			firebaseAnalytics2 = FirebaseAnalytics.getInstance(this);


			firebaseAnalytics2.logEvent("KahveFali", b);
		} catch (Exception u) {
			u.printStackTrace();
		}
		// Four values, in the same order as the four names added to params above.
		fortuneDataTask.execute(new UserInfo(this).username, "fallimit3", "1", utils.getKftPoints());


		// Each slot stores its number in photoSlot before opening the source dialog, so a
		// permission prompt can resume for that slot.
		photo1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setPhotoSlot(Kahve_Fali.this, 1);
				showPhotoSourceDialog(1);




			}
		});
		photo2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setPhotoSlot(Kahve_Fali.this, 2);
				showPhotoSourceDialog(2);
			}
		});

		photo3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setPhotoSlot(Kahve_Fali.this, 3);
				showPhotoSourceDialog(3);
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {

			// If an ad is ready, it is shown and videoWatched is set; the send then happens in
			// onResume when the user returns. Otherwise it sends now, unless an earlier send was
			// already accepted.
			private void showRewardedOrSend() {
				if (rewardedAds.rewardedAd.isReady()) {
					rewardedAds.rewardedAd.showAd();
					videoWatched = true;
				} else {
					if (!isFortuneSent) {
						new SendFortuneTask().execute();
					}
				}
			}

			// Posts the choice to the UI thread and does nothing when the activity is finishing.
			// Exceptions are reported rather than thrown.
			private void onWatchVideoClick(View v) {

				try {

					if (!isFinishing()) {
						runOnUiThread(this::showRewardedOrSend);
					}
				} catch (Exception Ex) {
					utils.reportException(Ex);
				}
			}

			// Sends at once with videoWatched left unchanged, so the non-video message variants
			// apply.
			private void onSkipVideoClick(View v) {


				try {
					new SendFortuneTask().execute();
				} catch (Exception Ex) {
					utils.reportException(Ex);
				}

			}



			@Override
			public void onClick(View v) {
				// Checks run in order: three photos, a name of at least two characters, then a
				// stored marital index other than 0. The first failure shows its message, and
				// nothing is priced.
				if (photoCount < 3) {
					utils.showMessage( getResources().getString(R.string.khv_2), "", 1);

				} else if (adtxt.length() < 2) {

					utils.showMessage( getResources().getString(R.string.anlik_3), "Tamam", 2);

				}
				else if (utils.getIntPref("medenihal") == 0) {

					utils.showMessage( getResources().getString(R.string.anlik_5), "Tamam", 2);

				}

				else {

					utils.putStringPref("uyefalisim", adtxt.getText().toString());
					// Spinner positions are sent as strings. Focus position 0 becomes '123', and
					// marital position 10 becomes 'A'.
					maritalStatus = String.valueOf(maritalSpinner.getSelectedItemPosition());
					fortuneFocus = String.valueOf(focusSpinner.getSelectedItemPosition());
					if(fortuneFocus.equals("0"))
						fortuneFocus = "123";
					if(maritalStatus.equals("10"))
						maritalStatus = "A";
					// Gender positions 0, 1 and 2 map to '2', '1' and '3'. Any other position
					// leaves gender at its previous value, which is null before the first send.
					switch (spincins.getSelectedItemPosition()) {
						case 0:
							gender = "2";

							break;
						case 1:
							gender = "1";
							break;

						case 2:
							gender = "3";
							break;


					}



					age = Integer.toString(spinyas.getSelectedItemPosition() + 15);


					// Price example: with extraCredit off and voice plus question checked, the
					// total is 0 + 8 + 5 = 13 credits.
					if (isExtraCredit(Kahve_Fali.this)) {
						addTotalCost(Kahve_Fali.this, baseCost);
					}
					if (voiceCheck.isChecked()) {
						addTotalCost(Kahve_Fali.this, voiceCost);

					}
					if(quickCheck.isChecked())
					{
						addTotalCost(Kahve_Fali.this, quickCost);
					}
					if(questionCheck.isChecked())
					{
						addTotalCost(Kahve_Fali.this, questionCost);
					}

					// A negative balance is clamped to 0 before the comparison.
					if (utils.getCreditCount() < 0) {

						utils.setCredits(0);
					}
					// Not enough credits offers the store (from "kahvefali") and zeroes totalCost so
					// the next tap starts counting from 0.
					if (utils.getCreditCount() < getTotalCost(Kahve_Fali.this)) {

						utils.showInsufficientCreditDialog("kahvefali");
						setTotalCost(Kahve_Fali.this, 0);
					} else
					{
						// With enough credits, the ad choice dialog is offered when quickCheck is
						// unchecked. When it is checked, the task runs directly.
						hasEnoughCredits=true;
					if (!quickCheck.isChecked())
					{
						if (!isFinishing()) {
							((LovelyStandardDialog) new LovelyStandardDialog(Kahve_Fali.this, LovelyStandardDialog.ButtonLayout.VERTICAL)
									.setTopColorRes(R.color.white)
									.setTitle(getResources().getString(R.string.want_to_fast_fortune_title))
									.setMessage(getResources().getString(R.string.want_to_fast_fortune_desc))
									.setIcon(R.drawable.fast_fortune_img))
									.setPositiveButton(getResources().getString(R.string.watch_video_and_send_fortune), view -> onWatchVideoClick(view))
									.setNegativeButton(getResources().getString(R.string.dont_watch_video_and_send_fortune), view -> onSkipVideoClick(view))
									.show();
						}


					}else
					{
new SendFortuneTask().execute();

					}
					}


				}
			}
		});
	}


	/**
	 * Maps the reply's second character to the text shown and the number passed to startService.
	 * videoWatched picks the alternate pair for codes 1 to 5, while 6, 7 and 9 give the same
	 * result either way. Other digits leave both fields unchanged, and a non-digit makes parseInt
	 * throw NumberFormatException. Example: code '3' without a video gives hkf_8 and 15.
	 */
	public void setMessageForCode(String errorCode)
	{
		switch (Integer.parseInt(errorCode))
		{
			case 1:
				if (videoWatched)
				{
					message = getResources().getString(R.string.will_look_10_12_for_video_ads);
					secilendiinfekezi = 11;

				}else {
					message = getResources().getString(R.string.hkf_6);
					secilendiinfekezi = 22;

				}
				break;

			case 2:
				if (videoWatched)
				{
					message = getResources().getString(R.string.will_look_10_12_for_video_ads);
					secilendiinfekezi = 10;

				}else {
					message = getResources().getString(R.string.hkf_7);
					secilendiinfekezi = 20;
				}
				break;
			case 3:
				if (videoWatched)
				{
					message = getResources().getString(R.string.will_look_10_12_for_video_ads);
					secilendiinfekezi = 10;

				}else {
					message = getResources().getString( R.string.hkf_8);
					secilendiinfekezi = 15;
				}

				break;
			case 4:
				if (videoWatched)
				{
					message = getResources().getString( R.string.will_look_5_6_for_video_ads);
					secilendiinfekezi = 6;


				}else {
					message = getResources().getString( R.string.hkf_9);
					secilendiinfekezi = 12;
				}
			break;
			case 5:
				if (videoWatched)
				{
					message = getResources().getString( R.string.will_look_5_6_for_video_ads);
					secilendiinfekezi = 5;
				}else {
					message = getResources().getString( R.string.hkf_10);
					secilendiinfekezi = 10;
				}
				break;
			case 6:
				if (videoWatched)
				{
					message = getResources().getString( R.string.hkf_11);
					secilendiinfekezi = 2;
				}else {
					message = getResources().getString( R.string.hkf_11);
					secilendiinfekezi = 2;
				}
				break;
			case 7:
				if (videoWatched)
				{
					message = getResources().getString( R.string.hkf_12);
					secilendiinfekezi = 360;
				}else {
					message = getResources().getString( R.string.hkf_12);
					secilendiinfekezi = 360;
				}
				break;
			case 9:
				if (videoWatched)
				{
					message = getResources().getString( R.string.kgf_odl);
					secilendiinfekezi = 6;
				}else {
					message = getResources().getString( R.string.kgf_odl);
					secilendiinfekezi = 6;
				}
				break;

		}


	}

	/**
	 * Calls sendFortuneRequest from a background thread while the loading overlay shows. That
	 * method starts its own thread for the HTTP call and returns at once, so 'error' only appears
	 * when building the form throws, for example compressing a null firstBitmap. Otherwise the
	 * reply handler clears the overlay.
	 */
	public class SendFortuneTask extends AsyncTask<Void, Void, String> {
		@Override
		public String doInBackground(Void... params) {
			StrictMode.setThreadPolicy(threadPolicy);

			try {
				sendFortuneRequest(firstBitmap);
			} catch (Exception g) {
				g.printStackTrace();
				return "error";
			}
			return null;
		}

		@Override
		public void onProgressUpdate(Void... values) {
		}

		@Override
		public void onPreExecute() {
			// Stops onResume from starting a second send while this one is in flight.
			fortuneSending = true;
			AppHelper.showLoading(
					getResources()
							.getString(R.string.khv_15),
					true,
					Kahve_Fali.this);

		}

		@Override
		public void onPostExecute(String result) {
			if ("error".equals(result)) {
				fortuneSending = false;
				AppHelper.showLoading("", false, Kahve_Fali.this);
				if (!isFinishing()) {
					utils.showAlert(getResources().getString(R.string.hkf_4), "", 3, 0, false);
				}
			}
		}
	}

	/**
	 * Builds the form on the calling thread from checkboxes and fields set by the send button,
	 * posts it on a new thread, and handles the reply on the UI thread. extraCost grows by 5 for
	 * extraCredit, 5 for quick, 8 for voice and 5 for question, matching the totalCost prices. It
	 * is deducted only after a '1' reply.
	 */
	public void sendFortuneRequest(Bitmap firstBitmap) {
		StrictMode.setThreadPolicy(threadPolicy);




		final List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
		if(extraCredit) {
			extraCost += 5;
			nameValuePairs.add(new BasicNameValuePair("ekstrafal",  "1"));
		}
		nameValuePairs.add(new BasicNameValuePair("islem",  "falgonderdo"));
		UserInfo user = new UserInfo(Kahve_Fali.this);
		nameValuePairs.add(new BasicNameValuePair("kullanici", user.username));


		// Ready-photo mode sends only the first URL. Photo mode sends firstBitmap as Base64 PNG,
		// where the quality argument has no effect, along with its file name.
		if (useReadyPhotos) {
			nameValuePairs.add(new BasicNameValuePair("mode",  "hazir"));

			nameValuePairs.add(new BasicNameValuePair("fotoname",  firstImageUrl));
		}else {
			ByteArrayOutputStream baos;
			baos = new ByteArrayOutputStream();
			firstBitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
			String image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			nameValuePairs.add(new BasicNameValuePair("mode",  "foto"));

			nameValuePairs.add(new BasicNameValuePair("image",  image));
			nameValuePairs.add(new BasicNameValuePair("falfotoisim",  photoFileName));
		}

		if(videoWatched)
		{
			nameValuePairs.add(new BasicNameValuePair("hasRewardedVideo",  "1"));
		}
		nameValuePairs.add(new BasicNameValuePair("medenihal", maritalStatus));

		nameValuePairs.add(new BasicNameValuePair("cinsiyet", gender));
		nameValuePairs.add(new BasicNameValuePair("falgonderyas", age));

		nameValuePairs.add(new BasicNameValuePair("falkonu", fortuneFocus));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("kesin", "0"));
		nameValuePairs.add(new BasicNameValuePair("yeni", "1"));
		nameValuePairs.add(new BasicNameValuePair("isim", utils.getPrefOrEmpty("uyefalisim")));
		nameValuePairs.add(new BasicNameValuePair("video", videoFlag));
		if (quickCheck.isChecked()) {
			nameValuePairs.add(new BasicNameValuePair("ikidakika",  "1"));
			extraCost += 5;
		}
		if (voiceCheck.isChecked()) {
			extraCost += 8;
			nameValuePairs.add(new BasicNameValuePair("seslifal",  "1"));
		}
		if(questionCheck.isChecked())
		{
			extraCost += 5;
			nameValuePairs.add(new BasicNameValuePair("soruvarmi",  "1"));
		}
		// These preferences are written before the request goes out, so they change even if the
		// send fails.
		if (saveInfoCheck.isChecked()) {
			utils.putStringPref("info_save", "dont_save");
			utils.putStringPref(AppHelper.checkboxTrueValue, "selected");

		} else {
			utils.putStringPref("info_save", "");
			utils.putStringPref(AppHelper.checkboxTrueValue, "");

		}

		new Thread(new Runnable() {
			public void run() {




				try {

					// The script is whichever one the previous-fortunes checkbox selected when the
					// send ran.
					URL url = new URL(
							MainActivity.SITE_URL+"/app/" + endpointUrl);
					HttpURLConnection connection;
					connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
					// Allow Inputs & Outputs


					connection.setReadTimeout(AppHelper.readTimeout);
					connection.setConnectTimeout(AppHelper.connectTimeout);
					connection.setRequestMethod("POST");
					connection.setDoInput(true);
					connection.setDoOutput(true);

					OutputStream output = connection.getOutputStream();

					// Write data

					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output,
							"ISO-8859-9"));

					// The body is written in ISO-8859-9, unlike the UTF-8 that KftPuanCek uses.
					writer.write(AppHelper.buildQuery(nameValuePairs));

					writer.flush();
					writer.close();
					output.close();
					connection.connect();


					final String content2 = readResponse(connection);

					runOnUiThread(new Runnable() {
						public void run() {

							fortuneSending = false;
							AppHelper.showLoading("", false, Kahve_Fali.this);

							// Defaults to '0' so that an empty body falls into the generic error
							// branch.
							String response = "0";
							try {
								response = content2.substring(0, 1);
							} catch (IndexOutOfBoundsException r) {

							}


							// The first character is the status. '1' is accepted; '5', '9', '8',
							// '6' and '2' show their own messages; anything else gets the generic
							// failure alert and analytics.
							if (response.equals("1")) {

								isFortuneSent = true;

								// The second character selects the message. Code '7' skips
								// starting the service.
								String errorCode=content2.substring(1, 2);
								setMessageForCode(errorCode);
								if (!errorCode.equals("7"))
								{
									utils.startService(HazirKahveFaliBildirimServis.class, secilendiinfekezi);
								}
								if (!isFinishing()) {
									// When ads aren't removed and no video was watched, the
									// interstitial helper is destroyed and recreated.
									if (!utils.getPrefOrEmpty("remove_ad").equals("1")) {
										if (!videoWatched) {
											try {
												interstitialAds.destroy();
												interstitialAds = new AdLoader(Kahve_Fali.this, getApplicationContext(), false);
											} catch (Exception q) {
												q.printStackTrace();

											}

										}
									}

								AppHelper bv = new AppHelper(Kahve_Fali.this);
								bv.showAlert(String.format(getResources().getString(R.string.fal_glck_zmn), message), "", 1, 0, true);
								// Decrements the stored 'kahvelimit' value by one. parseInt
								// requires the stored value to be numeric.
								bv.setDailyLimitFlag(String.valueOf(Integer.parseInt(bv.getPrefOrDefault("kahvelimit")) - 1), "", "kahvelimit");
								YoYo.with(Techniques.SlideOutUp)
										.duration(3000)
										.playOn(photo1);
								YoYo.with(Techniques.SlideOutUp)
										.duration(3000)
										.playOn(photo2);
								YoYo.with(Techniques.SlideOutUp)
										.duration(3000)
										.playOn(photo3);
								try {

									Bundle b = new Bundle();

									UserInfo user = new UserInfo(Kahve_Fali.this);
									b.putString("kullanici", user.username);
									b.putString("bilgi", "gonder");

									FirebaseAnalytics firebaseAnalytics;



									firebaseAnalytics = FirebaseAnalytics.getInstance(Kahve_Fali.this);
									firebaseAnalytics.logEvent("KahveFali", b);

								} catch (Exception p) {
									p.printStackTrace();

								}
								// Clears extraCredit. When extraCost is positive, it is deducted
								// from the local credit count and both cost fields are zeroed.
								// Example: a balance of 20 with voice and quick checked gives
								// extraCost 13 and leaves 7.
								setExtraCredit(Kahve_Fali.this, false);



								if (getExtraCost(Kahve_Fali.this) > 0) {
									bv.setCredits(bv.getCreditCount() - getExtraCost(Kahve_Fali.this));
									setExtraCost(Kahve_Fali.this,0);
									setTotalCost(Kahve_Fali.this,0);
								}
								}

							} else if (response.equals("5")) {
								// Shows the sample dialog with the khv_16 title and logs
								// 'fincanhata'.
								if (!isFinishing()) {
									new LovelyStandardDialog(Kahve_Fali.this)
											.setIcon(R.drawable.ornekfal)

											.setTitle(getResources().getString(R.string.khv_16))
											.setMessage(getResources().getString(R.string.khv_4))
											.setPositiveButton("Tamam", new OnClickListener() {
												@Override
												public void onClick(View v) {
													utils.incrementSampleFortuneCount();
												}
											}).show();

									try {
										Bundle b = new Bundle();

										UserInfo user = new UserInfo(Kahve_Fali.this);
										b.putString("kullanici", user.username);
										b.putString("bilgi", "fincanhata");

										FirebaseAnalytics firebaseAnalytics;


										firebaseAnalytics = FirebaseAnalytics.getInstance(Kahve_Fali.this);
										firebaseAnalytics.logEvent("KahveFali", b);

									} catch (Exception x) {
										x.printStackTrace();

									}
								}
							} else if (response.equals("9")) {
								if (!isFinishing()) {
									AppHelper bv = new AppHelper(Kahve_Fali.this);
									bv.showAlert( getResources().getString(R.string.khv_17), "", 3, 0, false);
								}
							} else if (response.equals("8")) {

								if (!isFinishing()) {
									AppHelper bv = new AppHelper(Kahve_Fali.this);
									bv.showAlert( getResources().getString(R.string.khv_18), "", 3, 0, false);
								}

							} else if (response.equals("6")) {

								if (!isFinishing()) {
									AppHelper bv = new AppHelper(Kahve_Fali.this);
									bv.showAlert( getResources().getString(R.string.khv_19), "", 3, 0, false);
								}

							} else if (response.equals("2")) {
								utils.showMessage( getResources().getString(R.string.khv_20), "Tamam", 2);

							} else {
								if (!isFinishing()) {
									AppHelper bv = new AppHelper(Kahve_Fali.this);
									bv.showAlert( getResources().getString(R.string.hkf_4), "", 3, 0, false);
									try {
										Bundle b = new Bundle();

										UserInfo user = new UserInfo(Kahve_Fali.this);
										b.putString("kullanici", user.username);
										b.putString("bilgi", "gondermehata");

										FirebaseAnalytics firebaseAnalytics;


										firebaseAnalytics = FirebaseAnalytics.getInstance(Kahve_Fali.this);
										firebaseAnalytics.logEvent("KahveFali", b);

									} catch (Exception n) {
										n.printStackTrace();

									}
								}
							}

						}

					});
				} catch (Exception e) {
					// Network or I/O failures clear the loading state and alert. isFortuneSent
					// stays false, so if videoWatched is set, the next onResume tries again.
					runOnUiThread(new Runnable() {
						public void run() {
							fortuneSending = false;
							AppHelper.showLoading("", false, Kahve_Fali.this);
							if (!isFinishing()) {
								utils.showAlert(getResources().getString(R.string.hkf_4), "", 3, 0, false);
							}
						}

					});
					System.out.println("Error in http connection " + e.toString());
				}

			}
		}).start();

	}

	/**
	 * Reads the whole body line by line, adding '\n' after each line, so a one-line reply '1'
	 * comes back as '1\n'. A read error partway through is logged, and the partial text is
	 * returned. getInputStream throws for error status codes, which the caller treats as a
	 * failure.
	 */
	public String readResponse(HttpURLConnection connection) throws IllegalStateException, IOException {

		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		final StringBuilder sb = new StringBuilder();
		String line;

		try {
			while ((line = reader.readLine()) != null) {

				sb.append(line + "\n");

			}
		} catch (IOException c) {
			c.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Opens the system gallery for one image under the slot's code. If no app can handle it, a
	 * toast is shown instead.
	 */
	public void pickImage(int code) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			startActivityForResult(photoPickerIntent, code);
		} catch (Exception w) {
			w.printStackTrace();
			Toast.makeText(this,getResources().getString(R.string.anlik_10), Toast.LENGTH_LONG).show();

		}
	}


	/**
	 * Returns the DISPLAY_NAME of the first row, or null when the query returns nothing.
	 */
	public String getDisplayName(Uri uri) {
		String[] projection = {MediaStore.Images.Media.DISPLAY_NAME};
		Cursor cursor =  getContentResolver().query(uri, projection, null, null, null);
		if(cursor != null && cursor.moveToFirst()){
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
			String dislayName = cursor.getString(column_index);
			cursor.close();
			return dislayName;

		}
		return null;
	}

	/**
	 * Handles four choices: 0 opens the custom three-shot camera, 1 the three-image picker, 2 a
	 * single gallery pick, and 3 a single camera capture for the tapped slot. Gated paths ask for
	 * the missing permission instead, and onRequestPermissionsResult later resumes using photoSlot
	 * and pickMultiple.
	 */
	public void showPhotoSourceDialog( int selectedPhoto) {


		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(String.format(getResources().getString( R.string.khv_10), Integer.toString(selectedPhoto)));

		builder.setItems(R.array.fotosecenekleri,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {

					case 0:
						openCamera(Kahve_Fali.this);
						break;
					case 1:
						pickMultiple=true;
						if(selectedPhoto==1||selectedPhoto==2||selectedPhoto==3) {


							// On API 33 and up, the system photo picker action is launched with a
							// maximum of three, and its result returns through pickLauncher. Older
							// versions use the library picker.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								if (hasPermission(GALLERY_PERMISSION)) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
										Intent intent = new Intent();
										intent.setType("image/*");
										intent.putExtra("android.provider.extra.PICK_IMAGES_MAX", 3); // Set the maximum number of images to pick
										intent.setAction("android.provider.action.PICK_IMAGES" );
										pickLauncher.launch(intent);
									}else
									{
										openImagePicker();

									}


								} else {
									requestPermission(GALLERY_PERMISSION);
								}
							}
							else{
							openImagePicker();
							}
						}
					break;
					case 2:
						pickMultiple=false;
						switch (selectedPhoto) {
							case 1:
								if (Build.VERSION.SDK_INT >= 23) {
									if (hasPermission(GALLERY_PERMISSION)) {
										pickImage(PICK_IMAGE_REQUEST_1);
									} else {
										requestPermission(GALLERY_PERMISSION);
									}
								} else {
									pickImage(PICK_IMAGE_REQUEST_1);
								}
								break;
							case 2:
								if (Build.VERSION.SDK_INT >= 23) {
									if (hasPermission(GALLERY_PERMISSION)) {
										pickImage(PICK_IMAGE_REQUEST_2);
									} else {
										requestPermission(GALLERY_PERMISSION);
									}
								} else {
									pickImage(PICK_IMAGE_REQUEST_2);
								}
								break;
							case 3:
								if (Build.VERSION.SDK_INT >= 23) {
									if (hasPermission(GALLERY_PERMISSION)) {
										pickImage(PICK_IMAGE_REQUEST_3);
									} else {
										requestPermission(GALLERY_PERMISSION);
									}
								} else {
									pickImage(PICK_IMAGE_REQUEST_3);
								}
								break;
						}
						break;
				case 3:
					switch (selectedPhoto) {
						case 1:
							if (Build.VERSION.SDK_INT >= 23) {
								if (hasPermission(CAMERA_PERMISSION)) {
									launchCamera(100);
								} else {
									requestPermission(CAMERA_PERMISSION);
								}
							}else
							{
							launchCamera(100);
							}
							break;
						case 2:
							if (Build.VERSION.SDK_INT >= 23) {
								if (hasPermission(CAMERA_PERMISSION)) {
									launchCamera(200);
								} else {
									requestPermission(CAMERA_PERMISSION);
								}
							}else
							{
							launchCamera(200);
							}
							break;
						case 3:
							if (Build.VERSION.SDK_INT >= 23) {
								if (hasPermission(CAMERA_PERMISSION)) {
									launchCamera(300);
								} else {
									requestPermission(CAMERA_PERMISSION);
								}
							}else
							{
							launchCamera(300);
							}
							break;
					}
					break;

					}
			}
		});
		builder.create().show() ;

	}

	/**
	 * Returns whether the permissions behind a request code are granted; checkSelfPermission
	 * returns 0 for granted. Gallery codes need READ_MEDIA_IMAGES on API 33+ or
	 * READ_EXTERNAL_STORAGE below. The camera code needs that storage permission plus CAMERA.
	 * Unknown codes return false.
	 */
	public boolean hasPermission(int requestCode) {
		switch (requestCode) {
			case GALLERY_PERMISSION: {
				return (Build.VERSION.SDK_INT>=33 ?
						ContextCompat.checkSelfPermission(this,
								"android.permission.READ_MEDIA_IMAGES"):
						ContextCompat.checkSelfPermission(this,
								"android.permission.READ_EXTERNAL_STORAGE")) == 0;
			}
			case CAMERA_PERMISSION: {
				return	(Build.VERSION.SDK_INT>=33 ?
						ContextCompat.checkSelfPermission(this,
								"android.permission.READ_MEDIA_IMAGES"):
						ContextCompat.checkSelfPermission(this,
								"android.permission.READ_EXTERNAL_STORAGE")
				) == 0
						&& ContextCompat.checkSelfPermission(this,
						"android.permission.CAMERA") == 0;


			} case GALLERY_PERMISSION_NEW: {
				return (Build.VERSION.SDK_INT>=33 ?
						ContextCompat.checkSelfPermission(this,
								"android.permission.READ_MEDIA_IMAGES"):
						ContextCompat.checkSelfPermission(this,
								"android.permission.READ_EXTERNAL_STORAGE")) == 0;
			}
		}
		return false;
	}

	public Kahve_Fali() {
		// The photo picker's result comes back through onActivityResult, which hands it to this
		// launcher. It accepts exactly three clip items. A single pick comes through
		// getData, not getClipData, so it is ignored without a message.
		pickLauncher = new ResultLauncher<>(this, new PickContract(), new ResultCallback<ActivityResult>() {
			@Override
			public void onResult(ActivityResult result) {
				if (result.getResultCode() == Activity.RESULT_OK) {
					Intent data = result.getData();
					if (data != null && data.getClipData() != null) {
							ClipData clipData = data.getClipData();
							if (clipData.getItemCount() == 3) {
								// Only the array's length, 3, is used; it bounds the loop.
								Image[] pickedImages = new Image[3];

								try {
									for (int i = 0; i < pickedImages.length; i++) {
										Uri imageUri = clipData.getItemAt(i).getUri();
										switch (i) {
											case 0:
												photo1.setImageBitmap(scaleBitmap(decodeScaledBitmap(imageUri), 150, 150));

												break;
											case 1:
												photo2.setImageBitmap(scaleBitmap(decodeScaledBitmap(imageUri), 150, 150));


												break;
											case 2:

												photo3.setImageBitmap(scaleBitmap(decodeScaledBitmap(imageUri), 150, 150));


												break;
										}
									}
									// The first URI is decoded again so that firstBitmap, the
									// upload source, is set.
									firstBitmap = scaleBitmap(decodeScaledBitmap(clipData.getItemAt(0).getUri()), 150, 150);
									photoSlotsManager.load(Kahve_Fali.this, photo1, photo2, photo3);


								} catch (IOException e) {
									e.printStackTrace();
								}
								// Comes from the content resolver's DISPLAY_NAME and is null if
								// the query finds no row.
								photoFileName = getDisplayName(clipData.getItemAt(0).getUri());
								photoCount = 3;
								sendButton.setTag("falresimdolu");
							} else {
								Toast.makeText(Kahve_Fali.this, getResources().getString(R.string.khv_8), Toast.LENGTH_LONG).show();
							}
					}
				} else {
					// A cancelled picker also reaches this branch, so backing out shows the retry
					// message.
					Toast.makeText(Kahve_Fali.this, getResources().getString(R.string.error_occurence_please_try_again), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Every capture writes to the same Pic.jpg in the app's pictures folder and overwrites the
	 * previous shot. cameraImageUri must be set before launching because onActivityResult reads it.
	 */
	public void launchCamera(int code) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


		File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Pic.jpg");

		// The camera app writes through the FileProvider URI, which needs the write grant. The
		// plain file URI in cameraImageUri is used only locally to read the path back.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.pritera.deryaabla.fileprovider", file));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		cameraImageUri = Uri.fromFile(file);
		startActivityForResult(intent, code);
	}

	/**
	 * Requests storage or camera permission for the given code. For every code, the rationale
	 * check looks at CAMERA and only decides whether a toast comes before the same request.
	 * Results arrive in onRequestPermissionsResult under the same code.
	 */
	public void requestPermission(int requestCode1) {
		switch (requestCode1) {
			case GALLERY_PERMISSION: {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						"android.permission.CAMERA")) {
					Toast.makeText(this, getResources().getString(R.string.perm_for_gallery), Toast.LENGTH_LONG).show();
					if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
					{
						ActivityCompat.requestPermissions(this,
								new String[] { "android.permission.READ_MEDIA_IMAGES" },
								GALLERY_PERMISSION);
					}else
					{
						ActivityCompat.requestPermissions(this,
								new String[] { "android.permission.READ_EXTERNAL_STORAGE" },
								GALLERY_PERMISSION);
					}
				} else {
					if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
					{
						ActivityCompat.requestPermissions(this,
								new String[] { "android.permission.READ_MEDIA_IMAGES" },
								GALLERY_PERMISSION);
					}else
					{
						ActivityCompat.requestPermissions(this,
								new String[] { "android.permission.READ_EXTERNAL_STORAGE" },
								GALLERY_PERMISSION);
					}
				}

				break;
			}
			case GALLERY_PERMISSION_NEW: {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						"android.permission.CAMERA")) {
					Toast.makeText(this, getResources().getString(R.string.perm_for_gallery), Toast.LENGTH_LONG).show();
					if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
					{
						ActivityCompat.requestPermissions(this,
								new String[] { "android.permission.READ_MEDIA_IMAGES" },
								GALLERY_PERMISSION_NEW);
					}else
					{
						ActivityCompat.requestPermissions(this,
								new String[] { "android.permission.READ_EXTERNAL_STORAGE" },
								GALLERY_PERMISSION_NEW);
					}
				} else {
					if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
					{
						ActivityCompat.requestPermissions(this,
								new String[] { "android.permission.READ_MEDIA_IMAGES" },
								GALLERY_PERMISSION_NEW);
					}else
					{
						ActivityCompat.requestPermissions(this,
								new String[] { "android.permission.READ_EXTERNAL_STORAGE" },
								GALLERY_PERMISSION_NEW);
					}

				}

				break;
			}
			case CAMERA_PERMISSION: {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						"android.permission.CAMERA")) {
					Toast.makeText(this, getResources().getString(R.string.kamera_izin_gerek), Toast.LENGTH_LONG).show();
					ActivityCompat.requestPermissions(this,
							new String[] { "android.permission.CAMERA" },
							CAMERA_PERMISSION);
				} else {
					ActivityCompat.requestPermissions(this,
							new String[] { "android.permission.CAMERA" },
							CAMERA_PERMISSION);
				}

				break;
			}
		}
	}

	/**
	 * Looks up username plus key in shsakla. A value of '1' sets the text to anlik_11 in red and
	 * returns 1; anything else returns 0 and leaves the view untouched.
	 */
	public int applyStoredFlag(String key, TextView textToModify) {
		if (shsakla.getString(new UserInfo(Kahve_Fali.this).username + key, "").equals("1")) {
			textToModify.setText(getResources().getString(R.string.anlik_11));
			textToModify.setTextColor(Color.RED);
			if (key.equals(maximumOneFortuneKey)) {
				sendButton.setVisibility(View.VISIBLE);
			}
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Starts CameraActivityNormal under request code 2000. Its result is the three-image
	 * byte-array case in onActivityResult.
	 */
	public final void startCameraActivity() {
		Intent galleryIntent2 = new Intent(this, CameraActivityNormal.class);
		startActivityForResult(galleryIntent2, 2000);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String permissions[], @NonNull int[] grantResults) {
		switch (requestCode) {
			// A storage grant here goes on to a camera permission request. The camera itself
			// launches later, in the CAMERA_PERMISSION case.
			case GALLERY_PERMISSION_NEW: {
				// Seeding the map with GRANTED means an empty result array, as when the prompt is
				// interrupted, still passes the check below.
				Map<String, Integer> perms = new HashMap<String, Integer>();

				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
				{
					perms.put("android.permission.READ_MEDIA_IMAGES", PackageManager.PERMISSION_GRANTED);
				}else
				{
					perms.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
				}
				String permForDevelopment= Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU?"android.permission.READ_MEDIA_IMAGES":"android.permission.READ_EXTERNAL_STORAGE";
				for (int i = 0; i < permissions.length; i++)
				{
					perms.put(permissions[i], grantResults[i]);
				}
				if (perms.get(permForDevelopment) == PackageManager.PERMISSION_GRANTED) {

					requestPermission(CAMERA_PERMISSION);

				} else {
					Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
			case CAMERA_PERMISSION:{


				Map<String, Integer> perms = new HashMap<>();

				perms.put("android.permission.CAMERA", PackageManager.PERMISSION_GRANTED);
				for (int i = 0; i < permissions.length; i++)
				{
					perms.put(permissions[i], grantResults[i]);
				}
				if (perms.get("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {

					// Camera permission resumes with the request code of the tapped slot.
					switch (photoSlot) {
						case 2:
							launchCamera(200);
							break;
						case 3:
							launchCamera(300);
							break;
						default:
							launchCamera(100);
					}

				} else {
					Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver),
							Toast.LENGTH_SHORT).show();
				}


			}
			break;
			case GALLERY_PERMISSION: {
				// Permissions not present in the result count as granted
				Map<String, Integer> perms = new HashMap<String, Integer>();

				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
				{
					perms.put("android.permission.READ_MEDIA_IMAGES", PackageManager.PERMISSION_GRANTED);
				}else
				{
					perms.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
				}
				String permForDevelopment= Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU?"android.permission.READ_MEDIA_IMAGES":"android.permission.READ_EXTERNAL_STORAGE";
				for (int i = 0; i < permissions.length; i++)
				{
					perms.put(permissions[i], grantResults[i]);
				}
				if (perms.get(permForDevelopment) == PackageManager.PERMISSION_GRANTED) {
					// pickMultiple and photoSlot, both set before the request, decide which picker
					// opens now that access is granted.
					if(pickMultiple)
					{

						if (Build.VERSION.SDK_INT>=33)
						{
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.putExtra("android.provider.extra.PICK_IMAGES_MAX", 3); // Set the maximum number of images to pick
							intent.setAction("android.provider.action.PICK_IMAGES" );
							pickLauncher.launch(intent);
						}else {
							openImagePicker();
						}



					}else
					{
						switch (photoSlot)
						{
							case 1:
								pickImage(PICK_IMAGE_REQUEST_1);

								break;
							case 2:
								pickImage(PICK_IMAGE_REQUEST_2);
								break;
							case 3:
								pickImage(PICK_IMAGE_REQUEST_3);
								break;

						}
					}

				} else {
					Toast.makeText(this, getResources().getString(R.string.erisim_izin_ver),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
		}
	}

	/**
	 * Fetches 'kftpuan' for the current user from uyeislem.php and stores it with setKftPoints.
	 * Each stage catches its own errors: a failed connection leaves the stream null, reading then
	 * fails, content stays null, and the JSON step throws. The empty response is then stored.
	 * fatalerrorflag records such failures and is reset in onPostExecute.
	 */
	public class KftPuanCek extends AsyncTask<String, Void, String> {

		public int fatalerrorflag = 0;

		public StrictMode.ThreadPolicy	policy5	= new StrictMode.ThreadPolicy.Builder().permitAll().build();

		@Override
		public void onPreExecute() {
		}

		@Override
		public String doInBackground(String... urls) {
			StrictMode.setThreadPolicy(policy5);
			String response = "";


			try {

				final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("islem", "kftpuan"));
				nameValuePairs.add(new BasicNameValuePair("kullanici", new UserInfo(Kahve_Fali.this).username));
				String content = null;
				InputStream is;

				try {

					URL url = new URL(
							MainActivity.SITE_URL+"/app2/uyeislem.php");
					HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection
							.instrument(url.openConnection());
					connection.setReadTimeout(AppHelper.readTimeout);
					connection.setConnectTimeout(AppHelper.connectTimeout);
					connection.setRequestMethod("POST");
					connection.setDoInput(true);
					connection.setDoOutput(true);

					OutputStream os1 = connection.getOutputStream();

					// Write data

					BufferedWriter writer1 = new BufferedWriter(new OutputStreamWriter(os1,
							"UTF-8"));

					writer1.write(AppHelper.buildQuery(nameValuePairs));

					writer1.flush();
					writer1.close();
					os1.close();
					connection.connect();
					is = connection.getInputStream();
				} catch (Exception r) {
					fatalerrorflag = 1;
					is = null;
				}

				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(is,
							"UTF-8"), 8);
					StringBuilder inStream = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						inStream.append(line + "\n");
					}
					is.close();

					content = inStream.toString();
				} catch (Exception r) {
					fatalerrorflag = 1;
				}

				try {
					JSONArray parts = new JSONArray(content);

					JSONObject actor = parts.getJSONObject(0);

					response = actor.getString("kftpuan");
				} catch (JSONException j) {
				}
			} catch (Exception e) {
				fatalerrorflag = 1;
			}
			return response;
		}

		@Override
		public void onPostExecute(String response) {
			try {


				utils.setKftPoints(response);
			} catch (Exception e) {
				fatalerrorflag = 1;
			}
			if (fatalerrorflag == 1) {
				fatalerrorflag = 0;
			}
		}
	}

	/**
	 * If pendingUnlock is set and credits are at least 5, re-enables the send button and turns on
	 * extraCredit. If a rewarded video started but no send is running or accepted, it sends now,
	 * which is how the send resumes after the ad screen closes.
	 */
	@Override
	public void onResume() {
		if (pendingUnlock) {

			if (utils.getCreditCount() >= 5) {
				try {
					sendButton.setText("Gönder");
					sendButton.setClickable(true);
					sendButton.setEnabled(true);
					sendButton.setVisibility(View.VISIBLE);
				} catch (Exception g) {
					g.printStackTrace();
				}
				pendingUnlock = false;
				remainingLimitText.setText(getResources().getString(R.string.khv_13));
				extraCredit = true;
			}

		}
		if(videoWatched&&!isFortuneSent&&!fortuneSending)
		{
			try {
				new SendFortuneTask().execute();
			} catch (Exception ex) {
			utils.reportException(ex);
			}
		}

		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			showSampleDialog();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Clears the static instance and drops the bitmap references after the superclass teardown,
	 * then requests a garbage collection.
	 */
	@Override
	public void onDestroy() {


		super.onDestroy();
		tooltip = null;
		instance = null;
		cachedBitmap=null;
		firstBitmap=null;
		secondBitmap=null;
		thirdBitmap=null;
		Runtime.getRuntime().gc();
	}

	/**
	 * Passes the gift views to GiftBalloonHelper.showSavedResult.
	 */
	public final void setupGiftViews() {
GiftBalloonHelper.showSavedResult(this,scrollLayout,giftCreditLayout,giftSunImage,giftPercentText,giftDescriptionText,giftCloseText);

	}

	/**
	 * Posts 'falacikmi' for the region to genelislem.php with the username and token. If the first
	 * JSON object has kapali '1', its mesaj is shown. Parse errors and HTTP failures are ignored,
	 * and the screen stays usable.
	 */
	public void checkFortuneClosed(String targetRegion) {
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		RequestParams params = new RequestParams();
		UserInfo user = new UserInfo(Kahve_Fali.this);
		params.put("kullanici", user.username);
		params.put("islem", "falacikmi");
		params.put("bolge", targetRegion);
		// If getToken throws, the request goes out without a token.
		try {
			params.put("token", utils.getToken());
		} catch (Exception ee) {
			utils.getToken();
		}
		client.post(MainActivity.SITE_URL + "/app2/genelislem.php", params, new BaseJsonHttpResponseHandler<Object>() {
			@Override
			public Object parseResponse(String responseBody, boolean isError) throws Throwable {
				return null;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody, Object parsedResponse) {
				try {
					JSONArray resultArray = new JSONArray(responseBody);
					JSONObject firstRecord = (JSONObject) resultArray.get(0);
					String isClosed = firstRecord.getString("kapali");

					if (isClosed.equals("1")) {
						String errorMessage = firstRecord.getString("mesaj");
						utils.showAlert(errorMessage, "", 2, 0, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, Object parsedResponse) {
			}
		});
	}

}
