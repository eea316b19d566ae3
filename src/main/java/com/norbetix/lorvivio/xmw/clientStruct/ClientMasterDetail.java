/*
 * Groups four pieces of master data into one JSONObject and back: an update-detail map, a refresh
 * map, a data map and an optional DotClientXmlMeta. toJSON passes each through
 * JSONDataExchange.convertDSToJSONObject under its own key. toBean decodes the same four keys into
 * a new instance with JSONDataExchange.toBeanObject. ClientLoginResponse nests this structure
 * under CLIENT_MASTER_DETAIL.
 */
package com.norbetix.lorvivio.xmw.clientStruct;

import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructure;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructureConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientMasterDetail extends JSONStructureConstant implements JSONStructure {
	private int jsonStructureId = 3;
	
	private HashMap<String,String> masterUpdateDetail = null;
	private HashMap masterDataRefresh = null;
	private HashMap masterData = null;
	private DotClientXmlMeta dotClientXmlMeta = null;
	
	/**
	 * The three maps start empty rather than null, so a bean built here and serialised at once
	 * passes empty maps to convertDSToJSONObject. Only dotClientXmlMeta stays null.
	 */
	public ClientMasterDetail() {
		super();
		masterDataRefresh = new HashMap();
		masterUpdateDetail = new HashMap<String, String>();
		masterData = new HashMap();		
	}
	
	
	@Override
	public JSONObject toJSON() {
		JSONObject masterDetailObj = new JSONObject();
		try {
			masterDetailObj.put("MODULE_UPDATE_DETAIL", JSONDataExchange.convertDSToJSONObject(this.masterUpdateDetail));
			masterDetailObj.put("MASTER_DATA_REFRESH", JSONDataExchange.convertDSToJSONObject(this.masterDataRefresh));
			masterDetailObj.put("MASTER_DATA",JSONDataExchange.convertDSToJSONObject(this.masterData));
			masterDetailObj.put("DOT_CLIENT_XML_DATA",JSONDataExchange.convertDSToJSONObject(this.dotClientXmlMeta));
		} catch (JSONException e) {
			
			// A failed put is only printed, and the object built up to that point is returned.
			e.printStackTrace();
		}
		return masterDetailObj;
	}

	@Override
	public int getJsonStructureId() {
		return this.jsonStructureId;
	}

	@Override
	public Object toBean(JSONObject jsonObj) {
		// Whatever toBeanObject returns for each key replaces the constructor's empty maps, so the
		// decoded bean does not keep those defaults.
		ClientMasterDetail obj = new ClientMasterDetail();
		obj.masterUpdateDetail = (HashMap)JSONDataExchange.toBeanObject(jsonObj, "MODULE_UPDATE_DETAIL", false);
		obj.masterDataRefresh = (HashMap)JSONDataExchange.toBeanObject(jsonObj, "MASTER_DATA_REFRESH", false);
		obj.masterData = (HashMap)JSONDataExchange.toBeanObject(jsonObj, "MASTER_DATA", false);
		obj.dotClientXmlMeta = (DotClientXmlMeta)JSONDataExchange.toBeanObject(jsonObj, "DOT_CLIENT_XML_DATA",false);
		return obj;
	}
	
	
	/**
	 * This pair and getMasterUpdateDetail/setMasterUpdateDetail below read and write the same
	 * masterUpdateDetail field. toJSON sends that field under MODULE_UPDATE_DETAIL.
	 */
	public HashMap<String, String> getModuleUpdateDetail() {
		return masterUpdateDetail;
	}
	public void setModuleUpdateDetail(HashMap<String, String> moduleUpdateDetail) {
		this.masterUpdateDetail = moduleUpdateDetail;
	}
	public HashMap getMasterDataRefresh() {
		return masterDataRefresh;
	}
	public void setMasterDataRefresh(HashMap masterDataRefresh) {
		this.masterDataRefresh = masterDataRefresh;
	}
	public HashMap getMasterData() {
		return masterData;
	}
	public void setMasterData(HashMap masterData) {
		this.masterData = masterData;
	}

	public HashMap<String, String> getMasterUpdateDetail() {
		return masterUpdateDetail;
	}


	public void setMasterUpdateDetail(HashMap<String, String> masterUpdateDetail) {
		this.masterUpdateDetail = masterUpdateDetail;
	}

	public DotClientXmlMeta getDotClientXmlMeta() {
		return dotClientXmlMeta;
	}


	public void setDotClientXmlMeta(DotClientXmlMeta dotClientXmlMeta) {
		this.dotClientXmlMeta = dotClientXmlMeta;
	}
	

}
