/*
 * Robolectric tests of the credit limit screen reached from the dashboard's fourth tile. Each test
 * starts from fresh backend data, signs in and opens the screen through openCreditLimit, which
 * waits until the OBNI figure appears. The tests then check the rupee texts, the pie's drawn arcs
 * and labels, and the reports that the amount texts open. The second test replaces two report
 * replies, built by reply, with amounts carrying paise. withText searches a report's views for an
 * exact text.
 */
package app.dealer.credit;

import static app.dealer.credit.SalesComparisonTest.text;
import static app.dealer.credit.SalesComparisonTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Locale;

import backend.BackendServer;
import backend.Wire;
import support.Backend;
import support.SignIn;

/**
 * Credit limit from the fourth tile: the pie of what is receivable against what is left of the
 * limit once deliveries not yet invoiced (OBNI) are counted, and the outstanding and OBNI reports
 * behind its figures, with the credit-note PDF link of the outstanding report.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditLimitTest {

    @Test
    public void piesReceivableAgainstTheLimitLeftAfterObniAndOpensItsReports() throws Exception {
        // Starts from fresh backend data, so the figures asserted below are the default dealer's.
        Backend.fresh();
        MainFragmentActivity main = SignIn.asUser("DLR1001", "dealer@123");
        CreditLimitFragment credit = openCreditLimit(main);

        // Limit 25,00,000; open invoices 12,35,000; deliveries of the last 90 days not invoiced 2,43,000.
        NumberFormat rupees = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        assertEquals("Payable Amount", text(main.getWindow().getDecorView(), R.id.txt_header));
        assertEquals(rupees.format(1235000f), text(credit.getView(), R.id.payableAmountText));
        assertEquals(rupees.format(243000f), text(credit.getView(), R.id.obniAmountText));
        // The remaining limit is the limit less the receivable less OBNI: 2500000 − 1235000 −
        // 243000 = 1022000.
        assertEquals(rupees.format(1022000f), text(credit.getView(), R.id.remainingLimitText));
        View pie = credit.getView().findViewById(R.id.piechart);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        pie.layout(0, 0, 400, 400);
        pie.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(2, drawn.getArcPaintHistoryCount());
        // Each arc sweeps its share of 360 degrees: 360 × 1235000 / 2257000 ≈ 196.99 for payable
        // and ≈ 163.01 for remaining; OBNI gets no slice.
        assertEquals(360f * 1235000 / (1235000 + 1022000), drawn.getDrawnArc(0).sweepAngle, 0.01f);
        assertEquals(360f * 1022000 / (1235000 + 1022000), drawn.getDrawnArc(1).sweepAngle, 0.01f);
        // The labels are read from the second and fourth text draws, in the same order as the
        // arcs.
        assertEquals("Payable Amount", drawn.getDrawnTextEvent(1).text);
        assertEquals("Remaining Credit", drawn.getDrawnTextEvent(3).text);

        // The payable amount opens the outstanding report; its credit-note line opens the PDF link.
        credit.getView().findViewById(R.id.payableAmountText).performClick();
        Backend.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("DOT_REPORT_22_V2") != null);
        View outstanding = main.getSupportFragmentManager().findFragmentByTag("DOT_REPORT_22_V2").getView();
        // The outstanding report shows 1,190,000: the open invoices of 1,235,000 less the 45,000
        // of credit notes that the dashboard also deducts.
        assertNotNull(withText(outstanding, "1,190,000"));
        ((View) withText(outstanding, "Credit Notes").getParent()).performClick();
        // The click on the credit-note row is expected to start a view intent for the PDF link.
        Intent browser = SignIn.nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String link = browser.getData().toString();
        // The link targets the cfdownload service under the base context and carries the customer
        // number and a token beginning "jwt.".
        assertTrue(link, link.startsWith(XmwcsConstant.SERVICE_URL_BASE_CONTEXT + "/cfdownload?IM_KUNNR=DLR1001&AUTH_TOKEN=jwt."));
        // The link is actually fetched and must return a PDF whose first page names credit note
        // CN-4411.
        HttpURLConnection download = (HttpURLConnection) new URL(link).openConnection();
        assertEquals("application/pdf", download.getContentType());
        try (InputStream in = download.getInputStream()) {
            assertTrue(new PdfTextExtractor(new PdfReader(in)).getTextFromPage(1).contains("CN-4411"));
        }
        // Popping the report returns to the credit screen, so its OBNI text can be clicked next.
        main.getSupportFragmentManager().popBackStackImmediate();

        // The OBNI amount opens the deliveries report it was read from.
        credit.getView().findViewById(R.id.obniAmountText).performClick();
        Backend.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("DOT_REPORT_34") != null);
        // The deliveries report must show the same 243,000 that the screen used as OBNI.
        assertNotNull(withText(main.getSupportFragmentManager().findFragmentByTag("DOT_REPORT_34").getView(), "243,000"));

        // The credit screen is shown again when the hub is recreated.
        main.getSupportFragmentManager().popBackStackImmediate();
        // After recreation the hub must restore the credit screen and reload its figures; the wait
        // needs the OBNI text filled before the remaining limit is checked.
        MainFragmentActivity again = SignIn.recreated();
        Backend.waitUntil(() -> top(again) instanceof CreditLimitFragment && text(top(again).getView(), R.id.obniAmountText).length() > 0);
        assertEquals(rupees.format(1022000f), text(top(again).getView(), R.id.remainingLimitText));
    }

    @Test
    public void amountsWithPaiseAreDeductedToThePaisa() {
        BackendServer server = Backend.fresh();
        // Replaces the limit report's reply with comma-grouped amounts that carry paise.
        server.document("FOR_REPORT", "DOT_REPORT_21", call -> reply("DOT_REPORT_21",
                "E_CRD_LIMIT_AMT", "2,500,000.00", "E_RECEIVABLE", "1,235,000.00"));
        // The OBNI request is answered under form id DOT_FORM_34, while the reply names report
        // DOT_REPORT_34.
        server.document("FOR_REPORT", "DOT_FORM_34", call -> reply("DOT_REPORT_34",
                "TOTAL_DELIVERY_VALUE_INR", "243,000.50"));
        MainFragmentActivity main = SignIn.asUser("DLR1001", "dealer@123");
        CreditLimitFragment credit = openCreditLimit(main);

        // 25,00,000.00 less 12,35,000.00 receivable less 2,43,000.50 not yet invoiced.
        NumberFormat rupees = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        assertEquals(rupees.format(1235000f), text(credit.getView(), R.id.payableAmountText));
        assertEquals(rupees.format(243000.5f), text(credit.getView(), R.id.obniAmountText));
        // 2500000.00 − 1235000.00 − 243000.50 = 1021999.50; a float holds this value exactly, so
        // no rounding can hide a lost half rupee.
        assertEquals(rupees.format(1021999.5f), text(credit.getView(), R.id.remainingLimitText));
    }

    /** The credit limit screen, opened from the dashboard's fourth tile once both its reports are in. */
    private static CreditLimitFragment openCreditLimit(MainFragmentActivity main) {
        Fragment fourthTile = ((FinancialYearFragment) main.getSupportFragmentManager().findFragmentByTag("MainMenu"))
                .getChildFragmentManager().findFragmentById(R.id.tile_fourth);
        // The tile's figure appearing shows that its data has loaded, so the click reaches a ready
        // tile.
        Backend.waitUntil(() -> text(fourthTile.getView(), R.id.txt_createorder).length() > 0);
        fourthTile.getView().findViewById(R.id.linear_text).performClick();
        Backend.waitUntil(() -> top(main) instanceof CreditLimitFragment);
        CreditLimitFragment credit = (CreditLimitFragment) top(main);
        // Also waits for the OBNI text, so callers get a screen whose amounts are already set.
        Backend.waitUntil(() -> text(credit.getView(), R.id.obniAmountText).length() > 0);
        return credit;
    }

    /** A report reply whose header holds the given name/value pairs and whose table is empty. */
    private static JsonObject reply(String reportId, String... header) {
        JsonObject values = new JsonObject();
        // The header arrives as name, value pairs: index i is a name and i + 1 its value, so an
        // odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < header.length; i += 2) {
            values.addProperty(header[i], header[i + 1]);
        }
        JsonObject out = Wire.struct(5);
        out.addProperty("VIEW_REPORT_ID", reportId);
        out.addProperty("SUBMIT_MESSAGE", "");
        out.add("HEADER_DATA", values);
        out.add("TABLE_DATA", new JsonArray());
        return out;
    }

    /** The first text view under the view showing exactly the text, or null. */
    private static TextView withText(View view, String text) {
        // Depth-first in child order: the view itself is checked before its children, and the
        // first match wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
