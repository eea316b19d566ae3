/*
 * Converts a category list between a bean and a JSONObject. toJSON writes only the list, under
 * CATEGORY_LIST, through JSONDataExchange. toBean builds a new instance from MODULE_ID and
 * CATEGORY_LIST and leaves the instance it is called on unchanged.
 */
package com.norbetix.lorvivio.xmw.clientStruct;

import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructure;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructureConstant;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryResponse extends JSONStructureConstant implements JSONStructure{
	
	/**
	 * getJsonStructureId returns this value; the other structures alongside return 2, 3, 1, 10 and
	 * 7, so 302 tells this one apart from them.
	 */
	private int jsonStructureId = 302;
	
	private String moduleId=null;
	private String sessionDetail=null;
	private String userId=null;
	ArrayList categoryList = null;
	
	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject moduleUserQueryCriteriaObject = new JSONObject();
		moduleUserQueryCriteriaObject.put("CATEGORY_LIST", JSONDataExchange.convertDSToJSONObject(this.categoryList));
		
		return moduleUserQueryCriteriaObject;
	}

	@Override
	public int getJsonStructureId() {
		return jsonStructureId;
	}

	@Override
	public Object toBean(JSONObject jsonObj) throws JSONException {
		
		CategoryResponse tickerResponse = new CategoryResponse();
		tickerResponse.moduleId = (String)JSONDataExchange.toBeanObject(jsonObj, "MODULE_ID",true);
		tickerResponse.categoryList = (ArrayList)JSONDataExchange.toBeanObject(jsonObj, "CATEGORY_LIST",false);
		return tickerResponse;
	}

	public ArrayList getCategoryList() {
		return categoryList;
	}
	
	
}
