/*
 * Holds the settings of one form element as strings and converts them to and from a JSONObject.
 * Each field uses its own name as the JSON key, except defaultValue, which uses "default".
 * fromJson builds a new instance instead of filling the receiver. It then passes that instance to
 * loadExtended, which parses extendedProperty into a map and copies two search settings out of it.
 * The boolean checks treat only the string "1" as true. The search fields are filled only by
 * fromJson and are never written by toJson.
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
 * Element Definition.
 */
public class ElementDefinition extends BaseDefinition implements JsonStructure {
	/**
	 * Returned by getStructId; FormDefinition uses 102.
	 */
	private int typeId = 103;

	private String elementId = null;
	private String elementPosition = null;
	private String description = null;
	private String displayText = null;
	private String optional = null;
	private String dataType = null;
	private String length = null;
	private String defaultValue = null;
	private String isElementDisplay = null;
	private String elementType = null;
	private String isHistoryCache = null;
	private String isElementDependOnOther = null;
	private String dependedElementName = null;
	private String dependedElementValue = null;
	private String valueSetElementName = null;
	private String format = null;
	private String elementStyle = null;
	private String masterValueMapping = null;
	private String columnConfig = null;
	private String extendedProperty = null;
	private String isUseForward = null;
	private String eventDetail = null;
	/**
	 * Unlike the other fields, these two start at "0". fromJson keeps readonly at "0" when the key
	 * is absent, but always overwrites enableAll with whatever getField returns.
	 */
	private String readonly = "0";
	private String enableAll = "0";

	//---------------

	private String valueSetElement = null;
	private String searchValueField = null;
	private HashMap searchMap = null;	

	/**
	 * Only "1" means displayed. Unlike the null-guarded checks below, this one calls equals on the
	 * field directly, so isElementDisplay must already be set, for example by fromJson.
	 */
	public boolean isDisplayed(){
		if (isElementDisplay.equals("1"))
			return true;
		else 
			return false;
	}	
	
	/**
	 * Null or any value other than "1", such as "0" or "true", gives false.
	 */
	public boolean isEnableAll() {
		return enableAll!=null && enableAll.equals("1");
	}

	public boolean isOptional() {
		return optional!=null && optional.equals("1");
	}

	public boolean isUseForward() {
		return isUseForward!=null && isUseForward.equals("1");
	}
	
	/**
	 * Works on the instance passed in, not on this, so fromJson can fill the new object it builds.
	 * It must run after extendedProperty has been assigned. The map format and missing-key results
	 * are decided by AppUtils.
	 */
	private void loadExtended(ElementDefinition e){
		if (e.extendedProperty!=null){
			if(!e.extendedProperty.equals("")){
				e.searchMap = AppUtils.parseKeyValueMap(e.extendedProperty);
				e.searchValueField = AppUtils.getMapValue(e.searchMap,"SEARCH_VALUE_FIELD_IN_SEARCH_RESULT");
				e.valueSetElement = AppUtils.getMapValue(e.searchMap,"SEARCH_VALUE_SET_FIELD_ELEMENT");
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
		// Keys match those read by fromJson, so the two methods round-trip the serialized fields.
		JSONObject resultObj = null;
		try {
			resultObj = new JSONObject();
			resultObj.put("elementId", elementId);
			resultObj.put("elementPosition", elementPosition);
			resultObj.put("description", description);
			resultObj.put("displayText", displayText);
			resultObj.put("optional", optional);
			resultObj.put("dataType", dataType);
			resultObj.put("length", length);
			resultObj.put("default", defaultValue);
			resultObj.put("isElementDisplay", isElementDisplay);
			resultObj.put("elementType", elementType);
			resultObj.put("isHistoryCache", isHistoryCache);
			resultObj.put("isElementDependOnOther", isElementDependOnOther);
			resultObj.put("dependedElementName", dependedElementName);
			resultObj.put("dependedElementValue", dependedElementValue);
			resultObj.put("valueSetElementName", valueSetElementName);
			resultObj.put("format", format);
			resultObj.put("elementStyle", elementStyle);
			resultObj.put("masterValueMapping", masterValueMapping);
			resultObj.put("columnConfig", columnConfig);
			resultObj.put("extendedProperty", extendedProperty);
			resultObj.put("isUseForward", isUseForward);
			resultObj.put("eventDetail", eventDetail);
			resultObj.put("readonly", readonly);
			resultObj.put("enableAll", enableAll);
		} catch (JSONException e) {
			// Any JSONException discards the partly built object, so callers must handle a null
			// return.
			e.printStackTrace();
			return null;
		}
		return resultObj;
	}

	/**
	 * Build from JSON Object.
	 */
	@Override
	public Object fromJson(JSONObject json) {
		// The receiver only serves as a factory; its own fields are neither read nor changed.
		ElementDefinition output = new ElementDefinition();
		output.elementId = (String) JsonSerializer.getField(json, "elementId",
				true);
		output.elementPosition = (String) JsonSerializer.getField(json,
				"elementPosition", true);
		output.description = (String) JsonSerializer.getField(json,
				"description", true);
		output.displayText = (String) JsonSerializer.getField(json,
				"displayText", true);
		output.optional = (String) JsonSerializer.getField(json, "optional",
				true);
		output.dataType = (String) JsonSerializer.getField(json, "dataType",
				true);
		output.length = (String) JsonSerializer.getField(json, "length", true);
		// Reads the "default" key, matching what toJson writes for defaultValue.
		output.defaultValue = (String) JsonSerializer.getField(json, "default",
				true);
		output.isElementDisplay = (String) JsonSerializer.getField(json,
				"isElementDisplay", true);
		output.elementType = (String) JsonSerializer.getField(json,
				"elementType", true);
		output.isHistoryCache = (String) JsonSerializer.getField(json,
				"isHistoryCache", true);
		output.isElementDependOnOther = (String) JsonSerializer.getField(json,
				"isElementDependOnOther", true);
		output.dependedElementName = (String) JsonSerializer.getField(json,
				"dependedElementName", true);
		output.dependedElementValue = (String) JsonSerializer.getField(json,
				"dependedElementValue", true);
		output.valueSetElementName = (String) JsonSerializer.getField(json,
				"valueSetElementName", true);
		output.format = (String) JsonSerializer.getField(json, "format", true);
		output.elementStyle = (String) JsonSerializer.getField(json,
				"elementStyle", true);
		output.masterValueMapping = (String) JsonSerializer.getField(json,
				"masterValueMapping", true);
		output.columnConfig = (String) JsonSerializer.getField(json,
				"columnConfig", true);
		output.extendedProperty = (String) JsonSerializer.getField(json,
				"extendedProperty", true);
		output.isUseForward = (String) JsonSerializer.getField(json,
				"isUseForward", true);
		output.eventDetail = (String) JsonSerializer.getField(json,
				"eventDetail", true);
		output.enableAll = (String) JsonSerializer.getField(json,
				"enableAll", true);
        // With org.json, get throws JSONException for a missing key, leaving read null. That keeps
        // the "0" default instead of overwriting it through getField.
        String read = null;
        try {
			read = (String) json.get("readonly");
		} catch (JSONException e) {
			// readonly is optional; the default is kept when it is absent
		}
        if (read != null) {
			output.readonly = (String) JsonSerializer.getField(json, "readonly", true);
        }
		// Runs last, so extendedProperty is already set when the search map is built.
		loadExtended(output);
		return output;
	}

    public String getElementPosition() {
        return elementPosition;
    }

	public String getElementType() {
		return elementType;
	}

    public String getDataType() {
        return dataType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDependedElementName() {
        return dependedElementName;
    }

    public String getDependedElementValue() {
        return dependedElementValue;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getElementId() {
        return elementId;
    }

    /**
     * Returns "" rather than null when no event detail was loaded.
     */
    public String getEventDetail() {
        if (eventDetail != null)
            return eventDetail;
        else
            return "";
    }

    public String getExtendedProperty() {
        return extendedProperty;
    }

    /**
     * Null unless fromJson found a non-empty extendedProperty.
     */
    public HashMap getSearchMap() {
        return searchMap;
    }

    public String getSearchValueField() {
        return searchValueField;
    }

    public String getValueSetElement() {
        return valueSetElement;
    }

    public String getReadonly () {
        return readonly;
    }

    public String getLength() { return length; }

    public String getMasterValueMapping() {
        return masterValueMapping;
    }
}
