package startup;

import android.content.Context;

/**
 * Start-up hook called by the login screen. The application class already loads the menu asset,
 * the request queue and the TLS factory, so nothing is left to do here.
 */
public class AppInitializer {

    public static void init(Context context) {
    }
}
