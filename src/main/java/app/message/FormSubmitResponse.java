/*
 * Reports the outcome of a form submission under struct id 7, made of seven status and tracking
 * strings plus a nested DotFormPost. toJson writes the strings directly and the DotFormPost
 * through JsonSerializer.encode. fromJson reads the strings with getString and rebuilds the nested
 * object with JsonSerializer.decode.
 */
package app.message;

import org.json.JSONException;
import org.json.JSONObject;

import app.rpc.BaseDefinition;
import app.rpc.JsonSerializer;
import app.rpc.JsonStructure;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;

public class FormSubmitResponse extends BaseDefinition implements JsonStructure {

	
	private int messageType = 7;
	private String statusClientSubmit=null;
	private String statusServerSubmit=null;
	private String recordStatus=null;
	private String docSubmitDate=null;
	private String trackerNo=null;
	private String formPostResponse=null;
	private String serverResponseIdOnFirstSink =  null;
	private DotFormPost dotFormPostObj = null;
	
	@Override
	public int getStructId() {

		return messageType;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try 
		{
			// org.json's put removes a key whose value is null, so unset fields are simply absent
			// from the output.
			json.put("STATUS_CLIENT_SUBMIT", statusClientSubmit);
			json.put("STATUS_SERVER_SUBMIT", statusServerSubmit);
			json.put("RECORD_STATUS", recordStatus);
			json.put("DOC_SUBMIT_DATE", docSubmitDate);
			json.put("TRACKER_NO", trackerNo);
			json.put("FORM_POST_RESPONSE", formPostResponse);
			json.put("SERVER_RESPONSE_ID_ON_FIRST_SINK",  serverResponseIdOnFirstSink);
			// The nested post object becomes its own JSON value. fromJson expects this key to hold
			// a JSONObject, because it reads it with getJSONObject.
			json.put("DOT_FORM_POST_OBJ",   JsonSerializer.encode(dotFormPostObj));
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return json;
	}

	
	
	
	/*
	 * Json to object class
	 */
	
	@Override
	public Object fromJson(JSONObject json) 
	{
		FormSubmitResponse formSubmitRes = new FormSubmitResponse();
		// Unlike the other messages, this reads with getString and getJSONObject, which throw on a
		// missing key, so each read first checks that its key is present; a missing key leaves
		// only that field null.
		try {
			if (json.has("STATUS_CLIENT_SUBMIT")) formSubmitRes.statusClientSubmit     =   json.getString("STATUS_CLIENT_SUBMIT");
			if (json.has("STATUS_SERVER_SUBMIT")) formSubmitRes.statusServerSubmit     =   json.getString("STATUS_SERVER_SUBMIT");
			if (json.has("RECORD_STATUS")) formSubmitRes.recordStatus=json.getString("RECORD_STATUS")	  ;
			if (json.has("DOC_SUBMIT_DATE")) formSubmitRes.docSubmitDate=json.getString("DOC_SUBMIT_DATE")	  ;
			if (json.has("TRACKER_NO")) formSubmitRes.trackerNo=json.getString("TRACKER_NO")	  ;
			if (json.has("FORM_POST_RESPONSE")) formSubmitRes.formPostResponse=json.getString("FORM_POST_RESPONSE")	  ;
			if (json.has("SERVER_RESPONSE_ID_ON_FIRST_SINK")) formSubmitRes.serverResponseIdOnFirstSink=json.getString("SERVER_RESPONSE_ID_ON_FIRST_SINK")	  ;
			// The decoded value is cast to DotFormPost, so decode must return that type for this
			// key. Otherwise a ClassCastException escapes, since only JSONException is caught.
			if (json.has("DOT_FORM_POST_OBJ")) formSubmitRes.dotFormPostObj = (DotFormPost) JsonSerializer.decode(json.getJSONObject("DOT_FORM_POST_OBJ"));
		
			
			
		} catch (JSONException e) {
			// A JSONException stops the remaining reads. Every field after the failing key stays
			// null, while earlier fields keep the values already read.
			e.printStackTrace();
		}
		return formSubmitRes;
	}

	

}
