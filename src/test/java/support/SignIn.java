package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norbetix.lorvivio.xmw.dealerskonnect.v2.LoginScreen;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Signs in from the launcher screen as a user does, and opens the screen the app starts next.
 */
public final class SignIn {
    private SignIn() {
    }

    /** Types the credentials on a new LoginScreen and taps Login; returns the screen. */
    public static LoginScreen typeAndLogin(String user, String password) {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        Backend.waitUntil(() -> true);
        ((EditText) login.findViewById(R.id.editText2)).setText(user);
        ((EditText) login.findViewById(R.id.editText3)).setText(password);
        login.findViewById(R.id.button1).performClick();
        return login;
    }

    /** The next activity the given one starts, once it has started it. */
    public static Intent nextStarted(Activity from) {
        final Intent[] next = new Intent[1];
        Backend.waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The controller of the screen asUser built last. */
    private static ActivityController<? extends Activity> built;

    /** Recreates the screen asUser built last, as the system does after a rotation; returns the new one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreated() {
        T again = (T) built.recreate().get();
        Backend.waitUntil(() -> true);
        return again;
    }

    /** Signs in and builds the screen the app opens after it (normally MainFragmentActivity). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T asUser(String user, String password) {
        Intent next = nextStarted(typeAndLogin(user, password));
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
            built = controller;
            Backend.waitUntil(() -> true);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
