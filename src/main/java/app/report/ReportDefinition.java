/*
 * Holds a report screen's definition and converts it to and from a JSONObject. fromJson reads the
 * raw string fields and the reportElement map into a new instance, then derives further fields.
 * parseExtendedProperty always runs, while parseDrilldownDetail runs only when isDrilldown is
 * true. toJson writes back only the raw fields and the element map, so the derived values survive
 * a round trip only because fromJson parses drilldownDetail and extendedProperty again. On error
 * toJson returns null, while fromJson returns the instance as far as it got.
 */
package app.report;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.productsearch.AppUtils;
import app.rpc.BaseDefinition;
import app.rpc.JsonSerializer;
import app.rpc.JsonStructure;

public class ReportDefinition extends BaseDefinition implements JsonStructure 
{
	private int typeCode = 105;
	private String reportId = null;
	private String screenName = null;
	private String screenHeader = null;
	private String screenMenuConfig = null;
	private String reportType = null;
	private String reportPlaces = null;
	private String adapterType = null;
	private String viewAdapterId = null;
	private String drilldownFlag = null;
	private String drilldownDetail = null;
	private String extendedProperty = null;
	private HashMap reportElementMap = null;
	private String spareText = null;
	private HashMap extendedPropertyMap = null;
	
	private String clickEventOn = null;
	private String legendColorOn = null;
	private String legendNameDataOn = null;
	
	private String drilldownAdapterId = null;
	private String drilldownAdapterType = null;	
	private String networkFieldTable = null;
	private String networkFieldHeader = null;
	private String networkFieldFooter = null;
	private String drilldownCallName =null;
	private String drilldownMiddleScrMsg =null;	
	private String networkCallFlag = null;
	private String displayOnExpandFlag = null;
	private String urlField = null;
	private String drilldownType=null;
	private String drilldownFormId = null;
	/**
	 * Starts as "TRUE", but parseDrilldownDetail overwrites it with the SERVER_CACHE lookup
	 * whenever it parses a non-empty drilldownDetail, even if that key is absent. The default
	 * therefore holds only when no detail was parsed.
	 */
	private String serverCache = "TRUE";
	
	public ReportDefinition()
	{
		super();
		// An empty map keeps a directly constructed instance from holding a null element map;
		// fromJson later replaces it with the value it reads.
		reportElementMap = new HashMap();
	}

	/**
	 * Works on the passed instance rather than this, because fromJson fills a separate new object.
	 */
	private void parseDrilldownDetail(ReportDefinition rd) {

		
		String dd = rd.drilldownDetail;
		
		// A null or empty detail leaves every drill-down field null and serverCache at "TRUE".
		if( dd == null || "".equals(dd))
			return;
		
		HashMap map = AppUtils.parseKeyValueMap(rd.drilldownDetail);
		rd.drilldownAdapterId = AppUtils.getMapValue(map,"ADAPTER_ID");
		rd.drilldownAdapterType = AppUtils.getMapValue(map,"ADAPTER_TYPE");
		rd.drilldownCallName = AppUtils.getMapValue(map,"CALL_NAME");
		rd.drilldownMiddleScrMsg = AppUtils.getMapValue(map,"MIDDLE_SCR_MSG");
		rd.networkCallFlag = AppUtils.getMapValue(map,"IS_NETWORK_CALL");
		rd.displayOnExpandFlag = AppUtils.getMapValue(map,"IS_DISPLAY_ON_EXPAND");
		rd.networkFieldHeader = AppUtils.getMapValue(map,"NETWORK_FIELD_HEADER");
		rd.networkFieldTable = AppUtils.getMapValue(map,"NETWORK_FIELD_TABLE");
		rd.networkFieldFooter = AppUtils.getMapValue(map,"NETWORK_FIELD_FOOTER");
		rd.urlField = AppUtils.getMapValue(map,"URL_FIELD");
		rd.serverCache = AppUtils.getMapValue(map,"SERVER_CACHE");
		// ACTION holds a nested set of pairs read by parseKeyValuePairs, a different parser from
		// the outer parseKeyValueMap. TYPE and FORM_ID come from that inner level and stay null
		// unless ACTION yields a non-empty string.
		String drillDownAction  = AppUtils.getMapValue(map,"ACTION");
		if( drillDownAction != null && drillDownAction.length() > 0)
		{
			HashMap<String,String> actionMap =	AppUtils.parseKeyValuePairs(drillDownAction);
			rd.setDrilldownType(actionMap.get("TYPE"));
			rd.setDrilldownFormId(actionMap.get("FORM_ID"));
		}
	
	
	}

	private void parseExtendedProperty(ReportDefinition rd) {
		
		String ep = rd.extendedProperty;
		
		if( ep == null || "".equals(ep))
			return;
		
		// The parsed map is kept on the instance and the three values below are looked up in it.
		// All four stay null when extendedProperty is null or empty.
		rd.extendedPropertyMap = AppUtils.parseKeyValueMap(rd.extendedProperty);
		rd.clickEventOn = AppUtils.getMapValue(rd.extendedPropertyMap,"CLICK_EVENT_ON");
		rd.legendColorOn = AppUtils.getMapValue(rd.extendedPropertyMap,"LEGEND_COLOR_ON");
		rd.legendNameDataOn = AppUtils.getMapValue(rd.extendedPropertyMap,"LEGEND_NAME_DATA_ON");
				
	}

	public String getUrlField() {
		return urlField;
	}

	public boolean isDrilldown() {
		return drilldownFlag != null &&
			drilldownFlag.equals("1");
	}
	
	public boolean isNetworkCall() {
		// Defaults to true: only the exact string "0" turns it off. A null flag, which is what
		// remains when no detail was parsed, gives true.
		return !"0".equals(this.networkCallFlag);
	}

	public void setDrilldownFormId(String drilldownFormId) {
		
		this.drilldownFormId = drilldownFormId;
		
	}
	public void setDrilldownType(String drilldownType) {
		
		this.drilldownType = drilldownType;
		
	}

	@Override
	public int getStructId()
	{
		return typeCode;
	}
	
	@Override
	public JSONObject toJson() 
	{	
		try 
		{
			JSONObject jo = new JSONObject();
			
			jo.put("reportId", this.reportId);
			jo.put("screenName", this.screenName);
			jo.put("screenHeader", this.screenHeader);
			jo.put("screenMenuConfig", this.screenMenuConfig);
			jo.put("reportType", this.reportType);
			jo.put("reportPlaces", this.reportPlaces);
			jo.put("adapterType", this.adapterType);
			jo.put("viewAdapterId", this.viewAdapterId);
			jo.put("isDrilldown", this.drilldownFlag);
			jo.put("drilldownDetail", this.drilldownDetail);
			jo.put("extendedProperty", this.extendedProperty);	
			// Derived drill-down and legend fields are not written here, because fromJson rebuilds
			// them from drilldownDetail and extendedProperty.
			jo.put("reportElement", JsonSerializer.encodeMap(reportElementMap));
			
			return jo;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			// Unlike ElementDefinition.toJson, a failure yields null rather than a partial object.
			return null;
		}
	}

	@Override
	public Object fromJson(JSONObject jsonObject) 
	{
		ReportDefinition rd = new ReportDefinition();
		
		try {
			
			rd.reportId = (String) JsonSerializer.getField(jsonObject,"reportId",true);
			rd.screenName = (String) JsonSerializer.getField(jsonObject,"screenName",true);
			rd.screenHeader = (String) JsonSerializer.getField(jsonObject,"screenHeader",true);
			rd.screenMenuConfig = (String) JsonSerializer.getField(jsonObject,"screenMenuConfig",true);
			rd.reportType = (String) JsonSerializer.getField(jsonObject,"reportType",true);
			rd.reportPlaces = (String) JsonSerializer.getField(jsonObject,"reportPlaces",true);
			rd.adapterType = (String) JsonSerializer.getField(jsonObject,"adapterType",true);
			rd.viewAdapterId = (String) JsonSerializer.getField(jsonObject,"viewAdapterId",true);		
			rd.drilldownFlag = (String) JsonSerializer.getField(jsonObject,"isDrilldown",true);
			rd.drilldownDetail = (String) JsonSerializer.getField(jsonObject,"drilldownDetail",true);
			rd.extendedProperty = (String) JsonSerializer.getField(jsonObject,"extendedProperty",true);
			// Unlike the string fields, reportElement is read with the flag set to false and cast
			// to a raw HashMap.
			rd.reportElementMap = (HashMap) JsonSerializer.getField(jsonObject,"reportElement",false);
			
			parseExtendedProperty(rd);
			
			// Needs isDrilldown to be exactly "1". A report with isDrilldown "0" but a
			// drilldownDetail string keeps the raw detail, yet its drill-down getters return null
			// and getServerCache returns "TRUE".
			if(rd.isDrilldown())
			
			parseDrilldownDetail(rd);
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		

		return rd;
	}

	public String getClickEventOn() {
		return clickEventOn;
	}
	public String getDrilldownFormId() {
		return drilldownFormId;
	}
	public String getDrilldownType() {
		return drilldownType;
	}
	public String getDrilldownAdapterId() {
		return drilldownAdapterId;
	}
	public String getDrilldownAdapterType() {
		return drilldownAdapterType;
	}
	public String getDrilldownCallName() {
		return drilldownCallName;
	}
	public String getDrilldownMiddleScrMsg() {
		return drilldownMiddleScrMsg;
	}
	public String getNetworkFieldTable() {
		return networkFieldTable;
	}
	public String getLegendColorOn() {
		return legendColorOn;
	}
	public String getLegendNameDataOn() {
		return legendNameDataOn;
	}
	public HashMap getReportElement() {
		return reportElementMap;
	}
	public String getReportId() {
		return reportId;
	}
	public String getReportPlaces() {
		return reportPlaces;
	}
	public String getReportType() {
		return reportType;
	}
	/**
	 * @return the screenHeader
	 */
	public String getScreenHeader() {
		return screenHeader;
	}
	public String getServerCache() {
		return serverCache;
	}
	
}
