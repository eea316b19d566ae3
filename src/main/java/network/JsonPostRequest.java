package network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A JSON request whose reply is a JSONObject. The listener is raw, so callers may type it as
 * they like.
 */
public class JsonPostRequest extends JsonObjectRequest {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public JsonPostRequest(int method, String url, JSONObject body, Response.Listener listener,
            Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    /**
     * A POST; the context is not used.
     */
    public JsonPostRequest(Context context, String url, JSONObject body, Response.Listener listener,
            Response.ErrorListener errorListener) {
        this(Method.POST, url, body, listener, errorListener);
    }
}
