/*
 * Reports whether Wi-Fi or mobile data is connected right now, by checking the NetworkInfo that
 * ConnectivityManager gives for each of the two types.
 */
package app.productsearch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkUtil {

    public  static Boolean isNetworkAvailable(Context ctx){
        // A null context counts as online, so the caller goes ahead without a check.
        if(ctx==null)
            return true;
        ConnectivityManager connectivityManager=(ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager!=null){
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Devices without a radio of a given type return null for it
            if ((wifiInfo == null || wifiInfo.getState() != NetworkInfo.State.CONNECTED) &&
                    (mobileInfo == null || mobileInfo.getState() != NetworkInfo.State.CONNECTED)) {
                // Offline only when neither type is CONNECTED.
                return false;
            }
            return true;
        }

        // With no ConnectivityManager the device is reported offline.
        return false;
    }
}
