/*
 * Thread that owns a Looper for one device-registration POST. It turns the ServiceMessage into
 * JSON, queues a JsonPostRequest on the shared Volley queue with listeners that point back to
 * itself, then loops until ResponseListener or ErrorListener quits looper. The listeners read
 * message, context and looper from this object.
 */
package app.dealer;

import com.android.volley.DefaultRetryPolicy;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Request;

import java.util.Date;

import org.json.JSONException;

import network.JsonPostRequest;
import network.RequestQueueManager;
import app.rpc.ServiceMessage;

class RegisterThread extends Thread {
    final NetworkUtilities networkUtilities;
    final ServiceMessage message;
    final String url;
    final Context context ;
    /**
     * Assigned in run() before the request is queued, because both listeners call quit on it.
     */
    Looper looper;
    RegisterThread(NetworkUtilities networkUtilities, ServiceMessage message, String serviceURL, Context context) {
        this.networkUtilities = networkUtilities;
        this.message = message;
        this.url = serviceURL;
        this.context = context ;
    }


    public void run()
    {
        // Looper.prepare must run on this thread before Looper.loop. loop() blocks, so run() does
        // not return until the reply or error listener quits this thread's looper.
        Looper.prepare();
        looper = Looper.myLooper();

        JsonPostRequest request = null;
        try {
            Log.e("NetworkUtilities","Device Register Request............. = "+message.toJson().toString());
            request = new JsonPostRequest(Request.Method.POST, url, message.toJson(), new ResponseListener(this), new ErrorListener(this));
        } catch (JSONException e) {
        }

        // Sixty-second timeout with zero retries and a backoff multiplier of 1.0, so a server that
        // does not answer in 60000 ms reaches ErrorListener after a single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(1000 * 60, 0, 1.0f));
        // The tag is the time the request was queued.
        request.setTag(new Date());
        RequestQueueManager.getInstance(context).addToRequestQueue(request);

        Looper.loop();
    }
    }
