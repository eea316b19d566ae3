/*
 * Tests the login screen against a freshly reset backend: the version check on start, sign-in,
 * refusals made before any request, and keep-me-signed-in with its one-day limit. startLoginScreen
 * builds the activity and waits on answered(), which reads Robolectric's record of shown dialogs.
 * It treats a progress dialog that was shown and is now hidden as the sign that the request
 * finished. Each test first clears the static EncryptedPrefs instance through reflection, a step
 * MainFragmentActivityTest reuses as well.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.componentDraw.MenuObject;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.productsearch.EncryptedPrefs;

import backend.BackendServer;
import support.Backend;
import support.SignIn;

/** The launcher screen's jobs: version check, sign-in, and staying signed in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /**
     * EncryptedPrefs keeps the context of its first call in a static; under Robolectric that is an
     * earlier test's application, whose stored sign-in would leak into this test.
     */
    @Before
    public void setUp() throws Exception {
        forgetEarlierTestsPreferences();
    }

    static void forgetEarlierTestsPreferences() throws Exception {
        // Reflection depends on the private static field keeping this exact name, and it throws
        // NoSuchFieldException otherwise.
        Field instance = EncryptedPrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Builds LoginScreen and waits until its version check (FOR_UPDATE_APP_VERSION) has been answered. */
    static LoginScreen startLoginScreen() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        Backend.waitUntil(() -> answered());
        return login;
    }

    /** True once a request's progress dialog has been shown and none is showing any more. */
    static boolean answered() {
        // A call made before any request has started returns false, because no progress dialog has
        // been shown yet. Any progress dialog still showing also gives false, so only a finished
        // request passes.
        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof XMWProgressDialog) {
                shown = true;
                if (dialog.isShowing()) {
                    return false;
                }
            }
        }
        return shown;
    }

    static void type(LoginScreen login, String user, String password) {
        ((EditText) login.findViewById(R.id.editText2)).setText(user);
        ((EditText) login.findViewById(R.id.editText3)).setText(password);
    }

    @Test
    public void startChecksTheVersionThenShowsTheLoginForm() {
        Backend.fresh();
        LoginScreen login = startLoginScreen();

        // no update dialog after the answer
        assertTrue(ShadowDialog.getLatestDialog() instanceof XMWProgressDialog);
        assertNotNull(login.findViewById(R.id.editText2));
        // An enabled sign-in button and no started activity show that the screen neither forced an
        // update nor signed in by itself.
        assertTrue(login.findViewById(R.id.button1).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aNewerVersionOnTheServerAsksForTheUpdate() {
        BackendServer server = Backend.fresh();
        // The record under 1/Android is the one the version check reads. Raising MAJOR_VERSION to
        // 15 is what makes it ask for an update here, and APP_DOWNLOAD_URL is the address the
        // positive button must open.
        JsonObject version = server.data.object("appVersions").getAsJsonObject("1/Android");
        version.addProperty("MAJOR_VERSION", 15);
        version.addProperty("APP_DOWNLOAD_URL", "http://127.0.0.1/app.apk");

        LoginScreen login = startLoginScreen();
        AlertDialog update = PasswordTest.nextDialog();
        assertEquals(login.getString(R.string.init_error1), PasswordTest.message(update));

        // Accepting the update must start a VIEW intent on exactly the URL from the server record.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = SignIn.nextStarted(login);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/app.apk", download.getDataString());
    }

    @Test
    public void signInOpensTheHubWithTheServersMenu() {
        Backend.fresh();
        MainFragmentActivity hub = SignIn.asUser("DEALER2001", "dealer@456");

        // a user code longer than 7 characters gets the menu full screen
        assertEquals("menu_screen", hub.getIntent().getStringExtra("launchType"));
        // The menu map is the one stored from the login response, so its size is the number of
        // server groups the list has to show.
        HashMap menu = ClientVariable.getInstance(ClientVariable.currentModuleContext())
                .getCLIENT_LOGIN_RESPONSE().getMenuDetail();
        assertTrue(hub.getSupportFragmentManager().findFragmentByTag("MainMenu") instanceof MenuListFragment);
        ExpandableListView list = hub.findViewById(R.id.lvExp);
        // the local Notifications entry, then the server's groups
        assertEquals(1 + menu.size(), list.getExpandableListAdapter().getGroupCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            names.add(((MenuObject) list.getExpandableListAdapter().getGroup(i)).getMenuName());
        }
        // Both entries must come through into the list under these exact names.
        assertTrue(names.contains("My Account"));
        assertTrue(names.contains("Logout"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        Backend.fresh();
        // typeAndLogin goes through the real form, so the dialog shows the server's own rejection
        // text, and the screen must neither finish nor start the hub.
        LoginScreen login = SignIn.typeAndLogin("DLR1001", "wrong");

        assertEquals("Invalid password", PasswordTest.message(PasswordTest.nextDialog()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyUserNameOrPasswordIsRefusedBeforeAnyCall() {
        Backend.fresh();
        LoginScreen login = startLoginScreen();
        // Captured after the version check has settled, so any dialog newer than this one could
        // only come from the clicks below.
        Dialog before = ShadowDialog.getLatestDialog();

        // An empty user name is reported on the user field with login_error2, and an empty
        // password on the password field with login_error1.
        type(login, "", "dealer@123");
        login.findViewById(R.id.button1).performClick();
        assertEquals(login.getString(R.string.login_error2),
                ((EditText) login.findViewById(R.id.editText2)).getError().toString());

        type(login, "DLR1001", "");
        login.findViewById(R.id.button1).performClick();
        assertEquals(login.getString(R.string.login_error1),
                ((EditText) login.findViewById(R.id.editText3)).getError().toString());

        // no request went out: a request would show a new progress dialog
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void keepMeSignedInSignsInByItselfOnTheNextStart() {
        Backend.fresh();
        LoginScreen first = startLoginScreen();
        type(first, "DLR1001", "dealer@123");
        ((CheckBox) first.findViewById(R.id.kepSignin)).setChecked(true);
        // Checking kepSignin before the click is what stores the sign-in for the next start.
        first.findViewById(R.id.button1).performClick();
        assertEquals(MainFragmentActivity.class.getName(), SignIn.nextStarted(first).getComponent().getClassName());

        // Built directly rather than through startLoginScreen. The stored flag alone must check
        // the box and start the hub with no typing.
        LoginScreen next = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertTrue(((CheckBox) next.findViewById(R.id.kepSignin)).isChecked());
        Intent hub = SignIn.nextStarted(next);
        assertEquals(MainFragmentActivity.class.getName(), hub.getComponent().getClassName());
    }

    @Test
    public void aKeptSignInOlderThanADayIsNotRenewed() throws InterruptedException {
        Backend.fresh();
        LoginScreen first = startLoginScreen();
        type(first, "DLR1001", "dealer@123");
        ((CheckBox) first.findViewById(R.id.kepSignin)).setChecked(true);
        first.findViewById(R.id.button1).performClick();
        SignIn.nextStarted(first);
        // Last_Login is stamped 25 hours back, an hour past one day, in the pattern MMM dd, yyyy
        // HH:mm. commit writes it before the next screen reads it.
        Calendar dayAndHourAgo = Calendar.getInstance();
        dayAndHourAgo.add(Calendar.HOUR, -25);
        EncryptedPrefs.getEncryptedPreferences("LoginDetail_V2", first).edit()
                .putString("Last_Login", new SimpleDateFormat("MMM dd, yyyy HH:mm").format(dayAndHourAgo.getTime()))
                .commit();

        LoginScreen next = startLoginScreen();
        Thread.sleep(300); // an automatic sign-in would follow the version check's answer at once
        Backend.waitUntil(() -> true);
        // The user name still comes back from storage, yet no hub is started, so the old sign-in
        // is remembered but not renewed.
        assertEquals("DLR1001", ((EditText) next.findViewById(R.id.editText2)).getText().toString());
        assertNull(shadowOf(next).getNextStartedActivity());
    }
}
