/*
 * Exercises the hub activity after a real sign-in. It covers a drawer group's button screen and a
 * form opened from it across a recreation, logout through the menu, and back on the dashboard of a
 * recreated hub. group and tap find drawer groups by their menu name in the expandable list's
 * adapter and click them by flat list position. The tests therefore follow the server's menu order
 * without fixed indexes.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.norbetix.lorvivio.xmw.componentDraw.MenuObject;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.productsearch.EncryptedPrefs;
import support.Backend;
import support.SignIn;

/** The hub: the drawer and the full-screen menu built from the server's menu, a button screen, logout. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

    @Before
    public void setUp() throws Exception {
        // Reuses LoginScreenTest's reset of the static EncryptedPrefs instance, so a sign-in
        // stored by another test cannot carry into this one.
        LoginScreenTest.forgetEarlierTestsPreferences();
    }

    static int group(ExpandableListView list, String name) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (name.equals(((MenuObject) adapter.getGroup(i)).getMenuName())) {
                return i;
            }
        }
        // Naming the group in the failure makes a missing server menu entry plain in the test
        // report.
        throw new AssertionError("no menu group " + name);
    }

    /** Taps a group of the list, then (when child >= 0) that child of the opened group. */
    static void tap(ExpandableListView list, String groupName, int child) {
        int g = group(list, groupName);
        // Clicks take flat positions, which also count the visible children of expanded groups, so
        // the position comes from a packed position and not from the group index. For example,
        // with group 0 expanded and holding 2 children, group 1 is at flat position 3.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
        list.performItemClick(null, flat, g);
        if (child >= 0) {
            // Computed only after the group click, so it reflects the group as just expanded.
            int flatChild = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, child));
            list.performItemClick(null, flatChild, child);
        }
        Backend.waitUntil(() -> true);
    }

    @Test
    public void theDrawerOpensAButtonScreenWhoseButtonOpensItsForm() {
        Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");
        ExpandableListView drawer = hub.findViewById(R.id.lvExp);

        // Child 0 of My Account is the entry that opens the button screen checked below.
        tap(drawer, "My Account", 0);
        // The button screen keeps its buttons when the hub is recreated.
        MainFragmentActivity again = SignIn.recreated();
        MenuScreen buttons = (MenuScreen) again.getTopFragment();
        // The button is looked up by tag "1" and must still read Change Password after the hub has
        // been recreated.
        View changePassword = buttons.getView().findViewById(R.id.mainLayout).findViewWithTag("1");
        assertEquals("Change Password", ((android.widget.TextView) changePassword).getText().toString());

        changePassword.performClick();
        // The form opens asynchronously, so the fragment is polled for under tag DOT_FORM_1 before
        // its type is checked.
        Backend.waitUntil(() -> again.getSupportFragmentManager().findFragmentByTag("DOT_FORM_1") != null);
        assertTrue(again.getSupportFragmentManager().findFragmentByTag("DOT_FORM_1") instanceof SimpleDotForm);
    }

    @Test
    public void logoutFromTheMenuReturnsToTheLoginScreen() {
        Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DEALER2001", "dealer@456");
        ExpandableListView menu = hub.findViewById(R.id.lvExp);

        // A child of -1 taps the group alone, since Logout opens a confirmation dialog rather than
        // a child list.
        tap(menu, "Logout", -1);
        AlertDialog confirm = PasswordTest.nextDialog();
        assertEquals(hub.getString(R.string.logout_message), PasswordTest.message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(LoginScreen.class.getName(), SignIn.nextStarted(hub).getComponent().getClassName());
        assertTrue(hub.isFinishing());
        // The default "x" would come back if the key were absent, so "" shows that logout wrote
        // the stored password as empty.
        assertEquals("", EncryptedPrefs.getEncryptedPreferences("LoginDetail_V2", hub).getString("enc_pwd", "x"));
    }

    @Test
    public void backAtTheDashboardOfARecreatedHubAsksBeforeLeaving() {
        Backend.fresh();
        Intent next = SignIn.nextStarted(SignIn.typeAndLogin("DLR1001", "dealer@123"));
        // recreate() after setup rebuilds the hub from the same sign-in intent, so back is pressed
        // on a restored hub rather than on a freshly started one.
        MainFragmentActivity hub = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().recreate().get();
        Backend.waitUntil(() -> true);

        hub.onBackPressed();
        assertEquals(hub.getString(R.string.on_back_from_dashboard), PasswordTest.message(PasswordTest.nextDialog()));
    }
}
