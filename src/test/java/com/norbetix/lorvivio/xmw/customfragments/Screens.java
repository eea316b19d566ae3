package com.norbetix.lorvivio.xmw.customfragments;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norbetix.lorvivio.xmw.cart.models.CartObject;
import com.norbetix.lorvivio.xmw.componentDraw.MenuObject;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import java.util.ArrayList;

import cart.prefs.CartPrefs;
import cart.prefs.TemplatePrefs;
import prefs.AppPrefs;
import support.Backend;

/** What the order tests do on screen: pick a drawer entry, wait for a screen, reach rows of a list. */
final class Screens {
    private Screens() {
    }

    /**
     * Starts a test clean: empties the stores an earlier session leaves behind (the cart, template and order
     * store) and gives the app a new default event bus, so that screens earlier tests left open hear nothing.
     */
    static void startClean(android.content.Context context) {
        CartPrefs.getInstance(context).clearCart();
        TemplatePrefs.getInstance(context).clearTemplate();
        AppPrefs.getInstance(context).clearAll();
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the drawer entry with this name, as the user does. */
    static void openMenu(XMWActivity hub, String name) {
        ExpandableListView drawer = hub.findViewById(R.id.lvExp);
        ExpandableListAdapter menu = drawer.getExpandableListAdapter();
        for (int g = 0; g < menu.getGroupCount(); g++) {
            for (int c = 0; c < menu.getChildrenCount(g); c++) {
                if (name.equals(((MenuObject) menu.getChild(g, c)).getMenuName())) {
                    drawer.expandGroup(g);
                    int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    drawer.performItemClick(null, flat, 0);
                    Backend.waitUntil(() -> true);
                    return;
                }
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    /** The screen on top of the hub's detail pane, once it is of the given type. */
    static <T extends Fragment> T top(XMWActivity hub, Class<T> type) {
        Backend.waitUntil(() -> type.isInstance(hub.getTopFragment()) && hub.getTopFragment().getView() != null);
        return type.cast(hub.getTopFragment());
    }

    /** The list's row at this position, laid out as on screen. */
    static View row(RecyclerView list, int position) {
        // Rows animating in or out (kept as hidden children) would clash with a layout made here, outside a frame.
        list.setItemAnimator(null);
        layOut(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        assertTrue("no row " + position, row != null);
        return row;
    }

    /** Measures and lays out the view on a tall phone screen, as a frame would. */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The row of the list whose view with this id shows the text. */
    static View rowWithText(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            View field = row.findViewById(id);
            if (field instanceof TextView && ((TextView) field).getText().toString().contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    /** The newest dialog other than a progress spinner, once it shows. */
    static Dialog dialog() {
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    static ArrayList<CartObject> cart(android.content.Context context) {
        return CartPrefs.getInstance(context).getAllCartItems();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks the division, searches by name and adds the product with the quantity to the cart. */
    static void addBySearch(XMWActivity hub, CreateOrderProdListFragment cart, String division, String text, String product, String quantity) {
        // The search lists the divisions that the cart saves once its request comes back.
        Backend.waitUntil(() -> AppPrefs.getInstance(hub).getDivisions() != null);
        cart.getView().findViewById(R.id.button_search).performClick();
        SearchProductFragment search = top(hub, SearchProductFragment.class);
        search.getView().findViewById(R.id.edit_division).performClick();
        rowWithText(dialog().findViewById(R.id.recyclerView), R.id.item, division).performClick();
        ((EditText) search.getView().findViewById(R.id.edit_search)).setText(text);
        search.getView().findViewById(R.id.button_search).performClick();
        ProductBrowseFragment products = top(hub, ProductBrowseFragment.class);
        RecyclerView list = products.getView().findViewById(R.id.recyclerView);
        int size = cart(hub).size();
        addChecked(hub, cart, products, indexOf(list, product), quantity);
        Backend.waitUntil(() -> cart(hub).size() == size + 1);
    }

    private static int indexOf(RecyclerView list, String product) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), R.id.item_prod_no).equals(product)) {
                return i;
            }
        }
        throw new AssertionError("no product " + product);
    }

    /** Ticks the listed product, types its quantity and adds it to the cart; waits for its price, stock and schemes. */
    static void addChecked(XMWActivity hub, CreateOrderProdListFragment cart, ProductBrowseFragment products, int position, String quantity) {
        RecyclerView list = products.getView().findViewById(R.id.recyclerView);
        ((CheckBox) row(list, position).findViewById(R.id.item_prod_no)).setChecked(true);
        ((EditText) row(list, position).findViewById(R.id.item_prod_qty)).setText(quantity);
        products.getView().findViewById(R.id.button_add_to_cart).performClick();
        Backend.waitUntil(() -> hub.getTopFragment() == cart && !cart(hub).isEmpty()
                && cart(hub).stream().allMatch(c -> c.isPriceSet() && c.isStockSet() && c.isSchemeSet()));
    }

    static void collect(View view, StringBuilder text) {
        if (view instanceof android.widget.TextView) {
            text.append(((android.widget.TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The report's rows, without the list's header and footer. */
    static ListAdapter records(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The texts of a report row, joined by "|". */
    static String rowText(ListView list, int position) {
        StringBuilder text = new StringBuilder();
        collect(records(list).getView(position, null, list), text);
        return text.toString();
    }
}
