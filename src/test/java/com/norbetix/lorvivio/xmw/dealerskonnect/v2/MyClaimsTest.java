/*
 * Drives the My Claims screen against a freshly started backend. A claim is posted over HTTP
 * before sign-in, so the listing loaded when My Claims opens already holds it. The test then
 * checks the claim's card, hides it with a last-month period from the date picker, and sets the
 * period to today by pressing Done alone. Clearing the filter brings the card back, and it is
 * opened in Track Claim. tapDay clicks a day cell in the picker's view tree, cardText reads one
 * field of one card, and each asynchronous list load is awaited through Backend.waitUntil.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.calendarview.CalendarAdapter;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.BackendServer;
import support.Backend;
import support.SignIn;

@RunWith(RobolectricTestRunner.class)
public class MyClaimsTest {

    /** Raises a claim on the stand-in as the claim screens post it. */
    static String raiseClaim(BackendServer server) throws Exception {
        // The header and its single item row are what the Track Claim asserts below read back:
        // claim type RD, the remark text and the customer value 80.
        String body = "{\"opcode\":\"customerClaimSubmit\",\"data\":{\"header\":{\"CLAIM_TYPE\":\"RD\",\"CLAIM_SUB_TYPE\":\"RD1\","
                + "\"CLAIM_REASON\":\"PR01\",\"EMPLOYEE_ID\":\"\",\"CUSTOMER\":\"DLR1001\",\"REMARK\":\"Price revised on 1 Nov\"},"
                + "\"itemrows\":[{\"VBELN\":\"90001234\",\"POSNR\":\"000010\",\"CUSTOMER_NETWR_ITM\":\"80\",\"ITEM_REMARK\":\"New rate 80\"}]}}";
        // setDoOutput(true) makes HttpURLConnection send a POST, and the body must be written
        // before getInputStream, because reading the response commits the request.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/store").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response finishes the exchange; the caller does not check the returned text.
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps the day cell of the date in the period picker's calendar. */
    static boolean tapDay(View root, Calendar day) {
        // A cell is matched by the DayItem tag set on it. Year plus day-of-year is compared so the
        // time of day in either Calendar does not matter, e.g. the 1st at 10:00 matches the 1st at
        // 23:59.
        if (root.getTag() instanceof CalendarAdapter.DayItem) {
            Calendar date = ((CalendarAdapter.DayItem) root.getTag()).getDate();
            if (date.get(Calendar.YEAR) == day.get(Calendar.YEAR) && date.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                return root.performClick();
            }
        }
        // Depth-first walk. The loop condition guards the cast, so leaf views skip the loop, and
        // the first successful click ends the search, so at most one cell is clicked.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tapDay(((ViewGroup) root).getChildAt(i), day)) {
                return true;
            }
        }
        // false means no cell for that date is in the tree, for instance when the calendar has not
        // yet been redrawn for the chosen month.
        return false;
    }

    /**
     * Casts the view with the given id inside the card at index to TextView, so a missing card or
     * id fails the test here.
     */
    static String cardText(LinearLayout cards, int index, int id) {
        return ((TextView) cards.getChildAt(index).findViewById(id)).getText().toString();
    }

    @Test
    public void myClaimsListsTheClaimJustRaisedByPeriodAndTracksIt() throws Exception {
        BackendServer server = Backend.fresh();
        raiseClaim(server);
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        CustomerClaimTest.openMenu(hub, "Claims", "My Claims");

        // The fragment is looked up by the tag it was opened under; a different tag gives null and
        // a NullPointerException on the next line.
        MyClaims myClaims = (MyClaims) hub.getSupportFragmentManager().findFragmentByTag("DOT_FORM_42_CLAIMS");
        LinearLayout cards = myClaims.getView().findViewById(R.id.layout_cards);
        // Exactly one card is expected, because the fresh backend holds only the claim raised
        // above.
        Backend.waitUntil(() -> cards.getChildCount() == 1);
        assertEquals("EV1000002", cardText(cards, 0, R.id.value_ref_no));
        assertEquals("OPEN", cardText(cards, 0, R.id.value_status));

        // last month only: the claim raised today drops out
        Calendar from = Calendar.getInstance();
        // Worked example: run on 15 March, from becomes 1 February and to becomes the last day of
        // February, 28 or 29, through getActualMaximum.
        from.add(Calendar.MONTH, -1);
        from.set(Calendar.DAY_OF_MONTH, 1);
        // The clone lets the day set on to leave from unchanged.
        Calendar to = (Calendar) from.clone();
        to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
        myClaims.getView().findViewById(R.id.icon_date_filter).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        View dialogView = picker.findViewById(R.id.calendarlayout).getRootView();
        Spinner year = picker.findViewById(R.id.year_spinner);
        // The year spinner is chosen by its label text, while the month spinner index is
        // Calendar.MONTH directly, with 0 for January.
        year.setSelection(((android.widget.ArrayAdapter<String>) year.getAdapter()).getPosition("" + from.get(Calendar.YEAR)));
        ((Spinner) picker.findViewById(R.id.month_spinner)).setSelection(from.get(Calendar.MONTH));
        // A wait that is always true gives the main looper one pass, so the calendar redraws for
        // the chosen month before tapDay searches it.
        Backend.waitUntil(() -> true);
        assertTrue(tapDay(dialogView, from));
        // Tapping the to-date text makes the next day tap set the end of the period.
        picker.findViewById(R.id.to_date_text).performClick();
        Backend.waitUntil(() -> true);
        assertTrue(tapDay(dialogView, to));
        picker.findViewById(R.id.buttonDone).performClick();
        // The claim raised today lies outside last month, so every card goes away.
        Backend.waitUntil(() -> cards.getChildCount() == 0);
        String range = new SimpleDateFormat("yyyy-MM-dd").format(from.getTime()) + " To "
                + new SimpleDateFormat("yyyy-MM-dd").format(to.getTime());
        assertEquals(range, ((TextView) myClaims.getView().findViewById(R.id.text_date)).getText().toString());

        // Done without picking: the period is today to today
        myClaims.getView().findViewById(R.id.icon_date_filter).performClick();
        // Only the label is checked here, so no list wait is needed.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDone).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        assertEquals(today + " To " + today, ((TextView) myClaims.getView().findViewById(R.id.text_date)).getText().toString());

        // Clearing the filter reloads the list without a period, and the claim comes back.
        myClaims.getView().findViewById(R.id.clear_filter).performClick();
        Backend.waitUntil(() -> cards.getChildCount() == 1);
        cards.getChildAt(0).findViewById(R.id.button_track_claim).performClick();
        Backend.waitUntil(() -> hub.getTopFragment() instanceof TrackClaim);

        View track = hub.getTopFragment().getView();
        // The header text lives on the hub activity, not in the fragment's view, so it is read
        // through hub.findViewById.
        assertEquals("Claim No: EV1000002", ((TextView) hub.findViewById(R.id.txt_header)).getText().toString());
        assertEquals("RD", ((TextView) track.findViewById(R.id.value_claim_type)).getText().toString());
        assertEquals("Price revised on 1 Nov", ((TextView) track.findViewById(R.id.value_comment)).getText().toString());
        assertEquals("OPEN", ((TextView) track.findViewById(R.id.value_status)).getText().toString());
        LinearLayout lines = track.findViewById(R.id.layout_cards);
        // The rate and claim amount come from the backend's data for the invoice item; the posted
        // body carried only the customer value 80.
        assertEquals("100.00", cardText(lines, 0, R.id.value_rate_per_unit));
        assertEquals("80", cardText(lines, 0, R.id.value_per_unit_customer_value));
        assertEquals("200", cardText(lines, 0, R.id.value_claim_amount));
    }
}
