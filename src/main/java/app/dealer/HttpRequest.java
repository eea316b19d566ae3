/*
 * Posts a ServiceRegistry request as a UTF-8 JSON body over HttpURLConnection on a new worker
 * thread and reports the outcome to the caller's Handler as a Message whose obj is the same
 * request object, now filled from the response. executeWithAuth shows a progress dialog, builds
 * the route from the action and the device id held in NetworkUtilities, sends cookies from a
 * process-wide static map, and on HTTP 200 stores Set-Cookie values back into that map before
 * reading the body. A FAIL status goes through checkResponse, whose result code decides the dialog
 * shown and the Message sent. requestInBackground follows the same network path with no dialog and
 * no status handling. Each call overwrites the instance fields that the worker thread later reads.
 */
package app.dealer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.LoginScreen;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.productsearch.AppUtils;
import app.rpc.ServiceMessage;
import app.rpc.ServiceRegistry;

/**
 *	@ Class Name:	HttpRequest
 *
 *	@ Purpose:		Network utility class used to post service requests to the server as JSON.
 *
*/

public class HttpRequest{
	
	/**
	 * Set true when executeWithAuth starts and false when the user cancels its progress dialog.
	 */
	boolean running;
 	Handler handler;
	Context context;
	Object data;
	String action;
	String domain;
	String url;
	/**
	 * Static, so it is shared by every instance; a raw map from cookie name to value, created
	 * lazily by storeCookies and guarded by the class lock because both static methods are
	 * synchronized.
	 */
	private static HashMap cookies;
	ServiceMessage request;
	XMWProgressDialog progressDialog;
	
	/**
	 * Joins every entry into "name=value; " pairs in map order, e.g. {sid→42} gives "sid=42; ". An
	 * empty map sets no header, and any exception is only logged, so the request goes out without
	 * cookies.
	 */
	public static final synchronized void attachCookies(HttpURLConnection conn)
	{
		try
		{
			if(cookies != null)
			{
				final StringBuilder cookieToSet = new StringBuilder();
		        if(cookies != null)
		        {
		        	for (final Object name : cookies.keySet()) 
		        	{
						final String cooKey = (String) name;
						final String cooVal = (String) cookies.get(cooKey);
						cookieToSet.append(cooKey);
						cookieToSet.append("=");
						cookieToSet.append(cooVal);
						cookieToSet.append("; ");
		        	}		        	
		        	final String cookieString = cookieToSet.toString();
		            if(cookieString.length() > 0) {
		                Log.d("HttpsNetworkUtils", "Cookies to set: " + cookies.size());
		                conn.setRequestProperty("Cookie", cookieString);
			        }
		        }
			}
			else
			{
				Log.d("HttpsNetworkUtils", "Cookie map is null: ");
			}
		}
		catch(Exception e)
		{
			Log.d("HttpsNetworkUtils", "Exception: " + e.getMessage());
		}
	}
	
	/**
	 * Creates the map even when no Set-Cookie header is present, so after the first response
	 * attachCookies sees an empty map rather than null. Only the exact key "Set-Cookie" is looked
	 * up.
	 */
	public static final synchronized void storeCookies(Map headerMap)
	{
		if(cookies == null)
		{
			cookies = new HashMap();
		}
        if(headerMap.containsKey("Set-Cookie"))
        {
        	List cookieList = (List)headerMap.get("Set-Cookie");
            for(int i = 0; i < cookieList.size(); i++)
            {
            	String cookieStringToSet = (String)cookieList.get(i);
            	if(cookieStringToSet.length() > 0)
            	{
	            	// The first ';'-separated part, if it has text after its first '=', becomes an entry keyed by the
	            	// text before that '='; attributes are skipped. A later cookie with the same name overwrites the earlier
	            	// one. Example: "sid=42; x=" stores only sid→42.
	            	String[] parts = cookieStringToSet.split(";");
	            	for(int j = 0; j < parts.length && j < 1; j++)
	            	{
	            		String currCookie = parts[j];
	            		String[] cookieVals = currCookie.split("=", 2);
	            		if(cookieVals.length > 1 && cookieVals[1].length() > 0)
	            		{
	            			String key = cookieVals[0];
	            			String value = cookieVals[1];
	            			cookies.put(key, value);
	            		}
	            	}
            	}
            }
        }
   
	}
	
	/**
	 * Common error checker and popup displayer
	 * 0-error
	 * 1-login error
	 * 2-update error
	 * 3-just error
	 */
	private int checkResponse(Context context,Handler handler,ServiceMessage msg,String errorTitle)
	{
		// Return code derivation: an update-version call or a null msg cancels the dialog, sends
		// what 0 and returns 0; otherwise ERROR_TYPE 3 with sub-type 3 gives 1, ERROR_TYPE 2 gives
		// 2 with no dialog, and any other type gives 3 with an error dialog. Example: type 2,
		// sub-type 5 returns 2.
		int response=0;
		try
		{
			if(msg!=null && msg.getCallName().equals("FOR_UPDATE_APP_VERSION"))
			{
				if(progressDialog!=null)
				{
					progressDialog.cancel();
				}
			}
			else
			{
				if(msg!=null)
				{
					String message=msg.getMessage();
					
					// parseInt throws when the value is not an integer; the catch block then sends
					// what 0 and the method returns 0.
					int errorType=Integer.parseInt(NetworkUtilities.parseValue(message, "ERROR_TYPE"));
					int errorSubType=Integer.parseInt(NetworkUtilities.parseValue(message, "ERROR_SUB_TYPE"));
					
					String messageToShow=NetworkUtilities.parseValue(message, "ERROR_MSG");
					
					int result=3;
					if(errorType==3 && errorSubType==3)
					{
						showLoginError(context,messageToShow);
						result=1;
					}
					else if(errorType==2)
					{
						result=2;
					}
					else
					{
						showErrorDialog(context,errorType,errorSubType,messageToShow);
					}
					if(progressDialog!=null)
					{
						progressDialog.cancel();
					}
					return result;
				}
				else
				{
					if(progressDialog!=null)
					{
						progressDialog.cancel();
					}
				}
			}
			// Only reached on the update-call and null-msg paths; the error paths return earlier
			// without messaging the handler.
			handler.sendEmptyMessage(0);
		}
		catch(Exception e)
		{
			if(progressDialog!=null)
			{
				progressDialog.cancel();
			}
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		}
		
		return response;
	}
	/**
	 * Posted to the main looper because it is called from the worker thread. NEW_TASK is required
	 * to start an activity from a non-Activity context, and CLEAR_TASK removes the existing
	 * activities so only the login screen remains.
	 */
	private void showLoginError(final Context context,final String message)
	{
		new android.os.Handler(Looper.getMainLooper()).post(new Runnable() 
		{
		    public void run() 
		    {
		    	new AlertDialog.Builder(context)	                            
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) 
                    {
                    	Intent intent=new Intent(context,LoginScreen.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(intent);//Open login screen and clear stack
                    }
                })
                .show();
		    }
		});
	}
	/**
	 * Builds the dialog with the instance's context field rather than the context parameter.
	 * Pressing OK also cancels the progress dialog, and an error type of 3 clears ClientVariable.
	 */
	private void showErrorDialog(final Context context,final int type,final int subType,final String message)
	{
		new android.os.Handler(Looper.getMainLooper()).post(new Runnable() 
		{
		    public void run() 
		    {
				XMWDialog alertDialog = new XMWDialog(HttpRequest.this.context);

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (progressDialog != null) {
							progressDialog.cancel();
						}
						dialog.dismiss();
						if (type == 3) {
							// clear the stored client variables
							ClientVariable.clear();
						}
					}
				};

				alertDialog.setMessage(message);

				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
						HttpRequest.this.context.getResources().getString(R.string.ok), listener);

				alertDialog.show();
		    }
		});
	}


	/**
	 * Opens a connection to the given URL.
	 * 
	 * @return HttpURLConnection 
	 * 
	 */
	public HttpURLConnection openConnection(String domain,String connection) 
	{
		// Only creates the connection object; the caller sets headers, writes the body and
		// triggers the actual request.
		HttpURLConnection con = null;
		URL url = null;
		try {
			url = new URL(connection);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			con = (HttpURLConnection)url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return con;
	}

	/**
	 * with Handler passed
	 */
	public void execute(String action,Object data,Context context,String url,final Handler handler)
	{
		// Same as executeWithAuth with no Authorization header.
		executeWithAuth(action, data, context, url, handler, null);
	}

	public void executeWithAuth(String action,Object data,Context context,String url,final Handler handler, String auth)
	{
		this.running=true;
		this.context=context;
		// A new progress dialog per call replaces the field, so a later call on the same instance
		// changes which dialog the earlier worker dismisses.
		progressDialog = new XMWProgressDialog(this.context);
		request=new ServiceRegistry();
		this.data=data;
		this.action=action;
		this.handler=handler;
		this.url=url;

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Log.v("Debug","Prog.on cancel");
				HttpRequest.this.running=false;
				
			}
		});

		progressDialog.show();

		// The device id falls back to the locally computed id only while the shared value is null
		// or empty; after a response it holds the server's id.
		if(NetworkUtilities.deviceId==null||NetworkUtilities.deviceId.length()==0)
		{
			NetworkUtilities.deviceId=AppUtils.getDeviceId(this.context);
		}

		request.setRequestData(this.data);
		request.setRoute(this.action, NetworkUtilities.deviceId);

		URL urlSrc = null;
		try {
			urlSrc = new URL(this.url);
			// The host goes into the domain field, which the worker thread logs.
			domain = urlSrc.getHost();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		final String authorization = auth;

		try {
			// Network work runs on a new thread because Android rejects network calls on the main
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message message;
					String response=null;
					Log.e("doInBackground","URL_STR - "+HttpRequest.this.url);
					Log.e("doInBackground","domain - "+HttpRequest.this.domain);
					String requestString="";
					// If serialising fails, the dialog closes and the handler gets an empty what 0
					// with no obj.
					try {
						requestString=HttpRequest.this.request.toJson().toString();
					} catch (JSONException e1) {
						progressDialog.dismiss();
						e1.printStackTrace();
						HttpRequest.this.handler.sendEmptyMessage(0);
						return;
					}
					HttpURLConnection con = null;
					InputStream is = null;
					OutputStream output = null;
					StringBuilder serverData = null;
					boolean failureSent = false;
					byte[] buffer = new byte[4 * 1024];
					try {
						con = HttpRequest.this.openConnection(domain,HttpRequest.this.url);
						con.setDoInput(true);
						con.setDoOutput(true);

						if(authorization != null && authorization.length() > 0) {
							con.setRequestProperty("Authorization", authorization);
						}

						byte[] array = requestString.getBytes("UTF-8");
						attachCookies(con);

						con.setRequestProperty("Connection", "close");
						// The length is the UTF-8 byte count, not the character count; "é" counts
						// as two bytes.
						con.setRequestProperty("Content-Length", "" + array.length);
						con.setRequestProperty("Content-Type",  "application/json");

						output = con.getOutputStream();
						output.write(array);
						output.flush();

						is = con.getInputStream();

						int responseCode = con.getResponseCode();
						int contentLength = con.getContentLength();
						int count = 0;
						int byteCount = 0;
						if (responseCode == HttpURLConnection.HTTP_OK) {

							storeCookies(con.getHeaderFields());

							serverData = new StringBuilder();
							ByteArrayOutputStream body = new ByteArrayOutputStream();

							// Reads 4 KiB chunks until end of stream, or until the declared
							// Content-Length is reached; with no length (-1) it reads to the end.
							// The body is decoded only after the loop, so a multi-byte character
							// split across two chunks still decodes correctly.
							do{
								count = is.read(buffer, 0, 1024 * 4);

								if (count > 0) {
									byteCount += count;
									body.write(buffer, 0, count);
								}
							}while((contentLength <= 0 || byteCount < contentLength) && count > 0);
							serverData.append(body.toString("UTF-8"));
						
						}

						// Closing here and nulling the references keeps the finally block from
						// closing them a second time.
						output.close();
						output=null;
						is.close();
						is=null;
						con.disconnect();
						con = null;

						if(serverData != null){
							response = serverData.toString();
						}
						else
						{
							HttpRequest.this.handler.sendEmptyMessage(0);
							failureSent = true;
						}

					} catch (Exception  e) {
						progressDialog.dismiss();
						e.printStackTrace();
					} finally {
						// Close the streams and disconnect the connection.

						if (output != null) {
							try {
								output.close();
							} catch (Exception e) {
								progressDialog.dismiss();
								e.printStackTrace();
							}
							output = null;
						}

						if (is != null) {
							try {
								is.close();
							} catch (Exception e) {
								progressDialog.dismiss();
								e.printStackTrace();
							}
							is = null;
						}

						if (con != null) {
							con.disconnect();
							con = null;
						}
					}

					progressDialog.dismiss();
					JSONObject responseJson=null;
					if(response!=null)
					{

						try {
							// A body that is not JSON leaves responseJson null, and fromJson then
							// receives null.
							responseJson=new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						request.fromJson(responseJson);

						// The only case skipped is when the stored id already equals
						// getDserviceId(), so after this step the stored id matches the server's
						// value. Example: stored "A" equals the local id and the server returns
						// "B", so it becomes "B".
						if(NetworkUtilities.deviceId.equals(AppUtils.getDeviceId(HttpRequest.this.context)) || !(NetworkUtilities.deviceId.equals(request.getDserviceId())))//First time, or the device id changed
						{
							NetworkUtilities.deviceId=request.getDserviceId();
						}


						String status=request.getStatus();
						request.getMessage();
						// Case-insensitive, so "fail" also counts. Codes 1 and 3 send what 0 and
						// code 2 sends what 1, each with the request as obj; code 0 sends nothing
						// more here because checkResponse already sent an empty what 0.
						if(status.equalsIgnoreCase("FAIL"))
						{
							int messageToShow=checkResponse(context, HttpRequest.this.handler, request, "");
							if(messageToShow==1)//Login error
							{
								message=new Message();
								message.what = 0;
								message.obj=HttpRequest.this.request;
								HttpRequest.this.handler.sendMessage(message);
							}
							else if(messageToShow==2)//Update error
							{
								message=new Message();
								message.what = 1;
								message.obj=HttpRequest.this.request;
								HttpRequest.this.handler.sendMessage(message);
							}
							else if(messageToShow==3)//Other errors
							{
								message=new Message();
								message.what = 0;
								message.obj=HttpRequest.this.request;
								HttpRequest.this.handler.sendMessage(message);
							}
						}
						else
						{
							// Any status other than FAIL is passed on as what 1.
							message=new Message();
							message.what = 1;
							message.obj=HttpRequest.this.request;
							HttpRequest.this.handler.sendMessage(message);
						}

					}
					else if(!failureSent)
					{
						// Reached when an exception left response null; checkResponse then runs on
						// the request object, which was never filled from a response.
						checkResponse(HttpRequest.this.context, HttpRequest.this.handler, request, "");
					}

				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Creates no progress dialog; the dismiss calls below act only on a dialog left by an earlier
	 * executeWithAuth on this instance.
	 */
	public void requestInBackground(String action,Object data,Context context,String url,final Handler handler){
		this.context = context;
		request=new ServiceRegistry();

		this.data=data;
		this.action=action;
		this.handler=handler;
		this.url=url;
		
		if(NetworkUtilities.deviceId ==null || NetworkUtilities.deviceId.length()==0)
		{
			NetworkUtilities.deviceId = AppUtils.getDeviceId(this.context);
		}
		request.setRequestData(this.data);
		request.setRoute(this.action, NetworkUtilities.deviceId);

		URL urlSrc = null;
		try {
			urlSrc = new URL(this.url);
			domain = urlSrc.getHost();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message message;
					String response=null;
					Log.e("doInBackground","URL_STR - "+HttpRequest.this.url);
					Log.e("doInBackground","domain - "+HttpRequest.this.domain);
					String requestString="";
					try {
						requestString=HttpRequest.this.request.toJson().toString();
					} catch (JSONException e1) {
						if (progressDialog != null) progressDialog.dismiss();
						e1.printStackTrace();
						// Unlike executeWithAuth, a serialisation failure returns without
						// notifying the handler.
						return;
					}
					HttpURLConnection con = null;
					InputStream is = null; 

					try {
						con = HttpRequest.this.openConnection(domain,HttpRequest.this.url);
						con.setDoInput(true);
						con.setDoOutput(true);
						// Start communicating with the server...
						byte[] array = requestString.getBytes("UTF-8");

						attachCookies(con);

						con.setRequestProperty("Connection", "close");
						con.setRequestProperty("Content-Length", "" + array.length);
						con.setRequestProperty("Content-Type",  "application/json");

						OutputStream output = con.getOutputStream();
						output.write(array);
						output.flush();

						is = con.getInputStream();

						int responseCode = con.getResponseCode();
						int content_length = con.getContentLength();

						StringBuilder serverData = null;

						if (responseCode == HttpURLConnection.HTTP_OK) {

							// Cookies are stored only for HTTP 200, before the body is read.
							storeCookies(con.getHeaderFields());

							serverData = new StringBuilder();
							ByteArrayOutputStream body = new ByteArrayOutputStream();
							byte[] buffer = new byte[4*1024];
							int num_bytes = 0;
							String encoding = "UTF-8"; 

							int char_count = 0;

							do{

								num_bytes = is.read(buffer, 0, 1024*4);

								if (num_bytes > 0) {

									char_count += num_bytes ;

									body.write(buffer, 0, num_bytes);
								}

							}while((content_length <= 0 || char_count < content_length) && num_bytes > 0);
							serverData.append(body.toString(encoding));

						}
						is.close();
						is = null;

						con.disconnect();
						con = null;

						if(serverData != null){
							response = serverData.toString();
						}
						else
						{
							// A non-200 response sends an empty what 0; an exception in the try
							// block sends nothing to the handler.
							HttpRequest.this.handler.sendEmptyMessage(0);
						}

					} catch (Exception  e) {
						e.printStackTrace();
					} finally {
						// Close the streams and disconnect the connection.

						if (is != null) {
							try {
								is.close();
								is = null;
							} catch (Exception e) {
								if (progressDialog != null) progressDialog.dismiss();
								e.printStackTrace();
							}
						}

						if (con != null) {
							con.disconnect();
							con = null;
						}

					}

					JSONObject responseJson=null;
					if(response!=null)
					{

						try {
							responseJson=new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						request.fromJson(responseJson);

						String status=request.getStatus();
						request.getMessage();
						// a failed status is passed on like any other response
						status.equalsIgnoreCase("FAIL");
						
						message=new Message();
						message.what = 1;
						message.obj=HttpRequest.this.request;

						// The device id is updated before the message is sent, so the handler
						// already sees the server's id in NetworkUtilities.
						if(NetworkUtilities.deviceId.equals(AppUtils.getDeviceId(HttpRequest.this.context)) || !(NetworkUtilities.deviceId.equals(request.getDserviceId())))//First time, or the device id changed
						{
							NetworkUtilities.deviceId=request.getDserviceId();
						}

						HttpRequest.this.handler.sendMessage(message);
					}

				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 	
	/**
	 * Delegates unchanged to requestInBackground.
	 */
	public void executeSilently(String action,Object data,Context context,String url,final Handler handler) 
	{
		requestInBackground(action,data,context,url,handler);
	}
}
