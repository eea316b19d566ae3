/*
 * Carries one call between client and server as a JSONStructure: a call name, a service id,
 * request and response payloads, and a status and message. toJSON writes the names, status and
 * message as plain values and passes both payloads through JSONDataExchange.convertDSToJSONObject,
 * which wraps each one with a type tag. toBean reverses this through
 * JSONDataExchange.toBeanObject, which unwraps the tagged payloads and reads the other fields as
 * they stand.
 */
package com.norbetix.lorvivio.xmw.jsonNetwork;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONNetworkRequestData implements JSONStructure {

	/**
	 * JSONDataExchange.makeBeanToJSONObect writes this id beside the data. It stays 0 unless
	 * setJsonStructureId is called, and neither toJSON nor toBean reads or writes it.
	 */
	private int				jsonStructureId			= 0;

	private String			callName				= null;								// Contain support call name
	private String			dServiceId				= null;
	private Object			requestData				= null;
	private Object			responseData			= null;
	private String			status					= null;
	private String			message					= null;

	public JSONNetworkRequestData() {

	}

	public JSONNetworkRequestData(String callNames, String dServiceIds) {
		this.callName = callNames;
		this.dServiceId = dServiceIds;
	}

	public void setJsonStructureId(int jsonStructureId) {
		this.jsonStructureId = jsonStructureId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();

			jsonObject.put(NetworkConstant.DSERVICE_ID, dServiceId);
			jsonObject.put(NetworkConstant.CALL_NAME, callName);

			// A payload that convertDSToJSONObject does not handle, or a null payload, comes back
			// as null. org.json drops a key that is put with a null value, so that entry is
			// missing from the output.
			jsonObject.put(NetworkConstant.REQUEST_DATA, JSONDataExchange.convertDSToJSONObject(requestData));
			jsonObject.put(NetworkConstant.RESPONSE_DATA, JSONDataExchange.convertDSToJSONObject(responseData));

			jsonObject.put(NetworkConstant.STATUS, status);
			jsonObject.put(NetworkConstant.MESSAGE, message);

		} catch (JSONException ex) {
			ex.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}

	@Override
	public Object toBean(JSONObject jsonObject) {
		// Fills a new instance and leaves this one unchanged. The returned bean's structure id is
		// therefore 0.
		JSONNetworkRequestData JSONNetworkRequestData = new JSONNetworkRequestData();

		JSONNetworkRequestData.dServiceId = (String) JSONDataExchange.toBeanObject(jsonObject, NetworkConstant.DSERVICE_ID, true);
		JSONNetworkRequestData.callName = (String) JSONDataExchange.toBeanObject(jsonObject, NetworkConstant.CALL_NAME, true);

		// Direct Object(Bean) of this will handle in particular library
		JSONNetworkRequestData.requestData = JSONDataExchange.toBeanObject(jsonObject, NetworkConstant.REQUEST_DATA, false);
		// Passing false makes toBeanObject read the key as a JSONObject and unwrap it by its
		// OBJECT_ID. A missing key or a value that is not an object throws a JSONException, which
		// is caught, so the field stays null.
		JSONNetworkRequestData.responseData = JSONDataExchange.toBeanObject(jsonObject, NetworkConstant.RESPONSE_DATA, false);

		JSONNetworkRequestData.status = (String) JSONDataExchange.toBeanObject(jsonObject, NetworkConstant.STATUS, true);
		JSONNetworkRequestData.message = (String) JSONDataExchange.toBeanObject(jsonObject, NetworkConstant.MESSAGE, true);
		return JSONNetworkRequestData;
	}

	@Override
	public int getJsonStructureId() {
		return jsonStructureId;
	}

	public String getCallName() {
		return callName;
	}

	public void setCallName(String callName) {
		this.callName = callName;
	}

	public String getdServiceId() {
		return dServiceId;
	}

	public void setdServiceId(String dServiceId) {
		this.dServiceId = dServiceId;
	}

	public Object getRequestData() {
		return requestData;
	}

	public void setRequestData(Object requestData) {
		this.requestData = requestData;
	}

	public Object getResponseData() {
		return responseData;
	}

	public void setResponseData(Object responseData) {
		this.responseData = responseData;
	}

}
