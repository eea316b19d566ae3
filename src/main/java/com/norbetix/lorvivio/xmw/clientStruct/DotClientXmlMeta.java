/*
 * Holds two string-keyed maps, forms and reports, and moves them to and from a JSONObject under
 * DOT_FORMS and DOT_REPORTS. The constructor starts both maps empty, toBean fills a new instance
 * from JSON, and toJSON converts each map with JSONDataExchange.convertDSToJSONObject.
 */
package com.norbetix.lorvivio.xmw.clientStruct;

import com.norbetix.lorvivio.xmw.clientForm.DotForm;
import com.norbetix.lorvivio.xmw.clientReport.DotReport;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructure;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructureConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DotClientXmlMeta extends JSONStructureConstant implements JSONStructure {

    private int jsonStructureId = 8;

    /**
     * Declared as a raw HashMap, so the typed getters and setters convert without checks. A wrong
     * entry type surfaces only when an entry is read as a DotForm or DotReport.
     */
    private HashMap dotForms = null;

    private HashMap dotReports = null;

  
    public DotClientXmlMeta() {
        dotForms = new HashMap();
        dotReports = new HashMap();
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DOT_FORMS", JSONDataExchange.convertDSToJSONObject(dotForms));
            jsonObject.put("DOT_REPORTS", JSONDataExchange.convertDSToJSONObject(dotReports));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public int getJsonStructureId() {
        return jsonStructureId;
    }

    public Object toBean(JSONObject jsonObject) {
        DotClientXmlMeta dotFormReport = new DotClientXmlMeta();
        // This replaces the empty maps the constructor made. If the lookup yields null, the
        // getters below restore an empty map on first access.
        dotFormReport.dotForms = (HashMap) JSONDataExchange.toBeanObject(jsonObject, "DOT_FORMS", false);
        dotFormReport.dotReports = (HashMap) JSONDataExchange.toBeanObject(jsonObject, "DOT_REPORTS", false);
        return dotFormReport;
    }

	/**
	 * @return the dotForms
	 */
	public HashMap<String, DotForm> getDotForms() {
		// Replaces a null map on demand, so callers can put entries straight into the returned
		// map, which toJSON later serializes.
		if(this.dotForms==null){
			this.dotForms=new HashMap<String, DotForm>();
		}
		return dotForms;
	}

	/**
	 * @param dotForms the dotForms to set
	 */
	public void setDotForms(HashMap<String, DotForm> dotForms) {
		this.dotForms = dotForms;
	}

	/**
	 * @return the dotReports
	 */
	public HashMap<String, DotReport> getDotReports() {
		if(this.dotReports==null){
			this.dotReports=new HashMap<String, DotReport>();
		}
		return dotReports;
	}

	/**
	 * @param dotReports the dotReports to set
	 */
	public void setDotReports(HashMap<String, DotReport> dotReports) {
		this.dotReports = dotReports;
	}
      
}
