/*
 * Holds a device's registration details as eight string fields, filled one at a time through
 * setters and sent as a flat JSON object under struct id 300. toJson and fromJson use the same
 * eight keys, so a value written by one is read back by the other. fromJson builds a new instance
 * and leaves the receiver unchanged. Any null field is left out of the JSON, since org.json's put
 * removes a key when the value is null.
 */
package app.message;

import org.json.JSONObject;

import app.rpc.BaseDefinition;
import app.rpc.JsonSerializer;
import app.rpc.JsonStructure;

public class DeviceRegistration extends BaseDefinition implements JsonStructure {

	
	private int messageType = 300;
	private String registerId=null;
	private String devicePort=null;
	private String appId=null;
	private String moduleId=null;
	private String sessionDetail=null;
	private String userId=null;
	private String imei=null;
	private String os=null;


	@Override
	public int getStructId() {

		return messageType;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		// Any exception from a put is printed and swallowed, so the caller gets back the keys
		// added before the failure.
		try {
			json.put("DEVICE_REGISTER_ID", registerId);
			json.put("DEVICE_PORT", devicePort);
			json.put("APP_ID", appId);
			json.put("MODULE_ID", moduleId);
			json.put("SESSION_DETAIL", sessionDetail);
			json.put("USER_ID", userId);
			json.put("IMEI", imei);
			json.put("OS", os);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/*
	 * Json to object class
	 */
	@Override
	public Object fromJson(JSONObject json) {
		// Callers must use the returned object, since the receiver is not filled in. Each string
		// is read with the flag true, as every plain value in these messages is.
		DeviceRegistration deviceRegistration = new DeviceRegistration();
		deviceRegistration.registerId     = (String) JsonSerializer.getField(json, "DEVICE_REGISTER_ID", true);
		deviceRegistration.devicePort     = (String) JsonSerializer.getField(json, "DEVICE_PORT", true);
		deviceRegistration.appId     = (String) JsonSerializer.getField(json, "APP_ID", true);
		deviceRegistration.moduleId     = (String) JsonSerializer.getField(json, "MODULE_ID", true);
		deviceRegistration.sessionDetail     = (String) JsonSerializer.getField(json, "SESSION_DETAIL", true);
		deviceRegistration.userId     = (String) JsonSerializer.getField(json, "USER_ID", true);
		deviceRegistration.imei     = (String) JsonSerializer.getField(json, "IMEI", true);
		deviceRegistration.os     = (String) JsonSerializer.getField(json, "OS", true);



		return deviceRegistration;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setDevicePort(String devicePort) {
		this.devicePort = devicePort;
	}

	public void setRegisterId(String registerId) {
		this.registerId = registerId;
	}
	
	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setSessionDetail(String sessionDetail) {
		this.sessionDetail = sessionDetail;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	

}
