/*
 * Runs the single start method through JUnit so that Robolectric sets up the Android environment,
 * prints the stack trace of any failure, and exits with 0 on success or 1 otherwise. The start
 * method looks up the launcher activity of the app's own package, builds and sets it up, and then
 * walks its window's view tree. The walk prints each visible TextView as a field, a button or
 * plain text, and descends into every visible ViewGroup.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Backend;

/**
 * Starts the app as the launcher does (its MAIN/LAUNCHER activity, LoginScreen) under Robolectric, against
 * the back-end stand-in at the app's base URL, and prints what the screen shows. This is the app's start,
 * not a test:  mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Going through JUnitCore lets RobolectricTestRunner build the Android environment;
        // calling start() directly would run without it.
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume until it is visible, as a
        // launch would.
        Activity screen = Robolectric.buildActivity(loadActivity(launch), launch).setup().get();
        Backend.waitUntil(() -> true);
        System.out.println("Started " + screen.getClass().getName() + ", which shows:");
        print(screen.getWindow().getDecorView(), "  ");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadActivity(Intent launch) {
        try {
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // EditText is tested first because it is also a TextView and may be clickable.
            String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
            // An empty text falls back to the hint, so an empty field prints its hint.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            System.out.println(indent + kind + ": " + (shown == null ? "" : shown));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
