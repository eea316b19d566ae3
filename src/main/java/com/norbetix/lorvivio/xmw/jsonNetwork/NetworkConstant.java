/*
 * Holds the key names and numeric type tags for the JSON envelope that JSONDataExchange builds and
 * reads. Each wrapped value carries an OBJECT_ID tag next to its OBJECT_DATA, and a call is keyed
 * by CALL_NAME and DSERVICE_ID.
 */
package com.norbetix.lorvivio.xmw.jsonNetwork;

public interface NetworkConstant {

	public static final String	CALL_NAME						= "CALL_NAME";
	public static final String	DSERVICE_ID						= "DSERVICE_ID";

	public static final String	DEVICE_ID						= "DEVICE_ID";
	public static final String	DEVICE_TYPE						= "DEVICE_TYPE";

	public static final String	REQUEST_DATA					= "REQUEST_DATA";
	public static final String	RESPONSE_DATA					= "RESPONSE_DATA";
	public static final String	STATUS							= "STATUS";
	public static final String	STATUS_SUCCESS					= "SUCCESS";
	public static final String	STATUS_FAIL						= "FAIL";

	public static final String	MESSAGE							= "MESSAGE";

	public static final String	OBJECT_DATA						= "OBJECT_DATA";
	public static final String	OBJECT_ID						= "OBJECT_ID";

	/**
	 * Gives the id of the registered JSONStructure that decodes OBJECT_DATA when OBJECT_ID is 7.
	 */
	public static final String	JSON_STRUCTURE_ID				= "JSON_STRUCTURE_ID";
	public static final String	VERSION							= "VERSION";

	// Objects common IDs
	public static final int		OBJECT_ID_STRING				= 1;
	/**
	 * JSONDataExchange switches on these tags. For tag 2 it parses the OBJECT_DATA text with
	 * Integer.parseInt, and tag 7 also needs a JSON_STRUCTURE_ID. A tag that matches none of them
	 * leaves the object unchanged.
	 */
	public static final int		OBJECT_ID_INTEGER				= 2;
	public static final int		OBJECT_ID_HASH_MAP				= 3;
	public static final int		OBJECT_ID_ARRAY_LIST			= 4;
	public static final int		OBJECT_ID_FLOAT					= 5;
	public static final int		OBJECT_ID_BOOLEAN				= 6;
	public static final int		OBJECT_ID_JSONSTRUCTURE			= 7;

	public static final String	DS_STRING						= "DS_STRING";
	public static final String	DS_ARRAY_LIST					= "DS_ARRAY_LIST";
	public static final String	DS_HASH_MAP						= "DS_HASH_MAP";
	public static final String	DS_INTEGER						= "DS_INTEGER";
}
