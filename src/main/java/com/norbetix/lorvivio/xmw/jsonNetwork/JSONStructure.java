package com.norbetix.lorvivio.xmw.jsonNetwork;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This interface use to indicate System that this is JSON to bean
 * This interface only use in structure which is convert from server communication to client side communication directly
 * For example: Adapter XML data, Records among filed
 */
public interface JSONStructure {
	/**
	 * toBean receives the OBJECT_DATA part that toJSON produced. getJsonStructureId must return
	 * the id registered with JSONDataExchange.
	 */
	public JSONObject toJSON() throws JSONException;

	public Object toBean(JSONObject json) throws JSONException;

	public int getJsonStructureId();
}
