/*
 * Carries minor and major version numbers, a download URL and a force-update value under struct id
 * 200. fromJson reads them back into a new instance that offers getters only.
 */
package app.message;

import org.json.JSONObject;

import app.rpc.BaseDefinition;
import app.rpc.JsonSerializer;
import app.rpc.JsonStructure;

public class VersionCheckResponse extends BaseDefinition implements JsonStructure {

	/**
	 * Field initializers run before this body even though they appear below it. A new instance
	 * therefore ends with both versions and forceUpdate at 0 and the URL null. toJson on it writes
	 * 0 for three keys and leaves APP_DOWNLOAD_URL out.
	 */
	public VersionCheckResponse() {
		majorVersion = 0;
		minorVersion = 0;
		appDownloadUrl = null;
		forceUpdate = 0;
	}

	private int messageType = 200;
	private Integer minorVersion = null;
	private Integer majorVersion = null;
	private String appDownloadUrl = null;
	private Integer forceUpdate = null;

	@Override
	public int getStructId() {

		return messageType;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = null;
		try {
			json = new JSONObject();

			json.put("MINOR_VERSION", minorVersion);
			json.put("MAJOR_VERSION", majorVersion);
			json.put("APP_DOWNLOAD_URL", appDownloadUrl);
			json.put("FORCE_UPDATE", forceUpdate);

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
		VersionCheckResponse newVersion = new VersionCheckResponse();
		newVersion.minorVersion = (Integer) JsonSerializer.getField(json, "MINOR_VERSION", true);
		newVersion.majorVersion = (Integer) JsonSerializer.getField(json, "MAJOR_VERSION", true);
		newVersion.appDownloadUrl = (String) JsonSerializer.getField(json, "APP_DOWNLOAD_URL", true);
		newVersion.forceUpdate = (Integer) JsonSerializer.getField(json, "FORCE_UPDATE", true);

		return newVersion;
	}

	public String getAppDownloadUrl() {
		return appDownloadUrl;
	}

	public Integer getForceUpdate() {
		return forceUpdate;
	}

	public Integer getMajorVersion() {
		return majorVersion;
	}

	public Integer getMinorVersion() {
		return minorVersion;
	}
}
