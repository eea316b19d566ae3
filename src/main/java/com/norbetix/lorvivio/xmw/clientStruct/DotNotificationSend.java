/*
 * Describes one notification (an id, an operation name, four Integer flags, a content type, title,
 * message, URL, extra info and two free-form payloads) and carries it to and from a JSONObject.
 * toBean reads every field into a new instance, and toJSON writes the same thirteen keys, so the
 * two methods must change together when a key is added or renamed. Scalar values go straight into
 * the JSONObject. The two Object payloads pass through JSONDataExchange.convertDSToJSONObject on
 * the way out and are read with the flag false on the way in.
 */
package com.norbetix.lorvivio.xmw.clientStruct;

import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructure;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructureConstant;

import org.json.JSONObject;

public class DotNotificationSend extends JSONStructureConstant implements JSONStructure {
	/**
	 * getJsonStructureId returns 301 for every instance, and nothing here reassigns it.
	 */
	private int jsonStructureId = 301;

	private Integer notifyId=null;
    private String operation=null;
    /**
     * The flags are Integer, not boolean, and start null, so an unset flag is left out of the
     * toJSON output rather than sent as zero.
     */
    private Integer isRequireLogin=null;
    /**
     * Maps to the IS_RESPOND_BACK key, whose name differs from the field's.
     */
    private Integer respondtoback=null;
    private Integer appRestart=null;
    private Integer contentSendAsBytes=null;
    private String notifyContentType=null;
	private String notifyContentTitle=null;
	private String notifyContentMsg=null;
	private String notifyContentUrl=null;
	/**
	 * Typed as Object so any structure can be carried; toJSON hands it to convertDSToJSONObject,
	 * and what that method accepts decides what may be stored here.
	 */
	private Object notifyContentData=null;
	/**
	 * Read from and written to the NOTIFY_CONTENT_CALL_BACK_DATA key.
	 */
	private Object notifyCallBackData=null;
	private String notifyExtraInfo=null;
    
	@Override
    public Object toBean(JSONObject jsonObject) {
		DotNotificationSend dotNotifications = new DotNotificationSend();
		// Each cast is checked at run time. If toBeanObject hands back another type under a key,
		// for example a String under NOTIFY_ID, a ClassCastException is thrown and no instance is
		// returned.
		dotNotifications.notifyId=(Integer) JSONDataExchange.toBeanObject(jsonObject, "NOTIFY_ID", true);
		dotNotifications.operation = (String) JSONDataExchange.toBeanObject(jsonObject, "OPERATION", true);
		dotNotifications.isRequireLogin = (Integer) JSONDataExchange.toBeanObject(jsonObject, "IS_REQUIRE_LOGIN", true);
		dotNotifications.respondtoback = (Integer) JSONDataExchange.toBeanObject(jsonObject, "IS_RESPOND_BACK", true);
		dotNotifications.appRestart = (Integer) JSONDataExchange.toBeanObject(jsonObject, "IS_APP_RESTART", true);
		dotNotifications.contentSendAsBytes=(Integer)JSONDataExchange.toBeanObject(jsonObject, "IS_CONTENT_SEND_AS_BYTES", true);
		dotNotifications.notifyContentType=(String)JSONDataExchange.toBeanObject(jsonObject, "NOTIFY_CONTENT_TYPE", true);
		dotNotifications.notifyContentTitle=(String)JSONDataExchange.toBeanObject(jsonObject, "NOTIFY_CONTENT_TITLE", true);
		dotNotifications.notifyContentMsg=(String)JSONDataExchange.toBeanObject(jsonObject, "NOTIFY_CONTENT_MSG", true);
		dotNotifications.notifyContentUrl=(String)JSONDataExchange.toBeanObject(jsonObject, "NOTIFY_CONTENT_URL", true);
		dotNotifications.notifyExtraInfo=(String)JSONDataExchange.toBeanObject(jsonObject, "NOTIFY_EXTRA_INFO", true);
		// The (Object) cast accepts any result, so unlike the lines above, these two reads can
		// never throw ClassCastException.
		dotNotifications.notifyContentData=(Object)JSONDataExchange.toBeanObject(jsonObject, "NOTIFY_CONTENT_DATA", false);
		dotNotifications.notifyCallBackData=(Object)JSONDataExchange.toBeanObject(jsonObject, "NOTIFY_CONTENT_CALL_BACK_DATA", false);
		return dotNotifications;
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
        	// When a field is null, org.json's put removes the key instead of storing null. A
        	// notification built with only some setters therefore yields a JSONObject holding just
        	// those keys.
        	jsonObject.put("NOTIFY_ID", this.notifyId);
        	jsonObject.put("OPERATION", this.operation);
        	jsonObject.put("IS_REQUIRE_LOGIN", this.isRequireLogin);
        	jsonObject.put("IS_RESPOND_BACK", this.respondtoback);
        	jsonObject.put("IS_APP_RESTART", this.appRestart);
        	jsonObject.put("IS_CONTENT_SEND_AS_BYTES", this.contentSendAsBytes);
        	jsonObject.put("NOTIFY_CONTENT_TYPE",this.notifyContentType);
        	jsonObject.put("NOTIFY_CONTENT_TITLE",this.notifyContentTitle);
        	jsonObject.put("NOTIFY_CONTENT_MSG",this.notifyContentMsg);
        	jsonObject.put("NOTIFY_CONTENT_URL",this.notifyContentUrl);
        	jsonObject.put("NOTIFY_EXTRA_INFO",this.notifyExtraInfo);
        	// The payloads are converted last, so a failure in either conversion still leaves all
        	// eleven scalar keys in the returned object.
        	jsonObject.put("NOTIFY_CONTENT_DATA",JSONDataExchange.convertDSToJSONObject(this.notifyContentData));
        	jsonObject.put("NOTIFY_CONTENT_CALL_BACK_DATA",JSONDataExchange.convertDSToJSONObject(this.notifyCallBackData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public int getJsonStructureId() {
        return jsonStructureId;
    }

	/**
	 * @return the operation
	 */
	public String getOperation() {
		return operation;
	}

	/**
	 * @param operation the operation to set
	 */
	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * @return the isRequireLogin
	 */
	public Integer getIsRequireLogin() {
		return isRequireLogin;
	}
	
	/**
	 * @param isRequireLogin the isRequireLogin to set
	 */
	public void setIsRequireLogin(Integer isRequireLogin) {
		this.isRequireLogin = isRequireLogin;
	}

	/**
	 * @return the respondtoback
	 */
	public Integer getRespondtoback() {
		return respondtoback;
	}

	/**
	 * @param respondtoback the respondtoback to set
	 */
	public void setRespondtoback(Integer respondtoback) {
		this.respondtoback = respondtoback;
	}

	/**
	 * @return the appRestart
	 */
	public Integer getAppRestart() {
		return appRestart;
	}

	/**
	 * @param appRestart the appRestart to set
	 */
	public void setAppRestart(Integer appRestart) {
		this.appRestart = appRestart;
	}

	/**
	 * @return the contentSendAsBytes
	 */
	public Integer getContentSendAsBytes() {
		return contentSendAsBytes;
	}

	/**
	 * @param contentSendAsBytes the contentSendAsBytes to set
	 */
	public void setContentSendAsBytes(Integer contentSendAsBytes) {
		this.contentSendAsBytes = contentSendAsBytes;
	}

	/**
	 * @return the notifyContentType
	 */
	public String getNotifyContentType() {
		return notifyContentType;
	}

	/**
	 * @param notifyContentType the notifyContentType to set
	 */
	public void setNotifyContentType(String notifyContentType) {
		this.notifyContentType = notifyContentType;
	}

	/**
	 * @return the notifyContentTitle
	 */
	public String getNotifyContentTitle() {
		return notifyContentTitle;
	}

	/**
	 * @param notifyContentTitle the notifyContentTitle to set
	 */
	public void setNotifyContentTitle(String notifyContentTitle) {
		this.notifyContentTitle = notifyContentTitle;
	}

	/**
	 * @return the notifyContentMsg
	 */
	public String getNotifyContentMsg() {
		return notifyContentMsg;
	}

	/**
	 * @param notifyContentMsg the notifyContentMsg to set
	 */
	public void setNotifyContentMsg(String notifyContentMsg) {
		this.notifyContentMsg = notifyContentMsg;
	}

	/**
	 * @return the notifyContentUrl
	 */
	public String getNotifyContentUrl() {
		return notifyContentUrl;
	}

	/**
	 * @return the notifyId
	 */
	public Integer getNotifyId() {
		// Returns null until it is set or read by toBean, so unboxing it into an int throws
		// NullPointerException.
		return notifyId;
	}

	/**
	 * @param notifyId the notifyId to set
	 */
	public void setNotifyId(Integer notifyId) {
		this.notifyId = notifyId;
	}

	/**
	 * @param notifyContentUrl the notifyContentUrl to set
	 */
	public void setNotifyContentUrl(String notifyContentUrl) {
		this.notifyContentUrl = notifyContentUrl;
	}

	/**
	 * @return the notifyContentData
	 */
	public Object getNotifyContentData() {
		return notifyContentData;
	}

	/**
	 * @param notifyContentData the notifyContentData to set
	 */
	public void setNotifyContentData(Object notifyContentData) {
		// Stores the reference as given. Changes made to that object afterwards show up in the
		// next toJSON call, because conversion happens only then.
		this.notifyContentData = notifyContentData;
	}

	/**
	 * @return the notifyCallBackData
	 */
	public Object getNotifyCallBackData() {
		return notifyCallBackData;
	}

	/**
	 * @param notifyCallBackData the notifyCallBackData to set
	 */
	public void setNotifyCallBackData(Object notifyCallBackData) {
		this.notifyCallBackData = notifyCallBackData;
	}

	/**
	 * @return the notifyExtraInfo
	 */
	public String getNotifyExtraInfo() {
		return notifyExtraInfo;
	}

	/**
	 * @param notifyExtraInfo the notifyExtraInfo to set
	 */
	public void setNotifyExtraInfo(String notifyExtraInfo) {
		this.notifyExtraInfo = notifyExtraInfo;
	}
}
