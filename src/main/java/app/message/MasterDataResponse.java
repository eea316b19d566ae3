/*
 * Bundles master data under struct id 3, made of three maps (module update detail, refresh data
 * and the data itself) plus a nested FormCatalog. Each member is encoded through JsonSerializer in
 * toJson and read back with the flag false in fromJson, with the FormCatalog cast back to its
 * type. LoginResponse carries one of these as its client master detail.
 */
package app.message;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.rpc.BaseDefinition;
import app.rpc.JsonSerializer;
import app.rpc.JsonStructure;

public class MasterDataResponse extends BaseDefinition implements JsonStructure {

	
	private int messageType = 3;
	private HashMap moduleUpdateDetail = null;
	private HashMap masterDataRefresh = null;
	private HashMap masterData = null;
	private FormCatalog dotClientXmlData = null;
	
	/**
	 * The three maps start empty, but no FormCatalog is created, so getDotClientXmlData returns
	 * null until fromJson supplies one.
	 */
	public MasterDataResponse()
	{
		masterDataRefresh = new HashMap();
		moduleUpdateDetail = new HashMap();
		masterData = new HashMap();
		
		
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
			
			json.put("MODULE_UPDATE_DETAIL", JsonSerializer.encode(moduleUpdateDetail));
			json.put("MASTER_DATA_REFRESH", JsonSerializer.encode(masterDataRefresh));
			json.put("MASTER_DATA", JsonSerializer.encode(masterData));
			json.put("DOT_CLIENT_XML_DATA", JsonSerializer.encode(dotClientXmlData));
		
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
		// This local variable has the same name as a field, so masterData.masterData below is the
		// map field of the new instance, not of the receiver.
		MasterDataResponse masterData = new MasterDataResponse();
		masterData.moduleUpdateDetail     =   (HashMap) JsonSerializer.getField(json, "MODULE_UPDATE_DETAIL", false);
		masterData.masterDataRefresh  	  =   (HashMap) JsonSerializer.getField(json, "MASTER_DATA_REFRESH",false);
		masterData.masterData  =   (HashMap) JsonSerializer.getField(json, "MASTER_DATA",false);
		masterData.dotClientXmlData       =    (FormCatalog) JsonSerializer.getField(json, "DOT_CLIENT_XML_DATA",false);
		return masterData;
	}
	public FormCatalog getDotClientXmlData() {
		return dotClientXmlData;
	}

	public HashMap getMasterData() {
		return masterData;
	}

	public HashMap getMasterDataRefresh() {
		return masterDataRefresh;
	}


}
