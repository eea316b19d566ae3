/*
 * Opens the retailer dashboard on a freshly reset backend and checks what the first open synced
 * into the local points tables, along with the sums the dashboard shows; a second tap must then
 * start the dashboard straight away.
 */
package com.lorvivio.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dealer2.PointsDatabaseHelper;
import app.dealer2.ViewIds;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class PointsDashboardTest {

    @Test
    public void syncFillsTheTablesAndTheDashboardShowsTheMonthSoFar() {
        Backend.fresh();
        MainActivity home = Points.loadedHome();
        home.findViewById(ViewIds.btnRetailerDash).performClick();
        DashBoard dashboard = Points.next(home);

        // Reads the database the sync wrote, through the app's helper: four rows in Test and three
        // rows in Test1 with a redemption date.
        SQLiteDatabase db = new PointsDatabaseHelper(dashboard).getReadableDatabase();
        assertEquals(4, count(db, "select * from Test"));
        assertEquals(3, count(db, "select * from Test1 where red_date is not null"));
        assertEquals("200.5", ((TextView) dashboard.findViewById(ViewIds.txtSumAcc)).getText().toString());
        assertEquals("150.0", ((TextView) dashboard.findViewById(ViewIds.txtSumRed)).getText().toString());
        assertEquals("13900.0", ((TextView) dashboard.findViewById(ViewIds.txtSecSale)).getText().toString());

        // synced today: the dashboard opens at once, without asking the server
        home.findViewById(ViewIds.btnRetailerDash).performClick();
        // Checked with no wait, so the start must happen within the click; the first start was
        // already taken by Points.next, so this intent comes from the second tap.
        assertEquals(DashBoard.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static int count(SQLiteDatabase db, String sql) {
        // Try-with-resources closes the cursor even if getCount throws.
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.getCount();
        }
    }
}
