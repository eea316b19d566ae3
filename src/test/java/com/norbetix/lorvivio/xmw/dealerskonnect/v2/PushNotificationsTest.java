/*
 * Checks that pushed messages are kept, counted as unread, posted as system notifications, and
 * opened from the notification, the in-app list and the drawer. push sends one message through the
 * backend to DLR1001's registered device; unread and emptyInbox read and clear the encrypted
 * preference files holding the messages and their count, which persist across tests in the JVM.
 * The test registers the device token and pushes three messages. It then follows the dispatch
 * notification through sign-in to the listing, opens a link message and a circular with a
 * download, reopens the list from the drawer, and checks that two identical circulars get distinct
 * intents.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.NotificationMessageScreen;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.productsearch.EncryptedPrefs;
import backend.BackendServer;
import backend.ClaimCalls;
import support.Backend;
import support.SignIn;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    static void push(BackendServer server, String message) throws InterruptedException {
        // Exactly one delivery is required, so a missing device registration fails here.
        assertEquals(1, ClaimCalls.push(server, RuntimeEnvironment.getApplication(), "DLR1001", message));
        Thread.sleep(5); // messages are kept under their arrival time
    }

    static int unread(Context context) {
        // A missing count reads as 0.
        return EncryptedPrefs.getEncryptedPreferences("XmwNotificationsCountPref", context).getInt("count", 0);
    }

    /** A device with no messages kept (the app's prefs outlive a test in this JVM). */
    static void emptyInbox(Context context) {
        // commit writes synchronously, so both stores are empty before the first push.
        EncryptedPrefs.getEncryptedPreferences("XmwNotificationsPref", context).edit().clear().commit();
        EncryptedPrefs.getEncryptedPreferences("XmwNotificationsCountPref", context).edit().clear().commit();
    }

    @Test
    public void pushedMessagesAreListedAndOpenTheirTargets() throws Exception {
        BackendServer server = Backend.fresh();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        emptyInbox(app);
        JsonObject device = new JsonObject(); // registered in an earlier session
        device.addProperty("USER_ID", "DLR1001");
        // The token the Firebase library reports for this device is registered for DLR1001, so the
        // backend's pushes reach this app.
        device.addProperty("DEVICE_REGISTER_ID", FirebaseMessaging.getInstance().getToken().getResult());
        server.data.records("claims.pushDevices").add(device);
        push(server, "circular");
        push(server, "priceList");
        push(server, "dispatch");
        assertEquals(3, unread(app));

        // the dispatch notice's system notification goes through sign-in to the list, which opens it
        Notification dispatch = null;
        // Every posted notification is scanned, and the last match wins; with no match, dispatch
        // stays null and the next line fails.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ("Material dispatched".equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                dispatch = n;
            }
        }
        // The notification's PendingIntent targets LoginScreen, so opening it goes through sign-in
        // first.
        Intent tap = shadowOf(dispatch.contentIntent).getSavedIntent();
        assertEquals(LoginScreen.class.getName(), tap.getComponent().getClassName());
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class, tap).setup().get();
        // A wait that is always true lets the login screen's queued work run before the fields are
        // typed.
        Backend.waitUntil(() -> true);
        ((EditText) login.findViewById(R.id.editText2)).setText("DLR1001");
        ((EditText) login.findViewById(R.id.editText3)).setText("dealer@123");
        login.findViewById(R.id.button1).performClick();
        // The intent started by login carries the notification on, and the hub shows
        // NotificationListingScreen as its top fragment.
        MainFragmentActivity hub = Robolectric.buildActivity(MainFragmentActivity.class, SignIn.nextStarted(login)).setup().get();
        Backend.waitUntil(() -> hub.getTopFragment() instanceof NotificationListingScreen);

        // The listing then opens the dispatch message's target, InvoicesListScreen, with two
        // entries.
        Intent invoices = SignIn.nextStarted(hub);
        assertEquals(InvoicesListScreen.class.getName(), invoices.getComponent().getClassName());
        RecyclerView list = Robolectric.buildActivity(InvoicesListScreen.class, invoices).setup().get().findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(3, unread(app)); // the welcome message came, the dispatch notice is read

        // newest first: welcome, dispatch, price list, circular
        LinearLayout items = hub.getTopFragment().getView().findViewById(R.id.mainLayout);
        assertEquals(4, items.getChildCount());
        items.getChildAt(2).performClick();
        Intent link = SignIn.nextStarted(hub);
        // The price-list message opens its PDF under the backend's /files path in an ACTION_VIEW
        // intent.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.baseUrl() + "/files/price_list_dec.pdf", link.getDataString());

        items.getChildAt(3).performClick();
        // Worked count: 3 unread, minus the price list and the circular just opened, leaves 1.
        assertEquals(1, unread(app));
        NotificationMessageScreen message = Robolectric.buildActivity(NotificationMessageScreen.class, SignIn.nextStarted(hub))
                .setup().get();
        assertTrue(((TextView) message.findViewById(R.id.textView1)).getText().toString().startsWith("The winter lighting scheme"));
        View download = message.findViewById(R.id.button1);
        // The download button is shown because this message has an attachment.
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The download lands in a folder named after the app under external storage, which was set
        // to mounted at the start.
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        // The download runs in the background, so the test waits until exactly one non-empty file
        // exists.
        Backend.waitUntil(() -> folder.list() != null && folder.list().length == 1 && folder.listFiles()[0].length() > 0);
        File file = folder.listFiles()[0];
        // The saved name starts with the attachment name followed by "(", not with the plain file
        // name.
        assertTrue(file.getName().startsWith("winter_scheme("));
        assertEquals(server.data.object("claims.files").getAsJsonObject("winter_scheme.pdf").get("text").getAsString(),
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // the menu's Notifications entry opens the same list
        ExpandableListView drawer = hub.findViewById(R.id.lvExp);
        // The entry's group index is packed and converted to a flat list position, which is what
        // performItemClick expects.
        drawer.performItemClick(null, drawer.getFlatListPosition(
                ExpandableListView.getPackedPositionForGroup(hub.menuList.indexOf(notificationsEntry(hub)))), 0);
        // The wait passes only once the top fragment shows a mainLayout other than the one read
        // earlier, so a fresh list is being checked.
        Backend.waitUntil(() -> hub.getTopFragment() != null && hub.getTopFragment().getView() != null
                && hub.getTopFragment().getView().findViewById(R.id.mainLayout) != items);
        LinearLayout again = hub.getTopFragment().getView().findViewById(R.id.mainLayout);
        assertEquals(4, again.getChildCount());
        // Index 3 is the oldest message, the first circular.
        assertEquals("Scheme circular", ((TextView) again.getChildAt(3).findViewById(R.id.text1)).getText().toString());

        // of two circulars shown at once, each notification opens its own message
        push(server, "circular");
        push(server, "circular");
        java.util.Set<String> circulars = new java.util.HashSet<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ("Scheme circular".equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                // The json extra of each circular's intent is collected in a set, so two values
                // prove each notification keeps its own message.
                circulars.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("json"));
            }
        }
        assertEquals(2, circulars.size());
    }

    /**
     * Returns the first menu entry whose form type is LOCAL_NOTIFICATION, failing the test if
     * there is none.
     */
    static Object notificationsEntry(MainFragmentActivity hub) {
        for (com.norbetix.lorvivio.xmw.componentDraw.MenuObject menu : hub.menuList) {
            if ("LOCAL_NOTIFICATION".equals(menu.getFormType())) {
                return menu;
            }
        }
        throw new AssertionError("no LOCAL_NOTIFICATION entry");
    }
}
