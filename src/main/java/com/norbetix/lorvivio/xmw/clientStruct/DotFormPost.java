/*
 * Carries one form submission between client and server: module, document and adapter identifiers,
 * a cache-refresh flag, a map of values to post, a map of values to display, and a maximum
 * document number. toJson writes each field under a fixed key, and fromJson reads the same keys
 * back into a fresh instance, so both key sets must stay matched or a field is lost on a round
 * trip. It is Serializable, so ClientConstants can put it into an Android Bundle when it opens a
 * form or report fragment.
 */
package com.norbetix.lorvivio.xmw.clientStruct;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.rpc.BaseDefinition;
import app.rpc.JsonSerializer;
import app.rpc.JsonStructure;

public class DotFormPost extends BaseDefinition implements JsonStructure, Serializable
{
	/**
	 * Fixed structure identifier returned by getStructId; it differs from the 5 used by
	 * ReportPostResponse.
	 */
	private int structId = 4;
	private String moduleId = null, docId = null, docDesc = null, adapterType = null, adapterId = null;
	/**
	 * Held as the text "false" rather than a boolean, and written and read as a string under
	 * REPORT_CACHE_REFRESH.
	 */
	private String reportCacheRefresh="false";
	
	private HashMap postData=null,displayData=null;
	private int maxDocNo = 0;
	
	/*
	 * postData = data to be posted
	 * displayData = data to be used for display.
	 * */
	
	@Override
	public int getStructId()
	{
		return structId;
	}
	@Override
	public JSONObject toJson()
	{
		try
		{
			JSONObject retData = new JSONObject();
			retData.put("MODULE_ID", moduleId);
			retData.put("DOC_ID", docId);
			retData.put("DOC_DESC", docDesc);
			// This key is camelCase, unlike the upper-case keys around it, and fromJson reads the
			// same spelling, so renaming it on one side alone drops the value.
			retData.put("adapterType", adapterType);
			retData.put("ADAPTER_ID", adapterId);	
			retData.put("REPORT_CACHE_REFRESH",reportCacheRefresh);
			// The two maps go through JsonSerializer.encode instead of being put directly, and
			// fromJson casts the decoded field back to HashMap.
			retData.put("POST_DATA", JsonSerializer.encode(postData));
			retData.put("DISPLAY_DATA", JsonSerializer.encode(displayData));
			retData.put("MAX_DOC_NO", maxDocNo);
			
			return retData;
		}
		catch (JSONException e)
		{
			// On a JSON error the stack trace is printed and null is returned, so a caller never
			// receives a half-filled object.
			e.printStackTrace();
			return null;
		}

	}
	@Override
	public Object fromJson(JSONObject in)
	{
		// Ignores this instance's state and returns a new object built only from the input; the
		// constructor's empty maps are replaced by whatever POST_DATA and DISPLAY_DATA decode to.
		DotFormPost retData = new DotFormPost();
		retData.moduleId = (String)JsonSerializer.getField(in, "MODULE_ID", true);
		retData.docId = (String)JsonSerializer.getField(in, "DOC_ID", true);
		retData.docDesc = (String)JsonSerializer.getField(in, "DOC_DESC", true);
		retData.adapterType = (String)JsonSerializer.getField(in, "adapterType", true);
		retData.adapterId = (String)JsonSerializer.getField(in, "ADAPTER_ID", true);
		retData.reportCacheRefresh=(String)JsonSerializer.getField(in, "REPORT_CACHE_REFRESH", true);		
		retData.postData = (HashMap)JsonSerializer.getField(in, "POST_DATA", false);
		retData.displayData = (HashMap)JsonSerializer.getField(in, "DISPLAY_DATA", false);
		// The decoded field is cast to Integer and unboxed into the int field.
		retData.maxDocNo = (Integer)JsonSerializer.getField(in, "MAX_DOC_NO", true);
		
		return retData;
	}
	
	public String getAdapterId()
	{
		return adapterId;
	}
	public String getAdapterType()
	{
		return adapterType;
	}
	public String getDocId()
	{
		return docId;
	}
	public HashMap getDisplayData()
	{
		return displayData;
	}
	public int getMaxDocNo()
	{
		return maxDocNo;
	}
	public HashMap getPostData()
	{
		return postData;
	}
	public void setAdapterId(String adapterId)
	{
		this.adapterId = adapterId;
	}
	public void setAdapterType(String adapterType)
	{
		this.adapterType = adapterType;
	}
	public void setDisplayData(HashMap displayData)
	{
		this.displayData = displayData;
	}
	public void setDocDesc(String docDesc)
	{
		this.docDesc = docDesc;
	}
	public void setDocId(String docId)
	{
		this.docId = docId;
	}
	public void setMaxDocNo(int maxDocNo)
	{
		this.maxDocNo = maxDocNo;
	}
	public void setModuleId(String moduleId)
	{
		this.moduleId = moduleId;
	}
	
	
	public void setReportCacheRefresh(String reportCacheRefresh) {
		this.reportCacheRefresh = reportCacheRefresh;
	}
	public DotFormPost()
	{
		super();
		// Both maps start empty rather than null, so code building a post can put entries at once;
		// reportCacheRefresh keeps its "false" default.
		displayData = new HashMap();
		postData = new HashMap();
	}
}
