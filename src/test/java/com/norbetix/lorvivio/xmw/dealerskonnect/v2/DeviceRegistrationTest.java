/*
 * Checks, against a freshly reset test backend, that signing in as DLR1001 registers the device's
 * push token with the server, and that a push the server then sends reaches both the notification
 * tray and the stored unread count. The test signs in through SignIn.asUser and waits for the
 * server's claims.pushDevices records to fill. It checks that record against Firebase's token and
 * the app's package, and then drives a push through ClaimCalls.push.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.productsearch.EncryptedPrefs;
import backend.BackendServer;
import backend.ClaimCalls;
import support.Backend;
import support.SignIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    @Test
    public void signInRegistersThePushTokenAndTheServerCanPushToIt() {
        BackendServer server = Backend.fresh();
        // Called before sign-in, so the final unread count of 2 is made up only of the first
        // sign-in's welcome message and this test's push.
        PushNotificationsTest.emptyInbox(RuntimeEnvironment.getApplication());
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        JsonArray devices = server.data.records("claims.pushDevices");
        // Waits for exactly one record, because the registration reaches the server only after
        // sign-in has returned.
        Backend.waitUntil(() -> devices.size() == 1);

        JsonObject device = devices.get(0).getAsJsonObject();
        // The stored id must equal the token Firebase hands the app, or a push addressed to this
        // record would not reach this device.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), device.get("DEVICE_REGISTER_ID").getAsString());
        assertEquals("DLR1001", device.get("USER_ID").getAsString());
        assertEquals(hub.getPackageName(), device.get("APP_ID").getAsString());

        Context app = RuntimeEnvironment.getApplication();
        // Expects 1 back from the server's push of type circular to DLR1001, matching the single
        // registered device.
        assertEquals(1, ClaimCalls.push(server, app, "DLR1001", "circular"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        // stored unread, beside the welcome message of the first sign-in
        assertEquals(2, EncryptedPrefs.getEncryptedPreferences("XmwNotificationsCountPref", app).getInt("count", 0));
    }
}
