/*
 * Carries the server's answer to a login under struct id 2. It holds status and password-state
 * messages, a maximum document number, a server date-time list, menu and dashboard maps, a token
 * and a nested MasterDataResponse. toJson writes the strings and the Integer directly and sends
 * lists, maps and the nested response through JsonSerializer.encode. fromJson reverses this into a
 * new instance that is read only through getters.
 */
package app.message;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.rpc.BaseDefinition;
import app.rpc.JsonSerializer;
import app.rpc.JsonStructure;

public class LoginResponse extends BaseDefinition implements JsonStructure {

	
	private int messageType = 2;
	private String loginStatus = null;
	private String loginMessage = null;
	private String passState = null;
	private String passStateMessage = null;
	private Integer maxDocNo =  null;
	private ArrayList serverDateTime =  null;
	private HashMap menuDetail = null;
	private MasterDataResponse clientMasterDetail = null;
	
	private HashMap dashboardData = null;
	private String oauthToken =  null;
	
	@Override
	public int getStructId() {

		return messageType;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try 
		{
			json.put("USER_LOGIN_STATUS", loginStatus);
			json.put("USER_LOGIN_MSG", loginMessage);
			json.put("PASS_STATE", passState);
			json.put("PASS_STATE_MSG", passStateMessage);
			json.put("MENU_DETAIL", JsonSerializer.encode(menuDetail));
			json.put("MAX_DOC_NO", maxDocNo);
			json.put("SERVER_DATE_TIME", JsonSerializer.encode(serverDateTime));
			// The nested MasterDataResponse is encoded as a whole. fromJson casts the value under
			// this key back to MasterDataResponse, so both sides must agree on its type.
			json.put("CLIENT_MASTER_DETAIL",JsonSerializer.encode(clientMasterDetail));
			json.put("JWT_OAUTH_TOKEN", oauthToken);
			// The dashboard key is written only when the map is set. A response without it decodes
			// with whatever getField returns for that key.
			if(dashboardData != null)
			json.put("USER_DASHBOARD_DATA", JsonSerializer.encode(dashboardData));
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return json;
	}
	
	
	/*
	 * Json to object class
	 */
	
	@Override
	public Object fromJson(JSONObject json) 
	{
		LoginResponse login = new LoginResponse();
		login.loginStatus     =   (String) JsonSerializer.getField(json, "USER_LOGIN_STATUS", true);
		login.loginMessage  	  =    (String) JsonSerializer.getField(json, "USER_LOGIN_MSG",true);
		login.passState  =    (String) JsonSerializer.getField(json, "PASS_STATE",true);
		login.passStateMessage  =    (String) JsonSerializer.getField(json, "PASS_STATE_MSG",true);
		login.menuDetail      =    (HashMap) JsonSerializer.getField(json, "MENU_DETAIL",false);
		// MAX_DOC_NO is read with the flag true, like the strings, and cast to Integer. The value
		// getField returns for it must be an Integer or null, or the cast throws
		// ClassCastException.
		login.maxDocNo       =    (Integer) JsonSerializer.getField(json, "MAX_DOC_NO",true);
		login.serverDateTime       =    (ArrayList) JsonSerializer.getField(json, "SERVER_DATE_TIME",false);
		login.clientMasterDetail       =    (MasterDataResponse) JsonSerializer.getField(json, "CLIENT_MASTER_DETAIL",false);
		login.dashboardData       =    (HashMap) JsonSerializer.getField(json, "USER_DASHBOARD_DATA",false);
		login.oauthToken         =    (String) JsonSerializer.getField(json, "JWT_OAUTH_TOKEN",true);
		
	
		return login;
	}

	public String getOauthToken() {
		return oauthToken;
	}

	public MasterDataResponse getClientMasterDetail() {
		return clientMasterDetail;
	}

	public HashMap getDashboardData() {
		return dashboardData;
	}

	public Integer getMaxDocNo() {
		return maxDocNo;
	}

	public HashMap getMenuDetail() {
		return menuDetail;
	}

	public String getPassState() {
		return passState;
	}

	public ArrayList getServerDateTime() {
		return serverDateTime;
	}
	
	public String getLoginMessage() {
		return loginMessage;
	}

	public String getLoginStatus() {
		return loginStatus;
	}

}
