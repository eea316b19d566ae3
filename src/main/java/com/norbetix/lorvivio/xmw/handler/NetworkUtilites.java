/*
 * Sends a request built by NetworkHelperImpl as a JSON POST on a new background thread and reports
 * back through the caller's Handler. A SUCCESS status sends message what 1 carrying the filled
 * helper, while every path through handleError sends an empty message 0. The static session id is
 * seeded from the device id when empty and replaced by the client id that each response carries,
 * so later requests send it. The instance fields prog, t and isActiveThread are shared by all
 * calls on one instance, so a new request overwrites those of the one before. Server errors are
 * read from keyed fields in the reply through getValueFromKeyInMsg and shown as dialogs.
 */
package com.norbetix.lorvivio.xmw.handler;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWActivity;
import com.norbetix.lorvivio.xmw.customcomponents.XMWDialog;
import com.norbetix.lorvivio.xmw.customcomponents.XMWProgressDialog;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;
import com.norbetix.lorvivio.xmw.jsonNetwork.NetworkHelperImpl;
import com.norbetix.lorvivio.xmw.util.XmwUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public class NetworkUtilites {
	/**
	 * Process-wide id passed into each request's parameters; when null or empty, the request
	 * methods fill it with the device id before building the request.
	 */
	public static String norbetixSessionId="";

	/**
	 * Lets other code overwrite the shared id, for example with an empty string so the next
	 * request falls back to the device id.
	 */
	public static void resetNorbetixSessionId(String norbetixSessionId) {
		NetworkUtilites.norbetixSessionId = norbetixSessionId;
	}
	public void sendObjectOverNetwork(String callName, Object sendObject,
			XMWActivity activity, String url, Handler handler) {
			// Always takes the online path, so url must parse as a URI.
			onlineRequest(callName, sendObject, activity, url, handler);
	}

	/**
	 * Answers FOR_LOGIN and FOR_SEARCH from asset files instead of the network and delivers the
	 * parsed helper as message 1; cancelling the progress dialog interrupts the worker thread.
	 */
	private void offlineRequest(final String callName, final Object sendObject,
			final XMWActivity activity, final String url, final Handler handler) {
		prog = new XMWProgressDialog(activity);
		
		prog.show();
		t = new Thread() {
			public void run() {
				while (!t.isInterrupted()) {
					Looper.prepare();
					NetworkHelperImpl networkHelperImpl = new NetworkHelperImpl();
					TelephonyManager mTelephonyMgr = (TelephonyManager) activity
							.getSystemService(Context.TELEPHONY_SERVICE);
					
					if (norbetixSessionId == null ||norbetixSessionId.length() == 0) {
						norbetixSessionId = XmwUtils.getSomeDeviceId(activity);
					}
					networkHelperImpl.setRequestData(sendObject);
					networkHelperImpl.setNetworkRequestParameter(callName, norbetixSessionId);
					// canned responses bundled in the assets
					InputStream in = null;
					try {
						// Any other call name leaves the stream null, and it is still handed to
						// getNetworkResponse.
						if (callName.equals("FOR_LOGIN")) {
							in = activity.getAssets().open("for_login.txt");
						} else if (callName.equals("FOR_SEARCH")) {
							in = activity.getAssets().open("for_search.txt");
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					networkHelperImpl.getNetworkResponse(in);
					Message msg=new Message();
					msg.what=1;
					msg.obj=networkHelperImpl;
					handler.sendMessage(msg);
					prog.dismiss();
					t.interrupt();

					Looper.loop();
				}
			}

		};
		t.start();
		prog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				t.interrupt();
				
			}
		});
	}
	
	/**
	 * Progress dialog of the latest request on this instance; the success path dismisses it and
	 * the error paths cancel it.
	 */
	XMWProgressDialog prog;
	Thread t;
	/**
	 * Set to false when the user cancels the progress dialog, so a request that finishes
	 * afterwards drops its result; each new request sets it back to true.
	 */
	boolean isActiveThread=true;
	
	private void onlineRequest(final String callName,
			final Object sendObject, final XMWActivity activity,
			final String url, final Handler handler) {
		try{
			isActiveThread=true;
			prog = new XMWProgressDialog(activity);
			prog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				public void onCancel(DialogInterface dialog) {
					Log.v("Debug", "Prog.on cancel");
					isActiveThread=false;
					
				}
			});
			prog.show();
			final NetworkHelperImpl networkHelperImpl = new NetworkHelperImpl();
			TelephonyManager mTelephonyMgr = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A null or empty id is replaced by the device id before it goes into the request
			// parameters.
			if (norbetixSessionId == null ||norbetixSessionId.length() == 0) {
				norbetixSessionId = XmwUtils.getSomeDeviceId(activity);
			}

			networkHelperImpl.setRequestData(sendObject);
			networkHelperImpl.setNetworkRequestParameter(callName, norbetixSessionId);
			t = new Thread() {
				public void run() {
						// Gives the worker its own message queue so the error dialog built on this
						// thread in handleError can run; the thread stays in Looper.loop at the
						// end until something quits it.
						Looper.prepare();
						HttpClient client = new DefaultHttpClient();
						// Bounds only connection setup, at 20000 ms or 20 seconds; no read timeout
						// is set here.
						HttpConnectionParams.setConnectionTimeout(
								client.getParams(), 20000);
						
						HttpResponse response = null;
						try {
							URI URL;
							URL = new URI(url);
							HttpPost post = new HttpPost(URL);
							StringEntity se;
							// The helper's request object, turned into text, becomes the JSON body
							// of the POST.
							se = new StringEntity(networkHelperImpl
									.getNetworkResponseObject().toString());
							Log.v("Debug", "Sent data: "+networkHelperImpl
									.getNetworkResponseObject().toString());
							se.setContentType(new BasicHeader(
									HTTP.CONTENT_TYPE, "application/json"));
							post.setEntity(se);
							
							
								response = client.execute(post);

								if (response != null) 
								{
									Log.v("Debug", "ContentLength: "+response.getEntity().getContentLength());
									InputStream in = response.getEntity()
											.getContent();
									
									networkHelperImpl.getNetworkResponse(in);
									String currentId=norbetixSessionId;
									// In effect the stored id always ends equal to the response's
									// client id: the only case skipped is when it already matches,
									// e.g. "abc" stays "abc" when the reply also says "abc".
									if(currentId == null || currentId.equals(XmwUtils.getSomeDeviceId((activity))) || !currentId.equals(networkHelperImpl.getNorbetixClientId())){
										norbetixSessionId=networkHelperImpl.getNorbetixClientId();
									}
									// If the progress dialog was cancelled, the handler is never
									// told and the looper is simply quit.
									if(isActiveThread){
										if(networkHelperImpl.getStatus().equals("SUCCESS")){
											Message msg=new Message();
											msg.what=1;
											msg.obj=networkHelperImpl;
											handler.sendMessage(msg);
											prog.dismiss();
											// Quitting before Looper.loop below makes that loop
											// return at once, ending the thread.
											Looper.myLooper().quit();
										}else{
											// For most calls handleError shows a dialog, and this
											// thread then waits in Looper.loop until the dialog's
											// button quits it.
											handleError(activity, handler, networkHelperImpl,"");

										}
									}else{
										Looper.myLooper().quit();
									}
									
									}

							} catch (Exception e) {
								// URI, I/O and parsing failures land here, and the exception
								// message becomes the dialog text.
								handleError(activity, handler, null,e.getMessage());
								
							}

						Looper.loop();
				}

			};

			try {
				t.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request flow as onlineRequest but creates no progress dialog, so isActiveThread stays
	 * true unless a dialog left in prog by an earlier request on this instance is cancelled.
	 */
	public void onlineRequestWithoutProgressBar(final String callName,final Object sendObject,final XMWActivity activity,final String  url, final Handler handler) {
		try{
			isActiveThread=true;
			final NetworkHelperImpl networkHelperImpl = new NetworkHelperImpl();
			TelephonyManager mTelephonyMgr = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (norbetixSessionId == null ||norbetixSessionId.length() == 0) {
				norbetixSessionId = XmwUtils.getSomeDeviceId(activity);
			}

			networkHelperImpl.setRequestData(sendObject);
			networkHelperImpl.setNetworkRequestParameter(callName, norbetixSessionId);
			t = new Thread() {
				public void run() {
						Looper.prepare();
						HttpClient client = new DefaultHttpClient();
						HttpConnectionParams.setConnectionTimeout(
								client.getParams(), 20000);
						
						HttpResponse response = null;
						try {
							URI URL;
							URL = new URI(url);
							HttpPost post = new HttpPost(URL);
							StringEntity se;
							se = new StringEntity(networkHelperImpl
									.getNetworkResponseObject().toString());
							Log.v("Debug", "Sent data: "+networkHelperImpl
									.getNetworkResponseObject().toString());
							se.setContentType(new BasicHeader(
									HTTP.CONTENT_TYPE, "application/json"));
							post.setEntity(se);
							
								response = client.execute(post);

								if (response != null) 
								{
									Log.v("Debug", "ContentLength: "+response.getEntity().getContentLength());
									InputStream in = response.getEntity()
											.getContent();
									
									networkHelperImpl.getNetworkResponse(in);
									String currentId=norbetixSessionId;
									if(currentId == null || currentId.equals(XmwUtils.getSomeDeviceId((activity))) || !currentId.equals(networkHelperImpl.getNorbetixClientId())){
										norbetixSessionId=networkHelperImpl.getNorbetixClientId();
									}
									if(isActiveThread){
										if(networkHelperImpl.getStatus().equals("SUCCESS")){
											Message msg=new Message();
											msg.what=1;
											msg.obj=networkHelperImpl;
											handler.sendMessage(msg);
											// prog is null unless an earlier request on this
											// instance created a dialog.
											if(prog !=null){
												prog.dismiss();
											}
											Looper.myLooper().quit();
										}else{
											handleError(activity, handler, networkHelperImpl,"");
										}
									}else{
										Looper.myLooper().quit();
									}
									
									}

							} catch (Exception e) {
								handleError(activity, handler, null,e.getMessage());
								
							}

						Looper.loop();
				}

			};

			try {
				t.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reports a failure in one of three ways: an app-version call only signals 0, a server reply
	 * shows its parsed error fields, and a local failure shows its message. Any exception here,
	 * such as a missing numeric field, falls to the catch, which still cancels progress, sends 0
	 * and quits the looper.
	 */
	private void handleError(final XMWActivity activity,final Handler handler,
			final NetworkHelperImpl networkHelperImpl,String localError) {
		try{
			if(networkHelperImpl !=null && networkHelperImpl.getCallName().equals("FOR_UPDATE_APP_VERSION")){
				if(prog !=null){
					prog.cancel();
				}
				
				handler.sendEmptyMessage(0);
				// No dialog waits on this thread, so its looper is quit right away.
				Looper.myLooper().quit();
			}else if(networkHelperImpl !=null){
				String errorMsg=networkHelperImpl.getMessage();
				
				// The message must hold numeric ERROR_TYPE and ERROR_SUB_TYPE values; a missing
				// key yields an empty string, and parseInt then throws into the catch below.
				int error_type=Integer.parseInt(getValueFromKeyInMsg(errorMsg,"ERROR_TYPE"));
				int error_sub_type=Integer.parseInt(getValueFromKeyInMsg(errorMsg,"ERROR_SUB_TYPE"));
				String error_msg=getValueFromKeyInMsg(errorMsg,"ERROR_MSG");
				
				showErrorDialog(activity, error_type, error_sub_type, error_msg);
				handler.sendEmptyMessage(0);
				
				if(prog!=null){
					prog.cancel();
				}
			}else{
				ClientConstants.XMW_UTIL.showDialog(activity, localError, false, false, null);
				if(prog !=null){
					prog.cancel();
				}
				
				handler.sendEmptyMessage(0);
			}
		}catch(Exception e){
			if(prog !=null){
				prog.cancel();
			}
			
			handler.sendEmptyMessage(0);
			Looper.myLooper().quit();
			e.printStackTrace();
		}
	}

	/**
	 * The dialog is built on the worker thread, so its OK click runs there too, and the quit in
	 * onClick ends that worker's Looper.loop.
	 */
	private void showErrorDialog(final XMWActivity activity, final int error_type,
			final int error_sub_type, final String error_msg) {
		XMWDialog dialog=new XMWDialog(activity);
		DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if(prog !=null){
					prog.cancel();
				}

				dialog.dismiss();
				Looper.myLooper().quit();
				// error type 3 clears the session and leaves the screen
				if(error_type==3){
					ClientVariable.clear();
				
				// onBackPressed must run on the UI thread, so it is posted there from the worker.
				activity.runOnUiThread(new Runnable() {
					
					public void run() {
						activity.onBackPressed();						
					}
				});
				
				}
			}

		};
		dialog.setMessage(error_msg);
		// The single button is the negative one, labelled from the ok string resource.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(R.string.ok), listener);
		dialog.show();
		
	}
	
		
	
	/**
	 * Returns the text after the first occurrence of key, up to the next "$", trimmed and with one
	 * leading colon removed. For "ERROR_TYPE:3$ERROR_MSG:Bad login", key ERROR_TYPE gives "3", key
	 * ERROR_MSG gives "Bad login", and an absent key gives "".
	 */
	private String getValueFromKeyInMsg(String msg,String key) {
		int pos=msg.indexOf(key);
		String returnMsg="";
		if(pos !=-1){
			returnMsg=msg.substring(pos+key.length());
			int stringBreakpos=returnMsg.indexOf("$");
			if(stringBreakpos !=-1){
				returnMsg=returnMsg.substring(0,stringBreakpos);
			}
		
			// Trimming runs before the colon is removed, so "KEY : 3" yields " 3" with its space
			// kept.
			returnMsg=returnMsg.trim();
			if(returnMsg.startsWith(":")){
				returnMsg=returnMsg.substring(1);
			}
			
		}
		return returnMsg;
	}
}
