/*
 * Volley error callback for device registration: whatever the failure, it quits the registering
 * thread's looper so that thread's run() can return.
 */
package app.dealer;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorListener implements Response.ErrorListener {
    final RegisterThread registerThread;
    ErrorListener(RegisterThread registerThread){
        this.registerThread=registerThread;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        registerThread.looper.quit();
    }
}
