/*
 * Lets page JavaScript in a WebView call onMyClicked, marked @JavascriptInterface, which opens
 * MainFragmentActivity with launchType "normal" and then finishes the hosting XMWActivity so it
 * leaves the back stack.
 */
package app.adapters;

import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.MainFragmentActivity;

public class JsBridge {
    XMWActivity activity;

    public JsBridge(XMWActivity context) {
        activity = context;
    }

    @JavascriptInterface
    public void onMyClicked() {
        Log.d("AndroidJSInterface", "onClicked() called");
        Intent landingIntent = new Intent(activity, MainFragmentActivity.class);
        landingIntent.putExtra("launchType", "normal");
        activity.startActivity(landingIntent);
        activity.finish();
    }
}
