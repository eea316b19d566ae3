/*
 * Describes a notification under struct id 301. It holds an id, an operation, four Integer flags,
 * content type, title, message and URL, extra info, and two free-form payloads. Scalars go into
 * the JSON as they are and are read back with the flag true. The content data and call-back data
 * go through JsonSerializer.encode and are read with false. Setters cover only the id and four
 * content strings, so in this class the flags, operation, extra info and payloads are filled only
 * by fromJson.
 */
package app.message;

import org.json.JSONObject;

import app.rpc.BaseDefinition;
import app.rpc.JsonSerializer;
import app.rpc.JsonStructure;

public class NotifyMessage extends BaseDefinition implements JsonStructure {

	
	private int messageType = 301;
	private Integer notifyId = null;
	private String operation = null;
	private Integer requireLogin = null;
	private Integer respondBack = null;
	private Integer appRestart = null;
	private Integer contentSendAsBytes = null;
	private String contentType = null;
	private String contentTitle = null;
	private String contentMsg = null;
	private String contentUrl = null;
	
	/**
	 * Kept as Object and stored by fromJson without a cast, so its runtime type is whatever
	 * getField returns.
	 */
	private Object contentData = null;
	private Object callBackData = null;
	private String extraInfo = null;
	


	@Override
	public int getStructId() {

		return messageType;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		// The catch covers Exception, not only JSONException. A failure inside either encode call
		// is therefore also printed and swallowed, and the keys put before it stay in the returned
		// object.
		try {
			json.put("NOTIFY_ID", notifyId);
			json.put("OPERATION", operation);
			json.put("IS_REQUIRE_LOGIN", requireLogin);
			json.put("IS_RESPOND_BACK", respondBack);
			json.put("IS_APP_RESTART", appRestart);
			json.put("IS_CONTENT_SEND_AS_BYTES", contentSendAsBytes);
			json.put("NOTIFY_CONTENT_TYPE", contentType);
			json.put("NOTIFY_CONTENT_TITLE", contentTitle);
			json.put("NOTIFY_CONTENT_MSG", contentMsg);
			json.put("NOTIFY_CONTENT_URL", contentUrl);
			json.put("NOTIFY_EXTRA_INFO", extraInfo);
			
			json.put("NOTIFY_CONTENT_DATA", JsonSerializer.encode(contentData));
			json.put("NOTIFY_CONTENT_CALL_BACK_DATA", JsonSerializer.encode(callBackData));
			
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
		NotifyMessage notifyMessage = new NotifyMessage();
		// Each Integer field is cast from getField's result. A non-Integer value under any of
		// these keys throws a ClassCastException, which fromJson does not catch.
		notifyMessage.notifyId     = (Integer) JsonSerializer.getField(json, "NOTIFY_ID", true);
		notifyMessage.operation     = (String) JsonSerializer.getField(json, "OPERATION", true);
		notifyMessage.requireLogin     = (Integer) JsonSerializer.getField(json, "IS_REQUIRE_LOGIN", true);
		notifyMessage.respondBack     = (Integer) JsonSerializer.getField(json, "IS_RESPOND_BACK", true);
		notifyMessage.appRestart     = (Integer) JsonSerializer.getField(json, "IS_APP_RESTART", true);
		notifyMessage.contentSendAsBytes     = (Integer) JsonSerializer.getField(json, "IS_CONTENT_SEND_AS_BYTES", true);
		notifyMessage.contentType     = (String) JsonSerializer.getField(json, "NOTIFY_CONTENT_TYPE", true);
		notifyMessage.contentTitle     = (String) JsonSerializer.getField(json, "NOTIFY_CONTENT_TITLE", true);
		notifyMessage.contentMsg     = (String) JsonSerializer.getField(json, "NOTIFY_CONTENT_MSG", true);
		notifyMessage.contentUrl     = (String) JsonSerializer.getField(json, "NOTIFY_CONTENT_URL", true);
		notifyMessage.extraInfo     = (String) JsonSerializer.getField(json, "NOTIFY_EXTRA_INFO", true);
		notifyMessage.contentData  	  =   JsonSerializer.getField(json, "NOTIFY_CONTENT_DATA",false);
		// Read with the flag false, as contentData is, since both are written
		// through encode. A change to either wire form should be checked against both reads.
		notifyMessage.callBackData  	  =   JsonSerializer.getField(json, "NOTIFY_CONTENT_CALL_BACK_DATA",false);

		return notifyMessage;
	}

	public void setContentMsg(String contentMsg) {
		this.contentMsg = contentMsg;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public void setNotifyId(Integer notifyId) {
		this.notifyId = notifyId;
	}
}
