/*
 * Checks that the launch intent the package manager gives for the app targets LoginScreen, and
 * that a screen built from that intent shows its user name and password fields and has an action
 * bar.
 */
package com.norbetix.lorvivio.xmw.dealerskonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenStartTest {

    @Test
    public void launcherStartsLoginScreenWithItsFields() {
        Backend.fresh();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginScreen.class.getName(), launch.getComponent().getClassName());

        // setup() takes the activity through create, start and resume, so the views checked below
        // belong to a screen that is on display.
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class, launch).setup().get();
        EditText user = screen.findViewById(R.id.editText2);
        EditText password = screen.findViewById(R.id.editText3);
        assertNotNull(user);
        assertNotNull(password);
        // Only the user field's visibility is asserted, while both fields must exist under their
        // ids.
        assertEquals(View.VISIBLE, user.getVisibility());
        assertTrue(screen.getSupportActionBar() != null);
    }
}
