/*
 * Checks the hidden server picker reached from the login screen. Choosing the second server stores
 * its base address in the default preferences under PREF_LIST, and the next sign-in gets its token
 * from that server and not from the first. The public fields of XmwcsConstant are saved before
 * each test and written back after it, and the second server is stopped after the test.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import backend.Data;
import support.Backend;
import support.SignIn;

/** The hidden server settings: the user name "Example#123" opens them; the chosen server is then used. */
@RunWith(RobolectricTestRunner.class)
public class ServerSettingsTest {
    /**
     * Each public field of XmwcsConstant with the value it held before the test.
     */
    private final Map<Field, Object> urls = new HashMap<>();
    private BackendServer demo;

    @Before
    public void keepTheServerAddresses() throws Exception {
        LoginScreenTest.forgetEarlierTestsPreferences();
        for (Field f : XmwcsConstant.class.getFields()) {
            urls.put(f, f.get(null));
        }
    }

    @After
    public void restoreTheServerAddresses() throws Exception {
        for (Map.Entry<Field, Object> e : urls.entrySet()) {
            // Field.set cannot write a final static field, so only the others are put back.
            if (!Modifier.isFinal(e.getKey().getModifiers())) {
                e.getKey().set(null, e.getValue());
            }
        }
        if (demo != null) {
            demo.stop();
        }
    }

    @Test
    public void theChosenServerIsTheOneTheAppSignsInAt() throws Exception {
        BackendServer production = Backend.fresh();
        // a second stand-in on the Demo server's address (system property xmw.server.demo)
        demo = new BackendServer(Data.load()).start(URI.create(System.getProperty("xmw.server.demo")).getPort());

        LoginScreen login = LoginScreenTest.startLoginScreen();
        LoginScreenTest.type(login, "Example#123", "");
        login.findViewById(R.id.button1).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ServerSettings.class.getName(), next.getComponent().getClassName());

        ServerSettings settings = Robolectric.buildActivity(ServerSettings.class, next).setup().get();
        // The first settings entry opens a list dialog; item 1 must be the entry for the second
        // server's address, as the stored preference below shows.
        shadowOf(settings.getListView()).performItemClick(0);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(1);
        // the list dialog closes itself through a View.post that Robolectric leaves pending
        choice.dismiss();
        Backend.waitUntil(() -> true);
        assertEquals(demo.baseUrl(), PreferenceManager.getDefaultSharedPreferences(settings).getString("PREF_LIST", ""));

        Intent hub = SignIn.nextStarted(SignIn.typeAndLogin("DEALER2001", "dealer@456"));
        assertEquals(MainFragmentActivity.class.getName(), hub.getComponent().getClassName());
        String token = ClientVariable.getInstance(ClientVariable.currentModuleContext())
                .getCLIENT_LOGIN_RESPONSE().getOauthToken();
        // The token was issued by the chosen server, and the first server does not know it.
        assertEquals("DEALER2001", demo.tokenUser(token));
        assertNull(production.tokenUser(token));
    }
}
