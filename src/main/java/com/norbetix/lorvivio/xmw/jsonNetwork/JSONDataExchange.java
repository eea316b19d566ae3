package com.norbetix.lorvivio.xmw.jsonNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What is the use of this class?
 * => If You want transfer server call data to client side Or transfer client call data to server side then this class help you.
 * For example: If you have class Request and Response in class one variable (Or more variable) type of Object and it contain either String value or some modal like TestJSONModal or Details Or contain ArrayList etc.
 * Then it cannot be converted to JSONObject direcectly. This class help you to convert that variable
 */
public class JSONDataExchange {
	// List of structure available between server side and client side.
	public static HashMap<Integer, JSONStructure> jsonStructures = new HashMap<Integer, JSONStructure>();

	/**
	 * Registration is keyed by the id a structure reports from getJsonStructureId.
	 * convertFromJsonObject looks it up using the JSON_STRUCTURE_ID read from the payload, so the
	 * receiving side must register each structure before decoding. Registering the same id again
	 * replaces the earlier entry.
	 */
	public static void registerJsonStructures(int structureId, JSONStructure externalJSONStructure) {
		jsonStructures.put(new Integer(structureId), externalJSONStructure);
	}

	/**
	 * Reads the OBJECT_ID of the given JSONObject and converts its OBJECT_DATA
	 * to the matching object (String, Integer, HashMap, ArrayList, Float,
	 * Boolean or a registered JSONStructure bean).
	 * 
	 * If the object cannot be converted, the given JSONObject itself is returned.
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static Object convertFromJsonObject(JSONObject jsonObject) 
	{
		// Starting from the input means an unknown OBJECT_ID, a value that fails to parse, or a
		// missing key yields the JSONObject itself rather than null. Callers must check the
		// returned type.
		Object returnObject = jsonObject;
		try {
			if (jsonObject.get(NetworkConstant.OBJECT_ID) != null) {
				int objectIdNum = jsonObject.getInt(NetworkConstant.OBJECT_ID);
				switch (objectIdNum) {
				case NetworkConstant.OBJECT_ID_STRING:
					returnObject = jsonObject.getString(NetworkConstant.OBJECT_DATA);
					break;
				case NetworkConstant.OBJECT_ID_INTEGER:
					// OBJECT_DATA is read as a string and parsed. A NumberFormatException is
					// caught below, and the input object is returned.
					returnObject = Integer.parseInt(jsonObject.getString(NetworkConstant.OBJECT_DATA));
					break;
				case NetworkConstant.OBJECT_ID_FLOAT:
					returnObject = Float.parseFloat(jsonObject.getString(NetworkConstant.OBJECT_DATA));
					break;
				case NetworkConstant.OBJECT_ID_BOOLEAN:
					returnObject = Boolean.parseBoolean(jsonObject.getString(NetworkConstant.OBJECT_DATA));
					break;
				case NetworkConstant.OBJECT_ID_HASH_MAP:
					returnObject = convertJsonObjectToHashMap(jsonObject);
					break;
				case NetworkConstant.OBJECT_ID_ARRAY_LIST:
					returnObject = convertJSONArrayToArrayList(jsonObject);
					break;
				case NetworkConstant.OBJECT_ID_JSONSTRUCTURE: {
					// The id is turned into an Integer so it matches the keys stored by
					// registerJsonStructures.
					String typeId = jsonObject.getString(NetworkConstant.JSON_STRUCTURE_ID);
					JSONStructure jsonStructure = jsonStructures.get(new Integer(typeId));
					JSONObject innerJSONObject = jsonObject.getJSONObject(NetworkConstant.OBJECT_DATA);
					// The registered instance is only used to call toBean. For
					// JSONNetworkRequestData that builds a new object and leaves the registered
					// one unchanged.
					if (jsonStructure != null)
						returnObject = jsonStructure.toBean(innerJSONObject);
				}

					break;
				default:
					break;
				}
			}
		} catch (NumberFormatException e) {
		} catch (JSONException e) {

		}
		return returnObject;
	}

	/**
	 * This method convert JSONArray to ArrayList of its corresponding data.
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static ArrayList<?> convertJSONArrayToArrayList(JSONObject jsonObject) 
	{
		// Returns null, not an empty list, when OBJECT_DATA is missing or is not an array. An
		// empty array gives an empty list.
		ArrayList<Object> returnList = null;
		try {
			JSONArray arrayOfReq = jsonObject.getJSONArray(NetworkConstant.OBJECT_DATA);
			Object objectOnVec;
			returnList = new ArrayList<Object>();
			for (int cntJsonArray = 0; cntJsonArray < arrayOfReq.length(); cntJsonArray++) {
				objectOnVec = arrayOfReq.get(cntJsonArray);
				// Only nested JSONObjects are decoded recursively. Other items are added as the
				// JSON library returned them, with no OBJECT_ID wrapper.
				if (objectOnVec instanceof JSONObject)
					returnList.add(convertFromJsonObject((JSONObject) objectOnVec));
				else 
					returnList.add(objectOnVec);
			}
		} catch (JSONException e) {
			returnList = null;
		}
		return returnList;
	}

	/**
	 * Convert JSONObject to hashMap.
	 * @return
	 * @throws JSONException
	 */
	public static HashMap<Object, Object> convertJsonObjectToHashMap(JSONObject jsonObject) throws JSONException {
		// JSON keys are strings, so the map always has String keys even though it is typed Object
		// to Object. Unlike the list conversion, a JSONException here propagates to the caller.
		JSONObject jsonObjectData = jsonObject.getJSONObject(NetworkConstant.OBJECT_DATA);
		Iterator<String> iteratorKeySet = jsonObjectData.keys();
		Object objectKey;
		HashMap<Object, Object> returnMap = new HashMap<Object, Object>();
		while (iteratorKeySet.hasNext()) {
			objectKey = iteratorKeySet.next();
			if (jsonObjectData.get(objectKey.toString()) instanceof JSONObject) {
				returnMap.put(objectKey, convertFromJsonObject((JSONObject) jsonObjectData.get(objectKey.toString())));
			} else {
				returnMap.put(objectKey, jsonObjectData.get(objectKey.toString()));
			}
		}
		return returnMap;
	}

	/**
	 * This mehod convert data structure to JSONObject
	 * @param objectToConvertInJSONObject
	 * @return
	 */
	public static JSONObject convertDSToJSONObject(Object objectToConvertInJSONObject) 
	{
		try {
			// A value matching none of these types, including null, yields null.
			if (objectToConvertInJSONObject instanceof JSONStructure) {
				JSONStructure jsonStructure = (JSONStructure) objectToConvertInJSONObject;
				return makeBeanToJSONObect(jsonStructure);
			} else if (objectToConvertInJSONObject instanceof HashMap<?, ?>) {
				// Keys must be Strings, because each key becomes a JSON field name in
				// convertHashMapToJSONObject.
				return convertHashMapToJSONObject((HashMap<String, ?>) objectToConvertInJSONObject);
			} else if (objectToConvertInJSONObject instanceof String) {
				return convertPrimitiveObjectToJSONObject(objectToConvertInJSONObject, NetworkConstant.OBJECT_ID_STRING);
			} else if (objectToConvertInJSONObject instanceof Integer) {
				return convertPrimitiveObjectToJSONObject(objectToConvertInJSONObject, NetworkConstant.OBJECT_ID_INTEGER);
			} else if (objectToConvertInJSONObject instanceof Float) {
				return convertPrimitiveObjectToJSONObject(objectToConvertInJSONObject, NetworkConstant.OBJECT_ID_FLOAT);
			} else if (objectToConvertInJSONObject instanceof Boolean) {
				return convertPrimitiveObjectToJSONObject(objectToConvertInJSONObject, NetworkConstant.OBJECT_ID_BOOLEAN);
			} else if (objectToConvertInJSONObject instanceof ArrayList<?>) {
				return convertListToJSONObject((ArrayList<?>) objectToConvertInJSONObject);
			} else if(objectToConvertInJSONObject instanceof Float) {
			}
		} catch (JSONException e) {
			// On JSONException the trace is printed and null is returned.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Convert HashMap To JSONObject
	 * @param mapToConvert
	 * @throws JSONException
	 */
	public static JSONObject convertHashMapToJSONObject(HashMap<String, ?> mapToConvert) throws JSONException {
		// Output shape is {OBJECT_ID: 3, OBJECT_DATA: {key: value, ...}}.
		JSONObject jsonObjectMap = new JSONObject();
		jsonObjectMap.put(NetworkConstant.OBJECT_ID, NetworkConstant.OBJECT_ID_HASH_MAP);

		JSONObject innerJSONObject = new JSONObject();
		Object objectOnMap = null;
		for (String keyMap : mapToConvert.keySet()) {
			objectOnMap = mapToConvert.get(keyMap);

			// Only structures, maps and lists are wrapped again. Strings, Integers and other
			// values are stored bare, so decoding returns them without an OBJECT_ID.
			if (objectOnMap instanceof JSONStructure || objectOnMap instanceof HashMap<?, ?> || objectOnMap instanceof ArrayList<?>) {
				innerJSONObject.put(keyMap, convertDSToJSONObject(mapToConvert.get(keyMap)));
			} else {
				innerJSONObject.put(keyMap, mapToConvert.get(keyMap));
			}
		}

		jsonObjectMap.put(NetworkConstant.OBJECT_DATA, innerJSONObject);
		return jsonObjectMap;

	}

	/**
	 * Convert Primitve object to JSONObject
	 * @param requiredStrValue
	 * @param ObjectId
	 * @throws JSONException 
	 */
	public static JSONObject convertPrimitiveObjectToJSONObject(Object requiredStrValue, int ObjectId) throws JSONException {
		// Example: ("abc", OBJECT_ID_STRING) gives {OBJECT_ID: 1, OBJECT_DATA: "abc"}.
		JSONObject jsonObjectStr = new JSONObject();
		jsonObjectStr.put(NetworkConstant.OBJECT_ID, ObjectId);
		jsonObjectStr.put(NetworkConstant.OBJECT_DATA, requiredStrValue);
		return jsonObjectStr;
	}

	/**
	 * Convert ArrayList To JSONObject
	 * @param requiredListObject
	 * @return 
	 */
	public static JSONObject convertListToJSONObject(ArrayList<?> requiredListObject) {
		Object objectOfVec = null;
		JSONArray jsonArray;
		JSONObject jsonObjectLst = null;
		try {
			// Any failed put makes the whole result null. An empty list gives {OBJECT_ID: 4,
			// OBJECT_DATA: []}.
			jsonObjectLst = new JSONObject();
			jsonObjectLst.put(NetworkConstant.OBJECT_ID, NetworkConstant.OBJECT_ID_ARRAY_LIST);
			jsonArray = new JSONArray();
			for (int cntVec = 0; cntVec < requiredListObject.size(); cntVec++) {
				objectOfVec = requiredListObject.get(cntVec);
				// Only structures, maps and lists get an OBJECT_ID wrapper. Every other element,
				// including a JSONObject, is put as is.
				if (objectOfVec instanceof JSONStructure || objectOfVec instanceof HashMap<?, ?> || objectOfVec instanceof ArrayList<?>) {
					jsonArray.put(convertDSToJSONObject(objectOfVec));
				} else if (objectOfVec instanceof JSONObject) {
					jsonArray.put(objectOfVec);
				} else if (objectOfVec instanceof String || objectOfVec instanceof Integer) {
					jsonArray.put(objectOfVec);
				} else {
					jsonArray.put(objectOfVec);
				}
			}
			jsonObjectLst.put(NetworkConstant.OBJECT_DATA, jsonArray);
		} catch (JSONException e) {
			jsonObjectLst = null;
		}
		return jsonObjectLst;
	}

	/**
	 * Convert Field to Object
	 * @param jsonObject
	 * @param key
	 * @param isReturnDirectObject
	 */
	public static Object toBeanObject(JSONObject jsonObject, String key, boolean isReturnDirectObject) 
	{
		// With isReturnDirectObject true, the raw JSON value is returned. With false, the value
		// must be a wrapped JSONObject, which is then decoded. A missing key, or a non-object
		// value when the flag is false, gives null because the JSONException is swallowed.
		Object objectToConvert = null;
		try {
			if (jsonObject.get(key) != null) {
				if (isReturnDirectObject) {
					objectToConvert = jsonObject.get(key);
				} else {
					objectToConvert = convertFromJsonObject(jsonObject.getJSONObject(key));
				}
			}
		} catch (JSONException e) {
		}
		return objectToConvert;
	}

	/**
	 * This methdo to convert JSONStructure to JSONObject
	 * @param jsonStructure
	 * @return
	 */
	public static JSONObject makeBeanToJSONObect(JSONStructure jsonStructure) throws JSONException {
		JSONObject jsonObject;
		// A null structure gives null, and convertDSToJSONObject passes that null back to its
		// caller.
		if (jsonStructure != null) {
			jsonObject = new JSONObject();
			jsonObject.put(NetworkConstant.OBJECT_ID, NetworkConstant.OBJECT_ID_JSONSTRUCTURE);
			// This must equal the id under which the receiving side registered the structure, or
			// convertFromJsonObject cannot find it.
			jsonObject.put(NetworkConstant.JSON_STRUCTURE_ID, jsonStructure.getJsonStructureId());
			jsonObject.put(NetworkConstant.OBJECT_DATA, jsonStructure.toJSON());
		}else {
			jsonObject = null;
		}
		return jsonObject;
	}

}
