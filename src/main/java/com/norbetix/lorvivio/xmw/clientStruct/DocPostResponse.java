/*
 * Carries the outcome of a submission (a tracker number, a message, a status string and a map of
 * lists) and converts it to and from a JSONObject under four fixed keys. toBean reads those keys
 * and toJSON writes the same ones back, passing the map through
 * JSONDataExchange.convertDSToJSONObject. The map has no setter, so callers fill the live map
 * returned by getSubmittedData before calling toJSON.
 */
package com.norbetix.lorvivio.xmw.clientStruct;

import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructure;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructureConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DocPostResponse extends JSONStructureConstant implements
		JSONStructure {

    private int jsonStructureId = 6;

    private String trackerNumber = null;

    private String submittedMessage = null;

    /**
     * Starts as "1" only for instances built with new; toBean replaces it with whatever it reads
     * under SUBMIT_STATUS.
     */
    private String submitStatus = "1";

    private HashMap<String, ArrayList<Object>> submittedData = new HashMap<String, ArrayList<Object>>();

    

    @Override
    public int getJsonStructureId() {
        return jsonStructureId;
    }

    @Override
    public Object toBean(JSONObject jsonObject) {
        // A new object is filled and returned, so the receiver acts only as a factory and its own
        // fields stay unchanged.
        DocPostResponse formResponse = new DocPostResponse();
        formResponse.trackerNumber = (String) JSONDataExchange.toBeanObject(jsonObject, "TRACKER_NO", true);
        formResponse.submittedMessage = (String) JSONDataExchange.toBeanObject(jsonObject, "SUBMIT_MESSAGE", true);
        formResponse.submitStatus = (String) JSONDataExchange.toBeanObject(jsonObject, "SUBMIT_STATUS", true);
        // The map is read with the flag false, unlike the three strings. The cast checks only that
        // the result is a HashMap, so wrongly typed keys or values fail later, when an entry is
        // used.
        formResponse.submittedData =(HashMap<String, ArrayList<Object>>)JSONDataExchange.toBeanObject(jsonObject, "SUBMIT_RESPONSE_DATA", false);
        return formResponse;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonResponse = new JSONObject();
        try {
        	// org.json removes a key when put receives null, so a field left null is absent from
        	// the output rather than written as JSON null.
        	jsonResponse.put("TRACKER_NO", trackerNumber);
        	jsonResponse.put("SUBMIT_MESSAGE", submittedMessage);
        	jsonResponse.put("SUBMIT_STATUS", submitStatus);
        	jsonResponse.put("SUBMIT_RESPONSE_DATA",JSONDataExchange.convertDSToJSONObject(submittedData));
        } catch (JSONException e) {
            // A failed put is only printed, and the returned object keeps the keys written before
            // the failure.
            e.printStackTrace();
        }
        return jsonResponse;
    }

    

	/**
	 * @return the trackerNumber
	 */
	public String getTrackerNumber() {
		return trackerNumber;
	}

	/**
	 * @param trackerNumber the trackerNumber to set
	 */
	public void setTrackerNumber(String trackerNumber) {
		this.trackerNumber = trackerNumber;
	}

	/**
	 * @return the submittedMessage
	 */
	public String getSubmittedMessage() {
		return submittedMessage;
	}

	/**
	 * @param submittedMessage the submittedMessage to set
	 */
	public void setSubmittedMessage(String submittedMessage) {
		this.submittedMessage = submittedMessage;
	}

	/**
	 * @return the submitStatus
	 */
	public String getSubmitStatus() {
		return submitStatus;
	}

	/**
	 * @param submitStatus the submitStatus to set
	 */
	public void setSubmitStatus(String submitStatus) {
		this.submitStatus = submitStatus;
	}

	/**
	 * @return the submittedData
	 */
	public HashMap<String, ArrayList<Object>> getSubmittedData() {
		return submittedData;
	}
}
