/*
 * Pairs a form map and a report map under struct id 8, encoding each through JsonSerializer for
 * the DOT_FORMS and DOT_REPORTS keys. The constructor and both getters make sure a caller going
 * through the getters gets a map rather than null.
 */
package app.message;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.rpc.BaseDefinition;
import app.rpc.JsonSerializer;
import app.rpc.JsonStructure;

public class FormCatalog extends BaseDefinition implements JsonStructure{

	private int messageType = 8;
	private HashMap dotForms = null;
	private HashMap dotReports =null ;
	
	public FormCatalog()
	{
		dotForms=new HashMap();
		dotReports=new HashMap();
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
			json.put("DOT_FORMS", JsonSerializer.encode(dotForms));
			json.put("DOT_REPORTS", JsonSerializer.encode(dotReports));
			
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
		FormCatalog  formCatalog= new FormCatalog();
		formCatalog.dotForms     =   (HashMap) JsonSerializer.getField(json, "DOT_FORMS", false);
		formCatalog.dotReports  	  =    (HashMap) JsonSerializer.getField(json, "DOT_REPORTS",false);

		return formCatalog;
	}
	/**
	 * If the field is null, an empty map is created and stored. Each later call then returns that
	 * same map, and edits made through it persist.
	 */
	public HashMap getDotForms() {
		if(dotForms == null)
		{
			dotForms=new HashMap();
		}
		return dotForms;
	}
	
	/**
	 * Uses the same lazy creation as getDotForms, for the report map.
	 */
	public HashMap getDotReports() {
		if(dotReports == null)
		{
			dotReports=new HashMap();
		}
		return dotReports;
	}
}
