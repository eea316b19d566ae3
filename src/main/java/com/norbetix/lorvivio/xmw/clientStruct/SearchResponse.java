/*
 * Carries a search result (a message, a submit string, a header list, a display list and a table
 * of string lists) and converts it to and from a JSONObject. toBean builds a new instance from
 * five keys, reading the three lists with the flag false. toJSON writes the same five keys,
 * converting the lists through JSONDataExchange.convertDSToJSONObject.
 */
package com.norbetix.lorvivio.xmw.clientStruct;

import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructure;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructureConstant;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResponse extends JSONStructureConstant implements JSONStructure  {
	
	/**
	 * Starts at 9 for every instance, but setJsonStructureId below can change it.
	 */
	private int jsonStructureId = 9;
	
	private String searchMessage=null;
	
	private String searchDataForSubmit=null;
	
	private ArrayList<String> searchHeaderDetail=null;
	
	private ArrayList<String> searchDataForDisplay=null;
	
	/**
	 * An outer list of inner string lists; toJSON converts the whole nesting in one
	 * convertDSToJSONObject call.
	 */
	private ArrayList<ArrayList<String>> searchRecord=null;

	@Override
	public int getJsonStructureId() {
		return this.jsonStructureId;
	}

	@Override
	public Object toBean(JSONObject jsonObject) {
		// The new instance starts with id 9. After setJsonStructureId(42) on the receiver, the
		// object returned here still reports 9.
		SearchResponse searchResponse=new SearchResponse();
		searchResponse.searchMessage=(String)JSONDataExchange.toBeanObject(jsonObject, "SEARCH_MESSAGE",true);
		// These generic casts are unchecked: only the outer ArrayList type is verified. A list
		// holding non-String elements fails later, when an element is read as a String.
		searchResponse.searchHeaderDetail=(ArrayList<String>)JSONDataExchange.toBeanObject(jsonObject,"SEARCH_HEADER_DETAIL",false);
		searchResponse.searchDataForSubmit=(String)JSONDataExchange.toBeanObject(jsonObject, "SEARCH_DATA_FOR_SUBMIT",true);
		searchResponse.searchDataForDisplay=(ArrayList<String>)JSONDataExchange.toBeanObject(jsonObject,"SEARCH_DATA_FOR_DISPLAY",false);
		searchResponse.searchRecord=(ArrayList<ArrayList<String>>)JSONDataExchange.toBeanObject(jsonObject, "SEARCH_RECORD", false);
		return searchResponse;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = new JSONObject();
        try {
        	// A null message is dropped by org.json's put rather than written, so the key is
        	// missing from the output.
        	jsonObject.put("SEARCH_MESSAGE", this.searchMessage);
        	jsonObject.put("SEARCH_HEADER_DETAIL",JSONDataExchange.convertDSToJSONObject(this.searchHeaderDetail));
        	jsonObject.put("SEARCH_DATA_FOR_SUBMIT", this.searchDataForSubmit);
        	jsonObject.put("SEARCH_DATA_FOR_DISPLAY",JSONDataExchange.convertDSToJSONObject(this.searchDataForDisplay));
        	jsonObject.put("SEARCH_RECORD",JSONDataExchange.convertDSToJSONObject(this.searchRecord));
        } catch (JSONException e) {
            // A failed put is printed, and the keys added before it remain in the returned object.
            e.printStackTrace();
        }
        return jsonObject;
	}

	/**
	 * @return the searchMessage
	 */
	public String getSearchMessage() {
		return searchMessage;
	}

	/**
	 * @param searchMessage the searchMessage to set
	 */
	public void setSearchMessage(String searchMessage) {
		this.searchMessage = searchMessage;
	}

	/**
	 * @return the searchHeaderDetail
	 */
	public ArrayList<String> getSearchHeaderDetail() {
		return searchHeaderDetail;
	}

	/**
	 * @param searchHeaderDetail the searchHeaderDetail to set
	 */
	public void setSearchHeaderDetail(ArrayList<String> searchHeaderDetail) {
		this.searchHeaderDetail = searchHeaderDetail;
	}

	/**
	 * @return the searchDataForSubmit
	 */
	public String getSearchDataForSubmit() {
		return searchDataForSubmit;
	}

	/**
	 * @param searchDataForSubmit the searchDataForSubmit to set
	 */
	public void setSearchDataForSubmit(String searchDataForSubmit) {
		this.searchDataForSubmit = searchDataForSubmit;
	}

	/**
	 * @return the searchDataForDisplay
	 */
	public ArrayList<String> getSearchDataForDisplay() {
		return searchDataForDisplay;
	}

	/**
	 * @param searchDataForDisplay the searchDataForDisplay to set
	 */
	public void setSearchDataForDisplay(ArrayList<String> searchDataForDisplay) {
		this.searchDataForDisplay = searchDataForDisplay;
	}

	/**
	 * @return the searchRecord
	 */
	public ArrayList<ArrayList<String>> getSearchRecord() {
		return searchRecord;
	}

	/**
	 * @param searchRecord the searchRecord to set
	 */
	public void setSearchRecord(ArrayList<ArrayList<String>> searchRecord) {
		this.searchRecord = searchRecord;
	}

	/**
	 * @param jsonStructureId the jsonStructureId to set
	 */
	public void setJsonStructureId(int jsonStructureId) {
		// Changes only this instance's id; toJSON does not write it and toBean does not carry it
		// over.
		this.jsonStructureId = jsonStructureId;
	}

}
