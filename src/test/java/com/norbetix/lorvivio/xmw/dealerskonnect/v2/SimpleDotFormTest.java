/*
 * Fills the service request form field by field and checks its behaviour along the way. A submit
 * with nothing chosen sends nothing, the total charge follows quantity times visit charge, the
 * date and time pickers fill their fields, and the radio group, check box and multi-select take
 * their choices. The final submit is checked in the stored record, where several fields hold codes
 * or other formats than the screen shows.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.calendarview.CalendarAdapter;
import com.norbetix.lorvivio.xmw.customcomponents.XMWCheckBox;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWLinearLayout;
import com.norbetix.lorvivio.xmw.customcomponents.XMWMultiSelect;
import com.norbetix.lorvivio.xmw.customcomponents.XMWRadioGroup;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;
import com.norbetix.lorvivio.xmw.customcomponents.XMWTextView;

import org.junit.Test;

import java.util.Calendar;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class SimpleDotFormTest {

    @Test
    public void serviceRequestIsFilledComputedRefusedWhileIncompleteAndSubmitted() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = FormsHub.signIn();
        SimpleDotForm form = FormsHub.open(hub, "Service Desk", "Service Request", "DOT_FORM_11");
        XMWLinearLayout main = form.getMainLayout();

        // The customer name is shown before anything is typed.
        assertEquals("Sharma Electricals", ((XMWTextView) main.findViewWithTag("CUSTOMER_NAME")).getText().toString());

        // Nothing chosen yet: the form refuses before any call.
        main.findViewWithTag("SUBMIT").performClick();
        Backend.waitUntil(() -> true);
        assertEquals(0, server.data.records("submitted").size());

        XMWSpinner group = main.findViewWithTag("PRODUCT_GROUP");
        // Position 1 is sent as FAN, as the stored values below show.
        group.setSelection(1);
        ((XMWEditText) main.findViewWithTag("SERIAL_NO")).setText("SN1001");
        ((XMWEditText) main.findViewWithTag("QUANTITY")).setText("2");
        ((XMWEditText) main.findViewWithTag("VISIT_CHARGE")).setText(".5");
        // TOTAL_CHARGE is recomputed on each edit: 2 × .5 = 1.0, so a leading-dot charge reads as
        // 0.5, and the total is written like a Java double.
        assertEquals("1.0", ((XMWTextView) main.findViewWithTag("TOTAL_CHARGE")).getText().toString());
        ((XMWEditText) main.findViewWithTag("VISIT_CHARGE")).setText("150.50");
        // 2 × 150.50 = 301.0.
        assertEquals("301.0", ((XMWTextView) main.findViewWithTag("TOTAL_CHARGE")).getText().toString());
        // An emptied quantity counts as 0, as an empty charge does.
        ((XMWEditText) main.findViewWithTag("QUANTITY")).setText("");
        // 0 × 150.50 = 0.0, so the total drops to zero rather than failing.
        assertEquals("0.0", ((XMWTextView) main.findViewWithTag("TOTAL_CHARGE")).getText().toString());
        ((XMWEditText) main.findViewWithTag("QUANTITY")).setText("2");
        XMWEditText date = main.findViewWithTag("VISIT_DATE");
        date.performClick();
        AlertDialog calendar = FormsHub.nextDialog(null);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The calendar's day cells carry a CalendarAdapter.DayItem tag; the cell dated tomorrow is
        // the one tapped.
        FormsHub.all(calendar.getWindow().getDecorView(), View.class).stream()
                .filter(v -> v.getTag() instanceof CalendarAdapter.DayItem && sameDay(((CalendarAdapter.DayItem) v.getTag()).getDate(), tomorrow))
                .findFirst().get().performClick();
        // The field shows day/month/year without zero padding, the month moved from Calendar's
        // 0-based value to 1-based.
        String picked = tomorrow.get(Calendar.DAY_OF_MONTH) + "/" + (tomorrow.get(Calendar.MONTH) + 1) + "/" + tomorrow.get(Calendar.YEAR);
        assertEquals(picked, date.getText().toString());
        XMWEditText time = main.findViewWithTag("VISIT_TIME");
        time.performClick();
        TimePickerDialog clock = (TimePickerDialog) FormsHub.nextDialog(calendar);
        // updateTime sets the picker to 15:45 before OK; the field shows it in 12-hour form with
        // PM, while the stored value below is 24-hour.
        clock.updateTime(15, 45);
        clock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> true);
        assertEquals("03:45:PM", time.getText().toString());

        XMWRadioGroup contact = main.findViewWithTag("CONTACT_MODE");
        // The third radio button of CONTACT_MODE, which is stored as VS.
        RadioButton visit = FormsHub.all(contact, RadioButton.class).get(2);
        visit.performClick();
        assertTrue(visit.isChecked());
        XMWCheckBox amc = main.findViewWithTag("UNDER_AMC");
        amc.performClick();
        assertTrue(amc.isChecked());

        XMWMultiSelect services = main.findViewWithTag("SERVICES");
        services.performClick();
        AlertDialog popup = FormsHub.nextDialog(clock);
        ListView options = FormsHub.all(popup.getWindow().getDecorView(), ListView.class).get(0);
        ((CheckBox) options.getAdapter().getView(1, null, options)).performClick();
        // Ticks the second option in the dialog's list and confirms; it shows as Installation and
        // is stored as the code INS.
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitUntil(() -> true);
        assertEquals("Installation", services.getSelectedDisplayItems()[0]);

        ((XMWEditText) main.findViewWithTag("MOBILE")).setText("9876500001");
        ((XMWEditText) main.findViewWithTag("REMARKS")).setText("Fan is noisy");

        // Final submit with every field filled; the wait ends once one record is stored.
        main.findViewWithTag("SUBMIT").performClick();
        Backend.waitUntil(() -> server.data.records("submitted").size() == 1);
        JsonObject post = server.data.records("submitted").get(0).getAsJsonObject().getAsJsonObject("post");
        JsonObject values = post.getAsJsonObject("POST_DATA");
        assertEquals("DOT_FORM_11", post.get("DOC_ID").getAsString());
        assertEquals("FAN", values.get("PRODUCT_GROUP").getAsString());
        assertEquals("SN1001", values.get("SERIAL_NO").getAsString());
        assertEquals("301.0", values.get("TOTAL_CHARGE").getAsString());
        // SERVICES is stored as a JSON array of option codes inside a string; the ticked UNDER_AMC
        // box is stored as 1.
        assertEquals("[\"INS\"]", values.get("SERVICES").getAsString());
        assertEquals("VS", values.get("CONTACT_MODE").getAsString());
        assertEquals("1", values.get("UNDER_AMC").getAsString());
        assertEquals("9876500001", values.get("MOBILE").getAsString());
        assertEquals(picked, values.get("VISIT_DATE").getAsString());
        assertEquals("15:45", values.get("VISIT_TIME").getAsString());
        assertEquals("Fan is noisy", values.get("REMARKS").getAsString());

        Dialog result = FormsHub.nextDialog(popup);
        // The result dialog gives the tracker number the server assigned to this request.
        assertEquals("Service Request submitted. Reference no. REQ000001", FormsHub.message(result).toString());
    }

    /**
     * Compares only year and day of year, so a Calendar made at another time of the same day still
     * matches.
     */
    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
