/*
 * Drives the points home screen in Robolectric against the server returned by Backend.fresh(). One
 * test waits for the asynchronously loaded balance and reads the scheme list that a click on it
 * opens. The other marks the mobile user INACTIVE in the server data before the screen starts,
 * then checks the dialog that ends the activity.
 */
package com.lorvivio.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dealer2.ViewIds;
import backend.BackendServer;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class PointsHomeTest {

    @Test
    public void homeShowsTheUsersBalancesAndTheirSchemes() {
        Backend.fresh();
        MainActivity home = Points.home();
        TextView balance = home.findViewById(ViewIds.txtBalance3);
        // The balance arrives after loading, so the test polls until the text ends with 1280.5
        // before clicking it.
        Backend.waitUntil(() -> balance.getText().toString().endsWith("1280.5"));

        balance.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView schemes = dialog.findViewById(ViewIds.listScheme);
        assertEquals(2, schemes.getAdapter().getCount());
        TextView name = schemes.getAdapter().getView(0, null, schemes).findViewById(ViewIds.nameScheme);
        TextView amount = schemes.getAdapter().getView(0, null, schemes).findViewById(ViewIds.balScheme);
        assertEquals("PowerPlus", name.getText().toString());
        assertEquals("1200.5", amount.getText().toString());
    }

    @Test
    public void aDealerWithoutAnActiveUserIsToldSoAndLeaves() {
        BackendServer server = Backend.fresh();
        // The change is made before Points.home() so that the very first load already sees user
        // 9876500001 as INACTIVE.
        server.data.object("points.mobileUsers").getAsJsonObject("9876500001").addProperty("CurrentStatus", "INACTIVE");
        MainActivity home = Points.home();
        // ProgressDialog is a subclass of AlertDialog, so a showing loading spinner is excluded
        // and only the message dialog ends the wait.
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(told).getMessage().toString().startsWith("NO ACTIVE SAMPARK NUMBER"));
        // Accepting the message is what finishes home; the wait passes once isFinishing turns
        // true.
        told.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(home::isFinishing);
    }
}
