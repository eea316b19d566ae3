/*
 * Drives the E-plus flow from the loaded points home screen on a freshly reset backend: answer
 * that an electrician is present, enter the electrician's mobile, add pins on the accrual screen
 * and submit. Results are read from the status screen and also straight from the backend's user
 * balances and its SMS outbox. The second test submits while the network is reported down and
 * syncs the saved row later; the third checks the refusals for an inactive electrician and for a
 * blocked retailer.
 */
package com.lorvivio.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dealer2.ViewIds;
import backend.BackendServer;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class PointsEplusAccrualTest {

    @Test
    public void theElectriciansPinsAreAccruedAndTheSummaryTexted() {
        BackendServer server = Backend.fresh();
        EplusActivity login = openEplus(Points.loadedHome());
        EPlusAcc accrual = signInElectrician(login, "9811100001");
        // Setting the PIN text is enough to add a pin to the list; no button is tapped.
        type(accrual, "923456789012");
        type(accrual, "323456789012");
        // Removing the first pin and typing it again leaves two pins, so a removed pin can be
        // added back.
        Points.remove(accrual.findViewById(ViewIds.lvElec), 0);
        type(accrual, "923456789012");
        assertEquals(2, ((ListView) accrual.findViewById(ViewIds.lvElec)).getAdapter().getCount());
        // The scanned code joins the two typed pins, giving three entries.
        Points.scan(accrual, ViewIds.btnscan2, "EPL12345678901Q");

        accrual.findViewById(ViewIds.btnSubmit1).performClick();
        EplusStatus status = Points.next(accrual);
        // For the three entries the status shows 2 in one count and 1 in the other, with a
        // handling charge of 7.0 points.
        assertEquals("2", Points.text(status, ViewIds.yPin1));
        assertEquals("1", Points.text(status, ViewIds.iPin1));
        assertTrue(Points.text(status, ViewIds.txtHndlingchrg).endsWith(":7.0 points"));
        // Balances in scheme SCPM0022 after the accrual, for the electrician 9811100001 and the
        // retailer 9876500001.
        assertEquals(220.0, Points.balance(server, "9811100001", "SCPM0022"), 0);
        assertEquals(87.0, Points.balance(server, "9876500001", "SCPM0022"), 0);

        status.findViewById(ViewIds.btnSendSMSE).performClick();
        // The SMS goes out through a server call, so the test waits for the outbox; each entry
        // holds the number, then the body.
        Backend.waitUntil(() -> !server.login.outbox.isEmpty());
        String[] sms = server.login.outbox.get(0);
        assertEquals("9876500001", sms[0]);
        assertTrue(sms[1].contains("Total points Earned:70.0") && sms[1].contains("Successful:2"));
    }

    @Test
    public void offlinePinsAreSentLaterForTheElectrician() {
        BackendServer server = Backend.fresh();
        EPlusAcc accrual = signInElectrician(openEplus(Points.loadedHome()), "9811100001");
        type(accrual, "933456789012");
        // With the network reported down, submitting leads to the pending-transactions screen
        // instead of the status screen.
        Points.online(false);
        accrual.findViewById(ViewIds.btnSubmit1).performClick();
        TransactionDetails pending = Points.next(accrual);

        // The network is back before the sync tap, and the saved row keeps the electrician's
        // mobile.
        Points.online(true);
        ListView rows = pending.findViewById(ViewIds.masterList);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("9811100001", Points.text(row, ViewIds.txt_eMobile));
        row.findViewById(ViewIds.imageSynch).performClick();
        // Syncing the row submits its one pin and leads to the status screen.
        EplusStatus status = Points.next(pending);
        assertEquals("1", Points.text(status, ViewIds.yPin1));
        assertEquals(162.5, Points.balance(server, "9811100001", "SCPM0022"), 0);
    }

    @Test
    public void anInactiveElectricianAndABlockedRetailerAreRefused() {
        BackendServer server = Backend.fresh();
        MainActivity home = Points.loadedHome();
        EplusActivity login = openEplus(home);
        login.findViewById(ViewIds.radioHeaderYes).performClick();
        ((EditText) login.findViewById(ViewIds.txtElecMob)).setText("9811100002");
        // signInElectrician is not used here because it waits for the buttons, which stay gone for
        // this mobile.
        login.findViewById(ViewIds.btnGoEleAcc).performClick();
        assertEquals("MOBILE NO. NOT ACTIVE,PLEASE CONTACT BRANCH", message());
        assertEquals(View.GONE, login.findViewById(ViewIds.elebuttons).getVisibility());

        // Blocking is set directly in the backend data after sign-in; the retailer accrual tap
        // then gets the blocked message and starts no screen.
        server.data.object("points.mobileUsers").getAsJsonObject("9876500001").addProperty("Blocked", true);
        home.findViewById(ViewIds.btnRetailerAcc).performClick();
        assertEquals("YOUR ACCOUNT IS BLOCKED, PLEASE CONTACT BRANCH", message());
        // Points.next already took the start of the Eplus screen, so null means this tap started
        // nothing.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    private static EplusActivity openEplus(MainActivity home) {
        // Grants the camera permission up front, for the scanner used later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(ViewIds.btnEplus).performClick();
        return Points.next(home);
    }

    /** Answers "Yes" (an electrician is present), types the electrician's mobile and opens the accrual screen. */
    private static EPlusAcc signInElectrician(EplusActivity login, String mobile) {
        login.findViewById(ViewIds.radioHeaderYes).performClick();
        ((EditText) login.findViewById(ViewIds.txtElecMob)).setText(mobile);
        login.findViewById(ViewIds.btnGoEleAcc).performClick();
        // The buttons become visible once the server has accepted the mobile.
        View buttons = login.findViewById(ViewIds.elebuttons);
        Backend.waitUntil(() -> buttons.getVisibility() == View.VISIBLE);
        login.findViewById(ViewIds.btneAccumulation).performClick();
        return Points.next(login);
    }

    private static void type(EPlusAcc screen, String pin) {
        ((EditText) screen.findViewById(ViewIds.etELECPin)).setText(pin);
    }

    /** The message of the dialog the screen shows once its call has come back. */
    private static String message() {
        // Progress dialogs are AlertDialogs too, so they are skipped, and only a dialog that is
        // still showing counts.
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
