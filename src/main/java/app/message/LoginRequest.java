/*
 * Carries a login attempt under struct id 1, made of user name, password, module id and language
 * as plain strings, plus two maps encoded through JsonSerializer. The setters fill the strings
 * before toJson is called. fromJson turns the same keys back into a new instance, whose getters
 * expose the user name, password and module id.
 */
package app.message;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.rpc.BaseDefinition;
import app.rpc.JsonSerializer;
import app.rpc.JsonStructure;

public class LoginRequest extends BaseDefinition implements JsonStructure{
	
	private int messageType = 1;
	private String userName = null;
	private String password = null;
	private String moduleId = null;
	private String language = null;
	private HashMap deviceInfoMap = null;
	private HashMap roleXmlCacheDate = null;
	
	
	/**
	 * Each map starts with one seeded entry, so a request sent without setDeviceInfoMap still
	 * carries a non-empty device map and role map.
	 */
	public LoginRequest()
	{
		deviceInfoMap = new HashMap();
		roleXmlCacheDate = new HashMap();
		deviceInfoMap.put("Xy", "z");
		roleXmlCacheDate.put("w", "re");	
	}

	
	@Override
	public int getStructId() {

		return messageType;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try 
		{
			json.put("USER_NAME", userName);
			json.put("PASSWORD", password);
			json.put("MODULE_ID", moduleId);
			json.put("LANGUAGE", language);
			json.put("ROLE_XML_CACHE_DATE", JsonSerializer.encode(roleXmlCacheDate));
			json.put("DEVICE_INFO_MAP", JsonSerializer.encode(deviceInfoMap));
		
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
		// The new instance's constructor seeds both maps. The two getField calls below then
		// replace them with what was read, so the seeded entries do not survive decoding.
		LoginRequest loginObj = new LoginRequest();
		loginObj.userName     =   (String) JsonSerializer.getField(json, "USER_NAME", true);
		loginObj.password  	  =    (String) JsonSerializer.getField(json, "PASSWORD",true);
		loginObj.moduleId      =    (String) JsonSerializer.getField(json, "MODULE_ID",true);
		loginObj.language       =    (String) JsonSerializer.getField(json, "LANGUAGE",true);
		loginObj.roleXmlCacheDate      =    (HashMap) JsonSerializer.getField(json, "ROLE_XML_CACHE_DATE",false);
		loginObj.deviceInfoMap       =    (HashMap) JsonSerializer.getField(json, "DEVICE_INFO_MAP",false);
	
		return loginObj;
	}


	public String getModuleId() {
		return moduleId;
	}


	public String getPassword() {
		return password;
	}


	public String getUserName() {
		return userName;
	}


	/**
	 * Replaces the seeded map outright instead of adding to it. No setter exists for the role map,
	 * so on a built instance its seeded entry is what toJson sends.
	 */
	public void setDeviceInfoMap(HashMap deviceInfoMap) {
		this.deviceInfoMap = deviceInfoMap;
	}


	public void setLanguage(String language) {
		this.language = language;
	}


	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	

}
