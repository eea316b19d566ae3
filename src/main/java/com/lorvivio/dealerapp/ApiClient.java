package com.lorvivio.dealerapp;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norbetix.lorvivio.xmw.constants.XmwcsConstant;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import network.RequestQueueManager;

/**
 * Sends a JSON body to the loyalty back end and hands the raw reply text to the callback on the UI
 * thread. The screens name their endpoints on several loyalty hosts; all of them are served by the
 * app's one configured server, so only the path of the given URL is kept.
 */
public class ApiClient {

    public interface ResponseCallback {
        void onSuccess(String response);

        void onError(VolleyError error);
    }

    private final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    public void sendJsonRequest(int method, JSONObject body, String url, boolean showProgress, ResponseCallback callback) {
        sendStringRequest(method, body.toString(), url, showProgress, callback);
    }

    /**
     * With showProgress a dialog stays up until the reply or the error arrives.
     */
    public void sendStringRequest(int method, final String body, String url, boolean showProgress, final ResponseCallback callback) {
        final ProgressDialog progressDialog = showProgress ? ProgressDialog.show(context, null, "Please wait...") : null;
        StringRequest request = new StringRequest(method, serverUrl(url), response -> {
            if (progressDialog != null) progressDialog.dismiss();
            callback.onSuccess(response);
        }, error -> {
            if (progressDialog != null) progressDialog.dismiss();
            callback.onError(error);
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body.getBytes(StandardCharsets.UTF_8);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        RequestQueueManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * "https://loyalty.example/api/Transction/Accumulation" becomes SERVICE_URL_BASE_CONTEXT +
     * "/api/Transction/Accumulation".
     */
    static String serverUrl(String url) {
        return XmwcsConstant.SERVICE_URL_BASE_CONTEXT + URI.create(url).getRawPath();
    }
}
