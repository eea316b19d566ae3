/*
 * Volley success callback for device registration. It fills the thread's ServiceMessage from the
 * JSON reply, makes the server's dservice id the shared NetworkUtilities.deviceId, and quits the
 * thread's looper.
 */
package app.dealer;

import android.os.Message;

import com.android.volley.Response;

import org.json.JSONObject;

import app.productsearch.AppUtils;

class ResponseListener implements Response.Listener<JSONObject> {
    final RegisterThread registerThread;
    ResponseListener(RegisterThread registerThread) {
        this.registerThread = registerThread;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        handleResponse(jsonObject);
    }

    public void handleResponse(JSONObject jsonObject)
    {
        registerThread.message.fromJson(jsonObject);

        Message msg = new Message();
        msg.what = 1;
        msg.obj = registerThread.message;
        // Every branch leaves deviceId equal to the server's id; e.g. local "abc" with server
        // "xyz" becomes "xyz", and when both already match nothing changes.
        if(NetworkUtilities.deviceId.equals(AppUtils.getDeviceId(registerThread.context))){
            if(NetworkUtilities.deviceId.equals(registerThread.message.getDserviceId())){

            }
            else{
                NetworkUtilities.deviceId = registerThread.message.getDserviceId();
            }
        }
        else{
            NetworkUtilities.deviceId = registerThread.message.getDserviceId();
        }
        // Quitting the looper lets RegisterThread.run() return from Looper.loop and end that
        // thread.
        registerThread.looper.quit();
    }
};
