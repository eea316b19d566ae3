package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;

import app.productsearch.EncryptedPrefs;
import backend.BackendServer;
import backend.Data;

/**
 * The back-end stand-in the tests talk to, on the port of the app's base URL (system property xmw.server,
 * set by surefire), and a wait that runs the main looper while the app's network threads work.
 */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    /**
     * A stand-in freshly loaded from the data files, so that no test sees another's posts. The app's
     * encrypted-preferences holder keeps the first context it was given: it is dropped too, so that each
     * test's application starts with its own, empty preferences. So is the default event bus, which would
     * still hold an earlier test's screens.
     */
    public static synchronized BackendServer fresh() {
        try {
            Field holder = EncryptedPrefs.class.getDeclaredField("instance");
            holder.setAccessible(true);
            holder.set(null, null);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (server != null) {
            server.stop();
        }
        try {
            int port = URI.create(System.getProperty("xmw.server")).getPort();
            server = new BackendServer(Data.load()).start(port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
