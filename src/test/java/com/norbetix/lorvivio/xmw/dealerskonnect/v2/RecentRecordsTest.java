/*
 * Follows a service request the server refuses. The filled form is kept on the device, listed
 * under Recent requests, shown in a document view, and resubmitted once the server knows the
 * serial. The kept record is then updated with the server's reference and date and shown again
 * after the hub is recreated. openRecent navigates Service Desk, My Requests, Recent requests. top
 * returns the last fragment the fragment manager holds. savedStatus reads STATUS from the one kept
 * record in RecentRequestDB for the signed-in user and module. Server state is changed directly
 * through server.data between steps.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.customcomponents.XMWButton;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWMultiSelect;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.sql.RecentRequestDB;

import app.message.LoginRequest;

import backend.BackendServer;
import support.Backend;
import support.SignIn;

@RunWith(RobolectricTestRunner.class)
public class RecentRecordsTest {

    @Test
    public void refusedRequestIsKeptListedShownAndResubmitted() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = FormsHub.signIn();
        SimpleDotForm form = FormsHub.open(hub, "Service Desk", "Service Request", "DOT_FORM_11");
        XMWLinearLayout main = form.getMainLayout();
        ((XMWSpinner) main.findViewWithTag("PRODUCT_GROUP")).setSelection(1);
        ((XMWEditText) main.findViewWithTag("SERIAL_NO")).setText("SN7001");
        ((XMWEditText) main.findViewWithTag("QUANTITY")).setText("1");
        ((XMWEditText) main.findViewWithTag("VISIT_CHARGE")).setText("200");
        ((XMWEditText) main.findViewWithTag("MOBILE")).setText("9876500001");
        XMWMultiSelect services = main.findViewWithTag("SERVICES");
        services.setSelectedItemsIndices(new String[] {"2"});
        // The indices are set first and configureSelectedItems is called after them, so the widget
        // takes up the selection.
        services.configureSelectedItems();

        // The server does not know the serial number yet and refuses the request.
        main.findViewWithTag("SUBMIT").performClick();
        // The refusal is shown in a dialog, and nothing is recorded as submitted.
        assertEquals("Serial number SN7001 is not in our records", FormsHub.message(FormsHub.nextDialog(null)).toString());
        assertEquals(0, server.data.records("submitted").size());

        // Later the sale of that unit reaches the server.
        JsonObject sold = new JsonObject();
        sold.addProperty("PRODUCT_ID", "FN-1200");
        sold.addProperty("SOLD_TO", "DLR1001");
        // Adding SN7001 with its sale details under serials.forms lets the later resubmission pass
        // the serial check.
        server.data.object("serials.forms").add("SN7001", sold);

        ExpandableListView list = openRecent(hub);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        // One group: the request was kept on the device even though the server refused it.
        assertEquals(1, rows.getGroupCount());
        assertEquals("Document : Service Request",
                ((CheckedTextView) rows.getGroupView(0, false, null, list).findViewById(R.id.textView1)).getText().toString());
        rows.getChildView(0, 0, true, null, list).findViewById(R.id.mainLayout).performClick();
        Backend.waitUntil(() -> top(hub) instanceof DocumentViewScreen);
        View document = top(hub).getView();
        assertEquals("SN7001", ((XMWTextView) document.findViewWithTag("SERIAL_NO")).getText().toString());

        // The first XMWButton in the document view resubmits the kept values.
        FormsHub.all(document, XMWButton.class).get(0).performClick();
        Backend.waitUntil(() -> server.data.records("submitted").size() == 1);
        assertEquals("SN7001", server.data.records("submitted").get(0).getAsJsonObject().getAsJsonObject("post")
                .getAsJsonObject("POST_DATA").get("SERIAL_NO").getAsString());

        // The kept record now carries the server's reference.
        Backend.waitUntil(() -> savedStatus(hub).equals("1"));
        ExpandableListView again = openRecent(hub);
        View child = again.getExpandableListAdapter().getChildView(0, 0, true, null, again);
        assertTrue(FormsHub.all(child, TextView.class).stream().anyMatch(t -> t.getText().toString().equals("REQ000001")));
        // The date is expected in d/M/yyyy, with no leading zeros on day or month.
        String today = java.time.format.DateTimeFormatter.ofPattern("d/M/yyyy").format(java.time.LocalDate.now());
        assertTrue(FormsHub.all(child, TextView.class).stream().anyMatch(t -> t.getText().toString().equals(today)));

        // The kept document is shown again when the hub is recreated.
        child.findViewById(R.id.mainLayout).performClick();
        Backend.waitUntil(() -> top(hub) instanceof DocumentViewScreen);
        // SignIn.recreated rebuilds the hub, and the document view coming back shows the open
        // document was restored.
        MainFragmentActivity recreated = SignIn.recreated();
        Backend.waitUntil(() -> top(recreated) instanceof DocumentViewScreen);
        assertEquals("SN7001", ((XMWTextView) top(recreated).getView().findViewWithTag("SERIAL_NO")).getText().toString());
    }

    /** The status the app keeps with its one recent request. */
    private static String savedStatus(MainFragmentActivity hub) {
        try {
            LoginRequest login = ClientVariable.getInstance(ClientVariable.currentModuleContext()).getCLIENT_USER_LOGIN();
            java.util.HashMap<?, ?> saved = RecentRequestDB.getInstance(hub).getRecentRequestData(login.getUserName(), login.getModuleId());
            // An empty store gives "", so the caller's wait keeps polling; otherwise the first
            // record's STATUS is returned, which relies on there being only one.
            return saved.isEmpty() ? "" : (String) ((java.util.HashMap<?, ?>) saved.values().iterator().next()).get("STATUS");
        } catch (Throwable t) {
            // Any failure, including errors reading client state or the database, is rethrown as
            // an AssertionError with its cause.
            throw new AssertionError(t);
        }
    }

    private static ExpandableListView openRecent(MainFragmentActivity hub) {
        // Every "My Requests" entry under "Service Desk" is clicked; if there is none, nothing
        // opens and the MenuScreen wait below does not succeed.
        for (com.norbetix.lorvivio.xmw.componentDraw.MenuObject g : hub.createMenuStructure()) {
            if ("Service Desk".equals(g.getMenuName())) {
                for (Object child : g.getChildMenus()) {
                    com.norbetix.lorvivio.xmw.componentDraw.MenuObject item = (com.norbetix.lorvivio.xmw.componentDraw.MenuObject) child;
                    if ("My Requests".equals(item.getMenuName())) {
                        hub.handleButtonClick(item);
                    }
                }
            }
        }
        Backend.waitUntil(() -> top(hub) instanceof MenuScreen);
        // findFirst().get() throws if no button reads "Recent requests".
        XMWButton recent = FormsHub.all(top(hub).getView(), XMWButton.class).stream()
                .filter(b -> b.getText().toString().equals("Recent requests")).findFirst().get();
        recent.performClick();
        Backend.waitUntil(() -> top(hub) instanceof RecentRecordsScreen);
        ExpandableListView list = top(hub).getView().findViewById(R.id.expand_list);
        assertTrue(list.getExpandableListAdapter() != null);
        return list;
    }

    private static Fragment top(MainFragmentActivity hub) {
        java.util.List<Fragment> shown = hub.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the one shown; null when there are
        // none.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }
}
