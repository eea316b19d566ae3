/*
 * Walks the Create Order cart, CreateOrderProdListFragment, for dealer DLR1001. @Before signs in
 * on a clean start and waits for the ship-to field to fill. Each test then adds products by
 * search, catalog or template, schedules quantities, and either places an order or is refused one.
 * Assertions read both the screens and server.data, whose "orders.placed" records hold the stored
 * orders. cartRow and addScheduleLine look up views on the cart and schedule fragments held by the
 * test.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.cart.models.CartObject;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.norbetix.lorvivio.xmw.view_edit_classes.OrderList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import backend.BackendServer;
import prefs.AppPrefs;
import pl.polidea.treeview.TreeViewList;
import support.Backend;
import support.SignIn;

@RunWith(RobolectricTestRunner.class)
public class CreateOrderTest {
    /**
     * Kept from setup so that tests can read what the backend stored.
     */
    private BackendServer server;
    private MainFragmentActivity hub;
    private CreateOrderProdListFragment cart;

    @Before
    public void openCart() {
        server = Backend.fresh();
        Screens.startClean(RuntimeEnvironment.getApplication());
        hub = SignIn.asUser("DLR1001", "dealer@123");
        Screens.openMenu(hub, "Create Order");
        cart = Screens.top(hub, CreateOrderProdListFragment.class);
        // The ship-to address loads asynchronously, and tests begin only once it is set.
        Backend.waitUntil(() -> !Screens.text(cart.getView(), R.id.edit_ship_to_address).isEmpty());
    }

    @Test
    public void placesAnOrderBuiltFromSearchCatalogAndTemplateWithSchedules() {
        assertEquals("SH1001 - Sharma Electricals, 12 MG Road, Pune", Screens.text(cart.getView(), R.id.edit_ship_to_address));
        Screens.addBySearch(hub, cart, "Lighting", "bulb", "LD-12W", "12");
        CartObject bulb = Screens.cart(hub).get(0);
        // addBySearch leaves the bulb as the first cart entry, priced at 120 per unit.
        assertEquals(120f, bulb.getPrice(), 0);
        // In the cart row, the item_prod_price view shows stock rather than a price.
        assertEquals("Stock : 400.0", Screens.text(cartRow("LD-12W"), R.id.item_prod_price));

        cart.getView().findViewById(R.id.button_catalog).performClick();
        CatalogBrowseFragment catalog = Screens.top(hub, CatalogBrowseFragment.class);
        catalog.getView().findViewById(R.id.edit_division).performClick();
        Screens.rowWithText(Screens.dialog().findViewById(R.id.recyclerView), R.id.item, "Fans").performClick();
        TreeViewList tree = catalog.getView().findViewById(R.id.treeListView);
        // Once Fans is chosen, the catalog tree starts with a single row. Tapping it and then the
        // row below it leads to ProductBrowseFragment.
        Backend.waitUntil(() -> tree.getAdapter() != null && tree.getAdapter().getCount() == 1);
        tree.performItemClick(null, 0, 0);
        tree.performItemClick(null, 1, 0);
        // Adds the first listed product with quantity 3; this is FN-1200, which is removed further
        // down.
        Screens.addChecked(hub, cart, Screens.top(hub, ProductBrowseFragment.class), 0, "3");

        cart.getView().findViewById(R.id.button_template).performClick();
        TemplateBrowseFragment template = Screens.top(hub, TemplateBrowseFragment.class);
        RecyclerView templates = template.getView().findViewById(R.id.recyclerView);
        // The template list is loaded from the server, and two entries are expected before MC-16A
        // is ticked.
        Backend.waitUntil(() -> templates.getAdapter().getItemCount() == 2);
        View mcb = Screens.rowWithText(templates, R.id.item_prod_no, "MC-16A");
        ((CheckBox) mcb.findViewById(R.id.item_prod_no)).setChecked(true);
        // the tick counts once the server's material check has answered and the row shows its quantity
        Backend.waitUntil(() -> Screens.rowWithText(templates, R.id.item_prod_no, "MC-16A").findViewById(R.id.layout_prod_qty).getVisibility() == View.VISIBLE);
        ((EditText) Screens.rowWithText(templates, R.id.item_prod_no, "MC-16A").findViewById(R.id.item_prod_qty)).setText("5");
        template.getView().findViewById(R.id.button_add_to_cart).performClick();
        // Adding returns to the cart, which now holds LD-12W, FN-1200 and MC-16A.
        Backend.waitUntil(() -> hub.getTopFragment() == cart && Screens.cart(hub).size() == 3);

        cartRow("FN-1200").findViewById(R.id.button_remove).performClick();
        // The test waits for the cart to drop to 2 rather than checking at once.
        Backend.waitUntil(() -> Screens.cart(hub).size() == 2);

        cartRow("LD-12W").findViewById(R.id.item_schedule).performClick();
        ScheduleCartItemFragment schedule = Screens.top(hub, ScheduleCartItemFragment.class);
        // Adds two dated lines, one and three days ahead. Their quantities 5 and 7 add up to the
        // 12 in the cart, so the balance reads " 0" with its leading space.
        addScheduleLine(schedule, 1);
        addScheduleLine(schedule, 3);
        RecyclerView lines = schedule.getView().findViewById(R.id.recyclerView);
        ((EditText) Screens.row(lines, 0).findViewById(R.id.item_qty)).setText("5");
        ((EditText) Screens.row(lines, 1).findViewById(R.id.item_qty)).setText("7");
        assertEquals(" 0", Screens.text(schedule.getView(), R.id.text_balanceQty));
        schedule.getView().findViewById(R.id.button_schedule).performClick();
        Backend.waitUntil(() -> hub.getTopFragment() == cart);
        // After saving, the row's schedule button text becomes Scheduled.
        assertEquals("Scheduled", Screens.text(cartRow("LD-12W"), R.id.item_schedule));

        ((EditText) cart.getView().findViewById(R.id.edit_po_no)).setText("PO-7781");
        cart.getView().findViewById(R.id.button_place_order).performClick();
        Dialog confirm = Screens.dialog();
        RecyclerView orders = confirm.findViewById(R.id.recyclerView);
        // Both cart items fall into a single order in the confirmation list.
        assertEquals(1, orders.getAdapter().getItemCount());
        // Twelve LD-12W at 120 make 1440.00 of the 2340.00 total; the rest comes from the five
        // MC-16A.
        assertTrue(Screens.text(confirm.getWindow().getDecorView(), R.id.text_message).contains("2340.00"));
        confirm.findViewById(R.id.button_order).performClick();

        // Placing the order empties the cart and shows a new dialog. Comparing against confirm
        // keeps the wait from passing on the old one.
        Backend.waitUntil(() -> Screens.cart(hub).isEmpty() && ShadowAlertDialog.getLatestAlertDialog() != confirm
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        JsonArray kept = server.data.records("orders.placed");
        // The newest stored order is the last record, and its orderNumber must appear in the
        // result dialog.
        JsonObject placed = kept.get(kept.size() - 1).getAsJsonObject();
        String number = placed.get("orderNumber").getAsString();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Screens.text(done.getWindow().getDecorView(), android.R.id.message).contains(number));
        // no_items_added becomes visible once the cart has been emptied.
        assertEquals(View.VISIBLE, cart.getView().findViewById(R.id.no_items_added).getVisibility());
        assertEquals("PO-7781", placed.get("poNumber").getAsString());
        // Only LD-12W and MC-16A remain as order lines, and LD-12W carries both schedule lines in
        // LT_SCHEDULE.
        JsonArray lines12 = placed.getAsJsonArray("orderLines");
        assertEquals(2, lines12.size());
        JsonObject bulbLine = lines12.get(0).getAsJsonObject();
        assertEquals("LD-12W", bulbLine.get("MATERIAL").getAsString());
        assertEquals(2, bulbLine.getAsJsonArray("LT_SCHEDULE").size());
        assertEquals("MC-16A", lines12.get(1).getAsJsonObject().get("MATERIAL").getAsString());
        // The PO field is cleared after a successful order.
        assertEquals("", Screens.text(cart.getView(), R.id.edit_po_no));

        Screens.openMenu(hub, "View/Edit Orders");
        ListView list = Screens.top(hub, OrderList.class).getView().findViewById(R.id.reportListView);
        // The list is ready once its adapter is wrapped in a HeaderViewListAdapter and holds two
        // records: the order 4500000091 seen in EditOrderTest and the new one. The new order is
        // the first row, with its number first in the '|'-joined row text.
        Backend.waitUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter && Screens.records(list).getCount() == 2);
        assertTrue(Screens.rowText(list, 0).startsWith(number + "|"));
    }

    @Test
    public void refusesABlockedProductAndAZeroQuantity() {
        // BT-20W is accepted into the cart and is refused only when the order is placed.
        Screens.addBySearch(hub, cart, "Lighting", "batten", "BT-20W", "2");
        ((EditText) cart.getView().findViewById(R.id.edit_po_no)).setText("PO-7782");
        cart.getView().findViewById(R.id.button_place_order).performClick();
        Dialog refused = Screens.dialog();
        assertTrue(Screens.text(refused.getWindow().getDecorView(), R.id.text_message).contains("cannot be ordered"));
        // The refusal dialog hides its order button, so cancel is the only way out.
        assertEquals(View.GONE, refused.findViewById(R.id.button_order).getVisibility());
        refused.findViewById(R.id.button_cancel).performClick();

        ((EditText) cartRow("BT-20W").findViewById(R.id.item_prod_qty)).setText("0");
        // This time the check stops the order: an AlertDialog opens, and server.data still holds
        // only its one existing order.
        cart.getView().findViewById(R.id.button_place_order).performClick();
        AlertDialog zero = (AlertDialog) Screens.dialog();
        assertTrue(Screens.text(zero.getWindow().getDecorView(), android.R.id.message).startsWith("Quantity cannot be zero"));
        assertEquals(1, server.data.records("orders.placed").size());
        // The typed 0 is still written to the cart item's total quantity.
        assertEquals(0.0, Screens.cart(hub).get(0).getTotalQty(), 0);
    }

    @Test
    public void keepsADecimalQuantityInTheCart() {
        Screens.addBySearch(hub, cart, "Lighting", "bulb", "LD-12W", "2.5");
        // 2.5 stays unrounded, both in the row text and in the cart item's total quantity.
        assertEquals("2.5", Screens.text(cartRow("LD-12W"), R.id.item_prod_qty));
        assertEquals(2.5, Screens.cart(hub).get(0).getTotalQty(), 0);
    }

    @Test
    public void keepsTheChosenShipToAndRefusesADivisionItDoesNotCover() {
        cart.getView().findViewById(R.id.edit_ship_to_address).performClick();
        // SH1002 is chosen in the ship-to dialog before searching.
        Screens.rowWithText(Screens.dialog().findViewById(R.id.recyclerView), R.id.item, "SH1002").performClick();
        cart.getView().findViewById(R.id.button_search).performClick();
        SearchProductFragment search = Screens.top(hub, SearchProductFragment.class);
        search.getView().findViewById(R.id.edit_division).performClick();
        Dialog divisions = Screens.dialog();
        Screens.rowWithText(divisions.findViewById(R.id.recyclerView), R.id.item, "Fans").performClick();
        // With SH1002 chosen, picking Fans brings an AlertDialog whose message contains "not
        // extended", and the division field goes back to Please Select.
        AlertDialog refused = (AlertDialog) Screens.dialog();
        assertTrue(Screens.text(refused.getWindow().getDecorView(), android.R.id.message).contains("not extended"));
        assertEquals("Please Select", Screens.text(search.getView(), R.id.edit_division));

        // Backing out twice leaves the search, and the menu then opens Create Order again.
        hub.onBackPressed();
        hub.onBackPressed();
        Screens.openMenu(hub, "Create Order");
        CreateOrderProdListFragment again = Screens.top(hub, CreateOrderProdListFragment.class);
        // The again != cart check makes sure a new fragment was built. Its ship-to still starts
        // with SH1002, so the choice outlives the earlier cart fragment.
        Backend.waitUntil(() -> again != cart && !Screens.text(again.getView(), R.id.edit_ship_to_address).isEmpty());
        assertTrue(Screens.text(again.getView(), R.id.edit_ship_to_address).startsWith("SH1002"));
    }

    @Test
    public void resetsAnItemWithNothingScheduledAndShowsItAgainWhenTheHubIsRecreated() {
        Screens.addBySearch(hub, cart, "Lighting", "bulb", "LD-12W", "12");
        cartRow("LD-12W").findViewById(R.id.item_schedule).performClick();
        ScheduleCartItemFragment schedule = Screens.top(hub, ScheduleCartItemFragment.class);
        // Reset clears the schedule, so the whole 12 is unscheduled again.
        schedule.getView().findViewById(R.id.button_reset).performClick();
        assertEquals(" 12", Screens.text(schedule.getView(), R.id.text_balanceQty));

        // SignIn.recreated returns a rebuilt hub. The schedule screen is restored on top, with
        // LD-12W in its item details.
        MainFragmentActivity recreated = SignIn.recreated();
        ScheduleCartItemFragment again = Screens.top(recreated, ScheduleCartItemFragment.class);
        assertTrue(Screens.text(again.getView(), R.id.text_cart_item_details).startsWith("LD-12W"));
    }

    @Test
    public void validatesTheCartWhenTheDivisionsWereNotSaved() {
        Screens.addBySearch(hub, cart, "Lighting", "bulb", "LD-12W", "12");
        // Saved divisions are set to null after the item is in the cart. Placing the order still
        // reaches the one-order confirmation list.
        AppPrefs.getInstance(hub).saveDivisions(null);
        ((EditText) cart.getView().findViewById(R.id.edit_po_no)).setText("PO-7783");
        cart.getView().findViewById(R.id.button_place_order).performClick();
        assertEquals(1, ((RecyclerView) Screens.dialog().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    private View cartRow(String product) {
        // Searches the cart's recyclerView for the row whose item_prod_no shows the given product
        // number.
        return Screens.rowWithText(cart.getView().findViewById(R.id.recyclerView), R.id.item_prod_no, product);
    }

    private void addScheduleLine(ScheduleCartItemFragment schedule, int daysAhead) {
        // Each line needs its own button_add tap, date choice and button_add_line confirmation.
        schedule.getView().findViewById(R.id.button_add).performClick();
        Dialog picker = Screens.dialog();
        Calendar day = Calendar.getInstance();
        // Counts days from the device's current date, and adding to DAY_OF_MONTH rolls over into
        // the next month or year. Calendar.MONTH is zero-based, as DatePicker.updateDate expects,
        // so the fields pass across unchanged.
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.button_add_line).performClick();
    }
}
