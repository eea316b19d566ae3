/*
 * Sends a posted data map with a request id, an arbitrary extra value and an extra string, under
 * struct id 10. Strings are written directly, while the map and the extra value go through
 * JsonSerializer.encode. fromJson reads them back into a new instance. No getters or setters
 * exist, so fields are set only by fromJson.
 */
package app.message;

import java.util.HashMap;

import org.json.JSONObject;

import app.rpc.BaseDefinition;
import app.rpc.JsonSerializer;
import app.rpc.JsonStructure;

public class PostDataRequest extends BaseDefinition implements JsonStructure{

	private int messageType = 10;
	private String requestId = null;
	private HashMap postData = null;
	private Object extraData = null;
	private String extraString = null;
	@Override
	public int getStructId() {
		
		return messageType;
	}
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try 
		{
			json.put("REQUEST_ID", requestId);
			json.put("POST_DATA", JsonSerializer.encode(postData));
			json.put("EXTRA_DATA", JsonSerializer.encode(extraData));
			json.put("EXTRA_STRING", extraString);
		
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return json;
	}
	@Override
	public Object fromJson(JSONObject json) {
		PostDataRequest request = new PostDataRequest();
		request.requestId     =   (String) JsonSerializer.getField(json, "REQUEST_ID", true);
		request.postData  	  =   (HashMap) JsonSerializer.getField(json, "POST_DATA",false);
		// extraData is stored without a cast, so any type getField returns is kept.
		request.extraData     =    JsonSerializer.getField(json, "EXTRA_DATA",false);
		request.extraString =    (String) JsonSerializer.getField(json, "EXTRA_STRING",true);

		return request;
	}
}
