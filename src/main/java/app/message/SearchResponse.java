/*
 * Returns search results under struct id 9, made of a message string, a submit-data string, and
 * three lists for header detail, display data and records. Strings are written directly and lists
 * through JsonSerializer.encode. fromJson reads each back into a new instance. Every field except
 * the struct id has a setter, so an instance can be filled field by field before toJson.
 */
package app.message;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.rpc.BaseDefinition;
import app.rpc.JsonSerializer;
import app.rpc.JsonStructure;

public class SearchResponse extends BaseDefinition implements JsonStructure {

	
	private int messageType = 9;
	private String searchMessage=null;
	private String searchDataForSubmit=null;
	private ArrayList searchHeaderDetail = null;
	private ArrayList searchDataForDisplay = null;
	private ArrayList searchRecord = null;
	@Override
	public int getStructId() {

		return messageType;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try 
		{

			// A null string or list leaves its key out of the JSON, because org.json's put removes
			// a key whose value is null.
			json.put("SEARCH_MESSAGE", searchMessage);
			json.put("SEARCH_HEADER_DETAIL", JsonSerializer.encode(searchHeaderDetail));
			json.put("SEARCH_DATA_FOR_SUBMIT", searchDataForSubmit);
			json.put("SEARCH_DATA_FOR_DISPLAY", JsonSerializer.encode(searchDataForDisplay));
			json.put("SEARCH_RECORD", JsonSerializer.encode(searchRecord));
		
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
		SearchResponse searchRes= new SearchResponse();
		// Strings are read with the flag true and lists with false. Each list is cast to
		// ArrayList, so a key that decodes to another type throws ClassCastException out of
		// fromJson.
		searchRes.searchMessage     =   (String) JsonSerializer.getField(json, "SEARCH_MESSAGE", true);
		searchRes.searchHeaderDetail  	  =   (ArrayList) JsonSerializer.getField(json, "SEARCH_HEADER_DETAIL",false);
		searchRes.searchDataForSubmit     =    (String) JsonSerializer.getField(json, "SEARCH_DATA_FOR_SUBMIT",true);
		searchRes.searchDataForDisplay	=    (ArrayList) JsonSerializer.getField(json, "SEARCH_DATA_FOR_DISPLAY",false);
		searchRes.searchRecord	=    (ArrayList) JsonSerializer.getField(json, "SEARCH_RECORD",false);

		return searchRes;
	}

	public ArrayList getSearchDataForDisplay() {
		return searchDataForDisplay;
	}

	public String getSearchDataForSubmit() {
		return searchDataForSubmit;
	}

	public ArrayList getSearchHeaderDetail() {
		return searchHeaderDetail;
	}

	public ArrayList getSearchRecord() {
		return searchRecord;
	}

	public void setSearchDataForDisplay(ArrayList searchDataForDisplay) {
		this.searchDataForDisplay = searchDataForDisplay;
	}

	public void setSearchDataForSubmit(String searchDataForSubmit) {
		this.searchDataForSubmit = searchDataForSubmit;
	}

	public void setSearchHeaderDetail(ArrayList searchHeaderDetail) {
		this.searchHeaderDetail = searchHeaderDetail;
	}

	public void setSearchMessage(String searchMessage) {
		this.searchMessage = searchMessage;
	}

	public void setSearchRecord(ArrayList searchRecord) {
		this.searchRecord = searchRecord;
	}
}
