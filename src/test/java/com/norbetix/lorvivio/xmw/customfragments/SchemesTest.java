/*
 * Exercises the dealer's scheme screens against a freshly reset backend after signing in before
 * every test. The cart tests add product LD-9W with quantity 5, open the offers of its cart row
 * and check the scheme page, the show-all page and that accepting a slab raises the cart quantity.
 * Another test checks that a recreated hub still shows the scheme page. The report test lists one
 * division's schemes and opens one's details. The helper page() measures and lays out the schemes
 * screen by hand, again on each poll, until a child fragment of the wanted type has its view.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Backend;
import support.Views;
import support.SignIn;

@RunWith(RobolectricTestRunner.class)
public class SchemesTest {
    /**
     * Set anew before each test by the sign-in and passed to every screen helper.
     */
    private MainFragmentActivity hub;

    @Before
    public void signIn() {
        // The server data is reset before local stores are cleared and the user signs in, so each
        // test starts from the same backend state and an empty cart.
        Backend.fresh();
        Screens.startClean(RuntimeEnvironment.getApplication());
        hub = SignIn.asUser("DLR1001", "dealer@123");
    }

    @Test
    public void acceptingASlabSetsTheCartQuantityToReachIt() {
        Screens.openMenu(hub, "Create Order");
        CreateOrderProdListFragment cart = Screens.top(hub, CreateOrderProdListFragment.class);
        Screens.addBySearch(hub, cart, "Lighting", "9W", "LD-9W", "5");
        // rowWithText walks the list rows and matches on the product number field containing the
        // text, not equalling it.
        View row = Screens.rowWithText(cart.getView().findViewById(R.id.recyclerView), R.id.item_prod_no, "LD-9W");
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_scheme_offers).getVisibility());
        row.findViewById(R.id.item_scheme_offers).performClick();

        SchemesFragment schemes = Screens.top(hub, SchemesFragment.class);
        // The screen is measured and laid out by hand on a 1080 by 1920 frame before its child
        // pages are looked up.
        layOut(schemes.getView());
        SchemeItemFragment page = page(schemes, SchemeItemFragment.class);
        assertEquals("AG1001", Screens.text(page.getView(), R.id.text_scheme_no));
        LinearLayout balance = page.getView().findViewById(R.id.layout_balance);
        // The balance rows are filled after the page shows, so the test waits for exactly two
        // children before reading them.
        Backend.waitUntil(() -> balance.getChildCount() == 2);
        assertEquals("Achieved", ((TextView) balance.getChildAt(0).findViewById(R.id.subitem_scheme)).getText().toString());
        assertEquals("40", ((TextView) balance.getChildAt(1).findViewById(R.id.subitem_scheme)).getText().toString());

        // The show-all button swaps in a second kind of child page, so page() is asked for
        // SchemeItemShowAllFragment here.
        schemes.getView().findViewById(R.id.buttonShowAll).performClick();
        assertEquals("LED Group Booster", Screens.text(page(schemes, SchemeItemShowAllFragment.class).getView(), R.id.text_scheme_name));

        // This still reads from the first scheme page found earlier, not from the show-all page.
        LinearLayout accept = page.getView().findViewById(R.id.layout_accept);
        // The first accept entry is hidden and only the second is tapped, which accepts the slab.
        assertEquals(View.INVISIBLE, accept.getChildAt(0).findViewById(R.id.subitem_accept).getVisibility());
        accept.getChildAt(1).findViewById(R.id.subitem_accept).performClick();
        // Accepting returns to the very same cart fragment instance, compared by identity.
        Backend.waitUntil(() -> hub.getTopFragment() == cart);
        // The product went in with quantity 5 and the balance page showed 40, so accepting the
        // slab sets the total to 40.0, which the refreshed row then shows as "40".
        assertEquals(40.0, Screens.cart(hub).get(0).getTotalQty(), 0);
        View refreshed = Screens.rowWithText(cart.getView().findViewById(R.id.recyclerView), R.id.item_prod_no, "LD-9W");
        assertEquals("40", Screens.text(refreshed, R.id.item_prod_qty));
    }

    @Test
    public void theSchemesOfACartItemAreShownAgainWhenTheHubIsRecreated() {
        Screens.openMenu(hub, "Create Order");
        CreateOrderProdListFragment cart = Screens.top(hub, CreateOrderProdListFragment.class);
        Screens.addBySearch(hub, cart, "Lighting", "9W", "LD-9W", "5");
        Screens.rowWithText(cart.getView().findViewById(R.id.recyclerView), R.id.item_prod_no, "LD-9W")
                .findViewById(R.id.item_scheme_offers).performClick();
        SchemesFragment schemes = Screens.top(hub, SchemesFragment.class);
        page(schemes, SchemeItemFragment.class);
        schemes.getView().findViewById(R.id.buttonShowAll).performClick();
        page(schemes, SchemeItemShowAllFragment.class);

        // The recreated hub must again have the schemes screen on top, with its scheme page for
        // AG1001.
        MainFragmentActivity recreated = SignIn.recreated();
        SchemeItemFragment page = page(Screens.top(recreated, SchemesFragment.class), SchemeItemFragment.class);
        assertEquals("AG1001", Screens.text(page.getView(), R.id.text_scheme_no));
    }

    @Test
    public void listsADivisionsSchemesOfTheYearAndOpensOnesDetails() {
        Screens.openMenu(hub, "My Schemes");
        CustomerSchemesForm form = Screens.top(hub, CustomerSchemesForm.class);
        Spinner division = form.getView().findViewWithTag("SPART");
        // Every matching entry is selected, so with duplicate names the last one wins; without a
        // match the spinner keeps its default.
        for (int i = 0; i < division.getAdapter().getCount(); i++) {
            if ("Switchgear".equals(division.getAdapter().getItem(i).toString())) {
                division.setSelection(i);
            }
        }
        form.getView().findViewWithTag("SUBMIT_LONG_TERM").performClick();

        CustomerSchemes list = Screens.top(hub, CustomerSchemes.class);
        ListView rows = list.getView().findViewById(R.id.reportListView);
        assertEquals(1, Screens.records(rows).getCount());
        // rowText joins each text of the row with "|", so this prefix pins the scheme number and
        // name as the first two texts.
        assertTrue(Screens.rowText(rows, 0).startsWith("AG1003|Switchgear Annual|"));
        Views.clickable(Screens.records(rows).getView(0, null, rows)).performClick();

        CustomerSchemeDetails details = Screens.top(hub, CustomerSchemeDetails.class);
        StringBuilder shown = new StringBuilder();
        Screens.collect(details.getView(), shown);
        // collect walks the view tree depth first, appending each TextView's text and "|", so this
        // checks labels and values in their on-screen order; the whole text is the failure
        // message.
        assertTrue(shown.toString(), shown.toString().contains("Name|Switchgear Annual|Division|Switchgear|Validity Period|01.04.2025 - 31.03.2026"));
        // The values of both slabs appear column by column: targets 200000 and 500000 less sales
        // of 155800 give balances 44200 and 344200, and the accrual 1558.00 is 1% of 155800.
        assertTrue(shown.toString(), shown.toString().contains("Slab|Target|Target Unit|Benefit Rate|Benefit Unit|Actual Sales Value / Unit|Balance to Achieve|Accrual Amount|1|2|200000|500000|INR|INR|1|2|%|%|155800.00 / 310|44200.0|344200.0|1558.00|"));
    }

    /**
     * Uses a 1920 height, shorter than the 4000 of Screens.layOut.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Returns the first child fragment of the given type once one has a view; layout is redone on
     * each poll so the child pages get created and sized.
     */
    private static <T extends Fragment> T page(SchemesFragment schemes, Class<T> type) {
        Backend.waitUntil(() -> {
            layOut(schemes.getView());
            return schemes.getChildFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null);
        });
        for (Fragment f : schemes.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Reached only if the fragment found while waiting is gone by the time the list is read
        // again.
        throw new AssertionError();
    }
}
