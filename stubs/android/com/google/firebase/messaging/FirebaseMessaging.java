// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging, an outside push service):
// hands out this install's registration token, issued once per process, through a play-services Task; and, as the
// push service's delivering side, hands a data message sent to that token to the app's messaging service (the
// service its manifest declares for com.google.firebase.MESSAGING_EVENT), as the service does on a device.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseMessaging {

    static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private static FirebaseMessaging instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }

    /**
     * Delivers a data message sent to the token into the app installed in this context: each messaging service
     * the app declares gets it in onMessageReceived. Returns false when the token is not this install's (the
     * push service then reports it unregistered) or the app declares no messaging service.
     */
    public static boolean deliver(Context context, String token, Map<String, String> data) {
        if (!getInstance().token.equals(token)) {
            return false;
        }
        Intent event = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(event, 0);
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        for (ResolveInfo info : services) {
            try {
                FirebaseMessagingService service =
                        (FirebaseMessagingService) Class.forName(info.serviceInfo.name).newInstance();
                service.attach(context.getApplicationContext());
                service.onCreate();
                service.onMessageReceived(new RemoteMessage(bundle));
                service.onDestroy();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return !services.isEmpty();
    }
}
