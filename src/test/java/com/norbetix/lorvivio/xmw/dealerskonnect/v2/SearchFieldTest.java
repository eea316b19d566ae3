/*
 * Checks the search field of the product enquiry form. Choosing its search entry opens a search
 * dialog, the picked result fills the field and is sent as its code, and the next opening of the
 * form offers it as an extra entry.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSearchField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class SearchFieldTest {

    @Before
    public void spinnersSelectAsOnADevice() {
        // Robolectric's spinner otherwise calls onItemSelected at once on every setSelection, even
        // an unchanged one, which the search field's own listener does.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void restoreSpinners() {
        // System properties are shared by the whole test JVM, so this is cleared to give later
        // test classes Robolectric's default spinner.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void searchFillsTheFieldAndComesBackAsRecentSearch() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = FormsHub.signIn();
        SimpleDotForm form = FormsHub.open(hub, "Service Desk", "Product Enquiry", "DOT_FORM_17");
        XMWSearchField product = form.getMainLayout().findViewWithTag("PRODUCT");
        // Two entries before any search; selecting position 1 is what opens the search dialog
        // below.
        assertEquals(2, product.getAdapter().getCount());

        product.setSelection(1);
        Dialog searchDialog = FormsHub.nextDialog(null);
        View search = searchDialog.getWindow().getDecorView();
        ((XMWEditText) search.findViewWithTag("SEARCH_TEXT_FIELD_ID")).setText("ceiling");
        FormsHub.all(search, RadioButton.class).get(1).performClick();
        FormsHub.all(search, XMWButton.class).get(0).performClick();

        ListView results = FormsHub.all(FormsHub.nextDialog(searchDialog).getWindow().getDecorView(), ListView.class).get(0);
        assertEquals(2, results.getAdapter().getCount());
        // performItemClick is given a freshly made view of the first result, as a tap on that row
        // would supply.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        Backend.waitUntil(() -> true);
        // The field shows the result's name, while the submit below must carry its code.
        assertEquals("Ceiling Fan 1200mm", product.getSelectedItem().toString());

        ((XMWEditText) form.getMainLayout().findViewWithTag("QUANTITY")).setText("5");
        form.getMainLayout().findViewWithTag("SUBMIT").performClick();
        Backend.waitUntil(() -> server.data.records("submitted").size() == 1);
        JsonObject values = server.data.records("submitted").get(0).getAsJsonObject()
                .getAsJsonObject("post").getAsJsonObject("POST_DATA");
        assertEquals("FN-1200", values.get("PRODUCT").getAsString());
        assertEquals("5", values.get("QUANTITY").getAsString());

        // The next enquiry offers the product searched for before.
        SimpleDotForm again = FormsHub.open(hub, "Service Desk", "Product Enquiry", "DOT_FORM_17");
        XMWSearchField recent = again.getMainLayout().findViewWithTag("PRODUCT");
        // The searched product comes back as a third entry, after the two the form started with.
        assertEquals(3, recent.getAdapter().getCount());
        assertEquals("Ceiling Fan 1200mm", recent.getAdapter().getItem(2));
    }
}
