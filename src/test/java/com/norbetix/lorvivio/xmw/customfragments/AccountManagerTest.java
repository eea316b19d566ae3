/*
 * Signs in as dealer DLR1001 on a clean start, opens My Account Manager and checks KAM_Details:
 * both the text its view shows and the email chooser that its "email"-tagged view launches.
 */
package com.norbetix.lorvivio.xmw.customfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Backend;
import support.SignIn;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private MainFragmentActivity hub;

    @Test
    public void showsTheUsersAccountManagerAndWritesToHim() {
        Backend.fresh();
        Screens.startClean(RuntimeEnvironment.getApplication());
        hub = SignIn.asUser("DLR1001", "dealer@123");
        Screens.openMenu(hub, "My Account Manager");
        KAM_Details kam = Screens.top(hub, KAM_Details.class);
        StringBuilder shown = new StringBuilder();
        // collect gathers the fragment's text into shown. The assertion expects name, phone and
        // email separated by '|', and prints everything collected if it fails.
        Screens.collect(kam.getView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("Rahul Deshmukh, Key Account Manager West|9822000111|rahul.deshmukh@example.com|"));

        kam.getView().findViewWithTag("email").performClick();
        // The email tap starts ACTION_CHOOSER, whose EXTRA_INTENT is the mail intent carrying the
        // address as its first EXTRA_EMAIL entry.
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("rahul.deshmukh@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
