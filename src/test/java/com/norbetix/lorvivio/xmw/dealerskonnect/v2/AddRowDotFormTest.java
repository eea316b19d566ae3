/*
 * Exercises the stock-return form DOT_FORM_13, whose ADD button copies the product code, quantity
 * and reason fields into rows of a table. The test checks that an empty form is not submitted,
 * adds two items, deletes the first with a long press and a confirmation dialog, and then submits.
 * The posted values use keys suffixed with ":" and the row's number, so the deleted row's keys
 * must be absent.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class AddRowDotFormTest {

    @Test
    public void returnItemsAreAddedRemovedAndSubmittedTogether() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = FormsHub.signIn();
        AddRowDotForm form = FormsHub.open(hub, "Service Desk", "Stock Return", "DOT_FORM_13");
        View screen = form.getView();
        XMWLinearLayout main = screen.findViewById(R.id.mainLayout);
        XMWTableLayout table = screen.findViewById(R.id.tableLayout);

        // Without any item the form is refused before the call.
        main.findViewWithTag("SUBMIT").performClick();
        // The condition is always true; this wait asserts nothing.
        Backend.waitUntil(() -> true);
        // No item was added, so the server has recorded no submission.
        assertEquals(0, server.data.records("submitted").size());

        addItem(main, "FN-1200", "2", 1);
        addItem(main, "LD-9W", "10", 2);
        // The two added rows bring the table to three children.
        assertEquals(3, table.getChildCount());
        // The product code field is emptied after each ADD.
        assertEquals("", ((XMWEditText) main.findViewWithTag("PRODUCT_CODE")).getText().toString());
        // Rows are tagged by their number as text, and the first cell holds the product code.
        assertEquals("LD-9W", ((TextView) ((android.view.ViewGroup) table.findViewWithTag("2")).getChildAt(0)).getText().toString());

        // A long press on the first item offers to delete it.
        table.findViewWithTag("1").performLongClick();
        // The positive button of the next dialog confirms the delete.
        FormsHub.nextDialog(null).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> table.getChildCount() == 2);

        main.findViewWithTag("SUBMIT").performClick();
        Backend.waitUntil(() -> server.data.records("submitted").size() == 1);
        JsonObject values = server.data.records("submitted").get(0).getAsJsonObject()
                .getAsJsonObject("post").getAsJsonObject("POST_DATA");
        // Row 1 was deleted, so none of its suffixed keys are posted.
        assertFalse(values.has("RETURN_ITEMS:1"));
        assertFalse(values.has("PRODUCT_CODE:1"));
        assertEquals("LD-9W", values.get("PRODUCT_CODE:2").getAsString());
        assertEquals("10", values.get("RETURN_QTY:2").getAsString());
        // Reason option 2 picked for this row is posted as EXC.
        assertEquals("EXC", values.get("REASON:2").getAsString());
    }

    /**
     * The fields are filled before ADD is tapped, since ADD reads them.
     */
    private static void addItem(XMWLinearLayout main, String code, String quantity, int reason) {
        ((XMWEditText) main.findViewWithTag("PRODUCT_CODE")).setText(code);
        ((XMWEditText) main.findViewWithTag("RETURN_QTY")).setText(quantity);
        ((XMWSpinner) main.findViewWithTag("REASON")).setSelection(reason);
        main.findViewWithTag("ADD").performClick();
    }
}
