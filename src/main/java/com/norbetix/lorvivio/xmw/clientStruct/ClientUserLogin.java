/*
 * Converts login input to and from a JSONObject: user name, password, module id, language and two
 * string maps. toJSON writes the four strings directly and passes the two maps through
 * JSONDataExchange.convertDSToJSONObject. toBean reads the same six keys into a new instance via
 * JSONDataExchange.toBeanObject. Callers fill the fields with the setters before calling toJSON.
 */
package com.norbetix.lorvivio.xmw.clientStruct;

import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructure;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructureConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientUserLogin extends JSONStructureConstant implements JSONStructure {
	
	private int jsonStructureId = 1;
	
	private String userName = null;
	private	String password = null;
	private String moduleId = null;
	private String language = null;
	private HashMap<String,String>deviceInfoMap=null;
	
	
	private HashMap<String,String> roleXmlCacheDate = null;
	
	/**
	 * Each map starts with one fixed entry. A fresh instance sent without calling setDeviceInfoMap
	 * or setRoleXmlCacheDate therefore still carries one pair in DEVICE_INFO_MAP and one in
	 * ROLE_XML_CACHE_DATE.
	 */
	public ClientUserLogin() {
	
		this.deviceInfoMap=new HashMap<String,String >();
		this.roleXmlCacheDate = new HashMap<String, String>();
		
		deviceInfoMap.put("Xy", "z");
		roleXmlCacheDate.put("w", "re");
	}
	
    @Override
	public JSONObject toJSON() {
		JSONObject retObj = new JSONObject();
		try {
			retObj.put("USER_NAME", this.userName);
			// The password is written exactly as the field holds it; this method does not change
			// it.
			retObj.put("PASSWORD", this.password);
			retObj.put("MODULE_ID", this.moduleId);
			retObj.put("LANGUAGE", this.language);
			retObj.put("ROLE_XML_CACHE_DATE", JSONDataExchange.convertDSToJSONObject(roleXmlCacheDate));
			retObj.put("DEVICE_INFO_MAP", JSONDataExchange.convertDSToJSONObject(deviceInfoMap));
			
		} catch (JSONException e) {
			
			// A failed put is only printed, and keys already written stay in the returned object.
			e.printStackTrace();
		}
		
		return retObj;
	}

	@Override
	public int getJsonStructureId() {
		
		return this.jsonStructureId;
	}

	
	@Override
	public Object toBean(JSONObject jsonObj) {
		// The new instance is built through the constructor, so the seeded map entries exist at
		// first. The lines below then replace both maps with the decoded values.
		ClientUserLogin obj=new ClientUserLogin();
		obj.userName = (String)JSONDataExchange.toBeanObject(jsonObj, "USER_NAME", true);
		obj.password= (String)JSONDataExchange.toBeanObject(jsonObj, "PASSWORD", true);
		obj.moduleId=(String)JSONDataExchange.toBeanObject(jsonObj, "MODULE_ID", true);
        obj.language= (String)JSONDataExchange.toBeanObject(jsonObj, "LANGUAGE", true);
        // These casts are unchecked: the key and value types of the map are not verified here, so
        // entries that are not Strings pass through unnoticed.
        obj.roleXmlCacheDate = (HashMap<String, String>)JSONDataExchange.toBeanObject(jsonObj, "ROLE_XML_CACHE_DATE", false);
        obj.deviceInfoMap =(HashMap<String, String>)JSONDataExchange.toBeanObject(jsonObj, "DEVICE_INFO_MAP", false);
		return obj;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	

	public HashMap<String, String> getRoleXmlCacheDate() {
		return roleXmlCacheDate;
	}



	public void setRoleXmlCacheDate(HashMap<String, String> roleXmlCacheDate) {
		this.roleXmlCacheDate = roleXmlCacheDate;
	}



	public String getModuleId() {
		return moduleId;
	}



	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}



	public String getLanguage() {
		return language;
	}



	public void setLanguage(String language) {
		this.language = language;
	}



	public HashMap<String, String> getDeviceInfoMap() {
		return deviceInfoMap;
	}



	public void setDeviceInfoMap(HashMap<String, String> deviceInfoMap) {
		this.deviceInfoMap = deviceInfoMap;
	}
	

}
