/*
 * Walks the sub-user screens reached from the hub's menu. These cover re-entering the dealer's
 * password, the sub-user list, creating a sub-user, choosing and updating its roles, removing one,
 * and signing in as the new sub-user. Each test starts from Backend.fresh() and a dealer sign-in,
 * moves between fragments found with Hub.shown by tag, and checks both the screens and
 * server.login's user records. The row helpers row, text, tick and ticked only work on a
 * RecyclerView returned by rows, which waits for the rows and lays the list out so their view
 * holders exist.
 */
package com.norbetix.lorvivio.xmw.subuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import backend.BackendServer;
import support.Backend;
import support.SignIn;

/** Sub-user management from the hub's menu, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SubUserManagementTest {

    /** The recycler once it holds count rows, laid out. */
    static RecyclerView rows(Fragment screen, int count) {
        // count must match exactly: a list that ends up with more or fewer rows keeps the wait
        // going.
        RecyclerView list = screen.getView().findViewById(R.id.recyclerView);
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // Rows animating in or out (kept as hidden children) would clash with a layout made here, outside a frame.
        list.setItemAnimator(null);
        // Until the list is laid out, findViewHolderForAdapterPosition returns null for every
        // position, so row would throw. Only rows fitting in the 4000-pixel height get bound.
        Hub.layOut(list);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Throws a NullPointerException if the position has no bound holder, for example when rows
        // was not called first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void type(Fragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    /**
     * Clicks the check box, so it toggles: ticking an already ticked row clears it, as done to
     * Forms in the update step.
     */
    static void tick(RecyclerView roles, int position) {
        row(roles, position).findViewById(R.id.check_box).performClick();
    }

    static boolean ticked(RecyclerView roles, int position) {
        return ((CheckBox) row(roles, position).findViewById(R.id.check_box)).isChecked();
    }

    @Test
    public void dealerCreatesSubUserGivesRolesUpdatesItAndItSignsInWithThem() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");

        // Opens the screen from the server's menu entry as a menu tap would. The first screen asks
        // for the dealer's password again.
        hub.handleButtonClick(Hub.menuEntry("DOT_FORM_Create_Sub_User"));
        Fragment verify = Hub.shown(hub, "DOT_FORM_Create_Sub_User");
        type(verify, R.id.password, "dealer@123");
        verify.getView().findViewById(R.id.button_submit).performClick();

        Fragment list = Hub.shown(hub, "DOT_FORM_My_Sub_User_List");
        // A fresh backend already holds one sub-user, DLR1001S01, so the list starts with one row.
        RecyclerView users = rows(list, 1);
        assertEquals("DLR1001S01", text(row(users, 0), R.id.user_id));

        list.getView().findViewById(R.id.icon_add_plus).performClick();
        Fragment create = Hub.shown(hub, "CreatePasswordSubUser");
        TextView loginId = create.getView().findViewById(R.id.generated_reg_code);
        // The login ID is filled in after the screen appears, so the test waits for it before
        // reading. It is the next number after S01, DLR1001S02.
        Backend.waitUntil(() -> loginId.getText().length() > 0);
        assertEquals("DLR1001S02", loginId.getText().toString());
        type(create, R.id.firstname, "Meena");
        type(create, R.id.lastname, "Joshi");
        type(create, R.id.emailid, "meena.joshi@example.com");
        type(create, R.id.mobilenumber, "9876522202");
        type(create, R.id.password, "meena@123");
        create.getView().findViewById(R.id.button_submit).performClick();

        Fragment roles = Hub.shown(hub, "SubUserRoles");
        assertEquals("DLR1001S02", ((TextView) roles.getView().findViewById(R.id.userName)).getText().toString());
        // Eight roles are listed. Row positions map to stored role IDs one higher: ticking 1 and 2
        // stores "2" and "3", and later position 4 stores "5".
        RecyclerView roleRows = rows(roles, 8);
        tick(roleRows, 1); // Reports
        tick(roleRows, 2); // Forms
        roles.getView().findViewById(R.id.button_submit).performClick();

        Backend.waitUntil(() -> hub.getSupportFragmentManager().findFragmentByTag("SubUserRoles") == null);
        list = Hub.shown(hub, "DOT_FORM_My_Sub_User_List");
        users = rows(list, 2);
        JsonObject meena = server.login.user("DLR1001S02");
        assertEquals("[\"2\",\"3\"]", meena.get("roles").toString());
        // The order of the two rows is not fixed, so Meena's row is found by its user ID.
        int meenaRow = text(row(users, 0), R.id.user_id).equals("DLR1001S02") ? 0 : 1;
        assertEquals("Meena", text(row(users, meenaRow), R.id.first_name));

        row(users, meenaRow).performClick();
        Fragment update = Hub.shown(hub, "UpdateSubUser");
        assertEquals("meena.joshi@example.com",
                ((EditText) update.getView().findViewById(R.id.emailid)).getText().toString());
        type(update, R.id.lastname, "Deshpande");
        update.getView().findViewById(R.id.button_update).performClick();

        Fragment updateRoles = Hub.shown(hub, "UpdateSubUserRoles");
        RecyclerView ticks = rows(updateRoles, 8);
        // The update screen starts with the saved roles ticked: 1 and 2 ticked, 4 not.
        assertTrue(ticked(ticks, 1) && ticked(ticks, 2) && !ticked(ticks, 4));
        tick(ticks, 2); // no more Forms
        // Rebinding row 2 checks that the untick is kept in the adapter's data and is not only the
        // check box's own state.
        ticks.getAdapter().notifyItemChanged(2); // bound again, as when scrolled away and back
        // A new layout is needed so the changed row is bound again before ticked reads it.
        Hub.layOut(ticks);
        assertTrue(!ticked(ticks, 2));
        tick(ticks, 4); // Sub-users
        updateRoles.getView().findViewById(R.id.button_submit).performClick();
        Backend.waitUntil(() -> hub.getSupportFragmentManager().findFragmentByTag("UpdateSubUserRoles") == null);
        Hub.shown(hub, "DOT_FORM_My_Sub_User_List");
        assertEquals("Deshpande", meena.get("lastname").getAsString());
        assertEquals("[\"2\",\"5\"]", meena.get("roles").toString());

        // Signing in as the sub-user replaces the login response whose menu is read next.
        SignIn.asUser("DLR1001S02", "meena@123");
        HashMap<Object, Object> menu = ClientVariable.getInstance(ClientVariable.currentModuleContext())
                .getCLIENT_LOGIN_RESPONSE().getMenuDetail();
        // Every menu group must either carry no ROLE or a ROLE of "2" or "5", the roles left after
        // the update.
        assertTrue(menu.containsKey("50"));
        for (Object group : menu.values()) {
            Object role = ((HashMap<?, ?>) group).get("ROLE");
            assertTrue("group of role " + role, role == null || role.equals("2") || role.equals("5"));
        }
    }

    @Test
    public void dealerRemovesSubUserFromTheList() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");

        hub.handleButtonClick(Hub.menuEntry("DOT_FORM_My_Sub_User_List"));
        Fragment list = Hub.shown(hub, "DOT_FORM_My_Sub_User_List");
        row(rows(list, 1), 0).performClick();
        Fragment update = Hub.shown(hub, "UpdateSubUser");
        update.getView().findViewById(R.id.button_remove).performClick();
        // Removal only goes through after the positive button of the confirmation dialog is
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits both for the server to drop the user and for the update screen to close before the
        // list is looked up again.
        Backend.waitUntil(() -> server.login.user("DLR1001S01") == null
                && hub.getSupportFragmentManager().findFragmentByTag("UpdateSubUser") == null);
        list = Hub.shown(hub, "DOT_FORM_My_Sub_User_List");
        TextView none = list.getView().findViewById(R.id.no_sub_users);
        // With its only sub-user gone, the list shows its empty-state view instead of rows.
        Backend.waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("Sub-user DLR1001S01 removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongDealerPasswordIsRefusedAndRolesMustBeChosen() {
        BackendServer server = Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DLR1001", "dealer@123");

        hub.handleButtonClick(Hub.menuEntry("DOT_FORM_Create_Sub_User"));
        Fragment verify = Hub.shown(hub, "DOT_FORM_Create_Sub_User");
        type(verify, R.id.password, "dealer@999");
        verify.getView().findViewById(R.id.button_submit).performClick();
        // The server's refusal comes back as a toast, so the test waits for that text.
        Backend.waitUntil(() -> "The password is not correct".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the list screen never opens, and the wrong password stays in the
        // field.
        assertNull(hub.getSupportFragmentManager().findFragmentByTag("DOT_FORM_My_Sub_User_List"));
        assertEquals("dealer@999", ((EditText) verify.getView().findViewById(R.id.password)).getText().toString());

        type(verify, R.id.password, "dealer@123");
        verify.getView().findViewById(R.id.button_submit).performClick();
        Hub.shown(hub, "DOT_FORM_My_Sub_User_List").getView().findViewById(R.id.icon_add_plus).performClick();
        Fragment create = Hub.shown(hub, "CreatePasswordSubUser");
        TextView loginId = create.getView().findViewById(R.id.generated_reg_code);
        Backend.waitUntil(() -> loginId.getText().length() > 0);
        type(create, R.id.firstname, "Asha");
        type(create, R.id.lastname, "Rao");
        type(create, R.id.emailid, "asha.rao@example.com");
        type(create, R.id.mobilenumber, "9876533303");
        type(create, R.id.password, "asha@123");
        create.getView().findViewById(R.id.button_submit).performClick();
        Fragment roles = Hub.shown(hub, "SubUserRoles");
        // Waiting for the eight role rows makes the toast below come from an empty choice, not
        // from a list still loading.
        rows(roles, 8);
        roles.getView().findViewById(R.id.button_submit).performClick();
        assertEquals("Please select roles", ShadowToast.getTextOfLatestToast());
        // The sub-user already exists on the server with no roles, because it is created before
        // roles are chosen.
        assertEquals("[]", server.login.user(loginId.getText().toString()).get("roles").toString());
    }
}
