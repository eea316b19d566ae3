/*
 * Exercises the retailer accrual screen Ret_Acc, opened from the loaded points home through
 * openAccrual after Backend.fresh(). PINs go in by setting the PIN field's text or through
 * Points.scan, and a PIN already listed is refused with a toast. Submitting reaches StatusActivity
 * with the server balance raised. While Points.online(false) holds, submitting instead stores the
 * batch in AccumulationDatabase and lists it in TransactionDetails, where it is sent later.
 */
package com.lorvivio.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.dealer2.AccumulationDatabase;
import app.dealer2.ViewIds;
import backend.BackendServer;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class PointsRetailerAccrualTest {

    @Test
    public void typedAndScannedPinsAreAccruedOnline() {
        BackendServer server = Backend.fresh();
        Ret_Acc accrual = openAccrual();
        // Setting the text alone adds the PIN to the list; no button is pressed.
        type(accrual, "123456789012");
        scan(accrual, "https://pins.example/p/ABC12345678901Z");
        // These are the same digits as the typed PIN, so the scan is refused with the duplicate
        // toast and the list stays at 2.
        scan(accrual, "123456789012");
        assertEquals("PIN is already added. Please check.", ShadowToast.getTextOfLatestToast());
        ListView pins = accrual.findViewById(ViewIds.lvRet);
        assertEquals(2, pins.getAdapter().getCount());
        // Row 0 is the typed PIN. Typing it again after the removal brings the count back to 2, so
        // removal frees the number for entry again.
        Points.remove(pins, 0);
        type(accrual, "123456789012");
        assertEquals(2, pins.getAdapter().getCount());

        accrual.findViewById(ViewIds.btnSubmit).performClick();
        StatusActivity status = Points.next(accrual);
        assertEquals("2", Points.text(status, ViewIds.yPin));
        // tAmt shows 40.0 for the two PINs. The server's SCPM0021 balance of 1240.5 is 40 above
        // the 1200.5 first scheme in PointsHomeTest, and the status line's 1320.5 is 40 above the
        // home's 1280.5.
        assertEquals("40.0", Points.text(status, ViewIds.tAmt));
        assertEquals(1240.5, Points.balance(server, "9876500001", "SCPM0021"), 0);
        assertTrue(Points.text(status, ViewIds.txtBalance14).endsWith(":1320.5"));
    }

    @Test
    public void pinsAddedAfterAnOnlineSubmitAreListed() {
        Backend.fresh();
        Ret_Acc accrual = openAccrual();
        type(accrual, "223456789012");
        accrual.findViewById(ViewIds.btnSubmit).performClick();
        Points.next(accrual);
        type(accrual, "323456789012");
        // Only the PIN typed after the submit is listed, so the submitted one was cleared from the
        // list.
        assertEquals(1, ((ListView) accrual.findViewById(ViewIds.lvRet)).getCount());
    }

    @Test
    public void offlinePinsAreStoredAndSentLaterFromTheTransactionList() {
        BackendServer server = Backend.fresh();
        Ret_Acc accrual = openAccrual();
        type(accrual, "223456789012");
        type(accrual, "323456789012");
        // The app goes offline only after both PINs are in, so just the submit runs without a
        // connection.
        Points.online(false);
        accrual.findViewById(ViewIds.btnSubmit).performClick();
        TransactionDetails pending = Points.next(accrual);
        ListView rows = pending.findViewById(ViewIds.masterList);
        assertEquals(1, rows.getAdapter().getCount());
        // One stored transaction row holds both PINs; they are looked up in AccumulationDatabase
        // by that row's TrId.
        assertEquals(2, new AccumulationDatabase(pending).getPinNumbersByTrId(((DealerRecord) rows.getAdapter().getItem(0)).getTrId()).length);

        Points.online(true);
        // Once online is restored, tapping the row's imageSynch sends the stored batch, and
        // afterwards the row is gone from the list.
        rows.getAdapter().getView(0, null, rows).findViewById(ViewIds.imageSynch).performClick();
        StatusActivity status = Points.next(pending);
        assertEquals("2", Points.text(status, ViewIds.yPin));
        assertEquals(0, rows.getAdapter().getCount());
        // These two different PINs leave SCPM0021 at 1235.5, which is 5 below the 1240.5 the first
        // test's two PINs gave.
        assertEquals(1235.5, Points.balance(server, "9876500001", "SCPM0021"), 0);
    }

    /** From the hub's points home, through the accrual gate. */
    private static Ret_Acc openAccrual() {
        // CAMERA is granted on the Robolectric application before any screen starts, ahead of the
        // scan calls the tests make.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity home = Points.loadedHome();
        home.findViewById(ViewIds.btnRetailerAcc).performClick();
        return Points.next(home);
    }

    private static void type(Ret_Acc screen, String pin) {
        ((EditText) screen.findViewById(ViewIds.editTextPinNumber)).setText(pin);
    }

    /**
     * Hands Points.scan the btnScanPin button and the code the scanner is to return.
     */
    private static void scan(Ret_Acc screen, String code) {
        Points.scan(screen, ViewIds.btnScanPin, code);
    }

}
