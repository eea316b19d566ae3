/*
 * Holds the settings of one form element as strings and converts them to and from org.json objects
 * under fixed key names. toJSON writes each serialized field into a new JSONObject. toBean reads
 * the same keys into a fresh instance, not into this one, and then derives the extended search
 * fields from the extendedProperty text through XmwUtils. toJSON never writes extendedPropertyMap
 * or the two extended search fields, so they hold values only on objects built by toBean or filled
 * through setters. Flag fields hold text, and the boolean accessors treat only "1" as true.
 */
package com.norbetix.lorvivio.xmw.clientForm;

import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructure;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructureConstant;
import com.norbetix.lorvivio.xmw.util.XmwUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DotFormElement extends JSONStructureConstant implements JSONStructure
{
	/**
	 * Value returned by getJsonStructureId. toBean does not copy it, so a parsed instance keeps
	 * this initializer even if the source object was changed through setJsonStructureId.
	 */
	private int jsonStructureId = 103;

	/**
	 * Every property here starts as null except readonly and enableAll, which start as "0".
	 * Several fields travel under JSON keys that differ from their names, for example
	 * componentPosition as elementPosition and defaultVal as default.
	 */
	private String elementId =  null, componentPosition = null, description = null, displayText = null, optional = null,
    dataType = null, length = null, defaultVal = null, format = null, isComponentDisplay =  null, isHistoryCache = null, 
    isCompDependOnOther = null, dependedCompName = null, columnConfig = null, dependedCompValue = null, 
    valueSetCompName = null, componentType = null, componentStyle = null, masterValueMapping = null, 
    extendedProperty = null, isUseForward = null, eventDetail = null,readonly="0", enableAll="0";

	/**
	 * Filled only by its setter or by initTagOnRequest, from the SEARCH_VALUE_SET_FIELD_ELEMENT
	 * entry of extendedProperty.
	 */
	private String extendedSearchValueSetField = null;
	/**
	 * Filled only by its setter or by initTagOnRequest, from the
	 * SEARCH_VALUE_FIELD_IN_SEARCH_RESULT entry of extendedProperty.
	 */
	private String extendedSearchValueInSearchResult = null;
	/**
	 * Parsed form of extendedProperty. It has no setter, so only initTagOnRequest fills it, and it
	 * stays null while extendedProperty is null or empty.
	 */
	private HashMap extendedPropertyMap =  null;
	
	
	 /**
	  * Returns the readonly field, the same value toJSON writes under the readonly key.
	  */
	 public String getIsEditable() {
		return readonly;
	}

	/**
	 * Writes the readonly field, so it changes what toJSON sends under the readonly key.
	 */
	public void setIsEditable(String isEditable) {
		this.readonly = isEditable;
	}
	
	/**
	 * With org.json, putting a null value removes the key instead of storing null, so unset
	 * properties are absent from the result. A key renamed here must also be renamed in toBean, or
	 * that field is lost on a round trip. If a JSONException occurs, its stack trace is printed
	 * and null is returned, so callers must handle null.
	 */
	public JSONObject toJSON() 
    {
        JSONObject returnJSONObj = null;
        try
        {
          returnJSONObj = new JSONObject();  
          
          returnJSONObj.put("elementId",elementId);
          returnJSONObj.put("elementPosition", componentPosition);
          returnJSONObj.put("description", description);
          returnJSONObj.put("displayText", displayText);
          returnJSONObj.put("optional",optional);
          returnJSONObj.put("dataType",dataType);
          returnJSONObj.put("length", length);
          returnJSONObj.put("default", defaultVal);
          returnJSONObj.put("isElementDisplay", isComponentDisplay);
          returnJSONObj.put("elementType", componentType);
          returnJSONObj.put("isHistoryCache", isHistoryCache);
          returnJSONObj.put("isElementDependOnOther", isCompDependOnOther);
          returnJSONObj.put("dependedElementName", dependedCompName);
          returnJSONObj.put("dependedElementValue", dependedCompValue);
          returnJSONObj.put("valueSetElementName", valueSetCompName);
          returnJSONObj.put("format", format);
          returnJSONObj.put("elementStyle", componentStyle);
          returnJSONObj.put("masterValueMapping", masterValueMapping);
          returnJSONObj.put("columnConfig", columnConfig);
          returnJSONObj.put("extendedProperty", extendedProperty);
          returnJSONObj.put("isUseForward", isUseForward);
          returnJSONObj.put("eventDetail", eventDetail);
          returnJSONObj.put("readonly", readonly);
          returnJSONObj.put("enableAll", enableAll);
        } catch (JSONException ex) {
            ex.printStackTrace();
            returnJSONObj = null;
        }
        return returnJSONObj;
    }

    /**
     * Builds and returns a new DotFormElement and leaves the receiver unchanged. Each key is read
     * under the name toJSON writes. readonly is handled separately so that its "0" default
     * survives when the key is missing. The derived extended fields are filled last because they
     * depend on extendedProperty having been read.
     */
    public Object toBean(JSONObject jsonObj) 
    {
        DotFormElement formElementObj = new DotFormElement();
        formElementObj.elementId = (String) JSONDataExchange.toBeanObject(jsonObj,"elementId",true);
        formElementObj.componentPosition = (String) JSONDataExchange.toBeanObject(jsonObj,"elementPosition",true);
        formElementObj.description = (String) JSONDataExchange.toBeanObject(jsonObj,"description",true);
        formElementObj.displayText = (String) JSONDataExchange.toBeanObject(jsonObj,"displayText",true);
        formElementObj.optional = (String) JSONDataExchange.toBeanObject(jsonObj,"optional",true);
        formElementObj.dataType = (String) JSONDataExchange.toBeanObject(jsonObj,"dataType",true);
        formElementObj.length = (String) JSONDataExchange.toBeanObject(jsonObj,"length",true);
        formElementObj.defaultVal = (String) JSONDataExchange.toBeanObject(jsonObj,"default",true);
        formElementObj.isComponentDisplay = (String) JSONDataExchange.toBeanObject(jsonObj,"isElementDisplay",true);
        formElementObj.componentType = (String) JSONDataExchange.toBeanObject(jsonObj,"elementType",true);
        formElementObj.isHistoryCache = (String) JSONDataExchange.toBeanObject(jsonObj,"isHistoryCache",true);
        formElementObj.isCompDependOnOther = (String) JSONDataExchange.toBeanObject(jsonObj,"isElementDependOnOther",true);
        formElementObj.dependedCompName = (String) JSONDataExchange.toBeanObject(jsonObj,"dependedElementName",true);
        formElementObj.dependedCompValue = (String) JSONDataExchange.toBeanObject(jsonObj,"dependedElementValue",true);
        formElementObj.valueSetCompName = (String) JSONDataExchange.toBeanObject(jsonObj,"valueSetElementName",true);
        formElementObj.format = (String) JSONDataExchange.toBeanObject(jsonObj,"format",true);
        formElementObj.componentStyle = (String) JSONDataExchange.toBeanObject(jsonObj,"elementStyle",true);
        formElementObj.masterValueMapping = (String) JSONDataExchange.toBeanObject(jsonObj,"masterValueMapping",true);
        formElementObj.columnConfig = (String) JSONDataExchange.toBeanObject(jsonObj,"columnConfig",true);
        formElementObj.extendedProperty = (String) JSONDataExchange.toBeanObject(jsonObj,"extendedProperty",true);
        formElementObj.isUseForward = (String) JSONDataExchange.toBeanObject(jsonObj,"isUseForward",true);
        formElementObj.eventDetail = (String) JSONDataExchange.toBeanObject(jsonObj,"eventDetail",true);
        formElementObj.enableAll = (String) JSONDataExchange.toBeanObject(jsonObj,"enableAll",true);
        String readOnly=null;
        // org.json get throws JSONException for a missing key. The catch leaves readOnly null,
        // which skips the assignment below. For example, input with no readonly key leaves the new
        // object's readonly at "0".
        try
        {
        	readOnly= (String)jsonObj.get("readonly");
        }
        catch(JSONException jex)
        {
        	readOnly=null;
        }
        // The stored value comes from toBeanObject, like every other field, not from the raw get
        // result.
        if(readOnly!=null)
        {
        	formElementObj.readonly = (String) JSONDataExchange.toBeanObject(jsonObj,"readonly",true);
        }
        
        // Must run after extendedProperty is assigned above. It works on the new object passed in,
        // not on this.
        initTagOnRequest(formElementObj);
        return formElementObj;
    }
    
    
    /**
     * Null unless extendedProperty was non-empty when toBean built this object.
     */
    public HashMap getExtendedPropertyMap() {
		return extendedPropertyMap;
	}

	public String getExtendedSearchValueSetField() {
		return extendedSearchValueSetField;
	}

	public void setExtendedSearchValueSetField(String extendedSearchValueSetField) {
		this.extendedSearchValueSetField = extendedSearchValueSetField;
	}

	public String getExtendedSearchValueInSearchResult() {
		return extendedSearchValueInSearchResult;
	}

	public void setExtendedSearchValueInSearchResult(
			String extendedSearchValueInSearchResult) {
		this.extendedSearchValueInSearchResult = extendedSearchValueInSearchResult;
	}


	public int getJsonStructureId() {
		return jsonStructureId;
	}

	public void setJsonStructureId(int jsonStructureId) {
		this.jsonStructureId = jsonStructureId;
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public String getComponentPosition() {
		return componentPosition;
	}

	public void setComponentPosition(String componentPosition) {
		this.componentPosition = componentPosition;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public String getOptional() {
		return optional;
	}

	public void setOptional(String optional) {
		this.optional = optional;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getDefaultVal() {
		return defaultVal;
	}

	public void setDefaultVal(String defaultVal) {
		this.defaultVal = defaultVal;
	}

	public String getIsComponentDisplay() {
		return isComponentDisplay;
	}

	public void setIsComponentDisplay(String isComponentDisplay) {
		this.isComponentDisplay = isComponentDisplay;
	}

	public String getComponentType() {
		return componentType;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	public String getIsHistoryCache() {
		return isHistoryCache;
	}

	public void setIsHistoryCache(String isHistoryCache) {
		this.isHistoryCache = isHistoryCache;
	}

	public String getIsCompDependOnOther() {
		return isCompDependOnOther;
	}

	public void setIsCompDependOnOther(String isCompDependOnOther) {
		this.isCompDependOnOther = isCompDependOnOther;
	}

	public String getDependedCompName() {
		return dependedCompName;
	}

	public void setDependedCompName(String dependedCompName) {
		this.dependedCompName = dependedCompName;
	}

	public String getDependedCompValue() {
		return dependedCompValue;
	}

	public void setDependedCompValue(String dependedCompValue) {
		this.dependedCompValue = dependedCompValue;
	}

	public String getValueSetCompName() {
		return valueSetCompName;
	}

	public void setValueSetCompName(String valueSetCompName) {
		this.valueSetCompName = valueSetCompName;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getComponentStyle() {
		return componentStyle;
	}

	public void setComponentStyle(String componentStyle) {
		this.componentStyle = componentStyle;
	}

	public String getMasterValueMapping() {
		return masterValueMapping;
	}

	public void setMasterValueMapping(String masterValueMapping) {
		this.masterValueMapping = masterValueMapping;
	}

	public String getColumnConfig() {
		return columnConfig;
	}

	public void setColumnConfig(String columnConfig) {
		this.columnConfig = columnConfig;
	}

	public String getExtendedProperty() {
		return extendedProperty;
	}

	public void setExtendedProperty(String extendedProperty) {
		this.extendedProperty = extendedProperty;
	}

	public String getIsUseForward() {
		return isUseForward;
	}

	public void setIsUseForward(String isUseForward) {
		this.isUseForward = isUseForward;
	}
	
	/**
	 * A null isComponentDisplay gives false.
	 */
	public boolean isComponentDisplay() 
    {
		// Only the exact text "1" counts, so "0", "true" or " 1" all give false.
		return (isComponentDisplay != null) && (isComponentDisplay.equals("1"));
	}
	
	/**
	 * Same rule as isComponentDisplay: "1" gives true, and null or any other text gives false.
	 */
	public boolean isOptional() 
    {
		return (optional != null) && (optional.equals("1"));
	}

	/**
	 * Boolean view of the isUseForward text, true only for "1". getIsUseForward returns the raw
	 * text instead.
	 */
	public boolean isUseForward() 
    {
		return (isUseForward != null) && (isUseForward.equals("1"));
	}

	/**
	 * True only when isCompDependOnOther is exactly "1".
	 */
	public boolean isCompDependOnOther() 
    {
		return (isCompDependOnOther != null) && (isCompDependOnOther.equals("1"));
	}
	
	/**
	 * True only when isHistoryCache is exactly "1".
	 */
	public boolean isHistoryCache() 
    {
		return (isHistoryCache != null) && (isHistoryCache.equals("1"));
	}
	
    /**
     * Null becomes an empty string here, but toJSON reads the field directly, so a null
     * eventDetail is still left out of the JSON.
     */
    public String getEventDetail() 
    {
        return (eventDetail!= null)? eventDetail:"";
    }

    public void setEventDetail(String eventDetailObj) 
    {
        this.eventDetail = eventDetailObj;
    }
	
    /**
     * Parses only an extendedProperty that is neither null nor "". Otherwise the map and both
     * search fields keep their current values, which are null on a fresh toBean instance. The two
     * lookups read from the map built in the first step, so that step must stay first.
     */
    private void initTagOnRequest(DotFormElement formElementObj)
    {
    	if(formElementObj.extendedProperty != null && !formElementObj.extendedProperty.equals(""))
    	{
    		formElementObj.extendedPropertyMap =  XmwUtils.getExtendedPropertyMap(formElementObj.extendedProperty);
    		formElementObj.extendedSearchValueInSearchResult = XmwUtils.getPropertyFromMap(formElementObj.extendedPropertyMap,"SEARCH_VALUE_FIELD_IN_SEARCH_RESULT");
    		formElementObj.extendedSearchValueSetField = XmwUtils.getPropertyFromMap(formElementObj.extendedPropertyMap,"SEARCH_VALUE_SET_FIELD_ELEMENT");
    	}
    }
}
