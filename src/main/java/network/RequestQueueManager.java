/*
 * Passes Volley requests to the one queue held by AppController; getInstance lazily creates a
 * single shared manager, and add is a second name for addToRequestQueue, both returning the
 * request given.
 */
package network;

import android.content.Context;

import com.android.volley.Request;
import com.norbetix.lorvivio.xmw.app.AppController;

/**
 * Puts requests on the app's one Volley queue.
 */
public class RequestQueueManager {
    private static RequestQueueManager instance;

    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager();
        }
        return instance;
    }

    public <T> Request<T> addToRequestQueue(Request<T> request) {
        return AppController.getInstance().getRequestQueue().add(request);
    }

    public <T> Request<T> add(Request<T> request) {
        return addToRequestQueue(request);
    }
}
