/*
 * Tests the gold card acknowledgement report opened from the hub's menu. The report draws one row
 * per receipt, and each field is tagged with its name, a colon and a row number counted from 1.
 * One test acknowledges the first card and reopens the report to find only the second left. The
 * other checks the card number and name rules and that nothing reaches the server's
 * "subusers.goldCardAcks" records.
 */
package com.norbetix.lorvivio.xmw.view_edit_classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.norbetix.lorvivio.xmw.subuser.Hub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import support.Backend;
import support.SignIn;

/** Gold card acknowledgement from the hub's menu, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoldCardTest {

    /**
     * The menu entry's FORM_ID and the tag the screen is shown under differ, so both are written
     * out here.
     */
    static Ack_Gold_Card open(MainFragmentActivity hub) {
        hub.handleButtonClick(Hub.menuEntry("DOT_REPORT_8$GOLD_CARD"));
        return Hub.shown(hub, "DOT_REPORT_8");
    }

    /**
     * Looks up the EditText by tag inside the given view. A wrong tag fails with a
     * NullPointerException.
     */
    static void type(View screen, String tag, String text) {
        ((EditText) screen.findViewWithTag(tag)).setText(text);
    }

    @Test
    public void dealerAcknowledgesCardAndItLeavesTheList() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        Ack_Gold_Card cards = open(hub);
        View table = cards.getView().findViewById(R.id.mainLayout);
        assertEquals("GC2405011", ((TextView) table.findViewWithTag("RECEIPT_NO:1")).getText().toString());
        assertEquals("GC2405012", ((TextView) table.findViewWithTag("RECEIPT_NO:2")).getText().toString());

        type(table, "CARD_NO:1", "5241003398104821");
        type(table, "FIRST_NAME:1", "Sunil");
        type(table, "LAST_NAME:1", "Patil");
        // Only row 1 is filled in, so only that card is sent, and the toast counts 1.
        cards.getView().findViewById(R.id.submit_button).performClick();

        Backend.waitUntil(() -> "1 gold card(s) acknowledged.".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject ack = server.data.records("subusers.goldCardAcks").get(0).getAsJsonObject();
        assertEquals("GC2405011", ack.get("REF_NO").getAsString());
        assertEquals("Sunil", ack.get("FNAME").getAsString());
        // The report closes after a successful acknowledgement, so reopening it below makes a new
        // screen.
        Backend.waitUntil(() -> hub.getSupportFragmentManager().findFragmentByTag("DOT_REPORT_8") == null);

        // The remaining receipt moves up to row 1, and no row 2 is drawn.
        table = open(hub).getView().findViewById(R.id.mainLayout);
        assertEquals("GC2405012", ((TextView) table.findViewWithTag("RECEIPT_NO:1")).getText().toString());
        assertNull(table.findViewWithTag("RECEIPT_NO:2"));
    }

    @Test
    public void cardNumberAndNamesAreCheckedBeforeAnythingIsSent() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        Ack_Gold_Card cards = open(hub);
        View table = cards.getView().findViewById(R.id.mainLayout);
        View submit = cards.getView().findViewById(R.id.submit_button);

        type(table, "FIRST_NAME:2", "Kiran");
        type(table, "LAST_NAME:2", "More");
        // Eight digits are refused as incomplete before the number itself is checked.
        type(table, "CARD_NO:2", "52410033");
        submit.performClick();
        assertEquals("Please enter complete card number.", ShadowToast.getTextOfLatestToast());

        type(table, "CARD_NO:2", "5241003398104821");
        submit.performClick();
        // A number of full length can still be refused as invalid.
        assertEquals("Please enter valid card number.", ShadowToast.getTextOfLatestToast());

        type(table, "CARD_NO:2", "5241003398107730");
        type(table, "LAST_NAME:2", "");
        submit.performClick();
        assertEquals("Please enter last name.", ShadowToast.getTextOfLatestToast());
        // The condition is already true, so the store is read without waiting on any particular
        // state.
        Backend.waitUntil(() -> true);
        assertEquals(0, server.data.records("subusers.goldCardAcks").size());
    }
}
