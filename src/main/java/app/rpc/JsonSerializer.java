/*
 * Converts Java values to and from a tagged JSON envelope, where OBJECT_ID gives the kind of value
 * and OBJECT_DATA holds it. encode picks a wrapper by runtime type and recurses through maps,
 * lists and structures, and decode reads OBJECT_ID and rebuilds the value through decodeMap and
 * decodeList. Structures are rebuilt from the static structTypes table, so registerStruct must run
 * for an id before JSON carrying that id is decoded. Several methods swallow JSON errors and
 * return null or their input instead of throwing.
 */
package app.rpc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonSerializer 
{
	// Prototype instances used to decode JSON structures, keyed by structure id
	public static HashMap structTypes = new HashMap();;
	
	public static final int JqString 	= 1;
	public static final int JqInt 		= 2;
	public static final int JqMap 		= 3;
	public static final int JqList 		= 4;
	public static final int JqSingle 	= 5;
	public static final int JqBoolean 	= 6;
	public static final int JqStruct 	= 7;
	
	/**
	 * Returns null for null, for any type not listed (Long or Double, for example), and when
	 * building the JSON fails. Subclasses of HashMap and ArrayList match too, but other Map or
	 * List types do not.
	 */
	public static JSONObject encode(Object obj) {
		try {
			if(obj instanceof JsonStructure) return encodeStruct((JsonStructure)obj);
			else if(obj instanceof HashMap) return encodeMap((HashMap)obj);
			else if(obj instanceof String) return wrapValue(obj, JqString);
			else if(obj instanceof Integer) return wrapValue(obj, JqInt);
			else if(obj instanceof Float) return wrapValue(obj, JqSingle);
			else if(obj instanceof Boolean) return wrapValue(obj, JqBoolean);
			else if(obj instanceof ArrayList) return encodeList((ArrayList)obj);
			else if(obj instanceof Float) return wrapValue(obj, JqSingle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the input JSONObject itself in these cases: OBJECT_ID is missing (get throws, caught
	 * below), the tag is unknown, a number fails to parse, or the structure id is unregistered.
	 * Example: {OBJECT_ID:2, OBJECT_DATA:"42"} gives Integer 42, but {OBJECT_ID:2,
	 * OBJECT_DATA:"x"} gives back the JSONObject.
	 */
	public static Object decode(JSONObject json) {
		Object obj = json;
		try
		{
			if(json.get("OBJECT_ID") != null)
			{
				int objId = json.getInt("OBJECT_ID");
				switch(objId)
				{
					case JqString:
						obj = json.getString("OBJECT_DATA");
						break;
					case JqInt:
						return Integer.parseInt(json.getString("OBJECT_DATA"));
					case JqBoolean:
						return Boolean.parseBoolean(json.getString("OBJECT_DATA"));
					case JqSingle:
						return Float.parseFloat(json.getString("OBJECT_DATA"));
					case JqMap:
						return decodeMap(json);
					case JqList:
						return decodeList(json);
					case JqStruct:
						// The id is read as text and boxed into an Integer to match the keys
						// registerStruct stores; a non-numeric id throws NumberFormatException and
						// the input is returned.
						String structId = json.getString("JSON_STRUCTURE_ID");
						// An unregistered structure id has no prototype and leaves the JSONObject
						// unchanged.
						JsonStructure jsonStruct = (JsonStructure)structTypes.get(new Integer(structId));
						if(jsonStruct != null)
							return jsonStruct.fromJson(json.getJSONObject("OBJECT_DATA"));
				}
			}
		}
		catch(NumberFormatException ex)
		{
			
		} 
		catch (JSONException ex) 
		{
			
		}
		return obj;
	}
	
	/**
	 * Keys must be Strings, or the loop fails with ClassCastException. Nested maps, lists and
	 * structures are wrapped, while other values go in raw with no OBJECT_ID. Example: {a:1,
	 * b:[2]} becomes OBJECT_DATA {a:1, b:{OBJECT_ID:4, OBJECT_DATA:[2]}}.
	 */
	public static JSONObject encodeMap(HashMap objMap) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("OBJECT_ID", JqMap);
		JSONObject fields = new JSONObject();
		Set<String> keys = objMap.keySet();
		for(String key : keys) {
			Object obj = objMap.get(key);
			if(obj instanceof JsonStructure || obj instanceof HashMap || obj instanceof ArrayList)
				fields.put(key, encode(objMap.get(key)));
			else fields.put(key, objMap.get(key));
		}
		json.put("OBJECT_DATA", fields);
		return json;
	}
	
	/**
	 * Returns null if OBJECT_DATA is missing or is not an array. JSONObject elements go through
	 * decode, and raw numbers and strings are kept as parsed.
	 */
	public static ArrayList decodeList(JSONObject json)  {
		try {
			JSONArray jsonArr = json.getJSONArray("OBJECT_DATA");
			ArrayList result = new ArrayList();
			for(int i = 0; i < jsonArr.length(); i++) {
				Object obj = jsonArr.get(i);
				if(obj instanceof JSONObject) obj = decode((JSONObject)obj);				
				result.add(obj);
			}
			return result;
		} catch (JSONException e) {}
		return null;
	}
	
	/**
	 * Unlike decodeList, this throws JSONException, which decode catches before returning its own
	 * input.
	 */
	public static HashMap decodeMap(JSONObject json) throws JSONException {
		HashMap resultMap = new HashMap();
		JSONObject objMap = json.getJSONObject("OBJECT_DATA");
		Iterator<String> keysItr = objMap.keys();
		while(keysItr.hasNext()) {
			Object key = keysItr.next();
			Object obj = objMap.get(key.toString());
			if(obj instanceof JSONObject) resultMap.put(key, decode((JSONObject)objMap.get(key.toString())));
			else resultMap.put(key, objMap.get(key.toString()));			
		}
		return resultMap;
	}
	
	public static JSONObject encodeList(ArrayList objList) {
		try {
			JSONObject json = new JSONObject();
			json.put("OBJECT_ID", JqList);
			JSONArray jsonArr = new JSONArray();
			for(int i = 0; i < objList.size(); i++) {
				Object obj = objList.get(i);
				if(obj instanceof JsonStructure || obj instanceof HashMap || obj instanceof ArrayList)
					obj = encode(obj);
				else if(obj instanceof JSONObject || obj instanceof String || obj instanceof Integer);
				jsonArr.put(obj);
			}
			json.put("OBJECT_DATA", jsonArr);
			return json;
		} catch (JSONException e) {}
		return null;
	}
	
	public static JSONObject wrapValue(Object obj, int id) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("OBJECT_ID", id);
		json.put("OBJECT_DATA", obj);
		return json;
	}
	
	/**
	 * decode finds the prototype by JSON_STRUCTURE_ID, so getStructId must match the id the type
	 * is registered under.
	 */
	public static JSONObject encodeStruct(JsonStructure structObj) throws JSONException {
		if(structObj != null) {
			JSONObject json = new JSONObject();
		    json.put("OBJECT_ID", JqStruct);
		    json.put("JSON_STRUCTURE_ID", structObj.getStructId());
		    json.put("OBJECT_DATA", structObj.toJson());
		    return json;
		}
		return null;
	}
	
	public static void registerStruct(int id, JsonStructure structObj) 
	{
		structTypes.put(new Integer(id), structObj);
	}
	
	// ignoreStructure returns the raw value; otherwise the field is decoded as a wrapped object
	public static Object getField(JSONObject json, String fieldName, boolean ignoreStructure) {
		// A missing field makes get throw, so the result is null. With ignoreStructure false, a
		// value that is not a JSONObject also gives null.
		try {
			if(json.get(fieldName) != null) {
				if(ignoreStructure) return json.get(fieldName);
				return JsonSerializer.decode(json.getJSONObject(fieldName));
			}
		} catch (JSONException e) {}
		return null;
	}
}
