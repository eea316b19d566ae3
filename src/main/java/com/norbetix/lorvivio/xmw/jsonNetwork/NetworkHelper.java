package com.norbetix.lorvivio.xmw.jsonNetwork;

import com.norbetix.lorvivio.xmw.clientStruct.NotificationDeviceRegister;
import com.norbetix.lorvivio.xmw.clientStruct.ReportPostResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provide all the functionality for network communication using json interface.
 *  
 * @implements None
 * @extends None
 */
public abstract class NetworkHelper {
	/**
	 * Contains json network data
	 * */
	private  JSONNetworkRequestData jsonNetworkRequestData = null;
	
	/**
	 * Constructor initialize the class
	 */
	public NetworkHelper(){
		// The constructor always sets this field, so every getter and setter below can be used
		// before any response has been parsed.
		jsonNetworkRequestData = new JSONNetworkRequestData();
	}
		
	/**
	 * Abstract method register json structures, have to implement by caller 
	 * @return None
	 */
	public abstract void registerJSONStructures();
	
	/**
	 * Abstract method process network response, have to implement by caller
	 * @param response Network response object 
	 * @return None 
	 */
	public abstract void getNetworkResponse(InputStream response);
	
	/**
	 * Process JSON network string to convert back into request JSON data object
	 * @param iStream JSON request network string
	 */
	protected void getJSONNetworkRequestObject(InputStream iStream){
		// The whole stream is read into memory first, because JSONObject can only parse complete
		// text.
		String jsonString = getJSON_String(iStream);		
		if (jsonString == null) {
			return;
		}
		JSONObject jsonObject = null; 
		try {
			jsonObject = new JSONObject(jsonString);			
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// This replaces the held request data object entirely. Any call name, client id or request
		// data set earlier is lost. The cast requires the top-level structure to be registered as
		// JSONNetworkRequestData.
		jsonNetworkRequestData = (JSONNetworkRequestData)JSONDataExchange.convertFromJsonObject(jsonObject);
	}
	
	/**
	 * Convert json network data to json string
	 * @param iStream JSON data in InputStream type
	 * @return iStream JSON data in String Type
	 */
	private String getJSON_String(InputStream iStream){
		StringBuffer sb = new StringBuffer();
		// The stream is read in chunks of 1024 characters. For example, a 2500 character body
		// takes reads of 1024, 1024 and 452 before read returns -1.
		char[] data = new char[1024];
	 	// No charset is given, so the reader decodes with the platform default charset.
	 	InputStreamReader  isReader = new InputStreamReader(iStream);
	 	try {			
	 		int current = 0;			
			while((current = isReader.read(data,0, 1024)) != -1){				
				// A read can return fewer than 1024 characters, so only the first current
				// characters of the buffer are appended.
				sb.append(data, 0, current);
			}
		} catch (IOException e) {			
			e.printStackTrace();
			return null;
		}	
		// The catch is outside the loop. If a read fails part way, null is returned instead of the
		// partial text.
		return new String(sb);
	} 
	
	/** 
	 * Init network request data object
	 * @return None 
	 */
	public void initNetworkRequest(){
		// This discards all held state (call name, client id, request and response data) by
		// replacing the object.
		jsonNetworkRequestData = new JSONNetworkRequestData();
	}
	
	/**
	 * Get call name
	 * @return Returns service call name 
	 */
	public String getCallName(){
		return jsonNetworkRequestData.getCallName();
	}
	
	/**
	 * Set call name
	 * @param callName Set service call name 
	 */
	public void setCallName(String callName){
		jsonNetworkRequestData.setCallName(callName);
	}
	
	/**
	 * Set client id
	 * @param norbetixClientId 
	 */
	public void setNorbetixClientId(String norbetixClientId){
		jsonNetworkRequestData.setdServiceId(norbetixClientId);
	}
	
	/**
	 * Set network request parameter
	 * @param callName Name of service call 
	 * @param norbetixClientId 
	 */
	public void setNetworkRequestParameter(String callName, String norbetixClientId){
		// This has the same effect as calling setCallName and then setNorbetixClientId.
		jsonNetworkRequestData.setCallName(callName);
		jsonNetworkRequestData.setdServiceId(norbetixClientId);
	}
	
	/**
	 * Get client id
	 * @return Returns client id 
	 */
	public String getNorbetixClientId(){
		return  jsonNetworkRequestData.getdServiceId();
	}
	
	/**
	 * This method use to initialize DS request data
	 * @param objectRequest Request data object
	 */
	public void setRequestData(Object objectRequest){
			jsonNetworkRequestData.setRequestData(objectRequest);
	}
	
	/**
	 * Returns request data object
	 * @return requestobject
	 */
	public Object getRequestData(){
		// The request data is expected to be held as a JSONObject. It is converted back to its
		// registered structure each time this is called.
		JSONObject jsonRequestObject = (JSONObject) jsonNetworkRequestData.getRequestData();
		return JSONDataExchange.convertFromJsonObject(jsonRequestObject);
	}
	
	/**
	 * Set the Response data for sending the request to client 
	 * @param objectResponse
	 */	
	public void setResponseData(Object objectResponse){
		// Response data is converted to JSON here, when it is set, not when it is sent.
		JSONObject jsonObject = JSONDataExchange.convertDSToJSONObject(objectResponse);
		jsonNetworkRequestData.setResponseData(jsonObject);
	}
	
	/**
	 * Returns response data object 
	 */	
	public Object getResponseData(){
		// No conversion is done here, so the caller gets the stored object as it is and must check
		// its type.
		return jsonNetworkRequestData.getResponseData();
	}

	/**
	 * This method returns the json object
	 * @return JSONObject
	 * @throws JSONException 
	 */
	public JSONObject getNetworkResponseObject() throws JSONException{
		// This serializes the whole request data object, not only the response part.
		return JSONDataExchange.convertDSToJSONObject(jsonNetworkRequestData);
	}
		
	/**
	 * Get status of network operation
	 * @return Returns the status of the network operation 
	 */	
	public String getStatus(){
		return jsonNetworkRequestData.getStatus();
	}
	
	/**
	 * Get the message of the network operation.
	 */	
	public String getMessage(){
		return jsonNetworkRequestData.getMessage();
	}
	
	/**
	 * Use register Json Structs for Client Notifications
	 */
	public static void  registerJsonStructuresForNotification(){
		// These id and class pairs must stay equal to the same pairs in
		// NetworkHelperImpl.registerJsonStructures.
		JSONDataExchange.registerJsonStructures(300, new NotificationDeviceRegister());
		JSONDataExchange.registerJsonStructures(5, new ReportPostResponse());
	}
}
