/*
 * Converts a bean of login-result fields to and from a JSONObject: four strings, a number, a list,
 * a menu map, a nested ClientMasterDetail and optional dashboard data. toJSON writes each field
 * under a fixed upper-case key and hands nested structures to
 * JSONDataExchange.convertDSToJSONObject. toBean reads the same keys into a new instance through
 * JSONDataExchange.toBeanObject. The setters fill an instance before toJSON is called, and toBean
 * never changes the instance it is called on.
 */
package com.norbetix.lorvivio.xmw.clientStruct;

import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructure;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructureConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientLoginResponse extends JSONStructureConstant implements JSONStructure {
	/**
	 * getJsonStructureId reports this value for this structure.
	 */
	private int jsonStructureId = 2;
	
	private String userLoginStatus = null;
	private String userLoginMessage = null;
	private String passwrdState = null;
	private String passwrdStateMessage = null;
	/**
	 * An Integer can stay null, and toJSON then writes no MAX_DOC_NO key, because org.json drops a
	 * key that is put with a null value.
	 */
	private Integer maxUserDocNumber = null;
	private ArrayList serverDateTime =  null;
	private HashMap menuDetail = null;
	private ClientMasterDetail clientMasterDetail = null;
	private HashMap dashboardData = null;
	
	@Override
	public JSONObject toJSON() {
		JSONObject retObj = new JSONObject();
		try {
			retObj.put("USER_LOGIN_STATUS", this.userLoginStatus);
			retObj.put("USER_LOGIN_MSG", this.userLoginMessage);
			retObj.put("PASS_STATE", this.passwrdState);
			retObj.put("PASS_STATE_MSG", this.passwrdStateMessage);
			retObj.put("MENU_DETAIL", JSONDataExchange.convertDSToJSONObject(menuDetail));
			retObj.put("MAX_DOC_NO", this.maxUserDocNumber);
			retObj.put("SERVER_DATE_TIME",JSONDataExchange.convertDSToJSONObject(this.serverDateTime));
			retObj.put("CLIENT_MASTER_DETAIL",JSONDataExchange.convertDSToJSONObject(this.clientMasterDetail));
			// Dashboard data is optional: a null map writes no USER_DASHBOARD_DATA key, and
			// convertDSToJSONObject is never called with null for it.
			if(this.dashboardData != null){
				retObj.put("USER_DASHBOARD_DATA",JSONDataExchange.convertDSToJSONObject(this.dashboardData));
			}
		} catch (JSONException e) {
			
			// A failed put is only printed. Keys written before the failure stay, and the partly
			// filled object is still returned, so callers get no exception.
			e.printStackTrace();
		}
		
		return retObj;
	}

	@Override
	public int getJsonStructureId() {
		
		return this.jsonStructureId;
	}
	 
	@Override
	public Object toBean(JSONObject jsonObj) {
		// Decoding goes into a fresh instance, so toBean works as a factory and can be called on
		// any instance, even a blank one.
		ClientLoginResponse obj = new ClientLoginResponse();
		
		obj.userLoginStatus = (String)JSONDataExchange.toBeanObject(jsonObj, "USER_LOGIN_STATUS",true);
		obj.userLoginMessage = (String)JSONDataExchange.toBeanObject(jsonObj, "USER_LOGIN_MSG",true);
		obj.passwrdState = (String)JSONDataExchange.toBeanObject(jsonObj, "PASS_STATE",true);
		obj.passwrdStateMessage = (String)JSONDataExchange.toBeanObject(jsonObj, "PASS_STATE_MSG",true);
		
		obj.menuDetail = (HashMap)JSONDataExchange.toBeanObject(jsonObj, "MENU_DETAIL",false);
		// The cast requires MAX_DOC_NO to decode to an Integer. Any other type throws
		// ClassCastException here, and this method does not catch it.
		obj.maxUserDocNumber = (Integer)JSONDataExchange.toBeanObject(jsonObj, "MAX_DOC_NO", true);
		obj.serverDateTime = (ArrayList)JSONDataExchange.toBeanObject(jsonObj, "SERVER_DATE_TIME",false);
		obj.clientMasterDetail = (ClientMasterDetail)JSONDataExchange.toBeanObject(jsonObj,"CLIENT_MASTER_DETAIL",false);
		obj.dashboardData = (HashMap)JSONDataExchange.toBeanObject(jsonObj, "USER_DASHBOARD_DATA",false);
		return obj;
	}
	
	public String getUserLoginStatus() {
		return userLoginStatus;
	}
	public void setUserLoginStatus(String userLoginStatus) {
		this.userLoginStatus = userLoginStatus;
	}
	public String getUserLoginMessage() {
		return userLoginMessage;
	}
	public void setUserLoginMessage(String userLoginMessage) {
		this.userLoginMessage = userLoginMessage;
	}
	public String getPasswrdState() {
		return passwrdState;
	}
	public void setPasswrdState(String passwrdState) {
		this.passwrdState = passwrdState;
	}

	public String getPasswrdStateMessage() {
		return passwrdStateMessage;
	}
	public void setPasswrdStateMessage(String passwrdStateMessage) {
		this.passwrdStateMessage = passwrdStateMessage;
	}
	/**
	 * Returns the raw map under a generic type without checking its contents, so Integer keys and
	 * HashMap values are assumed rather than enforced.
	 */
	public HashMap<Integer, HashMap> getMenuDetail() {
		return menuDetail;
	}
	public void setMenuDetail(HashMap<Integer, HashMap> menuDetail) {
		this.menuDetail = menuDetail;
	}


	public Integer getMaxUserDocNumber() {
		return maxUserDocNumber;
	}

	public void setMaxUserDocNumber(Integer maxUserDocNumber) {
		this.maxUserDocNumber = maxUserDocNumber;
	}

	public ArrayList getServerDateTime() {
		return serverDateTime;
	}

	public void setServerDateTime(ArrayList serverDateTime) {
		this.serverDateTime = serverDateTime;
	}

	public ClientMasterDetail getClientMasterDetail() {
		return clientMasterDetail;
	}

	public void setClientMasterDetail(ClientMasterDetail clientMasterDetail) {
		this.clientMasterDetail = clientMasterDetail;
	}

	public HashMap getDashboardData() {
		return dashboardData;
	}

	public void setDashboardData(HashMap dashboardData) {
		this.dashboardData = dashboardData;
	}
	

}
