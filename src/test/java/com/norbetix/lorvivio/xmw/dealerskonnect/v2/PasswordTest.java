/*
 * Covers password recovery by e-mail and by OTP, and the forced change on first sign-in, through
 * the app's screens against a fresh backend in each test. setUp clears preferences left by earlier
 * tests in the same JVM. forgotPassword opens the login screen with only a user id typed and taps
 * button2. nextDialog waits past progress dialogs for the dialog the app shows next, and message
 * reads that dialog's text. The backend's login outbox records each e-mail or SMS the app
 * triggered, which the tests read for recipient and OTP, and each flow ends by checking the next
 * started activity through SignIn.nextStarted.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norbetix.lorvivio.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import support.Backend;
import support.SignIn;

/** Forgotten password (by e-mail, by OTP to the phone) and the change of password on first sign-in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() throws Exception {
        LoginScreenTest.forgetEarlierTestsPreferences();
    }

    /** The newest dialog once it is no request's progress dialog. */
    static AlertDialog nextDialog() {
        // All three conditions are needed: a request's progress dialog is itself the latest
        // AlertDialog while it runs, and a dismissed dialog stays latest until another one
        // appears.
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof XMWProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        // The text is read through the Robolectric shadow because AlertDialog offers no public
        // getter for its message.
        return shadowOf(dialog).getMessage().toString();
    }

    static LoginScreen forgotPassword(String user) {
        LoginScreen login = LoginScreenTest.startLoginScreen();
        // Only the user id is typed; the password field is left empty.
        LoginScreenTest.type(login, user, "");
        login.findViewById(R.id.button2).performClick();
        return login;
    }

    @Test
    public void forgotPasswordByEmail() {
        BackendServer server = Backend.fresh();
        forgotPassword("DLR1001");
        nextDialog().findViewById(R.id.email).performClick();

        AlertDialog answer = nextDialog();
        assertEquals("Your password has been sent to sharma.electricals@example.com", message(answer));
        // The last outbox entry is the newest message, and index 0 holds its recipient.
        String[] mail = server.login.outbox.get(server.login.outbox.size() - 1);
        assertEquals("sharma.electricals@example.com", mail[0]);
    }

    @Test
    public void forgotPasswordByPhoneSetsANewPasswordThatSignsIn() {
        BackendServer server = Backend.fresh();
        LoginScreen login = forgotPassword("DEALER2001");
        AlertDialog choice = nextDialog();
        choice.findViewById(R.id.phone_number).performClick();

        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.enter_otp) != null);
        AlertDialog verify = ShadowAlertDialog.getLatestAlertDialog();
        // For an SMS, index 0 is the phone number and index 1 the text. Removing every non-digit
        // leaves the OTP, e.g. "OTP is 4821." gives "4821".
        String[] sms = server.login.outbox.get(server.login.outbox.size() - 1);
        assertEquals("9876500002", sms[0]);
        String otp = sms[1].replaceAll("\\D", "");
        ((EditText) verify.findViewById(R.id.enter_otp)).setText(otp);
        verify.findViewById(R.id.submit).performClick();

        // A correct OTP makes the login screen start EnterPassword, and that same intent, with its
        // extras, is used to build the activity.
        Intent next = SignIn.nextStarted(login);
        assertEquals(EnterPassword.class.getName(), next.getComponent().getClassName());
        EnterPassword enter = Robolectric.buildActivity(EnterPassword.class, next).setup().get();
        ((EditText) enter.findViewById(R.id.password)).setText("verma@2024");
        ((EditText) enter.findViewById(R.id.confirm_password)).setText("verma@2024");
        enter.findViewById(R.id.submit).performClick();

        AlertDialog done = nextDialog();
        assertEquals("Your password has been changed", message(done));
        // The negative button on the confirmation leads back to LoginScreen.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginScreen.class.getName(), SignIn.nextStarted(enter).getComponent().getClassName());

        // Reaching the hub with the new password shows that the change was stored.
        Intent hub = SignIn.nextStarted(SignIn.typeAndLogin("DEALER2001", "verma@2024"));
        assertEquals(MainFragmentActivity.class.getName(), hub.getComponent().getClassName());
    }

    @Test
    public void aWrongOtpIsRefused() {
        Backend.fresh();
        LoginScreen login = forgotPassword("DEALER2001");
        nextDialog().findViewById(R.id.phone_number).performClick();
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.enter_otp) != null);
        AlertDialog verify = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) verify.findViewById(R.id.enter_otp)).setText("0000000");
        verify.findViewById(R.id.submit).performClick();

        Backend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The OTP is not valid", ShadowToast.getTextOfLatestToast());
        // A wrong OTP leaves the verify dialog open and starts no activity, so the user can try
        // again.
        assertTrue(verify.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void firstSignInAsksForANewPassword() {
        BackendServer server = Backend.fresh();
        // Signing in as DLR1002 with its initial password goes to ChangePasswordFragmentActivity
        // instead of the hub.
        Intent next = SignIn.nextStarted(SignIn.typeAndLogin("DLR1002", "welcome1"));
        assertEquals(ChangePasswordFragmentActivity.class.getName(), next.getComponent().getClassName());

        ChangePasswordFragmentActivity change = Robolectric.buildActivity(ChangePasswordFragmentActivity.class, next)
                .setup().get();
        // The form's fields are found by tag once the activity fills its container, so the wait
        // polls for the NEW_PASSWORD field.
        Backend.waitUntil(() -> change.findViewById(R.id.menu_detail_container).findViewWithTag("NEW_PASSWORD") != null);
        android.view.View form = change.findViewById(R.id.menu_detail_container);
        ((EditText) form.findViewWithTag("NEW_PASSWORD")).setText("gupta@2024");
        ((EditText) form.findViewWithTag("CONFIRM_PASSWORD")).setText("gupta@2024");
        form.findViewWithTag("SUBMIT").performClick();

        AlertDialog done = nextDialog();
        assertEquals("Your password has been changed", message(done));
        // The stored password is also checked directly on the backend, not only through the dialog
        // text.
        JsonObject user = server.login.user("DLR1002");
        assertEquals("gupta@2024", user.get("password").getAsString());
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginScreen.class.getName(), SignIn.nextStarted(change).getComponent().getClassName());

        Intent hub = SignIn.nextStarted(SignIn.typeAndLogin("DLR1002", "gupta@2024"));
        // After the change, sign-in starts the hub with launchType "normal".
        assertEquals("normal", hub.getStringExtra("launchType"));
        assertTrue(hub.getComponent().getClassName().endsWith(".MainFragmentActivity"));
    }
}
