/*
 * Reports a submission result under struct id 6, made of a tracker number, a message, a status
 * string and a response-data map. toJson writes the strings directly and encodes the map. fromJson
 * reads them into a new instance whose getters are the only way to read them.
 */
package app.message;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.rpc.BaseDefinition;
import app.rpc.JsonSerializer;
import app.rpc.JsonStructure;

public class SubmitResultResponse extends BaseDefinition implements JsonStructure {

	
	private int messageType = 6;
	private String trackerNo=null;
	private String submitMessage=null;
	/**
	 * A fresh instance starts with status "1" and an empty map. toJson on it therefore writes
	 * SUBMIT_STATUS and an encoded empty map even when nothing else is set.
	 */
	private String submitStatus="1";
	private HashMap submitResponseData = new HashMap();
	
	@Override
	public int getStructId() {

		return messageType;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try 
		{
			json.put("TRACKER_NO", trackerNo);
			json.put("SUBMIT_MESSAGE", submitMessage);
			json.put("SUBMIT_STATUS", submitStatus);
			json.put("SUBMIT_RESPONSE_DATA", JsonSerializer.encode(submitResponseData));
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return json;
	}

	
	
	
	/*
	 * Json to object class
	 */
	@Override
	public Object fromJson(JSONObject json) 
	{
		// Every getField call below overwrites the defaults set by the field initializers, so the
		// decoded instance keeps none of them.
		SubmitResultResponse postDataResponse = new SubmitResultResponse();
		postDataResponse.trackerNo     =   (String) JsonSerializer.getField(json, "TRACKER_NO", true);
		postDataResponse.submitMessage     =   (String) JsonSerializer.getField(json, "SUBMIT_MESSAGE", true);
		postDataResponse.submitStatus     =   (String) JsonSerializer.getField(json, "SUBMIT_STATUS", true);
		postDataResponse.submitResponseData  	  =   (HashMap) JsonSerializer.getField(json, "SUBMIT_RESPONSE_DATA",false);
		return postDataResponse;
	}

	public String getSubmitStatus() {
		return submitStatus;
	}

	public HashMap getSubmitResponseData() {
		return submitResponseData;
	}

	public String getSubmitMessage() {
		return submitMessage;
	}

	public String getTrackerNo() {
		return trackerNo;
	}

	

}
