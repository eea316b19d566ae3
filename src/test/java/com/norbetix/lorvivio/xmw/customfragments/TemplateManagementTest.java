/*
 * Exercises the order-template screen for one dealer against the local template store and the
 * server's stored templates. Each test resets the backend, then openTemplatesOfSwitchgear signs
 * in, opens Order Templates showing two items for all divisions and narrows it to Switchgear,
 * where one item is left. One test adds FN-1400 through the product search and removes MC-16A
 * after reopening the screen; the other removes MC-16A and checks the division choice survives.
 * templateHolds reads the server's template array for DLR1001 to confirm each change reached the
 * backend.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import cart.prefs.TemplatePrefs;
import support.Backend;
import support.SignIn;

@RunWith(RobolectricTestRunner.class)
public class TemplateManagementTest {
    private MainFragmentActivity hub;

    @Test
    public void addsAProductFoundBySearchAndRemovesAnother() {
        BackendServer server = Backend.fresh();
        TemplateManagementFragment templates = openTemplatesOfSwitchgear();
        RecyclerView list = templates.getView().findViewById(R.id.recyclerView);
        // With Switchgear picked only one of the two items is listed.
        assertEquals(1, list.getAdapter().getItemCount());

        templates.getView().findViewById(R.id.btn_search_and_add).performClick();
        SearchProductFragment search = Screens.top(hub, SearchProductFragment.class);
        search.getView().findViewById(R.id.edit_division).performClick();
        Screens.rowWithText(Screens.dialog().findViewById(R.id.recyclerView), R.id.item, "Fans").performClick();
        ((EditText) search.getView().findViewById(R.id.edit_search)).setText("ceiling");
        search.getView().findViewById(R.id.button_search).performClick();
        ProductBrowseFragment products = Screens.top(hub, ProductBrowseFragment.class);
        RecyclerView found = products.getView().findViewById(R.id.recyclerView);
        Screens.rowWithText(found, R.id.item_prod_no, "FN-1400").findViewById(R.id.button_add_to_template).performClick();
        // The tap is done once the local template store holds the product.
        Backend.waitUntil(() -> TemplatePrefs.getInstance(hub).getTemplateItem("FN-1400") != null);
        // A product already in the template loses its add button.
        assertEquals(View.GONE, Screens.rowWithText(found, R.id.item_prod_no, "FN-1400").findViewById(R.id.button_add_to_template).getVisibility());
        assertTrue(templateHolds(server, "FN-1400"));

        Screens.openMenu(hub, "Order Templates");
        TemplateManagementFragment again = Screens.top(hub, TemplateManagementFragment.class);
        RecyclerView rows = again.getView().findViewById(R.id.recyclerView);
        // Reopening makes a new fragment, so the wait checks both the new instance and its three
        // items, one more than the two all-division items shown before.
        Backend.waitUntil(() -> again != templates && rows.getAdapter().getItemCount() == 3);
        Screens.rowWithText(rows, R.id.item_prod_no, "MC-16A").findViewById(R.id.button_remove_from_template).performClick();
        // Removing one item brings the list down to two.
        Backend.waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertFalse(templateHolds(server, "MC-16A"));
        // The removal also clears the item from the local template store.
        assertEquals(null, TemplatePrefs.getInstance(hub).getTemplateItem("MC-16A"));
    }

    @Test
    public void removingAnItemKeepsTheChosenDivision() {
        BackendServer server = Backend.fresh();
        TemplateManagementFragment templates = openTemplatesOfSwitchgear();
        RecyclerView list = templates.getView().findViewById(R.id.recyclerView);
        Screens.rowWithText(list, R.id.item_prod_no, "MC-16A").findViewById(R.id.button_remove_from_template).performClick();
        // The server removal is awaited first, then the list emptying from its single Switchgear
        // item.
        Backend.waitUntil(() -> !templateHolds(server, "MC-16A"));
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 0);
        // After the list reloads the division field still reads Switchgear rather than going back
        // to ALL.
        assertEquals("Switchgear", Screens.text(templates.getView(), R.id.edit_division));
    }

    /** Signs in afresh and opens Order Templates, showing all divisions' items, then picks Switchgear. */
    private TemplateManagementFragment openTemplatesOfSwitchgear() {
        Screens.startClean(RuntimeEnvironment.getApplication());
        hub = SignIn.asUser("DLR1001", "dealer@123");
        Screens.openMenu(hub, "Order Templates"); // first in the session: no screen has saved the divisions yet
        TemplateManagementFragment templates = Screens.top(hub, TemplateManagementFragment.class);
        RecyclerView list = templates.getView().findViewById(R.id.recyclerView);
        // Both conditions are awaited: two items loaded and the division field showing ALL.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 2 && Screens.text(templates.getView(), R.id.edit_division).equals("ALL"));
        templates.getView().findViewById(R.id.edit_division).performClick();
        Screens.rowWithText(Screens.dialog().findViewById(R.id.recyclerView), R.id.item, "Switchgear").performClick();
        return templates;
    }

    /**
     * True if any stored item's MATNR equals the product; an empty array gives false.
     */
    private static boolean templateHolds(BackendServer server, String product) {
        JsonArray items = server.data.object("orders.templates").getAsJsonArray("DLR1001");
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAsJsonObject().get("MATNR").getAsString().equals(product)) {
                return true;
            }
        }
        return false;
    }
}
