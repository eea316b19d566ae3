/*
 * Contract for types that JsonSerializer encodes as structures and rebuilds from a registered
 * instance.
 */
package app.rpc;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonStructure {	
	public int getStructId();	
	public JSONObject toJson() throws JSONException;
	public Object fromJson(JSONObject json);
}
