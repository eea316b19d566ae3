/*
 * Holds a server's answer to a report post: a view identifier, a submit message, header and footer
 * maps, and lists for table rows and sub-headers. toJson writes each field under a fixed
 * upper-case key and encodes the collections through JsonSerializer; fromJson reads the same keys
 * into a new instance. It is Serializable, so ClientConstants can pass it to a report fragment in
 * a Bundle.
 */
package com.norbetix.lorvivio.xmw.clientStruct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.rpc.BaseDefinition;
import app.rpc.JsonSerializer;
import app.rpc.JsonStructure;

public class ReportPostResponse extends BaseDefinition implements JsonStructure, Serializable
{
	/**
	 * Structure identifier 5, returned by getStructId.
	 */
	private int structId = 5;
	private String viewReportId = null;
	private String submitMessage = null;

	private HashMap headerData = null;
	private ArrayList tableData = null;
	private ArrayList subHeaderData = null;
	private HashMap footerData = null;

	@Override
	public int getStructId()
	{
		return structId;
	}

	@Override
	public JSONObject toJson()
	{
		// Created before the try, so, unlike DotFormPost.toJson, a JSON error still returns the
		// object with whatever fields were put before the failure.
		JSONObject retData = new JSONObject();
		try
		{
			retData.put("VIEW_REPORT_ID", viewReportId);
			retData.put("SUBMIT_MESSAGE", submitMessage);
			retData.put("HEADER_DATA", JsonSerializer.encode(headerData));
			retData.put("TABLE_DATA", JsonSerializer.encode(tableData));
			retData.put("SUB_HEADER_DATA", JsonSerializer.encode(subHeaderData));
			retData.put("FOOTER_DATA", JsonSerializer.encode(footerData));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return retData;
	}

	@Override
	public Object fromJson(JSONObject in)
	{
		// Returns a fresh instance built from the input; the receiver's own fields are not read.
		ReportPostResponse retData = new ReportPostResponse();
		retData.viewReportId = (String)JsonSerializer.getField(in, "VIEW_REPORT_ID", true);
		retData.submitMessage = (String)JsonSerializer.getField(in, "SUBMIT_MESSAGE", true);

		// Header and footer decode as maps, while table and sub-header data decode as lists; each
		// cast must match the shape sent under that key.
		retData.headerData = (HashMap)JsonSerializer.getField(in, "HEADER_DATA", false);
		retData.tableData = (ArrayList)JsonSerializer.getField(in, "TABLE_DATA", false);
		retData.subHeaderData = (ArrayList)JsonSerializer.getField(in, "SUB_HEADER_DATA", false);
		retData.footerData = (HashMap)JsonSerializer.getField(in, "FOOTER_DATA", false);
		return retData;
	}

	public HashMap getFooterData()
	{
		return footerData;
	}

	public HashMap getHeaderData()
	{
		return headerData;
	}

	public ArrayList getSubHeaderData()
	{
		return subHeaderData;
	}

	public ArrayList getTableData()
	{
		return tableData;
	}

	public String getViewReportId()
	{
		return viewReportId;
	}

	public void setFooterData(HashMap footerData)
	{
		this.footerData = footerData;
	}

	public void setHeaderData(HashMap headerData)
	{
		this.headerData = headerData;
	}

	public void setTableData(ArrayList tableData)
	{
		this.tableData = tableData;
	}

	public void setViewReportId(String viewReportId)
	{
		this.viewReportId = viewReportId;
	}
}
