/*
 * Holds one report element's definition as plain strings and converts it to and from a JSONObject.
 * toJson and fromJson share one key set in which four keys differ from the field names: optional,
 * default, isElementDisplay and isUseForward. A rename must therefore be made in both methods.
 * fromJson fills and returns a new ElementDefinition and leaves the receiver untouched, so any
 * instance can serve as the factory. The three flag getters turn string flags into booleans, and
 * the drill-down getters parse extendedProperty when called.
 */
package app.report;

import org.json.JSONException;
import org.json.JSONObject;

import app.productsearch.AppUtils;
import app.rpc.BaseDefinition;
import app.rpc.JsonSerializer;
import app.rpc.JsonStructure;

public class ElementDefinition extends BaseDefinition implements JsonStructure 
{
	/**
	 * Never reassigned in the shown code, so getStructId always returns 106.
	 */
	private int typeCode = 106;
	private String elementId = null;
	private String elementPosition = null;
	private String description = null;
	private String displayText = null;
	private String optionalFlag = null;
	private String dataType = null;
	private String length = null;
	private String defaultValue = null;
	private String elementDisplayFlag = null;
	private String place = null;
	private String valueDependOn = null;
	private String useForwardFlag = null;
	private String elementStyle = null;
	private String elementType = null;	
	private String extendedProperty = null;	
	private String format = null;
	private String dependedElementName = null;
	private String dependedElementValue = null;
	private String valueSetElementName = null;
	
	
	@Override
	public int getStructId()
	{
		return typeCode;
	}
	
	@Override
	public JSONObject toJson() 
	{	
		// org.json removes a key whose value is null, so a field that was never set is left out of
		// the output rather than written as JSON null.
		JSONObject jo = new JSONObject();		
		try {
			jo.put("elementId", this.elementId);
			jo.put("elementPosition", this.elementPosition);
			jo.put("description", this.description);
			jo.put("displayText", this.displayText);
			jo.put("optional", this.optionalFlag);
			jo.put("dataType", this.dataType);
			jo.put("length", this.length);
			jo.put("default", this.defaultValue);
			jo.put("isElementDisplay", this.elementDisplayFlag);
			jo.put("place", this.place);
			jo.put("valueDependOn", this.valueDependOn);
			jo.put("elementType", this.elementType);
			jo.put("format", this.format);
			jo.put("elementStyle", this.elementStyle);
			jo.put("extendedProperty", this.extendedProperty);
			jo.put("isUseForward", this.useForwardFlag);
			jo.put("dependedElementName", this.dependedElementName);
			jo.put("dependedElementValue", this.dependedElementValue);
			jo.put("valueSetElementName", this.valueSetElementName);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jo;
	}

	@Override
	public Object fromJson(JSONObject jsonObject) 
	{
		// typeCode is not read from the JSON, so the result always reports 106.
		ElementDefinition ed =  new ElementDefinition();
		
		// Each result is cast to String. Unlike ReportDefinition.fromJson, no catch surrounds
		// these reads, so any exception they raise reaches the caller.
		ed.elementId = (String) JsonSerializer.getField(jsonObject,"elementId",true);
		ed.elementPosition = (String) JsonSerializer.getField(jsonObject,"elementPosition",true);
		ed.description = (String) JsonSerializer.getField(jsonObject,"description",true);
		ed.displayText = (String) JsonSerializer.getField(jsonObject,"displayText",true);
		ed.optionalFlag = (String) JsonSerializer.getField(jsonObject,"optional",true);
		ed.dataType = (String) JsonSerializer.getField(jsonObject,"dataType",true);
		ed.length = (String) JsonSerializer.getField(jsonObject,"length",true);
		ed.defaultValue = (String) JsonSerializer.getField(jsonObject,"default",true);
		ed.elementDisplayFlag = (String) JsonSerializer.getField(jsonObject,"isElementDisplay",true);		
		ed.elementType = (String) JsonSerializer.getField(jsonObject,"elementType",true);		
		ed.place = (String) JsonSerializer.getField(jsonObject,"place",true);		
		ed.valueDependOn = (String) JsonSerializer.getField(jsonObject,"valueDependOn",true);		
		ed.format = (String) JsonSerializer.getField(jsonObject,"format",true);		
		ed.elementStyle = (String) JsonSerializer.getField(jsonObject,"elementStyle",true);
		ed.extendedProperty = (String) JsonSerializer.getField(jsonObject,"extendedProperty",true);
		ed.useForwardFlag = (String) JsonSerializer.getField(jsonObject,"isUseForward",true);
		
		ed.dependedElementName = (String) JsonSerializer.getField(jsonObject, "dependedElementName",true);
		ed.dependedElementValue = (String) JsonSerializer.getField(jsonObject, "dependedElementValue",true);
		ed.valueSetElementName = (String) JsonSerializer.getField(jsonObject, "valueSetElementName",true);
		
		return ed;
	}

	public String getElementStyle() {
		return elementStyle;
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
	public String getElementPosition() {
		return elementPosition;
	}
	
	public String getExtendedProperty() {
		return extendedProperty;
	}

	/**
	 * ADAPTER_TYPE and FORM_ID of the extended property (the K:[v]$... form) name the screen a
	 * BUTTON element opens; null when the element has no extended property.
	 */
	public String getDrilldownAdapterType() {
		return getExtendedPropertyValue("ADAPTER_TYPE");
	}

	public String getDrilldownFormId() {
		return getExtendedPropertyValue("FORM_ID");
	}

	/**
	 * Returns null without parsing when extendedProperty is null or empty. Otherwise the whole
	 * string is parsed again on each call and no parsed map is kept, so every drill-down getter
	 * repeats the work.
	 */
	private String getExtendedPropertyValue(String key) {
		if (extendedProperty == null || "".equals(extendedProperty))
			return null;
		return AppUtils.getMapValue(AppUtils.parseKeyValueMap(extendedProperty), key);
	}
	public String getLength() {
		return length;
	}
	public String getPlace() {
		return place;
	}
	public String getValueDependOn() {
		return valueDependOn;
	}
	public boolean isElementDisplay() {
		
		// Only the exact string "1" counts as true: null, "0", "true" and " 1" all give false.
		// isOptional and isUseForward below follow the same rule.
		return elementDisplayFlag != null && elementDisplayFlag.equals("1");
	}
	public boolean isOptional() {
		
		return optionalFlag != null && optionalFlag.equals("1");
	}

	public boolean isUseForward() {
		
		return useForwardFlag != null && useForwardFlag.equals("1");
	}
	
	
}
