/*
 * Shows the state of a live broadcast and lets the user join it or open its link. onCreate binds
 * the views and calls checkLiveBroadcast, which posts the username and token and, depending on the
 * returned status code, fills the title, message, image and background and stores the link and its
 * type. The join button calls joinBroadcast, which posts the same credentials and on success hides
 * the button and shows the returned message. The go-to-live button opens the stored link in the
 * Instagram or YouTube app, falling back to a plain view intent. Boolean fields stop each request
 * from being sent again once a reply has been handled.
 */
package com.pritera.deryaabla;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdHelper;
import unnamed.AdLoader;
import unnamed.AppHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import unnamed.UserInfo;

public class LiveBroadcastJoinActivity extends AppCompatActivity {

    /**
     * Set to true after any successful HTTP reply to the join request, whatever its status or
     * JSON; from then on joinBroadcast sends nothing.
     */
    public boolean joinInProgress = false;
    /**
     * True once a status reply has been parsed and applied. A JSON error in the reply returns
     * before this is set, and onFailure clears it.
     */
    public boolean statusChecked = false;
    /**
     * Limits the automatic repeat of a failed status check to one.
     */
    private boolean statusRetried = false;
    public AppHelper apiHelper;
    public AdHelper broadcastTracker;
    public AdLoader broadcastSession;
    public Button liveBroadcastButton;
    public Button goToLiveButton;
    public ImageView broadcastImage;
    public TextView topTitleText;
    public TextView bottomTitleText;
    public RelativeLayout mainLayout;
    /**
     * Link and link type from the last status reply with status 1, 2 or 3. While the link is empty
     * the go-to-live button does nothing.
     */
    public String broadcastLink ="";
    public String broadcastLinkType ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_broadcast_join);
        bindViews();
        apiHelper = new AppHelper(this);
        broadcastTracker = new AdHelper(this, this.getApplicationContext());
        broadcastTracker.load();
        broadcastSession = new AdLoader(this, this.getApplicationContext(),false);
        try {
            // Exceptions thrown while building or sending the check are printed, and the screen
            // then keeps its layout defaults.
            checkLiveBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }
        liveBroadcastButton.setOnClickListener(view -> onJoinClicked(view));
        goToLiveButton.setOnClickListener(view -> onGoToLiveClicked(view));
    }

    public final void bindViews() {
        topTitleText = findViewById(R.id.topTitleText);
        bottomTitleText = findViewById(R.id.bottomTitleText);
        broadcastImage = findViewById(R.id.broadcastImage);
        liveBroadcastButton = findViewById(R.id.liveBroadcastButton);
        goToLiveButton = findViewById(R.id.goToLiveButton);
        mainLayout = findViewById(R.id.relativeMain);
    }

    /**
     * Sends a request only while statusChecked is false. The handler's parseResponse returns null,
     * so both callbacks work from the raw response string.
     */
    public final void checkLiveBroadcast(){
        if(!statusChecked){

            // The arguments are the library's fixNoHttpResponseException flag (off), the HTTP port
            // 80 and the HTTPS port 443.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            RequestParams params = new RequestParams();

            // Both requests send the username from UserInfo and the token from AppHelper as form
            // fields.
            UserInfo userInfo = new UserInfo(this);
            params.put("username", userInfo.username);
            params.put("token", apiHelper.getToken());

            client.post(MainActivity.API_URL+"/api/checkLiveBroadcast", params, new BaseJsonHttpResponseHandler<Object>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object tag) {
                    // The first failure requests again right away; later failures are not
                    // retried.
                    statusChecked = false;
                    // try the status check again
                    if (!statusRetried) {
                        statusRetried = true;
                        try {
                            checkStatusFrom(LiveBroadcastJoinActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onSuccess(int statuscode, Header[] headers, String response, Object object) {
                    JSONObject jsonObject = null;
                    String broadcastImageImageUrl ="";
                    int status = 0;
                    String title ="";
                    String message = "";
                    String link="";
                    String linkType="";

                    // All six keys are required. If any is missing or the body is not a JSON
                    // object, the handler returns here, leaving statusChecked false and the screen
                    // unchanged.
                    try {
                        jsonObject = new JSONObject(response);
                        status = jsonObject.getInt("status");
                        title = jsonObject.getString("broadcastTitle");
                        broadcastImageImageUrl = jsonObject.getString("broadcastImage");
                        message = jsonObject.getString("message");
                        link = jsonObject.getString("link");
                        linkType = jsonObject.getString("link_type");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // backgroundImage is optional: a missing key is caught here, and the layout
                    // keeps its current background.
                    try {
                        String backgroundImageUrl = jsonObject.getString("backgroundImage");
                        // Both Glide caches are off, so the background is fetched anew on every
                        // check.
                        RequestOptions requestOptions = new RequestOptions()
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true);

                        Glide.with(LiveBroadcastJoinActivity.this)
                                .load(backgroundImageUrl)
                                .apply(requestOptions)
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable background, @Nullable Transition<? super Drawable> transition) {
                                        // The loaded drawable is cast to BitmapDrawable and tiled
                                        // in both directions instead of being stretched.
                                        BitmapDrawable backgroundDrawable = (BitmapDrawable) background;
                                        backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                        mainLayout.setBackground(backgroundDrawable);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }

                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Status 1 shows the join button with the message as its label and hides the
                    // lower text. Statuses 2 and 3 hide the join button and show the message as
                    // lower text. All three store the link, show the go-to-live button and load
                    // the broadcast image with Picasso, bypassing its memory and network caches.
                    if (status == 1) {
                        broadcastLink = link;
                        broadcastLinkType = linkType;
                        final String finalBroadcastImageImageUrl = broadcastImageImageUrl;
                        final String finalTitle = title;
                        final String finalMessage = message;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) { // <- Activity is not being destroyed
                                    liveBroadcastButton.setVisibility(View.VISIBLE);
                                    topTitleText.setVisibility(View.VISIBLE);
                                    bottomTitleText.setVisibility(View.GONE);
                                    topTitleText.setText(finalTitle);
                                    liveBroadcastButton.setText(finalMessage);
                                    goToLiveButton.setVisibility(View.VISIBLE);
                                    Picasso.get().load(finalBroadcastImageImageUrl).fit().memoryPolicy(MemoryPolicy.NO_CACHE ).networkPolicy(NetworkPolicy.NO_CACHE ).into(broadcastImage);
                                }
                            }
                        });
                    } else if (status == 2) {
                        broadcastLink = link;
                        broadcastLinkType = linkType;
                        final String finalBroadcastImageImageUrl = broadcastImageImageUrl;
                        final String finalTitle = title;
                        final String finalMessage = message;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) { // <- Activity is not being destroyed
                                    liveBroadcastButton.setVisibility(View.GONE);
                                    topTitleText.setVisibility(View.VISIBLE);
                                    bottomTitleText.setVisibility(View.VISIBLE);
                                    topTitleText.setText(finalTitle);
                                    bottomTitleText.setText(finalMessage);
                                    goToLiveButton.setVisibility(View.VISIBLE);
                                    Picasso.get().load(finalBroadcastImageImageUrl).fit().memoryPolicy(MemoryPolicy.NO_CACHE ).networkPolicy(NetworkPolicy.NO_CACHE ).into(broadcastImage);
                                }
                            }
                        });
                    } else if (status == 3) {
                        broadcastLink = link;
                        broadcastLinkType = linkType;
                        final String finalBroadcastImageImageUrl = broadcastImageImageUrl;
                        final String finalTitle = title;
                        final String finalMessage = message;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) { // <- Activity is not being destroyed
                                    liveBroadcastButton.setVisibility(View.GONE);
                                    topTitleText.setVisibility(View.VISIBLE);
                                    bottomTitleText.setVisibility(View.VISIBLE);
                                    topTitleText.setText(finalTitle);
                                    bottomTitleText.setText(finalMessage);
                                    goToLiveButton.setVisibility(View.VISIBLE);
                                    Picasso.get().load(finalBroadcastImageImageUrl).fit().memoryPolicy(MemoryPolicy.NO_CACHE ).networkPolicy(NetworkPolicy.NO_CACHE ).into(broadcastImage);
                                }
                            }
                        });
                    } else {

                        // Any other status stores no link and, if the activity is not finishing,
                        // shows the error text with the helper's type 3.
                        if (!isFinishing()) { // <- Activity is not being destroyed
                            apiHelper.showMessage(getResources().getString(R.string.error_occurence_please_try_again), "Tamam", 3);
                        }
                    }
                    // Reached for every parsed status, unknown ones included, so later calls to
                    // checkLiveBroadcast send nothing.
                    statusChecked = true;
                }

                @Override
                 public Object parseResponse(String s, boolean b) throws Throwable {
                    // Returning null means the typed object passed to both callbacks is always
                    // null.
                    return null;
                }
            });

        }
    }


    /**
     * Sends the join request only while joinInProgress is false. The button is made non-clickable
     * for the request; only onFailure makes it clickable again, so after a successful reply it
     * stays disabled.
     */
    public final void joinBroadcast() {

        if (!joinInProgress) {
            liveBroadcastButton.setClickable(false);

            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            RequestParams params = new RequestParams();

            UserInfo userInfo = new UserInfo(this);
            params.put("username", userInfo.username);
            params.put("token", apiHelper.getToken());


            client.post(MainActivity.API_URL+"/api/joinBroadcast", params, new BaseJsonHttpResponseHandler<Object>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Object tag) {
                    // A failure leaves joinInProgress false, so a later click sends the request
                    // again.
                    liveBroadcastButton.setClickable(true);


                }

                @Override
                public void onSuccess(int statuscode, Header[] headers, String response, Object object) {
                    JSONObject jsonObject = null;
                    String broadcastImageImageUrl ="";
                    boolean status = false;
                    String title ="";
                    String message = "";

                    try {
                        jsonObject = new JSONObject(response);
                        // Unlike the integer status of the check reply, status is read here as a
                        // boolean. A missing key jumps to the JSONException handler, which skips
                        // all UI changes.
                        status = jsonObject.getBoolean("status");
                        title = jsonObject.getString("broadcastTitle");
                        broadcastImageImageUrl = jsonObject.getString("broadcastImage");
                        message = jsonObject.getString("message");

                        if (status) {
                            final String finalBroadcastImageImageUrl = broadcastImageImageUrl;
                            final String finalTitle = title;
                            final String finalMessage = message;
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing()) { // <- Activity is not being destroyed
                                            // On success the join button is hidden, the texts and
                                            // image show the joined state, and the success text is
                                            // shown with the helper's type 1.
                                            liveBroadcastButton.setVisibility(View.GONE);
                                            bottomTitleText.setVisibility(View.VISIBLE);
                                            topTitleText.setText(finalTitle);
                                            bottomTitleText.setText(finalMessage);
                                            Picasso.get().load(finalBroadcastImageImageUrl).fit().memoryPolicy(MemoryPolicy.NO_CACHE ).networkPolicy(NetworkPolicy.NO_CACHE ).into(broadcastImage);

                                            apiHelper.showMessage(getResources().getString(R.string.success_live_code), "Tamam", 1);

                                            try {
                                                // The broadcastSession object is destroyed and
                                                // replaced by a new one built as in onCreate; any
                                                // exception here is only printed.
                                                broadcastSession.destroy();
                                                broadcastSession = new AdLoader(LiveBroadcastJoinActivity.this, LiveBroadcastJoinActivity.this.getApplicationContext(),false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {

                            if (!isFinishing()) { // <- Activity is not being destroyed
                                apiHelper.showMessage(getResources().getString(R.string.error_occurence_please_try_again), "Tamam", 3);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Set even after a false status or a JSON error, so no join request is sent
                    // again once any reply has arrived.
                    joinInProgress = true;
                }

                @Override
                public Object parseResponse(String s, boolean b) throws Throwable {
                    return null;
                }
            });

        }
    }

    private void onJoinClicked(View view) {
        try {
            joinBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onGoToLiveClicked(View view) {

        // Nothing happens until a status reply has stored a link, and link types other than the
        // two resource strings are ignored.
        if(!broadcastLink.isEmpty()){
            // The Instagram path targets that app's package directly and falls back to a plain
            // view intent when startActivity throws ActivityNotFoundException.
            if(broadcastLinkType.equals(getResources().getString(R.string.insta_text))){
                Uri uri = Uri.parse(broadcastLink);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                likeIng.setPackage("com.instagram.android");
                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(broadcastLink)));
                }
            } else if(broadcastLinkType.equals(getResources().getString(R.string.youtube_text))){
                Intent likeIng = new Intent(Intent.ACTION_VIEW, Uri.parse(broadcastLink));
                likeIng.setPackage("com.google.android.youtube");

                // The YouTube path checks resolveActivity first and falls back to a plain view
                // intent when no activity in that package handles the link.
                if (likeIng.resolveActivity(this.getPackageManager()) != null) {
                    startActivity(likeIng);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(broadcastLink)));
                }
            }
        }
    }

    /**
     * Static entry that the status check's onFailure uses to call checkLiveBroadcast again on the
     * same instance; statusChecked is cleared before this call, so the request is sent.
     */
    public static void checkStatusFrom(LiveBroadcastJoinActivity context) {
        context.checkLiveBroadcast();
    }
}
