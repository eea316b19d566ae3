/*
 * Drives the dealer hub through its Reports menu under Robolectric and checks what each report
 * shows and where its taps lead: filters, drill-downs, an editable row, card and wide layouts, a
 * chart, e-mail, order-line cancellation and an invoice notice. Every test starts with
 * Backend.fresh(). Most then sign in, tap a menu entry through open and wait with waitForReport or
 * waitForTop until the detail container holds the expected fragment with a built view. texts joins
 * every shown text in tree order with newlines, so a multi-line expected string means those texts
 * appear one after another, such as one row's cells in column order.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.componentDraw.MenuObject;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.productsearch.EncryptedPrefs;
import app.productsearch.NotificationHelper;
import backend.BackendServer;
import backend.ClaimCalls;
import support.Backend;
import support.Views;
import support.SignIn;

/** The report jobs, from the hub's Reports menu against the back-end stand-in (a tall screen shows whole reports). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class ReportsTest {

    /**
     * Checks the invoice report's header, summary line, rows and footer total. It then checks that
     * the search form narrows the rows to one status, and that a status no row has shows the
     * no-records text instead.
     */
    @Test
    public void reportListShowsHeaderRowsFooterAndFollowsFilters() {
        Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");

        open(hub, "Invoices");
        String shown = texts(waitForReport(hub, "DOT_REPORT_201").getView());
        assertEquals("Invoices", ((TextView) hub.findViewById(R.id.txt_header)).getText().toString());
        assertShows(shown, "Sharma Electricals");
        assertShows(shown, "Open: 2");
        // The four texts must be consecutive, so this row shows invoice number, date, amount and
        // status in that order.
        assertShows(shown, "9000101\n05/01/2024\n48500.00\nOpen");
        assertShows(shown, "9000103");
        // Footer label and value are neighbouring texts; the Paid run below expects a different
        // total, so the footer follows the filter.
        assertShows(shown, "Total Amount\n137050.50");

        open(hub, "Invoice Search");
        // Invoice Search opens a form first; fillAndSubmit waits for its STATUS field, types the
        // value and taps SUBMIT, which leads back to the same report id with only the matching
        // rows.
        fillAndSubmit(hub, "STATUS", "Paid");
        shown = texts(waitForReport(hub, "DOT_REPORT_201").getView());
        assertShows(shown, "9000102");
        assertFalse(shown, shown.contains("9000101"));
        assertShows(shown, "Total Amount\n27350.50");

        open(hub, "Invoice Search");
        fillAndSubmit(hub, "STATUS", "Disputed");
        shown = texts(waitForReport(hub, "DOT_REPORT_201").getView());
        // With no matching row the list shows the app's no-records string rather than an empty
        // view.
        assertShows(shown, hub.getString(R.string.no_records));
        assertFalse(shown, shown.contains("9000102"));
    }

    /**
     * A tap on an invoice row asks for confirmation first. Only after the positive button does the
     * line report open for that invoice, holding its items and leaving out one that is not on it.
     */
    @Test
    public void rowOpensTheNextReport() {
        Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        open(hub, "Invoices");
        SimpleDotReportListView invoices = waitForReport(hub, "DOT_REPORT_201");

        click(row(invoices, "9000101"));
        // getLatestAlertDialog returns the dialog the row tap just raised, as no other dialog was
        // shown earlier in this test.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Show the lines of this invoice?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String shown = texts(waitForReport(hub, "DOT_REPORT_202").getView());
        assertShows(shown, "Invoice No.\n9000101");
        assertShows(shown, "LED bulb 9 W");
        assertShows(shown, "Modular switch 6 A");
        assertFalse(shown, shown.contains("MCB 32 A"));
    }

    /**
     * Two earlier requests are seeded straight into server data before sign-in, so the report has
     * known rows. The test then checks the product-group filter, editing one row through its form,
     * and that the list shows the edit after going back.
     */
    @Test
    public void viewEditRowOpensItsDocumentWhoseSubmitChangesTheReport() {
        BackendServer server = Backend.fresh();
        server.data.records("submitted").add(serviceRequest("REQ000001", "SN1001", "FAN", "12/03/2024"));
        server.data.records("submitted").add(serviceRequest("REQ000002", "SN1002", "LGT", "14/03/2024"));
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        open(hub, "Service Requests");
        // Filtering on FAN keeps the first seeded request and drops the second, whose group is
        // LGT.
        fillAndSubmit(hub, "PRODUCT_GROUP", "FAN");
        SimpleDotReportListView requests = waitForReport(hub, "DOT_REPORT_204");
        assertShows(texts(requests.getView()), "REQ000001\nFAN\n12/03/2024");
        assertFalse(texts(requests.getView()).contains("REQ000002"));

        click(row(requests, "REQ000001"));
        // A row tap here opens an edit form rather than a dialog; the wait also requires the
        // VISIT_DATE field, so it does not return before the form's fields are built.
        SimpleEditDotForm edit = waitForTop(hub, SimpleEditDotForm.class, f -> f.getView().findViewWithTag("VISIT_DATE") != null);
        EditText visitDate = edit.getView().findViewWithTag("VISIT_DATE");
        // The field is prefilled from the stored POST_DATA of the tapped request.
        assertEquals("12/03/2024", visitDate.getText().toString());
        visitDate.setText("20/03/2024");
        edit.getView().findViewWithTag("SUBMIT").performClick();
        // kept is read once, before the save lands, so the wait below ends only if the server
        // changes this same object; a record replaced by a new object would leave it as it was.
        JsonObject kept = server.data.records("submitted").get(0).getAsJsonObject().getAsJsonObject("post").getAsJsonObject("POST_DATA");
        Backend.waitUntil(() -> "20/03/2024".equals(kept.get("VISIT_DATE").getAsString()));

        // Going back shows the earlier report fragment again; requests still refers to it, and its
        // rows must pick up the new date and drop the old one.
        hub.onBackPressed();
        Backend.waitUntil(() -> texts(requests.getView()).contains("20/03/2024"));
        assertFalse(texts(requests.getView()).contains("12/03/2024"));
    }

    /**
     * The ticket report is drawn as cards, so waitForTop is given SimpleDotReportCardView along
     * with the report id, and each card field shows as label then value. A tapped card is
     * confirmed like a list row and opens the single-ticket report. Stock Statement uses the wide
     * layout, whose header lists column titles in order and whose rows give their values in the
     * same order.
     */
    @Test
    public void ticketsShowAsCardsAndStockAsAWideReport() {
        Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        open(hub, "My Tickets");
        SimpleDotReportCardView tickets = waitForTop(hub, SimpleDotReportCardView.class,
                r -> "DOT_REPORT_USER_TICKETS_DETAIL".equals(r.getReportPostResponse().getViewReportId()));
        String shown = texts(tickets.getView());
        assertEquals("My Tickets", ((TextView) hub.findViewById(R.id.txt_header)).getText().toString());
        assertShows(shown, "Tickets\n2");
        assertShows(shown, "Ticket No.\nTKT-3001\nSubject\nShort supply on invoice 9000101\nStatus\nIn progress");
        assertShows(shown, "TKT-3002");
        assertFalse(shown, shown.contains("TKT-3101"));

        click(row(tickets, "TKT-3001"));
        // A confirm dialog appears as for invoice rows; its positive button opens the ticket's own
        // report.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown = texts(waitForReport(hub, "DOT_REPORT_USER_TICKET").getView());
        assertShows(shown, "Ticket No.\nTKT-3001");
        assertShows(shown, "Short supply on invoice 9000101");

        open(hub, "Stock Statement");
        shown = texts(waitForTop(hub, SimpleWideReportNonScrollHeader.class,
                r -> "DOT_REPORT_65".equals(r.getReportPostResponse().getViewReportId())).getView());
        assertShows(shown, "Items\n3");
        assertShows(shown, "Material\nDescription\nPlant\nStock\nUnit");
        assertShows(shown, "LED-9W\nLED bulb 9 W\nPUN1\n12400\nEA");
        assertShows(shown, "MCB-32\nMCB 32 A\nNAG1\n2150\nEA");
    }

    /**
     * Checks that the credit report's chart button starts ChartDraw, and that its pie draws one
     * arc per value, sized by that value's share of the credit limit.
     */
    @Test
    public void chartButtonDrawsTheCreditValues() {
        Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        open(hub, "Credit Details");
        SimpleDotReportListView credit = waitForReport(hub, "DOT_REPORT_203");
        assertShows(texts(credit.getView()), "Credit Limit\n300000.00\nCredit Exposure\n109700.00");

        credit.getView().findViewWithTag("CHART").performClick();
        // SignIn.nextStarted gives the intent the tap started; Robolectric only records started
        // activities, so the screen is built from that intent here.
        Intent chart = SignIn.nextStarted(hub);
        assertEquals(ChartDraw.class.getName(), chart.getComponent().getClassName());
        ChartDraw screen = Robolectric.buildActivity(ChartDraw.class, chart).setup().get();
        View pie = ((ViewGroup) screen.findViewById(R.id.chart)).getChildAt(0);
        // The pie is measured and laid out at exactly 400 by 400 before drawing, so the draw below
        // has a non-zero area to work in, as on screen.
        pie.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pie.layout(0, 0, 400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        pie.draw(canvas);
        ShadowCanvas drawn = Shadow.extract(canvas);
        assertEquals(2, drawn.getArcPaintHistoryCount());
        // 190300.00 of the 300000.00 limit remains, 109700.00 is taken: slices from 6 o'clock on
        assertEquals(90f, drawn.getDrawnArc(0).startAngle, 0.01f);
        // Each sweep is the value's share of the limit times 360: 190300.00 / 300000.00 × 360 =
        // 228.36 and 109700.00 / 300000.00 × 360 = 131.64, together the full 360.
        assertEquals(228.36f, drawn.getDrawnArc(0).sweepAngle, 0.01f);
        assertEquals(131.64f, drawn.getDrawnArc(1).sweepAngle, 0.01f);
    }

    @Test
    public void emailMenuItemSendsTheReportUnderItsHeader() {
        Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        open(hub, "Invoices");
        waitForReport(hub, "DOT_REPORT_201");
        // The options menu is filled into a RoboMenu through onCreatePanelMenu; its first item
        // must be E-mail.
        Menu menu = new RoboMenu(hub);
        hub.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem email = menu.getItem(0);
        assertEquals("E-mail", email.getTitle().toString());
        // Selecting the item starts a send intent whose subject is the header text of the shown
        // report.
        hub.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, email);

        Intent send = SignIn.nextStarted(hub);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Invoices", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Cancels two ticked lines of one order and checks the result dialog and the stored line
     * statuses. It then checks that the drill-down lists only what is left open.
     */
    @Test
    public void tickedOrderLinesAreCancelledAndLeaveTheReport() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        open(hub, "Order Cancellation");
        SimpleDotReportListView orders = waitForReport(hub, "DOT_REPORT_28");
        // Order Cancellation uses its own subclasses of the list report, OrderCancelReport here
        // and OrderCancelDrillDown for the lines.
        assertTrue(orders instanceof OrderCancelReport);
        assertShows(texts(orders.getView()), "1100502");

        click(row(orders, "1100501"));
        SimpleDotReportListView lines = waitForReport(hub, "DOT_REPORT_281");
        assertTrue(lines instanceof OrderCancelDrillDown);
        assertShows(texts(lines.getView()), "Order No.\n1100501");
        ((CheckBox) row(lines, "000010").findViewById(R.id.checkbox)).performClick();
        ((CheckBox) row(lines, "000030").findViewById(R.id.checkbox)).performClick();
        lines.getView().findViewWithTag("ORDER_CANCEL").performClick();

        // ProgressDialog extends AlertDialog, so while the cancel call runs the latest dialog can
        // be the progress one; the wait goes on until a showing dialog of another kind, the
        // result, is the latest.
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2 line(s) of order 1100501 cancelled", shadowOf(result).getMessage().toString());
        // The result dialog also carries a view listing each cancelled line number with its new
        // status.
        String outcome = texts(shadowOf(result).getView());
        assertShows(outcome, "000010\nCancelled");
        assertShows(outcome, "000030\nCancelled");
        // Every stored sales-order line, of any order, is checked: only the two ticked lines of
        // this order may be Cancelled and all others must still be Open, so nothing beyond the
        // ticks was sent.
        for (JsonElement line : server.data.array("reportData.salesOrderLines")) {
            String posnr = line.getAsJsonObject().get("VBELN").getAsString() + "/" + line.getAsJsonObject().get("POSNR").getAsString();
            boolean ticked = posnr.equals("1100501/000010") || posnr.equals("1100501/000030");
            assertEquals(posnr, ticked ? "Cancelled" : "Open", line.getAsJsonObject().get("STATUS").getAsString());
        }
        // Confirming the result returns to the order list, shown again under DOT_REPORT_28.
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SimpleDotReportListView back = waitForReport(hub, "DOT_REPORT_28");
        // Reopening the order shows that cancelled lines no longer appear, while the untouched
        // line is still listed.
        click(row(back, "1100501"));
        String left = texts(waitForReport(hub, "DOT_REPORT_281").getView());
        assertShows(left, "000020");
        assertFalse(left, left.contains("000010"));
        assertFalse(left, left.contains("000030"));
    }

    /**
     * Checks that a cancel with nothing ticked sends nothing and asks for a line. It also checks
     * that ticks made on rows later scrolled out of view still count, while every other line stays
     * Open.
     */
    @Test
    @Config(qualifiers = "w480dp-h480dp") // a short screen: the rows of the 14 lines are recycled as they scroll
    public void cancellingSendsTheTickedLinesOnly() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        open(hub, "Order Cancellation");
        click(row(waitForReport(hub, "DOT_REPORT_28"), "1100502"));
        SimpleDotReportListView lines = waitForReport(hub, "DOT_REPORT_281");
        // row waits until the list has laid-out rows and fails if the first line is not among
        // them, so the tap below acts on a filled list.
        row(lines, "000010"); // the lines are shown, none ticked

        // Cancel with no tick: the app answers with a toast, and the stored data must be
        // unchanged.
        lines.getView().findViewWithTag("ORDER_CANCEL").performClick();
        Backend.waitUntil(() -> true);
        assertEquals("Please select any item", ShadowToast.getTextOfLatestToast());
        for (JsonElement line : server.data.array("reportData.salesOrderLines")) {
            assertEquals("Open", line.getAsJsonObject().get("STATUS").getAsString());
        }

        // the last line ticked at the end, the first back at the top
        ListView list = lines.getView().findViewById(R.id.reportListView);
        // Position 13 is the 14th and last line; the wait makes sure its row is laid out before
        // the lookup, because row searches only laid-out children.
        list.setSelection(13);
        Backend.waitUntil(() -> texts(list).contains("000140"));
        ((CheckBox) row(lines, "000140").findViewById(R.id.checkbox)).performClick();
        // Scrolling back reuses row views, so the check below passes only if the tick on the last
        // line was kept with that line rather than with the view that showed it.
        list.setSelection(0);
        Backend.waitUntil(() -> texts(list).contains("000010"));
        ((CheckBox) row(lines, "000010").findViewById(R.id.checkbox)).performClick();
        lines.getView().findViewWithTag("ORDER_CANCEL").performClick();
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // As before, exactly the two ticked lines of this order must be Cancelled, checked across
        // the lines of all orders.
        for (JsonElement line : server.data.array("reportData.salesOrderLines")) {
            String posnr = line.getAsJsonObject().get("VBELN").getAsString() + "/" + line.getAsJsonObject().get("POSNR").getAsString();
            boolean ticked = posnr.equals("1100502/000010") || posnr.equals("1100502/000140");
            assertEquals(posnr, ticked ? "Cancelled" : "Open", line.getAsJsonObject().get("STATUS").getAsString());
        }
    }

    /**
     * Marks every line of one order Cancelled in the data before sign-in. The drill-down then
     * lists no lines, and a cancel tap with nothing to tick gives the same toast as one with
     * nothing ticked.
     */
    @Test
    public void anOrderWithNoOpenLinesLeftAsksForALineOnCancel() {
        BackendServer server = Backend.fresh();
        for (JsonElement line : server.data.array("reportData.salesOrderLines")) {
            if (line.getAsJsonObject().get("VBELN").getAsString().equals("1100501")) {
                line.getAsJsonObject().addProperty("STATUS", "Cancelled");
            }
        }
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        open(hub, "Order Cancellation");
        click(row(waitForReport(hub, "DOT_REPORT_28"), "1100501"));
        SimpleDotReportListView lines = waitForReport(hub, "DOT_REPORT_281");
        assertShows(texts(lines.getView()), hub.getString(R.string.no_records));

        lines.getView().findViewWithTag("ORDER_CANCEL").performClick();
        assertEquals("Please select any item", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks that a dispatch notice pushed to the dealer's device opens the invoice list showing
     * the dispatched invoices, and that tapping one views its download address.
     */
    @Test
    public void invoiceNoticeListsTheDispatchedInvoices() throws Exception {
        BackendServer server = Backend.fresh();
        Context app = RuntimeEnvironment.getApplication();
        JsonObject device = new JsonObject();
        device.addProperty("USER_ID", "DLR1001");
        // The device record pairs the user with this run's messaging token, so the push below has
        // a registered device for DLR1001.
        device.addProperty("DEVICE_REGISTER_ID", FirebaseMessaging.getInstance().getToken().getResult());
        server.data.records("claims.pushDevices").add(device);
        // The notice store is cleared first so that, after the push, its first key belongs to the
        // notice just sent.
        EncryptedPrefs.getEncryptedPreferences("XmwNotificationsPref", app).edit().clear().commit();
        assertEquals(1, ClaimCalls.push(server, app, "DLR1001", "dispatch"));

        String key = EncryptedPrefs.getEncryptedPreferences("XmwNotificationsPref", app).getAll().keySet().iterator().next();
        Intent open = NotificationHelper.buildOpenIntent(app, key);
        assertEquals(InvoicesListScreen.class.getName(), open.getComponent().getClassName());
        // InvoicesListScreen is built from the notice's intent by hand, as Robolectric only
        // records started activities.
        InvoicesListScreen screen = Robolectric.buildActivity(InvoicesListScreen.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The list fills after its load returns; two cards are expected.
        Backend.waitUntil(() -> list.getChildCount() == 2);
        assertShows(texts(list), "Invoice No. 90001234");
        assertShows(texts(list), "Invoice No. 90001240");

        list.getChildAt(1).performClick();
        Intent invoice = SignIn.nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, invoice.getAction());
        // The tapped second card opens a view intent on the download address, whose fname is that
        // card's invoice number.
        assertEquals(XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/xmwdwn?dtype=invoice&fname=90001240", invoice.getDataString());
    }

    /** A service request DLR1001 submitted earlier, as FOR_SUBMIT keeps it. */
    static JsonObject serviceRequest(String trackerNo, String serial, String group, String visitDate) {
        JsonObject values = new JsonObject();
        values.addProperty("PRODUCT_GROUP", group);
        values.addProperty("SERIAL_NO", serial);
        values.addProperty("VISIT_DATE", visitDate);
        values.addProperty("MOBILE", "9876500001");
        JsonObject post = new JsonObject();
        post.addProperty("DOC_ID", "DOT_FORM_11");
        post.addProperty("DOC_DESC", "Service Request");
        post.add("POST_DATA", values);
        // The outer record wraps post with owner, date and tracker number; the report and edit
        // tests read the values back through post.POST_DATA.
        JsonObject record = new JsonObject();
        record.addProperty("user", "DLR1001");
        record.addProperty("date", "2024-03-01");
        record.addProperty("trackerNo", trackerNo);
        record.add("post", post);
        return record;
    }

    static void assertShows(String shown, String text) {
        // The message carries the whole shown text, so a failed match prints what the screen had.
        assertTrue("expected \"" + text + "\" in:\n" + shown, shown.contains(text));
    }

    static void open(MainFragmentActivity hub, String menuName) {
        // Searches only the children of each top-level group, in order; the first entry with
        // exactly this name is tapped and the search stops.
        for (MenuObject group : hub.menuList) {
            for (Object child : group.getChildMenus()) {
                MenuObject item = (MenuObject) child;
                if (menuName.equals(item.getMenuName())) {
                    hub.handleButtonClick(item);
                    return;
                }
            }
        }
        // A name found in no group fails the test here rather than leaving a later wait with
        // nothing to find.
        throw new AssertionError("no menu " + menuName);
    }

    static Fragment top(MainFragmentActivity hub) {
        // The fragment now in the detail container, where the hub puts each report and form.
        return hub.getSupportFragmentManager().findFragmentById(R.id.menu_detail_container);
    }

    static <T extends Fragment> T waitForTop(MainFragmentActivity hub, Class<T> type, Predicate<T> ready) {
        // The checks run left to right and stop early, so the predicate only sees a fragment of
        // the asked type with a built view. top is looked up on each poll and again for the
        // result, since the fragment can be replaced while waiting.
        Backend.waitUntil(() -> type.isInstance(top(hub)) && top(hub).getView() != null && ready.test(type.cast(top(hub))));
        return type.cast(top(hub));
    }

    static SimpleDotReportListView waitForReport(MainFragmentActivity hub, String reportId) {
        // A report counts as ready only once its post response names the expected id, so a list
        // left from an earlier report does not match.
        return waitForTop(hub, SimpleDotReportListView.class,
                r -> reportId.equals(r.getReportPostResponse().getViewReportId()));
    }

    /** Types the value into the form's field and taps its button. */
    static void fillAndSubmit(MainFragmentActivity hub, String field, String value) {
        // Waiting for the field's tag, not only the form type, keeps the typing from running
        // before the form has built its fields.
        SimpleDotForm form = waitForTop(hub, SimpleDotForm.class, f -> f.getView().findViewWithTag(field) != null);
        ((EditText) form.getView().findViewWithTag(field)).setText(value);
        form.getView().findViewWithTag("SUBMIT").performClick();
    }

    /** The laid-out list row of the report that shows the text. */
    static View row(SimpleDotReportListView report, String text) {
        // Only rows the ListView has laid out are its children, so a line scrolled out of view is
        // not found until a setSelection brings it in.
        ListView list = report.getView().findViewById(R.id.reportListView);
        Backend.waitUntil(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (texts(child).contains(text)) {
                return child;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** Taps the first view in the row that listens for taps. */
    static void click(View view) {
        View target = Views.clickable(view);
        if (target == null) {
            throw new AssertionError("nothing to tap");
        }
        target.performClick();
    }

    /** Every text the view shows (laid-out list rows included), one per line. */
    static String texts(View view) {
        // TextView subclasses such as EditText, Button and CheckBox are collected too, so typed
        // values and box labels appear alongside plain labels.
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join("\n", out);
    }

    /**
     * Walks depth-first, parent before children and children in index order; that order decides
     * which texts count as consecutive in assertShows.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
