/*
 * Converts a record to and from a JSONObject: seven strings (client and server submit status,
 * record status, submit date, tracker number, post response and first-sync response id) plus a
 * nested DotFormPost. toBean reads the strings with org.json optString and the nested form with
 * JSONDataExchange.convertFromJsonObject. toJSON writes the strings directly and the form through
 * convertDSToJSONObject. Either way the keys match, so a bean written by toJSON reads back through
 * toBean.
 */
package com.norbetix.lorvivio.xmw.clientStruct;

import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructure;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructureConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class DocFormPostOfflineProcessing extends JSONStructureConstant implements JSONStructure {

	private int jsonStructureId = 7;

	private String statusClientSubmit = null;
	private String statusServerSubmit = null;

	private String recordStatus = null;

	private String docSubmitDate = null;

	private String trackerNumber = null;

	// Server response after form is posted
	private String formPostedResponse = null;

	// server response id on first sync
	private String serverResponseIdOnFirstSink = null;

	private DotFormPost dotFormPostObj = null;

	public DocFormPostOfflineProcessing() {
	}

	@Override
	public int getJsonStructureId() {
		return this.jsonStructureId;
	}

	@Override
	public Object toBean(JSONObject jsonObj) {

		DocFormPostOfflineProcessing newObj = new DocFormPostOfflineProcessing();
		try {
			// optString returns null for an absent key, so a field that toJSON left out reads
			// back as null and the following fields are still read.
			newObj.statusClientSubmit = jsonObj.optString("STATUS_CLIENT_SUBMIT", null);
			// The same rule holds for each key below. An explicit JSON null also reads back as
			// null, and a value that is not a string becomes its text; for example, a TRACKER_NO
			// of 42 reads back as "42".
			newObj.statusServerSubmit = jsonObj.optString("STATUS_SERVER_SUBMIT", null);
			newObj.recordStatus = jsonObj.optString("RECORD_STATUS", null);
			newObj.docSubmitDate = jsonObj.optString("DOC_SUBMIT_DATE", null);
			newObj.trackerNumber = jsonObj.optString("TRACKER_NO", null);
			newObj.formPostedResponse = jsonObj.optString("FORM_POST_RESPONSE", null);
			newObj.serverResponseIdOnFirstSink = jsonObj.optString("SERVER_RESPONSE_ID_ON_FIRST_SINK", null);
			// getJSONObject throws JSONException if DOT_FORM_POST_OBJ is missing or is not an
			// object. The catch then returns the bean with its seven strings set and
			// dotFormPostObj null. A decoded value that is not a DotFormPost throws
			// ClassCastException, which is not caught here.
			newObj.dotFormPostObj = (DotFormPost) JSONDataExchange
					.convertFromJsonObject(jsonObj.getJSONObject("DOT_FORM_POST_OBJ"));

		} catch (JSONException e) {
			// The exception is only printed, so a caller can tell a bean without its form from a
			// fully decoded one only by checking getFormPostObj for null.
			e.printStackTrace();
		}
		return newObj;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject obj = new JSONObject();
		try {
			// With org.json, put with a null value leaves the key out. A bean with a null field
			// therefore writes JSON without that key, which toBean reads back as null.
			obj.put("STATUS_CLIENT_SUBMIT", this.statusClientSubmit);
			obj.put("STATUS_SERVER_SUBMIT", this.statusServerSubmit);
			obj.put("RECORD_STATUS", this.recordStatus);
			obj.put("DOC_SUBMIT_DATE", this.docSubmitDate);
			obj.put("TRACKER_NO", this.trackerNumber);
			obj.put("FORM_POST_RESPONSE", this.formPostedResponse);
			obj.put("SERVER_RESPONSE_ID_ON_FIRST_SINK", this.serverResponseIdOnFirstSink);
			// The nested form is written last, so if this put throws, the seven string keys are
			// already in the returned object.
			obj.put("DOT_FORM_POST_OBJ", JSONDataExchange.convertDSToJSONObject(this.dotFormPostObj));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return obj;
	}

	public String getStatusClientSubmit() {
		return statusClientSubmit;
	}

	public void setStatusClientSubmit(String statusClientSubmit) {
		this.statusClientSubmit = statusClientSubmit;
	}

	public String getStatusServerSubmit() {
		return statusServerSubmit;
	}

	public void setStatusServerSubmit(String statusServerSubmit) {
		this.statusServerSubmit = statusServerSubmit;
	}

	public String getRecordStatus() {
		return recordStatus;
	}

	public void setRecordStatus(String recordStatus) {
		this.recordStatus = recordStatus;
	}

	public String getDocSubmitDate() {
		return docSubmitDate;
	}

	public void setDocSubmitDate(String docSubmitDate) {
		this.docSubmitDate = docSubmitDate;
	}

	public String getTrackerNumber() {
		return trackerNumber;
	}

	public void setTrackerNumber(String trackerNumber) {
		this.trackerNumber = trackerNumber;
	}

	public String getFormPostedResponse() {
		return formPostedResponse;
	}

	public void setFormPostedResponse(String formPostedResponse) {
		this.formPostedResponse = formPostedResponse;
	}

	public String getServerResponseIdOnFirstSink() {
		return serverResponseIdOnFirstSink;
	}

	public void setServerResponseIdOnFirstSink(String serverResponseIdOnFirstSink) {
		this.serverResponseIdOnFirstSink = serverResponseIdOnFirstSink;
	}

	/**
	 * These accessors use the name FormPostObj for the dotFormPostObj field, which toJSON sends
	 * under DOT_FORM_POST_OBJ.
	 */
	public DotFormPost getFormPostObj() {
		return dotFormPostObj;
	}

	public void setFormPostObj(DotFormPost formPostObj) {
		this.dotFormPostObj = formPostObj;
	}

}
