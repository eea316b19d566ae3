/*
 * Holds the settings of one form screen as strings and converts them to and from a JSONObject. The
 * form's elements travel under the "ELEMENTS" key through JsonSerializer. fromJson builds a new
 * instance and then runs loadExtended on it. loadExtended parses extendedProperty into a map and
 * copies five named settings out of it. Those derived values are never written back by toJson.
 */
package form;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.productsearch.AppUtils;
import app.rpc.BaseDefinition;
import app.rpc.JsonStructure;
import app.rpc.JsonSerializer;

/**
 * 
 * Form Definition.
 */
public class FormDefinition extends BaseDefinition implements JsonStructure {

	/**
	 * Returned by getStructId; ElementDefinition uses 103.
	 */
	private int typeId = 102;

	private String formId = null;
	private String screenDesc = null;
	private String screenName = null;
	private String screenHeader = null;
	private String screenMenuConfig = null;
	private String formType = null;
	private String formSubType = null;
	private String adapterType = null;
	private String submitAdapterId = null;
	private String viewAdapterId = null;
	private String extendedProperty = null;
	//------Extended Properties---------
	private String addRowColumn = "";
	private String tableName = "";
	private String subGroup = "";	
	private String tableNameAddRow = null;
	private String addRowField = null;
	private HashMap extendedMap = null;
	

	/**
	 * Starts empty, but fromJson replaces it with the value getField returns for "ELEMENTS".
	 */
	private HashMap elements = new HashMap();
	
	
	/**
	 * Fills the given instance, not this. Null or empty extendedProperty leaves the defaults above
	 * and a null extendedMap.
	 */
	private void loadExtended(FormDefinition f){
		if (f.extendedProperty!=null){
			if(!f.extendedProperty.equals("")){
				f.extendedMap = AppUtils.parseKeyValueMap(f.extendedProperty);
				f.addRowColumn = AppUtils.getMapValue(f.extendedMap,"ADD_ROW_COLUMN");
				f.tableName = AppUtils.getMapValue(f.extendedMap,"TABLE_NAME");
				f.subGroup = AppUtils.getMapValue(f.extendedMap,"SUB_GROUP");
				f.addRowField = AppUtils.getMapValue(f.extendedMap,"ADD_ROW_FIELD");
				f.tableNameAddRow = AppUtils.getMapValue(f.extendedMap,"TABLE_NAME_ADD_ROW");				
			}			
		}
	}
	
	
	/**
	 * Get Type ID.
	 */
	@Override
	public int getStructId() {
		return typeId;
	}

	/**
	 * Serialize to JSON Object.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject resultObj = new JSONObject();
		try {
			resultObj.put("formId", formId);
			resultObj.put("screenName", screenName);
			resultObj.put("screenDesc", screenDesc);
			resultObj.put("screenHeader", screenHeader);
			resultObj.put("screenMenuConfig", screenMenuConfig);
			resultObj.put("formType", formType);
			resultObj.put("formSubType", formSubType);
			resultObj.put("adapterType", adapterType);
			resultObj.put("submitAdapterId", submitAdapterId);
			resultObj.put("viewAdapterId", viewAdapterId);
			resultObj.put("extendedProperty", extendedProperty);
			// Elements are encoded through JsonSerializer rather than put as a raw HashMap.
			resultObj.put("ELEMENTS", JsonSerializer.encode(elements));
		} catch (JSONException e) {
			// Unlike ElementDefinition, a failure still returns the object with the keys added so
			// far.
			e.printStackTrace();
		}
		return resultObj;
	}

	/**
	 * Build from JSON Object.
	 */
	@Override
	public Object fromJson(JSONObject json) {
		FormDefinition output = new FormDefinition();
		output.formId = (String) JsonSerializer.getField(json, "formId", true);
		output.screenName = (String) JsonSerializer.getField(json, "screenName",true);
		output.screenDesc = (String) JsonSerializer.getField(json, "screenDesc",true);
		output.screenHeader = (String) JsonSerializer.getField(json, "screenHeader",true);
		output.screenMenuConfig = (String) JsonSerializer.getField(json,"screenMenuConfig", true);
		output.formType = (String) JsonSerializer.getField(json, "formType",
				true);
		output.formSubType = (String) JsonSerializer.getField(json,
				"formSubType", true);
		output.adapterType = (String) JsonSerializer.getField(json,
				"adapterType", true);
		output.submitAdapterId = (String) JsonSerializer.getField(json,
				"submitAdapterId", true);
		output.viewAdapterId = (String) JsonSerializer.getField(json,
				"viewAdapterId", true);
		output.extendedProperty = (String) JsonSerializer.getField(json,
				"extendedProperty", true);
		// The only field read with false as the third argument.
		output.elements = (HashMap) JsonSerializer.getField(json, "ELEMENTS",
				false);
		loadExtended(output);
		return output;
	}

    public String getAdapterType() {
        return adapterType;
    }

    public String getAddRowColumn () {
        return addRowColumn;
    }

    public String getAddRowField() {
        return addRowField;
    }

    public HashMap getExtendedMap()  {
        return extendedMap;
    }

    public HashMap getElements() {
        return elements;
    }

    public String getScreenHeader() {
        return screenHeader;
    }

    public String getFormId() {
        return formId;
    }

    public String getFormSubType() {
        return formSubType;
    }

    public String getFormType() {
        return formType;
    }
    /**
     * Returns the same field as getScreenHeader.
     */
    public String getHeaderText() {
        return screenHeader;
    }

    public String getSubmitAdapterId() {
        return submitAdapterId;
    }

    public String getTableName() {
        return tableName;
    }
}
