/*
 * Drives the Claim Ticket form after a dealer sign-in and checks three submissions in turn. The
 * first is a Rate Difference ticket with no invoice, which is refused on the device. The second
 * names an invoice the server rejects, so no record is stored. The third is accepted, and the
 * stored record and the reply dialog are compared. Fields are found by view tag, and choose picks
 * spinner items by their shown text.
 */
package com.norbetix.lorvivio.xmw.genie;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.CustomerClaimTest;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import support.Backend;
import support.SignIn;

@RunWith(RobolectricTestRunner.class)
public class ClaimTicketTest {

    /**
     * Selects the first item whose toString equals label. Matching is exact and case-sensitive.
     */
    static void choose(XMWSpinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                // The condition is already true, so this does not wait on any particular state
                // before returning.
                Backend.waitUntil(() -> true);
                return;
            }
        }
        // Fails the test when no item matches, instead of silently keeping the previous selection.
        throw new AssertionError("no option " + label);
    }

    @Test
    public void dealerRaisesARateDifferenceTicketAndSeesTheReply() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        CustomerClaimTest.openMenu(hub, "Claims", "Claim Ticket");
        // Ticket count before any submit. The rejected attempt must leave it unchanged, and the
        // accepted ticket is read at this index.
        int tickets = server.data.records("reportData.tickets").size();

        ClaimTicket ticket = (ClaimTicket) hub.getSupportFragmentManager().findFragmentByTag("DOT_FORM_66");
        choose((XMWSpinner) ticket.mainLayout.findViewWithTag("USER_TICKET_CATEGORY"), "Rate Difference");
        ((TextView) ticket.mainLayout.findViewWithTag("TICKET_MESSAGE")).setText("November price drop not credited");
        ticket.getSubmitButton().performClick();
        // Asserted straight after the click with no wait, so this refusal must come from the
        // form's own check and not from the server.
        assertEquals("You must mention invoices if applying for Rate Difference", ShadowToast.getTextOfLatestToast());

        ((TextView) ticket.mainLayout.findViewWithTag("ORDER_INVOICES")).setText("90002001");
        choose((XMWSpinner) ticket.mainLayout.findViewWithTag("SPART"), "Lighting");
        ((TextView) ticket.mainLayout.findViewWithTag("USER_CLAIM_AMOUNT")).setText("250");
        ticket.getSubmitButton().performClick();
        // This invoice belongs to nobody signed in here, so the server answers with a dialog
        // instead of creating a ticket.
        Backend.waitUntil(() -> "Invoice 90002001 is not billed to you".equals(CustomerClaimTest.dialogMessage()));
        assertEquals(tickets, server.data.records("reportData.tickets").size());

        ((TextView) ticket.mainLayout.findViewWithTag("ORDER_INVOICES")).setText("90001234");
        ticket.getSubmitButton().performClick();
        Backend.waitUntil(() -> CustomerClaimTest.dialogMessage() != null
                && CustomerClaimTest.dialogMessage().startsWith("Ticket TKT-"));

        // The accepted ticket is the first record past those counted at the start, at index
        // tickets.
        JsonObject saved = server.data.records("reportData.tickets").get(tickets).getAsJsonObject();
        String number = saved.get("TICKET_NO").getAsString();
        // TICKET_NO is made by the server, so the expected reply text is built from the saved
        // record.
        assertEquals("Ticket " + number + " raised for Rate Difference, amount 250. We will reply within 2 working days.",
                CustomerClaimTest.dialogMessage());
        assertEquals("DLR1001", saved.get("KUNNR").getAsString());
        // The category and the division are stored as codes ("RD", "10"), not as the labels picked
        // in the spinners.
        assertEquals("RD", saved.get("USER_TICKET_CATEGORY").getAsString());
        assertEquals("10", saved.get("SPART").getAsString());
        // The subject is the category label, a colon, and then the typed message.
        assertEquals("Rate Difference: November price drop not credited", saved.get("SUBJECT").getAsString());
    }
}
