/*
 * Drives the dealer hub under Robolectric against a freshly reset backend. It signs in, waits for
 * the first tile's figures, opens the sales comparison, and checks the MTD totals, the rows and
 * one row's detail dialog. It then switches to YTD and recomputes the expected totals from the
 * backend's per-division monthly arrays through sales, so the check holds in any month. Finally it
 * saves the chart as a PDF, opens the file named by the share intent to check its title and count
 * its images, and checks the subject of the plain e-mail item.
 */
package app.dealer.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer;
import support.Backend;
import support.SignIn;

/**
 * Sales comparison from the first tile: this year's MTD and YTD against last year's, division by
 * division, then the chart saved to a PDF and shared, and the plain e-mail item.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesComparisonTest {

    @Test
    public void comparesThisYearWithLastThenSavesAndMailsThePdf() throws Exception {
        BackendServer server = Backend.fresh();
        MainFragmentActivity main = SignIn.asUser("DLR1001", "dealer@123");
        // The tile is a child fragment of the MainMenu fragment, so it is looked up through that
        // fragment's child manager, not the activity's.
        Fragment firstTile = ((FinancialYearFragment) main.getSupportFragmentManager().findFragmentByTag("MainMenu"))
                .getChildFragmentManager().findFragmentById(R.id.tile_first);
        // Clicks only once the YTD label has text, that is once the tile's figures have loaded.
        Backend.waitUntil(() -> text(firstTile.getView(), R.id.txt_ytd).length() > 0);
        firstTile.getView().findViewById(R.id.child1).performClick();
        // The comparison is shown as a fragment, so the wait polls the newest fragment until it is
        // a SalesComparisonFragment.
        Backend.waitUntil(() -> top(main) instanceof SalesComparisonFragment);
        View screen = top(main).getView();
        ListView rows = screen.findViewById(R.id.listView);

        // The current year opens on MTD, from the figures of the sign-in: this month against the same month last year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("Sales Comparison", text(main.getWindow().getDecorView(), R.id.txt_header));
        assertEquals("(" + year + ")", text(screen, R.id.current_Year));
        assertEquals("(" + (year - 1) + ")", text(screen, R.id.lastYear));
        // These totals are fixed by the freshly reset backend data for the current month and the
        // same month last year.
        assertEquals("15.08(In Lacs)", text(screen, R.id.txt_totalamt));
        assertEquals("16.19(In Lacs)", text(screen, R.id.txt_totallastamt));
        // Four divisions; row 2 is only counted here, not checked.
        assertEquals(4, rows.getAdapter().getCount());
        assertRow(rows, 0, "Lighting", "4.83", "5.11");
        assertRow(rows, 1, "Cables", "4.2", "4.5");
        assertRow(rows, 3, "Fans", "2.65", "1.97");

        // getView with a null convertView builds a new row from the adapter, and clicking it opens
        // the division's detail dialog.
        rows.getAdapter().getView(0, null, rows).performClick();
        // The dialog's custom view holds its lines as children: 0 is the name, and 2 and 3 are the
        // two years' sales; child 1 is not checked.
        ViewGroup detail = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("Division Name: Lighting", ((TextView) detail.getChildAt(0)).getText().toString());
        // The pattern allows an optional space after the rupee sign.
        assertTrue(((TextView) detail.getChildAt(2)).getText().toString().matches("Current Year Sale: ₹ ?4\\.83"));
        assertTrue(((TextView) detail.getChildAt(3)).getText().toString().matches("Last Year Sale: ₹ ?5\\.11"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // YTD: from April to today, against the same stretch of last year.
        int sinceApril = (Calendar.getInstance().get(Calendar.MONTH) + 9) % 12;
        screen.findViewById(R.id.ytdGraph).performClick();
        // sinceApril is how many months back April lies, computed as (MONTH + 9) % 12 on
        // zero-based months: in June (5) it is 2, covering April, May and June; in April (3) it is
        // 0; in March (2) it is 11, reaching back to last April. The sum is divided by 100000 to
        // give lakhs, and Locale.ROOT keeps the decimal point a dot.
        String ytd = String.format(Locale.ROOT, "%.2f(In Lacs)", sales(server, 0, sinceApril) / 100000.0);
        // Last year's stretch is the same months shifted by 12, for example 12 to 14 months back
        // in June, so each division's array needs at least sinceApril + 13 entries.
        String lastYtd = String.format(Locale.ROOT, "%.2f(In Lacs)", sales(server, 12, sinceApril + 12) / 100000.0);
        // Last year's label moves off its MTD value once the YTD reload has landed; only then is
        // this year's total compared.
        Backend.waitUntil(() -> text(screen, R.id.txt_totallastamt).equals(lastYtd));
        assertEquals(ytd, text(screen, R.id.txt_totalamt));
        // The YTD view keeps the same four division rows.
        assertEquals(4, rows.getAdapter().getCount());

        // Save to PDF: the chart of the YTD tab goes to the PDF folder, and "Yes" shares it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Menu item 0 saves the chart, after the storage permissions have been granted above.
        shadowOf(main).clickMenuItem(0);
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Do you want to e-mail this report?".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Answering Yes on the e-mail prompt leads to a share intent that carries the saved file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent share = SignIn.nextStarted(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Sales Comparison Pdf", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The stream extra is a file URI, so its path opens the saved PDF straight from disk.
        PdfReader pdf = new PdfReader(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // Page 1 carries the chart's title text.
        assertTrue(new PdfTextExtractor(pdf).getTextFromPage(1).contains("Sales Comparision Bar"));
        // The header strip, the axis, one bar row per division and the legend.
        assertEquals(3 + 4, images(pdf));

        // Menu item 1 is the plain e-mail item; it is checked only for its action and its own
        // subject.
        shadowOf(main).clickMenuItem(1);
        Intent mail = SignIn.nextStarted(main);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Sales Comparision Chart", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** A division's row: its name, this year's bar value and last year's (inside or beside each bar). */
    private static void assertRow(ListView rows, int position, String division, String current, String last) {
        // Each call builds a fresh row from the adapter's data. The division label carries two
        // leading tabs. Each value is read as the in-bar text joined to the beside-bar text, so
        // whichever of the two is empty drops out.
        View row = rows.getAdapter().getView(position, null, rows);
        assertEquals("\t\t" + division, text(row, R.id.schemeText));
        assertEquals(current, text(row, R.id.currentBar) + text(row, R.id.currentBarvalue));
        assertEquals(last, text(row, R.id.lastBar) + text(row, R.id.lastBarvalue));
    }

    /**
     * Treats the last entry of the activity's fragment list as the screen on top.
     */
    static Fragment top(MainFragmentActivity main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * parent has no view with that id.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Walks the cross-reference slots from 1 up, skipping object 0 and empty slots. It counts
     * every stream whose /Subtype is /Image, whether or not a page draws it.
     */
    static int images(PdfReader pdf) {
        int images = 0;
        for (int i = 1; i < pdf.getXrefSize(); i++) {
            PdfObject object = pdf.getPdfObject(i);
            if (object != null && object.isStream() && PdfName.IMAGE.equals(((PRStream) object).get(PdfName.SUBTYPE))) {
                images++;
            }
        }
        return images;
    }

    /** All divisions' sales from one month ago to another (0 = this month), from the stand-in's data. */
    private static long sales(BackendServer server, int fromMonthsAgo, int toMonthsAgo) {
        // Each division's array is indexed by months back, and both ends of the range are
        // included; an array shorter than toMonthsAgo + 1 throws IndexOutOfBoundsException.
        long total = 0;
        // Only DLR1001's data is summed, the user the test signs in as.
        for (Map.Entry<String, JsonElement> division : server.data.object("dashboard.sales").getAsJsonObject("DLR1001").entrySet()) {
            for (int m = fromMonthsAgo; m <= toMonthsAgo; m++) {
                total += division.getValue().getAsJsonArray().get(m).getAsLong();
            }
        }
        return total;
    }
}
