/*
 * Runs the incoming-call flow as a started service that keeps no fields of its own. onStartCommand
 * dispatches on the intent action. An incoming call puts the service in the foreground with a call
 * notification and also launches Sesli_Ozel_Fal. That notification offers two actions: reject
 * sends an intent back to this service, and accept opens a proxy activity. Every intent carries
 * the same two extras, the CallInvite and the notification id, so each step can find the call and
 * its notification.
 */
package fallar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.pritera.deryaabla.R;
import com.pritera.deryaabla.SesliBildirimProxyActivity;
import com.twilio.voice.CallInvite;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class IncomingCallNotificationService extends Service {
    /**
     * Leaves the foreground state first, which also removes the call notification. It then starts
     * Sesli_Ozel_Fal with ACTION_ACCEPT and sends that same intent as a local broadcast, so
     * in-process receivers hear about the accept as well.
     */
    public final void acceptCall(CallInvite callInvite, int notificationId) {
        stopForegroundService();

        // Start Sesli_Ozel_Fal to accept the call
        Intent acceptIntent = new Intent(this, Sesli_Ozel_Fal.class);
        acceptIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // NEW_TASK is required because the activity is started from a Service context rather than
        // an Activity. SINGLE_TOP reuses an instance that is already on top instead of stacking a
        // new one.
        acceptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        acceptIntent.putExtra("INCOMING_CALL_INVITE", callInvite);
        acceptIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
        acceptIntent.setAction("ACTION_ACCEPT");
        startActivity(acceptIntent);

        // Broadcast the accept intent locally
        LocalBroadcastManager.getInstance(this).sendBroadcast(acceptIntent);
    }

    /**
     * Builds the API 26+ call notification on the given channel. The notificationId also serves as
     * the request code of both PendingIntents, so intents for different calls do not match each
     * other and overwrite extras. The passed pendingIntent is used only as the full-screen intent,
     * never as a content intent.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    @TargetApi(Build.VERSION_CODES.O)
    public final Notification buildCallNotification(
        String content,
        PendingIntent pendingIntent,
        Bundle extras,
        CallInvite callInvite,
        int notificationId,
        String channelId
    ) {
        // Intent to reject the call (rejectPendingIntent)
        Intent rejectIntent = new Intent(getApplicationContext(), IncomingCallNotificationService.class);
        rejectIntent.setAction("ACTION_REJECT");
        rejectIntent.putExtra("INCOMING_CALL_INVITE", callInvite);
        rejectIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
        // Reject goes back to this service, where onStartCommand's ACTION_REJECT branch declines
        // the call.
        PendingIntent rejectPendingIntent = PendingIntent.getService(
            getApplicationContext(),
            notificationId,
            rejectIntent,
            PendingIntent.FLAG_IMMUTABLE
        );

        // Intent to accept the call (acceptPendingIntent)
        Intent acceptIntent = new Intent(getApplicationContext(), SesliBildirimProxyActivity.class);
        acceptIntent.setAction("ACTION_ACCEPT");
        acceptIntent.putExtra("INCOMING_CALL_INVITE", callInvite);
        acceptIntent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
        acceptIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Accept opens the proxy activity, not the service. CLEAR_TOP removes activities above an
        // existing instance of it.
        PendingIntent acceptPendingIntent = PendingIntent.getActivity(
            getApplicationContext(),
            notificationId,
            acceptIntent,
            PendingIntent.FLAG_IMMUTABLE
        );


        // This version has no full-screen intent. It is the one returned on API 34+ when the
        // system refuses full-screen intents.
        Notification notification = new Notification.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.yenipushicon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(content)
                .setCategory(Notification.CATEGORY_CALL)
                .setExtras(extras)
                .setAutoCancel(true)
                .setSound(Uri.parse("android.resource://" + getPackageName() + "/2131886094"))
                .addAction(android.R.drawable.ic_menu_delete, getResources().getString(R.string.incmng_2), rejectPendingIntent)
                .addAction(android.R.drawable.ic_menu_call, getResources().getString(R.string.incmng_3), acceptPendingIntent)
                .build();

        // A full-screen intent is only set where the system allows it
        if (Build.VERSION.SDK_INT >= 34) {
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // canUseFullScreenIntent exists only from API 34, which is why the version check wraps
            // the call. When it returns true, the notification is rebuilt with the same content
            // plus setFullScreenIntent.
            if (notificationManager.canUseFullScreenIntent()) {
                notification = new Notification.Builder(
                            getApplicationContext(), channelId)
                        .setSmallIcon(R.drawable.yenipushicon)
                        .setContentTitle(getString(R.string.app_name))
                        .setAutoCancel(true)
                        .setSound(Uri.parse("android.resource://" + getPackageName() + "/2131886094"))
                        .setCategory(Notification.CATEGORY_CALL)
                        .setContentText(content)
                        .setFullScreenIntent(pendingIntent, true)
                        .setExtras(extras)
                        .addAction(android.R.drawable.ic_menu_delete, getResources().getString(R.string.incmng_2), rejectPendingIntent)
                        .addAction(android.R.drawable.ic_menu_call, getResources().getString(R.string.incmng_3), acceptPendingIntent)
                        .build();
            }
        } else {
            // Below API 34 there is no permission check, so the full-screen intent is always
            // attached.
            notification = new Notification.Builder(
                        getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.yenipushicon)
                    .setContentTitle(getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setSound(Uri.parse("android.resource://" + getPackageName() + "/2131886094"))
                    .setCategory(Notification.CATEGORY_CALL)
                    .setContentText(content)
                    .setFullScreenIntent(pendingIntent, true)
                    .setExtras(extras)
                    .addAction(android.R.drawable.ic_menu_delete, getResources().getString(R.string.incmng_2), rejectPendingIntent)
                    .addAction(android.R.drawable.ic_menu_call, getResources().getString(R.string.incmng_3), acceptPendingIntent)
                    .build();
        }

        return notification;
    }

    /**
     * Only the value 2 selects the low-importance channel; any other value keeps the high one.
     * NotificationManager.IMPORTANCE_LOW is 2, so startForegroundCall gets the low channel for a
     * foreground app. IMPORTANCE_HIGH is 4, so it gets the high channel otherwise. Both channels
     * share the display name.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final String createCallChannel(int importance) {
        String callInviteChannelId = "notification-channel-high-importance";
        String callInviteChannelName = "Primary Voice Channel";
        NotificationChannel callInviteChannel = new NotificationChannel(callInviteChannelId,
                callInviteChannelName, NotificationManager.IMPORTANCE_HIGH);

        if (importance == 2) {
            callInviteChannelId = "notification-channel-low-importance";
            callInviteChannel = new NotificationChannel(callInviteChannelId,
                callInviteChannelName, NotificationManager.IMPORTANCE_LOW);
        }
        callInviteChannel.setLightColor(Color.GREEN);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .build();

        // On API 26+ the channel's sound and audio attributes decide what plays. The setSound
        // calls on the notification builders do not.
        callInviteChannel.setSound(
            Uri.parse("android.resource://" + getPackageName() + "/2131886094"),
            audioAttributes
        );
        callInviteChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists does not change its importance or sound.
        // Later edits to these settings only reach installs where the channel is new.
        notificationManager.createNotificationChannel(callInviteChannel);

        return callInviteChannelId;
    }

    /**
     * Builds the notification for startForeground. The Sesli_Ozel_Fal intent becomes the
     * full-screen intent on API 26+ and the tap action below that. On API 26+ the text shows the
     * full From value; below it, only the part after the first ':'.
     */
    public final Notification createIncomingNotification(
        CallInvite callInvite,
        int notificationId,
        int importance
    ) {
        Intent intent = new Intent(this, Sesli_Ozel_Fal.class);
        intent.setAction("ACTION_INCOMING_CALL_NOTIFICATION");
        intent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
        intent.putExtra("INCOMING_CALL_INVITE", callInvite);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pendingIntent = PendingIntent.getActivity(this, notificationId,
                intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, notificationId,
                intent, 134217728);
        }

        Bundle extras = new Bundle();
        // The call SID rides in the notification extras, so code holding the notification can
        // identify the call.
        extras.putString("CALL_SID", callInvite.getCallSid());

        Notification notification;
        String contentText;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created or reused on each call before building, since the builder
            // needs its id.
            String channelId = createCallChannel(importance);
            
            contentText = String.format(getResources().getString(R.string.incomng_1), callInvite.getFrom());
            notification = buildCallNotification(contentText, pendingIntent, extras,
                callInvite, notificationId, channelId); 
            
        } else {
            String callTitle = getString(R.string.app_name);
            // Only the second ':'-separated part is shown, e.g. "x:alice" becomes "alice". A From
            // value without ':' is shown whole.
            String[] fromParts = callInvite.getFrom().split(":");
            String callName = fromParts.length > 1 ? fromParts[1] : callInvite.getFrom();
            contentText = String.format(getResources().getString(R.string.incomng_1), callName);
            // Below API 26 there are no channels and no reject or accept actions. Tapping opens
            // Sesli_Ozel_Fal through pendingIntent.
            notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.yenipushicon)
                    .setContentTitle(callTitle)
                    .setContentText(contentText)
                    .setAutoCancel(true)
                    .setExtras(extras)
                    .setContentIntent(pendingIntent)
                    .setGroup("test_app_notification")
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setColor(Color.rgb(214, 10, 37))
                    .build();
        }
        return notification;
    }

    public final void stopForegroundService() {
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true);
    }

    /**
     * Forwards the received intent unchanged as a local broadcast after leaving the foreground.
     */
    public final void handleCancelCall(Intent intent) {
        stopForegroundService();
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The foreground notification is posted before the activity is launched.
     */
    public final void showIncomingCall(CallInvite callInvite, int notificationId) {
        startForegroundCall(callInvite, notificationId);
        launchIncomingCallActivity(callInvite, notificationId);
    }

    /**
     * STARTED means at least one of the app's activities is visible. This uses the process-wide
     * lifecycle, not any single activity.
     */
    public final boolean isAppInForeground() {
        return ProcessLifecycleOwner
            .get()
            .getLifecycle()
            .getCurrentState()
            .isAtLeast(Lifecycle.State.STARTED);
    }

    /**
     * Drops the foreground notification, then declines the invite through the CallInvite itself.
     */
    public final void rejectCall(CallInvite callInvite) {
        stopForegroundService();
        callInvite.reject(getApplicationContext());
    }

    /**
     * Opens Sesli_Ozel_Fal with ACTION_INCOMING_CALL and the same flags as acceptCall.
     */
    public final void launchIncomingCallActivity(CallInvite callInvite, int notificationId) {
        Intent intent = new Intent(getApplicationContext(), Sesli_Ozel_Fal.class);
        intent.setAction("ACTION_INCOMING_CALL");
        intent.putExtra("INCOMING_CALL_NOTIFICATION_ID", notificationId);
        intent.putExtra("INCOMING_CALL_INVITE", callInvite);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * A visible app gets the low-importance channel. Otherwise it gets the high-importance
     * channel, which can interrupt the user. On API 29+ the three-argument startForeground also
     * declares the service type as a phone call.
     */
    public final void startForegroundCall(
        CallInvite callInvite,
        int notificationId
    ) {

        boolean isAppInForeground = isAppInForeground();
        
        if (isAppInForeground) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(
                    notificationId,
                    createIncomingNotification(callInvite, notificationId, NotificationManager.IMPORTANCE_LOW),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL
                );
            } else {
                startForeground(notificationId, createIncomingNotification(callInvite, notificationId, NotificationManager.IMPORTANCE_LOW));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(
                        notificationId,
                        createIncomingNotification(callInvite, notificationId, NotificationManager.IMPORTANCE_HIGH),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL
                );
            } else {
                startForeground(
                        notificationId,
                        createIncomingNotification(callInvite, notificationId, NotificationManager.IMPORTANCE_HIGH));
            }
        }

    }

    /**
     * Missing extras arrive as a null invite or a notification id of 0. A null action, or one that
     * matches no case, does nothing. START_NOT_STICKY keeps the system from restarting the service
     * after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();

        if (action != null) {
            switch (action) {
                case "ACTION_INCOMING_CALL":
                    showIncomingCall((CallInvite) intent.getParcelableExtra("INCOMING_CALL_INVITE"),
                        intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0));
                    return Service.START_NOT_STICKY;

                case "ACTION_ACCEPT":
                    acceptCall((CallInvite) intent.getParcelableExtra("INCOMING_CALL_INVITE"),
                        intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0));
                    return Service.START_NOT_STICKY;

                case "ACTION_REJECT":
                    rejectCall((CallInvite) intent.getParcelableExtra("INCOMING_CALL_INVITE"));
                    return Service.START_NOT_STICKY;

                case "ACTION_CANCEL_CALL":
                    // The cancel intent is passed on as a whole, so receivers see its action and
                    // any extras.
                    handleCancelCall(intent);
                    return Service.START_NOT_STICKY;
                default:
                    // Nothing to do
            }
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

}
