/*
 * Wraps a ServiceCallData and exposes its fields. toJson produces a structure envelope, and
 * fromJson replaces the wrapped data with the decoded one.
 */
package app.rpc;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServiceMessage {		
	private ServiceCallData data = null;
	
	public ServiceMessage() {
		data = new ServiceCallData();
	}	
	
	public String getCallName() {
		return data.getCallName();
	}
	
	public String getDserviceId() {
		return data.getDserviceId();
	}
	
	public String getMessage() {
		return data.getMessage();
	}
	
	public JSONObject toJson() throws JSONException {
		return JsonSerializer.encode(data);
	}
	
	public Object getRequestData() {
		return data.getRequestData();
	}
	
	public Object getResponseData() {
		return data.getResponseData();
	}
	
	public String getStatus() {
		return data.getStatus();
	}
	
	public void fromJson(JSONObject jsonObj) {
		// Id 0 must be registered first through ServiceRegistry.registerAll; otherwise decode
		// returns the JSONObject and this cast throws ClassCastException.
		data = (ServiceCallData)JsonSerializer.decode(jsonObj);
	}
	
	public void setRoute(String callName, String dserviceId) {
		data.setCallName(callName);
		data.setDserviceId(dserviceId);
	}
	
	public void setRequestData(Object obj) {
		data.setRequestData(obj);
	}
}
