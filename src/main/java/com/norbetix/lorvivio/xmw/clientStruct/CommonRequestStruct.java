/*
 * Converts four fields to and from a JSONObject: an id string, a map of posted values, an untyped
 * extra object and an extra string. toBean reads REQUEST_ID, POST_DATA, EXTRA_DATA and
 * EXTRA_STRING into a new instance through JSONDataExchange.toBeanObject. toJSON writes the fields
 * back under the same keys, passing the map and the extra object through convertDSToJSONObject.
 */
package com.norbetix.lorvivio.xmw.clientStruct;

import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructure;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructureConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class CommonRequestStruct extends JSONStructureConstant implements JSONStructure {

	private int jsonStructureId = 10;

	private String requestId = null;
	private HashMap<String, Object> postData = null;
	private Object extraData = null;
	private String extraString = null;

	@Override
	public int getJsonStructureId() {
		return this.jsonStructureId;
	}

	@Override
	public Object toBean(JSONObject jsonObj) {
		CommonRequestStruct obj = new CommonRequestStruct();
		obj.requestId = (String) JSONDataExchange.toBeanObject(jsonObj, "REQUEST_ID", true);
		obj.postData = (HashMap<String, Object>) JSONDataExchange.toBeanObject(jsonObj, "POST_DATA", false);
		// EXTRA_DATA is kept as whatever type toBeanObject yields, with no cast, so the caller of
		// getExtraData must deal with its type.
		obj.extraData = JSONDataExchange.toBeanObject(jsonObj, "EXTRA_DATA", false);
		obj.extraString = (String) JSONDataExchange.toBeanObject(jsonObj, "EXTRA_STRING", true);
		return obj;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("REQUEST_ID", this.requestId);
			obj.put("POST_DATA", JSONDataExchange.convertDSToJSONObject(this.postData));
			obj.put("EXTRA_DATA", JSONDataExchange.convertDSToJSONObject(this.extraData));
			obj.put("EXTRA_STRING", this.extraString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public HashMap<String, Object> getPostData() {
		return postData;
	}

	public void setPostData(HashMap<String, Object> postData) {
		this.postData = postData;
	}

	public Object getExtraData() {
		return extraData;
	}

	public void setExtraData(Object extraData) {
		this.extraData = extraData;
	}

	public String getExtraString() {
		return extraString;
	}

	public void setExtraString(String extraString) {
		this.extraString = extraString;
	}

}
