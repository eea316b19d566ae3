package com.lorvivio.dealerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivio.dealerapp.qrcode.QRCodeScanActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.dealer2.ViewIds;
import backend.BackendServer;
import support.Backend;
import support.SignIn;

/** Reaching the points module from the hub, and following it from screen to screen. */
final class Points {
    private Points() {
    }

    /** Signs in as DLR1001 and taps the drawer's "Points Accumulation" entry; returns the points home screen. */
    static MainActivity home() {
        // The module keeps its screen modes in statics; a new app process starts with them unset.
        DashBoard.redeemMode = false;
        DashBoard.salesMode = false;
        CalenderGrid.yearMode = false;
        CalenderGrid.monthMode = false;
        SalesDetails.days = null;
        SalesDetails.month = null;
        SalesDetails.year = null;
        EplusActivity.showMobileCheck = true;
        TransactionDetails.balanceFetched = false;
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        ExpandableListView drawer = hub.findViewById(R.id.lvExp);
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        return next(hub);
    }

    /** The home screen once the user's details have loaded (until then its balance label has no value). */
    static MainActivity loadedHome() {
        MainActivity home = home();
        TextView balance = home.findViewById(ViewIds.txtBalance3);
        Backend.waitUntil(() -> !balance.getText().toString().endsWith(":"));
        return home;
    }

    /** Builds the next screen the given one starts, once it has started it (its scanners are handled by scan). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        Intent[] started = new Intent[1];
        Backend.waitUntil(() -> {
            do {
                started[0] = shadowOf(from).getNextStartedActivity();
            } while (started[0] != null && started[0].getComponent().getClassName().equals(QRCodeScanActivity.class.getName()));
            return started[0] != null;
        });
        Intent intent = started[0];
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T screen = Robolectric.buildActivity(type, intent).setup().get();
            Backend.waitUntil(() -> true);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen's camera scanner (opened by the user, or reopened by the screen after a scan) reads the code. */
    static void scan(Activity screen, int scanButton, String code) {
        ShadowActivity.IntentForResult opened = nextScanner(screen);
        if (opened == null) {
            screen.findViewById(scanButton).performClick();
            opened = nextScanner(screen);
        }
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("qrcode_data", code));
    }

    /** The scanner the screen has opened and not yet heard from (other screens it started are passed over). */
    private static ShadowActivity.IntentForResult nextScanner(Activity screen) {
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        while (next != null && !next.intent.getComponent().getClassName().equals(QRCodeScanActivity.class.getName())) {
            next = shadowOf(screen).getNextStartedActivityForResult();
        }
        return next;
    }

    /** Taps the pin row's remove button and answers Yes. */
    static void remove(ListView pins, int position) {
        pins.getAdapter().getView(position, null, pins).findViewById(ViewIds.rm_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> true);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The stand-in's balance of the user in the scheme. */
    static double balance(BackendServer server, String mobile, String scheme) {
        return server.data.object("points.mobileUsers").getAsJsonObject(mobile).getAsJsonObject("Balance").get(scheme).getAsDouble();
    }

    /** Turns the device's network on or off, as ConnectivityChecker sees it. */
    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
