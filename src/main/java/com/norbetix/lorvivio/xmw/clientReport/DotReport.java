/*
 * Holds the settings of one report screen and converts them to and from org.json objects. toJSON
 * writes the top-level text fields plus the reportElements map. toBean reads them into a fresh
 * instance, then derives the click and legend settings from extendedProperty. When isDrilldown is
 * "1", it also derives the drill-down settings from drilldownDetail. toJSON writes none of these
 * derived values, so they exist only on objects built by toBean, and the isdd accessors need that
 * drill-down parsing to have run.
 */
package com.norbetix.lorvivio.xmw.clientReport;

import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructure;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructureConstant;
import com.norbetix.lorvivio.xmw.util.XmwUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DotReport extends JSONStructureConstant implements JSONStructure
{
	/**
	 * Value returned by getJsonStructureId. toBean leaves each new instance at this initializer.
	 */
	private int jsonStructureId = 105;
	
	private String reportId = null, screenName = null, screenHeader = null, screenMenuConfig= null, reportType = null, reportPlaces = null, 
    adapterType = null, viewAdapterId= null, isDrillDown = null, drilldownDetail = null, extendedProperty= null;

	/**
	 * Starts as an empty map from the constructor. toBean replaces it with the result toBeanObject
	 * gives for reportElement, cast to HashMap.
	 */
	private HashMap reportElements = null;
	/**
	 * toJSON does not write it and toBean does not read it, so only its setter fills it.
	 */
	private String sortedOnField = null;
	
	/**
	 * Parsed form of extendedProperty. It is filled together with the three fields below, and only
	 * when extendedProperty is non-empty.
	 */
	private HashMap extendedPropertyMap = null;
	private String clickEventOn =  null;
	private String legendColorOn =  null;
	private String legendNameOn =  null;
	     
    // Drill Down Property
    private String ddAdapterId = null, ddAdapterType = null, ddNetworkFieldOfTable = null,ddNetworkFieldOfHeader = null,ddNetworkFieldOfFooter = null,
    ddCallName = null, ddMiddleScrMsg = null, isddNetworkCall = null, isddReportDispayAsExpand = null,urlField=null,ddActionType = null, ddActionFormId = null,ddServerCacheFlag = "TRUE";
    //ddServerCacheFlag is TRUE by default
	
    public String getUrlField() {
		return urlField;
	}

	public void setUrlField(String urlField) {
		this.urlField = urlField;
	}

	public DotReport()
	{
		reportElements =  new HashMap();
	}
	
	/**
	 * Keys such as isDrilldown and reportElement differ from the field names and must match the
	 * ones toBean reads. The drill-down, click and legend values are not written, because they are
	 * rebuilt from drilldownDetail and extendedProperty when read back. If a JSONException occurs,
	 * its stack trace is printed and null is returned.
	 */
	public JSONObject toJSON() 
    {
        JSONObject returnJSONObj = null;
        try
        {
          returnJSONObj = new JSONObject();  
          
          returnJSONObj.put("reportId",reportId);
          returnJSONObj.put("screenName",screenName);
          returnJSONObj.put("screenHeader",screenHeader);
          returnJSONObj.put("screenMenuConfig", screenMenuConfig);
          returnJSONObj.put("reportType",reportType);
          returnJSONObj.put("reportPlaces", reportPlaces);
          returnJSONObj.put("adapterType",adapterType);
          returnJSONObj.put("viewAdapterId", viewAdapterId);
          returnJSONObj.put("isDrilldown",isDrillDown);
          returnJSONObj.put("drilldownDetail", drilldownDetail);
          returnJSONObj.put("extendedProperty", extendedProperty);
          returnJSONObj.put("reportElement", JSONDataExchange.convertDSToJSONObject(reportElements));
        } catch (JSONException ex) {
            ex.printStackTrace();
            returnJSONObj = null;
        }
        return returnJSONObj;
    }
	
	public int getJsonStructureId() 
	{
		return jsonStructureId;
	}
	
	/**
	 * Returns a new DotReport and leaves the receiver unchanged. Any exception is printed and
	 * swallowed, so the caller gets the object as filled up to the failing step. For example, a
	 * failure during drill-down parsing still returns all the top-level fields. The drill-down
	 * check has to come after isDrillDown is assigned.
	 */
	public Object toBean(JSONObject jsonObj)
	{
		DotReport reportObj = new DotReport();
		try
		{
			reportObj.reportId = (String)JSONDataExchange.toBeanObject(jsonObj,"reportId",true);
			reportObj.screenName = (String)JSONDataExchange.toBeanObject(jsonObj,"screenName",true);
			reportObj.screenHeader = (String)JSONDataExchange.toBeanObject(jsonObj,"screenHeader",true);
			reportObj.screenMenuConfig = (String)JSONDataExchange.toBeanObject(jsonObj,"screenMenuConfig",true);
			reportObj.reportType = (String)JSONDataExchange.toBeanObject(jsonObj,"reportType",true);
			reportObj.reportPlaces = (String)JSONDataExchange.toBeanObject(jsonObj,"reportPlaces",true);
			reportObj.adapterType = (String)JSONDataExchange.toBeanObject(jsonObj,"adapterType",true);
			reportObj.viewAdapterId = (String)JSONDataExchange.toBeanObject(jsonObj,"viewAdapterId",true);
			reportObj.isDrillDown = (String)JSONDataExchange.toBeanObject(jsonObj,"isDrilldown",true);
			reportObj.drilldownDetail = (String)JSONDataExchange.toBeanObject(jsonObj,"drilldownDetail",true);
			reportObj.extendedProperty = (String)JSONDataExchange.toBeanObject(jsonObj,"extendedProperty",true);
			// Read with false as the last argument, unlike the text fields. The result replaces
			// the constructor's empty map.
			reportObj.reportElements = (HashMap)JSONDataExchange.toBeanObject(jsonObj,"reportElement",false);
			
			initExtendedPropertyTagOnRequest(reportObj);
			System.out.println("isDrillDown:==>"+reportObj.isDrillDown+"Is Drill Down :::=>"+reportObj.isDrillDown());
			// Unless isDrilldown is exactly "1", the drill-down fields keep their initial values,
			// so ddServerCacheFlag stays "TRUE".
			if(reportObj.isDrillDown())
			{
				initDrillDownPropertyTagOnRequest(reportObj);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return reportObj;
	}
	
	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getScreenHeader() {
		return screenHeader;
	}

	public void setScreenHeader(String screenHeader) {
		this.screenHeader = screenHeader;
	}
	

	public String getScreenMenuConfig() {
		return screenMenuConfig;
	}

	public void setScreenMenuConfig(String screenMenuConfig) {
		this.screenMenuConfig = screenMenuConfig;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getReportPlaces() {
		return reportPlaces;
	}

	public void setReportPlaces(String reportPlaces) {
		this.reportPlaces = reportPlaces;
	}

	public String getAdapterType() {
		return adapterType;
	}

	public void setAdapterType(String adapterType) {
		this.adapterType = adapterType;
	}

	public String getViewAdapterId() {
		return viewAdapterId;
	}

	public void setViewAdapterId(String viewAdapterId) {
		this.viewAdapterId = viewAdapterId;
	}

	/**
	 * Null or any text other than "1" gives false, for example "0" or "Y".
	 */
	public boolean isDrillDown() {
		if(isDrillDown == null)
			return false;
		else if (isDrillDown.equals("1"))
			return true;
		else
			return false;
	}

	public void setIsDrillDown(String isDrillDown) {
		this.isDrillDown = isDrillDown;
	}

	public String getDrilldownDetail() {
		return drilldownDetail;
	}

	public void setDrilldownDetail(String drilldownDetail) {
		this.drilldownDetail = drilldownDetail;
	}

	/**
	 * Reads the same extendedProperty field as getExtendedProperty. Setting it through
	 * setExtendedPropertyOfScreen does not refresh extendedPropertyMap or the fields derived from
	 * it.
	 */
	public String getExtendedPropertyOfScreen() {
		return extendedProperty;
	}

	public void setExtendedPropertyOfScreen(String extendedPropertyOfScreen) {
		this.extendedProperty = extendedPropertyOfScreen;
	}

	public HashMap getReportElements() {
		return reportElements;
	}

	public void setReportElements(HashMap reportElements) {
		this.reportElements = reportElements;
	}
	
	public String getSortedOnField() {
		return sortedOnField;
	}

	public void setSortedOnField(String sortedOnField) {
		this.sortedOnField = sortedOnField;
	}
	
	

	public void setJsonStructureId(int jsonStructureId) {
		this.jsonStructureId = jsonStructureId;
	}

	public String getExtendedProperty() {
		return extendedProperty;
	}

	public HashMap getExtendedPropertyMap() {
		return extendedPropertyMap;
	}

	public String getClickEventOn() {
		return clickEventOn;
	}

	public String getLegendColorOn() {
		return legendColorOn;
	}

	public String getLegendNameOn() {
		return legendNameOn;
	}
	
	public String getDdAdapterId() {
		return ddAdapterId;
	}

	public String getDdAdapterType() {
		return ddAdapterType;
	}

	public String getDdNetworkFieldOfTable() {
		return ddNetworkFieldOfTable;
	}
	
	public String getDdNetworkFieldOfHeader() {
		return ddNetworkFieldOfHeader;
	}
	
	public String getDdNetworkFieldOfFooter() {
		return ddNetworkFieldOfFooter;
	}

	public String getDdCallName() {
		return ddCallName;
	}

	public String getDdMiddleScrMsg() {
		return ddMiddleScrMsg;
	}


	/**
	 * Returns "TRUE" unless drill-down parsing ran, in which case it holds the SERVER_CACHE lookup
	 * result.
	 */
	public String getServerCacheFlag() {
		return ddServerCacheFlag;
	}
	
	/**
	 * Only "0" gives false, and any other text gives true. The field is set only by drill-down
	 * parsing, so calling this before that has filled it makes equals throw NullPointerException.
	 */
	public boolean isddNetworkCall() {
		return (isddNetworkCall.equals("0"))? false : true;
	}

	/**
	 * True only for "1". Like isddNetworkCall, it needs the field filled by drill-down parsing,
	 * because equals is called on it directly.
	 */
	public boolean isddReportDispayAsExpand() {
		if(isddReportDispayAsExpand.equals("1")) {
			return true;
		}
		return false;
	}
	
	public String getDdActionType() {
		return ddActionType;
	}

	public String getDdActionFormId() {
		return ddActionFormId;
	}
	
	public void setDdActionType(String ddActionType) {
		this.ddActionType = ddActionType;
	}

	public void setDdActionFormId(String ddActionFormId) {
		this.ddActionFormId = ddActionFormId;
	}

	/**
	 * Runs on the new object from toBean. It skips a null or empty extendedProperty, which leaves
	 * the map and the three derived fields null.
	 */
	private void initExtendedPropertyTagOnRequest(DotReport reportObj)
    {
    	if(reportObj.extendedProperty != null && !reportObj.extendedProperty.equals(""))
    	{
    		reportObj.extendedPropertyMap =  XmwUtils.getExtendedPropertyMap(reportObj.extendedProperty);
    		reportObj.clickEventOn = XmwUtils.getPropertyFromMap(reportObj.extendedPropertyMap,"CLICK_EVENT_ON");
    		reportObj.legendColorOn =  XmwUtils.getPropertyFromMap(reportObj.extendedPropertyMap,"LEGEND_COLOR_ON");
    		reportObj.legendNameOn = XmwUtils.getPropertyFromMap(reportObj.extendedPropertyMap,"LEGEND_NAME_DATA_ON"); 
    	}
    }
	
	/**
	 * A null or empty drilldownDetail returns before any field changes, so isDrilldown "1" with no
	 * detail leaves every drill-down field at its initial value. Otherwise each value is looked up
	 * by key in the parsed map, and ACTION is parsed again into TYPE and FORM_ID.
	 */
	private void initDrillDownPropertyTagOnRequest(DotReport reportObj)
	{
		if(reportObj.drilldownDetail == null || reportObj.drilldownDetail.equals(""))
		{
			return;
		}
		HashMap ddmap =  XmwUtils.getExtendedPropertyMap(reportObj.drilldownDetail);
		reportObj.ddAdapterId = XmwUtils.getPropertyFromMap(ddmap,"ADAPTER_ID");
		reportObj.ddAdapterType = XmwUtils.getPropertyFromMap(ddmap,"ADAPTER_TYPE");
		reportObj.ddCallName = XmwUtils.getPropertyFromMap(ddmap,"CALL_NAME"); 
		reportObj.ddMiddleScrMsg = XmwUtils.getPropertyFromMap(ddmap,"MIDDLE_SCR_MSG");
		reportObj.isddNetworkCall = XmwUtils.getPropertyFromMap(ddmap,"IS_NETWORK_CALL");
		reportObj.isddReportDispayAsExpand = XmwUtils.getPropertyFromMap(ddmap,"IS_DISPLAY_ON_EXPAND");
		reportObj.ddNetworkFieldOfHeader = XmwUtils.getPropertyFromMap(ddmap,"NETWORK_FIELD_HEADER");
		reportObj.ddNetworkFieldOfTable = XmwUtils.getPropertyFromMap(ddmap,"NETWORK_FIELD_TABLE");
		reportObj.ddNetworkFieldOfFooter = XmwUtils.getPropertyFromMap(ddmap,"NETWORK_FIELD_FOOTER");
		reportObj.urlField = XmwUtils.getPropertyFromMap(ddmap,"URL_FIELD");
		// Replaces the "TRUE" default with the lookup result, whatever it is.
		reportObj.ddServerCacheFlag = XmwUtils.getPropertyFromMap(ddmap,"SERVER_CACHE");
		String action = XmwUtils.getPropertyFromMap(ddmap,"ACTION");
		
		// A null or empty ACTION leaves ddActionType and ddActionFormId unchanged.
		if(action!=null && action.length() >0) {
			HashMap actionMap = XmwUtils.getXmwNameValuePair(action);
			reportObj.setDdActionType((String) actionMap.get("TYPE"));
			reportObj.setDdActionFormId((String) actionMap.get("FORM_ID"));
		}
	}
}
