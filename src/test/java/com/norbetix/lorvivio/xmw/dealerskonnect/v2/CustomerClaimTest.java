/*
 * Exercises the customer-claim flow DOT_FORM_41 from the Claims drawer group through the invoice
 * details screen to the claim info screen. openMenu finds the drawer entry through the hub's menu
 * list, and choose picks a spinner option, then waits until the server lookups it starts have
 * finished and stayed quiet. One test files a rate-difference claim, checks input checks and
 * totals, fails once with the server stopped, then succeeds after a restart. The other checks the
 * refusals: another dealer's invoice, an invoice shown twice and a claim with no edited line.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.app.AppController;
import com.norbetix.lorvivio.xmw.componentDraw.MenuObject;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.norbetix.lorvivio.xmw.view_edit_classes.CustomerClaimInvoiceDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import support.Backend;
import support.SignIn;

@RunWith(RobolectricTestRunner.class)
public class CustomerClaimTest {

    /** Taps a server menu entry in the hub's drawer, as the user does. */
    public static void openMenu(MainFragmentActivity hub, String group, String entry) {
        ExpandableListView list = hub.findViewById(R.id.lvExp);
        // Group and child positions are taken from hub.menuList, assuming they match the drawer
        // adapter's order.
        for (int g = 0; g < hub.menuList.size(); g++) {
            MenuObject menu = hub.menuList.get(g);
            if (group.equals(menu.getMenuName())) {
                // The group is expanded first, since a child of a collapsed group has no flat list
                // position.
                list.expandGroup(g);
                for (int c = 0; c < menu.getChildMenus().size(); c++) {
                    if (entry.equals(((MenuObject) menu.getChildMenus().get(c)).getMenuName())) {
                        list.performItemClick(null,
                                list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                        Backend.waitUntil(() -> true);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no menu entry " + group + " / " + entry);
    }

    /**
     * Picks an option once the spinner has it, then waits for the lookups the pick starts to be answered: the
     * screen may repeat a lookup when it lays out again, so it must stay quiet for a moment.
     */
    static void choose(XMWSpinner spinner, int position) {
        // Options load from the server, so the wait is for the wanted index to exist.
        Backend.waitUntil(() -> spinner.getCount() > position);
        AtomicInteger lookups = new AtomicInteger();
        // The count goes up when a request is queued and down when it finishes, so it is above
        // zero while any request is outstanding.
        RequestQueue.RequestEventListener counter = (request, event) -> lookups.addAndGet(
                event == RequestQueue.RequestEvent.REQUEST_QUEUED ? 1 : event == RequestQueue.RequestEvent.REQUEST_FINISHED ? -1 : 0);
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // The listener is added before the selection, so requests the pick starts are counted.
        queue.addRequestEventListener(counter);
        spinner.setSelection(position);
        // Held in an array so the lambda below can change it.
        long[] quietSince = {System.currentTimeMillis()};
        Backend.waitUntil(() -> {
            if (lookups.get() > 0) {
                quietSince[0] = System.currentTimeMillis();
            }
            // Done once no request has been outstanding for over 300 ms; a lookup queued later
            // resets the clock.
            return System.currentTimeMillis() - quietSince[0] > 300;
        });
        // Removed so later requests do not change this counter.
        queue.removeRequestEventListener(counter);
    }

    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been shown.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void customerRaisesAClaimOnAnInvoiceLineAndGetsItsNumber() throws Exception {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        openMenu(hub, "Claims", "Customer Claim");

        // Found by its tag in the fragment manager rather than by the hub's top fragment.
        CustomerClaim claim = (CustomerClaim) hub.getSupportFragmentManager().findFragmentByTag("DOT_FORM_41");
        choose(claim.spinnerClaimType, 1);
        choose(claim.spinnerClaimSubType, 1);
        choose(claim.spinnerReason, 2);
        claim.mainLayout.findViewWithTag("NEXT").performClick();
        Backend.waitUntil(() -> hub.getTopFragment() instanceof CustomerClaimInvoiceDetails);

        CustomerClaimInvoiceDetails details = (CustomerClaimInvoiceDetails) hub.getTopFragment();
        // Claim type option 1 shows as Rate Difference on the next screen.
        assertEquals("Rate Difference", ((TextView) details.mainLayout.findViewWithTag("CUSTOMER_CLAIM_TYPE")).getText().toString());
        ((TextView) details.mainLayout.findViewById(R.id.edit_invoice_no)).setText("90001234");
        details.mainLayout.findViewById(R.id.button_search).performClick();
        // The line views exist only after the invoice lookup answers.
        Backend.waitUntil(() -> details.mainLayout.findViewById(R.id.value_per_unit_customer_value) != null);

        View firstLine = details.mainLayout.findViewById(R.id.value_per_unit_customer_value);
        TextView perUnit = (TextView) firstLine;
        perUnit.setText("120");
        // 120 is refused, the field is cleared and a toast says the value must be smaller than the
        // rate per unit.
        assertEquals("", perUnit.getText().toString());
        assertEquals("Per Unit Customer Value should be smaller than Rate Per Unit", ShadowToast.getTextOfLatestToast());
        perUnit.setText("80");
        ((TextView) details.mainLayout.findViewById(R.id.value_claim_remark)).setText("Price revised on 1 Nov");
        // Entering 80 makes the screen compute the total shown here as 200.
        assertEquals("200", ((TextView) details.mainLayout.findViewById(R.id.value_rate_diff_total_amount)).getText().toString());
        details.mainLayout.findViewWithTag("SUBMIT").performClick();
        Backend.waitUntil(() -> hub.getTopFragment() instanceof CustomerClaimInfo);

        View info = hub.getTopFragment().getView();
        assertEquals("200", ((TextView) info.findViewById(R.id.value_rate_diff_total_amount)).getText().toString());
        assertEquals("Price revised on 1 Nov", ((TextView) info.findViewById(R.id.value_claim_remark)).getText().toString());
        // With the server out of reach the claim is not filed, and the screen says so.
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        info.findViewById(R.id.button_submit).performClick();
        Backend.waitUntil(() -> "Unable to submit the claim. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        server.start(port);
        info.findViewById(R.id.button_submit).performClick();
        Backend.waitUntil(() -> "EV_NUMBER: EV1000002".equals(dialogMessage()));
        // The record at index 1 is the one carrying the number shown in the dialog.
        JsonObject saved = server.data.records("claims.raised").get(1).getAsJsonObject();
        assertEquals("EV1000002", saved.get("CLAIM_NO").getAsString());
        assertEquals("PR02", saved.get("REASON_CODE").getAsString());
        assertEquals("Price revised on 1 Nov", saved.get("REASON").getAsString());
        // The server record holds the amount with two decimals, while the screen shows 200.
        assertEquals("200.00", saved.getAsJsonArray("itemrows").get(0).getAsJsonObject().get("CLAIM_AMOUNT").getAsString());
    }

    @Test
    public void invoiceSearchRefusesOtherDealersAndRepeatedInvoicesAndUneditedClaims() {
        Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        openMenu(hub, "Claims", "Customer Claim");
        CustomerClaim claim = (CustomerClaim) hub.getSupportFragmentManager().findFragmentByTag("DOT_FORM_41");
        choose(claim.spinnerClaimType, 2);
        choose(claim.spinnerClaimSubType, 1);
        choose(claim.spinnerReason, 1);
        claim.mainLayout.findViewWithTag("NEXT").performClick();
        Backend.waitUntil(() -> hub.getTopFragment() instanceof CustomerClaimInvoiceDetails);
        CustomerClaimInvoiceDetails details = (CustomerClaimInvoiceDetails) hub.getTopFragment();
        TextView invoiceNo = details.mainLayout.findViewById(R.id.edit_invoice_no);
        View search = details.mainLayout.findViewById(R.id.button_search);

        invoiceNo.setText("90002001");
        search.performClick();
        // The invoice belongs to another dealer, so it is refused and SUBMIT stays hidden.
        Backend.waitUntil(() -> "Invoice 90002001 is not billed to DLR1001".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, details.mainLayout.findViewWithTag("SUBMIT").getVisibility());

        invoiceNo.setText("90001240");
        search.performClick();
        Backend.waitUntil(() -> details.mainLayout.findViewById(R.id.value_per_unit_customer_value) != null);
        invoiceNo.setText("90001240");
        search.performClick();
        // The repeat is refused at once, with no wait, because the invoice is already displayed.
        assertEquals("Record for this invoice number already displayed", ShadowToast.getTextOfLatestToast());

        TextView perUnit = details.mainLayout.findViewById(R.id.value_per_unit_customer_value);
        View submit = details.mainLayout.findViewWithTag("SUBMIT");
        // A lone "." counts as no edit, so submitting is refused and the screen stays.
        perUnit.setText(".");
        submit.performClick();
        assertEquals("No invoice record is editted", ShadowToast.getTextOfLatestToast());
        assertTrue(hub.getTopFragment() instanceof CustomerClaimInvoiceDetails);

        // A claim that was shown once, then emptied again, is not shown a second time.
        perUnit.setText("80");
        submit.performClick();
        Backend.waitUntil(() -> hub.getTopFragment() instanceof CustomerClaimInfo);
        hub.onBackPressed();
        Backend.waitUntil(() -> hub.getTopFragment() instanceof CustomerClaimInvoiceDetails);
        perUnit.setText("");
        // Toasts are reset so the check below sees only a toast raised by this tap.
        ShadowToast.reset();
        submit.performClick();
        Backend.waitUntil(() -> true);
        // After the claim was shown once, an emptied line is again refused and no info screen
        // opens.
        assertEquals("No invoice record is editted", ShadowToast.getTextOfLatestToast());
        assertTrue(hub.getTopFragment() instanceof CustomerClaimInvoiceDetails);
    }
}
