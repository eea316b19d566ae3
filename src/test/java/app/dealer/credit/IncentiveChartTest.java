package app.dealer.credit;

import static app.dealer.credit.SalesComparisonTest.images;
import static app.dealer.credit.SalesComparisonTest.text;
import static app.dealer.credit.SalesComparisonTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;
import support.Backend;
import support.SignIn;

/**
 * Incentives from the second tile: the schemes of this month, quarter and year as bars, a scheme's
 * pop-up details, and the chart saved to a PDF and shared.
 */
@RunWith(RobolectricTestRunner.class)
public class IncentiveChartTest {

    @Test
    public void showsTheSchemesOfEachPeriodTheirDetailsAndSharesThePdf() throws Exception {
        BackendServer server = Backend.fresh();
        MainFragmentActivity main = SignIn.asUser("DLR1001", "dealer@123");
        View screen = openIncentiveChart(main).getView();
        ListView rows = screen.findViewById(R.id.listView);
        assertEquals("Sales Incentive - Open", text(main.getWindow().getDecorView(), R.id.txt_header));

        // This month (the tab the screen opens on from April to December); rows come highest incentive
        // first. Lighting: 4.83 lakhs sold against 4.50 earns 2.5% = 12075; Cables 4.20 against 3.80
        // earns 6300; Switchgear 3.40 misses 4.00.
        screen.findViewById(R.id.monthlyGraph).performClick();
        Backend.waitUntil(() -> bar(rows, "Lighting Volume Scheme").equals("4.83"));
        assertBar(rows, 0, "Lighting Volume Scheme", "4.83", "0.12");
        assertBar(rows, 1, "Cables Slab Scheme", "4.2", "0.06");
        assertBar(rows, 2, "Switchgear Growth Scheme", "3.4", "0");

        // Switchgear's details: no incentive, so the possible one (2% of the 4,00,000 target) shows.
        rows.getAdapter().getView(2, null, rows).performClick();
        ListView details = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        NumberFormat rupees = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));
        assertEquals(Arrays.asList(
                Arrays.asList("Schemes", "Switchgear Growth Scheme"), Arrays.asList("Rebate No.", "RB2602"),
                Arrays.asList("Target", rupees.format(400000f)), Arrays.asList("Sale", rupees.format(340000f)),
                Arrays.asList("Incentive", rupees.format(0f)), Arrays.asList("Rate Unit", "2% of sale"),
                Arrays.asList("Possible Incentive", "8000.0"),
                Arrays.asList("Product", "Incentive", "Rate", "Target\n(in lacs)", "Sales\n(in lacs)"),
                Arrays.asList("Switchgear", "0", "2", "4.00", "3.40")), lines(details.getAdapter(), details));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The calendar quarter and the financial year: sales so far, targets for all their months.
        Calendar today = Calendar.getInstance();
        JsonArray lighting = server.data.object("dashboard.sales").getAsJsonObject("DLR1001").getAsJsonArray("Lighting-LT");
        screen.findViewById(R.id.qutarlyGraph).performClick();
        String quarter = lakhs(lighting, today.get(Calendar.MONTH) % 3);
        Backend.waitUntil(() -> bar(rows, "Lighting Volume Scheme").equals(quarter));
        screen.findViewById(R.id.yearlyGraph).performClick();
        String year = lakhs(lighting, (today.get(Calendar.MONTH) + 9) % 12);
        Backend.waitUntil(() -> bar(rows, "Lighting Volume Scheme").equals(year));
        assertEquals(3, rows.getAdapter().getCount());

        // Save to PDF writes the yearly chart and "Yes" shares it; E-mail opens a plain mail.
        shadowOf(main).clickMenuItem(0);
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Do you want to e-mail this report?".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent share = SignIn.nextStarted(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Sales Incentive - Open Pdf", share.getStringExtra(Intent.EXTRA_SUBJECT));
        PdfReader pdf = new PdfReader(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(new PdfTextExtractor(pdf).getTextFromPage(1).contains("Incentive Chart"));
        // The tabs with the axes, one bar row per scheme and the legend.
        assertEquals(1 + 3 + 1, images(pdf));

        shadowOf(main).clickMenuItem(1);
        Intent mail = SignIn.nextStarted(main);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Incentive Chart", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aYearWithoutSchemesShowsNoRowsEachTimeTheYearlyTabIsPressed() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity main = SignIn.asUser("DLR1001", "dealer@123");
        IncentiveChartFragment chart = openIncentiveChart(main);
        ListView rows = chart.getView().findViewById(R.id.listView);
        chart.getView().findViewById(R.id.monthlyGraph).performClick();
        Backend.waitUntil(() -> rows.getAdapter().getCount() == 3);

        // The dealer's schemes are withdrawn: the year's report comes back without rows.
        server.data.object("dashboard.schemes").add("DLR1001", new JsonArray());
        chart.getView().findViewById(R.id.yearlyGraph).performClick();
        Backend.waitUntil(() -> chart.maxSales == 0f);
        chart.getView().findViewById(R.id.yearlyGraph).performClick();
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void aPastYearWhoseFirstReplyFailedIsAskedForAgainOnTheYearlyTab() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity main = SignIn.asUser("DLR1001", "dealer@123");
        View dashboard = main.getSupportFragmentManager().findFragmentByTag("MainMenu").getView();
        dashboard.findViewById(R.id.financialYear).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        String pastYearStart = text(dashboard, R.id.financialYear).substring(0, 4);

        // Every reply of the year's schemes fails; the test keeps the start date each request asks for.
        List<String> asked = new ArrayList<>();
        server.document("FOR_REPORT", "DOT_FORM_6_4", call -> {
            asked.add(call.data.getAsJsonObject().getAsJsonObject("POST_DATA").get("BUDAT_FRM").getAsString());
            throw new BackendServer.Refusal(1, 1, "Try again later");
        });
        IncentiveChartFragment chart = openIncentiveChart(main);
        Backend.waitUntil(() -> asked.size() == 1);
        Backend.waitUntil(() -> true);
        chart.getView().findViewById(R.id.yearlyGraph).performClick();
        Backend.waitUntil(() -> asked.size() == 2);
        assertEquals(Arrays.asList("1/4/" + pastYearStart, "1/4/" + pastYearStart), asked);
    }

    /** The incentive chart, opened from the dashboard's second tile once its figures are in. */
    private static IncentiveChartFragment openIncentiveChart(MainFragmentActivity main) {
        Fragment secondTile = ((FinancialYearFragment) main.getSupportFragmentManager().findFragmentByTag("MainMenu"))
                .getChildFragmentManager().findFragmentById(R.id.tile_second);
        Backend.waitUntil(() -> text(secondTile.getView(), R.id.txt_target).length() > 0);
        secondTile.getView().findViewById(R.id.child1_incentive).performClick();
        Backend.waitUntil(() -> top(main) instanceof IncentiveChartFragment);
        return (IncentiveChartFragment) top(main);
    }

    /** A scheme's row: its title, its sale in lakhs and its incentive in lakhs, inside or beside their bars. */
    private static void assertBar(ListView rows, int position, String scheme, String sale, String incentive) {
        View row = rows.getAdapter().getView(position, null, rows);
        assertEquals("\t" + scheme, text(row, R.id.schemeText));
        assertEquals(sale, text(row, R.id.sale) + text(row, R.id.txt_sale));
        assertEquals(incentive, text(row, R.id.incentives) + text(row, R.id.txt_incentives));
    }

    /** The sale shown on the scheme's row, or "" when no row has that title. */
    private static String bar(ListView rows, String scheme) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (text(row, R.id.schemeText).equals("\t" + scheme)) {
                return text(row, R.id.sale) + text(row, R.id.txt_sale);
            }
        }
        return "";
    }

    private static List<List<String>> lines(ListAdapter adapter, ViewGroup parent) {
        List<List<String>> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ViewGroup line = (ViewGroup) adapter.getView(i, null, parent);
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < line.getChildCount(); c++) {
                cells.add(((TextView) line.getChildAt(c)).getText().toString());
            }
            lines.add(cells);
        }
        return lines;
    }

    /** The sales of this month and the months before it, in lakhs as the rows show them. */
    private static String lakhs(JsonArray sales, int monthsBefore) {
        long total = 0;
        for (int m = 0; m <= monthsBefore; m++) {
            total += sales.get(m).getAsLong();
        }
        return new DecimalFormat("#.##").format(total / 100000f);
    }
}
