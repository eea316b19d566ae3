/*
 * Holds eight string fields describing a device registration (registration id, port, app, module,
 * session, user, IMEI and OS) and converts them to and from a JSONObject. toBean builds an
 * instance by reading each key, and toJSON writes the same eight keys back. Each field's key must
 * stay identical in both methods for a round trip to keep its value.
 */
package com.norbetix.lorvivio.xmw.clientStruct;

import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructure;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructureConstant;

import org.json.JSONObject;

public class NotificationDeviceRegister extends JSONStructureConstant implements JSONStructure {
	/**
	 * getJsonStructureId reports 300 for every instance.
	 */
	private int jsonStructureId = 300;

    private String deviceRegisterId=null;
    /**
     * Kept as a String, so toBeanObject must return the port as text for the cast in toBean to
     * succeed.
     */
    private String devicePort=null;
    private String appId=null;
    private String moduleId=null;
    private String sessionDetail=null;
    private String userId=null;
    private String imei=null;
    private String os=null;
	@Override
    public int getJsonStructureId() {
        return jsonStructureId;
    }

    @Override
    public Object toBean(JSONObject jsonObject) {
        // A new object is filled and returned; the receiver's own fields are neither read nor
        // changed.
        NotificationDeviceRegister deviceData = new NotificationDeviceRegister();
        // All eight reads pass the flag true and cast to String. A non-String result under any key
        // throws ClassCastException and aborts the whole conversion.
        deviceData.deviceRegisterId=(String)JSONDataExchange.toBeanObject(jsonObject, "DEVICE_REGISTER_ID", true);
        deviceData.devicePort=(String)JSONDataExchange.toBeanObject(jsonObject, "DEVICE_PORT", true);
        deviceData.appId=(String)JSONDataExchange.toBeanObject(jsonObject, "APP_ID", true);
        deviceData.moduleId=(String)JSONDataExchange.toBeanObject(jsonObject, "MODULE_ID", true);
        deviceData.sessionDetail=(String)JSONDataExchange.toBeanObject(jsonObject, "SESSION_DETAIL", true);
        deviceData.userId=(String)JSONDataExchange.toBeanObject(jsonObject, "USER_ID", true);
        deviceData.imei=(String)JSONDataExchange.toBeanObject(jsonObject, "IMEI", true);
        deviceData.os=(String)JSONDataExchange.toBeanObject(jsonObject, "OS", true);
        return deviceData;
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        
        try {
        	// org.json's put drops null fields, so an instance with only a user id set produces a
        	// one-key object holding USER_ID.
        	jsonObject.put("DEVICE_REGISTER_ID", this.deviceRegisterId);
        	jsonObject.put("DEVICE_PORT", this.devicePort);
        	jsonObject.put("APP_ID", this.appId);
        	jsonObject.put("MODULE_ID", this.moduleId);
        	jsonObject.put("SESSION_DETAIL", this.sessionDetail);
        	jsonObject.put("USER_ID", this.userId);
        	jsonObject.put("IMEI", this.imei);
        	jsonObject.put("OS", this.os);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

	/**
	 * @return the deviceRegisterId
	 */
	public String getDeviceRegisterId() {
		return deviceRegisterId;
	}

	/**
	 * @param deviceRegisterId the deviceRegisterId to set
	 */
	public void setDeviceRegisterId(String deviceRegisterId) {
		this.deviceRegisterId = deviceRegisterId;
	}

	/**
	 * @return the devicePort
	 */
	public String getDevicePort() {
		return devicePort;
	}

	/**
	 * @param devicePort the devicePort to set
	 */
	public void setDevicePort(String devicePort) {
		this.devicePort = devicePort;
	}

	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * @param appId the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * @return the moduleId
	 */
	public String getModuleId() {
		return moduleId;
	}

	/**
	 * @param moduleId the moduleId to set
	 */
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	/**
	 * @return the sessionDetail
	 */
	public String getSessionDetail() {
		return sessionDetail;
	}

	/**
	 * @param sessionDetail the sessionDetail to set
	 */
	public void setSessionDetail(String sessionDetail) {
		this.sessionDetail = sessionDetail;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the imei
	 */
	public String getImei() {
		return imei;
	}

	/**
	 * @param imei the imei to set
	 */
	public void setImei(String imei) {
		// Stored as given with no format check; toJSON writes it unchanged under IMEI.
		this.imei = imei;
	}

	/**
	 * @return the os
	 */
	public String getOs() {
		return os;
	}

	/**
	 * @param os the os to set
	 */
	public void setOs(String os) {
		this.os = os;
	}

	
}
