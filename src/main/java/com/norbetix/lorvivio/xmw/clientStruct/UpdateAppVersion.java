/*
 * Carries a major and a minor version number, a download URL and a force flag, and converts them
 * to and from a JSONObject under four fixed keys. toBean returns a new instance read from JSON,
 * and toJSON writes the same four keys.
 */
package com.norbetix.lorvivio.xmw.clientStruct;

import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructure;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructureConstant;

import org.json.JSONObject;

public class UpdateAppVersion extends JSONStructureConstant implements JSONStructure {
	private int jsonStructureId = 200;

    /**
     * The 0 defaults apply only to instances made with new; toBean overwrites them with whatever
     * it reads.
     */
    private Integer minorVersion=0;
    private Integer majorVersion=0;
    private String downloadUrl=null;
    private Integer forceUpdate=0;
    
	@Override
    public int getJsonStructureId() {
        return jsonStructureId;
    }

    @Override
    public Object toBean(JSONObject jsonObject) {
        UpdateAppVersion contactData = new UpdateAppVersion();
        // These Integer casts require toBeanObject to return Integer objects; a Long or String
        // under these keys throws ClassCastException.
        contactData.minorVersion=(Integer)JSONDataExchange.toBeanObject(jsonObject, "MINOR_VERSION", true);
        contactData.majorVersion=(Integer)JSONDataExchange.toBeanObject(jsonObject, "MAJOR_VERSION", true);
        contactData.downloadUrl=(String)JSONDataExchange.toBeanObject(jsonObject, "APP_DOWNLOAD_URL", true);
        contactData.forceUpdate=(Integer)JSONDataExchange.toBeanObject(jsonObject, "FORCE_UPDATE", true);
        
        return contactData;
    }

    public JSONObject toJSON() {
        // Starts null and is assigned inside the try, so the method returns null only if
        // constructing the JSONObject itself throws.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // The Integer fields default to 0, so they are written even on a fresh instance. A
            // null URL is dropped by put, and its key is absent from the output.
            jsonObject.put("MINOR_VERSION", this.minorVersion);
            jsonObject.put("MAJOR_VERSION", this.majorVersion);
            jsonObject.put("APP_DOWNLOAD_URL", this.downloadUrl);
            jsonObject.put("FORCE_UPDATE", this.forceUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

	/**
	 * @return the minorVersion
	 */
	public Integer getMinorVersion() {
		return minorVersion;
	}

	/**
	 * @param minorVersion the minorVersion to set
	 */
	public void setMinorVersion(Integer minorVersion) {
		this.minorVersion = minorVersion;
	}

	/**
	 * @return the majorVersion
	 */
	public Integer getMajorVersion() {
		return majorVersion;
	}

	/**
	 * @param majorVersion the majorVersion to set
	 */
	public void setMajorVersion(Integer majorVersion) {
		this.majorVersion = majorVersion;
	}

	/**
	 * @return the downloadUrl
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * @param downloadUrl the downloadUrl to set
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * @return the forceUpdate
	 */
	public Integer getForceUpdate() {
		return forceUpdate;
	}

	/**
	 * @param forceUpdate the forceUpdate to set
	 */
	public void setForceUpdate(Integer forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
}
