/*
 * Receives Firebase Cloud Messaging pushes, stores the refreshed registration token and turns
 * incoming messages into system notifications. onMessageReceived sends the "DATA" entry of a data
 * payload to handleDataMessage and a notification payload to showNotification, so a message
 * carrying both can raise two notifications. Parsed JSON data is saved through NotificationHelper
 * under a millisecond timestamp id and shown with an intent the helper builds. Text that is not
 * JSON, and every notification payload, is shown with a tap that opens LoginScreen. Every
 * notification is posted to the one channel that getChannelId registers on demand.
 */
package com.norbetix.lorvivio.xmw.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.norbetix.lorvivio.xmw.app.AppController;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.LoginScreen;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import app.productsearch.EncryptedPrefs;
import app.productsearch.NotificationHelper;

public class XMWFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Channel id shared by every notification built here; getChannelId registers the channel
     * itself.
     */
    private static final String CHANNEL_ID = "xmw_messages";

    /**
     * On Android 8.0 (API 26) and later, a notification needs a registered channel. Registering an
     * id that already exists does not add a second channel, so this can run before every build.
     * Older versions skip registration, and the builder ignores the id there.
     */
    private String getChannelId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) AppController.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    AppController.getAppContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        return CHANNEL_ID;
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("NEW_TOKEN", "token refreshed");
        try {
            // The token is kept under "PUSH_TOKEN" in the encrypted "LoginDetail_V2" preferences. Any
            // failure opening or writing them is only logged, so no token is stored until the next
            // refresh.
            SharedPreferences sharedPreferences = EncryptedPrefs.getEncryptedPreferences("LoginDetail_V2",
                    AppController.getAppContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("PUSH_TOKEN", token);
            // commit writes synchronously on this thread, and its boolean result is not checked.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("XMWFBMessagingService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("XMWFBMessagingService", "Message data payload: " + remoteMessage.getData());

            // Only the "DATA" key is read, so a data payload without it raises no notification.
            String messageData = remoteMessage.getData().get("DATA");
            if (messageData != null) {
                handleDataMessage(messageData);
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("XMWFBMessagingService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // This check is independent of the data branch above, so a message with both payloads
            // posts twice, and the second replaces the first because both use id 0.
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }

    }

    /**
     * If the string parses as JSON, the raw string (not the parsed object) is stored and shown
     * through NotificationHelper. If it does not parse, a plain notification with the text as its
     * body opens LoginScreen when tapped.
     */
    private void handleDataMessage(String message) {

        Log.v("Debug", "message:  " + message);

        JSONObject json = null;
        // A parse failure is swallowed and leaves json null, which selects the else branch below.
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
        }

        if (json != null) {
            try {
                // The current time in milliseconds, as a decimal string, keys the stored copy and
                // is passed to buildInvoiceIntent. Two messages in the same millisecond get the
                // same id.
                String notificationId = "" + System.currentTimeMillis();
                NotificationHelper.storeNotification(AppController.getAppContext(), message, notificationId);

                Intent dotFormIntent = NotificationHelper.buildInvoiceIntent(AppController.getAppContext(), notificationId);
                // When the helper returns null, the message stays stored but nothing is shown.
                if (dotFormIntent != null){
                    dotFormIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    String bundleName = com.norbetix.lorvivio.xmw.app.AppController.getAppContext().getResources().getString(R.string.app_name);
                    // getString throws if NOTIFY_CONTENT_TITLE is missing. The catch then skips
                    // the notification, although the message was already stored above.
                    NotificationHelper.showNotification(AppController.getAppContext(),
                            dotFormIntent, bundleName, json.getString("NOTIFY_CONTENT_TITLE"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            // The message is not JSON, so just open the login screen
            Intent intent = new Intent(com.norbetix.lorvivio.xmw.app.AppController.getAppContext(), LoginScreen.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 with an equal intent yields the same PendingIntent each time.
            // FLAG_IMMUTABLE is required when targeting Android 12 (API 31) or later.
            PendingIntent contentIntent =
                    PendingIntent.getActivity(com.norbetix.lorvivio.xmw.app.AppController.getAppContext(),
                            0, intent, PendingIntent.FLAG_IMMUTABLE);

            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(com.norbetix.lorvivio.xmw.app.AppController.getAppContext(), getChannelId())
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle("Partner Portal")
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(contentIntent);
            NotificationManager notificationManager =
                    (NotificationManager) AppController.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 0 is shared with showNotification, so each new notification from either
            // path replaces the one still on screen instead of stacking.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * Stores the title and body as a JSON record with the NOTIFY_CONTENT_TITLE and
     * NOTIFY_CONTENT_MSG keys, then posts them with a tap that opens LoginScreen.
     */
    private void showNotification(String title, String message) {

        String notificationId = "" + System.currentTimeMillis();

        JSONObject jsonObject = new JSONObject();
        // A JSONException skips only the storing; the notification below is still posted. org.json
        // drops a key whose value is null, so a missing title or body is left out of the stored
        // record.
        try {
            jsonObject.put("NOTIFY_CONTENT_TITLE", title);
            jsonObject.put("NOTIFY_CONTENT_MSG", message);

            NotificationHelper.storeNotification(AppController.getAppContext(), jsonObject.toString(), notificationId);

        } catch (JSONException e) {
        }

        // Tapping the notification opens the login screen
        Intent intent = new Intent(AppController.getAppContext(), LoginScreen.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(AppController.getAppContext(),
                0, intent, PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(AppController.getAppContext(), getChannelId())
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(contentIntent);
        NotificationManager notificationManager =
                (NotificationManager) AppController.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
