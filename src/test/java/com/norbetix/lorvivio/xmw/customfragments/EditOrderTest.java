/*
 * Covers changing placed orders for dealer DLR1001 from two entry points: the View/Edit Orders
 * list (OrderList) and the Orders by Date search that ends in OrderFragment. Both open
 * EditOrderNewFragment on order 4500000091. One test changes a quantity and its schedule and
 * another cancels a line; each then checks the stored order in server.data and the amount the list
 * shows on return. A third test adds orders straight to the server's records and posts "Refresh"
 * on the EventBus to see OrderList reload them.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;
import com.norbetix.lorvivio.xmw.view_edit_classes.OrderList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendServer;
import support.Backend;
import support.Views;
import support.SignIn;

@RunWith(RobolectricTestRunner.class)
public class EditOrderTest {
    private MainFragmentActivity hub;

    @Test
    public void editsAnOrderFromTheListAndTheListShowsTheChange() {
        BackendServer server = Backend.fresh();
        Screens.startClean(RuntimeEnvironment.getApplication());
        hub = SignIn.asUser("DLR1001", "dealer@123");
        Screens.openMenu(hub, "View/Edit Orders");
        OrderList orders = Screens.top(hub, OrderList.class);
        ListView list = orders.getView().findViewById(R.id.reportListView);
        // The list counts as loaded once its adapter is wrapped in a HeaderViewListAdapter and
        // holds one record.
        Backend.waitUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter && Screens.records(list).getCount() == 1);
        // 11100.00 is the order total before any change.
        assertTrue(Screens.rowText(list, 0).contains("4500000091") && Screens.rowText(list, 0).contains("11100.00"));
        // Views.clickable picks the tappable view of row 0, and tapping it opens
        // EditOrderNewFragment.
        Views.clickable(Screens.records(list).getView(0, null, list)).performClick();

        EditOrderNewFragment edit = Screens.top(hub, EditOrderNewFragment.class);
        assertEquals("4500000091", Screens.text(edit.getView(), R.id.edit_orderno));
        RecyclerView lines = edit.getView().findViewById(R.id.recyclerView);
        // Stock arrives after the screen opens, so the test waits for row 0's price view to read
        // Stock : 540.0.
        Backend.waitUntil(() -> Screens.text(Screens.row(lines, 0), R.id.item_prod_price).equals("Stock : 540.0"));
        assertFalse(Screens.row(lines, 1).findViewById(R.id.item_prod_qty).isEnabled());
        ((EditText) Screens.row(lines, 0).findViewById(R.id.item_prod_qty)).setText("50");
        // the row bound again, as after scrolling it away and back, still shows the edit
        lines.getAdapter().notifyItemChanged(0);
        // The typed 50 survives the rebind, so it is held in the row's data and not only in the
        // view.
        assertEquals("50", Screens.text(Screens.row(lines, 0), R.id.item_prod_qty));

        Screens.row(lines, 0).findViewById(R.id.item_schedule).performClick();
        ScheduleLineFragment schedule = Screens.top(hub, ScheduleLineFragment.class);
        RecyclerView dates = schedule.getView().findViewById(R.id.recyclerView);
        ((EditText) Screens.row(dates, 1).findViewById(R.id.item_qty)).setText("20");
        // With 20 typed for the second date, the balance reads " 0", so both dates add up to the
        // new 50; the server later shows them as 30 and 20.
        assertEquals(" 0", Screens.text(schedule.getView(), R.id.text_balanceQty));
        schedule.getView().findViewById(R.id.button_schedule).performClick();
        Backend.waitUntil(() -> hub.getTopFragment() == edit);

        edit.getView().findViewById(R.id.button_edit).performClick();
        AlertDialog done = (AlertDialog) Screens.dialog();
        // The stored line is read right after the dialog appears. Quantities are strings with
        // three decimals: 50 becomes 50.000, split into 30.000 and 20.000.
        assertEquals("Order 4500000091 updated", Screens.text(done.getWindow().getDecorView(), android.R.id.message));
        JsonObject line = server.data.records("orders.placed").get(0).getAsJsonObject().getAsJsonArray("orderLines").get(0).getAsJsonObject();
        assertEquals("50.000", line.get("ORDER_QUAN").getAsString());
        JsonArray lt = line.getAsJsonArray("LT_SCHEDULE");
        assertEquals("30.000", lt.get(0).getAsJsonObject().get("CMENG").getAsString());
        assertEquals("20.000", lt.get(1).getAsJsonObject().get("CMENG").getAsString());

        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Closing the dialog returns to the same OrderList, which reloads; 10150.00 is 950.00
        // below the earlier 11100.00.
        Backend.waitUntil(() -> hub.getTopFragment() == orders && Screens.rowText(list, 0).contains("10150.00"));
    }

    @Test
    public void theOrderListTakesInMoreOrdersEachTimeAnEditRefreshesIt() {
        BackendServer server = Backend.fresh();
        Screens.startClean(RuntimeEnvironment.getApplication());
        JsonArray placed = server.data.records("orders.placed");
        // A second order is added to the server's records before sign-in, so the first load shows
        // 2.
        placed.add(orderNumbered(placed, "4500000092"));
        hub = SignIn.asUser("DLR1001", "dealer@123");
        Screens.openMenu(hub, "View/Edit Orders");
        OrderList orders = Screens.top(hub, OrderList.class);
        ListView list = orders.getView().findViewById(R.id.reportListView);
        Backend.waitUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter && Screens.records(list).getCount() == 2);

        // A third order is added after the list has loaded, so only a reload can show it.
        placed.add(orderNumbered(placed, "4500000093"));
        for (int refresh = 0; refresh < 2; refresh++) {
            // Each pass keeps the current response object and waits until the fragment holds a
            // different one, which marks a finished reload.
            ReportPostResponse before = orders.getReportPostResponse();
            // what EditOrderNewFragment posts once it has updated an order
            EventBus.getDefault().post("Refresh");
            Backend.waitUntil(() -> orders.getReportPostResponse() != before);
            // Screens.layOut runs on the list after each reload, before its rows are read.
            Screens.layOut(list);
        }
        // Two reloads over three server orders leave 3 records, so reloading does not repeat rows,
        // and the newest number comes first.
        assertEquals(3, Screens.records(list).getCount());
        assertTrue(Screens.rowText(list, 0).contains("4500000093"));
    }

    private static JsonObject orderNumbered(JsonArray placed, String number) {
        // deepCopy gives the new order its own JSON tree; setting orderNumber on a shared object
        // would also renumber order 0.
        JsonObject order = placed.get(0).getAsJsonObject().deepCopy();
        order.addProperty("orderNumber", number);
        return order;
    }

    @Test
    public void deletesALineOfAnOrderFoundByDate() {
        BackendServer server = Backend.fresh();
        Screens.startClean(RuntimeEnvironment.getApplication());
        hub = SignIn.asUser("DLR1001", "dealer@123");
        Screens.openMenu(hub, "Orders by Date");
        UpdateOrderFragment form = Screens.top(hub, UpdateOrderFragment.class);
        ((EditText) form.getView().findViewWithTag("I_DATE_FROM")).setText("01/04/2025");
        ((EditText) form.getView().findViewWithTag("I_DATE_TO")).setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        // The range runs from a fixed start to today, both written dd/MM/yyyy, and the seeded
        // order falls inside it.
        form.getView().findViewWithTag("SUBMIT").performClick();

        OrderFragment orders = Screens.top(hub, OrderFragment.class);
        RecyclerView list = orders.getView().findViewById(R.id.recyclerView);
        // The search result loads asynchronously, and one order is expected.
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("11100.00", Screens.text(Screens.row(list, 0), R.id.txt_amount));
        Screens.row(list, 0).findViewById(R.id.linearlayoutorder).performClick();

        EditOrderNewFragment edit = Screens.top(hub, EditOrderNewFragment.class);
        RecyclerView lines = edit.getView().findViewById(R.id.recyclerView);
        assertEquals(View.GONE, Screens.row(lines, 1).findViewById(R.id.check_remove).getVisibility());
        ((CheckBox) Screens.row(lines, 0).findViewById(R.id.check_remove)).setChecked(true);
        edit.getView().findViewById(R.id.button_edit).performClick();
        AlertDialog confirm = (AlertDialog) Screens.dialog();
        assertTrue(Screens.text(confirm.getWindow().getDecorView(), android.R.id.message).contains("order line: 1 for deletion"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Answering the confirmation replaces it with a different dialog.
        Backend.waitUntil(() -> Screens.dialog() != confirm);
        AlertDialog done = (AlertDialog) Screens.dialog();
        JsonObject order = server.data.records("orders.placed").get(0).getAsJsonObject();
        // The line is kept in orderLines with STATUS Cancelled rather than removed.
        assertEquals("Cancelled", order.getAsJsonArray("orderLines").get(0).getAsJsonObject().get("STATUS").getAsString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Back on OrderFragment the amount reads 5400.00, so the cancelled line accounted for
        // 5700.00 of the 11100.00.
        Backend.waitUntil(() -> hub.getTopFragment() == orders && Screens.text(Screens.row(list, 0), R.id.txt_amount).equals("5400.00"));
    }

}
