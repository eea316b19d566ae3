/*
 * Reports whether the device has an available, connected active network, through one shared
 * instance that reads the context stored by getInstance.
 */
package app.dealer2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {
    private static ConnectivityChecker instance = new ConnectivityChecker();
    static Context appContext;
    ConnectivityManager cm;
    boolean connected = false;


    public static ConnectivityChecker getInstance(Context ctx) {
        // Each call replaces the shared context with the application context, so getInstance must
        // run before isConnected; otherwise the null context throws inside the try.
        appContext = ctx.getApplicationContext();
        return instance;
    }

    public boolean isConnected() {
        try {
            cm = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            connected = activeNetwork != null
                    && activeNetwork.isAvailable()
                    && activeNetwork.isConnected();
            return connected;
        } catch (Exception e) {

            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }

        // Reached only after an exception, this returns the last stored result, which is false
        // until some check succeeds.
        return connected;

    }
}
