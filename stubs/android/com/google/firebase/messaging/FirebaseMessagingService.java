// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging, an outside push
// service): the service base class the app's push receiver extends. Only the members the app overrides, and the
// attaching FirebaseMessaging.deliver does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    /** Gives a service made by the push service its application context, as the system does. */
    void attach(Context base) {
        attachBaseContext(base);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
