/*
 * Runs a spare-parts order from an empty form to submission. A catalog product without a unit is
 * added first. The dealer then picks a product group, adds a row, and reaches a part through a
 * catalog tree and a filterable product dialog. The picked part replaces the empty row under the
 * next row number, a quantity is typed, and the POST_DATA of the submission is read back from the
 * backend's submitted records. FormsHub handles sign-in, form opening, search for views by class
 * and dialog waiting, and Backend.waitUntil covers each asynchronous step.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTableRow;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.productsearch.ProductSearchFragment;
import backend.BackendServer;
import pl.polidea.treeview.TreeViewList;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {

    @Test
    public void partsArePickedFromTheCatalogTreeIntoRowsAndOrdered() {
        BackendServer server = Backend.fresh();
        // A part the catalog sends without its unit is left out of the list.
        JsonObject noUnit = new JsonObject();
        noUnit.addProperty("PRODUCT_ID", "FN-900");
        noUnit.addProperty("SHORT_TEXT", "Ceiling Fan 900mm");
        noUnit.addProperty("PARENT_CATALOG", "FAN");
        noUnit.addProperty("CAT_GUI", "FAN-CEIL");
        // The entry is added before sign-in, so the catalog the form loads includes it; the list
        // count of 2 below does not include it.
        server.data.array("products.forms").add(noUnit);
        MainFragmentActivity hub = FormsHub.signIn();
        SimpleDotForm form = FormsHub.open(hub, "Service Desk", "Spare Parts Order", "DOT_FORM_14");
        XMWLinearLayout main = form.getMainLayout();
        ((XMWSpinner) main.findViewWithTag("SPART")).setSelection(1);

        XMWTableLayout table = FormsHub.all(main, XMWTableLayout.class).get(0);
        XMWTableRow header = (XMWTableRow) table.getChildAt(0);
        // The header row's first button adds one row, giving header plus one row.
        FormsHub.all(header, Button.class).get(0).performClick();
        assertEquals(2, table.getChildCount());
        ((TextView) table.getChildAt(1).findViewWithTag("PART:1")).performClick();

        // The catalog of the chosen group comes as a tree: open "Ceiling fans" under "Fans".
        Backend.waitUntil(() -> hub.findViewById(R.id.mainTreeView) != null
                && ((ListView) hub.findViewById(R.id.mainTreeView)).getAdapter() != null);
        TreeViewList tree = hub.findViewById(R.id.mainTreeView);
        ListAdapter nodes = tree.getAdapter();
        assertEquals(1, nodes.getCount());
        // The tree starts with one root. Clicking it expands it to three visible nodes, the root
        // and two children, of which node 1 is "Ceiling fans".
        tree.performItemClick(nodes.getView(0, null, tree), 0, 0);
        assertEquals(3, nodes.getCount());
        assertEquals("Ceiling fans", ((TextView) nodes.getView(1, null, tree).findViewById(R.id.txt_tree)).getText().toString());
        tree.performItemClick(nodes.getView(1, null, tree), 1, 0);

        AlertDialog products = FormsHub.nextDialog(null);
        ListView list = FormsHub.all(products.getWindow().getDecorView(), ListView.class).get(0);
        // The dialog lists two products for the chosen category.
        assertEquals(2, list.getAdapter().getCount());
        // picked from the list filtered down to it, the part stays ticked on its own row
        XMWEditText filter = FormsHub.all(products.getWindow().getDecorView(), XMWEditText.class).get(0);
        filter.setText("1400");
        // The filter applies asynchronously, so the test waits for the count to shrink to one.
        Backend.waitUntil(() -> list.getAdapter().getCount() == 1);
        // Each list item is the CheckBox itself, labelled with id, short text and unit in
        // parentheses.
        CheckBox fan1400 = (CheckBox) list.getAdapter().getView(0, null, list);
        assertEquals("FN-1400 Ceiling Fan 1400mm (EA)", fan1400.getText().toString());
        fan1400.performClick();
        filter.setText("");
        Backend.waitUntil(() -> list.getAdapter().getCount() == 2);
        // After the filter is cleared, the tick stays with FN-1400 at index 1 and does not stay at
        // index 0, where it was ticked while filtered.
        assertFalse(((CheckBox) list.getAdapter().getView(0, null, list)).isChecked());
        assertTrue(((CheckBox) list.getAdapter().getView(1, null, list)).isChecked());
        products.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The rows are checked only after the product search fragment has left the fragment
        // manager.
        Backend.waitUntil(() -> hub.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof ProductSearchFragment));

        // The picked part replaces the empty row; its quantity is typed in the row.
        assertEquals(2, table.getChildCount());
        // Row tags carry a running row number: the picked part gets row 2 and row 1 is removed, so
        // the table still counts header plus one row.
        assertEquals("FN-1400", ((TextView) table.findViewWithTag("PART:2")).getText().toString());
        assertEquals("Ceiling Fan 1400mm", ((TextView) table.findViewWithTag("PART_DESC:2")).getText().toString());
        assertNull(table.findViewWithTag("PART:1"));
        ((XMWEditText) table.findViewWithTag("QTY:2")).setText("4");

        main.findViewWithTag("SUBMIT").performClick();
        Backend.waitUntil(() -> server.data.records("submitted").size() == 1);
        JsonObject values = server.data.records("submitted").get(0).getAsJsonObject()
                .getAsJsonObject("post").getAsJsonObject("POST_DATA");
        assertEquals("FAN", values.get("SPART").getAsString());
        assertEquals("FN-1400", values.get("PART:2").getAsString());
        // UNIT:2 = EA comes from the catalog entry of FN-1400; the row only had its quantity
        // typed.
        assertEquals("EA", values.get("UNIT:2").getAsString());
        assertEquals("4", values.get("QTY:2").getAsString());
    }
}
