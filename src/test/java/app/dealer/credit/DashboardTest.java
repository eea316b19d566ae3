/*
 * Robolectric test of the dashboard shown after sign-in. The expected figures come from the same
 * server data the app receives, through the sales, earned and paid helpers, so the assertions hold
 * in any current month; lakhs formats those sums as the tiles do. The tile, view and text helpers
 * reach views inside the child fragments of the MainMenu fragment, and assertOpens checks that one
 * tap pushes one back-stack entry of the expected screen. The test then switches the financial
 * year, opens a drawer menu into the fifth tile and ends on the create-order tile.
 */
package app.dealer.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.componentDraw.MenuObject;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.NotificationListingScreen;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Map;

import backend.BackendServer;
import support.Backend;
import support.SignIn;

/**
 * The dashboard after sign-in: welcome line, financial year and its picker, each tile's figure as
 * the tile computes it from what the stand-in answers, and the screen each tile opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Set at the start of the test and read by the helpers, which is why those helpers are
     * instance methods.
     */
    private BackendServer server;
    private MainFragmentActivity main;
    private FinancialYearFragment dashboard;

    @Test
    public void tilesShowTheFiguresOfTheChosenYearAndOpenTheirScreens() {
        server = Backend.fresh();
        main = SignIn.asUser("DLR1001", "dealer@123");
        dashboard = (FinancialYearFragment) main.getSupportFragmentManager().findFragmentByTag("MainMenu");
        // Waits until both the credit figure and the incentive target are shown before any tile is
        // read.
        Backend.waitUntil(() -> text(R.id.tile_fourth, R.id.txt_createorder).length() > 0
                && text(R.id.tile_second, R.id.txt_target).length() > 0);

        assertEquals("Dear M/s. Sharma Electricals,\nWelcome to Contoso DealerConnect!", text(dashboard.getView(), R.id.welcomeMessage));
        Calendar today = Calendar.getInstance();
        // The financial year starts in April: Calendar.MONTH is 0 for January, so a month above 2
        // means April or later; in February of year Y the start is Y − 1.
        int startYear = today.get(Calendar.MONTH) > 2 ? today.get(Calendar.YEAR) : today.get(Calendar.YEAR) - 1;
        assertEquals(startYear + "-" + (startYear + 1), text(dashboard.getView(), R.id.financialYear));
        // Months of this financial year so far: April is 0.
        int sinceApril = (today.get(Calendar.MONTH) + 9) % 12;

        // This month's sales of the four divisions: 4.83 + 3.40 + 4.20 + 2.65 lakhs.
        assertEquals("15.08", text(R.id.tile_first, R.id.txt_mtd));
        // The year to date sums months 0 through sinceApril, from this month back to April.
        assertEquals(lakhs(sales(0, sinceApril)), text(R.id.tile_first, R.id.txt_ytd));
        // Incentive possible on the year's targets: (450000 x 2.5% + 400000 x 2% + 380000 x 1.5%) x 12.
        assertEquals("2.99", text(R.id.tile_second, R.id.txt_target));
        assertEquals(lakhs(earned(0, sinceApril)), text(R.id.tile_second, R.id.txt_archieved));
        assertEquals(lakhs(paid(0, sinceApril)), text(R.id.tile_second, R.id.txt_settle));
        // The total adds the 299400 possible incentive, the 2.99 lakhs above, to the earned and
        // paid amounts.
        assertEquals(lakhs(299400 + earned(0, sinceApril) + paid(0, sinceApril)), text(R.id.tile_second, R.id.total_incentive));
        // The welcome notification of the first sign-in is unread.
        assertEquals("1", text(R.id.tile_third, R.id.txt_notify));
        // Open invoices 12,35,000 less credit notes 45,000.
        assertEquals("11.90", text(R.id.tile_fourth, R.id.txt_createorder));
        // With no menu chosen yet, the fifth tile shows no text and its plus image, and the sixth
        // tile shows its plus image too.
        assertEquals("", text(R.id.tile_fifth, R.id.txt_fifth));
        assertEquals(View.VISIBLE, view(R.id.tile_fifth, R.id.img_fifthplus).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tile_sixth, R.id.img_sixplus).getVisibility());
        assertEquals("Create Order", text(R.id.tile_create_order, R.id.txt_sixth));

        // The picker offers this year and the two before; the year before refreshes the tiles.
        dashboard.getView().findViewById(R.id.financialYear).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is the current year, so item 1 is the year before.
        assertEquals((startYear - 1) + "-" + startYear, picker.getListView().getAdapter().getItem(1));
        assertEquals(3, picker.getListView().getAdapter().getCount());
        shadowOf(picker).clickOnItem(1);
        assertEquals((startYear - 1) + "-" + startYear, text(dashboard.getView(), R.id.financialYear));
        // This month a year ago: 5.11 + 4.61 + 4.50 + 1.97 lakhs.
        Backend.waitUntil(() -> text(R.id.tile_first, R.id.txt_mtd).equals("16.19")
                && view(R.id.tile_first, R.id.first_progressBar).getVisibility() == View.GONE
                && view(R.id.tile_second, R.id.progressBar5).getVisibility() == View.GONE
                && view(R.id.tile_fourth, R.id.progressBar4).getVisibility() == View.GONE);
        // For the year before, months sinceApril + 1 to sinceApril + 12 ago are its twelve months:
        // in June sinceApril is 2, so months 3 to 14 ago run from March back to April of the year
        // before.
        assertEquals(lakhs(sales(sinceApril + 1, sinceApril + 12)), text(R.id.tile_first, R.id.txt_ytd));
        assertEquals(lakhs(earned(sinceApril + 1, sinceApril + 12)), text(R.id.tile_second, R.id.txt_archieved));
        assertEquals(lakhs(paid(sinceApril + 1, sinceApril + 12)), text(R.id.tile_second, R.id.txt_settle));
        // The credit figure stays 11.90 after the year changes.
        assertEquals("11.90", text(R.id.tile_fourth, R.id.txt_createorder));

        // Each tile is tapped on the view that carries its click, and the expected screen must be
        // pushed onto the back stack.
        assertOpens(view(R.id.tile_first, R.id.child1), SalesComparisonFragment.class);
        assertOpens(view(R.id.tile_second, R.id.child1_incentive), IncentiveChartFragment.class);
        assertOpens(tile(R.id.tile_third).getView(), NotificationListingScreen.class);
        assertOpens(view(R.id.tile_fourth, R.id.linear_text), CreditLimitFragment.class);

        // A menu opened from the drawer takes the fifth tile, which then opens it again.
        ExpandableListView drawer = main.findViewById(R.id.lvExp);
        ExpandableListAdapter groups = drawer.getExpandableListAdapter();
        // Clicks every group named Payment Outstanding; getGroupView builds the view that
        // performItemClick passes along.
        for (int g = 0; g < groups.getGroupCount(); g++) {
            if ("Payment Outstanding".equals(((MenuObject) groups.getGroup(g)).getMenuName())) {
                drawer.performItemClick(groups.getGroupView(g, false, null, drawer), g, g);
            }
        }
        Backend.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("DOT_REPORT_22_V2") != null);
        main.getSupportFragmentManager().popBackStackImmediate();
        // After the pop, the wait needs the dashboard view back and the fifth tile naming the
        // opened menu.
        Backend.waitUntil(() -> dashboard.getView() != null && text(R.id.tile_fifth, R.id.txt_fifth).equals("Payment Outstanding"));
        assertEquals(View.GONE, view(R.id.tile_fifth, R.id.img_fifthplus).getVisibility());
        // Tapping the fifth tile must open the same report a second time.
        tile(R.id.tile_fifth).getView().performClick();
        Backend.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("DOT_REPORT_22_V2") != null);
        main.getSupportFragmentManager().popBackStackImmediate();

        // The create-order tile always opens the order form.
        Backend.waitUntil(() -> dashboard.getView() != null);
        // DOT_FORM_3 is the tag the order form is expected under.
        tile(R.id.tile_create_order).getView().performClick();
        Backend.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("DOT_FORM_3") != null);
    }

    private void assertOpens(View tap, Class<? extends Fragment> screen) {
        FragmentManager fragments = main.getSupportFragmentManager();
        // Counting back-stack entries rather than fragments checks that the tap pushed exactly one
        // transaction.
        int before = fragments.getBackStackEntryCount();
        tap.performClick();
        Backend.waitUntil(() -> fragments.getBackStackEntryCount() == before + 1);
        // The newest fragment is taken as the last in getFragments; popping it again lets the next
        // check start from the dashboard.
        assertTrue(screen.isInstance(fragments.getFragments().get(fragments.getFragments().size() - 1)));
        fragments.popBackStackImmediate();
    }

    private Fragment tile(int id) {
        return dashboard.getChildFragmentManager().findFragmentById(id);
    }

    private View view(int tileId, int viewId) {
        return tile(tileId).getView().findViewById(viewId);
    }

    private String text(int tileId, int viewId) {
        return text(tile(tileId).getView(), viewId);
    }

    /**
     * Static so that the tile helpers and the welcome and year checks share it; a missing view
     * throws NullPointerException.
     */
    private static String text(View parent, int viewId) {
        return ((TextView) parent.findViewById(viewId)).getText().toString();
    }

    private static String lakhs(double rupees) {
        // Divides by 100000 and formats with at most two decimals, dropping trailing zeros:
        // 1508000 gives "15.08", 1190000 gives "11.9".
        return new DecimalFormat("#.##").format(rupees / 100000);
    }

    /** Sales of all divisions from one month ago to another (0 = this month), from the stand-in's data. */
    private long sales(int fromMonthsAgo, int toMonthsAgo) {
        long total = 0;
        // Each division maps to an array indexed by months ago, with 0 as this month; both bounds
        // are inclusive.
        for (Map.Entry<String, JsonElement> division : server.data.object("dashboard.sales").getAsJsonObject("DLR1001").entrySet()) {
            for (int m = fromMonthsAgo; m <= toMonthsAgo; m++) {
                total += division.getValue().getAsJsonArray().get(m).getAsLong();
            }
        }
        return total;
    }

    /** Incentive of the schemes: the rate on each month's sale that reaches the monthly target. */
    private double earned(int fromMonthsAgo, int toMonthsAgo) {
        double total = 0;
        for (JsonElement e : server.data.object("dashboard.schemes").getAsJsonArray("DLR1001")) {
            JsonObject scheme = e.getAsJsonObject();
            JsonArray sales = server.data.object("dashboard.sales").getAsJsonObject("DLR1001")
                    .getAsJsonArray(scheme.get("division").getAsString());
            for (int m = fromMonthsAgo; m <= toMonthsAgo; m++) {
                // A month counts only if its own sale reaches the scheme's monthly target:
                // Lighting's 483000 against 450000 at rate 2.5 adds 483000 × 2.5 / 100 = 12075,
                // and a sale below the target adds nothing.
                if (sales.get(m).getAsLong() >= scheme.get("monthlyTarget").getAsLong()) {
                    total += sales.get(m).getAsLong() * scheme.get("rate").getAsDouble() / 100;
                }
            }
        }
        return total;
    }

    private long paid(int fromMonthsAgo, int toMonthsAgo) {
        long total = 0;
        for (JsonElement e : server.data.object("dashboard.incentivePayments").getAsJsonArray("DLR1001")) {
            int m = e.getAsJsonObject().get("monthsAgo").getAsInt();
            // A payment counts when its monthsAgo lies within the inclusive range.
            total += m >= fromMonthsAgo && m <= toMonthsAgo ? e.getAsJsonObject().get("amount").getAsLong() : 0;
        }
        return total;
    }
}
