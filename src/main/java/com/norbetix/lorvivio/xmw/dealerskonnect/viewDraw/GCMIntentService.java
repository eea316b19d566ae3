/*
 * Handles events from the GCM client library. Registration ids are passed to
 * ServerUtilities.register. On unregister, ServerUtilities.unregister is called only when
 * GCMRegistrar.n(context) is true. Each incoming message's DATA extra is parsed as JSON, saved
 * through NotificationHelper, and shown as a system notification whose intent refers to the saved
 * entry. The deleted-message, error and recoverable-error callbacks only log, and the last one
 * defers its return value to the base class.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import core.app.base.lib.util.NotificationHelper;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * {@link IntentService} responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    public static final String TAG = "XMW";
    /**
     * Holds the intent built for the latest message and is overwritten on every message.
     */
    Intent nextScreen = null;

    public GCMIntentService() {
        // This string is handed to the base constructor as the sender id.
        super("GCM_SENDER_ID");
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        ServerUtilities.register(context, registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        // Otherwise the callback is only logged and the server is not told.
        if (GCMRegistrar.n(context)) {
            ServerUtilities.unregister(context, registrationId);
        } else {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    /**
     * If DATA is missing or is not JSON, parsing throws first and nothing is saved. If only
     * NOTIFY_CONTENT_TITLE is missing, the data is saved and the intent built, but getString
     * throws before the notification is shown.
     */
    private void handlePushMessage(Context context, Bundle receivedBundle) {

        String message = receivedBundle.getString("DATA");
        Log.v("Debug", "message:  " + message);
        try {
            JSONObject receivedMessage = new JSONObject(message);


            // The time in milliseconds is the key that links the saved data to the notification
            // intent. Two messages arriving within the same millisecond get the same key.
            String notificationId = System.currentTimeMillis() + "";//this should be string

            NotificationHelper.saveNotification(context, receivedBundle.getString("DATA"), notificationId);
            nextScreen = NotificationHelper.createNotificationIntent(context, notificationId);
            NotificationHelper.showNotification(
                    context,
                    nextScreen,
                    getResources().getString(R.string.app_name),
                    receivedMessage.getString("NOTIFY_CONTENT_TITLE")

            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        Set<String> keys = intent.getExtras().keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Log.v("XMW", "Message Recd:  key:  " + key + "   =   " + intent.getExtras().get(key).toString());

        }

        // Shown before parsing, so it appears even for messages that produce no notification.
        Toast.makeText(getBaseContext(), "NewNotification", Toast.LENGTH_LONG).show();
        handlePushMessage(context, intent.getExtras());
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }

}
