/*
 * Converts a category list between its JSON form and a Java object, under struct id 302. toJson
 * writes only the list. fromJson also reads a module id into a new instance. The two spare text
 * fields are never written or read.
 */
package app.message;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.rpc.BaseDefinition;
import app.rpc.JsonSerializer;
import app.rpc.JsonStructure;

public class CategoryListRequest extends  BaseDefinition implements JsonStructure {
	
	
	private int  messageType =302;
	private String  moduleId =null;
	private String  spareText=null;
	private String spareNote=null;
	@SuppressWarnings("rawtypes")
	ArrayList categoryList=null;
	

	@Override
	public int getStructId() {
		return messageType;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObj = new JSONObject() ;
		// The raw list goes through JsonSerializer.encode. A JSONException from put reaches the
		// caller, because this toJson declares it instead of catching it.
		jsonObj.put("CATEGORY_LIST", JsonSerializer.encode(categoryList));
		return  jsonObj;
	}

	@Override
	public Object fromJson(JSONObject jsonObj) {
		CategoryListRequest categoryListObj=new CategoryListRequest();
		categoryListObj.moduleId     =   (String) JsonSerializer.getField(jsonObj, "MODULE_ID", true);
		categoryListObj.categoryList =   (ArrayList) JsonSerializer.getField(jsonObj, "CATEGORY_LIST", false);
		return categoryListObj;
	}

	@SuppressWarnings("rawtypes")
	public ArrayList getCategoryList() {
		return categoryList;
	}

	
	

}
