/*
 * Holds one service call: its route (call name and service id), the request and response payloads,
 * a status and a message. It converts to and from JSON as structure id 0. toJson writes the string
 * fields raw and runs both payloads through JsonSerializer.encode, and fromJson reverses this
 * through getField, decoding only the payloads.
 */
package app.rpc;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCallData implements JsonStructure {

	/**
	 * Zero is the id ServiceRegistry registers this type under, which lets decode find the
	 * prototype.
	 */
	private int structId = 0;
	
	private String callName = null;
	private String dserviceId = null;
	
	private Object requestData = null;
	private Object responseData = null;
	
	private String status = null;
	private String message = null;
		
	@Override
	public int getStructId() {
		return structId;
	}
		
	@Override
	public JSONObject toJson() 
	{
		JSONObject json = null;
		try {
			json = new JSONObject();
			// put with a null value leaves the key out, and getField reads a missing key back as
			// null, so null fields survive a round trip. A payload of a type encode does not
			// handle also becomes null.
			json.put("DSERVICE_ID", dserviceId);
			json.put("CALL_NAME", callName); 
			json.put("REQUEST_DATA", JsonSerializer.encode(requestData));
			json.put("RESPONSE_DATA", JsonSerializer.encode(responseData));
			json.put("STATUS", status);
			json.put("MESSAGE", message);	
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json;
	}

	@Override
	public Object fromJson(JSONObject jsonv) 
	{
		JSONObject json = jsonv;
		// Returns a new instance and leaves the registered prototype untouched. A non-string value
		// in a raw field fails the String cast.
		ServiceCallData sd = new ServiceCallData();
		sd.dserviceId = (String)JsonSerializer.getField(json, "DSERVICE_ID", true);
		sd.callName = (String)JsonSerializer.getField(json, "CALL_NAME", true);
		sd.requestData = JsonSerializer.getField(json, "REQUEST_DATA", false);
		sd.responseData = JsonSerializer.getField(json, "RESPONSE_DATA", false);
		sd.status = (String)JsonSerializer.getField(json, "STATUS", true);
		sd.message = (String)JsonSerializer.getField(json, "MESSAGE", true);
		return sd;
	}

	public String getCallName() {
		return callName;
	}

	public String getMessage() {
		return message;
	}

	public Object getRequestData() {
		return  requestData;
	}

	public Object getResponseData() {
		return responseData;
	}

	public String getStatus() {
		return status;
	}

	public String getDserviceId() {
		return dserviceId;
	}

	public void setCallName(String callName) {
		this.callName = callName;
	}

	public void setRequestData(Object data) {
		requestData = data;
	}

	public void setDserviceId(String dserviceId) {
		this.dserviceId = dserviceId;
	}
}
